/*
 * Holds typed references to every view of the notifications_bs layout so callers can reach the
 * switches, drag handle and label without repeated id lookups. inflate builds the view tree and
 * passes its root to bind, which resolves each child by id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. The root must be a ConstraintLayout; it
 * is stored both as rootView and as settingsView.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.valvovex.outyplay.R;

public final class NotificationsBsBinding implements ViewBinding {
  /**
   * Same object as settingsView; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialSwitch confirmedGame;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final MaterialSwitch gameChats;

  @NonNull
  public final MaterialSwitch newFollower;

  @NonNull
  public final MaterialSwitch newGame;

  @NonNull
  public final TextView notificationsLabel;

  @NonNull
  public final ConstraintLayout settingsView;

  @NonNull
  public final MaterialSwitch upcoming;

  /**
   * Private, so an instance exists only after bind has found every view, which is what keeps all
   * fields non-null.
   */
  private NotificationsBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialSwitch confirmedGame, @NonNull BottomSheetDragHandleView dragHandle,
      @NonNull MaterialSwitch gameChats, @NonNull MaterialSwitch newFollower,
      @NonNull MaterialSwitch newGame, @NonNull TextView notificationsLabel,
      @NonNull ConstraintLayout settingsView, @NonNull MaterialSwitch upcoming) {
    this.rootView = rootView;
    this.confirmedGame = confirmedGame;
    this.dragHandle = dragHandle;
    this.gameChats = gameChats;
    this.newFollower = newFollower;
    this.newGame = newGame;
    this.notificationsLabel = notificationsLabel;
    this.settingsView = settingsView;
    this.upcoming = upcoming;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsBsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because LayoutInflater would otherwise return the parent instead
    // of the layout root; the parent still supplies layout params. When attachToParent is true,
    // parent must be non-null or addView is called on null.
    View root = inflater.inflate(R.layout.notifications_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsBsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // Any failed lookup leaves this block with one break into the shared error path; the return
    // inside is reached only when all seven lookups succeed.
    missingId: {
      id = R.id.confirmedGame;
      MaterialSwitch confirmedGame = ViewBindings.findChildViewById(rootView, id);
      if (confirmedGame == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.gameChats;
      MaterialSwitch gameChats = ViewBindings.findChildViewById(rootView, id);
      if (gameChats == null) {
        break missingId;
      }

      id = R.id.newFollower;
      MaterialSwitch newFollower = ViewBindings.findChildViewById(rootView, id);
      if (newFollower == null) {
        break missingId;
      }

      id = R.id.newGame;
      MaterialSwitch newGame = ViewBindings.findChildViewById(rootView, id);
      if (newGame == null) {
        break missingId;
      }

      id = R.id.notificationsLabel;
      TextView notificationsLabel = ViewBindings.findChildViewById(rootView, id);
      if (notificationsLabel == null) {
        break missingId;
      }

      // The root itself is the settings view, so there is no lookup and id keeps its previous
      // value; a root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout settingsView = (ConstraintLayout) rootView;

      id = R.id.upcoming;
      MaterialSwitch upcoming = ViewBindings.findChildViewById(rootView, id);
      if (upcoming == null) {
        break missingId;
      }

      return new NotificationsBsBinding((ConstraintLayout) rootView, confirmedGame, dragHandle,
          gameChats, newFollower, newGame, notificationsLabel, settingsView, upcoming);
    }
    // If confirmedGame and dragHandle are found but gameChats is not, id still holds
    // R.id.gameChats, so the message names that entry and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
