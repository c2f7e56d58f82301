/*
 * Binds a CardView row that holds a container view plus labels for position, team, played, wins,
 * draws, losses, points difference and points. The inflate overloads inflate the layout and always
 * finish in bind, which is also the entry point for a view inflated elsewhere. bind looks each
 * child up by ID in a fixed order and either returns a fully populated instance or throws naming
 * the first ID it could not find. The root is shared by rootView and groupCell, so both fields
 * point at one object.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

public final class GroupCellBinding implements ViewBinding {
  /**
   * Root returned by getRoot; it is the same CardView instance stored in groupCell.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cell;

  /**
   * Typed only as View, so bind accepts whatever class carries this ID in the layout, and callers
   * get only View methods without a cast.
   */
  @NonNull
  public final View containerView;

  @NonNull
  public final TextView drawsLabel;

  @NonNull
  public final CardView groupCell;

  @NonNull
  public final TextView lossesLabel;

  @NonNull
  public final TextView playedLabel;

  @NonNull
  public final TextView pointsDifferenceLabel;

  @NonNull
  public final TextView pointsLabel;

  @NonNull
  public final TextView positionLabel;

  @NonNull
  public final TextView teamLabel;

  @NonNull
  public final TextView winsLabel;

  /**
   * Private; bind is the only caller and passes each reference only after its lookup returned
   * non-null.
   */
  private GroupCellBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull View containerView, @NonNull TextView drawsLabel, @NonNull CardView groupCell,
      @NonNull TextView lossesLabel, @NonNull TextView playedLabel,
      @NonNull TextView pointsDifferenceLabel, @NonNull TextView pointsLabel,
      @NonNull TextView positionLabel, @NonNull TextView teamLabel, @NonNull TextView winsLabel) {
    this.rootView = rootView;
    this.cell = cell;
    this.containerView = containerView;
    this.drawsLabel = drawsLabel;
    this.groupCell = groupCell;
    this.lossesLabel = lossesLabel;
    this.playedLabel = playedLabel;
    this.pointsDifferenceLabel = pointsDifferenceLabel;
    this.pointsLabel = pointsLabel;
    this.positionLabel = positionLabel;
    this.teamLabel = teamLabel;
    this.winsLabel = winsLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly: parent is used for layout parameters, and attaching is done
   * afterwards with addView, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static GroupCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.group_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupCellBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // A missing view breaks out with id still set to its ID; because the checks run in this order,
    // a row missing both drawsLabel and winsLabel reports drawsLabel.
    missingId: {
      id = R.id.cell;
      ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      id = R.id.containerView;
      View containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.drawsLabel;
      TextView drawsLabel = ViewBindings.findChildViewById(rootView, id);
      if (drawsLabel == null) {
        break missingId;
      }

      // Taken by cast because lookups search beneath the root; this cast runs after the first
      // three lookups succeed, so a missing cell, containerView or drawsLabel is reported before a
      // wrong root type.
      CardView groupCell = (CardView) rootView;

      id = R.id.lossesLabel;
      TextView lossesLabel = ViewBindings.findChildViewById(rootView, id);
      if (lossesLabel == null) {
        break missingId;
      }

      id = R.id.playedLabel;
      TextView playedLabel = ViewBindings.findChildViewById(rootView, id);
      if (playedLabel == null) {
        break missingId;
      }

      id = R.id.pointsDifferenceLabel;
      TextView pointsDifferenceLabel = ViewBindings.findChildViewById(rootView, id);
      if (pointsDifferenceLabel == null) {
        break missingId;
      }

      id = R.id.pointsLabel;
      TextView pointsLabel = ViewBindings.findChildViewById(rootView, id);
      if (pointsLabel == null) {
        break missingId;
      }

      id = R.id.positionLabel;
      TextView positionLabel = ViewBindings.findChildViewById(rootView, id);
      if (positionLabel == null) {
        break missingId;
      }

      id = R.id.teamLabel;
      TextView teamLabel = ViewBindings.findChildViewById(rootView, id);
      if (teamLabel == null) {
        break missingId;
      }

      id = R.id.winsLabel;
      TextView winsLabel = ViewBindings.findChildViewById(rootView, id);
      if (winsLabel == null) {
        break missingId;
      }

      return new GroupCellBinding((CardView) rootView, cell, containerView, drawsLabel, groupCell,
          lossesLabel, playedLabel, pointsDifferenceLabel, pointsLabel, positionLabel, teamLabel,
          winsLabel);
    }
    // Converts the failing numeric ID to its package:id/name form so the exception names the view,
    // for example ending in id/teamLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
