/*
 * Binds the list_item_multi_choice_list layout, whose root is itself a MaterialCheckBox, so
 * rootView and checkBox are the same object and bind needs no child lookup.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.calvodex.firewall.R;

public final class ListItemMultiChoiceListBinding implements ViewBinding {
  @NonNull
  private final MaterialCheckBox rootView;

  @NonNull
  public final MaterialCheckBox checkBox;

  private ListItemMultiChoiceListBinding(@NonNull MaterialCheckBox rootView,
      @NonNull MaterialCheckBox checkBox) {
    this.rootView = rootView;
    this.checkBox = checkBox;
  }

  @Override
  @NonNull
  public MaterialCheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMultiChoiceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMultiChoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_multi_choice_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMultiChoiceListBinding bind(@NonNull View rootView) {
    // Explicit null check, since there is no child search that could fail first; the exception
    // message is just the word rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the checkbox itself; a root of any other type throws ClassCastException here.
    MaterialCheckBox checkBox = (MaterialCheckBox) rootView;

    // Both constructor arguments refer to the one view, so getRoot() and checkBox are
    // interchangeable.
    return new ListItemMultiChoiceListBinding((MaterialCheckBox) rootView, checkBox);
  }
}
