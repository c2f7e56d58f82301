/*
 * Binds the pending-notifications screen layout to typed view references. Inflate loads
 * R.layout.pending_notifications_fragment and hands its root to bind. Bind looks up each required
 * child by id and either builds a holder of final fields or throws, naming the first id it could
 * not find. Callers read the public fields and use getRoot as the view to show. Instances come
 * only from bind, because the constructor is private.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.valvovex.outyplay.R;

@SuppressWarnings("unused")
public final class PendingNotificationsFragmentBinding implements ViewBinding {
  /**
   * The same object as pendingNotificationsFragment, since both are cast from the one root passed
   * to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final TextView emptyNotificationLabel;

  @NonNull
  public final Button notificationsBtn;

  /**
   * This is the root layout itself, not a child, so bind gets it by casting instead of by lookup,
   * and it can never be the missing view.
   */
  @NonNull
  public final ConstraintLayout pendingNotificationsFragment;

  @NonNull
  public final RecyclerView recyclerViewNotification;

  @NonNull
  public final TextView titleLabel;

  /**
   * Private, so bind is the only caller, and every argument has already passed its null check
   * there.
   */
  private PendingNotificationsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBack, @NonNull MaterialDivider divider,
      @NonNull TextView emptyNotificationLabel, @NonNull Button notificationsBtn,
      @NonNull ConstraintLayout pendingNotificationsFragment,
      @NonNull RecyclerView recyclerViewNotification, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.divider = divider;
    this.emptyNotificationLabel = emptyNotificationLabel;
    this.notificationsBtn = notificationsBtn;
    this.pendingNotificationsFragment = pendingNotificationsFragment;
    this.recyclerViewNotification = recyclerViewNotification;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PendingNotificationsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PendingNotificationsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached. The parent is passed only so the root's layout params are resolved
    // against it, and attaching happens below, before bind runs.
    View root = inflater.inflate(R.layout.pending_notifications_fragment, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PendingNotificationsFragmentBinding bind(@NonNull View rootView) {
    // Assigned before every lookup so that, after a break, it holds exactly the id that was not
    // found.
    int id;
    // Any failed lookup breaks out of this block to the exception below, so reaching the return
    // means all six children were found. Lookups run in field order: if both divider and
    // titleLabel were absent, the message names divider.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.emptyNotificationLabel;
      TextView emptyNotificationLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyNotificationLabel == null) {
        break missingId;
      }

      id = R.id.notificationsBtn;
      Button notificationsBtn = ViewBindings.findChildViewById(rootView, id);
      if (notificationsBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, and no id is checked for
      // it.
      ConstraintLayout pendingNotificationsFragment = (ConstraintLayout) rootView;

      // The resource id uses underscores, so a failure here reports recycler_view_notification,
      // not the field name.
      id = R.id.recycler_view_notification;
      RecyclerView recyclerViewNotification = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewNotification == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new PendingNotificationsFragmentBinding((ConstraintLayout) rootView, btnBack, divider,
          emptyNotificationLabel, notificationsBtn, pendingNotificationsFragment,
          recyclerViewNotification, titleLabel);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
