/*
 * Binds a place card layout, R.layout.place_cell, to typed references for its name, subtitle,
 * sport icon, favourite and played-at icon/label pairs, and inner layouts. Inflate creates the
 * card and calls bind. Bind checks nine children by id and returns the holder, or throws with the
 * first missing id's resource name. The CardView root is exposed both through getRoot and as
 * placeCell.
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
public final class PlaceCellBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same instance as placeCell, since bind casts both from one
   * view.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cell;

  /**
   * Each icon has a matching label, favouriteLabel and playedAtLabel, and bind requires all four
   * views to exist.
   */
  @NonNull
  public final ImageView favouriteIcon;

  @NonNull
  public final TextView favouriteLabel;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final CardView placeCell;

  @NonNull
  public final ImageView playedAtIcon;

  @NonNull
  public final TextView playedAtLabel;

  /**
   * A ConstraintLayout, not a plain View, so the layout entry with this id has to be of that type
   * for the field to hold it.
   */
  @NonNull
  public final ConstraintLayout separatorLine;

  @NonNull
  public final ImageView sportIcon;

  @NonNull
  public final TextView subtitleLabel;

  /**
   * Only bind constructs instances, and only after every required child was found.
   */
  private PlaceCellBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull ImageView favouriteIcon, @NonNull TextView favouriteLabel,
      @NonNull TextView nameLabel, @NonNull CardView placeCell, @NonNull ImageView playedAtIcon,
      @NonNull TextView playedAtLabel, @NonNull ConstraintLayout separatorLine,
      @NonNull ImageView sportIcon, @NonNull TextView subtitleLabel) {
    this.rootView = rootView;
    this.cell = cell;
    this.favouriteIcon = favouriteIcon;
    this.favouriteLabel = favouriteLabel;
    this.nameLabel = nameLabel;
    this.placeCell = placeCell;
    this.playedAtIcon = playedAtIcon;
    this.playedAtLabel = playedAtLabel;
    this.separatorLine = separatorLine;
    this.sportIcon = sportIcon;
    this.subtitleLabel = subtitleLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached. A non-null parent is used only to give the root layout
    // params.
    View root = inflater.inflate(R.layout.place_cell, parent, false);
    // True with a null parent fails at addView. False leaves attaching to the caller, such as a
    // list adapter.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceCellBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the child that was missing.
    int id;
    // Leaving the block early always ends in the exception. For example, if playedAtIcon is
    // absent, cell through nameLabel have already been found, and playedAtLabel and the later
    // lookups never run.
    missingId: {
      id = R.id.cell;
      ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      id = R.id.favouriteIcon;
      ImageView favouriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favouriteIcon == null) {
        break missingId;
      }

      id = R.id.favouriteLabel;
      TextView favouriteLabel = ViewBindings.findChildViewById(rootView, id);
      if (favouriteLabel == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      // Comes from casting the root, so it needs no id check but requires the root to be a
      // CardView.
      CardView placeCell = (CardView) rootView;

      id = R.id.playedAtIcon;
      ImageView playedAtIcon = ViewBindings.findChildViewById(rootView, id);
      if (playedAtIcon == null) {
        break missingId;
      }

      id = R.id.playedAtLabel;
      TextView playedAtLabel = ViewBindings.findChildViewById(rootView, id);
      if (playedAtLabel == null) {
        break missingId;
      }

      id = R.id.separatorLine;
      ConstraintLayout separatorLine = ViewBindings.findChildViewById(rootView, id);
      if (separatorLine == null) {
        break missingId;
      }

      id = R.id.sportIcon;
      ImageView sportIcon = ViewBindings.findChildViewById(rootView, id);
      if (sportIcon == null) {
        break missingId;
      }

      id = R.id.subtitleLabel;
      TextView subtitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLabel == null) {
        break missingId;
      }

      return new PlaceCellBinding((CardView) rootView, cell, favouriteIcon, favouriteLabel, nameLabel,
          placeCell, playedAtIcon, playedAtLabel, separatorLine, sportIcon, subtitleLabel);
    }
    // The message gets the resource name of the last id assigned, which is the one whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
