/*
 * Gives typed, non-null references to the views of the fragment_scatter_plot_widget layout, with
 * four of them wrapped in their own nested bindings. inflate builds the view tree and passes its
 * root to bind, and callers that already hold the tree can call bind directly. bind resolves each
 * required child by id in a fixed order and calls the private constructor only after all of them
 * are found; otherwise it throws, naming the first absent id. getRoot hands back the
 * ConstraintLayout that bind received.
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

import com.calvodex.firewall.R;
import com.calvodex.fwa.databinding.FwaAppliedFiltersLayoutBinding;
import com.calvodex.fwa.databinding.FwaWidgetFilterBinding;
import com.calvodex.fwa.databinding.CommonErrorInfoLayoutBinding;
import com.zoho.charts.plot.container.ChartContainer;

public final class FragmentScatterPlotWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChartContainer chart;

  /**
   * Wraps the included applied-filters view, so its inner views are reached through this nested
   * binding rather than through fields here.
   */
  @NonNull
  public final FwaAppliedFiltersLayoutBinding commonAppliedFilters;

  @NonNull
  public final CommonErrorInfoLayoutBinding commonError;

  @NonNull
  public final CommonLoadingLayoutBinding commonLoader;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final FwaWidgetFilterBinding filter;

  @NonNull
  public final LinearLayout legend;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView widgetTitle;

  @NonNull
  public final TextView xAxisTitle;

  @NonNull
  public final TextView yAxisTitle;

  /**
   * Private, so instances come only from bind, after each argument has passed its null check.
   */
  private FragmentScatterPlotWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChartContainer chart, @NonNull FwaAppliedFiltersLayoutBinding commonAppliedFilters,
      @NonNull CommonErrorInfoLayoutBinding commonError,
      @NonNull CommonLoadingLayoutBinding commonLoader, @NonNull LinearLayout content,
      @NonNull FwaWidgetFilterBinding filter, @NonNull LinearLayout legend,
      @NonNull LinearLayout titleLayout, @NonNull TextView widgetTitle,
      @NonNull TextView xAxisTitle, @NonNull TextView yAxisTitle) {
    this.rootView = rootView;
    this.chart = chart;
    this.commonAppliedFilters = commonAppliedFilters;
    this.commonError = commonError;
    this.commonLoader = commonLoader;
    this.content = content;
    this.filter = filter;
    this.legend = legend;
    this.titleLayout = titleLayout;
    this.widgetTitle = widgetTitle;
    this.xAxisTitle = xAxisTitle;
    this.yAxisTitle = yAxisTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScatterPlotWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScatterPlotWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout's own root, which bind
    // expects. A non-null parent still supplies layout params, and attaching is done by hand just
    // below.
    View root = inflater.inflate(R.layout.fragment_scatter_plot_widget, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScatterPlotWidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores id before its lookup, so a break leaves id holding the one that failed, and
    // every failure shares the single throw below. The order decides what is reported: if chart
    // and legend are both absent, the message names chart.
    missingId: {
      id = R.id.chart;
      ChartContainer chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.common_applied_filters;
      View commonAppliedFilters = ViewBindings.findChildViewById(rootView, id);
      if (commonAppliedFilters == null) {
        break missingId;
      }
      // An included layout is found as a plain View and then wrapped by its own bind. That nested
      // bind can throw for its own absent children before this method ends.
      FwaAppliedFiltersLayoutBinding binding_commonAppliedFilters = FwaAppliedFiltersLayoutBinding.bind(commonAppliedFilters);

      id = R.id.common_error;
      View commonError = ViewBindings.findChildViewById(rootView, id);
      if (commonError == null) {
        break missingId;
      }
      CommonErrorInfoLayoutBinding binding_commonError = CommonErrorInfoLayoutBinding.bind(commonError);

      id = R.id.common_loader;
      View commonLoader = ViewBindings.findChildViewById(rootView, id);
      if (commonLoader == null) {
        break missingId;
      }
      CommonLoadingLayoutBinding binding_commonLoader = CommonLoadingLayoutBinding.bind(commonLoader);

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

      id = R.id.legend;
      LinearLayout legend = ViewBindings.findChildViewById(rootView, id);
      if (legend == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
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

      // Reached only when all eleven lookups succeeded. The root is cast last, so a root that is
      // not a ConstraintLayout fails here with ClassCastException.
      return new FragmentScatterPlotWidgetBinding((ConstraintLayout) rootView, chart,
          binding_commonAppliedFilters, binding_commonError, binding_commonLoader, content,
          binding_filter, legend, titleLayout, widgetTitle, xAxisTitle, yAxisTitle);
    }
    // Converts the numeric id to its package:type/entry name so that the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
