/*
 * Gives typed access to the views of the chat_fragment layout, so callers need no repeated lookups
 * or casts. Either inflate overload inflates the layout and passes its root to bind, or a caller
 * passes an already inflated root to bind directly. bind finds each required child under the root
 * in a fixed order. If any lookup returns null, it throws rather than build a partial object. The
 * private constructor only stores what bind found.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.valvovex.outyplay.R;

public final class ChatFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnReject;

  @NonNull
  public final ImageView btnSend;

  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final TextView chatDate;

  /**
   * bind takes this from the cast root instead of looking it up, so it has no id check of its own.
   */
  @NonNull
  public final ConstraintLayout chatFragment;

  @NonNull
  public final TextView chatPlace;

  @NonNull
  public final TextView chatTitle;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final EditText editTextMessage;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final ConstraintLayout inputBar;

  @NonNull
  public final RecyclerView recyclerViewChatlog;

  @NonNull
  public final ImageView scrollToBottomButton;

  @NonNull
  public final ConstraintLayout topView;

  /**
   * Private, so every instance comes from bind, which passes only non-null views; the final fields
   * never change afterwards.
   */
  private ChatFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAccept,
      @NonNull Button btnBack, @NonNull Button btnReject, @NonNull ImageView btnSend,
      @NonNull Guideline centerGuideline, @NonNull TextView chatDate,
      @NonNull ConstraintLayout chatFragment, @NonNull TextView chatPlace,
      @NonNull TextView chatTitle, @NonNull MaterialDivider divider, @NonNull EditText editTextMessage,
      @NonNull HorizontalScrollView horizontalScrollView, @NonNull ConstraintLayout inputBar,
      @NonNull RecyclerView recyclerViewChatlog, @NonNull ImageView scrollToBottomButton,
      @NonNull ConstraintLayout topView) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnBack = btnBack;
    this.btnReject = btnReject;
    this.btnSend = btnSend;
    this.centerGuideline = centerGuideline;
    this.chatDate = chatDate;
    this.chatFragment = chatFragment;
    this.chatPlace = chatPlace;
    this.chatTitle = chatTitle;
    this.divider = divider;
    this.editTextMessage = editTextMessage;
    this.horizontalScrollView = horizontalScrollView;
    this.inputBar = inputBar;
    this.recyclerViewChatlog = recyclerViewChatlog;
    this.scrollToBottomButton = scrollToBottomButton;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build layout params for the root, so the
    // root's own layout size attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, because inflate with attach true returns the parent instead of
    // the layout root, and bind needs the root; a non-null parent still lets the inflater create
    // matching layout params.
    View root = inflater.inflate(R.layout.chat_fragment, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since it is dereferenced here with no check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatFragmentBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // A break leaves this labeled block and skips the constructor call, landing on the exception
    // below; finishing every lookup returns from inside the block instead.
    missingId: {
      id = R.id.btnAccept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnReject;
      Button btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.btnSend;
      ImageView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.centerGuideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.chatDate;
      TextView chatDate = ViewBindings.findChildViewById(rootView, id);
      if (chatDate == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, but only once
      // btnAccept through chatDate were all found, because a missing one breaks out first.
      ConstraintLayout chatFragment = (ConstraintLayout) rootView;

      id = R.id.chatPlace;
      TextView chatPlace = ViewBindings.findChildViewById(rootView, id);
      if (chatPlace == null) {
        break missingId;
      }

      id = R.id.chatTitle;
      TextView chatTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.editTextMessage;
      EditText editTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (editTextMessage == null) {
        break missingId;
      }

      id = R.id.horizontalScrollView;
      HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.inputBar;
      ConstraintLayout inputBar = ViewBindings.findChildViewById(rootView, id);
      if (inputBar == null) {
        break missingId;
      }

      id = R.id.recycler_view_chatlog;
      RecyclerView recyclerViewChatlog = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewChatlog == null) {
        break missingId;
      }

      id = R.id.scrollToBottomButton;
      ImageView scrollToBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollToBottomButton == null) {
        break missingId;
      }

      id = R.id.topView;
      ConstraintLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups gave non-null views; the root is cast again for the
      // rootView field.
      return new ChatFragmentBinding((ConstraintLayout) rootView, btnAccept, btnBack, btnReject,
          btnSend, centerGuideline, chatDate, chatFragment, chatPlace, chatTitle, divider,
          editTextMessage, horizontalScrollView, inputBar, recyclerViewChatlog, scrollToBottomButton,
          topView);
    }
    // Only the first missing view in lookup order is reported. For example, an absent btnAccept
    // gives "Missing required view with ID: com.valvovex.outyplay:id/btnAccept".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
