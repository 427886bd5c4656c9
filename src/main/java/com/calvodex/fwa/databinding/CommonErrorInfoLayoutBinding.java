/*
 * Holds typed references to the views of the common_error_info_layout resource, so callers avoid
 * repeated id lookups. Either inflate overload builds the view tree and hands it to bind. bind
 * looks up an image, a text and a button child by id and throws as soon as one is absent. getRoot
 * returns the top LinearLayout, which also serves as section.
 */
package com.calvodex.fwa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.fwa.R;

public final class CommonErrorInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final Button refreshButton;

  /**
   * Same object as rootView: bind casts the root to LinearLayout rather than looking up a child,
   * so the layout's root carries this role.
   */
  @NonNull
  public final LinearLayout section;

  private CommonErrorInfoLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull TextView infoText, @NonNull Button refreshButton, @NonNull LinearLayout section) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.infoText = infoText;
    this.refreshButton = refreshButton;
    this.section = section;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonErrorInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonErrorInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root itself rather than the parent,
    // while parent still supplies layout params; attaching is then done explicitly below.
    View root = inflater.inflate(R.layout.common_error_info_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here; the one-argument inflate passes false,
      // so it never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonErrorInfoLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      Button refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      LinearLayout section = (LinearLayout) rootView;

      return new CommonErrorInfoLayoutBinding((LinearLayout) rootView, imageView, infoText,
          refreshButton, section);
    }
    // Reached only through a break, so id still holds the last id tried and the message names the
    // first child that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
