/*
 * Gives typed access to the list_item_inventory_interfaces layout, including two nested bindings
 * for its avg_in and avg_out children. inflate builds the tree and passes its root to bind, which
 * looks up eleven ids in a fixed order, wraps avg_in and avg_out through
 * ViewBandwidthHorizontalIndicatorBinding.bind, and throws on the first id it cannot find. Only
 * after all lookups succeed does the private constructor store the root and every child.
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

public final class ListItemInventoryInterfacesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView Hard1;

  @NonNull
  public final TextView Hard2;

  @NonNull
  public final TextView Hard3;

  /**
   * A binding object rather than a View: it wraps the view found under avg_in and is built by that
   * class's own bind.
   */
  @NonNull
  public final ViewBandwidthHorizontalIndicatorBinding avgIn;

  @NonNull
  public final ViewBandwidthHorizontalIndicatorBinding avgOut;

  @NonNull
  public final Barrier barrier0;

  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Barrier barrier4;

  @NonNull
  public final Barrier barrier5;

  @NonNull
  public final TextView device;

  @NonNull
  public final TextView name;

  /**
   * Private; only bind calls it, after every lookup has succeeded and both nested bindings exist.
   */
  private ListItemInventoryInterfacesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView _hard1, @NonNull TextView _hard2, @NonNull TextView _hard3,
      @NonNull ViewBandwidthHorizontalIndicatorBinding avgIn,
      @NonNull ViewBandwidthHorizontalIndicatorBinding avgOut, @NonNull Barrier barrier0,
      @NonNull Barrier barrier1, @NonNull Barrier barrier4, @NonNull Barrier barrier5,
      @NonNull TextView device, @NonNull TextView name) {
    this.rootView = rootView;
    this.Hard1 = _hard1;
    this.Hard2 = _hard2;
    this.Hard3 = _hard3;
    this.avgIn = avgIn;
    this.avgOut = avgOut;
    this.barrier0 = barrier0;
    this.barrier1 = barrier1;
    this.barrier4 = barrier4;
    this.barrier5 = barrier5;
    this.device = device;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemInventoryInterfacesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemInventoryInterfacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens below and only when
    // attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.list_item_inventory_interfaces, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemInventoryInterfacesBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id first, so on any break id holds the one that failed and the code after the
    // block can report it. Lookups stop at the first miss, leaving later ids unchecked.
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

      id = R.id.avg_in;
      // Kept as a plain View because only the nested bind below needs it.
      View avgIn = ViewBindings.findChildViewById(rootView, id);
      if (avgIn == null) {
        break missingId;
      }
      // Runs before avg_out is searched, so any exception from the nested bind propagates out of
      // this method at this point and the lookups after it are skipped.
      ViewBandwidthHorizontalIndicatorBinding binding_avgIn = ViewBandwidthHorizontalIndicatorBinding.bind(avgIn);

      id = R.id.avg_out;
      View avgOut = ViewBindings.findChildViewById(rootView, id);
      if (avgOut == null) {
        break missingId;
      }
      ViewBandwidthHorizontalIndicatorBinding binding_avgOut = ViewBandwidthHorizontalIndicatorBinding.bind(avgOut);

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

      id = R.id.device;
      TextView device = ViewBindings.findChildViewById(rootView, id);
      if (device == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Reached only after all eleven ids resolved; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ListItemInventoryInterfacesBinding((ConstraintLayout) rootView, _hard1, _hard2,
          _hard3, binding_avgIn, binding_avgOut, barrier0, barrier1, barrier4, barrier5, device,
          name);
    }
    // A break lands here; for example, if device were absent, id is R.id.device and the message
    // ends with its resource name, of the form package:id/device.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
