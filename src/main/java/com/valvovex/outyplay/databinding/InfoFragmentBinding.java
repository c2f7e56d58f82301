/*
 * Holds typed references to the views of the info_fragment layout, so callers reach them as fields
 * instead of repeating id lookups. Callers either inflate the layout through one of the inflate
 * methods, which both end in bind, or pass a tree inflated elsewhere straight to bind. bind
 * resolves each id under the root in a fixed order and stops at the first one it cannot find,
 * throwing with that id's resource name. Only when every lookup succeeds does bind build an
 * instance through the private constructor. Every field is final and set once, so the object
 * carries no state beyond these references.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valvovex.outyplay.R;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the inflated tree
 * through getRoot. The constructor is private and bind rejects any null lookup, so an instance
 * never exists with a missing view.
 */
public final class InfoFragmentBinding implements ViewBinding {
  /**
   * The top of the inflated tree, kept private and exposed only through getRoot, which narrows the
   * return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each sport appears twice, as a Button like this one and as a RadioButton whose name adds
   * Button; nothing in this class links the two, so any pairing or exclusive selection is up to
   * the code using these fields.
   */
  @NonNull
  public final Button basketball;

  @NonNull
  public final RadioButton basketballButton;

  @NonNull
  public final Button beachsoccer;

  @NonNull
  public final RadioButton beachsoccerButton;

  @NonNull
  public final Button beachvolley;

  @NonNull
  public final RadioButton beachvolleyButton;

  /**
   * The btnNext fields and skipBtn are the Buttons that belong to no sport; bind checks only that
   * a view with each id exists, not where it sits in the tree.
   */
  @NonNull
  public final Button btnNextLocation;

  @NonNull
  public final Button btnNextPicture;

  @NonNull
  public final Button btnNextSports;

  @NonNull
  public final Button btnNextUsername;

  @NonNull
  public final Button football;

  @NonNull
  public final RadioButton footballButton;

  /**
   * Typed as the Lottie view rather than a plain View, so callers can control the animation
   * directly through this field.
   */
  @NonNull
  public final LottieAnimationView loadingAnimation;

  /**
   * loadingView, locationView, pictureView, sportsView and usernameView are ConstraintLayout
   * containers found under the root; the binding never changes their visibility or contents.
   */
  @NonNull
  public final ConstraintLayout loadingView;

  @NonNull
  public final ConstraintLayout locationView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView logoLocation;

  @NonNull
  public final ImageView logoPicture;

  @NonNull
  public final ImageView logoUsername;

  @NonNull
  public final TextView nameSubtitle;

  @NonNull
  public final Button padel;

  @NonNull
  public final RadioButton padelButton;

  @NonNull
  public final TextView pictureLabel;

  @NonNull
  public final ConstraintLayout pictureView;

  @NonNull
  public final ImageView profilePicture;

  @NonNull
  public final Button skipBtn;

  @NonNull
  public final ConstraintLayout sportsView;

  @NonNull
  public final Button tabletennis;

  @NonNull
  public final RadioButton tabletennisButton;

  @NonNull
  public final Button tennis;

  @NonNull
  public final RadioButton tennisButton;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final TextView titleLocationLabel;

  @NonNull
  public final TextView titlePictureLabel;

  @NonNull
  public final TextView titleUsernameLabel;

  /**
   * username is the text input itself, while usernameContainer is a separate TextInputLayout
   * reference, so text is read from this field and not from the container.
   */
  @NonNull
  public final TextInputEditText username;

  @NonNull
  public final TextInputLayout usernameContainer;

  @NonNull
  public final ConstraintLayout usernameView;

  @NonNull
  public final Button volleyball;

  @NonNull
  public final RadioButton volleyballButton;

