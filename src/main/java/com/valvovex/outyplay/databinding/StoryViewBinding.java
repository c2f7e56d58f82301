/*
 * Binds the children of the story_view layout to typed fields, so callers reach each view directly
 * instead of searching the tree again. Either inflate overload builds the view tree and hands it
 * to bind. bind finds every required child by id, casts the root to a ConstraintLayout and passes
 * everything to the private constructor. bind can also wrap a tree that was inflated elsewhere.
 * Once built, an instance only holds references and does no further lookups, so its fields stay
 * tied to the one tree that was passed to bind.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

/**
 * Every field is assigned once in the constructor and is non-null, because bind builds an instance
 * only after every lookup has succeeded.
 */
public final class StoryViewBinding implements ViewBinding {
  /**
   * Holds the same object as storyView, and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bioLabel;

  @NonNull
  public final TextView birthdate;

  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final Guideline centerGuideline1;

  @NonNull
  public final TextView countryLabel;

  @NonNull
  public final TextView countryNumber;

  @NonNull
  public final ConstraintLayout followersContainer;

  @NonNull
  public final TextView followersLabel;

  @NonNull
  public final TextView followersNumber;

  @NonNull
  public final ConstraintLayout followingContainer;

  @NonNull
  public final TextView followingLabel;

  @NonNull
  public final TextView followingNumber;

  @NonNull
  public final ConstraintLayout gamesOrganizedContainer;

  @NonNull
  public final TextView gamesOrganizedLabel;

  @NonNull
  public final TextView gamesOrganizedNumber;

  @NonNull
  public final ConstraintLayout gamesPlayedContainer;

  @NonNull
  public final TextView gamesPlayedLabel;

  @NonNull
  public final TextView gamesPlayedNumber;

  @NonNull
  public final TextView globalLabel;

  @NonNull
  public final TextView globalNumber;

  @NonNull
  public final ImageView loadingImageView;

  /**
   * Typed as a plain View, unlike the two Guideline fields, so bind accepts whatever view class
   * the layout uses under this id.
   */
  @NonNull
  public final View pictureGuideline;

  @NonNull
  public final ConstraintLayout pointContainer;

  @NonNull
  public final TextView pointsLabel;

  @NonNull
  public final TextView pointsNumber;

  @NonNull
  public final ImageView profilePicture;

  @NonNull
  public final ConstraintLayout rankingContainer;

  @NonNull
  public final TextView realName;

