/*
 * Wraps an inflated chat row whose root is a CardView and keeps typed references to its child
 * views, so callers reach them without repeated lookups. Both inflate overloads inflate the layout
 * and end in bind, and a view that is already inflated can go straight to bind. bind resolves each
 * child by resource ID and builds an instance only when every one is found; otherwise it throws
 * and names the first absent ID. The root and globalChatPrivateCell are one and the same CardView
 * object.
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

public final class GlobalChatPrivateCellBinding implements ViewBinding {
  /**
   * Root of the inflated layout, handed out by getRoot; it is the same object as
   * globalChatPrivateCell.
   */
  @NonNull
  private final CardView rootView;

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
  public final CardView globalChatPrivateCell;

  @NonNull
  public final ConstraintLayout separatorLine;

  @NonNull
  public final ImageView unreadIcon;

  @NonNull
  public final TextView unreadLabel;

  /**
   * Private, so each instance comes from bind, which only calls it once every reference has been
   * found non-null.
   */
  private GlobalChatPrivateCellBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull TextView chatMessage, @NonNull ImageView chatPicture, @NonNull TextView chatTime,
      @NonNull TextView chatTitle, @NonNull CardView globalChatPrivateCell,
      @NonNull ConstraintLayout separatorLine, @NonNull ImageView unreadIcon,
      @NonNull TextView unreadLabel) {
    this.rootView = rootView;
    this.cell = cell;
    this.chatMessage = chatMessage;
    this.chatPicture = chatPicture;
    this.chatTime = chatTime;
    this.chatTitle = chatTitle;
    this.globalChatPrivateCell = globalChatPrivateCell;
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
  public static GlobalChatPrivateCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so parent only supplies layout parameters, and the
   * view is then added by hand; passing attachToParent true with a null parent throws at addView.
   */
  @NonNull
  public static GlobalChatPrivateCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.global_chat_private_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GlobalChatPrivateCellBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id holding exactly the
    // view that was not found; if chatTime is absent, for example, the block exits there and
    // chatTitle and the later views are never searched.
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

      // The root is taken by cast rather than looked up, because findChildViewById searches
      // beneath rootView; a root that is not a CardView throws ClassCastException here.
      CardView globalChatPrivateCell = (CardView) rootView;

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

      return new GlobalChatPrivateCellBinding((CardView) rootView, cell, chatMessage, chatPicture,
          chatTime, chatTitle, globalChatPrivateCell, separatorLine, unreadIcon, unreadLabel);
    }
    // getResourceName turns the numeric ID back into a package:id/name string, so the message ends
    // in, for example, id/chatTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
