/*
 * Gives typed access to the fwa_legend_view layout: an ImageView and a TextView found as
 * legendColor and legendString inside a ConstraintLayout root. That root is also exposed as
 * section. inflate builds the tree, and bind checks the image first, then the text, throwing with
 * the missing resource name if either is absent.
 */
package com.calvodex.fwa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.fwa.R;

public final class FwaLegendViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView legendColor;

  @NonNull
  public final TextView legendString;

  @NonNull
  public final ConstraintLayout section;

  private FwaLegendViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView legendColor,
      @NonNull TextView legendString, @NonNull ConstraintLayout section) {
    this.rootView = rootView;
    this.legendColor = legendColor;
    this.legendString = legendString;
    this.section = section;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwaLegendViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaLegendViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets its layout params apply while bind still
    // receives the legend root.
    View root = inflater.inflate(R.layout.fwa_legend_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaLegendViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A break from any lookup jumps past the return to the throw, with id holding the id that
      // failed.
      id = R.id.legendColor;
      ImageView legendColor = ViewBindings.findChildViewById(rootView, id);
      if (legendColor == null) {
        break missingId;
      }

      id = R.id.legendString;
      TextView legendString = ViewBindings.findChildViewById(rootView, id);
      if (legendString == null) {
        break missingId;
      }

      // section is not looked up: it is the root cast to ConstraintLayout, so section, rootView
      // and getRoot all refer to one view.
      ConstraintLayout section = (ConstraintLayout) rootView;

      return new FwaLegendViewBinding((ConstraintLayout) rootView, legendColor, legendString,
          section);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
