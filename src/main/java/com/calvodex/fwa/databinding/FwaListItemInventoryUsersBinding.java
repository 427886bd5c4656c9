/*
 * Binds one users list row to typed fields covering its eleven children. Either inflate overload
 * inflates the row's layout and sends the root to bind. bind looks up each child by id in a fixed
 * order and stops with an exception naming the first id it could not find. The constructor is
 * private and runs only after all lookups succeed, so every field holds a found view and getRoot
 * returns the ConstraintLayout they were found under.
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

public final class FwaListItemInventoryUsersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView Hard1;

  @NonNull
  public final TextView Hard2;

  @NonNull
  public final TextView Hard3;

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
   * Only bind reaches this, so no binding can hold a null view.
   */
  private FwaListItemInventoryUsersBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView Hard1, @NonNull TextView Hard2, @NonNull TextView Hard3,
      @NonNull Barrier barrier0, @NonNull Barrier barrier1, @NonNull Barrier barrier4,
      @NonNull Barrier barrier5, @NonNull TextView duration, @NonNull TextView hits,
      @NonNull TextView name, @NonNull TextView totalTraffic) {
    this.rootView = rootView;
    this.Hard1 = Hard1;
    this.Hard2 = Hard2;
    this.Hard3 = Hard3;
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
  public static FwaListItemInventoryUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the row detached with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaListItemInventoryUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent informs layout params only. Attaching is done below so that the inflater returns
    // the row, not the parent.
    View root = inflater.inflate(R.layout.fwa_list_item_inventory_users, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaListItemInventoryUsersBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      // Order matters for the error only: the first id that fails is reported, and later ids are
      // not checked.
      id = R.id._hard1;
      // Searches below the root only; a view with this id but a class other than TextView fails
      // with ClassCastException rather than the missing-view error.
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

      // All four barriers are required; any one missing ends the bind here.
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

      // Reached only when all eleven views were found; the root cast throws ClassCastException for
      // any root other than a ConstraintLayout.
      return new FwaListItemInventoryUsersBinding((ConstraintLayout) rootView, Hard1, Hard2, Hard3,
          barrier0, barrier1, barrier4, barrier5, duration, hits, name, totalTraffic);
    }
    // Reached only through a break; since id is set before each lookup, it names the view that was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
