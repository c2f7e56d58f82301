/*
 * Holds typed references to the views of the blocked_cell layout, whose root is a CardView.
 * inflate creates the tree, optionally adds it to a parent, and passes it to bind, which casts the
 * root, looks up five children in order and either returns the holder or throws naming the first
 * id not found. blockedCell and the private rootView are the same CardView object.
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

public final class BlockedCellBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView blockedCell;

  @NonNull
  public final ConstraintLayout cell;

  @NonNull
  public final TextView participantName;

  @NonNull
  public final ImageView pictureParticipant;

  /**
   * Typed as a ConstraintLayout; if the view under this id is of another type, bind fails with
   * ClassCastException rather than the missing-id error.
   */
  @NonNull
  public final ConstraintLayout separatorLine;

  @NonNull
  public final TextView subtitleLabel;

  private BlockedCellBinding(@NonNull CardView rootView, @NonNull CardView blockedCell,
      @NonNull ConstraintLayout cell, @NonNull TextView participantName,
      @NonNull ImageView pictureParticipant, @NonNull ConstraintLayout separatorLine,
      @NonNull TextView subtitleLabel) {
    this.rootView = rootView;
    this.blockedCell = blockedCell;
    this.cell = cell;
    this.participantName = participantName;
    this.pictureParticipant = pictureParticipant;
    this.separatorLine = separatorLine;
    this.subtitleLabel = subtitleLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockedCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout attributes are not turned into layout params, so the
    // caller must supply them when adding the cell.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockedCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives correct layout params while leaving attachment to the check
    // below.
    View root = inflater.inflate(R.layout.blocked_cell, parent, false);
    // When true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockedCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting the root first means a root that is not a CardView throws ClassCastException
      // before any child lookup; the same object becomes both blockedCell and rootView.
      CardView blockedCell = (CardView) rootView;

      // id is set before each lookup, so a break leaves it naming the child that was missing; e.g.
      // a layout without pictureParticipant stops here with id equal to R.id.pictureParticipant.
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

      id = R.id.separatorLine;
      ConstraintLayout separatorLine = ViewBindings.findChildViewById(rootView, id);
      if (separatorLine == null) {
        break missingId;
      }

      id = R.id.subtitleLabel;
      TextView subtitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLabel == null) {
        break missingId;
      }

      return new BlockedCellBinding((CardView) rootView, blockedCell, cell, participantName,
          pictureParticipant, separatorLine, subtitleLabel);
    }
    // Reached only through a break; views found earlier are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
