/*
 * Gives typed access to the children of the list_item_inventory_devices layout so callers can fill
 * a row without their own findViewById calls. Both inflate overloads create the tree and hand its
 * root to bind, and bind can also be called on a tree inflated elsewhere. bind resolves all twelve
 * required children by id, stops at the first one absent, and only then calls the private
 * constructor, so a binding is never built with a child missing.
 */
package com.calvodex.firewall.databinding;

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

import com.calvodex.firewall.R;

public final class ListItemInventoryDevicesBinding implements ViewBinding {
  /**
   * The same object passed to bind, narrowed to ConstraintLayout; getRoot returns it.
   */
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

  /**
   * bind requires the ids of barrier0, barrier1, barrier4 and barrier5 as well, so a layout
   * lacking any barrier fails binding just like one lacking a TextView.
   */
  @NonNull
  public final Barrier barrier0;

  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Barrier barrier4;

  @NonNull
  public final Barrier barrier5;

  @NonNull
  public final TextView downLinkSpeed;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView upLinkSpeed;

  @NonNull
  public final TextView vendor;

  /**
   * Private, so instances come only from bind, which has already checked each child view for null.
   */
  private ListItemInventoryDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView _hard1, @NonNull TextView _hard2, @NonNull TextView _hard3,
      @NonNull TextView address, @NonNull Barrier barrier0, @NonNull Barrier barrier1,
      @NonNull Barrier barrier4, @NonNull Barrier barrier5, @NonNull TextView downLinkSpeed,
      @NonNull TextView name, @NonNull TextView upLinkSpeed, @NonNull TextView vendor) {
    this.rootView = rootView;
    this.Hard1 = _hard1;
    this.Hard2 = _hard2;
    this.Hard3 = _hard3;
    this.address = address;
    this.barrier0 = barrier0;
    this.barrier1 = barrier1;
    this.barrier4 = barrier4;
    this.barrier5 = barrier5;
    this.downLinkSpeed = downLinkSpeed;
    this.name = name;
    this.upLinkSpeed = upLinkSpeed;
    this.vendor = vendor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemInventoryDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemInventoryDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent can still supply layout params for the root while
    // attaching stays under this method's own flag; attachToParent true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.list_item_inventory_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemInventoryDevicesBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single failure exit: each step stores its id before the lookup, so
    // after a break the variable id names exactly the view not found. For example, if only
    // barrier4 were absent, seven lookups succeed, id becomes R.id.barrier4, and barrier5 and the
    // later ids are never searched.
    missingId: {
      id = R.id._hard1;
      TextView _hard1 = ViewBindings.findChildViewById(rootView, id);
      if (_hard1 == null) {
        break missingId;
      }

      id = R.id._hard2;
      TextView _hard2 = ViewBindings.findChildViewById(rootView, id);
      if (_hard2 == null) {
        break missingId;
      }

      id = R.id._hard3;
      TextView _hard3 = ViewBindings.findChildViewById(rootView, id);
      if (_hard3 == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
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

      id = R.id.barrier5;
      Barrier barrier5 = ViewBindings.findChildViewById(rootView, id);
      if (barrier5 == null) {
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

      return new ListItemInventoryDevicesBinding((ConstraintLayout) rootView, _hard1, _hard2,
          _hard3, address, barrier0, barrier1, barrier4, barrier5, downLinkSpeed, name, upLinkSpeed,
          vendor);
    }
    // Converts the numeric id to its resource name, of the form package:id/barrier4 in that
    // example, so the exception states which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
