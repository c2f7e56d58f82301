/*
 * Inflates or binds the message_cell_other layout and keeps typed references to an avatar, a
 * MaterialCardView, a message TextView and a username TextView under a ConstraintLayout root. The
 * inflate overloads inflate the layout unattached and pass it to bind. bind verifies each child
 * and constructs the binding only when all four are present. It shares the avatar, messageCard and
 * messageText ids with MessageCellBinding but needs username where that class needs
 * messageContainer.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.valvovex.outyplay.R;

public final class MessageCellOtherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final MaterialCardView messageCard;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView username;

  /**
   * Private, so instances come only from bind with every view non-null.
   */
  private MessageCellOtherBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull MaterialCardView messageCard, @NonNull TextView messageText,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.messageCard = messageCard;
    this.messageText = messageText;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageCellOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageCellOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so parent only provides layout params. If attachToParent is
    // true, parent must not be null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.message_cell_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageCellOtherBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Order of checks is avatar, messageCard, messageText, username. Binding a message_cell root
      // here fails at username, since that layout is only bound with messageContainer instead.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.messageCard;
      MaterialCardView messageCard = ViewBindings.findChildViewById(rootView, id);
      if (messageCard == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The unchecked cast runs after all four lookups succeed. A root of another type throws a
      // ClassCastException at this point.
      return new MessageCellOtherBinding((ConstraintLayout) rootView, avatar, messageCard,
          messageText, username);
    }
    // id keeps the value from the first failed lookup, so the message names exactly that missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
