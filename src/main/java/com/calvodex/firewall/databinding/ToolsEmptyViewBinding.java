/*
 * Wraps the tools_empty_view layout, a LinearLayout holding a button, an image and a message text,
 * and exposes those views as final fields. Either inflate overload hands the new view tree to
 * bind, which checks each required child and builds the instance. bind can also be called directly
 * on a view that is already inflated. The private constructor sets the fields once, and nothing
 * reassigns them.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.firewall.R;
import com.calvodex.tools.views.RobotoFontTextView;

public final class ToolsEmptyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button content;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final RobotoFontTextView emptyMessage;

  /**
   * This is the same object as the root view, because bind passes the cast root for both
   * arguments.
   */
  @NonNull
  public final LinearLayout emptyView;

  private ToolsEmptyViewBinding(@NonNull LinearLayout rootView, @NonNull Button content,
      @NonNull ImageView emptyImage, @NonNull RobotoFontTextView emptyMessage,
      @NonNull LinearLayout emptyView) {
    this.rootView = rootView;
    this.content = content;
    this.emptyImage = emptyImage;
    this.emptyMessage = emptyMessage;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolsEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolsEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only to build layout params, and the view is attached in the next
    // step. When attachToParent is true the parent must be non-null, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.tools_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolsEmptyViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Children are checked in the order content, emptyImage, emptyMessage. If only emptyImage is
    // absent, id still holds R.id.emptyImage when the break runs, so the exception names that
    // view.
    missingId: {
      id = R.id.content;
      Button content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.emptyImage;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.emptyMessage;
      RobotoFontTextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      LinearLayout emptyView = (LinearLayout) rootView;

      return new ToolsEmptyViewBinding((LinearLayout) rootView, content, emptyImage, emptyMessage,
          emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
