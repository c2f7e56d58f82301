/*
 * Binds the QR screen layout, R.layout.qr_fragment, to typed references for a logo image, a QR
 * image, a back button and a label. Inflate loads it and calls bind, which finds four children by
 * id and returns the holder or throws naming the first missing one. getRoot and qrFragment are the
 * same root layout.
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

@SuppressWarnings("unused")
public final class QrFragmentBinding implements ViewBinding {
  /**
   * The same object as qrFragment, because both are cast from the root handed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView logoQR;

  @NonNull
  public final Button qrBack;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final ConstraintLayout qrFragment;

  @NonNull
  public final TextView qrLabel;

  /**
   * Called only from bind, after all four child lookups have returned non-null.
   */
  private QrFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView logoQR,
      @NonNull Button qrBack, @NonNull ImageView qrCode, @NonNull ConstraintLayout qrFragment,
      @NonNull TextView qrLabel) {
    this.rootView = rootView;
    this.logoQR = logoQR;
    this.qrBack = qrBack;
    this.qrCode = qrCode;
    this.qrFragment = qrFragment;
    this.qrLabel = qrLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. A non-null parent only sets the root's layout params, and attaching is a
    // separate step below.
    View root = inflater.inflate(R.layout.qr_fragment, parent, false);
    // A true value with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run logoQR, qrBack, qrCode, qrLabel, and the first null breaks out. For example,
    // without qrCode the message names qrCode, and qrLabel is never checked.
    missingId: {
      id = R.id.logoQR;
      ImageView logoQR = ViewBindings.findChildViewById(rootView, id);
      if (logoQR == null) {
        break missingId;
      }

      id = R.id.qrBack;
      Button qrBack = ViewBindings.findChildViewById(rootView, id);
      if (qrBack == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      // Taken by casting the root, so it needs no id check but requires the root to be a
      // ConstraintLayout.
      ConstraintLayout qrFragment = (ConstraintLayout) rootView;

      id = R.id.qrLabel;
      TextView qrLabel = ViewBindings.findChildViewById(rootView, id);
      if (qrLabel == null) {
        break missingId;
      }

      return new QrFragmentBinding((ConstraintLayout) rootView, logoQR, qrBack, qrCode, qrFragment,
          qrLabel);
    }
    // Turns the last id assigned, the failed one, into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