  /**
   * Takes one argument per field in alphabetical order of field name, with the root first. Many
   * neighbouring parameters share a type such as Button or RadioButton, so swapping two arguments
   * still compiles but binds the wrong view to a field.
   */
  private InfoFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button basketball,
      @NonNull RadioButton basketballButton, @NonNull Button beachsoccer,
      @NonNull RadioButton beachsoccerButton, @NonNull Button beachvolley,
      @NonNull RadioButton beachvolleyButton, @NonNull Button btnNextLocation,
      @NonNull Button btnNextPicture, @NonNull Button btnNextSports, @NonNull Button btnNextUsername,
      @NonNull Button football, @NonNull RadioButton footballButton,
      @NonNull LottieAnimationView loadingAnimation, @NonNull ConstraintLayout loadingView,
      @NonNull ConstraintLayout locationView, @NonNull ImageView logo,
      @NonNull ImageView logoLocation, @NonNull ImageView logoPicture,
      @NonNull ImageView logoUsername, @NonNull TextView nameSubtitle, @NonNull Button padel,
      @NonNull RadioButton padelButton, @NonNull TextView pictureLabel,
      @NonNull ConstraintLayout pictureView, @NonNull ImageView profilePicture,
      @NonNull Button skipBtn, @NonNull ConstraintLayout sportsView, @NonNull Button tabletennis,
      @NonNull RadioButton tabletennisButton, @NonNull Button tennis,
      @NonNull RadioButton tennisButton, @NonNull TextView titleLabel,
      @NonNull TextView titleLocationLabel, @NonNull TextView titlePictureLabel,
      @NonNull TextView titleUsernameLabel, @NonNull TextInputEditText username,
      @NonNull TextInputLayout usernameContainer, @NonNull ConstraintLayout usernameView,
      @NonNull Button volleyball, @NonNull RadioButton volleyballButton) {
    // Plain reference copies: the views stay part of the inflated tree, and holding this object
    // keeps that whole tree reachable.
    this.rootView = rootView;
    this.basketball = basketball;
    this.basketballButton = basketballButton;
    this.beachsoccer = beachsoccer;
    this.beachsoccerButton = beachsoccerButton;
    this.beachvolley = beachvolley;
    this.beachvolleyButton = beachvolleyButton;
    this.btnNextLocation = btnNextLocation;
    this.btnNextPicture = btnNextPicture;
    this.btnNextSports = btnNextSports;
    this.btnNextUsername = btnNextUsername;
    this.football = football;
    this.footballButton = footballButton;
    this.loadingAnimation = loadingAnimation;
    this.loadingView = loadingView;
    this.locationView = locationView;
    this.logo = logo;
    this.logoLocation = logoLocation;
    this.logoPicture = logoPicture;
    this.logoUsername = logoUsername;
    this.nameSubtitle = nameSubtitle;
    this.padel = padel;
    this.padelButton = padelButton;
    this.pictureLabel = pictureLabel;
    this.pictureView = pictureView;
    this.profilePicture = profilePicture;
    this.skipBtn = skipBtn;
    this.sportsView = sportsView;
    this.tabletennis = tabletennis;
    this.tabletennisButton = tabletennisButton;
    this.tennis = tennis;
    this.tennisButton = tennisButton;
    this.titleLabel = titleLabel;
    this.titleLocationLabel = titleLocationLabel;
    this.titlePictureLabel = titlePictureLabel;
    this.titleUsernameLabel = titleUsernameLabel;
    this.username = username;
    this.usernameContainer = usernameContainer;
    this.usernameView = usernameView;
    this.volleyball = volleyball;
    this.volleyballButton = volleyballButton;
  }

  /**
   * Returns the same ConstraintLayout that bind received, so adding it to a parent or window
   * displays every view the fields point to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater cannot turn the root's layout width and height into
   * LayoutParams during inflation; use the three-argument form when a parent is known.
   */
  @NonNull
  public static InfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToParent false, so the parent only supplies the root's
   * LayoutParams, then adds the view itself when asked. This keeps bind receiving the layout's own
   * root rather than the parent that LayoutInflater returns when it attaches. Passing true
   * requires a non-null parent.
   */
  @NonNull
  public static InfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.info_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws while the root is already added to the
    // parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout that contains every id looked up below. The first absent
   * id aborts with a NullPointerException naming it, while a root of the wrong class fails only at
   * the final cast.
   */
  @NonNull
  public static InfoFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first stores its id in id, so when a null result breaks out of this block, id
    // still names the missing view and the code after the block can report it. Lookups run in
    // alphabetical field order, so only the first missing id is reported: if both footballButton
    // and padel are absent, the message names footballButton and padel is never searched for.
    missingId: {
      id = R.id.basketball;
      // findChildViewById returns null rather than throwing when nothing matches, which lets each
      // step fall through to the shared error path below.
      Button basketball = ViewBindings.findChildViewById(rootView, id);
      if (basketball == null) {
        break missingId;
      }

      id = R.id.basketballButton;
      RadioButton basketballButton = ViewBindings.findChildViewById(rootView, id);
      if (basketballButton == null) {
        break missingId;
      }

      id = R.id.beachsoccer;
      Button beachsoccer = ViewBindings.findChildViewById(rootView, id);
      if (beachsoccer == null) {
        break missingId;
      }

      id = R.id.beachsoccerButton;
      RadioButton beachsoccerButton = ViewBindings.findChildViewById(rootView, id);
      if (beachsoccerButton == null) {
        break missingId;
      }

      id = R.id.beachvolley;
      Button beachvolley = ViewBindings.findChildViewById(rootView, id);
      if (beachvolley == null) {
        break missingId;
      }

      id = R.id.beachvolleyButton;
      RadioButton beachvolleyButton = ViewBindings.findChildViewById(rootView, id);
      if (beachvolleyButton == null) {
        break missingId;
      }

      id = R.id.btnNextLocation;
      Button btnNextLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnNextLocation == null) {
        break missingId;
      }

      id = R.id.btnNextPicture;
      Button btnNextPicture = ViewBindings.findChildViewById(rootView, id);
      if (btnNextPicture == null) {
        break missingId;
      }

      id = R.id.btnNextSports;
      Button btnNextSports = ViewBindings.findChildViewById(rootView, id);
      if (btnNextSports == null) {
        break missingId;
      }

      id = R.id.btnNextUsername;
      Button btnNextUsername = ViewBindings.findChildViewById(rootView, id);
      if (btnNextUsername == null) {
        break missingId;
      }

      id = R.id.football;
      Button football = ViewBindings.findChildViewById(rootView, id);
      if (football == null) {
        break missingId;
      }

      id = R.id.footballButton;
      RadioButton footballButton = ViewBindings.findChildViewById(rootView, id);
      if (footballButton == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      // The declared variable type acts as a cast on the generic result, so a view with this id
      // but of another class throws a ClassCastException here instead of the missing-view error;
      // the same holds for every lookup.
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ConstraintLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.locationView;
      ConstraintLayout locationView = ViewBindings.findChildViewById(rootView, id);
      if (locationView == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.logoLocation;
      ImageView logoLocation = ViewBindings.findChildViewById(rootView, id);
      if (logoLocation == null) {
        break missingId;
      }

      id = R.id.logoPicture;
      ImageView logoPicture = ViewBindings.findChildViewById(rootView, id);
      if (logoPicture == null) {
        break missingId;
      }

      id = R.id.logoUsername;
      ImageView logoUsername = ViewBindings.findChildViewById(rootView, id);
      if (logoUsername == null) {
        break missingId;
      }

      id = R.id.nameSubtitle;
      TextView nameSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (nameSubtitle == null) {
        break missingId;
      }

      id = R.id.padel;
      Button padel = ViewBindings.findChildViewById(rootView, id);
      if (padel == null) {
        break missingId;
      }

      id = R.id.padelButton;
      RadioButton padelButton = ViewBindings.findChildViewById(rootView, id);
      if (padelButton == null) {
        break missingId;
      }

      id = R.id.pictureLabel;
      TextView pictureLabel = ViewBindings.findChildViewById(rootView, id);
      if (pictureLabel == null) {
        break missingId;
      }

      id = R.id.pictureView;
      ConstraintLayout pictureView = ViewBindings.findChildViewById(rootView, id);
      if (pictureView == null) {
        break missingId;
      }

      id = R.id.profilePicture;
      ImageView profilePicture = ViewBindings.findChildViewById(rootView, id);
      if (profilePicture == null) {
        break missingId;
      }

      id = R.id.skipBtn;
      Button skipBtn = ViewBindings.findChildViewById(rootView, id);
      if (skipBtn == null) {
        break missingId;
      }

      id = R.id.sportsView;
      ConstraintLayout sportsView = ViewBindings.findChildViewById(rootView, id);
      if (sportsView == null) {
        break missingId;
      }

      id = R.id.tabletennis;
      Button tabletennis = ViewBindings.findChildViewById(rootView, id);
      if (tabletennis == null) {
        break missingId;
      }

      id = R.id.tabletennisButton;
      RadioButton tabletennisButton = ViewBindings.findChildViewById(rootView, id);
      if (tabletennisButton == null) {
        break missingId;
      }

      id = R.id.tennis;
      Button tennis = ViewBindings.findChildViewById(rootView, id);
      if (tennis == null) {
        break missingId;
      }

      id = R.id.tennisButton;
      RadioButton tennisButton = ViewBindings.findChildViewById(rootView, id);
      if (tennisButton == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.titleLocationLabel;
      TextView titleLocationLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLocationLabel == null) {
        break missingId;
      }

      id = R.id.titlePictureLabel;
      TextView titlePictureLabel = ViewBindings.findChildViewById(rootView, id);
      if (titlePictureLabel == null) {
        break missingId;
      }

      id = R.id.titleUsernameLabel;
      TextView titleUsernameLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleUsernameLabel == null) {
        break missingId;
      }

      id = R.id.username;
      TextInputEditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.usernameContainer;
      TextInputLayout usernameContainer = ViewBindings.findChildViewById(rootView, id);
      if (usernameContainer == null) {
        break missingId;
      }

      id = R.id.usernameView;
      ConstraintLayout usernameView = ViewBindings.findChildViewById(rootView, id);
      if (usernameView == null) {
        break missingId;
      }

      id = R.id.volleyball;
      Button volleyball = ViewBindings.findChildViewById(rootView, id);
      if (volleyball == null) {
        break missingId;
      }

      id = R.id.volleyballButton;
      RadioButton volleyballButton = ViewBindings.findChildViewById(rootView, id);
      if (volleyballButton == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The root is cast here, after every child was
      // found, so a root that is not a ConstraintLayout surfaces as a ClassCastException only at
      // this point.
      return new InfoFragmentBinding((ConstraintLayout) rootView, basketball, basketballButton,
          beachsoccer, beachsoccerButton, beachvolley, beachvolleyButton, btnNextLocation,
          btnNextPicture, btnNextSports, btnNextUsername, football, footballButton,
          loadingAnimation, loadingView, locationView, logo, logoLocation, logoPicture, logoUsername,
          nameSubtitle, padel, padelButton, pictureLabel, pictureView, profilePicture, skipBtn,
          sportsView, tabletennis, tabletennisButton, tennis, tennisButton, titleLabel,
          titleLocationLabel, titlePictureLabel, titleUsernameLabel, username, usernameContainer,
          usernameView, volleyball, volleyballButton);
    }
    // getResourceName turns the numeric id back into its full package:id/entry name, so the
    // message identifies the view by name; a missing titleLabel gives a message ending in
    // id/titleLabel.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned, since the exception leaves this method before any instance
    // exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
