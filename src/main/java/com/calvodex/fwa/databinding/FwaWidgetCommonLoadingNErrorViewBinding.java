/*
 * Binds the fwa_widget_common_loading_n_error_view layout, a MaterialCardView root holding two
 * included sub-layouts and two plain views. bind finds the common_error and common_loader views by
 * id and wraps each in its own binding class through that class's bind. It then finds linearLayout
 * and widget_title. The first id that cannot be found is reported by resource name in a
 * NullPointerException. When all four are present, the card is cast and the results go to the
 * private constructor.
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

import com.google.android.material.card.MaterialCardView;
import com.calvodex.fwa.R;

public final class FwaWidgetCommonLoadingNErrorViewBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Binding of the view found under id common_error, built by CommonErrorInfoLayoutBinding.bind
   * rather than held as a raw View.
   */
  @NonNull
  public final CommonErrorInfoLayoutBinding commonError;

  @NonNull
  public final FwaLoadingLayoutBinding commonLoader;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView widgetTitle;

  private FwaWidgetCommonLoadingNErrorViewBinding(@NonNull MaterialCardView rootView,
      @NonNull CommonErrorInfoLayoutBinding commonError,
      @NonNull FwaLoadingLayoutBinding commonLoader, @NonNull LinearLayout linearLayout,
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
  public static FwaWidgetCommonLoadingNErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwaWidgetCommonLoadingNErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives layout params only. addView then attaches, and attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fwa_widget_common_loading_n_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwaWidgetCommonLoadingNErrorViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, reported below.
    int id;
    missingId: {
      id = R.id.common_error;
      View commonError = ViewBindings.findChildViewById(rootView, id);
      if (commonError == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups, so any exception it throws surfaces before
      // common_loader, linearLayout or widget_title are checked.
      CommonErrorInfoLayoutBinding binding_commonError = CommonErrorInfoLayoutBinding.bind(commonError);

      id = R.id.common_loader;
      View commonLoader = ViewBindings.findChildViewById(rootView, id);
      if (commonLoader == null) {
        break missingId;
      }
      FwaLoadingLayoutBinding binding_commonLoader = FwaLoadingLayoutBinding.bind(commonLoader);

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

      // The root cast comes after every child lookup. A root that is not a MaterialCardView throws
      // ClassCastException only once all four children were found.
      return new FwaWidgetCommonLoadingNErrorViewBinding((MaterialCardView) rootView, binding_commonError, binding_commonLoader, linearLayout, widgetTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
