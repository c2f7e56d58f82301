/*
 * Holds typed references to the views of the more_fragment layout, so callers can reach each row
 * without looking views up themselves. Callers get an instance from inflate, which inflates the
 * layout and passes its root to bind, or by calling bind directly on a view that already has that
 * layout. bind finds every required child by id and throws an exception naming the first one that
 * is absent. Otherwise it passes all views to the private constructor, whose final fields never
 * change afterwards. getRoot returns the same ConstraintLayout that moreView exposes.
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

import com.valvovex.outyplay.R;

/**
 * Implements ViewBinding so code that knows only the interface can still reach the root through
 * getRoot; every other view is a public final field read directly.
 */
public final class MoreFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated layout, private and reachable only through getRoot; bind stores this same
   * object in moreView as well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout blockedContainer;

  @NonNull
  public final ImageView blockedIcon;

  @NonNull
  public final TextView blockedLabel;

  @NonNull
  public final ImageView chatBtn;

  @NonNull
  public final ConstraintLayout contactContainer;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final TextView contactLabel;

  @NonNull
  public final ConstraintLayout deleteContainer;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final TextView deleteLabel;

  @NonNull
  public final ConstraintLayout excludedPlacesContainer;

  @NonNull
  public final ImageView excludedPlacesIcon;

  @NonNull
  public final TextView excludedPlacesLabel;

  @NonNull
  public final ConstraintLayout favouritePlacesContainer;

  @NonNull
  public final ImageView favouritePlacesIcon;

  @NonNull
  public final TextView favouritePlacesLabel;

  @NonNull
  public final ConstraintLayout feedbackContainer;

  @NonNull
  public final ImageView feedbackIcon;

  @NonNull
  public final TextView feedbackLabel;

  @NonNull
  public final ConstraintLayout inviteContainer;

  @NonNull
  public final ImageView inviteIcon;

  @NonNull
  public final TextView inviteLabel;

  /**
   * Same object as rootView, because bind casts the root itself rather than searching for a child,
   * so changes made through moreView apply to the whole layout.
   */
  @NonNull
  public final ConstraintLayout moreView;

  @NonNull
  public final ImageView notificationsBtn;

  @NonNull
  public final ConstraintLayout notificationsContainer;

  @NonNull
  public final ImageView notificationsIcon;

  @NonNull
  public final TextView notificationsLabel;

  @NonNull
  public final TextView privacyLabel;

  @NonNull
  public final ConstraintLayout qrContainer;

  @NonNull
  public final ImageView qrIcon;

  @NonNull
  public final TextView qrLabel;

  @NonNull
  public final ConstraintLayout rateContainer;

  @NonNull
  public final ImageView rateIcon;

  @NonNull
  public final TextView rateLabel;

  @NonNull
  public final TextView termsLabel;

  @NonNull
  public final TextView versionLabel;

  /**
   * Private so that bind is the only way in, which guarantees no argument is null. Many
   * neighbouring parameters share a type, so swapping two of them would compile but wire the wrong
   * views; bind's argument order must match this list exactly.
   */
  private MoreFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout blockedContainer, @NonNull ImageView blockedIcon,
      @NonNull TextView blockedLabel, @NonNull ImageView chatBtn,
      @NonNull ConstraintLayout contactContainer, @NonNull ImageView contactIcon,
      @NonNull TextView contactLabel, @NonNull ConstraintLayout deleteContainer,
      @NonNull ImageView deleteIcon, @NonNull TextView deleteLabel,
      @NonNull ConstraintLayout excludedPlacesContainer, @NonNull ImageView excludedPlacesIcon,
      @NonNull TextView excludedPlacesLabel, @NonNull ConstraintLayout favouritePlacesContainer,
      @NonNull ImageView favouritePlacesIcon, @NonNull TextView favouritePlacesLabel,
      @NonNull ConstraintLayout feedbackContainer, @NonNull ImageView feedbackIcon,
      @NonNull TextView feedbackLabel, @NonNull ConstraintLayout inviteContainer,
      @NonNull ImageView inviteIcon, @NonNull TextView inviteLabel,
      @NonNull ConstraintLayout moreView, @NonNull ImageView notificationsBtn,
      @NonNull ConstraintLayout notificationsContainer, @NonNull ImageView notificationsIcon,
      @NonNull TextView notificationsLabel, @NonNull TextView privacyLabel,
      @NonNull ConstraintLayout qrContainer, @NonNull ImageView qrIcon, @NonNull TextView qrLabel,
      @NonNull ConstraintLayout rateContainer, @NonNull ImageView rateIcon,
      @NonNull TextView rateLabel, @NonNull TextView termsLabel, @NonNull TextView versionLabel) {
    this.rootView = rootView;
    this.blockedContainer = blockedContainer;
    this.blockedIcon = blockedIcon;
    this.blockedLabel = blockedLabel;
    this.chatBtn = chatBtn;
    this.contactContainer = contactContainer;
    this.contactIcon = contactIcon;
    this.contactLabel = contactLabel;
    this.deleteContainer = deleteContainer;
    this.deleteIcon = deleteIcon;
    this.deleteLabel = deleteLabel;
    this.excludedPlacesContainer = excludedPlacesContainer;
    this.excludedPlacesIcon = excludedPlacesIcon;
    this.excludedPlacesLabel = excludedPlacesLabel;
    this.favouritePlacesContainer = favouritePlacesContainer;
    this.favouritePlacesIcon = favouritePlacesIcon;
    this.favouritePlacesLabel = favouritePlacesLabel;
    this.feedbackContainer = feedbackContainer;
    this.feedbackIcon = feedbackIcon;
    this.feedbackLabel = feedbackLabel;
    this.inviteContainer = inviteContainer;
    this.inviteIcon = inviteIcon;
    this.inviteLabel = inviteLabel;
    this.moreView = moreView;
    this.notificationsBtn = notificationsBtn;
    this.notificationsContainer = notificationsContainer;
    this.notificationsIcon = notificationsIcon;
    this.notificationsLabel = notificationsLabel;
    this.privacyLabel = privacyLabel;
    this.qrContainer = qrContainer;
    this.qrIcon = qrIcon;
    this.qrLabel = qrLabel;
    this.rateContainer = rateContainer;
    this.rateIcon = rateIcon;
    this.rateLabel = rateLabel;
    this.termsLabel = termsLabel;
    this.versionLabel = versionLabel;
  }

  /**
   * Narrows the interface's View return type to ConstraintLayout, which Java's covariant return
   * types allow, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout_ attributes on the layout's root tag have nothing to resolve against,
   * and the view is left detached.
   */
  @NonNull
  public static MoreFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that inflate returns the layout's own root rather than parent; a
    // non-null parent still supplies the LayoutParams that the root's layout_ attributes are read
    // into.
    View root = inflater.inflate(R.layout.more_fragment, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflating keeps root pointing at the new layout, which bind needs
      // as its starting point.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all the required ids, whether freshly inflated or
   * already on screen; the root must itself be a ConstraintLayout or the casts throw
   * ClassCastException.
   */
  @NonNull
  public static MoreFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step assigns id before its lookup, so a break leaves id holding exactly the id that
    // failed. The return inside the block runs only after all 35 lookups succeed.
    missingId: {
      id = R.id.blockedContainer;
      // findChildViewById searches only below rootView, so the view may sit at any depth, and null
      // means no descendant carries the id.
      ConstraintLayout blockedContainer = ViewBindings.findChildViewById(rootView, id);
      if (blockedContainer == null) {
        // Breaking skips every later lookup, so when several views are missing only the first is
        // reported; restoring it and rerunning can expose the next one.
        break missingId;
      }

      id = R.id.blockedIcon;
      ImageView blockedIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockedIcon == null) {
        break missingId;
      }

      id = R.id.blockedLabel;
      TextView blockedLabel = ViewBindings.findChildViewById(rootView, id);
      if (blockedLabel == null) {
        break missingId;
      }

      id = R.id.chatBtn;
      ImageView chatBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatBtn == null) {
        break missingId;
      }

      id = R.id.contactContainer;
      ConstraintLayout contactContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactContainer == null) {
        break missingId;
      }

      id = R.id.contactIcon;
      ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contactLabel;
      TextView contactLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactLabel == null) {
        break missingId;
      }

      id = R.id.deleteContainer;
      ConstraintLayout deleteContainer = ViewBindings.findChildViewById(rootView, id);
      if (deleteContainer == null) {
        break missingId;
      }

      id = R.id.deleteIcon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.deleteLabel;
      TextView deleteLabel = ViewBindings.findChildViewById(rootView, id);
      if (deleteLabel == null) {
        break missingId;
      }

      id = R.id.excludedPlacesContainer;
      ConstraintLayout excludedPlacesContainer = ViewBindings.findChildViewById(rootView, id);
      if (excludedPlacesContainer == null) {
        break missingId;
      }

      id = R.id.excludedPlacesIcon;
      ImageView excludedPlacesIcon = ViewBindings.findChildViewById(rootView, id);
      if (excludedPlacesIcon == null) {
        break missingId;
      }

      id = R.id.excludedPlacesLabel;
      TextView excludedPlacesLabel = ViewBindings.findChildViewById(rootView, id);
      if (excludedPlacesLabel == null) {
        break missingId;
      }

      id = R.id.favouritePlacesContainer;
      ConstraintLayout favouritePlacesContainer = ViewBindings.findChildViewById(rootView, id);
      if (favouritePlacesContainer == null) {
        break missingId;
      }

      id = R.id.favouritePlacesIcon;
      ImageView favouritePlacesIcon = ViewBindings.findChildViewById(rootView, id);
      if (favouritePlacesIcon == null) {
        break missingId;
      }

      id = R.id.favouritePlacesLabel;
      TextView favouritePlacesLabel = ViewBindings.findChildViewById(rootView, id);
      if (favouritePlacesLabel == null) {
        break missingId;
      }

      id = R.id.feedbackContainer;
      ConstraintLayout feedbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContainer == null) {
        break missingId;
      }

      id = R.id.feedbackIcon;
      ImageView feedbackIcon = ViewBindings.findChildViewById(rootView, id);
      if (feedbackIcon == null) {
        break missingId;
      }

      id = R.id.feedbackLabel;
      TextView feedbackLabel = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLabel == null) {
        break missingId;
      }

      id = R.id.inviteContainer;
      ConstraintLayout inviteContainer = ViewBindings.findChildViewById(rootView, id);
      if (inviteContainer == null) {
        break missingId;
      }

      id = R.id.inviteIcon;
      ImageView inviteIcon = ViewBindings.findChildViewById(rootView, id);
      if (inviteIcon == null) {
        break missingId;
      }

      id = R.id.inviteLabel;
      TextView inviteLabel = ViewBindings.findChildViewById(rootView, id);
      if (inviteLabel == null) {
        break missingId;
      }

      // Taken as a cast instead of a lookup because the search covers only descendants. The cast
      // runs after 22 lookups, so a root of the wrong type throws ClassCastException only once
      // those children are found.
      ConstraintLayout moreView = (ConstraintLayout) rootView;

      id = R.id.notificationsBtn;
      ImageView notificationsBtn = ViewBindings.findChildViewById(rootView, id);
      if (notificationsBtn == null) {
        break missingId;
      }

      id = R.id.notificationsContainer;
      ConstraintLayout notificationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (notificationsContainer == null) {
        break missingId;
      }

      id = R.id.notificationsIcon;
      ImageView notificationsIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationsIcon == null) {
        break missingId;
      }

      id = R.id.notificationsLabel;
      TextView notificationsLabel = ViewBindings.findChildViewById(rootView, id);
      if (notificationsLabel == null) {
        break missingId;
      }

      id = R.id.privacyLabel;
      TextView privacyLabel = ViewBindings.findChildViewById(rootView, id);
      if (privacyLabel == null) {
        break missingId;
      }

      id = R.id.qrContainer;
      ConstraintLayout qrContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrContainer == null) {
        break missingId;
      }

      id = R.id.qrIcon;
      ImageView qrIcon = ViewBindings.findChildViewById(rootView, id);
      if (qrIcon == null) {
        break missingId;
      }

      id = R.id.qrLabel;
      TextView qrLabel = ViewBindings.findChildViewById(rootView, id);
      if (qrLabel == null) {
        break missingId;
      }

      id = R.id.rateContainer;
      ConstraintLayout rateContainer = ViewBindings.findChildViewById(rootView, id);
      if (rateContainer == null) {
        break missingId;
      }

      id = R.id.rateIcon;
      ImageView rateIcon = ViewBindings.findChildViewById(rootView, id);
      if (rateIcon == null) {
        break missingId;
      }

      id = R.id.rateLabel;
      TextView rateLabel = ViewBindings.findChildViewById(rootView, id);
      if (rateLabel == null) {
        break missingId;
      }

      id = R.id.termsLabel;
      TextView termsLabel = ViewBindings.findChildViewById(rootView, id);
      if (termsLabel == null) {
        break missingId;
      }

      // Last check: getting past it means every required view exists.
      id = R.id.versionLabel;
      TextView versionLabel = ViewBindings.findChildViewById(rootView, id);
      if (versionLabel == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and again as moreView, so both fields hold one
      // object; the order follows the constructor's parameters one for one.
      return new MoreFragmentBinding((ConstraintLayout) rootView, blockedContainer, blockedIcon,
          blockedLabel, chatBtn, contactContainer, contactIcon, contactLabel, deleteContainer,
          deleteIcon, deleteLabel, excludedPlacesContainer, excludedPlacesIcon, excludedPlacesLabel,
          favouritePlacesContainer, favouritePlacesIcon, favouritePlacesLabel, feedbackContainer,
          feedbackIcon, feedbackLabel, inviteContainer, inviteIcon, inviteLabel, moreView,
          notificationsBtn, notificationsContainer, notificationsIcon, notificationsLabel,
          privacyLabel, qrContainer, qrIcon, qrLabel, rateContainer, rateIcon, rateLabel,
          termsLabel, versionLabel);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name; for example, a missing chatBtn gives a name ending in id/chatBtn
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a handler for that type also catches a layout lacking a
    // required view; the message is the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
