/*
 * Holds typed references to the views of the skillsreport_bs bottom-sheet layout: a drag handle, a
 * recommendation label, six report text views and a title. Both inflate overloads inflate the
 * layout and pass the root to bind. bind looks up each child by id in a fixed order. It then
 * either builds the holder or throws, naming the first missing id. The root must be a
 * ConstraintLayout, since it is cast and exposed as both getRoot and skillsreportView.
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

public final class SkillsreportBsBinding implements ViewBinding {
  /**
   * Same instance as skillsreportView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final TextView recommendationLabel;

  /**
   * The six report fields are separate views, each looked up and checked on its own rather than
   * collected in an array.
   */
  @NonNull
  public final TextView report1;

  @NonNull
  public final TextView report2;

  @NonNull
  public final TextView report3;

  @NonNull
  public final TextView report4;

  @NonNull
  public final TextView report5;

  @NonNull
  public final TextView report6;

  @NonNull
  public final ConstraintLayout skillsreportView;

  @NonNull
  public final TextView titleLabel;

  private SkillsreportBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextView recommendationLabel,
      @NonNull TextView report1, @NonNull TextView report2, @NonNull TextView report3,
      @NonNull TextView report4, @NonNull TextView report5, @NonNull TextView report6,
      @NonNull ConstraintLayout skillsreportView, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.recommendationLabel = recommendationLabel;
    this.report1 = report1;
    this.report2 = report2;
    this.report3 = report3;
    this.report4 = report4;
    this.report5 = report5;
    this.report6 = report6;
    this.skillsreportView = skillsreportView;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkillsreportBsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkillsreportBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes layout params here; attachToParent true with a null parent reaches
    // addView on null.
    View root = inflater.inflate(R.layout.skillsreport_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkillsreportBsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order is drag_handle, recommendationLabel, report1 through report6, the root cast, then
    // titleLabel. If report2 is the first missing view, the message names report2.
    missingId: {
      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.recommendationLabel;
      TextView recommendationLabel = ViewBindings.findChildViewById(rootView, id);
      if (recommendationLabel == null) {
        break missingId;
      }

      id = R.id.report1;
      TextView report1 = ViewBindings.findChildViewById(rootView, id);
      if (report1 == null) {
        break missingId;
      }

      id = R.id.report2;
      TextView report2 = ViewBindings.findChildViewById(rootView, id);
      if (report2 == null) {
        break missingId;
      }

      id = R.id.report3;
      TextView report3 = ViewBindings.findChildViewById(rootView, id);
      if (report3 == null) {
        break missingId;
      }

      id = R.id.report4;
      TextView report4 = ViewBindings.findChildViewById(rootView, id);
      if (report4 == null) {
        break missingId;
      }

      id = R.id.report5;
      TextView report5 = ViewBindings.findChildViewById(rootView, id);
      if (report5 == null) {
        break missingId;
      }

      id = R.id.report6;
      TextView report6 = ViewBindings.findChildViewById(rootView, id);
      if (report6 == null) {
        break missingId;
      }

      // The cast comes before the titleLabel lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here even when titleLabel is also absent, so no missing-view message
      // appears for it.
      ConstraintLayout skillsreportView = (ConstraintLayout) rootView;

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // All ten children plus the root reach the constructor only after every lookup returned
      // non-null.
      return new SkillsreportBsBinding((ConstraintLayout) rootView, dragHandle, recommendationLabel,
          report1, report2, report3, report4, report5, report6, skillsreportView, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException carries the full resource name of the id that the break left in id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
