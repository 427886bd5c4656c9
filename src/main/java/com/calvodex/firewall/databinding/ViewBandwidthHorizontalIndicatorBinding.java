/*
 * Wraps the view_bandwidth_horizontal_indicator layout, a LinearLayout holding a TextView with ID
 * bandwidth and a Material LinearProgressIndicator. inflate builds the view tree and passes it to
 * bind. bind resolves both children and returns them as final fields, together with the root.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.calvodex.firewall.R;

public final class ViewBandwidthHorizontalIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bandwidth;

  @NonNull
  public final LinearProgressIndicator indicator;

  /**
   * This holds the same LinearLayout as the root.
   */
  @NonNull
  public final LinearLayout section;

  private ViewBandwidthHorizontalIndicatorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bandwidth, @NonNull LinearProgressIndicator indicator,
      @NonNull LinearLayout section) {
    this.rootView = rootView;
    this.bandwidth = bandwidth;
    this.indicator = indicator;
    this.section = section;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBandwidthHorizontalIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root's XML layout params are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBandwidthHorizontalIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_bandwidth_horizontal_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBandwidthHorizontalIndicatorBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // The text view is checked before the indicator. If both are missing, only the bandwidth ID is
    // reported, because the first failure breaks out of the block.
    missingId: {
      id = R.id.bandwidth;
      TextView bandwidth = ViewBindings.findChildViewById(rootView, id);
      if (bandwidth == null) {
        break missingId;
      }

      id = R.id.indicator;
      LinearProgressIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      LinearLayout section = (LinearLayout) rootView;

      return new ViewBandwidthHorizontalIndicatorBinding((LinearLayout) rootView, bandwidth,
          indicator, section);
    }
    // This is reached only through a break. getResourceName turns the numeric ID into its
    // package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
