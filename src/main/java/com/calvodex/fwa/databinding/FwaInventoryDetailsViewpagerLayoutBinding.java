/*
 * Binds a view inflated from fwa_inventory_details_viewpager_layout. bind looks up eight required
 * children by id in a fixed order and wraps the three included layouts in their own binding
 * classes. It builds the holder only if all eight are found, and otherwise throws a
 * NullPointerException naming the first id that is missing. inflate never lets the inflater attach
 * the view; it adds the root to the parent itself when asked and then binds it.
 */
package com.calvodex.fwa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.calvodex.fwa.R;

/**
 * Holds the views of R.layout.fwa_inventory_details_viewpager_layout.
 */
public final class FwaInventoryDetailsViewpagerLayoutBinding implements ViewBinding {
  /**
   * The root is a LinearLayout because bind casts it. A layout whose root has another type fails
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Included layouts are exposed as their own bindings, so their inner views are reached through
   * this field.
   */
  @NonNull
  public final FwaAppliedFiltersLayoutBinding commonAppliedFilters;

  @NonNull
  public final CommonErrorInfoLayoutBinding commonError;

  @NonNull
  public final FwaLoadingLayoutBinding commonLoader;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final RecyclerView recyclerViewList;

  @NonNull
  public final View searchSeparator;

  @NonNull
  public final SwipeRefreshLayout swipe2Refresh;

  @NonNull
  public final TabLayout tabs;

  private FwaInventoryDetailsViewpagerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FwaAppliedFiltersLayoutBinding commonAppliedFilters,
      @NonNull CommonErrorInfoLayoutBinding commonError,
      @NonNull FwaLoadingLayoutBinding commonLoader, @NonNull LinearLayout content,
      @NonNull RecyclerView recyclerViewList, @NonNull View searchSeparator,
      @NonNull SwipeRefreshLayout swipe2Refresh, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.commonAppliedFilters = commonAppliedFilters;
    this.commonError = commonError;
    this.commonLoader = commonLoader;
    this.content = content;
    this.recyclerViewList = recyclerViewList;
    this.searchSeparator = searchSeparator;
    this.swipe2Refresh = swipe2Refresh;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwaInventoryDetailsViewpagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaInventoryDetailsViewpagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so its layout parameters apply, but attaching is false so the inflated
    // view itself is returned.
    View root = inflater.inflate(R.layout.fwa_inventory_details_viewpager_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaInventoryDetailsViewpagerLayoutBinding bind(@NonNull View rootView) {
    // id always holds the id being checked, so after a break it names the view that was not found.
    int id;
    // A labelled block: any break skips the return and falls to the throw below. The checks run in
    // order, so if both content and tabs are missing, content is the one reported.
    missingId: {
      id = R.id.common_applied_filters;
      View commonAppliedFilters = ViewBindings.findChildViewById(rootView, id);
      if (commonAppliedFilters == null) {
        break missingId;
      }
      // The nested bind runs the same required-id checks on the included layout and can throw its
      // own exception.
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

      id = R.id.content;
      // findChildViewById is generic, so a view of the wrong class under this id fails with
      // ClassCastException when assigned.
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.recycler_view_list;
      RecyclerView recyclerViewList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewList == null) {
        break missingId;
      }

      id = R.id.search_separator;
      View searchSeparator = ViewBindings.findChildViewById(rootView, id);
      if (searchSeparator == null) {
        break missingId;
      }

      id = R.id.swipe_2_refresh;
      SwipeRefreshLayout swipe2Refresh = ViewBindings.findChildViewById(rootView, id);
      if (swipe2Refresh == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      return new FwaInventoryDetailsViewpagerLayoutBinding((LinearLayout) rootView,
          binding_commonAppliedFilters, binding_commonError, binding_commonLoader, content,
          recyclerViewList, searchSeparator, swipe2Refresh, tabs);
    }
    // getResourceName gives the full package:type/entry name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
