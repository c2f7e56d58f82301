/*
 * Inflates or binds the message_cell layout and keeps typed references to an avatar image, a
 * MaterialCardView, a LinearLayout and a message TextView under a ConstraintLayout root. The
 * inflate overloads inflate unattached and delegate to bind. bind checks each child in order and
 * constructs the binding only when all four exist. An absent child produces a NullPointerException
 * with that child's resource name.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.valvovex.outyplay.R;

public final class MessageCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final MaterialCardView messageCard;

  /**
   * The only LinearLayout here. MessageCellOtherBinding has a username TextView in its place.
   */
  @NonNull
  public final LinearLayout messageContainer;

  @NonNull
  public final TextView messageText;

  /**
   * Private, so every instance comes from bind with all four children already found.
   */
  private MessageCellBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull MaterialCardView messageCard, @NonNull LinearLayout messageContainer,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.messageCard = messageCard;
    this.messageContainer = messageContainer;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching. attachToParent true
    // requires a non-null parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.message_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageCellBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run as avatar, messageCard, messageContainer, messageText. If messageCard is
      // absent, the later two are never searched and the error names messageCard.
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

      id = R.id.messageContainer;
      LinearLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed. A non-ConstraintLayout root therefore
      // throws a ClassCastException only when every child is present.
      return new MessageCellBinding((ConstraintLayout) rootView, avatar, messageCard,
          messageContainer, messageText);
    }
    // getResourceName converts the id left from the failed lookup into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
