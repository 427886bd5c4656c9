/*
 * Binds a single-choice list row whose root is itself the radio button, so both fields hold the
 * same view and bind performs no id lookups.
 */
package com.calvodex.fwa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvodex.fwa.R;

public final class FwaListItemSingleChoiceListBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  @NonNull
  public final RadioButton radiobutton;

  /**
   * Both arguments are the same RadioButton, as passed by bind.
   */
  private FwaListItemSingleChoiceListBinding(@NonNull RadioButton rootView,
      @NonNull RadioButton radiobutton) {
    this.rootView = rootView;
    this.radiobutton = radiobutton;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static FwaListItemSingleChoiceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaListItemSingleChoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the row is attached below when asked, and a null
    // parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.fwa_list_item_single_choice_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaListItemSingleChoiceListBinding bind(@NonNull View rootView) {
    // Without a child lookup there is nothing else to catch a null root, hence this explicit
    // check.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A layout root of any class other than RadioButton throws ClassCastException here.
    RadioButton radiobutton = (RadioButton) rootView;

    return new FwaListItemSingleChoiceListBinding((RadioButton) rootView, radiobutton);
  }
}
