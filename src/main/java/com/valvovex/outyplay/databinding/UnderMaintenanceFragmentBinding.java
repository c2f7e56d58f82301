/*
 * Gives typed access to the logo and title views of the maintenance screen layout. Either inflate
 * overload hands the new root to bind, which fetches the logo and then the title. It returns a
 * binding only if both are present; otherwise it throws, naming the first absent id.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

public final class UnderMaintenanceFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final ConstraintLayout underMaintenanceFragment;

  private UnderMaintenanceFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView logo, @NonNull TextView titleLabel,
      @NonNull ConstraintLayout underMaintenanceFragment) {
    this.rootView = rootView;
    this.logo = logo;
    this.titleLabel = titleLabel;
    this.underMaintenanceFragment = underMaintenanceFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnderMaintenanceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnderMaintenanceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params derived from parent;
    // attaching is then done by hand, so a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.under_maintenance_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnderMaintenanceFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    // If logo is missing, the title is never looked up and id keeps the logo's id for the message.
    missingId: {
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

      // The root is cast, so bind accepts only a ConstraintLayout root, and rootView and
      // underMaintenanceFragment refer to that one object.
      ConstraintLayout underMaintenanceFragment = (ConstraintLayout) rootView;

      return new UnderMaintenanceFragmentBinding((ConstraintLayout) rootView, logo, titleLabel,
          underMaintenanceFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
