/*
 * Holds typed references to every view of the past_user_game_cell layout: a CardView root over a
 * ConstraintLayout with labels, icons, a divider and several buttons. inflate builds the tree and
 * passes its root to bind, which resolves nineteen children by id in a fixed order, stopping at
 * the first null. That id becomes the message of a NullPointerException; otherwise the private
 * constructor stores every reference. The root is kept as both rootView and pastUserGameCell.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.valvovex.outyplay.R;

public final class PastUserGameCellBinding implements ViewBinding {
  /**
   * The CardView at the top of the layout; pastUserGameCell refers to the same object.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MaterialDivider bottomLine;

  /**
   * Looked up by id beneath the root, so it is a descendant of the card, not the card itself.
   */
  @NonNull
  public final ConstraintLayout cell;

  @NonNull
  public final ImageView dateIcon;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView formatTitle;

  @NonNull
  public final TextView gameTitle;

  @NonNull
  public final MaterialButton infoBtn;

  @NonNull
  public final MaterialButton leaveBtn;

  @NonNull
  public final TextView locationLabel;

  /**
   * mapBtn, peopleBtn and photosBtn are plain Button fields while the other buttons are
   * MaterialButton; a view under these ids must be assignable to Button, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final Button mapBtn;

  /**
   * Filled from the root view by a cast in bind, not by an id lookup.
   */
  @NonNull
  public final CardView pastUserGameCell;

  @NonNull
  public final Button peopleBtn;

  @NonNull
  public final TextView peopleLabel;

  @NonNull
  public final ImageView photosBadge;

  @NonNull
  public final Button photosBtn;

  @NonNull
  public final TextView photosLabel;

  @NonNull
  public final ImageView privateIcon;

  @NonNull
  public final ImageView sportIcon;

  @NonNull
  public final MaterialButton tournamentBtn;

  @NonNull
  public final TextView unreadPhotosLabel;

  /**
   * Private, so instances exist only once bind has found all nineteen views, keeping every field
   * non-null.
   */
  private PastUserGameCellBinding(@NonNull CardView rootView, @NonNull MaterialDivider bottomLine,
      @NonNull ConstraintLayout cell, @NonNull ImageView dateIcon, @NonNull TextView dateLabel,
      @NonNull TextView formatTitle, @NonNull TextView gameTitle, @NonNull MaterialButton infoBtn,
      @NonNull MaterialButton leaveBtn, @NonNull TextView locationLabel, @NonNull Button mapBtn,
      @NonNull CardView pastUserGameCell, @NonNull Button peopleBtn, @NonNull TextView peopleLabel,
      @NonNull ImageView photosBadge, @NonNull Button photosBtn, @NonNull TextView photosLabel,
      @NonNull ImageView privateIcon, @NonNull ImageView sportIcon,
      @NonNull MaterialButton tournamentBtn, @NonNull TextView unreadPhotosLabel) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.cell = cell;
    this.dateIcon = dateIcon;
    this.dateLabel = dateLabel;
    this.formatTitle = formatTitle;
    this.gameTitle = gameTitle;
    this.infoBtn = infoBtn;
    this.leaveBtn = leaveBtn;
    this.locationLabel = locationLabel;
    this.mapBtn = mapBtn;
    this.pastUserGameCell = pastUserGameCell;
    this.peopleBtn = peopleBtn;
    this.peopleLabel = peopleLabel;
    this.photosBadge = photosBadge;
    this.photosBtn = photosBtn;
    this.photosLabel = photosLabel;
    this.privateIcon = privateIcon;
    this.sportIcon = sportIcon;
    this.tournamentBtn = tournamentBtn;
    this.unreadPhotosLabel = unreadPhotosLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PastUserGameCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the card is inflated without container layout params and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PastUserGameCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so inflate returns the card instead of parent; with attachToParent
    // true, parent must be non-null or addView is called on null.
    View root = inflater.inflate(R.layout.past_user_game_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PastUserGameCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming exactly the view that was
    // absent; lookups after it are skipped.
    missingId: {
      id = R.id.bottomLine;
      MaterialDivider bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.cell;
      ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      id = R.id.dateIcon;
      ImageView dateIcon = ViewBindings.findChildViewById(rootView, id);
      if (dateIcon == null) {
        break missingId;
      }

      id = R.id.dateLabel;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.formatTitle;
      TextView formatTitle = ViewBindings.findChildViewById(rootView, id);
      if (formatTitle == null) {
        break missingId;
      }

      id = R.id.gameTitle;
      TextView gameTitle = ViewBindings.findChildViewById(rootView, id);
      if (gameTitle == null) {
        break missingId;
      }

      id = R.id.infoBtn;
      MaterialButton infoBtn = ViewBindings.findChildViewById(rootView, id);
      if (infoBtn == null) {
        break missingId;
      }

      id = R.id.leaveBtn;
      MaterialButton leaveBtn = ViewBindings.findChildViewById(rootView, id);
      if (leaveBtn == null) {
        break missingId;
      }

      id = R.id.locationLabel;
      TextView locationLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.mapBtn;
      Button mapBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapBtn == null) {
        break missingId;
      }

      // No id is assigned here, so id keeps R.id.mapBtn until the next lookup; a root that is not
      // a CardView throws ClassCastException instead of the missing-view error.
      CardView pastUserGameCell = (CardView) rootView;

      id = R.id.peopleBtn;
      Button peopleBtn = ViewBindings.findChildViewById(rootView, id);
      if (peopleBtn == null) {
        break missingId;
      }

      id = R.id.peopleLabel;
      TextView peopleLabel = ViewBindings.findChildViewById(rootView, id);
      if (peopleLabel == null) {
        break missingId;
      }

      id = R.id.photosBadge;
      ImageView photosBadge = ViewBindings.findChildViewById(rootView, id);
      if (photosBadge == null) {
        break missingId;
      }

      id = R.id.photosBtn;
      Button photosBtn = ViewBindings.findChildViewById(rootView, id);
      if (photosBtn == null) {
        break missingId;
      }

      id = R.id.photosLabel;
      TextView photosLabel = ViewBindings.findChildViewById(rootView, id);
      if (photosLabel == null) {
        break missingId;
      }

      id = R.id.privateIcon;
      ImageView privateIcon = ViewBindings.findChildViewById(rootView, id);
      if (privateIcon == null) {
        break missingId;
      }

      id = R.id.sportIcon;
      ImageView sportIcon = ViewBindings.findChildViewById(rootView, id);
      if (sportIcon == null) {
        break missingId;
      }

      id = R.id.tournamentBtn;
      MaterialButton tournamentBtn = ViewBindings.findChildViewById(rootView, id);
      if (tournamentBtn == null) {
        break missingId;
      }

      id = R.id.unreadPhotosLabel;
      TextView unreadPhotosLabel = ViewBindings.findChildViewById(rootView, id);
      if (unreadPhotosLabel == null) {
        break missingId;
      }

      // rootView and pastUserGameCell receive the same cast root.
      return new PastUserGameCellBinding((CardView) rootView, bottomLine, cell, dateIcon, dateLabel,
          formatTitle, gameTitle, infoBtn, leaveBtn, locationLabel, mapBtn, pastUserGameCell,
          peopleBtn, peopleLabel, photosBadge, photosBtn, photosLabel, privateIcon, sportIcon,
          tournamentBtn, unreadPhotosLabel);
    }
    // Reached only through a break; if the first nine lookups succeed and peopleBtn is absent, id
    // holds R.id.peopleBtn and getResourceName gives its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
