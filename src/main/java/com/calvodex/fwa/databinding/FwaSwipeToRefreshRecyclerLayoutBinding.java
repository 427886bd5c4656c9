/*
 * Binds a view inflated from fwa_swipe_to_refresh_recycler_layout, whose root is a FrameLayout.
 * bind checks eight required ids in a fixed order: four included layouts, each wrapped in its own
 * binding, plus the content column, the floating button, the list and the refresh container. The
 * holder is built only when every lookup succeeds. The first lookup that fails ends the search
 * with a NullPointerException carrying that id's resource name. Both inflate overloads end in
 * bind, so the same checks apply however the view is made.
 */
package com.calvodex.fwa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calvodex.fwa.R;

/**
 * Holds the views of R.layout.fwa_swipe_to_refresh_recycler_layout.
 */
public final class FwaSwipeToRefreshRecyclerLayoutBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so a different root type throws ClassCastException instead
   * of the missing-id error.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FwaAppliedFiltersLayoutBinding commonAppliedFilters;

  @NonNull
  public final CommonErrorInfoLayoutBinding commonError;

  @NonNull
  public final FwaLoadingLayoutBinding commonLoader;

  /**
   * This is the search bar the wrappers in layout_utils drive through updateSearchQuery and
   * updateFilterApplied.
   */
  @NonNull
  public final FwaListviewSearchbarBinding commonSearchbar;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView recyclerViewList;

  @NonNull
  public final SwipeRefreshLayout swipe2Refresh;

  private FwaSwipeToRefreshRecyclerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FwaAppliedFiltersLayoutBinding commonAppliedFilters,
      @NonNull CommonErrorInfoLayoutBinding commonError,
      @NonNull FwaLoadingLayoutBinding commonLoader,
      @NonNull FwaListviewSearchbarBinding commonSearchbar, @NonNull LinearLayout content,
      @NonNull FloatingActionButton fab, @NonNull RecyclerView recyclerViewList,
      @NonNull SwipeRefreshLayout swipe2Refresh) {
    this.rootView = rootView;
    this.commonAppliedFilters = commonAppliedFilters;
    this.commonError = commonError;
    this.commonLoader = commonLoader;
    this.commonSearchbar = commonSearchbar;
    this.content = content;
    this.fab = fab;
    this.recyclerViewList = recyclerViewList;
    this.swipe2Refresh = swipe2Refresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwaSwipeToRefreshRecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached and without parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaSwipeToRefreshRecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater. It is added below only when asked, so the
    // returned root is always the inflated view.
    View root = inflater.inflate(R.layout.fwa_swipe_to_refresh_recycler_layout, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent ends in a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaSwipeToRefreshRecyclerLayoutBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so the throw below reports exactly the id that failed.
    int id;
    // Breaking out of this labelled block skips the return; each check is reached only if all
    // earlier ones passed.
    missingId: {
      id = R.id.common_applied_filters;
      View commonAppliedFilters = ViewBindings.findChildViewById(rootView, id);
      if (commonAppliedFilters == null) {
        break missingId;
      }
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
      FwaLoadingLayoutBinding binding_commonLoader = FwaLoadingLayoutBinding.bind(commonLoader);

      id = R.id.common_searchbar;
      View commonSearchbar = ViewBindings.findChildViewById(rootView, id);
      if (commonSearchbar == null) {
        break missingId;
      }
      // Binding the included search bar repeats its own required-id checks, which may throw first.
      FwaListviewSearchbarBinding binding_commonSearchbar = FwaListviewSearchbarBinding.bind(commonSearchbar);

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.fab;
      // The lookup is typed by the variable, so a view of another class under fab fails with
      // ClassCastException.
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.recycler_view_list;
      RecyclerView recyclerViewList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewList == null) {
        break missingId;
      }

      id = R.id.swipe_2_refresh;
      SwipeRefreshLayout swipe2Refresh = ViewBindings.findChildViewById(rootView, id);
      if (swipe2Refresh == null) {
        break missingId;
      }

      return new FwaSwipeToRefreshRecyclerLayoutBinding((FrameLayout) rootView,
          binding_commonAppliedFilters, binding_commonError, binding_commonLoader,
          binding_commonSearchbar, content, fab, recyclerViewList, swipe2Refresh);
    }
    // Reached only after a break. The message carries the package:type/entry name of the first
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
