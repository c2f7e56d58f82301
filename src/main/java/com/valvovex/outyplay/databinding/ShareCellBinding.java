/*
 * Holds typed references to the views of the share_cell layout, whose root is a CardView. A caller
 * inflates it through either inflate overload, or passes an inflated root to bind. bind looks up
 * nine children by id, including five star images and a radio button. It then either returns the
 * holder or throws, naming the first missing id.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

public final class ShareCellBinding implements ViewBinding {
  /**
   * Same instance as shareCell; getRoot returns it typed as CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cell;

  @NonNull
  public final TextView participantName;

  @NonNull
  public final ImageView pictureParticipant;

  @NonNull
  public final CardView shareCell;

  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  @NonNull
  public final RadioButton userButton;

  private ShareCellBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull TextView participantName, @NonNull ImageView pictureParticipant,
      @NonNull CardView shareCell, @NonNull ImageView star1, @NonNull ImageView star2,
      @NonNull ImageView star3, @NonNull ImageView star4, @NonNull ImageView star5,
      @NonNull RadioButton userButton) {
    this.rootView = rootView;
    this.cell = cell;
    this.participantName = participantName;
    this.pictureParticipant = pictureParticipant;
    this.shareCell = shareCell;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.userButton = userButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout params from a container are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; when attachToParent is true it must be non-null, because
    // it receives addView.
    View root = inflater.inflate(R.layout.share_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run cell, participantName and pictureParticipant, then the root cast, then star1
    // through star5 and userButton. The first null ends the block with id naming that view.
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

      // Unlike the other bindings here, this cast sits mid-sequence. A root that is not a CardView
      // throws ClassCastException once the first three children are found, before any star is
      // checked.
      CardView shareCell = (CardView) rootView;

      // Each star is checked on its own. If star3, star4 and star5 are all absent, the exception
      // names star3 only.
      id = R.id.star1;
      ImageView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star4;
      ImageView star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star5;
      ImageView star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      id = R.id.userButton;
      RadioButton userButton = ViewBindings.findChildViewById(rootView, id);
      if (userButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, with shareCell placed between pictureParticipant
      // and star1.
      return new ShareCellBinding((CardView) rootView, cell, participantName, pictureParticipant,
          shareCell, star1, star2, star3, star4, star5, userButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so the NullPointerException always names a view that was
    // looked up and found absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
