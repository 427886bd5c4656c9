/*
 * Wraps the inflated common_loading_layout view tree and gives typed access to its progress
 * indicator and its root. Both inflate overloads end in bind, and bind can also be called on a
 * view that already exists. bind looks the indicator up by id and throws with the missing resource
 * name when it is absent.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.firewall.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Binding for R.layout.common_loading_layout. Its LinearLayout root is also exposed as section.
 */
public final class CommonLoadingLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularProgressIndicator loader;

  @NonNull
  public final LinearLayout section;

  private CommonLoadingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CircularProgressIndicator loader, @NonNull LinearLayout section) {
    this.rootView = rootView;
    this.loader = loader;
    this.section = section;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent, and
    // bind needs that root to cast. Attaching is done by hand afterwards, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.common_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonLoadingLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loader;
      CircularProgressIndicator loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      // section is the root view itself, cast to LinearLayout, not a separate child found by id.
      LinearLayout section = (LinearLayout) rootView;

      return new CommonLoadingLayoutBinding((LinearLayout) rootView, loader, section);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
