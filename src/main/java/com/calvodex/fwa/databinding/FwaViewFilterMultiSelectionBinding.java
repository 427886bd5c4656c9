/*
 * Binds the fwa_view_filter_multi_selection layout: a LinearLayout root containing a LinearLayout
 * with id filter_list and a TextView with id title. Both inflate overloads end in bind, which
 * looks up filter_list before title and throws on the first one absent. When both are found, bind
 * wraps them with the cast root.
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

import com.calvodex.fwa.R;

public final class FwaViewFilterMultiSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout filterList;

  @NonNull
  public final TextView title;

  private FwaViewFilterMultiSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout filterList, @NonNull TextView title) {
    this.rootView = rootView;
    this.filterList = filterList;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwaViewFilterMultiSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaViewFilterMultiSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params at inflation. attachToParent true then adds the view
    // itself and requires a non-null parent.
    View root = inflater.inflate(R.layout.fwa_view_filter_multi_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaViewFilterMultiSelectionBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, reported below.
    int id;
    missingId: {
      // findChildViewById is generic and returns the declared type unchecked. So a view of another
      // type under filter_list fails with ClassCastException at this assignment, not with the
      // missing-id message.
      id = R.id.filter_list;
      LinearLayout filterList = ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FwaViewFilterMultiSelectionBinding((LinearLayout) rootView, filterList, title);
    }
    // If both children are missing, only filter_list is reported, since the lookup stops at the
    // first break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
