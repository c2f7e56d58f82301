/*
 * Binds the game_place_cell layout, whose CardView root holds a ConstraintLayout named cell and
 * two text labels. Inflating passes the root to bind, which looks up cell, nameLabel and
 * subtitleLabel in that order and throws a NullPointerException naming the first missing ID.
 * gamePlaceCell is the root itself, so it matches getRoot().
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

public final class GamePlaceCellBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cell;

  @NonNull
  public final CardView gamePlaceCell;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView subtitleLabel;

  /**
   * Private, so every instance comes from bind with all four views checked non-null.
   */
  private GamePlaceCellBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull CardView gamePlaceCell, @NonNull TextView nameLabel,
      @NonNull TextView subtitleLabel) {
    this.rootView = rootView;
    this.cell = cell;
    this.gamePlaceCell = gamePlaceCell;
    this.nameLabel = nameLabel;
    this.subtitleLabel = subtitleLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GamePlaceCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GamePlaceCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields the layout root with layout params made from
    // parent. Attaching, if asked, needs a non-null parent.
    View root = inflater.inflate(R.layout.game_place_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GamePlaceCellBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.cell;
      ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      // Cast rather than looked up: a root that is not a CardView throws ClassCastException here
      // instead of reaching the missing-ID message.
      CardView gamePlaceCell = (CardView) rootView;

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.subtitleLabel;
      TextView subtitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLabel == null) {
        break missingId;
      }

      return new GamePlaceCellBinding((CardView) rootView, cell, gamePlaceCell, nameLabel,
          subtitleLabel);
    }
    // If nameLabel is absent, id is R.id.nameLabel at this point and subtitleLabel is never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
