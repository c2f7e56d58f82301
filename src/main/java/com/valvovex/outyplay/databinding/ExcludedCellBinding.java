/*
 * Gives typed access to the views of the excluded_cell layout, whose root is a CardView, not a
 * ConstraintLayout. An inflate overload inflates the layout and passes the root to bind, or a
 * caller binds an existing root. bind finds five children under the root and throws on the first
 * one absent. The root itself fills excludedCell.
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

public final class ExcludedCellBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cell;

  @NonNull
  public final CardView excludedCell;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final ConstraintLayout separatorLine;

  @NonNull
  public final ImageView sportIcon;

  @NonNull
  public final TextView subtitleLabel;

  /**
   * Called only from bind once every lookup has returned non-null.
   */
  private ExcludedCellBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull CardView excludedCell, @NonNull TextView nameLabel,
      @NonNull ConstraintLayout separatorLine, @NonNull ImageView sportIcon,
      @NonNull TextView subtitleLabel) {
    this.rootView = rootView;
    this.cell = cell;
    this.excludedCell = excludedCell;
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
  public static ExcludedCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout size attributes get no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExcludedCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached inside inflate, because that would return the parent instead of the CardView
    // root that bind casts.
    View root = inflater.inflate(R.layout.excluded_cell, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExcludedCellBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block leads to the exception; id then holds the failing lookup.
    missingId: {
      id = R.id.cell;
      ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here, but only if cell was found
      // first.
      CardView excludedCell = (CardView) rootView;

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

      // Built only after all five lookups succeed.
      return new ExcludedCellBinding((CardView) rootView, cell, excludedCell, nameLabel,
          separatorLine, sportIcon, subtitleLabel);
    }
    // Reports the first missing view, such as "com.valvovex.outyplay:id/nameLabel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
