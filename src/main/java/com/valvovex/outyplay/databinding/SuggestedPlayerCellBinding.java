/*
 * Binds the suggested_player_cell layout, whose root is a CardView, to typed fields for a name, a
 * subtitle, a picture, three sport icons and two inner ConstraintLayouts. inflate builds the tree
 * and delegates to bind. bind looks up each child by id, stops at the first one absent and reports
 * it by resource name. suggestedPlayerCell and rootView both hold the root card.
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

import com.valvovex.outyplay.R;

public final class SuggestedPlayerCellBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cell;

  @NonNull
  public final TextView participantName;

  @NonNull
  public final ImageView pictureParticipant;

  @NonNull
  public final ConstraintLayout separatorLine;

  @NonNull
  public final ImageView sportIcon1;

  @NonNull
  public final ImageView sportIcon2;

  @NonNull
  public final ImageView sportIcon3;

  @NonNull
  public final TextView subtitleLabel;

  /**
   * Filled with the root card itself rather than by a child lookup, so it is the same instance
   * that getRoot returns.
   */
  @NonNull
  public final CardView suggestedPlayerCell;

  private SuggestedPlayerCellBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull TextView participantName, @NonNull ImageView pictureParticipant,
      @NonNull ConstraintLayout separatorLine, @NonNull ImageView sportIcon1,
      @NonNull ImageView sportIcon2, @NonNull ImageView sportIcon3, @NonNull TextView subtitleLabel,
      @NonNull CardView suggestedPlayerCell) {
    this.rootView = rootView;
    this.cell = cell;
    this.participantName = participantName;
    this.pictureParticipant = pictureParticipant;
    this.separatorLine = separatorLine;
    this.sportIcon1 = sportIcon1;
    this.sportIcon2 = sportIcon2;
    this.sportIcon3 = sportIcon3;
    this.subtitleLabel = subtitleLabel;
    this.suggestedPlayerCell = suggestedPlayerCell;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestedPlayerCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestedPlayerCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the card itself, which bind needs because it
    // casts the root to CardView. A parent only provides layout params here.
    View root = inflater.inflate(R.layout.suggested_player_cell, parent, false);
    // A true attachToParent requires a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is cell, participantName, pictureParticipant, separatorLine, the three sport
   * icons, then subtitleLabel. If sportIcon2 is absent, id holds R.id.sportIcon2 at the break, the
   * message names it, and sportIcon3 and subtitleLabel are not checked.
   */
  @NonNull
  public static SuggestedPlayerCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.cell;
      ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      id = R.id.participantName;
      TextView participantName = ViewBindings.findChildViewById(rootView, id);
      if (participantName == null) {
        break missingId;
      }

      id = R.id.pictureParticipant;
      ImageView pictureParticipant = ViewBindings.findChildViewById(rootView, id);
      if (pictureParticipant == null) {
        break missingId;
      }

      id = R.id.separatorLine;
      ConstraintLayout separatorLine = ViewBindings.findChildViewById(rootView, id);
      if (separatorLine == null) {
        break missingId;
      }

      id = R.id.sportIcon1;
      ImageView sportIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (sportIcon1 == null) {
        break missingId;
      }

      id = R.id.sportIcon2;
      ImageView sportIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (sportIcon2 == null) {
        break missingId;
      }

      id = R.id.sportIcon3;
      ImageView sportIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (sportIcon3 == null) {
        break missingId;
      }

      id = R.id.subtitleLabel;
      TextView subtitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLabel == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here instead of the missing-view
      // error, since id is not set for this step.
      CardView suggestedPlayerCell = (CardView) rootView;

      return new SuggestedPlayerCellBinding((CardView) rootView, cell, participantName,
          pictureParticipant, separatorLine, sportIcon1, sportIcon2, sportIcon3, subtitleLabel,
          suggestedPlayerCell);
    }
    // Resolves the id that failed into its resource name, so the message names the layout entry
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
