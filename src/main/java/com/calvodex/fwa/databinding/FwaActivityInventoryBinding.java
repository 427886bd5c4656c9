/*
 * Gives typed access to the fwa_activity_inventory layout: a LinearLayout root holding a
 * MaterialToolbar and a FragmentContainerView. Callers either inflate it or call bind on an
 * existing tree. bind looks up both children by id and throws NullPointerException naming the
 * first one not found.
 */
package com.calvodex.fwa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.calvodex.fwa.R;

public final class FwaActivityInventoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a plain reference; this class places nothing into the container.
   */
  @NonNull
  public final FragmentContainerView navHostActivityInventory;

  @NonNull
  public final MaterialToolbar toolbar;

  private FwaActivityInventoryBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView navHostActivityInventory,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.navHostActivityInventory = navHostActivityInventory;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwaActivityInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root receives no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaActivityInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fwa_activity_inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaActivityInventoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run navigation host first, then toolbar, so if both are absent the error names
      // only the navigation host.
      id = R.id.nav_host_activity_inventory;
      FragmentContainerView navHostActivityInventory = ViewBindings.findChildViewById(rootView, id);
      if (navHostActivityInventory == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FwaActivityInventoryBinding((LinearLayout) rootView, navHostActivityInventory,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
