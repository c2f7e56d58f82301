/*
 * Gives typed access to every view in the person profile screen, so callers use fields instead of
 * repeated id lookups. Either inflate overload builds the view tree from
 * R.layout.person_profile_fragment and passes its root to bind. bind finds each child by id in a
 * fixed order and hands them all to the private constructor, which stores them in final fields. If
 * any lookup fails, bind stops and throws a NullPointerException naming that id, so an instance
 * exists only when every field holds a view. The root must be a ConstraintLayout, because bind
 * casts it for both rootView and personProfileFragment, and getRoot returns it for display.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

/**
 * Implements the ViewBinding contract, whose only demand is getRoot. Each public field is named
 * exactly as its R.id constant, so capitalisation follows the layout ids (beachsoccer but
 * beachSoccerContainer, tabletennis but tableTennisContainer). Renaming an id in the layout
 * renames the field here and breaks callers that use the old name.
 */
public final class PersonProfileFragmentBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot. It holds the same object as
   * personProfileFragment, because bind passes the cast root to both constructor parameters.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each sport has the same group of views: one Button named after the sport, five RadioButtons
   * named Circle1 to Circle5, and one ConstraintLayout container. This class only holds
   * references. It attaches no click listeners and sets no text or checked state, so all behaviour
   * must be wired by whoever owns the binding.
   */
  @NonNull
  public final Button basketball;

  /**
   * The five RadioButtons of each sport are stored as separate fields. Nothing here joins them
   * into a group or keeps exactly one checked, so any rule among them comes from the layout or the
   * caller.
   */
  @NonNull
  public final RadioButton basketballCircle1;

  @NonNull
  public final RadioButton basketballCircle2;

  @NonNull
  public final RadioButton basketballCircle3;

  @NonNull
  public final RadioButton basketballCircle4;

  @NonNull
  public final RadioButton basketballCircle5;

  /**
   * Holds the basketball Button and its five RadioButtons as laid out in the XML; the
   * ConstraintLayout type is what bind casts the found view to.
   */
  @NonNull
  public final ConstraintLayout basketballContainer;

  /**
   * Note the capital S, unlike the beachsoccer Button and the beachsoccerCircle fields; the
   * mismatch comes straight from the layout ids.
   */
  @NonNull
  public final ConstraintLayout beachSoccerContainer;

  /**
   * Spelled beachVolley with a capital V, while the matching Button field is beachvolley; code
   * that picks fields by building names must account for both spellings.
   */
  @NonNull
  public final RadioButton beachVolleyCircle1;

  @NonNull
  public final RadioButton beachVolleyCircle2;

  @NonNull
  public final RadioButton beachVolleyCircle3;

  @NonNull
  public final RadioButton beachVolleyCircle4;

  @NonNull
  public final RadioButton beachVolleyCircle5;

  @NonNull
  public final ConstraintLayout beachVolleyContainer;

  /**
   * Button for beach soccer; its lowercase name differs from beachSoccerContainer above.
   */
  @NonNull
  public final Button beachsoccer;

  @NonNull
  public final RadioButton beachsoccerCircle1;

  @NonNull
  public final RadioButton beachsoccerCircle2;

  @NonNull
  public final RadioButton beachsoccerCircle3;

  @NonNull
  public final RadioButton beachsoccerCircle4;

  @NonNull
  public final RadioButton beachsoccerCircle5;

  /**
   * Lowercase counterpart of the beachVolleyCircle fields and beachVolleyContainer.
   */
  @NonNull
  public final Button beachvolley;

  /**
   * Text fields such as bioLabel, birthdate and realName get no content from this class; their
   * initial text is whatever the layout declares until a caller sets it.
   */
  @NonNull
  public final TextView bioLabel;

  @NonNull
  public final TextView birthdate;

  /**
   * The four btn fields are plain references; tapping them does nothing until a listener is
   * attached through this binding.
   */
  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnChat;

  @NonNull
  public final Button btnFollow;

  @NonNull
  public final Button btnReport;

  /**
   * Guidelines are ConstraintLayout helpers that position other views and draw nothing. They are
   * exposed so a caller can move them at runtime, for example with setGuidelinePercent.
   */
  @NonNull
  public final Guideline centerGuideline;

  /**
   * A second Guideline with its own id; bind looks it up separately, so both ids must exist in the
   * layout.
   */
  @NonNull
  public final Guideline centerGuideline1;

  /**
   * Statistics come in Label and Number TextView pairs (country, followers, following, games
   * organized, games played, global, points). Each pair is looked up independently, so both ids
   * must be present.
   */
  @NonNull
  public final TextView countryLabel;

  @NonNull
  public final TextView countryNumber;

  /**
   * Containers such as followersContainer, followingContainer and pointContainer are
   * ConstraintLayouts that group a Label and Number pair, as their names and types suggest.
   */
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
  public final Button football;

  @NonNull
  public final RadioButton footballCircle1;

  @NonNull
  public final RadioButton footballCircle2;

  @NonNull
  public final RadioButton footballCircle3;

  @NonNull
  public final RadioButton footballCircle4;

  @NonNull
  public final RadioButton footballCircle5;

  @NonNull
  public final ConstraintLayout footballContainer;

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

  /**
   * Title TextView; like sportsTitle, it gets its text only from the layout or from caller code.
   */
  @NonNull
  public final TextView levelTitle;

  @NonNull
  public final TextView locationLabel;

  @NonNull
  public final Button padel;

  @NonNull
  public final RadioButton padelCircle1;

  @NonNull
  public final RadioButton padelCircle2;

  @NonNull
  public final RadioButton padelCircle3;

  @NonNull
  public final RadioButton padelCircle4;

  @NonNull
  public final RadioButton padelCircle5;

  @NonNull
  public final ConstraintLayout padelContainer;

  /**
   * Same object as rootView. bind does not look it up but casts the root, so this public field is
   * the way to reach the root without calling getRoot.
   */
  @NonNull
  public final ConstraintLayout personProfileFragment;

  /**
   * Typed as plain View, unlike centerGuideline and centerGuideline1, so only View methods are
   * available here without a cast.
   */
  @NonNull
  public final View pictureGuideline;

  @NonNull
  public final ConstraintLayout pointContainer;

  @NonNull
  public final TextView pointsLabel;

  @NonNull
  public final TextView pointsNumber;

  /**
   * The two ImageViews are separate ids; bind fails if either is missing, even if a caller uses
   * only one.
   */
  @NonNull
  public final ImageView profilePicture;

  @NonNull
  public final ImageView profilePictureCenter;

  /**
   * ConstraintLayout holding ranking views; bind requires it even though no field refers to its
   * children through it.
   */
  @NonNull
  public final ConstraintLayout rankingContainer;

  @NonNull
  public final TextView realName;

  @NonNull
  public final TextView sportsTitle;

  @NonNull
  public final ConstraintLayout tableTennisContainer;

  @NonNull
  public final Button tabletennis;

  @NonNull
  public final RadioButton tabletennisCircle1;

  @NonNull
  public final RadioButton tabletennisCircle2;

  @NonNull
  public final RadioButton tabletennisCircle3;

  @NonNull
  public final RadioButton tabletennisCircle4;

  @NonNull
  public final RadioButton tabletennisCircle5;

  @NonNull
  public final Button tennis;

  @NonNull
  public final RadioButton tennisCircle1;

  @NonNull
  public final RadioButton tennisCircle2;

  @NonNull
  public final RadioButton tennisCircle3;

  @NonNull
  public final RadioButton tennisCircle4;

  @NonNull
  public final RadioButton tennisCircle5;

  @NonNull
  public final ConstraintLayout tennisContainer;

  /**
   * TextView for the user name; kept apart from realName with its own id.
   */
  @NonNull
  public final TextView username;

  @NonNull
  public final Button volleyball;

  @NonNull
  public final RadioButton volleyballCircle1;

  @NonNull
  public final RadioButton volleyballCircle2;

  @NonNull
  public final RadioButton volleyballCircle3;

  @NonNull
  public final RadioButton volleyballCircle4;

  @NonNull
  public final RadioButton volleyballCircle5;

  /**
   * Last field, matching the last lookup in bind and the last constructor parameter.
   */
  @NonNull
  public final ConstraintLayout volleyballContainer;

  /**
   * Private, so bind is the only way to create an instance. Many parameters share a type (dozens
   * of RadioButtons and TextViews), so swapping two arguments in the call inside bind would still
   * compile but would bind the wrong views. The parameter order must stay in step with that call.
   */
  private PersonProfileFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button basketball, @NonNull RadioButton basketballCircle1,
      @NonNull RadioButton basketballCircle2, @NonNull RadioButton basketballCircle3,
      @NonNull RadioButton basketballCircle4, @NonNull RadioButton basketballCircle5,
      @NonNull ConstraintLayout basketballContainer,
      @NonNull ConstraintLayout beachSoccerContainer, @NonNull RadioButton beachVolleyCircle1,
      @NonNull RadioButton beachVolleyCircle2, @NonNull RadioButton beachVolleyCircle3,
      @NonNull RadioButton beachVolleyCircle4, @NonNull RadioButton beachVolleyCircle5,
      @NonNull ConstraintLayout beachVolleyContainer, @NonNull Button beachsoccer,
      @NonNull RadioButton beachsoccerCircle1, @NonNull RadioButton beachsoccerCircle2,
      @NonNull RadioButton beachsoccerCircle3, @NonNull RadioButton beachsoccerCircle4,
      @NonNull RadioButton beachsoccerCircle5, @NonNull Button beachvolley,
      @NonNull TextView bioLabel, @NonNull TextView birthdate, @NonNull Button btnBack,
      @NonNull Button btnChat, @NonNull Button btnFollow, @NonNull Button btnReport,
      @NonNull Guideline centerGuideline, @NonNull Guideline centerGuideline1,
      @NonNull TextView countryLabel, @NonNull TextView countryNumber,
      @NonNull ConstraintLayout followersContainer, @NonNull TextView followersLabel,
      @NonNull TextView followersNumber, @NonNull ConstraintLayout followingContainer,
      @NonNull TextView followingLabel, @NonNull TextView followingNumber, @NonNull Button football,
      @NonNull RadioButton footballCircle1, @NonNull RadioButton footballCircle2,
      @NonNull RadioButton footballCircle3, @NonNull RadioButton footballCircle4,
      @NonNull RadioButton footballCircle5, @NonNull ConstraintLayout footballContainer,
      @NonNull ConstraintLayout gamesOrganizedContainer,
      @NonNull TextView gamesOrganizedLabel, @NonNull TextView gamesOrganizedNumber,
      @NonNull ConstraintLayout gamesPlayedContainer, @NonNull TextView gamesPlayedLabel,
      @NonNull TextView gamesPlayedNumber, @NonNull TextView globalLabel,
      @NonNull TextView globalNumber, @NonNull TextView levelTitle, @NonNull TextView locationLabel,
      @NonNull Button padel, @NonNull RadioButton padelCircle1, @NonNull RadioButton padelCircle2,
      @NonNull RadioButton padelCircle3, @NonNull RadioButton padelCircle4,
      @NonNull RadioButton padelCircle5, @NonNull ConstraintLayout padelContainer,
      @NonNull ConstraintLayout personProfileFragment, @NonNull View pictureGuideline,
      @NonNull ConstraintLayout pointContainer, @NonNull TextView pointsLabel,
      @NonNull TextView pointsNumber, @NonNull ImageView profilePicture,
      @NonNull ImageView profilePictureCenter, @NonNull ConstraintLayout rankingContainer,
      @NonNull TextView realName, @NonNull TextView sportsTitle,
      @NonNull ConstraintLayout tableTennisContainer, @NonNull Button tabletennis,
      @NonNull RadioButton tabletennisCircle1, @NonNull RadioButton tabletennisCircle2,
      @NonNull RadioButton tabletennisCircle3, @NonNull RadioButton tabletennisCircle4,
      @NonNull RadioButton tabletennisCircle5, @NonNull Button tennis,
      @NonNull RadioButton tennisCircle1, @NonNull RadioButton tennisCircle2,
      @NonNull RadioButton tennisCircle3, @NonNull RadioButton tennisCircle4,
      @NonNull RadioButton tennisCircle5, @NonNull ConstraintLayout tennisContainer,
      @NonNull TextView username, @NonNull Button volleyball,
      @NonNull RadioButton volleyballCircle1, @NonNull RadioButton volleyballCircle2,
      @NonNull RadioButton volleyballCircle3, @NonNull RadioButton volleyballCircle4,
      @NonNull RadioButton volleyballCircle5, @NonNull ConstraintLayout volleyballContainer) {
    // Stored separately from personProfileFragment, which gets the same object below; getRoot
    // reads only this field.
    this.rootView = rootView;
    this.basketball = basketball;
    this.basketballCircle1 = basketballCircle1;
    this.basketballCircle2 = basketballCircle2;
    this.basketballCircle3 = basketballCircle3;
    this.basketballCircle4 = basketballCircle4;
    this.basketballCircle5 = basketballCircle5;
    this.basketballContainer = basketballContainer;
    this.beachSoccerContainer = beachSoccerContainer;
    this.beachVolleyCircle1 = beachVolleyCircle1;
    this.beachVolleyCircle2 = beachVolleyCircle2;
    this.beachVolleyCircle3 = beachVolleyCircle3;
    this.beachVolleyCircle4 = beachVolleyCircle4;
    this.beachVolleyCircle5 = beachVolleyCircle5;
    this.beachVolleyContainer = beachVolleyContainer;
    this.beachsoccer = beachsoccer;
    this.beachsoccerCircle1 = beachsoccerCircle1;
    this.beachsoccerCircle2 = beachsoccerCircle2;
    this.beachsoccerCircle3 = beachsoccerCircle3;
    this.beachsoccerCircle4 = beachsoccerCircle4;
    this.beachsoccerCircle5 = beachsoccerCircle5;
    this.beachvolley = beachvolley;
    this.bioLabel = bioLabel;
    this.birthdate = birthdate;
    this.btnBack = btnBack;
    this.btnChat = btnChat;
    this.btnFollow = btnFollow;
    this.btnReport = btnReport;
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
    this.football = football;
    this.footballCircle1 = footballCircle1;
    this.footballCircle2 = footballCircle2;
    this.footballCircle3 = footballCircle3;
    this.footballCircle4 = footballCircle4;
    this.footballCircle5 = footballCircle5;
    this.footballContainer = footballContainer;
    this.gamesOrganizedContainer = gamesOrganizedContainer;
    this.gamesOrganizedLabel = gamesOrganizedLabel;
    this.gamesOrganizedNumber = gamesOrganizedNumber;
    this.gamesPlayedContainer = gamesPlayedContainer;
    this.gamesPlayedLabel = gamesPlayedLabel;
    this.gamesPlayedNumber = gamesPlayedNumber;
    this.globalLabel = globalLabel;
    this.globalNumber = globalNumber;
    this.levelTitle = levelTitle;
    this.locationLabel = locationLabel;
    this.padel = padel;
    this.padelCircle1 = padelCircle1;
    this.padelCircle2 = padelCircle2;
    this.padelCircle3 = padelCircle3;
    this.padelCircle4 = padelCircle4;
    this.padelCircle5 = padelCircle5;
    this.padelContainer = padelContainer;
    this.personProfileFragment = personProfileFragment;
    this.pictureGuideline = pictureGuideline;
    this.pointContainer = pointContainer;
    this.pointsLabel = pointsLabel;
    this.pointsNumber = pointsNumber;
    this.profilePicture = profilePicture;
    this.profilePictureCenter = profilePictureCenter;
    this.rankingContainer = rankingContainer;
    this.realName = realName;
    this.sportsTitle = sportsTitle;
    this.tableTennisContainer = tableTennisContainer;
    this.tabletennis = tabletennis;
    this.tabletennisCircle1 = tabletennisCircle1;
    this.tabletennisCircle2 = tabletennisCircle2;
    this.tabletennisCircle3 = tabletennisCircle3;
    this.tabletennisCircle4 = tabletennisCircle4;
    this.tabletennisCircle5 = tabletennisCircle5;
    this.tennis = tennis;
    this.tennisCircle1 = tennisCircle1;
    this.tennisCircle2 = tennisCircle2;
    this.tennisCircle3 = tennisCircle3;
    this.tennisCircle4 = tennisCircle4;
    this.tennisCircle5 = tennisCircle5;
    this.tennisContainer = tennisContainer;
    this.username = username;
    this.volleyball = volleyball;
    this.volleyballCircle1 = volleyballCircle1;
    this.volleyballCircle2 = volleyballCircle2;
    this.volleyballCircle3 = volleyballCircle3;
    this.volleyballCircle4 = volleyballCircle4;
    this.volleyballCircle5 = volleyballCircle5;
    // After this line every field is set and final, so the binding never changes which views it
    // points to.
    this.volleyballContainer = volleyballContainer;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout, so callers can use
   * ConstraintLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attachment. With a null parent, LayoutInflater
   * drops the layout_ attributes of the layout's root, so the caller must supply layout params
   * when adding the root to a container.
   */
  @NonNull
  public static PersonProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is non-null, its type is used to build the root's layout params even if
   * attachToParent is false. When attachToParent is true, parent must not be null.
   */
  @NonNull
  public static PersonProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below. LayoutInflater.inflate returns the parent
    // itself when asked to attach, so doing it this way keeps root as the inflated layout root,
    // which bind needs.
    View root = inflater.inflate(R.layout.person_profile_fragment, parent, false);
    // If attachToParent is true while parent is null, addView is called on null and throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing id throws only after root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree containing these ids, not only one from inflate, for example a view a
   * fragment already created. The ids are searched under rootView, and rootView itself must be a
   * ConstraintLayout.
   */
  @NonNull
  public static PersonProfileFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id that
    // failed, which the error path turns into a name.
    int id;
    // Labeled block used as an early exit. Every failed lookup breaks out of it and skips the
    // return, landing on the error code after the block. The return at the end is the only way to
    // leave the block normally.
    missingId: {
      id = R.id.basketball;
      // findChildViewById returns a generic View type that this assignment fixes to Button. If the
      // layout gave this id to a view of another class, the assignment would throw
      // ClassCastException instead of taking the missing-id path.
      Button basketball = ViewBindings.findChildViewById(rootView, id);
      // A null result means the id is absent under rootView. The method stops at once, and the
      // remaining ids are never searched.
      if (basketball == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of id. That order decides which id the error names when
      // several are missing. If both btnChat and username were absent, the message would name
      // btnChat, because it is checked first.
      id = R.id.basketballCircle1;
      RadioButton basketballCircle1 = ViewBindings.findChildViewById(rootView, id);
      if (basketballCircle1 == null) {
        break missingId;
      }

      id = R.id.basketballCircle2;
      RadioButton basketballCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (basketballCircle2 == null) {
        break missingId;
      }

      id = R.id.basketballCircle3;
      RadioButton basketballCircle3 = ViewBindings.findChildViewById(rootView, id);
      if (basketballCircle3 == null) {
        break missingId;
      }

      id = R.id.basketballCircle4;
      RadioButton basketballCircle4 = ViewBindings.findChildViewById(rootView, id);
      if (basketballCircle4 == null) {
        break missingId;
      }

      id = R.id.basketballCircle5;
      RadioButton basketballCircle5 = ViewBindings.findChildViewById(rootView, id);
      if (basketballCircle5 == null) {
        break missingId;
      }

      id = R.id.basketballContainer;
      ConstraintLayout basketballContainer = ViewBindings.findChildViewById(rootView, id);
      if (basketballContainer == null) {
        break missingId;
      }

      id = R.id.beachSoccerContainer;
      ConstraintLayout beachSoccerContainer = ViewBindings.findChildViewById(rootView, id);
      if (beachSoccerContainer == null) {
        break missingId;
      }

      id = R.id.beachVolleyCircle1;
      RadioButton beachVolleyCircle1 = ViewBindings.findChildViewById(rootView, id);
      if (beachVolleyCircle1 == null) {
        break missingId;
      }

      id = R.id.beachVolleyCircle2;
      RadioButton beachVolleyCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (beachVolleyCircle2 == null) {
        break missingId;
      }

      id = R.id.beachVolleyCircle3;
      RadioButton beachVolleyCircle3 = ViewBindings.findChildViewById(rootView, id);
      if (beachVolleyCircle3 == null) {
        break missingId;
      }

      id = R.id.beachVolleyCircle4;
      RadioButton beachVolleyCircle4 = ViewBindings.findChildViewById(rootView, id);
      if (beachVolleyCircle4 == null) {
        break missingId;
      }

      id = R.id.beachVolleyCircle5;
      RadioButton beachVolleyCircle5 = ViewBindings.findChildViewById(rootView, id);
      if (beachVolleyCircle5 == null) {
        break missingId;
      }

      id = R.id.beachVolleyContainer;
      ConstraintLayout beachVolleyContainer = ViewBindings.findChildViewById(rootView, id);
      if (beachVolleyContainer == null) {
        break missingId;
      }

      id = R.id.beachsoccer;
      Button beachsoccer = ViewBindings.findChildViewById(rootView, id);
      if (beachsoccer == null) {
        break missingId;
      }

      id = R.id.beachsoccerCircle1;
      RadioButton beachsoccerCircle1 = ViewBindings.findChildViewById(rootView, id);
      if (beachsoccerCircle1 == null) {
        break missingId;
      }

      id = R.id.beachsoccerCircle2;
      RadioButton beachsoccerCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (beachsoccerCircle2 == null) {
        break missingId;
      }

      id = R.id.beachsoccerCircle3;
      RadioButton beachsoccerCircle3 = ViewBindings.findChildViewById(rootView, id);
      if (beachsoccerCircle3 == null) {
        break missingId;
      }

      id = R.id.beachsoccerCircle4;
      RadioButton beachsoccerCircle4 = ViewBindings.findChildViewById(rootView, id);
      if (beachsoccerCircle4 == null) {
        break missingId;
      }

      id = R.id.beachsoccerCircle5;
      RadioButton beachsoccerCircle5 = ViewBindings.findChildViewById(rootView, id);
      if (beachsoccerCircle5 == null) {
        break missingId;
      }

      id = R.id.beachvolley;
      Button beachvolley = ViewBindings.findChildViewById(rootView, id);
      if (beachvolley == null) {
        break missingId;
      }

      // Each lookup overwrites id before searching, so id always names the lookup in progress when
      // a break happens.
      id = R.id.bioLabel;
      TextView bioLabel = ViewBindings.findChildViewById(rootView, id);
      if (bioLabel == null) {
        break missingId;
      }

      id = R.id.birthdate;
      TextView birthdate = ViewBindings.findChildViewById(rootView, id);
      if (birthdate == null) {
        break missingId;
      }

      // The four button lookups follow the same pattern. A layout variant that leaves out, say,
      // btnReport makes bind throw even though the other buttons exist.
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnChat;
      Button btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btnFollow;
      Button btnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.btnReport;
      Button btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      // A Guideline is a View inside the ConstraintLayout tree, so findChildViewById finds it like
      // any other child.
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

      // Label and Number of one statistic are separate lookups. Removing only the Number view from
      // the layout is enough to make bind fail.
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

      // Football group lookups start here: the Button, then Circle1 to Circle5, then the
      // container, the same sequence used for every sport.
      id = R.id.football;
      Button football = ViewBindings.findChildViewById(rootView, id);
      if (football == null) {
        break missingId;
      }

      id = R.id.footballCircle1;
      RadioButton footballCircle1 = ViewBindings.findChildViewById(rootView, id);
      if (footballCircle1 == null) {
        break missingId;
      }

      id = R.id.footballCircle2;
      RadioButton footballCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (footballCircle2 == null) {
        break missingId;
      }

      id = R.id.footballCircle3;
      RadioButton footballCircle3 = ViewBindings.findChildViewById(rootView, id);
      if (footballCircle3 == null) {
        break missingId;
      }

      id = R.id.footballCircle4;
      RadioButton footballCircle4 = ViewBindings.findChildViewById(rootView, id);
      if (footballCircle4 == null) {
        break missingId;
      }

      id = R.id.footballCircle5;
      RadioButton footballCircle5 = ViewBindings.findChildViewById(rootView, id);
      if (footballCircle5 == null) {
        break missingId;
      }

      id = R.id.footballContainer;
      ConstraintLayout footballContainer = ViewBindings.findChildViewById(rootView, id);
      if (footballContainer == null) {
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

      id = R.id.levelTitle;
      TextView levelTitle = ViewBindings.findChildViewById(rootView, id);
      if (levelTitle == null) {
        break missingId;
      }

      id = R.id.locationLabel;
      TextView locationLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      // Padel group. Its container is looked up before the root cast below, so a missing
      // padelContainer is reported before the root's type is ever checked.
      id = R.id.padel;
      Button padel = ViewBindings.findChildViewById(rootView, id);
      if (padel == null) {
        break missingId;
      }

      id = R.id.padelCircle1;
      RadioButton padelCircle1 = ViewBindings.findChildViewById(rootView, id);
      if (padelCircle1 == null) {
        break missingId;
      }

      id = R.id.padelCircle2;
      RadioButton padelCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (padelCircle2 == null) {
        break missingId;
      }

      id = R.id.padelCircle3;
      RadioButton padelCircle3 = ViewBindings.findChildViewById(rootView, id);
      if (padelCircle3 == null) {
        break missingId;
      }

      id = R.id.padelCircle4;
      RadioButton padelCircle4 = ViewBindings.findChildViewById(rootView, id);
      if (padelCircle4 == null) {
        break missingId;
      }

      id = R.id.padelCircle5;
      RadioButton padelCircle5 = ViewBindings.findChildViewById(rootView, id);
      if (padelCircle5 == null) {
        break missingId;
      }

      id = R.id.padelContainer;
      ConstraintLayout padelContainer = ViewBindings.findChildViewById(rootView, id);
      if (padelContainer == null) {
        break missingId;
      }

      // The root is taken by cast rather than by lookup. If rootView is not a ConstraintLayout,
      // this throws ClassCastException, and the later ids are never checked.
      ConstraintLayout personProfileFragment = (ConstraintLayout) rootView;

      id = R.id.pictureGuideline;
      // Read as a plain View, so any view class with this id satisfies the lookup.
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

      // Both picture ImageViews must exist. A layout with only profilePicture fails here on the
      // next lookup, with profilePictureCenter named in the message.
      id = R.id.profilePicture;
      ImageView profilePicture = ViewBindings.findChildViewById(rootView, id);
      if (profilePicture == null) {
        break missingId;
      }

      id = R.id.profilePictureCenter;
      ImageView profilePictureCenter = ViewBindings.findChildViewById(rootView, id);
      if (profilePictureCenter == null) {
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

      id = R.id.sportsTitle;
      TextView sportsTitle = ViewBindings.findChildViewById(rootView, id);
      if (sportsTitle == null) {
        break missingId;
      }

      // The container id uses tableTennis with a capital T, while the Button and circle ids below
      // use tabletennis.
      id = R.id.tableTennisContainer;
      ConstraintLayout tableTennisContainer = ViewBindings.findChildViewById(rootView, id);
      if (tableTennisContainer == null) {
        break missingId;
      }

      id = R.id.tabletennis;
      Button tabletennis = ViewBindings.findChildViewById(rootView, id);
      if (tabletennis == null) {
        break missingId;
      }

      id = R.id.tabletennisCircle1;
      RadioButton tabletennisCircle1 = ViewBindings.findChildViewById(rootView, id);
      if (tabletennisCircle1 == null) {
        break missingId;
      }

      id = R.id.tabletennisCircle2;
      RadioButton tabletennisCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (tabletennisCircle2 == null) {
        break missingId;
      }

      id = R.id.tabletennisCircle3;
      RadioButton tabletennisCircle3 = ViewBindings.findChildViewById(rootView, id);
      if (tabletennisCircle3 == null) {
        break missingId;
      }

      id = R.id.tabletennisCircle4;
      RadioButton tabletennisCircle4 = ViewBindings.findChildViewById(rootView, id);
      if (tabletennisCircle4 == null) {
        break missingId;
      }

      id = R.id.tabletennisCircle5;
      RadioButton tabletennisCircle5 = ViewBindings.findChildViewById(rootView, id);
      if (tabletennisCircle5 == null) {
        break missingId;
      }

      // Tennis group, searched after table tennis because the ids are checked in alphabetical
      // order.
      id = R.id.tennis;
      Button tennis = ViewBindings.findChildViewById(rootView, id);
      if (tennis == null) {
        break missingId;
      }

      id = R.id.tennisCircle1;
      RadioButton tennisCircle1 = ViewBindings.findChildViewById(rootView, id);
      if (tennisCircle1 == null) {
        break missingId;
      }

      id = R.id.tennisCircle2;
      RadioButton tennisCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (tennisCircle2 == null) {
        break missingId;
      }

      id = R.id.tennisCircle3;
      RadioButton tennisCircle3 = ViewBindings.findChildViewById(rootView, id);
      if (tennisCircle3 == null) {
        break missingId;
      }

      id = R.id.tennisCircle4;
      RadioButton tennisCircle4 = ViewBindings.findChildViewById(rootView, id);
      if (tennisCircle4 == null) {
        break missingId;
      }

      id = R.id.tennisCircle5;
      RadioButton tennisCircle5 = ViewBindings.findChildViewById(rootView, id);
      if (tennisCircle5 == null) {
        break missingId;
      }

      id = R.id.tennisContainer;
      ConstraintLayout tennisContainer = ViewBindings.findChildViewById(rootView, id);
      if (tennisContainer == null) {
        break missingId;
      }

      // username is checked just before the volleyball group, so if both it and a volleyball view
      // are missing, the error names username.
      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.volleyball;
      Button volleyball = ViewBindings.findChildViewById(rootView, id);
      if (volleyball == null) {
        break missingId;
      }

      // The five volleyball RadioButtons, each checked on its own; a missing Circle3 is reported
      // even if Circle1 and Circle2 were found.
      id = R.id.volleyballCircle1;
      RadioButton volleyballCircle1 = ViewBindings.findChildViewById(rootView, id);
      if (volleyballCircle1 == null) {
        break missingId;
      }

      id = R.id.volleyballCircle2;
      RadioButton volleyballCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (volleyballCircle2 == null) {
        break missingId;
      }

      id = R.id.volleyballCircle3;
      RadioButton volleyballCircle3 = ViewBindings.findChildViewById(rootView, id);
      if (volleyballCircle3 == null) {
        break missingId;
      }

      id = R.id.volleyballCircle4;
      RadioButton volleyballCircle4 = ViewBindings.findChildViewById(rootView, id);
      if (volleyballCircle4 == null) {
        break missingId;
      }

      id = R.id.volleyballCircle5;
      RadioButton volleyballCircle5 = ViewBindings.findChildViewById(rootView, id);
      if (volleyballCircle5 == null) {
        break missingId;
      }

      // Last required lookup. Reaching the return below means every id was found, so no
      // constructor argument is null.
      id = R.id.volleyballContainer;
      ConstraintLayout volleyballContainer = ViewBindings.findChildViewById(rootView, id);
      if (volleyballContainer == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as personProfileFragment, so the two fields
      // always refer to the same object. The arguments follow the constructor's parameter order
      // one for one.
      return new PersonProfileFragmentBinding((ConstraintLayout) rootView, basketball,
          basketballCircle1, basketballCircle2, basketballCircle3, basketballCircle4,
          basketballCircle5, basketballContainer, beachSoccerContainer, beachVolleyCircle1,
          beachVolleyCircle2, beachVolleyCircle3, beachVolleyCircle4, beachVolleyCircle5,
          beachVolleyContainer, beachsoccer, beachsoccerCircle1, beachsoccerCircle2,
          beachsoccerCircle3, beachsoccerCircle4, beachsoccerCircle5, beachvolley, bioLabel,
          birthdate, btnBack, btnChat, btnFollow, btnReport, centerGuideline, centerGuideline1,
          countryLabel, countryNumber, followersContainer, followersLabel, followersNumber,
          followingContainer, followingLabel, followingNumber, football, footballCircle1,
          footballCircle2, footballCircle3, footballCircle4, footballCircle5, footballContainer,
          gamesOrganizedContainer, gamesOrganizedLabel, gamesOrganizedNumber, gamesPlayedContainer,
          gamesPlayedLabel, gamesPlayedNumber, globalLabel, globalNumber, levelTitle, locationLabel,
          padel, padelCircle1, padelCircle2, padelCircle3, padelCircle4, padelCircle5, padelContainer,
          personProfileFragment, pictureGuideline, pointContainer, pointsLabel, pointsNumber,
          profilePicture, profilePictureCenter, rankingContainer, realName, sportsTitle,
          tableTennisContainer, tabletennis, tabletennisCircle1, tabletennisCircle2,
          tabletennisCircle3, tabletennisCircle4, tabletennisCircle5, tennis, tennisCircle1,
          tennisCircle2, tennisCircle3, tennisCircle4, tennisCircle5, tennisContainer, username,
          volleyball, volleyballCircle1, volleyballCircle2, volleyballCircle3, volleyballCircle4,
          volleyballCircle5, volleyballContainer);
    }
    // Turns the numeric id into its full resource name for the message. For example, if btnChat
    // was the first view not found, this gives "com.valvovex.outyplay:id/btnChat".
    String missingId = rootView.getResources().getResourceName(id);
    // Fires only after a break from the labeled block. It uses NullPointerException rather than a
    // checked exception, so callers need no throws clause and get the failing id name in the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
