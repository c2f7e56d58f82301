/*
 * Binds the global_chat_fragment layout to typed fields for its back and notifications buttons,
 * divider, empty-state label, chat list and title. inflate creates the tree and delegates to bind,
 * which finds each child by ID in a fixed order and passes them to the private constructor. The
 * root ConstraintLayout is exposed both through getRoot and as globalChatFragment. Any absent
 * child aborts binding with an exception naming its ID.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.valvovex.outyplay.R;

public final class GlobalChatFragmentBinding implements ViewBinding {
  /**
   * Holds the same object as globalChatFragment.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final TextView emptyChatsLabel;

  @NonNull
  public final ConstraintLayout globalChatFragment;

  /**
   * A Button in this layout, while GamesFragmentBinding's notificationsBtn is an ImageView; each
   * binding casts to its own layout's class.
   */
  @NonNull
  public final Button notificationsBtn;

  @NonNull
  public final RecyclerView recyclerViewChats;

  @NonNull
  public final TextView titleLabel;

  private GlobalChatFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull MaterialDivider divider, @NonNull TextView emptyChatsLabel,
      @NonNull ConstraintLayout globalChatFragment, @NonNull Button notificationsBtn,
      @NonNull RecyclerView recyclerViewChats, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.divider = divider;
    this.emptyChatsLabel = emptyChatsLabel;
    this.globalChatFragment = globalChatFragment;
    this.notificationsBtn = notificationsBtn;
    this.recyclerViewChats = recyclerViewChats;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GlobalChatFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GlobalChatFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's top view rather than the parent.
    // attachToParent true then adds that view to the parent, which must not be null.
    View root = inflater.inflate(R.layout.global_chat_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GlobalChatFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each search means a break reports the failing view. For example, with
    // btnBack found and divider missing, the message names divider, and emptyChatsLabel and later
    // IDs are not checked.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.emptyChatsLabel;
      TextView emptyChatsLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyChatsLabel == null) {
        break missingId;
      }

      // Uses the root directly, since the root is this view. A root that is not a ConstraintLayout
      // throws ClassCastException here, before notificationsBtn is searched.
      ConstraintLayout globalChatFragment = (ConstraintLayout) rootView;

      id = R.id.notificationsBtn;
      Button notificationsBtn = ViewBindings.findChildViewById(rootView, id);
      if (notificationsBtn == null) {
        break missingId;
      }

      // The lookup uses the snake-case ID recycler_view_chats, while the field uses the camel-case
      // form.
      id = R.id.recycler_view_chats;
      RecyclerView recyclerViewChats = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewChats == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new GlobalChatFragmentBinding((ConstraintLayout) rootView, btnBack, divider,
          emptyChatsLabel, globalChatFragment, notificationsBtn, recyclerViewChats, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
