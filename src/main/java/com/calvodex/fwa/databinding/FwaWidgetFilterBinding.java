/*
 * Binds a view inflated from fwa_widget_filter. bind checks the drop-down, the switch and the
 * title in that order and throws a NullPointerException naming the first one it cannot find. When
 * all three are found, it returns a holder whose root and section both refer to the same
 * LinearLayout, with no lookup needed for section. inflate adds the root to the parent itself only
 * when asked, then binds it.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calvodex.firewall.utils.layout_utils.views.CustomSpinner;
import com.calvodex.fwa.R;

/**
 * Holds the views of R.layout.fwa_widget_filter; section is the root itself.
 */
public final class FwaWidgetFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The drop-down is the CustomSpinner view, so code using this filter sets its options and choice
   * through that class.
   */
  @NonNull
  public final CustomSpinner filterDropdown;

  @NonNull
  public final SwitchMaterial filterSwitch;

  @NonNull
  public final TextView filterTitle;

  @NonNull
  public final LinearLayout section;

  private FwaWidgetFilterBinding(@NonNull LinearLayout rootView,
      @NonNull CustomSpinner filterDropdown, @NonNull SwitchMaterial filterSwitch,
      @NonNull TextView filterTitle, @NonNull LinearLayout section) {
    this.rootView = rootView;
    this.filterDropdown = filterDropdown;
    this.filterSwitch = filterSwitch;
    this.filterTitle = filterTitle;
    this.section = section;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwaWidgetFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaWidgetFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; attaching is done by hand below, so the returned root
    // is the inflated view.
    View root = inflater.inflate(R.layout.fwa_widget_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaWidgetFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.filter_dropdown;
      // The layout must declare a CustomSpinner under filter_dropdown, or the typed lookup throws
      // ClassCastException.
      CustomSpinner filterDropdown = ViewBindings.findChildViewById(rootView, id);
      if (filterDropdown == null) {
        break missingId;
      }

      id = R.id.filter_switch;
      SwitchMaterial filterSwitch = ViewBindings.findChildViewById(rootView, id);
      if (filterSwitch == null) {
        break missingId;
      }

      id = R.id.filter_title;
      TextView filterTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterTitle == null) {
        break missingId;
      }

      // No id lookup is done here. A root that is not a LinearLayout fails at this cast with
      // ClassCastException, not with the missing-id error.
      LinearLayout section = (LinearLayout) rootView;

      return new FwaWidgetFilterBinding((LinearLayout) rootView, filterDropdown, filterSwitch,
          filterTitle, section);
    }
    // Only the three looked-up ids can reach this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
