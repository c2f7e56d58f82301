/*
 * Holds typed references to the views of the profile_fragment layout, so callers reach each view
 * through a field instead of a fresh id lookup. inflate builds the view tree from
 * R.layout.profile_fragment and passes its root to bind. bind looks up every required child by id
 * in a fixed order, stops at the first one it cannot find, and otherwise hands all of them to the
 * private constructor. The fields are final and set once, so a binding always reflects the tree it
 * was built from, and getRoot returns that tree's top ConstraintLayout, which is also exposed as
 * profileView.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.valvovex.outyplay.R;

/**
 * Instances come only from bind or inflate because the constructor is private; implementing
 * ViewBinding lets code that knows only the interface still call getRoot.
 */
public final class ProfileFragmentBinding implements ViewBinding {
  /**
   * Top of the bound tree, kept private and reached through getRoot; bind stores the same object
   * in profileView, so both always refer to one ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The basketball views follow a six-view pattern that every sport below repeats: Box and
   * Container as ConstraintLayout, Btn and RemoveBtn as Button, Skill and Title as TextView. Each
   * field is found by the R.id entry of the same name.
   */
  @NonNull
  public final ConstraintLayout basketballBox;

  @NonNull
  public final Button basketballBtn;

  @NonNull
  public final ConstraintLayout basketballContainer;

  @NonNull
  public final Button basketballRemoveBtn;

  @NonNull
  public final TextView basketballSkill;

  @NonNull
  public final TextView basketballTitle;

  /**
   * Same six-view pattern as basketball, found under the beachSoccer ids; a change to one sport's
   * view types in the layout needs the matching field, constructor parameter and lookup changed
   * here.
   */
  @NonNull
  public final ConstraintLayout beachSoccerBox;

  @NonNull
  public final Button beachSoccerBtn;

  @NonNull
  public final ConstraintLayout beachSoccerContainer;

  @NonNull
  public final Button beachSoccerRemoveBtn;

  @NonNull
  public final TextView beachSoccerSkill;

  @NonNull
  public final TextView beachSoccerTitle;

  /**
   * Same six-view pattern again, under the beachVolleyball ids.
   */
  @NonNull
  public final ConstraintLayout beachVolleyballBox;

  @NonNull
  public final Button beachVolleyballBtn;

  @NonNull
  public final ConstraintLayout beachVolleyballContainer;

  @NonNull
  public final Button beachVolleyballRemoveBtn;

  @NonNull
  public final TextView beachVolleyballSkill;

  @NonNull
  public final TextView beachVolleyballTitle;

  /**
   * Typed as MaterialButton, unlike the plain Button fields, so MaterialButton methods are
   * available here without a cast; the layout must put a MaterialButton or a subclass at this id
   * or bind fails.
   */
  @NonNull
  public final MaterialButton bioBtn;

  @NonNull
  public final TextView bioLabel;

  /**
   * A TextView that bind neither reads nor fills; the text shown here is whatever the layout or
   * the owning code sets.
   */
  @NonNull
  public final TextView birthdate;

  @NonNull
  public final MaterialButton birthdateBtn;

  @NonNull
  public final Button btnComplete;

  /**
   * A Guideline takes no space and only anchors constraints, yet bind still requires both
   * guidelines to exist and to be of class Guideline.
   */
  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final Guideline centerGuideline1;

  /**
   * Held as ImageView, not Button, so only ImageView and View methods are reachable through this
   * field; notificationsBtn below is held the same way.
   */
  @NonNull
  public final ImageView chatBtn;

  /**
   * The statistics come as Label and Number TextView pairs, such as countryLabel and
   * countryNumber; the binding sets no text on either, so they show the layout's values until
   * other code changes them.
   */
  @NonNull
  public final TextView countryLabel;

  @NonNull
  public final TextView countryNumber;

  /**
   * Each statistic also has a Container ConstraintLayout of its own, found by id like every other
   * field rather than through its Label or Number.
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

  /**
   * Same six-view pattern as basketball, under the football ids.
   */
  @NonNull
  public final ConstraintLayout footballBox;

  @NonNull
  public final Button footballBtn;

  @NonNull
  public final ConstraintLayout footballContainer;

  @NonNull
  public final Button footballRemoveBtn;

  @NonNull
  public final TextView footballSkill;

  @NonNull
  public final TextView footballTitle;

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
  public final ImageView notificationsBtn;

