/*
 * Gives typed access to the notification_cell_user layout, a CardView root holding the same five
 * child ids as notification_cell. inflate creates the layout and passes its root to bind. bind
 * looks each child up in turn, throws an exception naming the first missing one, and otherwise
 * hands every view to the private constructor. The root card is exposed both through getRoot and
 * as notificationCellUser.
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

public final class NotificationCellUserBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cell;

  /**
   * The root card, not a child; it is the same object that getRoot returns.
   */
  @NonNull
  public final CardView notificationCellUser;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final TextView notificationSubtitle;

  @NonNull
  public final TextView notificationTitle;

  @NonNull
  public final ConstraintLayout separatorLine;

  private NotificationCellUserBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull CardView notificationCellUser, @NonNull ImageView notificationIcon,
      @NonNull TextView notificationSubtitle, @NonNull TextView notificationTitle,
      @NonNull ConstraintLayout separatorLine) {
    this.rootView = rootView;
    this.cell = cell;
    this.notificationCellUser = notificationCellUser;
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
  public static NotificationCellUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the card stays detached and its root tag's layout_ attributes
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationCellUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the card rather than parent, so bind receives the
    // layout's own root; attaching happens afterwards only when requested.
    View root = inflater.inflate(R.layout.notification_cell_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationCellUserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Because id is assigned before each lookup, a break leaves it holding the failing id;
    // construction happens only once all five lookups return views.
    missingId: {
      id = R.id.cell;
      ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      // Cast rather than looked up, since findChildViewById searches only below the root; a
      // non-CardView root throws ClassCastException once cell has been found.
      CardView notificationCellUser = (CardView) rootView;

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

      return new NotificationCellUserBinding((CardView) rootView, cell, notificationCellUser,
          notificationIcon, notificationSubtitle, notificationTitle, separatorLine);
    }
    // For example, a layout lacking separatorLine gives a resource name ending in
    // id/separatorLine, which becomes part of the exception message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
