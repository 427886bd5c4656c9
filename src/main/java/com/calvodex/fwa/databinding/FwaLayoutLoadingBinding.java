/*
 * Holds the views of the fwa_layout_loading layout: a LinearLayout root that doubles as the page
 * loading container, and a circular progress indicator inside it. Building the binding through
 * inflate or bind requires the progress indicator to exist. Otherwise a NullPointerException names
 * its id.
 */
package com.calvodex.fwa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.calvodex.fwa.R;

public final class FwaLayoutLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final LinearLayout pageLoadingView;

  @NonNull
  public final CircularProgressIndicator progressBar;

  private FwaLayoutLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pageLoadingView, @NonNull CircularProgressIndicator progressBar) {
    this.rootView = rootView;
    this.pageLoadingView = pageLoadingView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwaLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fwa_layout_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaLayoutLoadingBinding bind(@NonNull View rootView) {
    // Unlike the other bindings here, the root cast happens before the labeled block, so a root of
    // the wrong type fails with ClassCastException before any id lookup.
    LinearLayout pageLoadingView = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      // progressBar is the only lookup, so the error path can only ever name this id.
      if (progressBar == null) {
        break missingId;
      }

      return new FwaLayoutLoadingBinding((LinearLayout) rootView, pageLoadingView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
