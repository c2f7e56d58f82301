/*
 * Binds the game_options_bs layout, a ConstraintLayout root holding a bottom sheet drag handle and
 * three buttons. The inflate overloads build the layout and pass its root to bind. bind resolves
 * the handle and the buttons by ID and throws a NullPointerException naming the first ID it cannot
 * find. gameoptionsView is the root itself, so it and getRoot() refer to the same
 * ConstraintLayout.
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

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.valvovex.outyplay.R;

public final class GameOptionsBsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  /**
   * Filled from the root cast, not from a lookup, so it can never be reported as missing.
   */
  @NonNull
  public final ConstraintLayout gameoptionsView;

  @NonNull
  public final Button lookingForPeopleBtn;

  @NonNull
  public final Button needPlayersBtn;

  @NonNull
  public final Button organizeGameBtn;

  private GameOptionsBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull ConstraintLayout gameoptionsView,
      @NonNull Button lookingForPeopleBtn, @NonNull Button needPlayersBtn,
      @NonNull Button organizeGameBtn) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.gameoptionsView = gameoptionsView;
    this.lookingForPeopleBtn = lookingForPeopleBtn;
    this.needPlayersBtn = needPlayersBtn;
    this.organizeGameBtn = organizeGameBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameOptionsBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameOptionsBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root. Attaching, if wanted, happens
    // next and needs a non-null parent.
    View root = inflater.inflate(R.layout.game_options_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameOptionsBsBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    // Each failed lookup breaks to the throw below, with id still holding the ID that was just
    // searched.
    missingId: {
      // The handle is found under the resource ID drag_handle, which GamePlayersBsBinding also
      // uses in its own layout.
      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after drag_handle
      // was found, without going through the missing-ID path.
      ConstraintLayout gameoptionsView = (ConstraintLayout) rootView;

      id = R.id.lookingForPeopleBtn;
      Button lookingForPeopleBtn = ViewBindings.findChildViewById(rootView, id);
      if (lookingForPeopleBtn == null) {
        break missingId;
      }

      id = R.id.needPlayersBtn;
      Button needPlayersBtn = ViewBindings.findChildViewById(rootView, id);
      if (needPlayersBtn == null) {
        break missingId;
      }

      id = R.id.organizeGameBtn;
      Button organizeGameBtn = ViewBindings.findChildViewById(rootView, id);
      if (organizeGameBtn == null) {
        break missingId;
      }

      return new GameOptionsBsBinding((ConstraintLayout) rootView, dragHandle, gameoptionsView,
          lookingForPeopleBtn, needPlayersBtn, organizeGameBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
