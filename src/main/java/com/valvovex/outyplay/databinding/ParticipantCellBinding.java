/*
 * Holds typed references to every view of the participant_cell layout, a CardView root holding a
 * ConstraintLayout with buttons, a picture, text labels and five star images. inflate builds the
 * tree and passes its root to bind, which resolves seventeen children by id in a fixed order and
 * creates the binding only if all are present. The first absent id ends the search and becomes the
 * message of a NullPointerException. The root is stored twice, as rootView and participantCell, so
 * both refer to one CardView.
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

import com.google.android.material.button.MaterialButton;
import com.valvovex.outyplay.R;

public final class ParticipantCellBinding implements ViewBinding {
  /**
   * The card at the top of the layout; participantCell holds the same reference.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Found by id beneath the root, so it is a descendant of the card, not the card itself.
   */
  @NonNull
  public final ConstraintLayout cell;

  @NonNull
  public final MaterialButton chatBtn;

  @NonNull
  public final MaterialButton chatBtnForCreator;

  /**
   * Declared as a plain Button while the other chat controls are MaterialButton; findChildViewById
   * returns whatever type the variable asks for, so a view of an incompatible type under this id
   * throws ClassCastException inside bind.
   */
  @NonNull
  public final Button chatBtnText;

  @NonNull
  public final MaterialButton followBtn;

  @NonNull
  public final MaterialButton followBtnCreator;

  @NonNull
  public final MaterialButton followBtnNoFollow;

  /**
   * Assigned from the root view by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final CardView participantCell;

  @NonNull
  public final TextView participantName;

  @NonNull
  public final ImageView pictureParticipant;

  @NonNull
  public final MaterialButton removeBtn;

  @NonNull
  public final MaterialButton removeBtnChat;

  /**
   * star1 to star5 are five separate required fields, each with its own id; none may be absent
   * from the layout.
   */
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

  @NonNull
  public final TextView subtitleLabel;

  /**
   * Private, so every instance comes from bind after all seventeen lookups succeed, which keeps
   * every field non-null.
   */
  private ParticipantCellBinding(@NonNull CardView rootView, @NonNull ConstraintLayout cell,
      @NonNull MaterialButton chatBtn, @NonNull MaterialButton chatBtnForCreator,
      @NonNull Button chatBtnText, @NonNull MaterialButton followBtn,
      @NonNull MaterialButton followBtnCreator, @NonNull MaterialButton followBtnNoFollow,
      @NonNull CardView participantCell, @NonNull TextView participantName,
      @NonNull ImageView pictureParticipant, @NonNull MaterialButton removeBtn,
      @NonNull MaterialButton removeBtnChat, @NonNull ImageView star1, @NonNull ImageView star2,
      @NonNull ImageView star3, @NonNull ImageView star4, @NonNull ImageView star5,
      @NonNull TextView subtitleLabel) {
    this.rootView = rootView;
    this.cell = cell;
    this.chatBtn = chatBtn;
    this.chatBtnForCreator = chatBtnForCreator;
    this.chatBtnText = chatBtnText;
    this.followBtn = followBtn;
    this.followBtnCreator = followBtnCreator;
    this.followBtnNoFollow = followBtnNoFollow;
    this.participantCell = participantCell;
    this.participantName = participantName;
    this.pictureParticipant = pictureParticipant;
    this.removeBtn = removeBtn;
    this.removeBtnChat = removeBtnChat;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.subtitleLabel = subtitleLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ParticipantCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the card gets no container layout params and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParticipantCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the card and not parent; if attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.participant_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParticipantCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // Each null result breaks out of this block with id still naming that view, skipping every
    // later lookup.
    missingId: {
      id = R.id.cell;
      ConstraintLayout cell = ViewBindings.findChildViewById(rootView, id);
      if (cell == null) {
        break missingId;
      }

      id = R.id.chatBtn;
      MaterialButton chatBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatBtn == null) {
        break missingId;
      }

      id = R.id.chatBtnForCreator;
      MaterialButton chatBtnForCreator = ViewBindings.findChildViewById(rootView, id);
      if (chatBtnForCreator == null) {
        break missingId;
      }

      id = R.id.chatBtnText;
      Button chatBtnText = ViewBindings.findChildViewById(rootView, id);
      if (chatBtnText == null) {
        break missingId;
      }

      id = R.id.followBtn;
      MaterialButton followBtn = ViewBindings.findChildViewById(rootView, id);
      if (followBtn == null) {
        break missingId;
      }

      id = R.id.followBtnCreator;
      MaterialButton followBtnCreator = ViewBindings.findChildViewById(rootView, id);
      if (followBtnCreator == null) {
        break missingId;
      }

      id = R.id.followBtnNoFollow;
      MaterialButton followBtnNoFollow = ViewBindings.findChildViewById(rootView, id);
      if (followBtnNoFollow == null) {
        break missingId;
      }

      // No id is set before this cast, so a failure after it still reports the last looked-up id;
      // a root that is not a CardView throws ClassCastException.
      CardView participantCell = (CardView) rootView;

      id = R.id.participantName;
      TextView participantName = ViewBindings.findChildViewById(rootView, id);
      if (participantName == null) {
        break missingId;
      }

      id = R.id.pictureParticipant;
      ImageView pictureParticipant = ViewBindings.findChildViewById(rootView, id);
      if (pictureParticipant == null) {
        break missingId;
      }

      id = R.id.removeBtn;
      MaterialButton removeBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeBtn == null) {
        break missingId;
      }

      id = R.id.removeBtnChat;
      MaterialButton removeBtnChat = ViewBindings.findChildViewById(rootView, id);
      if (removeBtnChat == null) {
        break missingId;
      }

      // The stars are checked in numeric order: with star3 and star5 both absent, the search stops
      // at star3, so the error names star3 only.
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

      id = R.id.star5;
      ImageView star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      id = R.id.subtitleLabel;
      TextView subtitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLabel == null) {
        break missingId;
      }

      // The same root cast is passed both as rootView and as participantCell.
      return new ParticipantCellBinding((CardView) rootView, cell, chatBtn, chatBtnForCreator,
          chatBtnText, followBtn, followBtnCreator, followBtnNoFollow, participantCell,
          participantName, pictureParticipant, removeBtn, removeBtnChat, star1, star2, star3, star4,
          star5, subtitleLabel);
    }
    // getResourceName turns the stored id into its package:type/name form for the message; for a
    // missing subtitleLabel that is the subtitleLabel entry, since all sixteen earlier lookups
    // succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
