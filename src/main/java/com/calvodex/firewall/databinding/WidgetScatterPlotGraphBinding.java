/*
 * Connects the widget_scatter_plot_graph layout to typed fields: a chart container, two linear
 * layouts, a constraint section, three title text views and the nested filter binding. inflate
 * always goes through bind, which looks up each id in turn and throws a NullPointerException
 * naming the first id it cannot find. Otherwise it builds the binding with the card as root.
 */
package com.calvodex.firewall.databinding;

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
import com.calvodex.firewall.R;
import com.calvodex.fwa.databinding.FwaWidgetFilterBinding;
import com.zoho.charts.plot.container.ChartContainer;

public final class WidgetScatterPlotGraphBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The only chart container in this layout. Its axis labels are the separate xAxisTitle and
   * yAxisTitle views, not part of the chart.
   */
  @NonNull
  public final ChartContainer chart;

  @NonNull
  public final LinearLayout content;

  /**
   * A nested binding for the included filter layout, built from the view with the filter id.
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

  /**
   * The arguments follow the same order as the fields. The three TextView parameters sit side by
   * side, so their order must match the call in bind.
   */
  private WidgetScatterPlotGraphBinding(@NonNull MaterialCardView rootView,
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
  public static WidgetScatterPlotGraphBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetScatterPlotGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater. Attaching is done by addView below, which
    // needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.widget_scatter_plot_graph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a MaterialCardView whose subtree holds all eight ids. A missing id throws
   * NullPointerException, and a root of another class throws ClassCastException at the return.
   */
  @NonNull
  public static WidgetScatterPlotGraphBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the failed id. The code after the
    // block turns that id into the error message.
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
      // The filter view has already been checked as non-null here. The lookups for linearLayout
      // and the rest run only after the nested binding is built.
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

      // The nested binding_filter is stored, not the raw filter view found above.
      return new WidgetScatterPlotGraphBinding((MaterialCardView) rootView, chart, content,
          binding_filter, linearLayout, section, widgetTitle, xAxisTitle, yAxisTitle);
    }
    // getResourceName turns the failed id into a readable package:id/entry name for the exception.
    // For example, a layout without y_axis_title reports a name ending in id/y_axis_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
