/*
 * Wraps the view_filter_chip layout, whose root is itself a Material Chip, so bind has no child
 * views to look up. The binding only holds that chip and returns it from getRoot.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.calvodex.firewall.R;

public final class ViewFilterChipBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private ViewFilterChipBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFilterChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFilterChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_filter_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFilterChipBinding bind(@NonNull View rootView) {
    // Casting null would succeed and the constructor would store it, so this check is what keeps a
    // null root out of the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This throws ClassCastException if the view is not a Chip.
    return new ViewFilterChipBinding((Chip) rootView);
  }
}
