/*
 * Holds typed references to the views of the notifications_fragment layout, resolved once from the
 * inflated tree. inflate builds the tree and hands its root to bind, which checks each id in turn
 * and throws a NullPointerException naming the first one absent. The root must be a
 * ConstraintLayout and is exposed through both getRoot and notificationsFragment.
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

public final class NotificationsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Button notificationsBtn;

  /**
   * Not looked up by id; bind stores the root view here, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout notificationsFragment;

  @NonNull
  public final TextView titleLabel;

  /**
   * Private, so instances come only from bind once every lookup has returned a view.
   */
  private NotificationsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBack, @NonNull ImageView logo, @NonNull Button notificationsBtn,
      @NonNull ConstraintLayout notificationsFragment, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.logo = logo;
    this.notificationsBtn = notificationsBtn;
    this.notificationsFragment = notificationsFragment;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so inflate returns the layout root rather than parent; a true
    // attachToParent with a null parent reaches addView on null.
    View root = inflater.inflate(R.layout.notifications_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // Four lookups run in this block; a missing logo, for example, breaks out with id at
    // R.id.logo, and notificationsBtn and titleLabel are never searched.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.notificationsBtn;
      Button notificationsBtn = ViewBindings.findChildViewById(rootView, id);
      if (notificationsBtn == null) {
        break missingId;
      }

      // A cast, not a lookup, so id is unchanged; a root of another type throws ClassCastException
      // rather than the missing-view error.
      ConstraintLayout notificationsFragment = (ConstraintLayout) rootView;

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new NotificationsFragmentBinding((ConstraintLayout) rootView, btnBack, logo,
          notificationsBtn, notificationsFragment, titleLabel);
    }
    // Reached only through a break, so id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