  /**
   * Same six-view pattern, under the padel ids.
   */
  @NonNull
  public final ConstraintLayout padelBox;

  @NonNull
  public final Button padelBtn;

  @NonNull
  public final ConstraintLayout padelContainer;

  @NonNull
  public final Button padelRemoveBtn;

  @NonNull
  public final TextView padelSkill;

  @NonNull
  public final TextView padelTitle;

  /**
   * Typed as plain View rather than Guideline, so any view class at this id passes bind, unlike
   * centerGuideline and centerGuideline1, which must be Guidelines.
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

  /**
   * Not looked up by id: bind assigns the root itself here, so profileView and getRoot() return
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout profileView;

  @NonNull
  public final ConstraintLayout rankingContainer;

  @NonNull
  public final TextView realName;

  @NonNull
  public final MaterialButton realNameBtn;

  @NonNull
  public final Button shareProfileBtn;

  /**
   * Held by its own id; the per-sport Box and Container fields are separate references, so code
   * that later adds or removes children here leaves those fields pointing at the views they were
   * bound to.
   */
  @NonNull
  public final LinearLayout sportsLinearLayout;

  @NonNull
  public final HorizontalScrollView sportsScrollView;

  @NonNull
  public final TextView sportsTitle;

  /**
   * Same six-view pattern, under the tableTennis ids.
   */
  @NonNull
  public final ConstraintLayout tableTennisBox;

  @NonNull
  public final Button tableTennisBtn;

  @NonNull
  public final ConstraintLayout tableTennisContainer;

  @NonNull
  public final Button tableTennisRemoveBtn;

  @NonNull
  public final TextView tableTennisSkill;

  @NonNull
  public final TextView tableTennisTitle;

  /**
   * Same six-view pattern, under the tennis ids.
   */
  @NonNull
  public final ConstraintLayout tennisBox;

  @NonNull
  public final Button tennisBtn;

  @NonNull
  public final ConstraintLayout tennisContainer;

  @NonNull
  public final Button tennisRemoveBtn;

  @NonNull
  public final TextView tennisSkill;

  @NonNull
  public final TextView tennisTitle;

  @NonNull
  public final TextView username;

  /**
   * Same six-view pattern, under the volleyball ids, the last sport in the field order.
   */
  @NonNull
  public final ConstraintLayout volleyballBox;

  @NonNull
  public final Button volleyballBtn;

  @NonNull
  public final ConstraintLayout volleyballContainer;

  @NonNull
  public final Button volleyballRemoveBtn;

  @NonNull
  public final TextView volleyballSkill;

  @NonNull
  public final TextView volleyballTitle;

