/*
 * Wraps the inflated fragment_pdf_preview view tree with typed references to its download and
 * share floating action buttons. Every path ends in bind, which finds both buttons by id and
 * throws if either is missing. Otherwise bind builds the binding around the root cast to
 * FrameLayout.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.firewall.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Holds the views of fragment_pdf_preview: the share and download buttons. */
public final class FragmentPdfPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton downloadFAB;

  @NonNull
  public final FloatingActionButton shareFAB;

  private FragmentPdfPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton downloadFAB, @NonNull FloatingActionButton shareFAB) {
    this.rootView = rootView;
    this.downloadFAB = downloadFAB;
    this.shareFAB = shareFAB;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPdfPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPdfPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the returned view is the layout root itself. With attachToParent true
    // the root is added to parent afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_pdf_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPdfPreviewBinding bind(@NonNull View rootView) {
    FloatingActionButton downloadFAB = ViewBindings.findChildViewById(rootView, R.id.downloadFAB);
    FloatingActionButton shareFAB = ViewBindings.findChildViewById(rootView, R.id.shareFAB);
    // Both lookups run before the check. When both buttons are missing the message names
    // downloadFAB, since the ternary tests it first.
    if (downloadFAB == null || shareFAB == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(downloadFAB == null ? R.id.downloadFAB : R.id.shareFAB));
    }
    // The root must be a FrameLayout for this cast to succeed.
    return new FragmentPdfPreviewBinding((FrameLayout) rootView, downloadFAB, shareFAB);
  }
}
