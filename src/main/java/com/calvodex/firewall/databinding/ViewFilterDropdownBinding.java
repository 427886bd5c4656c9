/*
 * Wraps the view_filter_dropdown layout, a LinearLayout root containing a title TextView and a
 * CustomSpinner. inflate builds the view tree and passes it to bind. bind looks up both children
 * and exposes them through final fields, along with the root again as section.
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
import com.calvodex.firewall.utils.layout_utils.views.CustomSpinner;

public final class ViewFilterDropdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomSpinner filterDropdown;

  /**
   * This is the same object as the root view.
   */
  @NonNull
  public final LinearLayout section;

  @NonNull
  public final TextView title;

  private ViewFilterDropdownBinding(@NonNull LinearLayout rootView,
      @NonNull CustomSpinner filterDropdown, @NonNull LinearLayout section,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.filterDropdown = filterDropdown;
    this.section = section;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFilterDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFilterDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and addView attaches the view next. addView
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_filter_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFilterDropdownBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // filter_dropdown is checked before title, so when both are absent the message names
    // filter_dropdown.
    missingId: {
      id = R.id.filter_dropdown;
      CustomSpinner filterDropdown = ViewBindings.findChildViewById(rootView, id);
      if (filterDropdown == null) {
        break missingId;
      }

      // The cast happens between the two lookups. A root that is not a LinearLayout therefore
      // throws ClassCastException before title is checked.
      LinearLayout section = (LinearLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewFilterDropdownBinding((LinearLayout) rootView, filterDropdown, section, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
