/*
 * Holds typed references to the views of the tournament_player_cell layout, whose root is a
 * CardView. inflate inflates that layout and hands the root to bind. bind resolves four child
 * views by id and either returns a binding with every field set or throws naming the first missing
 * id. The root itself also serves as tournamentPlayerCell.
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

import com.google.android.material.button.MaterialButton;
import com.valvovex.outyplay.R;

public final class TournamentPlayerCellBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cell;

  @NonNull
  public final TextView participantName;

  @NonNull
  public final ImageView pictureParticipant;

  @NonNull
  public final MaterialButton selectBtn;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final CardView tournamentPlayerCell;

  private TournamentPlayerCellBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull TextView participantName, @NonNull ImageView pictureParticipant,
      @NonNull MaterialButton selectBtn, @NonNull CardView tournamentPlayerCell) {
    this.rootView = rootView;
    this.cell = cell;
    this.participantName = participantName;
    this.pictureParticipant = pictureParticipant;
    this.selectBtn = selectBtn;
    this.tournamentPlayerCell = tournamentPlayerCell;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TournamentPlayerCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TournamentPlayerCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater, so bind always gets the cell root. Passing parent still
    // yields layout params suited to that parent.
    View root = inflater.inflate(R.layout.tournament_player_cell, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null, and the root
      // stays attached even if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TournamentPlayerCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks cell, participantName, pictureParticipant and selectBtn in that order. The first null
    // breaks out with id naming that view, and the message below reports it.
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

      id = R.id.pictureParticipant;
      ImageView pictureParticipant = ViewBindings.findChildViewById(rootView, id);
      if (pictureParticipant == null) {
        break missingId;
      }

      id = R.id.selectBtn;
      MaterialButton selectBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CardView. The cast runs only after all four
      // lookups succeed.
      CardView tournamentPlayerCell = (CardView) rootView;

      return new TournamentPlayerCellBinding((CardView) rootView, cell, participantName,
          pictureParticipant, selectBtn, tournamentPlayerCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
