/*
 * Binds one inventory-devices list row to typed fields, so callers can reach its fifteen child
 * views without searching the tree again. Both inflate overloads build the row from its layout
 * resource and pass the new root to bind. bind finds each required child by id in a fixed order.
 * At the first child that is absent, it throws with that id's resource name instead of returning.
 * The only constructor is private, and bind calls it only after every lookup has succeeded, so
 * each field of a returned binding holds a view found under the root that getRoot returns.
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

public final class FwaListItemInventoryDevicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView Hard1;

  @NonNull
  public final TextView Hard2;

  @NonNull
  public final TextView Hard3;

  @NonNull
  public final TextView address;

  @NonNull
  public final Barrier barrier0;

  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Barrier barrier4;

  @NonNull
  public final Barrier barrier5;

  @NonNull
  public final Barrier barrier6;

  @NonNull
  public final TextView downLinkSpeed;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView probeDisplayName;

  @NonNull
  public final TextView probeDisplayNameHeader;

  @NonNull
  public final TextView upLinkSpeed;

  @NonNull
  public final TextView vendor;

  private FwaListItemInventoryDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView Hard1, @NonNull TextView Hard2, @NonNull TextView Hard3,
      @NonNull TextView address, @NonNull Barrier barrier0, @NonNull Barrier barrier1,
      @NonNull Barrier barrier4, @NonNull Barrier barrier5, @NonNull Barrier barrier6,
      @NonNull TextView downLinkSpeed, @NonNull TextView name, @NonNull TextView probeDisplayName,
      @NonNull TextView probeDisplayNameHeader, @NonNull TextView upLinkSpeed,
      @NonNull TextView vendor) {
    this.rootView = rootView;
    this.Hard1 = Hard1;
    this.Hard2 = Hard2;
    this.Hard3 = Hard3;
    this.address = address;
    this.barrier0 = barrier0;
    this.barrier1 = barrier1;
    this.barrier4 = barrier4;
    this.barrier5 = barrier5;
    this.barrier6 = barrier6;
    this.downLinkSpeed = downLinkSpeed;
    this.name = name;
    this.probeDisplayName = probeDisplayName;
    this.probeDisplayNameHeader = probeDisplayNameHeader;
    this.upLinkSpeed = upLinkSpeed;
    this.vendor = vendor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind cast from its argument, which is an ancestor of
    // every field's view.
    return rootView;
  }

  @NonNull
  public static FwaListItemInventoryDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the row gets no parent-derived layout params and stays detached for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaListItemInventoryDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build matching layout params. attachToRoot
    // stays false because with true the inflater returns the parent rather than the row, and bind
    // needs the row root.
    View root = inflater.inflate(R.layout.fwa_list_item_inventory_devices, parent, false);
    // When attachToParent is true the parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaListItemInventoryDevicesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first failure, so if address and vendor were
      // both absent the error would name only address.
      id = R.id._hard1;
      // findChildViewById searches the root's descendants, not the root itself, and yields null
      // when no view matches. The result takes its type from the variable, so a matching view of
      // another class fails with ClassCastException instead of the missing-view error.
      TextView Hard1 = ViewBindings.findChildViewById(rootView, id);
      if (Hard1 == null) {
        break missingId;
      }

      id = R.id._hard2;
      TextView Hard2 = ViewBindings.findChildViewById(rootView, id);
      if (Hard2 == null) {
        break missingId;
      }

      id = R.id._hard3;
      TextView Hard3 = ViewBindings.findChildViewById(rootView, id);
      if (Hard3 == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      // Barriers are required just like the text views, so a layout lacking any of the five
      // barrier ids fails here rather than later when the binding is used.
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

      id = R.id.barrier5;
      Barrier barrier5 = ViewBindings.findChildViewById(rootView, id);
      if (barrier5 == null) {
        break missingId;
      }

      id = R.id.barrier6;
      Barrier barrier6 = ViewBindings.findChildViewById(rootView, id);
      if (barrier6 == null) {
        break missingId;
      }

      id = R.id.down_link_speed;
      TextView downLinkSpeed = ViewBindings.findChildViewById(rootView, id);
      if (downLinkSpeed == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.probe_display_name;
      TextView probeDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (probeDisplayName == null) {
        break missingId;
      }

      id = R.id.probe_display_name_header;
      TextView probeDisplayNameHeader = ViewBindings.findChildViewById(rootView, id);
      if (probeDisplayNameHeader == null) {
        break missingId;
      }

      id = R.id.up_link_speed;
      TextView upLinkSpeed = ViewBindings.findChildViewById(rootView, id);
      if (upLinkSpeed == null) {
        break missingId;
      }

      id = R.id.vendor;
      TextView vendor = ViewBindings.findChildViewById(rootView, id);
      if (vendor == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; the cast throws ClassCastException if
      // the row's root is not a ConstraintLayout.
      return new FwaListItemInventoryDevicesBinding((ConstraintLayout) rootView, Hard1, Hard2,
          Hard3, address, barrier0, barrier1, barrier4, barrier5, barrier6, downLinkSpeed, name,
          probeDisplayName, probeDisplayNameHeader, upLinkSpeed, vendor);
    }
    // Reached only through a break, when id still holds the last value tried, which is the missing
    // one; getResourceName turns it into the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
