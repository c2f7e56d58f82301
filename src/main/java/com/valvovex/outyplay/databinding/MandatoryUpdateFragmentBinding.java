/*
 * Inflates or binds the mandatory_update_fragment layout and keeps typed references to a button,
 * an image, a title text and the root ConstraintLayout. The inflate overloads inflate the layout
 * without attaching it and delegate to bind. bind checks that each child exists before
 * constructing, so a built instance never holds a null view. A missing child raises a
 * NullPointerException carrying that view's resource name.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

public final class MandatoryUpdateFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPlayStore;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView titleLabel;

  /**
   * Refers to the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout updateFragment;

  private MandatoryUpdateFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPlayStore, @NonNull ImageView logo, @NonNull TextView titleLabel,
      @NonNull ConstraintLayout updateFragment) {
    this.rootView = rootView;
    this.btnPlayStore = btnPlayStore;
    this.logo = logo;
    this.titleLabel = titleLabel;
    this.updateFragment = updateFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MandatoryUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MandatoryUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that parent only supplies layout params. With
    // attachToParent true, a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.mandatory_update_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MandatoryUpdateFragmentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in the order btnPlayStore, logo, titleLabel, and the first absent view stops
      // binding. If logo is absent, titleLabel is never searched and the error names logo.
      id = R.id.btnPlayStore;
      Button btnPlayStore = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayStore == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The cast is unchecked. A root of another type throws a ClassCastException, not the
      // missing-view error.
      ConstraintLayout updateFragment = (ConstraintLayout) rootView;

      return new MandatoryUpdateFragmentBinding((ConstraintLayout) rootView, btnPlayStore, logo,
          titleLabel, updateFragment);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
