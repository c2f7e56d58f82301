/*
 * Binds the game_result_cell layout, a CardView root holding a ConstraintLayout, a guideline, a
 * button, and two label and text-field pairs named for team1 and team2. Inflating passes the root
 * to bind, which looks the children up in field order. bind then either builds the binding or
 * throws a NullPointerException naming the first absent ID. gameResultCell is the root itself, so
 * it and getRoot() are the same object.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

public final class GameResultCellBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cell;

  /**
   * A Guideline is a ConstraintLayout helper rather than visible content, yet bind still requires
   * it: a layout without centerGuideline fails binding.
   */
  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final Button completeBtn;

  @NonNull
  public final CardView gameResultCell;

  @NonNull
  public final TextView team1Label;

  /**
   * team1TextField and team2TextField are EditTexts; this class only holds them and reads no text
   * from them.
   */
  @NonNull
  public final EditText team1TextField;

  @NonNull
  public final TextView team2Label;

  @NonNull
  public final EditText team2TextField;

  /**
   * Private; only bind constructs it, after each lookup has passed its null check.
   */
  private GameResultCellBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull Guideline centerGuideline, @NonNull Button completeBtn,
      @NonNull CardView gameResultCell, @NonNull TextView team1Label,
      @NonNull EditText team1TextField, @NonNull TextView team2Label,
      @NonNull EditText team2TextField) {
    this.rootView = rootView;
    this.cell = cell;
    this.centerGuideline = centerGuideline;
    this.completeBtn = completeBtn;
    this.gameResultCell = gameResultCell;
    this.team1Label = team1Label;
    this.team1TextField = team1TextField;
    this.team2Label = team2Label;
    this.team2TextField = team2TextField;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GameResultCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameResultCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root; when a parent is given, that
    // root still gets its layout params from it.
    View root = inflater.inflate(R.layout.game_result_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameResultCellBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    // On a missing child the break skips the constructor. For example, if completeBtn is absent,
    // id is R.id.completeBtn and the team views are never searched.
    missingId: {
      id = R.id.cell;
      ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      id = R.id.centerGuideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.completeBtn;
      Button completeBtn = ViewBindings.findChildViewById(rootView, id);
      if (completeBtn == null) {
        break missingId;
      }

      // This comes after three lookups; a root that is not a CardView throws ClassCastException
      // here instead of the missing-view error.
      CardView gameResultCell = (CardView) rootView;

      id = R.id.team1Label;
      TextView team1Label = ViewBindings.findChildViewById(rootView, id);
      if (team1Label == null) {
        break missingId;
      }

      id = R.id.team1TextField;
      EditText team1TextField = ViewBindings.findChildViewById(rootView, id);
      if (team1TextField == null) {
        break missingId;
      }

      id = R.id.team2Label;
      TextView team2Label = ViewBindings.findChildViewById(rootView, id);
      if (team2Label == null) {
        break missingId;
      }

      id = R.id.team2TextField;
      EditText team2TextField = ViewBindings.findChildViewById(rootView, id);
      if (team2TextField == null) {
        break missingId;
      }

      return new GameResultCellBinding((CardView) rootView, cell, centerGuideline, completeBtn,
          gameResultCell, team1Label, team1TextField, team2Label, team2TextField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
