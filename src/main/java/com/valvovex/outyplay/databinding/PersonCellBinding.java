/*
 * Binds a person card layout, R.layout.person_cell, to typed view references for its name,
 * subtitle, picture, three sport icons and inner layouts. Inflate creates the card and passes it
 * to bind. Bind looks up each of eight children by id and either returns the holder or throws,
 * naming the first missing id. The card root is both getRoot and personCell.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

@SuppressWarnings("unused")
public final class PersonCellBinding implements ViewBinding {
  /**
   * The CardView root, returned by getRoot. It is the same instance stored in personCell.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cell;

  @NonNull
  public final TextView participantName;

  @NonNull
  public final CardView personCell;

  @NonNull
  public final ImageView pictureParticipant;

  /**
   * Typed as a ConstraintLayout, so the layout entry with this id has to be one for the returned
   * object to hold the right type.
   */
  @NonNull
  public final ConstraintLayout separatorLine;

  /**
   * All three sport icons are required. A layout with only two of them makes bind throw at
   * sportIcon3.
   */
  @NonNull
  public final ImageView sportIcon1;

  @NonNull
  public final ImageView sportIcon2;

  @NonNull
  public final ImageView sportIcon3;

  @NonNull
  public final TextView subtitleLabel;

  /**
   * Private, and only called from bind once every lookup has returned non-null.
   */
  private PersonCellBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull TextView participantName, @NonNull CardView personCell,
      @NonNull ImageView pictureParticipant, @NonNull ConstraintLayout separatorLine,
      @NonNull ImageView sportIcon1, @NonNull ImageView sportIcon2, @NonNull ImageView sportIcon3,
      @NonNull TextView subtitleLabel) {
    this.rootView = rootView;
    this.cell = cell;
    this.participantName = participantName;
    this.personCell = personCell;
    this.pictureParticipant = pictureParticipant;
    this.separatorLine = separatorLine;
    this.sportIcon1 = sportIcon1;
    this.sportIcon2 = sportIcon2;
    this.sportIcon3 = sportIcon3;
    this.subtitleLabel = subtitleLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. A non-null parent only supplies layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.person_cell, parent, false);
    // Needs a non-null parent when true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonCellBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the exception after the block reports the one that
    // failed.
    int id;
    // A null from any lookup breaks here and skips the return. Lookups go cell, participantName,
    // pictureParticipant, separatorLine, sportIcon1 to sportIcon3, then subtitleLabel, so the
    // first absent one in that order is reported.
    missingId: {
      id = R.id.cell;
      ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      id = R.id.participantName;
      TextView participantName = ViewBindings.findChildViewById(rootView, id);
      if (participantName == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a non-CardView root throws ClassCastException, and
      // this view is never the missing one.
      CardView personCell = (CardView) rootView;

      id = R.id.pictureParticipant;
      ImageView pictureParticipant = ViewBindings.findChildViewById(rootView, id);
      if (pictureParticipant == null) {
        break missingId;
      }

      id = R.id.separatorLine;
      ConstraintLayout separatorLine = ViewBindings.findChildViewById(rootView, id);
      if (separatorLine == null) {
        break missingId;
      }

      id = R.id.sportIcon1;
      ImageView sportIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (sportIcon1 == null) {
        break missingId;
      }

      id = R.id.sportIcon2;
      ImageView sportIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (sportIcon2 == null) {
        break missingId;
      }

      id = R.id.sportIcon3;
      ImageView sportIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (sportIcon3 == null) {
        break missingId;
      }

      id = R.id.subtitleLabel;
      TextView subtitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLabel == null) {
        break missingId;
      }

      return new PersonCellBinding((CardView) rootView, cell, participantName, personCell,
          pictureParticipant, separatorLine, sportIcon1, sportIcon2, sportIcon3, subtitleLabel);
    }
    // Converts the failing numeric id into its package:type/name resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
