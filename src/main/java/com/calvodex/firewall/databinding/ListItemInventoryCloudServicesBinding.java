/*
 * Binds the list_item_inventory_cloud_services layout: a ConstraintLayout root with five TextViews
 * and three Barrier helpers, each held as a public final field. inflate creates the tree and
 * passes its root to bind. bind looks up the eight children in a fixed order and builds the
 * instance only if every one is found; otherwise it throws with the name of the first absent id.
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

public final class ListItemInventoryCloudServicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field names Hard1 and Hard2 differ from their resource ids _hard1 and _hard2, so search
   * the layout for the id form.
   */
  @NonNull
  public final TextView Hard1;

  @NonNull
  public final TextView Hard2;

  /**
   * A Barrier is a ConstraintLayout helper that is itself a View, so findChildViewById finds it
   * like any other child, and the layout must give each one an id.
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

  /**
   * Private; bind alone constructs instances, after all eight lookups succeed.
   */
  private ListItemInventoryCloudServicesBinding(@NonNull ConstraintLayout rootView,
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
  public static ListItemInventoryCloudServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemInventoryCloudServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout root. A true attachToParent
    // needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.list_item_inventory_cloud_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemInventoryCloudServicesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first sets id, so a failed lookup breaks out with id naming it. If barrier1 and
    // name are both absent, barrier1 is reported because it comes first.
    missingId: {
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

      // Only here is the root cast to ConstraintLayout, so a wrong root type surfaces as
      // ClassCastException after the children were found.
      return new ListItemInventoryCloudServicesBinding((ConstraintLayout) rootView, Hard1, Hard2,
          barrier0, barrier1, barrier4, category, name, totalTraffic);
    }
    // getResourceName gives the readable package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