  /**
   * Not found by id: bind fills it with the root itself, so it is the same instance that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout storyView;

  @NonNull
  public final TextView username;

  /**
   * Private, so instances come only from bind, which checks every argument first. The parameter
   * order must match the argument order in bind's final call, because most parameters share a type
   * and a swap would still compile.
   */
  private StoryViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bioLabel,
      @NonNull TextView birthdate, @NonNull Guideline centerGuideline,
      @NonNull Guideline centerGuideline1, @NonNull TextView countryLabel,
      @NonNull TextView countryNumber, @NonNull ConstraintLayout followersContainer,
      @NonNull TextView followersLabel, @NonNull TextView followersNumber,
      @NonNull ConstraintLayout followingContainer, @NonNull TextView followingLabel,
      @NonNull TextView followingNumber, @NonNull ConstraintLayout gamesOrganizedContainer,
      @NonNull TextView gamesOrganizedLabel, @NonNull TextView gamesOrganizedNumber,
      @NonNull ConstraintLayout gamesPlayedContainer, @NonNull TextView gamesPlayedLabel,
      @NonNull TextView gamesPlayedNumber, @NonNull TextView globalLabel,
      @NonNull TextView globalNumber, @NonNull ImageView loadingImageView,
      @NonNull View pictureGuideline, @NonNull ConstraintLayout pointContainer,
      @NonNull TextView pointsLabel, @NonNull TextView pointsNumber,
      @NonNull ImageView profilePicture, @NonNull ConstraintLayout rankingContainer,
      @NonNull TextView realName, @NonNull ConstraintLayout storyView, @NonNull TextView username) {
    this.rootView = rootView;
    this.bioLabel = bioLabel;
    this.birthdate = birthdate;
    this.centerGuideline = centerGuideline;
    this.centerGuideline1 = centerGuideline1;
    this.countryLabel = countryLabel;
    this.countryNumber = countryNumber;
    this.followersContainer = followersContainer;
    this.followersLabel = followersLabel;
    this.followersNumber = followersNumber;
    this.followingContainer = followingContainer;
    this.followingLabel = followingLabel;
    this.followingNumber = followingNumber;
    this.gamesOrganizedContainer = gamesOrganizedContainer;
    this.gamesOrganizedLabel = gamesOrganizedLabel;
    this.gamesOrganizedNumber = gamesOrganizedNumber;
    this.gamesPlayedContainer = gamesPlayedContainer;
    this.gamesPlayedLabel = gamesPlayedLabel;
    this.gamesPlayedNumber = gamesPlayedNumber;
    this.globalLabel = globalLabel;
    this.globalNumber = globalNumber;
    this.loadingImageView = loadingImageView;
    this.pictureGuideline = pictureGuideline;
    this.pointContainer = pointContainer;
    this.pointsLabel = pointsLabel;
    this.pointsNumber = pointsNumber;
    this.profilePicture = profilePicture;
    this.rankingContainer = rankingContainer;
    this.realName = realName;
    this.storyView = storyView;
    this.username = username;
  }

  /**
   * Returns the top of the bound tree. When inflating without attaching, the caller adds this view
   * to a window or parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a parent and is attached nowhere; the
   * caller must add getRoot() itself.
   */
  @NonNull
  public static StoryViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent, which bind needs for its root cast. A given parent only supplies layout params;
    // attachment happens separately below.
    View root = inflater.inflate(R.layout.story_view, parent, false);
    // A true attachToParent requires a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so a missing child throws during inflation, not on later
    // use.
    return bind(root);
  }

  /**
   * Looks up children in a fixed order and stops at the first one that is absent, so later views
   * are never checked. For example, if bioLabel is found but birthdate is not, id still holds
   * R.id.birthdate at the break and the exception names birthdate. A view with a matching id but a
   * different class makes the typed assignment throw ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public static StoryViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    // The labeled block lets any failed lookup jump past the return straight to the error path.
    // Only a missing view reaches the code after the block.
    missingId: {
      id = R.id.bioLabel;
      // findChildViewById searches the descendants of rootView for the id and yields null when
      // none matches, which is the case each check below catches.
      TextView bioLabel = ViewBindings.findChildViewById(rootView, id);
      if (bioLabel == null) {
        break missingId;
      }

      id = R.id.birthdate;
      TextView birthdate = ViewBindings.findChildViewById(rootView, id);
      if (birthdate == null) {
        break missingId;
      }

      id = R.id.centerGuideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.centerGuideline1;
      Guideline centerGuideline1 = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline1 == null) {
        break missingId;
      }

      id = R.id.countryLabel;
      TextView countryLabel = ViewBindings.findChildViewById(rootView, id);
      if (countryLabel == null) {
        break missingId;
      }

      id = R.id.countryNumber;
      TextView countryNumber = ViewBindings.findChildViewById(rootView, id);
      if (countryNumber == null) {
        break missingId;
      }

      id = R.id.followersContainer;
      ConstraintLayout followersContainer = ViewBindings.findChildViewById(rootView, id);
      if (followersContainer == null) {
        break missingId;
      }

      id = R.id.followersLabel;
      TextView followersLabel = ViewBindings.findChildViewById(rootView, id);
      if (followersLabel == null) {
        break missingId;
      }

      id = R.id.followersNumber;
      TextView followersNumber = ViewBindings.findChildViewById(rootView, id);
      if (followersNumber == null) {
        break missingId;
      }

      id = R.id.followingContainer;
      ConstraintLayout followingContainer = ViewBindings.findChildViewById(rootView, id);
      if (followingContainer == null) {
        break missingId;
      }

      id = R.id.followingLabel;
      TextView followingLabel = ViewBindings.findChildViewById(rootView, id);
      if (followingLabel == null) {
        break missingId;
      }

      id = R.id.followingNumber;
      TextView followingNumber = ViewBindings.findChildViewById(rootView, id);
      if (followingNumber == null) {
        break missingId;
      }

      id = R.id.gamesOrganizedContainer;
      ConstraintLayout gamesOrganizedContainer = ViewBindings.findChildViewById(rootView, id);
      if (gamesOrganizedContainer == null) {
        break missingId;
      }

      id = R.id.gamesOrganizedLabel;
      TextView gamesOrganizedLabel = ViewBindings.findChildViewById(rootView, id);
      if (gamesOrganizedLabel == null) {
        break missingId;
      }

      id = R.id.gamesOrganizedNumber;
      TextView gamesOrganizedNumber = ViewBindings.findChildViewById(rootView, id);
      if (gamesOrganizedNumber == null) {
        break missingId;
      }

      id = R.id.gamesPlayedContainer;
      ConstraintLayout gamesPlayedContainer = ViewBindings.findChildViewById(rootView, id);
      if (gamesPlayedContainer == null) {
        break missingId;
      }

      id = R.id.gamesPlayedLabel;
      TextView gamesPlayedLabel = ViewBindings.findChildViewById(rootView, id);
      if (gamesPlayedLabel == null) {
        break missingId;
      }

      id = R.id.gamesPlayedNumber;
      TextView gamesPlayedNumber = ViewBindings.findChildViewById(rootView, id);
      if (gamesPlayedNumber == null) {
        break missingId;
      }

      id = R.id.globalLabel;
      TextView globalLabel = ViewBindings.findChildViewById(rootView, id);
      if (globalLabel == null) {
        break missingId;
      }

      id = R.id.globalNumber;
      TextView globalNumber = ViewBindings.findChildViewById(rootView, id);
      if (globalNumber == null) {
        break missingId;
      }

      id = R.id.loadingImageView;
      ImageView loadingImageView = ViewBindings.findChildViewById(rootView, id);
      if (loadingImageView == null) {
        break missingId;
      }

      id = R.id.pictureGuideline;
      // Because the local is a plain View, any view class with this id passes, so only a truly
      // absent id can fail here.
      View pictureGuideline = ViewBindings.findChildViewById(rootView, id);
      if (pictureGuideline == null) {
        break missingId;
      }

      id = R.id.pointContainer;
      ConstraintLayout pointContainer = ViewBindings.findChildViewById(rootView, id);
      if (pointContainer == null) {
        break missingId;
      }

      id = R.id.pointsLabel;
      TextView pointsLabel = ViewBindings.findChildViewById(rootView, id);
      if (pointsLabel == null) {
        break missingId;
      }

      id = R.id.pointsNumber;
      TextView pointsNumber = ViewBindings.findChildViewById(rootView, id);
      if (pointsNumber == null) {
        break missingId;
      }

      id = R.id.profilePicture;
      ImageView profilePicture = ViewBindings.findChildViewById(rootView, id);
      if (profilePicture == null) {
        break missingId;
      }

      id = R.id.rankingContainer;
      ConstraintLayout rankingContainer = ViewBindings.findChildViewById(rootView, id);
      if (rankingContainer == null) {
        break missingId;
      }

      id = R.id.realName;
      TextView realName = ViewBindings.findChildViewById(rootView, id);
      if (realName == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here. id is not updated for this step, so that failure never goes
      // through the missing-view message.
      ConstraintLayout storyView = (ConstraintLayout) rootView;

      // username is checked after the root cast, so with a wrong root type its absence is never
      // reported.
      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // rootView is cast again and passed both as the root and, through storyView, as a field, so
      // both fields refer to one object.
      return new StoryViewBinding((ConstraintLayout) rootView, bioLabel, birthdate, centerGuideline,
          centerGuideline1, countryLabel, countryNumber, followersContainer, followersLabel,
          followersNumber, followingContainer, followingLabel, followingNumber,
          gamesOrganizedContainer, gamesOrganizedLabel, gamesOrganizedNumber, gamesPlayedContainer,
          gamesPlayedLabel, gamesPlayedNumber, globalLabel, globalNumber, loadingImageView,
          pictureGuideline, pointContainer, pointsLabel, pointsNumber, profilePicture,
          rankingContainer, realName, storyView, username);
    }
    // getResourceName turns the numeric id into its package:type/entry name for a readable
    // message. It throws Resources.NotFoundException if those resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException with the resource name appended, so a missing username view yields
    // a message ending in id/username.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
