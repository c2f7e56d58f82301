/*
 * Binds a layout rooted in a ConstraintLayout that carries a Material bottom-sheet drag handle,
 * MaterialButtons, creator name and picture, two info labels, five star images and a participants
 * RecyclerView. The inflate overloads inflate the layout and end in bind, which can also wrap a
 * view inflated elsewhere. bind looks each child up by ID and either returns an instance with
 * every field set or throws naming the first missing ID. The root is held both as rootView and as
 * infoView.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.valvovex.outyplay.R;

public final class InfoBsBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind stores the same object in infoView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnTeams;

  /**
   * Declared as MaterialButton while chatBtnText is a plain Button, so the views in the layout
   * must match these classes or bind throws ClassCastException.
   */
  @NonNull
  public final MaterialButton chatBtn;

  @NonNull
  public final Button chatBtnText;

  @NonNull
  public final TextView creatorLabel;

  @NonNull
  public final TextView creatorName;

  /**
   * Bound from the layout ID drag_handle; its class is the Material bottom-sheet drag handle view.
   */
  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final MaterialButton followCreatorBtn;

  @NonNull
  public final TextView info2;

  @NonNull
  public final TextView info3;

  @NonNull
  public final ConstraintLayout infoView;

  @NonNull
  public final TextView participantsLabel;

  @NonNull
  public final ImageView pictureCreator;

  @NonNull
  public final RecyclerView recyclerViewParticipants;

  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  /**
   * Parameter order differs from the lookup order in bind and is matched positionally; the five
   * star ImageViews and the several TextViews share types, so swapped arguments would compile and
   * silently bind the wrong views.
   */
  private InfoBsBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnTeams,
      @NonNull MaterialButton chatBtn, @NonNull Button chatBtnText,
      @NonNull TextView creatorLabel, @NonNull TextView creatorName,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull MaterialButton followCreatorBtn,
      @NonNull TextView info2, @NonNull TextView info3, @NonNull ConstraintLayout infoView, @NonNull TextView participantsLabel,
      @NonNull ImageView pictureCreator, @NonNull RecyclerView recyclerViewParticipants,
      @NonNull ImageView star1, @NonNull ImageView star2, @NonNull ImageView star3,
      @NonNull ImageView star4, @NonNull ImageView star5) {
    this.rootView = rootView;
    this.btnTeams = btnTeams;
    this.chatBtn = chatBtn;
    this.chatBtnText = chatBtnText;
    this.creatorLabel = creatorLabel;
    this.creatorName = creatorName;
    this.dragHandle = dragHandle;
    this.followCreatorBtn = followCreatorBtn;
    this.info2 = info2;
    this.info3 = info3;
    this.infoView = infoView;
    this.participantsLabel = participantsLabel;
    this.pictureCreator = pictureCreator;
    this.recyclerViewParticipants = recyclerViewParticipants;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; parent only supplies layout parameters, and attaching is a
   * separate addView that requires a non-null parent when attachToParent is true.
   */
  @NonNull
  public static InfoBsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.info_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoBsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each step sets id before searching, so a break leaves id at the first view found missing in
    // this order, and later views are not searched.
    missingId: {
      id = R.id.btnTeams;
      Button btnTeams = ViewBindings.findChildViewById(rootView, id);
      if (btnTeams == null) {
        break missingId;
      }

      id = R.id.chatBtn;
      MaterialButton chatBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatBtn == null) {
        break missingId;
      }

      id = R.id.chatBtnText;
      Button chatBtnText = ViewBindings.findChildViewById(rootView, id);
      if (chatBtnText == null) {
        break missingId;
      }

      id = R.id.creatorLabel;
      TextView creatorLabel = ViewBindings.findChildViewById(rootView, id);
      if (creatorLabel == null) {
        break missingId;
      }

      id = R.id.creatorName;
      TextView creatorName = ViewBindings.findChildViewById(rootView, id);
      if (creatorName == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.followCreatorBtn;
      MaterialButton followCreatorBtn = ViewBindings.findChildViewById(rootView, id);
      if (followCreatorBtn == null) {
        break missingId;
      }

      // Taken by cast since lookups search beneath the root; this runs only after the first six
      // lookups succeed, so one of those missing children is reported before a root that is not a
      // ConstraintLayout.
      ConstraintLayout infoView = (ConstraintLayout) rootView;

      id = R.id.participantsLabel;
      TextView participantsLabel = ViewBindings.findChildViewById(rootView, id);
      if (participantsLabel == null) {
        break missingId;
      }

      id = R.id.pictureCreator;
      ImageView pictureCreator = ViewBindings.findChildViewById(rootView, id);
      if (pictureCreator == null) {
        break missingId;
      }

      id = R.id.recycler_view_participants;
      RecyclerView recyclerViewParticipants = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewParticipants == null) {
        break missingId;
      }

      id = R.id.star1;
      ImageView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star4;
      ImageView star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      // info2 and info3 are checked between star4 and star5, so if star5 and info2 are both absent
      // the exception names info2.
      id = R.id.info2;
      TextView info2 = ViewBindings.findChildViewById(rootView, id);
      if (info2 == null) {
        break missingId;
      }

      id = R.id.info3;
      TextView info3 = ViewBindings.findChildViewById(rootView, id);
      if (info3 == null) {
        break missingId;
      }

      id = R.id.star5;
      ImageView star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      // Arguments follow the constructor's declared order, not the lookup order above, with
      // infoView being the root itself.
      return new InfoBsBinding((ConstraintLayout) rootView, btnTeams, chatBtn, chatBtnText,
          creatorLabel, creatorName, dragHandle, followCreatorBtn, info2, info3, infoView, participantsLabel,
          pictureCreator, recyclerViewParticipants, star1, star2, star3, star4, star5);
    }
    // Resolves the failing ID to its package:id/name string for the message, for example one
    // ending in id/star5.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
