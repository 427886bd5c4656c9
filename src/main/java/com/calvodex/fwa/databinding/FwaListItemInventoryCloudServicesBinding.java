/*
 * Binds one row of the fwa_list_item_inventory_cloud_services layout: a ConstraintLayout root with
 * five TextViews and three Barrier helpers. The inflate overloads build the row, and bind resolves
 * all eight children by id in declaration order. bind stops at the first missing child and throws
 * NullPointerException with its resource name. The resulting holder never changes, so callers can
 * keep it and set text on the fields without further lookups.
 */
package com.calvodex.fwa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.fwa.R;

public final class FwaListItemInventoryCloudServicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Fields Hard1 and Hard2 are filled from ids _hard1 and _hard2; the field names keep a capital
   * letter and drop the underscore.
   */
  @NonNull
  public final TextView Hard1;

  @NonNull
  public final TextView Hard2;

  /**
   * The three barriers are ConstraintLayout helpers held so callers can reach them, and bind
   * requires each of them like any other child.
   */
  @NonNull
  public final Barrier barrier0;

  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Barrier barrier4;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView totalTraffic;

  private FwaListItemInventoryCloudServicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView Hard1, @NonNull TextView Hard2, @NonNull Barrier barrier0,
      @NonNull Barrier barrier1, @NonNull Barrier barrier4, @NonNull TextView category,
      @NonNull TextView name, @NonNull TextView totalTraffic) {
    this.rootView = rootView;
    this.Hard1 = Hard1;
    this.Hard2 = Hard2;
    this.barrier0 = barrier0;
    this.barrier1 = barrier1;
    this.barrier4 = barrier4;
    this.category = category;
    this.name = name;
    this.totalTraffic = totalTraffic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwaListItemInventoryCloudServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaListItemInventoryCloudServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false is passed whatever the flag; with attachToParent true the row is added
    // once by hand below.
    View root = inflater.inflate(R.layout.fwa_list_item_inventory_cloud_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaListItemInventoryCloudServicesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order decides which id an error names: if _hard1 and name are both missing, the
      // message names _hard1.
      id = R.id._hard1;
      TextView Hard1 = ViewBindings.findChildViewById(rootView, id);
      if (Hard1 == null) {
        break missingId;
      }

      id = R.id._hard2;
      TextView Hard2 = ViewBindings.findChildViewById(rootView, id);
      if (Hard2 == null) {
        break missingId;
      }

      id = R.id.barrier0;
      Barrier barrier0 = ViewBindings.findChildViewById(rootView, id);
      if (barrier0 == null) {
        break missingId;
      }

      id = R.id.barrier1;
      Barrier barrier1 = ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.barrier4;
      Barrier barrier4 = ViewBindings.findChildViewById(rootView, id);
      if (barrier4 == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.total_traffic;
      TextView totalTraffic = ViewBindings.findChildViewById(rootView, id);
      if (totalTraffic == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; the eight children are passed in the order the
      // constructor declares them.
      return new FwaListItemInventoryCloudServicesBinding((ConstraintLayout) rootView, Hard1, Hard2,
          barrier0, barrier1, barrier4, category, name, totalTraffic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
