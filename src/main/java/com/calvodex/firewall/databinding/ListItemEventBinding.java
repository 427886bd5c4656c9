/*
 * Binds the list_item_event layout: a LinearLayout root with a TextView, an ExpandableTextView and
 * a plain View, each found by id. inflate builds the tree and hands its root to bind. bind creates
 * the instance once all three children are found, or throws naming the first absent one.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.firewall.R;
import com.calvodex.firewall.utils.layout_utils.views.ExpandableTextView;

public final class ListItemEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView eventLastUpdated;

  /**
   * Typed as ExpandableTextView, so the layout must declare that class at event_message.
   */
  @NonNull
  public final ExpandableTextView eventMessage;

  @NonNull
  public final View eventStatusColor;

  private ListItemEventBinding(@NonNull LinearLayout rootView,
      @NonNull TextView eventLastUpdated, @NonNull ExpandableTextView eventMessage,
      @NonNull View eventStatusColor) {
    this.rootView = rootView;
    this.eventLastUpdated = eventLastUpdated;
    this.eventMessage = eventMessage;
    this.eventStatusColor = eventStatusColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation, so the inflater returns this layout's root and
    // bind receives that root.
    View root = inflater.inflate(R.layout.list_item_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEventBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.event_last_updated;
      TextView eventLastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (eventLastUpdated == null) {
        break missingId;
      }

      // The assignment casts the found view to ExpandableTextView. A plain TextView at this id
      // throws ClassCastException here rather than the NullPointerException below.
      id = R.id.event_message;
      ExpandableTextView eventMessage = ViewBindings.findChildViewById(rootView, id);
      if (eventMessage == null) {
        break missingId;
      }

      id = R.id.event_status_color;
      View eventStatusColor = ViewBindings.findChildViewById(rootView, id);
      if (eventStatusColor == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all three lookups have succeeded.
      return new ListItemEventBinding((LinearLayout) rootView, eventLastUpdated, eventMessage,
          eventStatusColor);
    }
    // The resource name, not the number, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
