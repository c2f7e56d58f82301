/*
 * Binds the views of the game_settings_bs layout to typed fields. inflate builds the view tree and
 * passes it to bind, which finds each required child by ID and hands the results to the private
 * constructor; bind can also be called on a tree that was inflated elsewhere. Every field is set
 * once and never changes, and a missing child stops binding with an exception naming its ID.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.valvovex.outyplay.R;

public final class GameSettingsBsBinding implements ViewBinding {
  /**
   * Holds the same object as gameSettingsView, because bind passes the root for both arguments.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialSwitch bookedSwitch;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final MaterialSwitch equipmentSwitch;

  @NonNull
  public final ConstraintLayout gameSettingsView;

  @NonNull
  public final MaterialSwitch privateSwitch;

  private GameSettingsBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialSwitch bookedSwitch, @NonNull BottomSheetDragHandleView dragHandle,
      @NonNull MaterialSwitch equipmentSwitch, @NonNull ConstraintLayout gameSettingsView,
      @NonNull MaterialSwitch privateSwitch) {
    this.rootView = rootView;
    this.bookedSwitch = bookedSwitch;
    this.dragHandle = dragHandle;
    this.equipmentSwitch = equipmentSwitch;
    this.gameSettingsView = gameSettingsView;
    this.privateSwitch = privateSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameSettingsBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameSettingsBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater from returning the parent instead of the layout's top
    // view, so bind always receives the inflated root. The parent still supplies layout params.
    // attachToParent true needs a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.game_settings_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameSettingsBsBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID into id before searching, so a break leaves id naming the first view
    // not found. For example, with bookedSwitch found but drag_handle absent, the exception names
    // drag_handle and the later IDs are never checked.
    missingId: {
      id = R.id.bookedSwitch;
      MaterialSwitch bookedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bookedSwitch == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.equipmentSwitch;
      MaterialSwitch equipmentSwitch = ViewBindings.findChildViewById(rootView, id);
      if (equipmentSwitch == null) {
        break missingId;
      }

      // The root itself is this view, so no search is made. A root that is not a ConstraintLayout
      // throws ClassCastException here, before privateSwitch is checked.
      ConstraintLayout gameSettingsView = (ConstraintLayout) rootView;

      id = R.id.privateSwitch;
      MaterialSwitch privateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (privateSwitch == null) {
        break missingId;
      }

      return new GameSettingsBsBinding((ConstraintLayout) rootView, bookedSwitch, dragHandle,
          equipmentSwitch, gameSettingsView, privateSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
