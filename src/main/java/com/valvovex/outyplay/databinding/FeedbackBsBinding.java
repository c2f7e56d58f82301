/*
 * Binds the feedback_bs layout: a ConstraintLayout root holding a bottom sheet drag handle and a
 * label. bind looks up the two children by id, casts the root and builds the instance, or throws
 * naming the first child not found; both inflate overloads end in bind.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.valvovex.outyplay.R;

/**
 * The ViewBinding class for {@link com.valvovex.outyplay.R.layout#feedback_bs} layout
 *
 */
public final class FeedbackBsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Material BottomSheetDragHandleView; bind rejects the layout if nothing carries the
   * drag_handle id.
   */
  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final TextView feedbackLabel;

  @NonNull
  public final ConstraintLayout feedbackView;

  private FeedbackBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextView feedbackLabel,
      @NonNull ConstraintLayout feedbackView) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.feedbackLabel = feedbackLabel;
    this.feedbackView = feedbackView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root because attach is false; parent, if given, only provides
    // layout params until addView runs for attachToParent, which needs a non-null parent.
    View root = inflater.inflate(R.layout.feedback_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackBsBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      // Checked before feedbackLabel, so if both are absent the error names drag_handle.
      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.feedbackLabel;
      TextView feedbackLabel = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLabel == null) {
        break missingId;
      }

      // The root doubles as feedbackView; a root that is not a ConstraintLayout fails here with
      // ClassCastException.
      ConstraintLayout feedbackView = (ConstraintLayout) rootView;

      return new FeedbackBsBinding((ConstraintLayout) rootView, dragHandle, feedbackLabel,
          feedbackView);
    }
    // Turns the numeric id of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
