/*
 * Wraps the fwa_applied_filters_layout tree: a horizontally scrolling root containing a ChipGroup
 * and a count TextView. inflate creates the tree, and bind resolves the chip group and count by
 * id, using the root itself as the section view. It then builds a holder whose fields never
 * change. Any missing child aborts with a NullPointerException carrying its resource name.
 */
package com.calvodex.fwa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.calvodex.fwa.R;

public final class FwaAppliedFiltersLayoutBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final ChipGroup appliedFilters;

  /**
   * Same object as rootView and as getRoot's result, exposed under a second name.
   */
  @NonNull
  public final HorizontalScrollView appliedFiltersSection;

  @NonNull
  public final TextView filtersCount;

  private FwaAppliedFiltersLayoutBinding(@NonNull HorizontalScrollView rootView,
      @NonNull ChipGroup appliedFilters,
      @NonNull HorizontalScrollView appliedFiltersSection, @NonNull TextView filtersCount) {
    this.rootView = rootView;
    this.appliedFilters = appliedFilters;
    this.appliedFiltersSection = appliedFiltersSection;
    this.filtersCount = filtersCount;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FwaAppliedFiltersLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaAppliedFiltersLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fwa_applied_filters_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaAppliedFiltersLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.applied_filters;
      ChipGroup appliedFilters = ViewBindings.findChildViewById(rootView, id);
      if (appliedFilters == null) {
        break missingId;
      }

      // Taken from the root before filters_count is checked; no lookup is involved, but the cast
      // throws ClassCastException if the root is another type.
      HorizontalScrollView appliedFiltersSection = (HorizontalScrollView) rootView;

      // id is reassigned before each lookup, so a break leaves it pointing at the view that was
      // not found.
      id = R.id.filters_count;
      TextView filtersCount = ViewBindings.findChildViewById(rootView, id);
      if (filtersCount == null) {
        break missingId;
      }

      return new FwaAppliedFiltersLayoutBinding((HorizontalScrollView) rootView, appliedFilters,
          appliedFiltersSection, filtersCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
