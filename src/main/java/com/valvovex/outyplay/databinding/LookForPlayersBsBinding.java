/*
 * Binds the look_for_players_bs layout to typed fields along the same path as the other binding:
 * inflate creates the tree, bind looks up each id under the root in a fixed order, and the private
 * constructor stores the results. The layout pairs a Button with a RadioButton for each sport and
 * adds a drag handle, a title and btnNext. Unlike the other binding, lookForPayersView is not
 * looked up at all but is the root itself, so it and getRoot refer to the same object.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.valvovex.outyplay.R;

/**
 * Instances come only from bind, so every field is non-null once an object exists.
 */
public final class LookForPlayersBsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The sport fields come in pairs, a Button and a RadioButton named with an added Button; the
   * binding only stores them and sets up no link or group between them.
   */
  @NonNull
  public final Button basketball;

  @NonNull
  public final RadioButton basketballButton;

  @NonNull
  public final Button beachSoccer;

  @NonNull
  public final RadioButton beachSoccerButton;

  @NonNull
  public final Button beachVolley;

  @NonNull
  public final RadioButton beachVolleyButton;

  @NonNull
  public final Button btnNext;

  /**
   * Bound from the id drag_handle, whose snake-case name differs from this field's, so a rename
   * has to follow R.id.drag_handle and not the field name.
   */
  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final Button football;

  @NonNull
  public final RadioButton footballButton;

  /**
   * Holds the root view itself, not a child, so any change made through it, such as visibility,
   * applies to the whole tree that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout lookForPayersView;

  @NonNull
  public final Button padel;

  @NonNull
  public final RadioButton padelButton;

  @NonNull
  public final ConstraintLayout sportsView;

  @NonNull
  public final Button tableTennis;

  @NonNull
  public final RadioButton tableTennisButton;

  @NonNull
  public final Button tennis;

  @NonNull
  public final RadioButton tennisButton;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final Button volleyball;

  @NonNull
  public final RadioButton volleyballButton;

  /**
   * Arguments follow alphabetical field order with the root first; lookForPayersView receives the
   * same object as rootView. Many neighbouring parameters share a type, so a swap still compiles
   * but misbinds.
   */
  private LookForPlayersBsBinding(@NonNull ConstraintLayout rootView, @NonNull Button basketball,
      @NonNull RadioButton basketballButton, @NonNull Button beachSoccer,
      @NonNull RadioButton beachSoccerButton, @NonNull Button beachVolley,
      @NonNull RadioButton beachVolleyButton, @NonNull Button btnNext,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull Button football,
      @NonNull RadioButton footballButton, @NonNull ConstraintLayout lookForPayersView,
      @NonNull Button padel, @NonNull RadioButton padelButton, @NonNull ConstraintLayout sportsView,
      @NonNull Button tableTennis, @NonNull RadioButton tableTennisButton, @NonNull Button tennis,
      @NonNull RadioButton tennisButton, @NonNull TextView titleLabel, @NonNull Button volleyball,
      @NonNull RadioButton volleyballButton) {
    this.rootView = rootView;
    this.basketball = basketball;
    this.basketballButton = basketballButton;
    this.beachSoccer = beachSoccer;
    this.beachSoccerButton = beachSoccerButton;
    this.beachVolley = beachVolley;
    this.beachVolleyButton = beachVolleyButton;
    this.btnNext = btnNext;
    this.dragHandle = dragHandle;
    this.football = football;
    this.footballButton = footballButton;
    this.lookForPayersView = lookForPayersView;
    this.padel = padel;
    this.padelButton = padelButton;
    this.sportsView = sportsView;
    this.tableTennis = tableTennis;
    this.tableTennisButton = tableTennisButton;
    this.tennis = tennis;
    this.tennisButton = tennisButton;
    this.titleLabel = titleLabel;
    this.volleyball = volleyball;
    this.volleyballButton = volleyballButton;
  }

  /**
   * Returns the ConstraintLayout passed to bind, the same object as lookForPayersView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout width and height from the layout file are not turned
   * into LayoutParams during inflation.
   */
  @NonNull
  public static LookForPlayersBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies LayoutParams during inflation; attaching happens afterwards through
   * addView, so bind gets the layout's root rather than the parent, and passing true requires a
   * non-null parent.
   */
  @NonNull
  public static LookForPlayersBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.look_for_players_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast like the other binding's bind: the first missing id in lookup order is named in the
   * exception and later ids are not checked.
   */
  @NonNull
  public static LookForPlayersBsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so after a break it holds exactly the id whose lookup
    // returned null.
    missingId: {
      id = R.id.basketball;
      Button basketball = ViewBindings.findChildViewById(rootView, id);
      if (basketball == null) {
        break missingId;
      }

      id = R.id.basketballButton;
      RadioButton basketballButton = ViewBindings.findChildViewById(rootView, id);
      if (basketballButton == null) {
        break missingId;
      }

      id = R.id.beachSoccer;
      Button beachSoccer = ViewBindings.findChildViewById(rootView, id);
      if (beachSoccer == null) {
        break missingId;
      }

      id = R.id.beachSoccerButton;
      RadioButton beachSoccerButton = ViewBindings.findChildViewById(rootView, id);
      if (beachSoccerButton == null) {
        break missingId;
      }

      id = R.id.beachVolley;
      Button beachVolley = ViewBindings.findChildViewById(rootView, id);
      if (beachVolley == null) {
        break missingId;
      }

      id = R.id.beachVolleyButton;
      RadioButton beachVolleyButton = ViewBindings.findChildViewById(rootView, id);
      if (beachVolleyButton == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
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

      // The root is cast here, in the middle of the lookups, so a root that is not a
      // ConstraintLayout throws a ClassCastException before padel and the later ids are even
      // searched for.
      ConstraintLayout lookForPayersView = (ConstraintLayout) rootView;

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

      id = R.id.sportsView;
      ConstraintLayout sportsView = ViewBindings.findChildViewById(rootView, id);
      if (sportsView == null) {
        break missingId;
      }

      id = R.id.tableTennis;
      Button tableTennis = ViewBindings.findChildViewById(rootView, id);
      if (tableTennis == null) {
        break missingId;
      }

      id = R.id.tableTennisButton;
      RadioButton tableTennisButton = ViewBindings.findChildViewById(rootView, id);
      if (tableTennisButton == null) {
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

      // The root is cast again for the constructor's first argument; both casts yield the same
      // object, so rootView and lookForPayersView are identical.
      return new LookForPlayersBsBinding((ConstraintLayout) rootView, basketball, basketballButton,
          beachSoccer, beachSoccerButton, beachVolley, beachVolleyButton, btnNext, dragHandle,
          football, footballButton, lookForPayersView, padel, padelButton, sportsView, tableTennis,
          tableTennisButton, tennis, tennisButton, titleLabel, volleyball, volleyballButton);
    }
    // Resolves the failing id to its package:id/entry name for the message; for a missing drag
    // handle the message ends in id/drag_handle.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any instance is created, so callers never receive a binding with missing
    // views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
