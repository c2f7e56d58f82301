/*
 * Binds the team_cell layout, whose root is a CardView, to typed fields for a team label, a player
 * name and picture, an edit button, a remove button and two inner containers. inflate builds the
 * tree and passes it to bind. bind checks each child in turn and fails on the first one missing,
 * naming it in the exception. teamCell and rootView both hold the root card.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.valvovex.outyplay.R;

public final class TeamCellBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cell;

  /**
   * Typed as a plain View, so whatever view class the layout uses under this id is accepted.
   */
  @NonNull
  public final View containerView;

  @NonNull
  public final MaterialButton editTeamBtn;

  @NonNull
  public final ImageView picturePlayer;

  @NonNull
  public final TextView playerName;

  @NonNull
  public final MaterialButton removeBtn;

  /**
   * Holds the root card itself, the same object that getRoot returns.
   */
  @NonNull
  public final CardView teamCell;

  @NonNull
  public final TextView teamLabel;

  private TeamCellBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull View containerView, @NonNull MaterialButton editTeamBtn,
      @NonNull ImageView picturePlayer, @NonNull TextView playerName,
      @NonNull MaterialButton removeBtn, @NonNull CardView teamCell, @NonNull TextView teamLabel) {
    this.rootView = rootView;
    this.cell = cell;
    this.containerView = containerView;
    this.editTeamBtn = editTeamBtn;
    this.picturePlayer = picturePlayer;
    this.playerName = playerName;
    this.removeBtn = removeBtn;
    this.teamCell = teamCell;
    this.teamLabel = teamLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TeamCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeamCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes inflate return the card itself, which bind needs for its CardView
    // cast. A true attachToParent below requires a non-null parent.
    View root = inflater.inflate(R.layout.team_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks cell, containerView, editTeamBtn, picturePlayer, playerName and removeBtn, casts the
   * root, then checks teamLabel. For example, if editTeamBtn is missing, id holds R.id.editTeamBtn
   * at the break, and the three views after it are never looked up.
   */
  @NonNull
  public static TeamCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.cell;
      ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      id = R.id.containerView;
      View containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.editTeamBtn;
      MaterialButton editTeamBtn = ViewBindings.findChildViewById(rootView, id);
      if (editTeamBtn == null) {
        break missingId;
      }

      id = R.id.picturePlayer;
      ImageView picturePlayer = ViewBindings.findChildViewById(rootView, id);
      if (picturePlayer == null) {
        break missingId;
      }

      id = R.id.playerName;
      TextView playerName = ViewBindings.findChildViewById(rootView, id);
      if (playerName == null) {
        break missingId;
      }

      id = R.id.removeBtn;
      MaterialButton removeBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeBtn == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here, before teamLabel is checked
      // and outside the missing-view message.
      CardView teamCell = (CardView) rootView;

      id = R.id.teamLabel;
      TextView teamLabel = ViewBindings.findChildViewById(rootView, id);
      if (teamLabel == null) {
        break missingId;
      }

      return new TeamCellBinding((CardView) rootView, cell, containerView, editTeamBtn,
          picturePlayer, playerName, removeBtn, teamCell, teamLabel);
    }
    // Converts the failing id to its resource name so the thrown message identifies which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
