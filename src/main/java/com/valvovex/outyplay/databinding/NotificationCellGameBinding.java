/*
 * Gives typed access to notification_cell_game, a CardView-rooted layout with the same cell, icon,
 * title, subtitle and separator ids as notification_cell plus a Button with the id joinBtn.
 * inflate builds the layout and passes its root to bind. bind resolves every child by id, stops at
 * the first absent one with an exception naming it, and otherwise fills the final fields through
 * the private constructor. The card root doubles as notificationCellGame.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

public final class NotificationCellGameBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cell;

  /**
   * Typed as Button, so the view carrying this id must be a Button or a subclass; otherwise the
   * cast implied by the generic lookup throws ClassCastException in bind.
   */
  @NonNull
  public final Button joinBtn;

  /**
   * Same object as rootView, taken by casting the root instead of searching for it.
   */
  @NonNull
  public final CardView notificationCellGame;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final TextView notificationSubtitle;

  @NonNull
  public final TextView notificationTitle;

  @NonNull
  public final ConstraintLayout separatorLine;

  private NotificationCellGameBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull Button joinBtn, @NonNull CardView notificationCellGame,
      @NonNull ImageView notificationIcon, @NonNull TextView notificationSubtitle,
      @NonNull TextView notificationTitle, @NonNull ConstraintLayout separatorLine) {
    this.rootView = rootView;
    this.cell = cell;
    this.joinBtn = joinBtn;
    this.notificationCellGame = notificationCellGame;
    this.notificationIcon = notificationIcon;
    this.notificationSubtitle = notificationSubtitle;
    this.notificationTitle = notificationTitle;
    this.separatorLine = separatorLine;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationCellGameBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the card detached, with its root tag's layout_ attributes unresolved, since there is
    // no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationCellGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating with false, so the returned root is the
    // card and not parent.
    View root = inflater.inflate(R.layout.notification_cell_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationCellGameBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup so that a break carries the failing id out; the return inside
    // the block needs all six lookups to succeed.
    missingId: {
      id = R.id.cell;
      ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      id = R.id.joinBtn;
      // The found view is checked only for null here; a wrong type fails at this assignment rather
      // than later.
      Button joinBtn = ViewBindings.findChildViewById(rootView, id);
      if (joinBtn == null) {
        break missingId;
      }

      // The root cannot be found by findChildViewById, which looks only at descendants, so it is
      // cast directly; this runs after cell and joinBtn are found.
      CardView notificationCellGame = (CardView) rootView;

      id = R.id.notificationIcon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.notificationSubtitle;
      TextView notificationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationSubtitle == null) {
        break missingId;
      }

      id = R.id.notificationTitle;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      id = R.id.separatorLine;
      ConstraintLayout separatorLine = ViewBindings.findChildViewById(rootView, id);
      if (separatorLine == null) {
        break missingId;
      }

      return new NotificationCellGameBinding((CardView) rootView, cell, joinBtn,
          notificationCellGame, notificationIcon, notificationSubtitle, notificationTitle,
          separatorLine);
    }
    // Reached only by a break; for example, a layout without joinBtn yields a name ending in
    // id/joinBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
