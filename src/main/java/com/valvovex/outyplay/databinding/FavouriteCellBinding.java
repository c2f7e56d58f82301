/*
 * Holds direct references to the views of the favourite_cell layout, so callers use fields instead
 * of searching by id. Both inflate overloads build the view tree and hand its root to bind. bind
 * checks each required child, casts the root to a CardView and creates the immutable instance, and
 * it also accepts a view inflated elsewhere.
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

/**
 * The ViewBinding class for {@link com.valvovex.outyplay.R.layout#favourite_cell} layout
 *
 */
public final class FavouriteCellBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cell;

  /**
   * The same object as rootView, obtained by casting the root, so no id lookup guards it.
   */
  @NonNull
  public final CardView favouriteCell;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final ConstraintLayout separatorLine;

  @NonNull
  public final ImageView sportIcon;

  @NonNull
  public final TextView subtitleLabel;

  private FavouriteCellBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull CardView favouriteCell, @NonNull TextView nameLabel,
      @NonNull ConstraintLayout separatorLine, @NonNull ImageView sportIcon,
      @NonNull TextView subtitleLabel) {
    this.rootView = rootView;
    this.cell = cell;
    this.favouriteCell = favouriteCell;
    this.nameLabel = nameLabel;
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
  public static FavouriteCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavouriteCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which bind needs, while parent
    // still supplies layout params; with attachToParent true, parent must be non-null because it
    // is added here.
    View root = inflater.inflate(R.layout.favourite_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouriteCellBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    // Lookups run in a fixed order and the first miss wins: with nameLabel and sportIcon both
    // absent, the error names nameLabel.
    missingId: {
      id = R.id.cell;
      ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a CardView.
      CardView favouriteCell = (CardView) rootView;

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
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

      return new FavouriteCellBinding((CardView) rootView, cell, favouriteCell, nameLabel,
          separatorLine, sportIcon, subtitleLabel);
    }
    // id still holds the lookup that failed, and getResourceName turns it into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
