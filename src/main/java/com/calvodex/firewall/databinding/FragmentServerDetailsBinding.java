/*
 * Binds the server details layout, exposing its scroll container, the key-value list container and
 * the two included error and loading sections. The flow is the same as in the alarm details
 * binding: inflate builds the view tree and passes it to bind. bind checks the four ids in order
 * and constructs the object only when all are present; otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.firewall.R;

public final class FragmentServerDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonErrorInfoLayoutBinding commonError;

  @NonNull
  public final CommonLoadingLayoutBinding commonLoader;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final LinearLayout keyValuePair;

  private FragmentServerDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonErrorInfoLayoutBinding commonError,
      @NonNull CommonLoadingLayoutBinding commonLoader, @NonNull ScrollView content,
      @NonNull LinearLayout keyValuePair) {
    this.rootView = rootView;
    this.commonError = commonError;
    this.commonLoader = commonLoader;
    this.content = content;
    this.keyValuePair = keyValuePair;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServerDetailsBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only to create LayoutParams for the root element; attaching happens
   * separately and needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static FragmentServerDetailsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.fragment_server_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServerDetailsBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      // The included sections are resolved first. Each is found as a plain View and wrapped in its
      // own binding, and a null at either one breaks out before the scroll view and list lookups
      // run.
      id = R.id.common_error;
      final View commonError = ViewBindings.findChildViewById(rootView, id);
      if (commonError == null) {
        break missingId;
      }
      final CommonErrorInfoLayoutBinding binding_commonError = CommonErrorInfoLayoutBinding.bind(commonError);

      id = R.id.common_loader;
      final View commonLoader = ViewBindings.findChildViewById(rootView, id);
      if (commonLoader == null) {
        break missingId;
      }
      final CommonLoadingLayoutBinding binding_commonLoader = CommonLoadingLayoutBinding.bind(commonLoader);

      id = R.id.content;
      final ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.keyValuePair;
      final LinearLayout keyValuePair = ViewBindings.findChildViewById(rootView, id);
      if (keyValuePair == null) {
        break missingId;
      }

      // The root cast requires the layout's root element to be a ConstraintLayout.
      return new FragmentServerDetailsBinding((ConstraintLayout) rootView, binding_commonError,
          binding_commonLoader, content, keyValuePair);
    }
    // id still holds the id of the lookup that failed, so the message names exactly the view that
    // caused the break.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
