/*
 * Binds a multi-choice list row whose root view is itself the checkbox, so both fields refer to
 * one object and bind needs no child lookups.
 */
package com.calvodex.fwa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.calvodex.fwa.R;

public final class FwaListItemMultiChoiceListBinding implements ViewBinding {
  @NonNull
  private final MaterialCheckBox rootView;

  @NonNull
  public final MaterialCheckBox checkBox;

  /**
   * rootView and checkBox are the same view, as bind passes one object for both.
   */
  private FwaListItemMultiChoiceListBinding(@NonNull MaterialCheckBox rootView,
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
  public static FwaListItemMultiChoiceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaListItemMultiChoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fwa_list_item_multi_choice_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaListItemMultiChoiceListBinding bind(@NonNull View rootView) {
    // There is no id lookup to catch a null view here, so the null check reports it by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root must be a MaterialCheckBox; any other root throws ClassCastException here.
    MaterialCheckBox checkBox = (MaterialCheckBox) rootView;

    return new FwaListItemMultiChoiceListBinding((MaterialCheckBox) rootView, checkBox);
  }
}
