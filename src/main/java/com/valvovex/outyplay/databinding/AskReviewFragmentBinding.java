/*
 * Holds typed references to the views of the ask_review_fragment layout so callers skip repeated
 * lookups by id. Either inflate overload builds the view tree and hands it to bind, which finds
 * each required child, throws with the resource name of the first one it cannot find, and
 * otherwise builds a holder whose fields never change. The root ConstraintLayout is stored twice,
 * as the private rootView returned by getRoot and as askReviewFragment, so both refer to the same
 * object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

public final class AskReviewFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acceptBtn;

  @NonNull
  public final ConstraintLayout askReviewFragment;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button laterBtn;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView titleLabel;

  private AskReviewFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button acceptBtn,
      @NonNull ConstraintLayout askReviewFragment, @NonNull Button btnBack, @NonNull Button laterBtn,
      @NonNull ImageView logo, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.acceptBtn = acceptBtn;
    this.askReviewFragment = askReviewFragment;
    this.btnBack = btnBack;
    this.laterBtn = laterBtn;
    this.logo = logo;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AskReviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to generate layout params from, so the root's
    // layout attributes take effect only once the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AskReviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches: parent is passed only for layout params, and attaching
    // happens below, so when attachToParent is true parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.ask_review_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AskReviewFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and id is set before each one, so a break leaves id naming the
    // view that failed; e.g. if acceptBtn exists but btnBack does not, id is R.id.btnBack and the
    // error names that resource.
    missingId: {
      id = R.id.acceptBtn;
      Button acceptBtn = ViewBindings.findChildViewById(rootView, id);
      if (acceptBtn == null) {
        break missingId;
      }

      // The root is this view, so it is cast rather than searched for; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout askReviewFragment = (ConstraintLayout) rootView;

      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.laterBtn;
      Button laterBtn = ViewBindings.findChildViewById(rootView, id);
      if (laterBtn == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new AskReviewFragmentBinding((ConstraintLayout) rootView, acceptBtn,
          askReviewFragment, btnBack, laterBtn, logo, titleLabel);
    }
    // Reached only through a break, and views found before the failure are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