  /**
   * Stores each reference unchanged and checks nothing, so the non-null promise on every field
   * rests on bind having rejected any absent view first. The argument list in bind must match this
   * parameter order exactly. Many neighbouring parameters share a type, for example runs of
   * TextView, so a swap would still compile and silently bind the wrong view.
   */
  private ProfileFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout basketballBox, @NonNull Button basketballBtn,
      @NonNull ConstraintLayout basketballContainer, @NonNull Button basketballRemoveBtn,
      @NonNull TextView basketballSkill, @NonNull TextView basketballTitle,
      @NonNull ConstraintLayout beachSoccerBox, @NonNull Button beachSoccerBtn,
      @NonNull ConstraintLayout beachSoccerContainer, @NonNull Button beachSoccerRemoveBtn,
      @NonNull TextView beachSoccerSkill, @NonNull TextView beachSoccerTitle,
      @NonNull ConstraintLayout beachVolleyballBox, @NonNull Button beachVolleyballBtn,
      @NonNull ConstraintLayout beachVolleyballContainer, @NonNull Button beachVolleyballRemoveBtn,
      @NonNull TextView beachVolleyballSkill, @NonNull TextView beachVolleyballTitle,
      @NonNull MaterialButton bioBtn, @NonNull TextView bioLabel, @NonNull TextView birthdate,
      @NonNull MaterialButton birthdateBtn, @NonNull Button btnComplete,
      @NonNull Guideline centerGuideline, @NonNull Guideline centerGuideline1,
      @NonNull ImageView chatBtn, @NonNull TextView countryLabel, @NonNull TextView countryNumber,
      @NonNull ConstraintLayout followersContainer, @NonNull TextView followersLabel,
      @NonNull TextView followersNumber, @NonNull ConstraintLayout followingContainer,
      @NonNull TextView followingLabel, @NonNull TextView followingNumber,
      @NonNull ConstraintLayout footballBox, @NonNull Button footballBtn,
      @NonNull ConstraintLayout footballContainer, @NonNull Button footballRemoveBtn,
      @NonNull TextView footballSkill, @NonNull TextView footballTitle,
      @NonNull ConstraintLayout gamesOrganizedContainer, @NonNull TextView gamesOrganizedLabel,
      @NonNull TextView gamesOrganizedNumber, @NonNull ConstraintLayout gamesPlayedContainer,
      @NonNull TextView gamesPlayedLabel, @NonNull TextView gamesPlayedNumber,
      @NonNull TextView globalLabel, @NonNull TextView globalNumber,
      @NonNull ImageView notificationsBtn, @NonNull ConstraintLayout padelBox,
      @NonNull Button padelBtn, @NonNull ConstraintLayout padelContainer,
      @NonNull Button padelRemoveBtn, @NonNull TextView padelSkill, @NonNull TextView padelTitle,
      @NonNull View pictureGuideline, @NonNull ConstraintLayout pointContainer,
      @NonNull TextView pointsLabel, @NonNull TextView pointsNumber,
      @NonNull ImageView profilePicture, @NonNull ConstraintLayout profileView,
      @NonNull ConstraintLayout rankingContainer, @NonNull TextView realName,
      @NonNull MaterialButton realNameBtn, @NonNull Button shareProfileBtn,
      @NonNull LinearLayout sportsLinearLayout, @NonNull HorizontalScrollView sportsScrollView,
      @NonNull TextView sportsTitle, @NonNull ConstraintLayout tableTennisBox,
      @NonNull Button tableTennisBtn, @NonNull ConstraintLayout tableTennisContainer,
      @NonNull Button tableTennisRemoveBtn, @NonNull TextView tableTennisSkill,
      @NonNull TextView tableTennisTitle, @NonNull ConstraintLayout tennisBox,
      @NonNull Button tennisBtn, @NonNull ConstraintLayout tennisContainer,
      @NonNull Button tennisRemoveBtn, @NonNull TextView tennisSkill, @NonNull TextView tennisTitle,
      @NonNull TextView username, @NonNull ConstraintLayout volleyballBox,
      @NonNull Button volleyballBtn, @NonNull ConstraintLayout volleyballContainer,
      @NonNull Button volleyballRemoveBtn, @NonNull TextView volleyballSkill,
      @NonNull TextView volleyballTitle) {
    // bind passes the root twice, once here and once as profileView, so this field and profileView
    // always hold the same object.
    this.rootView = rootView;
    this.basketballBox = basketballBox;
    this.basketballBtn = basketballBtn;
    this.basketballContainer = basketballContainer;
    this.basketballRemoveBtn = basketballRemoveBtn;
    this.basketballSkill = basketballSkill;
    this.basketballTitle = basketballTitle;
    this.beachSoccerBox = beachSoccerBox;
    this.beachSoccerBtn = beachSoccerBtn;
    this.beachSoccerContainer = beachSoccerContainer;
    this.beachSoccerRemoveBtn = beachSoccerRemoveBtn;
    this.beachSoccerSkill = beachSoccerSkill;
    this.beachSoccerTitle = beachSoccerTitle;
    this.beachVolleyballBox = beachVolleyballBox;
    this.beachVolleyballBtn = beachVolleyballBtn;
    this.beachVolleyballContainer = beachVolleyballContainer;
    this.beachVolleyballRemoveBtn = beachVolleyballRemoveBtn;
    this.beachVolleyballSkill = beachVolleyballSkill;
    this.beachVolleyballTitle = beachVolleyballTitle;
    this.bioBtn = bioBtn;
    this.bioLabel = bioLabel;
    this.birthdate = birthdate;
    this.birthdateBtn = birthdateBtn;
    this.btnComplete = btnComplete;
    this.centerGuideline = centerGuideline;
    this.centerGuideline1 = centerGuideline1;
    this.chatBtn = chatBtn;
    this.countryLabel = countryLabel;
    this.countryNumber = countryNumber;
    this.followersContainer = followersContainer;
    this.followersLabel = followersLabel;
    this.followersNumber = followersNumber;
    this.followingContainer = followingContainer;
    this.followingLabel = followingLabel;
    this.followingNumber = followingNumber;
    this.footballBox = footballBox;
    this.footballBtn = footballBtn;
    this.footballContainer = footballContainer;
    this.footballRemoveBtn = footballRemoveBtn;
    this.footballSkill = footballSkill;
    this.footballTitle = footballTitle;
    this.gamesOrganizedContainer = gamesOrganizedContainer;
    this.gamesOrganizedLabel = gamesOrganizedLabel;
    this.gamesOrganizedNumber = gamesOrganizedNumber;
    this.gamesPlayedContainer = gamesPlayedContainer;
    this.gamesPlayedLabel = gamesPlayedLabel;
    this.gamesPlayedNumber = gamesPlayedNumber;
    this.globalLabel = globalLabel;
    this.globalNumber = globalNumber;
    this.notificationsBtn = notificationsBtn;
    this.padelBox = padelBox;
    this.padelBtn = padelBtn;
    this.padelContainer = padelContainer;
    this.padelRemoveBtn = padelRemoveBtn;
    this.padelSkill = padelSkill;
    this.padelTitle = padelTitle;
    this.pictureGuideline = pictureGuideline;
    this.pointContainer = pointContainer;
    this.pointsLabel = pointsLabel;
    this.pointsNumber = pointsNumber;
    this.profilePicture = profilePicture;
    this.profileView = profileView;
    this.rankingContainer = rankingContainer;
    this.realName = realName;
    this.realNameBtn = realNameBtn;
    this.shareProfileBtn = shareProfileBtn;
    this.sportsLinearLayout = sportsLinearLayout;
    this.sportsScrollView = sportsScrollView;
    this.sportsTitle = sportsTitle;
    this.tableTennisBox = tableTennisBox;
    this.tableTennisBtn = tableTennisBtn;
    this.tableTennisContainer = tableTennisContainer;
    this.tableTennisRemoveBtn = tableTennisRemoveBtn;
    this.tableTennisSkill = tableTennisSkill;
    this.tableTennisTitle = tableTennisTitle;
    this.tennisBox = tennisBox;
    this.tennisBtn = tennisBtn;
    this.tennisContainer = tennisContainer;
    this.tennisRemoveBtn = tennisRemoveBtn;
    this.tennisSkill = tennisSkill;
    this.tennisTitle = tennisTitle;
    this.username = username;
    this.volleyballBox = volleyballBox;
    this.volleyballBtn = volleyballBtn;
    this.volleyballContainer = volleyballContainer;
    this.volleyballRemoveBtn = volleyballRemoveBtn;
    this.volleyballSkill = volleyballSkill;
    this.volleyballTitle = volleyballTitle;
  }

  /**
   * Returns the root given to bind; every other field holds a view found under it, so this is the
   * one view to hand on or add to a container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so layout parameters written on the layout's root element are not
   * resolved against any container, and nothing is attached.
   */
  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Uses parent only to resolve the root's layout parameters and always inflates unattached, then
   * attaches by hand. When attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value equal to the inflated root; with true it
    // would return parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.profile_fragment, parent, false);
    // With attachToParent true and a null parent, the addView call throws NullPointerException
    // before any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after attaching, so if a required view is absent the exception is thrown after root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Also works on a view tree inflated elsewhere, as long as its root is a ConstraintLayout and
   * every required id exists under it with the declared class. Lookups run in field order, and
   * each result is checked before the next lookup begins.
   */
  @NonNull
  public static ProfileFragmentBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id set, for the error below.
    int id;
    // Each break skips the constructor call entirely, so either a complete binding is returned or
    // the exception below is thrown; no half-filled binding can escape.
    missingId: {
      // Because checks run in this order, a tree missing several views reports only the first. For
      // example, a tree lacking both basketballSkill and username throws for basketballSkill and
      // never reaches the username check.
      id = R.id.basketballBox;
      // findChildViewById returns null when no view under rootView has this id. A view that has
      // the id but the wrong class is not null; it fails the generic cast on this assignment with
      // ClassCastException instead.
      ConstraintLayout basketballBox = ViewBindings.findChildViewById(rootView, id);
      if (basketballBox == null) {
        break missingId;
      }

      id = R.id.basketballBtn;
      Button basketballBtn = ViewBindings.findChildViewById(rootView, id);
      if (basketballBtn == null) {
        break missingId;
      }

      // Container and Box are separate ConstraintLayouts with separate ids, so each needs its own
      // lookup and null check.
      id = R.id.basketballContainer;
      ConstraintLayout basketballContainer = ViewBindings.findChildViewById(rootView, id);
      if (basketballContainer == null) {
        break missingId;
      }

      id = R.id.basketballRemoveBtn;
      Button basketballRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (basketballRemoveBtn == null) {
        break missingId;
      }

      id = R.id.basketballSkill;
      TextView basketballSkill = ViewBindings.findChildViewById(rootView, id);
      if (basketballSkill == null) {
        break missingId;
      }

      id = R.id.basketballTitle;
      TextView basketballTitle = ViewBindings.findChildViewById(rootView, id);
      if (basketballTitle == null) {
        break missingId;
      }

      id = R.id.beachSoccerBox;
      ConstraintLayout beachSoccerBox = ViewBindings.findChildViewById(rootView, id);
      if (beachSoccerBox == null) {
        break missingId;
      }

      id = R.id.beachSoccerBtn;
      Button beachSoccerBtn = ViewBindings.findChildViewById(rootView, id);
      if (beachSoccerBtn == null) {
        break missingId;
      }

      id = R.id.beachSoccerContainer;
      ConstraintLayout beachSoccerContainer = ViewBindings.findChildViewById(rootView, id);
      if (beachSoccerContainer == null) {
        break missingId;
      }

      id = R.id.beachSoccerRemoveBtn;
      Button beachSoccerRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (beachSoccerRemoveBtn == null) {
        break missingId;
      }

      id = R.id.beachSoccerSkill;
      TextView beachSoccerSkill = ViewBindings.findChildViewById(rootView, id);
      if (beachSoccerSkill == null) {
        break missingId;
      }

      id = R.id.beachSoccerTitle;
      TextView beachSoccerTitle = ViewBindings.findChildViewById(rootView, id);
      if (beachSoccerTitle == null) {
        break missingId;
      }

      id = R.id.beachVolleyballBox;
      ConstraintLayout beachVolleyballBox = ViewBindings.findChildViewById(rootView, id);
      if (beachVolleyballBox == null) {
        break missingId;
      }

      id = R.id.beachVolleyballBtn;
      Button beachVolleyballBtn = ViewBindings.findChildViewById(rootView, id);
      if (beachVolleyballBtn == null) {
        break missingId;
      }

      id = R.id.beachVolleyballContainer;
      ConstraintLayout beachVolleyballContainer = ViewBindings.findChildViewById(rootView, id);
      if (beachVolleyballContainer == null) {
        break missingId;
      }

      id = R.id.beachVolleyballRemoveBtn;
      Button beachVolleyballRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (beachVolleyballRemoveBtn == null) {
        break missingId;
      }

      id = R.id.beachVolleyballSkill;
      TextView beachVolleyballSkill = ViewBindings.findChildViewById(rootView, id);
      if (beachVolleyballSkill == null) {
        break missingId;
      }

      id = R.id.beachVolleyballTitle;
      TextView beachVolleyballTitle = ViewBindings.findChildViewById(rootView, id);
      if (beachVolleyballTitle == null) {
        break missingId;
      }

      // The first MaterialButton lookup; a plain Button at bioBtn would pass the null check's
      // precondition yet fail the cast here.
      id = R.id.bioBtn;
      MaterialButton bioBtn = ViewBindings.findChildViewById(rootView, id);
      if (bioBtn == null) {
        break missingId;
      }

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

      id = R.id.birthdateBtn;
      MaterialButton birthdateBtn = ViewBindings.findChildViewById(rootView, id);
      if (birthdateBtn == null) {
        break missingId;
      }

      id = R.id.btnComplete;
      Button btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      // A Guideline is a real View in the tree, so findChildViewById finds it by id like any other
      // child.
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

      id = R.id.chatBtn;
      ImageView chatBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatBtn == null) {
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

      // Statistic containers are looked up like the sport boxes; the containers need not hold
      // their Label and Number views for bind to succeed, since every lookup starts from rootView.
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

      id = R.id.footballBox;
      ConstraintLayout footballBox = ViewBindings.findChildViewById(rootView, id);
      if (footballBox == null) {
        break missingId;
      }

      id = R.id.footballBtn;
      Button footballBtn = ViewBindings.findChildViewById(rootView, id);
      if (footballBtn == null) {
        break missingId;
      }

      id = R.id.footballContainer;
      ConstraintLayout footballContainer = ViewBindings.findChildViewById(rootView, id);
      if (footballContainer == null) {
        break missingId;
      }

      id = R.id.footballRemoveBtn;
      Button footballRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (footballRemoveBtn == null) {
        break missingId;
      }

      id = R.id.footballSkill;
      TextView footballSkill = ViewBindings.findChildViewById(rootView, id);
      if (footballSkill == null) {
        break missingId;
      }

      id = R.id.footballTitle;
      TextView footballTitle = ViewBindings.findChildViewById(rootView, id);
      if (footballTitle == null) {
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

      // globalLabel and globalNumber are the only statistic pair with no Container field.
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

      id = R.id.notificationsBtn;
      ImageView notificationsBtn = ViewBindings.findChildViewById(rootView, id);
      if (notificationsBtn == null) {
        break missingId;
      }

      id = R.id.padelBox;
      ConstraintLayout padelBox = ViewBindings.findChildViewById(rootView, id);
      if (padelBox == null) {
        break missingId;
      }

      id = R.id.padelBtn;
      Button padelBtn = ViewBindings.findChildViewById(rootView, id);
      if (padelBtn == null) {
        break missingId;
      }

      id = R.id.padelContainer;
      ConstraintLayout padelContainer = ViewBindings.findChildViewById(rootView, id);
      if (padelContainer == null) {
        break missingId;
      }

      id = R.id.padelRemoveBtn;
      Button padelRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (padelRemoveBtn == null) {
        break missingId;
      }

      id = R.id.padelSkill;
      TextView padelSkill = ViewBindings.findChildViewById(rootView, id);
      if (padelSkill == null) {
        break missingId;
      }

      id = R.id.padelTitle;
      TextView padelTitle = ViewBindings.findChildViewById(rootView, id);
      if (padelTitle == null) {
        break missingId;
      }

      // Declared as View, so this lookup can only fail through a missing id, never through the
      // view's class.
      id = R.id.pictureGuideline;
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

      // This is the root cast, not a lookup. If rootView is some other class, the cast throws
      // ClassCastException, and only after every earlier lookup has passed, because the cast sits
      // at this point in the sequence.
      ConstraintLayout profileView = (ConstraintLayout) rootView;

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

      id = R.id.realNameBtn;
      MaterialButton realNameBtn = ViewBindings.findChildViewById(rootView, id);
      if (realNameBtn == null) {
        break missingId;
      }

      id = R.id.shareProfileBtn;
      Button shareProfileBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareProfileBtn == null) {
        break missingId;
      }

      // Looked up directly from the root, whatever view holds it in the layout.
      id = R.id.sportsLinearLayout;
      LinearLayout sportsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (sportsLinearLayout == null) {
        break missingId;
      }

      id = R.id.sportsScrollView;
      HorizontalScrollView sportsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (sportsScrollView == null) {
        break missingId;
      }

      id = R.id.sportsTitle;
      TextView sportsTitle = ViewBindings.findChildViewById(rootView, id);
      if (sportsTitle == null) {
        break missingId;
      }

      id = R.id.tableTennisBox;
      ConstraintLayout tableTennisBox = ViewBindings.findChildViewById(rootView, id);
      if (tableTennisBox == null) {
        break missingId;
      }

      id = R.id.tableTennisBtn;
      Button tableTennisBtn = ViewBindings.findChildViewById(rootView, id);
      if (tableTennisBtn == null) {
        break missingId;
      }

      id = R.id.tableTennisContainer;
      ConstraintLayout tableTennisContainer = ViewBindings.findChildViewById(rootView, id);
      if (tableTennisContainer == null) {
        break missingId;
      }

      id = R.id.tableTennisRemoveBtn;
      Button tableTennisRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (tableTennisRemoveBtn == null) {
        break missingId;
      }

      id = R.id.tableTennisSkill;
      TextView tableTennisSkill = ViewBindings.findChildViewById(rootView, id);
      if (tableTennisSkill == null) {
        break missingId;
      }

      id = R.id.tableTennisTitle;
      TextView tableTennisTitle = ViewBindings.findChildViewById(rootView, id);
      if (tableTennisTitle == null) {
        break missingId;
      }

      id = R.id.tennisBox;
      ConstraintLayout tennisBox = ViewBindings.findChildViewById(rootView, id);
      if (tennisBox == null) {
        break missingId;
      }

      id = R.id.tennisBtn;
      Button tennisBtn = ViewBindings.findChildViewById(rootView, id);
      if (tennisBtn == null) {
        break missingId;
      }

      id = R.id.tennisContainer;
      ConstraintLayout tennisContainer = ViewBindings.findChildViewById(rootView, id);
      if (tennisContainer == null) {
        break missingId;
      }

      id = R.id.tennisRemoveBtn;
      Button tennisRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (tennisRemoveBtn == null) {
        break missingId;
      }

      id = R.id.tennisSkill;
      TextView tennisSkill = ViewBindings.findChildViewById(rootView, id);
      if (tennisSkill == null) {
        break missingId;
      }

      id = R.id.tennisTitle;
      TextView tennisTitle = ViewBindings.findChildViewById(rootView, id);
      if (tennisTitle == null) {
        break missingId;
      }

      // username is checked near the end of the sequence, so a failure here means every earlier
      // view was present.
      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.volleyballBox;
      ConstraintLayout volleyballBox = ViewBindings.findChildViewById(rootView, id);
      if (volleyballBox == null) {
        break missingId;
      }

      id = R.id.volleyballBtn;
      Button volleyballBtn = ViewBindings.findChildViewById(rootView, id);
      if (volleyballBtn == null) {
        break missingId;
      }

      id = R.id.volleyballContainer;
      ConstraintLayout volleyballContainer = ViewBindings.findChildViewById(rootView, id);
      if (volleyballContainer == null) {
        break missingId;
      }

      id = R.id.volleyballRemoveBtn;
      Button volleyballRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (volleyballRemoveBtn == null) {
        break missingId;
      }

      id = R.id.volleyballSkill;
      TextView volleyballSkill = ViewBindings.findChildViewById(rootView, id);
      if (volleyballSkill == null) {
        break missingId;
      }

      // The last check; passing it means every required view was found with the declared class,
      // and the block goes on to the return instead of the throw.
      id = R.id.volleyballTitle;
      TextView volleyballTitle = ViewBindings.findChildViewById(rootView, id);
      if (volleyballTitle == null) {
        break missingId;
      }

      // The root is cast again here and passed twice, as rootView and as profileView; the argument
      // order must track the constructor's parameter order.
      return new ProfileFragmentBinding((ConstraintLayout) rootView, basketballBox, basketballBtn,
          basketballContainer, basketballRemoveBtn, basketballSkill, basketballTitle,
          beachSoccerBox, beachSoccerBtn, beachSoccerContainer, beachSoccerRemoveBtn,
          beachSoccerSkill, beachSoccerTitle, beachVolleyballBox, beachVolleyballBtn,
          beachVolleyballContainer, beachVolleyballRemoveBtn, beachVolleyballSkill,
          beachVolleyballTitle, bioBtn, bioLabel, birthdate, birthdateBtn, btnComplete,
          centerGuideline, centerGuideline1, chatBtn, countryLabel, countryNumber,
          followersContainer, followersLabel, followersNumber, followingContainer, followingLabel,
          followingNumber, footballBox, footballBtn, footballContainer, footballRemoveBtn,
          footballSkill, footballTitle, gamesOrganizedContainer, gamesOrganizedLabel,
          gamesOrganizedNumber, gamesPlayedContainer, gamesPlayedLabel, gamesPlayedNumber,
          globalLabel, globalNumber, notificationsBtn, padelBox, padelBtn, padelContainer,
          padelRemoveBtn, padelSkill, padelTitle, pictureGuideline, pointContainer, pointsLabel,
          pointsNumber, profilePicture, profileView, rankingContainer, realName, realNameBtn,
          shareProfileBtn, sportsLinearLayout, sportsScrollView, sportsTitle, tableTennisBox,
          tableTennisBtn, tableTennisContainer, tableTennisRemoveBtn, tableTennisSkill,
          tableTennisTitle, tennisBox, tennisBtn, tennisContainer, tennisRemoveBtn, tennisSkill,
          tennisTitle, username, volleyballBox, volleyballBtn, volleyballContainer,
          volleyballRemoveBtn, volleyballSkill, volleyballTitle);
    }
    // getResourceName returns the full "package:type/entry" form. If the first check failed, the
    // message would end in "com.valvovex.outyplay:id/basketballBox".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a binding with null fields, so a layout and binding that
    // disagree fail at bind time rather than at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
