/*
 * Binds the fwa_view_bandwidth_horizontal_indicator layout: a LinearLayout root holding a TextView
 * with id bandwidth and a LinearProgressIndicator with id indicator. Both inflate overloads end in
 * bind, which looks up each child by id and builds the binding when both are found. If one is
 * absent, bind throws with that id's resource name. The section field and the root are the same
 * LinearLayout.
 */
package com.calvodex.fwa.databinding;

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
import com.calvodex.fwa.R;

public final class FwaViewBandwidthHorizontalIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bandwidth;

  @NonNull
  public final LinearProgressIndicator indicator;

  @NonNull
  public final LinearLayout section;

  private FwaViewBandwidthHorizontalIndicatorBinding(@NonNull LinearLayout rootView,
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
  public static FwaViewBandwidthHorizontalIndicatorBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaViewBandwidthHorizontalIndicatorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is left to the addView
    // below, so the view is added at most once.
    View root = inflater.inflate(R.layout.fwa_view_bandwidth_horizontal_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaViewBandwidthHorizontalIndicatorBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, reported below.
    int id;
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

      // findChildViewById searches beneath the root, so the root-level section is taken by casting
      // the root rather than by id lookup. A root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout section = (LinearLayout) rootView;

      return new FwaViewBandwidthHorizontalIndicatorBinding((LinearLayout) rootView, bandwidth,
          indicator, section);
    }
    // Reached only through a break. With indicator absent, id still holds R.id.indicator and the
    // message reads like "Missing required view with ID: <package>:id/indicator".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
