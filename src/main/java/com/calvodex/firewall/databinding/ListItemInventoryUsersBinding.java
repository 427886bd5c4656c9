/*
 * Binds the list_item_inventory_users layout: a ConstraintLayout root whose eleven required
 * children, seven TextViews and four Barriers, become public final fields. inflate creates the
 * tree and always finishes through bind, which can also take a tree built elsewhere. bind searches
 * the ids in a fixed order, aborts at the first one not found and reports it by resource name, and
 * otherwise builds the binding through the private constructor.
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

public final class ListItemInventoryUsersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView Hard1;

  @NonNull
  public final TextView Hard2;

  @NonNull
  public final TextView Hard3;

  /**
   * Barrier fields are required like the TextViews; a layout without any one of them cannot be
   * bound.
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
  public final TextView duration;

  @NonNull
  public final TextView hits;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView totalTraffic;

  /**
   * Only bind calls this, with each child already checked for null.
   */
  private ListItemInventoryUsersBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView _hard1, @NonNull TextView _hard2, @NonNull TextView _hard3,
      @NonNull Barrier barrier0, @NonNull Barrier barrier1, @NonNull Barrier barrier4,
      @NonNull Barrier barrier5, @NonNull TextView duration, @NonNull TextView hits,
      @NonNull TextView name, @NonNull TextView totalTraffic) {
    this.rootView = rootView;
    this.Hard1 = _hard1;
    this.Hard2 = _hard2;
    this.Hard3 = _hard3;
    this.barrier0 = barrier0;
    this.barrier1 = barrier1;
    this.barrier4 = barrier4;
    this.barrier5 = barrier5;
    this.duration = duration;
    this.hits = hits;
    this.name = name;
    this.totalTraffic = totalTraffic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemInventoryUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching; the caller adds getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemInventoryUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params from it; addView runs only on request, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.list_item_inventory_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemInventoryUsersBinding bind(@NonNull View rootView) {
    int id;
    // Exit point for a missing view: id is written before each lookup, so after a break it is the
    // id that failed. If only hits were absent, the eight preceding lookups succeed, id becomes
    // R.id.hits, and name and total_traffic are not searched.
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

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.hits;
      TextView hits = ViewBindings.findChildViewById(rootView, id);
      if (hits == null) {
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

      // The cast to ConstraintLayout throws ClassCastException when the root has another type.
      return new ListItemInventoryUsersBinding((ConstraintLayout) rootView, _hard1, _hard2, _hard3,
          barrier0, barrier1, barrier4, barrier5, duration, hits, name, totalTraffic);
    }
    // Turns id into a name like package:id/hits for the exception message instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
