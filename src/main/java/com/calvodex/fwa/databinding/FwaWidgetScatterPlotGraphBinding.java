/*
 * Holds typed references to the views of the scatter plot widget card, so callers can set the
 * title, axis labels, chart and filter without their own lookups. Both inflate overloads end in
 * bind, which finds each required view under the root by id, wraps the filter view in its own
 * binding and passes everything to the private constructor. One absent id aborts binding with a
 * NullPointerException naming it, so a returned instance never holds a null field.
 */
package com.calvodex.fwa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.calvodex.fwa.R;
import com.zoho.charts.plot.container.ChartContainer;

public final class FwaWidgetScatterPlotGraphBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ChartContainer chart;

  @NonNull
  public final LinearLayout content;

  /**
   * A nested binding rather than a raw view, so the filter layout's own children are reached
   * through it.
   */
  @NonNull
  public final FwaWidgetFilterBinding filter;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ConstraintLayout section;

  @NonNull
  public final TextView widgetTitle;

  @NonNull
  public final TextView xAxisTitle;

  @NonNull
  public final TextView yAxisTitle;

  private FwaWidgetScatterPlotGraphBinding(@NonNull MaterialCardView rootView,
      @NonNull ChartContainer chart, @NonNull LinearLayout content,
      @NonNull FwaWidgetFilterBinding filter, @NonNull LinearLayout linearLayout,
      @NonNull ConstraintLayout section, @NonNull TextView widgetTitle,
      @NonNull TextView xAxisTitle, @NonNull TextView yAxisTitle) {
    this.rootView = rootView;
    this.chart = chart;
    this.content = content;
    this.filter = filter;
    this.linearLayout = linearLayout;
    this.section = section;
    this.widgetTitle = widgetTitle;
    this.xAxisTitle = xAxisTitle;
    this.yAxisTitle = yAxisTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FwaWidgetScatterPlotGraphBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the layout root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaWidgetScatterPlotGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view afterwards, so parent only supplies layout parameters
    // here; attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fwa_widget_scatter_plot_graph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaWidgetScatterPlotGraphBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below while id still holds
    // the id that failed; only a full pass reaches the return.
    missingId: {
      id = R.id.chart;
      ChartContainer chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.filter;
      View filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }
      FwaWidgetFilterBinding binding_filter = FwaWidgetFilterBinding.bind(filter);

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.section;
      ConstraintLayout section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }

      id = R.id.widget_title;
      TextView widgetTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitle == null) {
        break missingId;
      }

      id = R.id.x_axis_title;
      TextView xAxisTitle = ViewBindings.findChildViewById(rootView, id);
      if (xAxisTitle == null) {
        break missingId;
      }

      id = R.id.y_axis_title;
      TextView yAxisTitle = ViewBindings.findChildViewById(rootView, id);
      if (yAxisTitle == null) {
        break missingId;
      }

      // The root is cast to a card view, so a layout whose top element is some other type fails
      // here with a ClassCastException.
      return new FwaWidgetScatterPlotGraphBinding((MaterialCardView) rootView, chart, content,
          binding_filter, linearLayout, section, widgetTitle, xAxisTitle, yAxisTitle);
    }
    // getResourceName returns the package:type/entry form; for example a missing y-axis label
    // gives a message ending in id/y_axis_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
