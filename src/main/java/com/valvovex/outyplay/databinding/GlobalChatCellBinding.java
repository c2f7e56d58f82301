/*
 * Binds the global_chat_cell layout, whose top view is a CardView, to typed fields for its
 * message, picture, time, title, separator and unread views. inflate builds the tree and delegates
 * to bind, which checks each required child in a fixed order and builds the binding only when all
 * are found. The CardView root serves as both getRoot and the globalChatCell field.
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

public final class GlobalChatCellBinding implements ViewBinding {
  /**
   * Same object as globalChatCell; bind passes the cast root for both.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Found by ID under the CardView, so it is a child container and not the root.
   */
  @NonNull
  public final ConstraintLayout cell;

  @NonNull
  public final TextView chatMessage;

  @NonNull
  public final ImageView chatPicture;

  @NonNull
  public final TextView chatTime;

  @NonNull
  public final TextView chatTitle;

  @NonNull
  public final CardView globalChatCell;

  /**
   * Typed as a ConstraintLayout, so the layout must declare separatorLine with that class or bind
   * fails on the cast.
   */
  @NonNull
  public final ConstraintLayout separatorLine;

  @NonNull
  public final ImageView unreadIcon;

  @NonNull
  public final TextView unreadLabel;

  private GlobalChatCellBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull TextView chatMessage, @NonNull ImageView chatPicture, @NonNull TextView chatTime,
      @NonNull TextView chatTitle, @NonNull CardView globalChatCell,
      @NonNull ConstraintLayout separatorLine, @NonNull ImageView unreadIcon,
      @NonNull TextView unreadLabel) {
    this.rootView = rootView;
    this.cell = cell;
    this.chatMessage = chatMessage;
    this.chatPicture = chatPicture;
    this.chatTime = chatTime;
    this.chatTitle = chatTitle;
    this.globalChatCell = globalChatCell;
    this.separatorLine = separatorLine;
    this.unreadIcon = unreadIcon;
    this.unreadLabel = unreadLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GlobalChatCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GlobalChatCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; passing false keeps the returned view the
    // CardView itself. Attaching is done after inflation, and attachToParent true then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.global_chat_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GlobalChatCellBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID currently being searched. For example, if chatTime is found but
    // chatTitle is absent, id is R.id.chatTitle at the break, the exception names it, and
    // separatorLine, unreadIcon and unreadLabel go unchecked.
    missingId: {
      id = R.id.cell;
      ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      id = R.id.chatMessage;
      TextView chatMessage = ViewBindings.findChildViewById(rootView, id);
      if (chatMessage == null) {
        break missingId;
      }

      id = R.id.chatPicture;
      ImageView chatPicture = ViewBindings.findChildViewById(rootView, id);
      if (chatPicture == null) {
        break missingId;
      }

      id = R.id.chatTime;
      TextView chatTime = ViewBindings.findChildViewById(rootView, id);
      if (chatTime == null) {
        break missingId;
      }

      id = R.id.chatTitle;
      TextView chatTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatTitle == null) {
        break missingId;
      }

      // No lookup is needed because the root is this view. A non-CardView root throws
      // ClassCastException here, after the first five children are already found.
      CardView globalChatCell = (CardView) rootView;

      id = R.id.separatorLine;
      ConstraintLayout separatorLine = ViewBindings.findChildViewById(rootView, id);
      if (separatorLine == null) {
        break missingId;
      }

      id = R.id.unreadIcon;
      ImageView unreadIcon = ViewBindings.findChildViewById(rootView, id);
      if (unreadIcon == null) {
        break missingId;
      }

      id = R.id.unreadLabel;
      TextView unreadLabel = ViewBindings.findChildViewById(rootView, id);
      if (unreadLabel == null) {
        break missingId;
      }

      return new GlobalChatCellBinding((CardView) rootView, cell, chatMessage, chatPicture,
          chatTime, chatTitle, globalChatCell, separatorLine, unreadIcon, unreadLabel);
    }
    // Turns the failing integer ID back into its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
