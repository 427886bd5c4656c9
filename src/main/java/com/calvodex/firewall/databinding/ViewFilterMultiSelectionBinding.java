/*
 * Wraps the view_filter_multi_selection layout, a LinearLayout root holding a title TextView and a
 * nested LinearLayout with ID filter_list. The inflate overloads build the tree and hand it to
 * bind, which resolves both children and stores them in final fields.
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

public final class ViewFilterMultiSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is found by ID under the root and is a separate LinearLayout from rootView.
   */
  @NonNull
  public final LinearLayout filterList;

  @NonNull
  public final TextView title;

  private ViewFilterMultiSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout filterList, @NonNull TextView title) {
    this.rootView = rootView;
    this.filterList = filterList;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFilterMultiSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFilterMultiSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_filter_multi_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFilterMultiSelectionBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // filter_list is checked first and title second. The first one not found leaves its ID in id
    // for the exception below.
    missingId: {
      id = R.id.filter_list;
      LinearLayout filterList = ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed. A wrong root type therefore throws
      // ClassCastException instead of the missing-view message.
      return new ViewFilterMultiSelectionBinding((LinearLayout) rootView, filterList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
