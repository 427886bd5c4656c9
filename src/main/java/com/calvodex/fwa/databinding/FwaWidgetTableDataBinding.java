/*
 * Gives typed access to the views of the table data widget card: title, chart, filter, and the
 * separate table and pie chart sections. inflate creates the layout and hands the root to bind,
 * which looks up each required view by id in a fixed order, converts the filter view into its own
 * binding and calls the private constructor. If any of those ids is absent, binding stops at the
 * first one and throws a NullPointerException naming it, so the public fields are never null.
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

public final class FwaWidgetTableDataBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ChartContainer chart;

  @NonNull
  public final LinearLayout content;

  /**
   * Wrapped in its own binding, so code reaches filter controls through this object rather than
   * the bare included view.
   */
  @NonNull
  public final FwaWidgetFilterBinding filter;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout pieChartSection;

  @NonNull
  public final ConstraintLayout section;

  @NonNull
  public final LinearLayout tableSection;

  @NonNull
  public final TextView widgetTitle;

  private FwaWidgetTableDataBinding(@NonNull MaterialCardView rootView,
      @NonNull ChartContainer chart, @NonNull LinearLayout content,
      @NonNull FwaWidgetFilterBinding filter, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout pieChartSection, @NonNull ConstraintLayout section,
      @NonNull LinearLayout tableSection, @NonNull TextView widgetTitle) {
    this.rootView = rootView;
    this.chart = chart;
    this.content = content;
    this.filter = filter;
    this.linearLayout = linearLayout;
    this.pieChartSection = pieChartSection;
    this.section = section;
    this.tableSection = tableSection;
    this.widgetTitle = widgetTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FwaWidgetTableDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment; the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaWidgetTableDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below rather than by the inflater, so parent may be null only
    // when attachToParent is false.
    View root = inflater.inflate(R.layout.fwa_widget_table_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaWidgetTableDataBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Ids are checked in the order below; the first that cannot be found jumps past the return
    // with id left pointing at it. For example, if pieChartSection is absent, the lookups of
    // section, tableSection and widget_title never run.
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

      // Both section containers are required, so a layout variant lacking either the pie chart or
      // the table part cannot be bound.
      id = R.id.pieChartSection;
      LinearLayout pieChartSection = ViewBindings.findChildViewById(rootView, id);
      if (pieChartSection == null) {
        break missingId;
      }

      id = R.id.section;
      ConstraintLayout section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }

      id = R.id.tableSection;
      LinearLayout tableSection = ViewBindings.findChildViewById(rootView, id);
      if (tableSection == null) {
        break missingId;
      }

      id = R.id.widget_title;
      TextView widgetTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitle == null) {
        break missingId;
      }

      return new FwaWidgetTableDataBinding((MaterialCardView) rootView, chart, content,
          binding_filter, linearLayout, pieChartSection, section, tableSection, widgetTitle);
    }
    // Turns the numeric id into its resource name so the exception text identifies the view that
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
