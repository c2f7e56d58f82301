/*
 * Binds the full_picture layout: back, delete and save buttons plus a ZoomableImageView under a
 * ConstraintLayout root. Both inflate overloads produce the tree and call bind, which finds each
 * child by id in order and reuses the root as fullPictureFragment. bind then builds the instance,
 * or throws naming the first child it could not find.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;
import com.valvovex.outyplay.utils.ZoomableImageView;

/**
 * The ViewBinding class for {@link com.valvovex.outyplay.R.layout#full_picture} layout
 *
 */
public final class FullPictureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout fullPictureFragment;

  /**
   * Typed as the project's ZoomableImageView, so the layout must declare that class at the
   * imageView id.
   */
  @NonNull
  public final ZoomableImageView imageView;

  private FullPictureBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnDelete, @NonNull Button btnSave,
      @NonNull ConstraintLayout fullPictureFragment, @NonNull ZoomableImageView imageView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.fullPictureFragment = fullPictureFragment;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullPictureBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the returned view is the layout root rather than parent; addView does the
    // attaching, requiring parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.full_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullPictureBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // A cast of the root itself; a different root type throws ClassCastException before the
      // imageView lookup runs.
      ConstraintLayout fullPictureFragment = (ConstraintLayout) rootView;

      id = R.id.imageView;
      // Last lookup; if btnSave is also missing, the error names btnSave, since the buttons are
      // checked first.
      ZoomableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new FullPictureBinding((ConstraintLayout) rootView, btnBack, btnDelete, btnSave,
          fullPictureFragment, imageView);
    }
    // Resolves the id left by the failed lookup to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
