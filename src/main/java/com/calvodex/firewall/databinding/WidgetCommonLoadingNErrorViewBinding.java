/*
 * Wraps the widget_common_loading_n_error_view layout, a MaterialCardView whose children include a
 * title text, a LinearLayout and two included layouts for a loader and an error block. bind finds
 * each child by ID in turn. For the two included layouts it passes the found view to that layout's
 * own bind, so the result holds CommonErrorInfoLayoutBinding and CommonLoadingLayoutBinding
 * instances instead of raw views. inflate builds the tree and delegates to bind.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.calvodex.firewall.R;
import com.calvodex.fwa.databinding.CommonErrorInfoLayoutBinding;

public final class WidgetCommonLoadingNErrorViewBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final CommonErrorInfoLayoutBinding commonError;

  @NonNull
  public final CommonLoadingLayoutBinding commonLoader;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView widgetTitle;

  private WidgetCommonLoadingNErrorViewBinding(@NonNull MaterialCardView rootView,
      @NonNull CommonErrorInfoLayoutBinding commonError,
      @NonNull CommonLoadingLayoutBinding commonLoader, @NonNull LinearLayout linearLayout,
      @NonNull TextView widgetTitle) {
    this.rootView = rootView;
    this.commonError = commonError;
    this.commonLoader = commonLoader;
    this.linearLayout = linearLayout;
    this.widgetTitle = widgetTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCommonLoadingNErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCommonLoadingNErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_common_loading_n_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCommonLoadingNErrorViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Checks run in the order common_error, common_loader, linearLayout, widget_title. For
    // example, with common_loader missing, id holds R.id.common_loader at the break and the
    // message names it.
    missingId: {
      id = R.id.common_error;
      View commonError = ViewBindings.findChildViewById(rootView, id);
      if (commonError == null) {
        break missingId;
      }
      // The included layout is bound here, before the later lookups. Any exception from
      // CommonErrorInfoLayoutBinding.bind therefore propagates before common_loader, linearLayout
      // or widget_title are checked.
      CommonErrorInfoLayoutBinding binding_commonError = CommonErrorInfoLayoutBinding.bind(commonError);

      id = R.id.common_loader;
      View commonLoader = ViewBindings.findChildViewById(rootView, id);
      if (commonLoader == null) {
        break missingId;
      }
      // CommonLoadingLayoutBinding is used without an import, so it resolves to a class in this
      // same package.
      CommonLoadingLayoutBinding binding_commonLoader = CommonLoadingLayoutBinding.bind(commonLoader);

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.widget_title;
      TextView widgetTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitle == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a MaterialCardView, which can happen
      // only after every child lookup and nested bind has succeeded.
      return new WidgetCommonLoadingNErrorViewBinding((MaterialCardView) rootView,
          binding_commonError, binding_commonLoader, linearLayout, widgetTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
