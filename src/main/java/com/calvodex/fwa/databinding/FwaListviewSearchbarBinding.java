/*
 * Binds a list-view search bar to typed fields for its clear, dropdown and filter icons, their
 * containers, a separator and the search text field. Both inflate overloads inflate the bar's
 * layout and pass its root to bind. bind finds ten children by id and throws at the first one
 * missing, naming its id. The eleventh field, container, is the root itself, so container and
 * getRoot return the same LinearLayout.
 */
package com.calvodex.fwa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.fwa.R;

public final class FwaListviewSearchbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearTextIcon;

  @NonNull
  public final LinearLayout clearTextIconContainer;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView dropDownIcon;

  @NonNull
  public final LinearLayout dropDownIconContainer;

  @NonNull
  public final View dropdownSeparator;

  @NonNull
  public final LinearLayout filterContainer;

  @NonNull
  public final ImageView filterIcon;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final EditText searchTextInputEditText;

  @NonNull
  public final LinearLayout section;

  /**
   * Private so that every binding comes from bind with all eleven views already resolved.
   */
  private FwaListviewSearchbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearTextIcon, @NonNull LinearLayout clearTextIconContainer,
      @NonNull LinearLayout container, @NonNull ImageView dropDownIcon,
      @NonNull LinearLayout dropDownIconContainer, @NonNull View dropdownSeparator,
      @NonNull LinearLayout filterContainer, @NonNull ImageView filterIcon,
      @NonNull LinearLayout searchContainer, @NonNull EditText searchTextInputEditText,
      @NonNull LinearLayout section) {
    this.rootView = rootView;
    this.clearTextIcon = clearTextIcon;
    this.clearTextIconContainer = clearTextIconContainer;
    this.container = container;
    this.dropDownIcon = dropDownIcon;
    this.dropDownIconContainer = dropDownIconContainer;
    this.dropdownSeparator = dropdownSeparator;
    this.filterContainer = filterContainer;
    this.filterIcon = filterIcon;
    this.searchContainer = searchContainer;
    this.searchTextInputEditText = searchTextInputEditText;
    this.section = section;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwaListviewSearchbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the bar stays detached and the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaListviewSearchbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the bar, not the parent, is returned. The parent only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.fwa_listview_searchbar, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaListviewSearchbarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      // Checked in this order; if several ids are absent, only the first one, e.g. clear_text_icon
      // before section, is reported.
      id = R.id.clear_text_icon;
      ImageView clearTextIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearTextIcon == null) {
        break missingId;
      }

      id = R.id.clear_text_icon_container;
      LinearLayout clearTextIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (clearTextIconContainer == null) {
        break missingId;
      }

      // The root is taken directly, because findChildViewById searches only below the root and
      // could never return it. A root that is not a LinearLayout throws ClassCastException here,
      // before the later ids are checked.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.dropDownIcon;
      ImageView dropDownIcon = ViewBindings.findChildViewById(rootView, id);
      if (dropDownIcon == null) {
        break missingId;
      }

      id = R.id.dropDownIconContainer;
      LinearLayout dropDownIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (dropDownIconContainer == null) {
        break missingId;
      }

      id = R.id.dropdown_separator;
      // Typed as plain View, so any view class with this id passes; for the other lookups a view
      // of the wrong class throws ClassCastException instead of the missing-view error.
      View dropdownSeparator = ViewBindings.findChildViewById(rootView, id);
      if (dropdownSeparator == null) {
        break missingId;
      }

      id = R.id.filter_container;
      LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.filterIcon;
      ImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.searchTextInputEditText;
      EditText searchTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchTextInputEditText == null) {
        break missingId;
      }

      id = R.id.section;
      LinearLayout section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; container and the root argument are the same
      // object.
      return new FwaListviewSearchbarBinding((LinearLayout) rootView, clearTextIcon,
          clearTextIconContainer, container, dropDownIcon, dropDownIconContainer, dropdownSeparator,
          filterContainer, filterIcon, searchContainer, searchTextInputEditText, section);
    }
    // Reached only by a break, with id set to the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
