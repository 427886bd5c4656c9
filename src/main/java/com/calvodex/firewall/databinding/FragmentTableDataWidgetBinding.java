/*
 * Gives typed, non-null references to the views of the fragment_table_data_widget layout. These
 * include two RecyclerViews, a HorizontalScrollView, a FloatingActionButton, a ProgressBar and
 * four included layouts held as nested bindings. inflate creates the tree and forwards its root to
 * bind, which looks up each required child in a fixed order and reaches the private constructor
 * only when all thirteen are present. An absent id ends bind with a NullPointerException naming
 * that id, and getRoot returns the ConstraintLayout root.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calvodex.firewall.R;
import com.calvodex.fwa.databinding.FwaAppliedFiltersLayoutBinding;
import com.calvodex.fwa.databinding.FwaWidgetFilterBinding;
import com.calvodex.fwa.databinding.CommonErrorInfoLayoutBinding;

public final class FragmentTableDataWidgetBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as ConstraintLayout because bind casts
   * the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FwaAppliedFiltersLayoutBinding commonAppliedFilters;

  @NonNull
  public final CommonErrorInfoLayoutBinding commonError;

  @NonNull
  public final CommonLoadingLayoutBinding commonLoader;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FwaWidgetFilterBinding filter;

  /**
   * headerView and recyclerView share a type but are separate children found under different ids,
   * and nothing here links them.
   */
  @NonNull
  public final RecyclerView headerView;

  @NonNull
  public final ProgressBar inPageLoader;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final HorizontalScrollView scrollView;

  /**
   * Typed as a plain View, so only View members are available on it without a cast.
   */
  @NonNull
  public final View searchSeparator;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView widgetTitle;

  /**
   * Private, so bind is the only way in, and bind passes each argument only after its null check.
   */
  private FragmentTableDataWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull FwaAppliedFiltersLayoutBinding commonAppliedFilters,
      @NonNull CommonErrorInfoLayoutBinding commonError,
      @NonNull CommonLoadingLayoutBinding commonLoader, @NonNull LinearLayout content,
      @NonNull FloatingActionButton fab, @NonNull FwaWidgetFilterBinding filter,
      @NonNull RecyclerView headerView, @NonNull ProgressBar inPageLoader,
      @NonNull RecyclerView recyclerView, @NonNull HorizontalScrollView scrollView,
      @NonNull View searchSeparator, @NonNull LinearLayout titleLayout,
      @NonNull TextView widgetTitle) {
    this.rootView = rootView;
    this.commonAppliedFilters = commonAppliedFilters;
    this.commonError = commonError;
    this.commonLoader = commonLoader;
    this.content = content;
    this.fab = fab;
    this.filter = filter;
    this.headerView = headerView;
    this.inPageLoader = inPageLoader;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.searchSeparator = searchSeparator;
    this.titleLayout = titleLayout;
    this.widgetTitle = widgetTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTableDataWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not applied and the root is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTableDataWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself, so the inflater returns the layout's root rather
    // than parent, and bind always receives that root.
    View root = inflater.inflate(R.layout.fragment_table_data_widget, parent, false);
    // Attaching by hand requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException when a required child is absent, and ClassCastException when the
   * root or a found child has a type other than the declared one.
   */
  @NonNull
  public static FragmentTableDataWidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so the labelled break leaves it naming the view that failed.
    // For example, if fab and scrollView are both absent, fab is checked first and is the one
    // reported.
    missingId: {
      id = R.id.common_applied_filters;
      View commonAppliedFilters = ViewBindings.findChildViewById(rootView, id);
      if (commonAppliedFilters == null) {
        break missingId;
      }
      // The included view is bound through its own binding class, whose bind can throw for the
      // included layout's own absent children.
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

      // The view found under id fab is cast to FloatingActionButton on assignment, so a view of
      // another class at that id throws ClassCastException here.
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.filter;
      View filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }
      FwaWidgetFilterBinding binding_filter = FwaWidgetFilterBinding.bind(filter);

      id = R.id.header_view;
      RecyclerView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.in_page_loader;
      ProgressBar inPageLoader = ViewBindings.findChildViewById(rootView, id);
      if (inPageLoader == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.search_separator;
      View searchSeparator = ViewBindings.findChildViewById(rootView, id);
      if (searchSeparator == null) {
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

      // Reached only when all thirteen lookups passed, and the cast of the root to
      // ConstraintLayout happens only at this point.
      return new FragmentTableDataWidgetBinding((ConstraintLayout) rootView,
          binding_commonAppliedFilters, binding_commonError, binding_commonLoader, content, fab,
          binding_filter, headerView, inPageLoader, recyclerView, scrollView, searchSeparator,
          titleLayout, widgetTitle);
    }
    // Resolves the id to its resource name so the message identifies the view by name instead of
    // by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
