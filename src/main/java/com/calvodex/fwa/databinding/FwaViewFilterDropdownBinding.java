/*
 * Binds the fwa_view_filter_dropdown layout: a LinearLayout root holding a CustomSpinner with id
 * filter_dropdown and a TextView with id title. Both inflate overloads end in bind, which resolves
 * those children in that order and reports the first missing one by resource name. Otherwise bind
 * returns a binding whose section field is the root itself.
 */
package com.calvodex.fwa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.fwa.R;
import com.calvodex.firewall.utils.layout_utils.views.CustomSpinner;

public final class FwaViewFilterDropdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomSpinner filterDropdown;

  @NonNull
  public final LinearLayout section;

  @NonNull
  public final TextView title;

  private FwaViewFilterDropdownBinding(@NonNull LinearLayout rootView,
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
  public static FwaViewFilterDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaViewFilterDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false borrows only its layout params. The explicit addView
    // then attaches, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fwa_view_filter_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaViewFilterDropdownBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, reported below.
    int id;
    missingId: {
      id = R.id.filter_dropdown;
      CustomSpinner filterDropdown = ViewBindings.findChildViewById(rootView, id);
      if (filterDropdown == null) {
        break missingId;
      }

      // The section is the root cast to LinearLayout. findChildViewById only searches below the
      // root, so it could never return the root by id.
      LinearLayout section = (LinearLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FwaViewFilterDropdownBinding((LinearLayout) rootView, filterDropdown, section,
          title);
    }
    // id names the first absent child. With filter_dropdown present but title absent, the message
    // ends in ":id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
