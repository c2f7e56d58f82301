/*
 * Inflates or binds the match_cell layout, whose root is a CardView, and exposes fifteen public
 * view references. These are four buttons, five TextViews, two EditTexts, an inner
 * ConstraintLayout, a Guideline, a plain View and the root card. Each inflate overload inflates
 * the layout unattached and passes it to bind. bind looks up fourteen children in a fixed order
 * and stops at the first absent one with a NullPointerException naming it. Only after every lookup
 * succeeds does it construct the instance, so all fields are non-null.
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

import com.google.android.material.button.MaterialButton;
import com.valvovex.outyplay.R;

public final class MatchCellBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Typed as MaterialButton, while the other three buttons are plain Button. Only this one exposes
   * Material button API without a cast.
   */
  @NonNull
  public final MaterialButton addGameBtn;

  @NonNull
  public final Button addSetBtn;

  @NonNull
  public final TextView askOrganizerLabel;

  @NonNull
  public final TextView askOrganizerLabelSets;

  @NonNull
  public final ConstraintLayout cell;

  /**
   * A Guideline only positions other views inside a ConstraintLayout. This reference is for
   * reading or moving that position, not for showing content.
   */
  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final Button completeBtn;

  @NonNull
  public final Button completeBtnSet;

  /**
   * Held only as View. bind checks that the id exists but not its class, so callers need a cast
   * for any subclass API.
   */
  @NonNull
  public final View containerView;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final CardView matchCell;

  @NonNull
  public final TextView matchLabel;

  @NonNull
  public final TextView team1Label;

  @NonNull
  public final EditText team1TextField;

  @NonNull
  public final TextView team2Label;

  @NonNull
  public final EditText team2TextField;

  /**
   * Private, so instances come only from bind, which passes non-null views for every parameter.
   */
  private MatchCellBinding(@NonNull CardView rootView, @NonNull MaterialButton addGameBtn,
      @NonNull Button addSetBtn, @NonNull TextView askOrganizerLabel,
      @NonNull TextView askOrganizerLabelSets, @NonNull ConstraintLayout cell,
      @NonNull Guideline centerGuideline, @NonNull Button completeBtn,
      @NonNull Button completeBtnSet, @NonNull View containerView, @NonNull CardView matchCell,
      @NonNull TextView matchLabel, @NonNull TextView team1Label, @NonNull EditText team1TextField,
      @NonNull TextView team2Label, @NonNull EditText team2TextField) {
    this.rootView = rootView;
    this.addGameBtn = addGameBtn;
    this.addSetBtn = addSetBtn;
    this.askOrganizerLabel = askOrganizerLabel;
    this.askOrganizerLabelSets = askOrganizerLabelSets;
    this.cell = cell;
    this.centerGuideline = centerGuideline;
    this.completeBtn = completeBtn;
    this.completeBtnSet = completeBtnSet;
    this.containerView = containerView;
    this.matchCell = matchCell;
    this.matchLabel = matchLabel;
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
  public static MatchCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MatchCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag leaves attaching to the line below, and parent still supplies layout params.
    // A true attachToParent with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.match_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MatchCellBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Each found view is assigned to a typed local. A view with a matching id but an
      // incompatible class therefore throws a ClassCastException instead of the missing-view
      // error.
      id = R.id.addGameBtn;
      MaterialButton addGameBtn = ViewBindings.findChildViewById(rootView, id);
      if (addGameBtn == null) {
        break missingId;
      }

      id = R.id.addSetBtn;
      Button addSetBtn = ViewBindings.findChildViewById(rootView, id);
      if (addSetBtn == null) {
        break missingId;
      }

      id = R.id.askOrganizerLabel;
      TextView askOrganizerLabel = ViewBindings.findChildViewById(rootView, id);
      if (askOrganizerLabel == null) {
        break missingId;
      }

      id = R.id.askOrganizerLabelSets;
      TextView askOrganizerLabelSets = ViewBindings.findChildViewById(rootView, id);
      if (askOrganizerLabelSets == null) {
        break missingId;
      }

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

      id = R.id.completeBtnSet;
      Button completeBtnSet = ViewBindings.findChildViewById(rootView, id);
      if (completeBtnSet == null) {
        break missingId;
      }

      id = R.id.containerView;
      View containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      // The root is cast here, after the first nine lookups (addGameBtn through containerView)
      // succeed. A root that is not a CardView fails with a ClassCastException only at this point.
      CardView matchCell = (CardView) rootView;

      id = R.id.matchLabel;
      TextView matchLabel = ViewBindings.findChildViewById(rootView, id);
      if (matchLabel == null) {
        break missingId;
      }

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

      // Reached only when all fourteen lookups found a view. matchCell and the root argument are
      // the same object.
      return new MatchCellBinding((CardView) rootView, addGameBtn, addSetBtn, askOrganizerLabel,
          askOrganizerLabelSets, cell, centerGuideline, completeBtn, completeBtnSet, containerView,
          matchCell, matchLabel, team1Label, team1TextField, team2Label, team2TextField);
    }
    // id still holds the first id whose lookup returned null. For example, if every view up to
    // team1TextField is found but team2Label is missing, the message names R.id.team2Label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
