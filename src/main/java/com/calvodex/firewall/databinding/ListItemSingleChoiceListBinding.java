/*
 * Binds the list_item_single_choice_list layout, whose root is a RadioButton; radiobutton and
 * rootView hold that same object, so bind only checks and casts the view it is given.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvodex.firewall.R;

public final class ListItemSingleChoiceListBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  @NonNull
  public final RadioButton radiobutton;

  private ListItemSingleChoiceListBinding(@NonNull RadioButton rootView,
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
  public static ListItemSingleChoiceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSingleChoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView only when requested, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_single_choice_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSingleChoiceListBinding bind(@NonNull View rootView) {
    // Guards the only input directly, as there is no child lookup that could fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a RadioButton.
    RadioButton radiobutton = (RadioButton) rootView;

    return new ListItemSingleChoiceListBinding((RadioButton) rootView, radiobutton);
  }
}
