/*
 * Binds the views of one game card, whose root is a CardView, to typed public fields so other code
 * can fill in titles, date, location, weather, wind, people and stars and wire the buttons. Both
 * inflate overloads hand the new root to bind, which looks up 30 descendants in a fixed order and
 * casts the root for userGameCell. It then passes everything to the private constructor. One
 * absent id aborts the whole bind with an exception naming it, so the layout must contain every
 * view listed here, including both people labels and all five stars.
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
import com.valvovex.outyplay.R;

public final class UserGameCellBinding implements ViewBinding {
  /**
   * The CardView returned by getRoot; the same object is also exposed as userGameCell.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Typed as a plain View, so whatever widget carries this id is accepted without a type check.
   */
  @NonNull
  public final View bottomLine;

  /**
   * An inner ConstraintLayout found beneath the card, not the root itself.
   */
  @NonNull
  public final ConstraintLayout cell;

  @NonNull
  public final ImageView dateIcon;

  @NonNull
  public final TextView dateLabel;

  /**
   * Declared as MaterialButton while infoBtn, mapBtn, peopleBtn and tournamentBtn are plain
   * Button; bind assigns each lookup to its declared type, so a layout widget of another class
   * fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final MaterialButton equipmentBtn;

  @NonNull
  public final TextView formatTitle;

  @NonNull
  public final TextView gameTitle;

  @NonNull
  public final Button infoBtn;

  @NonNull
  public final TextView infoLabel;

  @NonNull
  public final MaterialButton leaveBtn;

  @NonNull
  public final TextView locationLabel;

  @NonNull
  public final Button mapBtn;

  @NonNull
  public final Button peopleBtn;

  @NonNull
  public final TextView peopleLabel;

  /**
   * Required alongside peopleLabel; bind fails if either one is absent from the layout.
   */
  @NonNull
  public final TextView peopleLabelNoSkill;

  @NonNull
  public final ImageView privateIcon;

  @NonNull
  public final MaterialButton settingsBtn;

  @NonNull
  public final MaterialButton shareBtn;

  @NonNull
  public final ImageView sportIcon;

  /**
   * The five star images are separate fields found one by one; code that walks them must list
   * star1 through star5 itself.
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
  public final Button tournamentBtn;

  @NonNull
  public final TextView tournamentLabel;

  /**
   * Same object as rootView, obtained by cast in bind rather than by id lookup.
   */
  @NonNull
  public final CardView userGameCell;

  @NonNull
  public final ImageView weatherIcon;

  @NonNull
  public final TextView weatherLabel;

  @NonNull
  public final ImageView windIcon;

  @NonNull
  public final TextView windLabel;

  /**
   * Takes 32 parameters whose order must match the call in bind; runs of same-typed neighbours
   * such as the five stars or adjacent TextViews would still compile if swapped, silently crossing
   * fields.
   */
  private UserGameCellBinding(@NonNull CardView rootView, @NonNull View bottomLine,
      @NonNull ConstraintLayout cell, @NonNull ImageView dateIcon, @NonNull TextView dateLabel,
      @NonNull MaterialButton equipmentBtn, @NonNull TextView formatTitle,
      @NonNull TextView gameTitle, @NonNull Button infoBtn, @NonNull TextView infoLabel,
      @NonNull MaterialButton leaveBtn, @NonNull TextView locationLabel, @NonNull Button mapBtn,
      @NonNull Button peopleBtn, @NonNull TextView peopleLabel,
      @NonNull TextView peopleLabelNoSkill, @NonNull ImageView privateIcon,
      @NonNull MaterialButton settingsBtn, @NonNull MaterialButton shareBtn,
      @NonNull ImageView sportIcon, @NonNull ImageView star1, @NonNull ImageView star2,
      @NonNull ImageView star3, @NonNull ImageView star4, @NonNull ImageView star5,
      @NonNull Button tournamentBtn, @NonNull TextView tournamentLabel,
      @NonNull CardView userGameCell, @NonNull ImageView weatherIcon,
      @NonNull TextView weatherLabel, @NonNull ImageView windIcon, @NonNull TextView windLabel) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.cell = cell;
    this.dateIcon = dateIcon;
    this.dateLabel = dateLabel;
    this.equipmentBtn = equipmentBtn;
    this.formatTitle = formatTitle;
    this.gameTitle = gameTitle;
    this.infoBtn = infoBtn;
    this.infoLabel = infoLabel;
    this.leaveBtn = leaveBtn;
    this.locationLabel = locationLabel;
    this.mapBtn = mapBtn;
    this.peopleBtn = peopleBtn;
    this.peopleLabel = peopleLabel;
    this.peopleLabelNoSkill = peopleLabelNoSkill;
    this.privateIcon = privateIcon;
    this.settingsBtn = settingsBtn;
    this.shareBtn = shareBtn;
    this.sportIcon = sportIcon;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.tournamentBtn = tournamentBtn;
    this.tournamentLabel = tournamentLabel;
    this.userGameCell = userGameCell;
    this.weatherIcon = weatherIcon;
    this.weatherLabel = weatherLabel;
    this.windIcon = windIcon;
    this.windLabel = windLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Narrows ViewBinding's View return to CardView so callers can use card methods without a
    // cast.
    return rootView;
  }

  @NonNull
  public static UserGameCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserGameCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach false lets the inflater derive the root's layout params
    // from parent; the addView below attaches by hand, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.user_game_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserGameCellBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    // The block exits normally only through the return; each break carries the current id out. For
    // example, a layout lacking star3 finds star1 and star2, breaks at star3, and the thrown
    // message ends with a resource name ending in id/star3.
    missingId: {
      id = R.id.bottomLine;
      // findChildViewById searches the views below rootView and returns null when none has the id.
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.equipmentBtn;
      MaterialButton equipmentBtn = ViewBindings.findChildViewById(rootView, id);
      if (equipmentBtn == null) {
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
      Button infoBtn = ViewBindings.findChildViewById(rootView, id);
      if (infoBtn == null) {
        break missingId;
      }

      id = R.id.infoLabel;
      TextView infoLabel = ViewBindings.findChildViewById(rootView, id);
      if (infoLabel == null) {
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

      id = R.id.settingsBtn;
      MaterialButton settingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsBtn == null) {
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

      id = R.id.tournamentBtn;
      Button tournamentBtn = ViewBindings.findChildViewById(rootView, id);
      if (tournamentBtn == null) {
        break missingId;
      }

      id = R.id.tournamentLabel;
      TextView tournamentLabel = ViewBindings.findChildViewById(rootView, id);
      if (tournamentLabel == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a CardView throws ClassCastException
      // here. That happens only after every earlier lookup succeeded and before the weather and
      // wind views are checked.
      CardView userGameCell = (CardView) rootView;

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

      // Reached only when all 30 lookups succeeded, so every @NonNull field receives a real view;
      // the root is cast again to fill rootView.
      return new UserGameCellBinding((CardView) rootView, bottomLine, cell, dateIcon, dateLabel,
          equipmentBtn, formatTitle, gameTitle, infoBtn, infoLabel, leaveBtn, locationLabel, mapBtn,
          peopleBtn, peopleLabel, peopleLabelNoSkill, privateIcon, settingsBtn, shareBtn, sportIcon,
          star1, star2, star3, star4, star5, tournamentBtn, tournamentLabel, userGameCell,
          weatherIcon, weatherLabel, windIcon, windLabel);
    }
    // getResourceName turns the saved integer id into its full package:type/name string for a
    // readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
