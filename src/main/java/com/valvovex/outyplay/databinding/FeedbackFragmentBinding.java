/*
 * Binds the feedback_fragment layout, which has send and back buttons, five radio buttons, a
 * Material text input with its container, and a label. inflate builds the tree and passes it to
 * bind. bind resolves the ten children in a fixed order, casts the root to ConstraintLayout and
 * returns an immutable instance only when every lookup succeeds, throwing otherwise. After that,
 * callers read views straight from the public final fields.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valvovex.outyplay.R;

/**
 * The ViewBinding class for {@link com.valvovex.outyplay.R.layout#feedback_fragment} layout
 *
 */
public final class FeedbackFragmentBinding implements ViewBinding {
  /**
   * Private root returned by getRoot; feedbackFragment refers to the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSend;

  /**
   * circle1 to circle5 are separate fields, each looked up by its own id; this class only holds
   * them and sets no listeners or checked state.
   */
  @NonNull
  public final RadioButton circle1;

  @NonNull
  public final RadioButton circle2;

  @NonNull
  public final RadioButton circle3;

  @NonNull
  public final RadioButton circle4;

  @NonNull
  public final RadioButton circle5;

  @NonNull
  public final Button feedbackBack;

  /**
   * Holds the TextInputLayout; the TextInputEditText is bound separately as feedbackTextView, and
   * both must exist for bind to succeed.
   */
  @NonNull
  public final TextInputLayout feedbackContainer;

  @NonNull
  public final ConstraintLayout feedbackFragment;

  @NonNull
  public final TextView feedbackLabel;

  @NonNull
  public final TextInputEditText feedbackTextView;

  private FeedbackFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSend,
      @NonNull RadioButton circle1, @NonNull RadioButton circle2, @NonNull RadioButton circle3,
      @NonNull RadioButton circle4, @NonNull RadioButton circle5, @NonNull Button feedbackBack,
      @NonNull TextInputLayout feedbackContainer, @NonNull ConstraintLayout feedbackFragment,
      @NonNull TextView feedbackLabel, @NonNull TextInputEditText feedbackTextView) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.circle1 = circle1;
    this.circle2 = circle2;
    this.circle3 = circle3;
    this.circle4 = circle4;
    this.circle5 = circle5;
    this.feedbackBack = feedbackBack;
    this.feedbackContainer = feedbackContainer;
    this.feedbackFragment = feedbackFragment;
    this.feedbackLabel = feedbackLabel;
    this.feedbackTextView = feedbackTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so inflate hands back the layout's root for bind; attaching is then done
    // by addView, so a non-null parent is required when attachToParent is true.
    View root = inflater.inflate(R.layout.feedback_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackFragmentBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      // The five radio buttons are checked in numeric order; if circle3 and circle5 are both
      // absent, the error names circle3.
      id = R.id.circle1;
      RadioButton circle1 = ViewBindings.findChildViewById(rootView, id);
      if (circle1 == null) {
        break missingId;
      }

      id = R.id.circle2;
      RadioButton circle2 = ViewBindings.findChildViewById(rootView, id);
      if (circle2 == null) {
        break missingId;
      }

      id = R.id.circle3;
      RadioButton circle3 = ViewBindings.findChildViewById(rootView, id);
      if (circle3 == null) {
        break missingId;
      }

      id = R.id.circle4;
      RadioButton circle4 = ViewBindings.findChildViewById(rootView, id);
      if (circle4 == null) {
        break missingId;
      }

      id = R.id.circle5;
      RadioButton circle5 = ViewBindings.findChildViewById(rootView, id);
      if (circle5 == null) {
        break missingId;
      }

      id = R.id.feedbackBack;
      Button feedbackBack = ViewBindings.findChildViewById(rootView, id);
      if (feedbackBack == null) {
        break missingId;
      }

      id = R.id.feedbackContainer;
      TextInputLayout feedbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContainer == null) {
        break missingId;
      }

      // No lookup here: the root is cast, so feedbackFragment cannot be missing, but a root of
      // another type raises ClassCastException.
      ConstraintLayout feedbackFragment = (ConstraintLayout) rootView;

      id = R.id.feedbackLabel;
      TextView feedbackLabel = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLabel == null) {
        break missingId;
      }

      id = R.id.feedbackTextView;
      // The generic lookup is assigned to TextInputEditText, so a view of another type at this id
      // fails with ClassCastException rather than returning null.
      TextInputEditText feedbackTextView = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTextView == null) {
        break missingId;
      }

      return new FeedbackFragmentBinding((ConstraintLayout) rootView, btnSend, circle1, circle2,
          circle3, circle4, circle5, feedbackBack, feedbackContainer, feedbackFragment,
          feedbackLabel, feedbackTextView);
    }
    // At this point id holds whichever lookup broke out, and getResourceName gives its
    // package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
