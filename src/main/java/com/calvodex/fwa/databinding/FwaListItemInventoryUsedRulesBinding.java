/*
 * Binds one used-rules list row to typed fields for its nine children. Each inflate overload
 * inflates the row's layout and passes the detached root to bind. bind resolves every child by id
 * and throws on the first one not found, naming it by resource name. A binding therefore only ever
 * exists with all nine views present, all found under the ConstraintLayout that getRoot returns.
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

public final class FwaListItemInventoryUsedRulesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView Hard1;

  @NonNull
  public final TextView Hard2;

  @NonNull
  public final Barrier barrier0;

  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Barrier barrier4;

  @NonNull
  public final TextView hits;

  @NonNull
  public final TextView ruleName;

  @NonNull
  public final TextView ruleStatus;

  @NonNull
  public final TextView totalTraffic;

  /**
   * Callers cannot build a binding with arbitrary views; bind supplies views that all came from
   * one row root.
   */
  private FwaListItemInventoryUsedRulesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView Hard1, @NonNull TextView Hard2, @NonNull Barrier barrier0,
      @NonNull Barrier barrier1, @NonNull Barrier barrier4, @NonNull TextView hits,
      @NonNull TextView ruleName, @NonNull TextView ruleStatus, @NonNull TextView totalTraffic) {
    this.rootView = rootView;
    this.Hard1 = Hard1;
    this.Hard2 = Hard2;
    this.barrier0 = barrier0;
    this.barrier1 = barrier1;
    this.barrier4 = barrier4;
    this.hits = hits;
    this.ruleName = ruleName;
    this.ruleStatus = ruleStatus;
    this.totalTraffic = totalTraffic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwaListItemInventoryUsedRulesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaListItemInventoryUsedRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater returns the row itself. The
    // parent still shapes its layout params.
    View root = inflater.inflate(R.layout.fwa_list_item_inventory_used_rules, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaListItemInventoryUsedRulesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      // The first absent id in this order is the one reported; for example, with hits and ruleName
      // both gone, only hits appears in the error.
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

      // The three barriers must exist as well; lacking any of them fails the whole bind.
      id = R.id.barrier4;
      Barrier barrier4 = ViewBindings.findChildViewById(rootView, id);
      if (barrier4 == null) {
        break missingId;
      }

      id = R.id.hits;
      TextView hits = ViewBindings.findChildViewById(rootView, id);
      if (hits == null) {
        break missingId;
      }

      id = R.id.rule_name;
      TextView ruleName = ViewBindings.findChildViewById(rootView, id);
      if (ruleName == null) {
        break missingId;
      }

      id = R.id.rule_status;
      TextView ruleStatus = ViewBindings.findChildViewById(rootView, id);
      if (ruleStatus == null) {
        break missingId;
      }

      id = R.id.total_traffic;
      TextView totalTraffic = ViewBindings.findChildViewById(rootView, id);
      if (totalTraffic == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point; if the root is not a ConstraintLayout, the cast
      // throws ClassCastException.
      return new FwaListItemInventoryUsedRulesBinding((ConstraintLayout) rootView, Hard1, Hard2,
          barrier0, barrier1, barrier4, hits, ruleName, ruleStatus, totalTraffic);
    }
    // id is left at the id that failed, because each step sets id before its lookup and breaks
    // right after a null result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
