/*
 * Wraps the view_add_notes_input_field layout, whose root is a TextInputLayout holding one
 * TextInputEditText. The inflate overloads build the view tree and hand it to bind, which looks up
 * the edit text and fails at once if it is absent.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calvodex.firewall.R;

public final class ViewAddNotesInputFieldBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText editText;

  /**
   * This refers to the root view itself, so this field and getRoot return the same object.
   */
  @NonNull
  public final TextInputLayout textInputLayout;

  private ViewAddNotesInputFieldBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText editText, @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.editText = editText;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddNotesInputFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddNotesInputFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here, and attaching happens in the next
    // step. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_add_notes_input_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddNotesInputFieldBinding bind(@NonNull View rootView) {
    // Only the edit text is looked up. The resource name of its ID goes into the exception
    // message.
    int id = R.id.edit_text;
    TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
    if (editText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // This throws ClassCastException if the supplied root is not a TextInputLayout.
    TextInputLayout textInputLayout = (TextInputLayout) rootView;

    return new ViewAddNotesInputFieldBinding((TextInputLayout) rootView, editText, textInputLayout);
  }
}
