/*
 * Holds final references to the nine required children of the list_item_inventory_used_rules
 * layout, three Barriers among them, plus its ConstraintLayout root. Rows are created by inflate,
 * which delegates to bind, or by calling bind on an existing tree. bind finds each child by id in
 * turn and throws a NullPointerException naming the first id it cannot find, so a returned binding
 * has every field set.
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

public final class ListItemInventoryUsedRulesBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout; returned by getRoot.
   */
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

  private ListItemInventoryUsedRulesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView _hard1, @NonNull TextView _hard2, @NonNull Barrier barrier0,
      @NonNull Barrier barrier1, @NonNull Barrier barrier4, @NonNull TextView hits,
      @NonNull TextView ruleName, @NonNull TextView ruleStatus, @NonNull TextView totalTraffic) {
    this.rootView = rootView;
    this.Hard1 = _hard1;
    this.Hard2 = _hard2;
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
  public static ListItemInventoryUsedRulesBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent no layout params are inferred for the root, and the tree is left unattached
    // for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemInventoryUsedRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but attaches separately, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_inventory_used_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemInventoryUsedRulesBinding bind(@NonNull View rootView) {
    int id;
    // Failure path: every step writes id before searching, so a break leaves the missing id in it.
    // With rule_status absent, for instance, seven lookups succeed, id is set to R.id.rule_status,
    // and total_traffic is never searched.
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

      // Only reached when none of the nine lookups returned null.
      return new ListItemInventoryUsedRulesBinding((ConstraintLayout) rootView, _hard1, _hard2,
          barrier0, barrier1, barrier4, hits, ruleName, ruleStatus, totalTraffic);
    }
    // Resolves the numeric id to a resource name such as package:id/rule_status so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
