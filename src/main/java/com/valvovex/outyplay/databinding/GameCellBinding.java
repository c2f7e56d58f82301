/*
 * Gives typed access to the views of the game_cell layout, whose root is a CardView. Either
 * inflate overload builds the layout and hands its root to bind. bind looks up each required child
 * by ID in field order, then either builds the binding or throws naming the first ID it could not
 * find. The constructor is private, so every instance comes from bind; every public field
 * therefore holds a non-null view, and gameCell is the same object getRoot returns. An instance
 * keeps only references, and callers read and change the views through the fields.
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

public final class GameCellBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; bind assigns it the same object as
   * gameCell.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MaterialDivider bottomLine;

  @NonNull
  public final ConstraintLayout cell;

  @NonNull
  public final ImageView dateIcon;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView formatTitle;

  /**
   * Not a child lookup: bind fills this with the root view itself, so it is always identical to
   * getRoot().
   */
  @NonNull
  public final CardView gameCell;

  @NonNull
  public final TextView gameTitle;

  @NonNull
  public final MaterialButton hideBtn;

  @NonNull
  public final MaterialButton infoBtn;

  @NonNull
  public final Button joinBtn;

  @NonNull
  public final TextView joinLabel;

  @NonNull
  public final TextView locationLabel;

  @NonNull
  public final Button mapBtn;

  @NonNull
  public final Button peopleBtn;

  @NonNull
  public final TextView peopleLabel;

  @NonNull
  public final TextView peopleLabelNoSkill;

  @NonNull
  public final ImageView privateIcon;

  @NonNull
  public final MaterialButton shareBtn;

  @NonNull
  public final ImageView sportIcon;

  /**
   * star1 to star5 are five separate required ImageViews, and bind fails if any one of them is
   * absent.
   */
  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  @NonNull
  public final ImageView weatherIcon;

  @NonNull
  public final TextView weatherLabel;

  @NonNull
  public final ImageView windIcon;

  @NonNull
  public final TextView windLabel;

  private GameCellBinding(@NonNull CardView rootView, @NonNull MaterialDivider bottomLine,
      @NonNull ConstraintLayout cell, @NonNull ImageView dateIcon, @NonNull TextView dateLabel,
      @NonNull TextView formatTitle, @NonNull CardView gameCell, @NonNull TextView gameTitle,
      @NonNull MaterialButton hideBtn, @NonNull MaterialButton infoBtn, @NonNull Button joinBtn,
      @NonNull TextView joinLabel, @NonNull TextView locationLabel, @NonNull Button mapBtn,
      @NonNull Button peopleBtn, @NonNull TextView peopleLabel, @NonNull TextView peopleLabelNoSkill,
      @NonNull ImageView privateIcon, @NonNull MaterialButton shareBtn,
      @NonNull ImageView sportIcon, @NonNull ImageView star1, @NonNull ImageView star2,
      @NonNull ImageView star3, @NonNull ImageView star4, @NonNull ImageView star5,
      @NonNull ImageView weatherIcon, @NonNull TextView weatherLabel, @NonNull ImageView windIcon,
      @NonNull TextView windLabel) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.cell = cell;
    this.dateIcon = dateIcon;
    this.dateLabel = dateLabel;
    this.formatTitle = formatTitle;
    this.gameCell = gameCell;
    this.gameTitle = gameTitle;
    this.hideBtn = hideBtn;
    this.infoBtn = infoBtn;
    this.joinBtn = joinBtn;
    this.joinLabel = joinLabel;
    this.locationLabel = locationLabel;
    this.mapBtn = mapBtn;
    this.peopleBtn = peopleBtn;
    this.peopleLabel = peopleLabel;
    this.peopleLabelNoSkill = peopleLabelNoSkill;
    this.privateIcon = privateIcon;
    this.shareBtn = shareBtn;
    this.sportIcon = sportIcon;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.weatherIcon = weatherIcon;
    this.weatherLabel = weatherLabel;
    this.windIcon = windIcon;
    this.windLabel = windLabel;
  }

  /**
   * Returns the CardView root, narrowing the ViewBinding return type so callers need no cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing, so the layout_ attributes on the root of
   * game_cell are not turned into layout params.
   */
  @NonNull
  public static GameCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent lets the inflater read the root's layout_ attributes against that container. A
   * true attachToParent therefore needs a non-null parent, because attaching is done by hand
   * below.
   */
  @NonNull
  public static GameCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root rather than the
    // parent, and bind needs that root.
    View root = inflater.inflate(R.layout.game_cell, parent, false);
    if (attachToParent) {
      // Adds the root after parent's existing children, using the layout params made during
      // inflation.
      parent.addView(root);
    }
    // Lookups run on the fresh root, so a layout that lacks an ID fails here, before any binding
    // is returned.
    return bind(root);
  }

  /**
   * Works on any view already built from game_cell. rootView must be a CardView, or the casts
   * below throw ClassCastException. When a child is missing, the NullPointerException message
   * carries that ID's resource name.
   */
  @NonNull
  public static GameCellBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    // Labeled block: each failed lookup breaks out to the code after it, and id, set before every
    // lookup, still names the view that was not found. For example, if star1 and star2 resolve but
    // star3 does not, id equals R.id.star3 when control leaves the block, and no later lookup
    // runs.
    missingId: {
      id = R.id.bottomLine;
      // findChildViewById returns the view typed as the assignment target, or null when nothing
      // with that ID is found.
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

      // The root doubles as gameCell, so no lookup or id update happens here; this cast runs only
      // after the five lookups above have succeeded.
      CardView gameCell = (CardView) rootView;

      id = R.id.gameTitle;
      TextView gameTitle = ViewBindings.findChildViewById(rootView, id);
      if (gameTitle == null) {
        break missingId;
      }

      id = R.id.hideBtn;
      MaterialButton hideBtn = ViewBindings.findChildViewById(rootView, id);
      if (hideBtn == null) {
        break missingId;
      }

      id = R.id.infoBtn;
      MaterialButton infoBtn = ViewBindings.findChildViewById(rootView, id);
      if (infoBtn == null) {
        break missingId;
      }

      id = R.id.joinBtn;
      Button joinBtn = ViewBindings.findChildViewById(rootView, id);
      if (joinBtn == null) {
        break missingId;
      }

      id = R.id.joinLabel;
      TextView joinLabel = ViewBindings.findChildViewById(rootView, id);
      if (joinLabel == null) {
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

      id = R.id.peopleLabelNoSkill;
      TextView peopleLabelNoSkill = ViewBindings.findChildViewById(rootView, id);
      if (peopleLabelNoSkill == null) {
        break missingId;
      }

      id = R.id.privateIcon;
      ImageView privateIcon = ViewBindings.findChildViewById(rootView, id);
      if (privateIcon == null) {
        break missingId;
      }

      id = R.id.shareBtn;
      MaterialButton shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.sportIcon;
      ImageView sportIcon = ViewBindings.findChildViewById(rootView, id);
      if (sportIcon == null) {
        break missingId;
      }

      id = R.id.star1;
      ImageView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star4;
      ImageView star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star5;
      ImageView star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      id = R.id.weatherIcon;
      ImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (weatherIcon == null) {
        break missingId;
      }

      id = R.id.weatherLabel;
      TextView weatherLabel = ViewBindings.findChildViewById(rootView, id);
      if (weatherLabel == null) {
        break missingId;
      }

      id = R.id.windIcon;
      ImageView windIcon = ViewBindings.findChildViewById(rootView, id);
      if (windIcon == null) {
        break missingId;
      }

      id = R.id.windLabel;
      TextView windLabel = ViewBindings.findChildViewById(rootView, id);
      if (windLabel == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; the root is cast again for the
      // rootView field.
      return new GameCellBinding((CardView) rootView, bottomLine, cell, dateIcon, dateLabel,
          formatTitle, gameCell, gameTitle, hideBtn, infoBtn, joinBtn, joinLabel, locationLabel,
          mapBtn, peopleBtn, peopleLabel, peopleLabelNoSkill, privateIcon, shareBtn,
          sportIcon, star1, star2, star3, star4, star5, weatherIcon, weatherLabel, windIcon,
          windLabel);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message; this
    // runs only after a break, with id holding the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null is what keeps the @NonNull return of bind true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
