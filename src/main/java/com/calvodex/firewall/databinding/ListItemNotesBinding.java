/*
 * Binds the list_item_notes layout: a LinearLayout root holding notes_last_updated, a TextView,
 * and notes_message, an ExpandableTextView. inflate creates the tree and passes it to bind, which
 * finds both children by id and throws a NullPointerException naming the first missing one;
 * otherwise the private constructor stores the root and both children.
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

public final class ListItemNotesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notesLastUpdated;

  @NonNull
  public final ExpandableTextView notesMessage;

  private ListItemNotesBinding(@NonNull LinearLayout rootView, @NonNull TextView notesLastUpdated,
      @NonNull ExpandableTextView notesMessage) {
    this.rootView = rootView;
    this.notesLastUpdated = notesLastUpdated;
    this.notesMessage = notesMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; when attachToParent is true it must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.list_item_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNotesBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so a break leaves the failing id in it; if notes_last_updated
    // is missing, notes_message is never searched.
    missingId: {
      id = R.id.notes_last_updated;
      TextView notesLastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (notesLastUpdated == null) {
        break missingId;
      }

      id = R.id.notes_message;
      // The found view must be an ExpandableTextView, since the result is assigned to that type.
      ExpandableTextView notesMessage = ViewBindings.findChildViewById(rootView, id);
      if (notesMessage == null) {
        break missingId;
      }

      return new ListItemNotesBinding((LinearLayout) rootView, notesLastUpdated, notesMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
