/*
 * Binds a bottom sheet layout, R.layout.points_bs, to typed references for a drag handle and
 * paired label/subtitle texts for invite, join, organize and tournament, plus a points label.
 * Inflate creates the sheet content and passes its root to bind. Bind looks up ten children by id,
 * in field order, and either builds the holder or throws naming the first missing id. The root
 * ConstraintLayout is returned by getRoot and also held as outypointsView.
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

@SuppressWarnings("unused")
public final class PointsBsBinding implements ViewBinding {
  /**
   * The same instance as outypointsView, because bind casts both from the one root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Material bottom-sheet drag handle view. It is looked up by the id drag_handle, which
   * differs from this field's name.
   */
  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  /**
   * Each of the four actions has a label and a subtitle field, and bind requires all eight of
   * them.
   */
  @NonNull
  public final TextView inviteLabel;

  @NonNull
  public final TextView inviteSubtitle;

  @NonNull
  public final TextView joinLabel;

  @NonNull
  public final TextView joinSubtitle;

  @NonNull
  public final TextView organizeLabel;

  @NonNull
  public final TextView organizeSubtitle;

  @NonNull
  public final ConstraintLayout outypointsView;

  /**
   * Looked up after the root cast, in field order, not in the order these views appear on screen.
   */
  @NonNull
  public final TextView pointsLabel;

  @NonNull
  public final TextView tournamentLabel;

  @NonNull
  public final TextView tournamentSubtitle;

  /**
   * Private, and reached only from bind once all ten lookups have succeeded.
   */
  private PointsBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextView inviteLabel,
      @NonNull TextView inviteSubtitle, @NonNull TextView joinLabel,
      @NonNull TextView joinSubtitle, @NonNull TextView organizeLabel,
      @NonNull TextView organizeSubtitle, @NonNull ConstraintLayout outypointsView,
      @NonNull TextView pointsLabel, @NonNull TextView tournamentLabel,
      @NonNull TextView tournamentSubtitle) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.inviteLabel = inviteLabel;
    this.inviteSubtitle = inviteSubtitle;
    this.joinLabel = joinLabel;
    this.joinSubtitle = joinSubtitle;
    this.organizeLabel = organizeLabel;
    this.organizeSubtitle = organizeSubtitle;
    this.outypointsView = outypointsView;
    this.pointsLabel = pointsLabel;
    this.tournamentLabel = tournamentLabel;
    this.tournamentSubtitle = tournamentSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PointsBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PointsBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. The parent, if given, only supplies layout params for the root.
    View root = inflater.inflate(R.layout.points_bs, parent, false);
    // True requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PointsBsBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so the exception can name the id that failed.
    int id;
    // The first null lookup exits the block and skips the return. The drag handle is checked
    // first, so a layout lacking it reports drag_handle even if other children are also missing.
    missingId: {
      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.inviteLabel;
      TextView inviteLabel = ViewBindings.findChildViewById(rootView, id);
      if (inviteLabel == null) {
        break missingId;
      }

      id = R.id.inviteSubtitle;
      TextView inviteSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (inviteSubtitle == null) {
        break missingId;
      }

      id = R.id.joinLabel;
      TextView joinLabel = ViewBindings.findChildViewById(rootView, id);
      if (joinLabel == null) {
        break missingId;
      }

      id = R.id.joinSubtitle;
      TextView joinSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (joinSubtitle == null) {
        break missingId;
      }

      id = R.id.organizeLabel;
      TextView organizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (organizeLabel == null) {
        break missingId;
      }

      id = R.id.organizeSubtitle;
      TextView organizeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (organizeSubtitle == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it must be a ConstraintLayout or a ClassCastException
      // is thrown, and it can never be the missing view.
      ConstraintLayout outypointsView = (ConstraintLayout) rootView;

      id = R.id.pointsLabel;
      TextView pointsLabel = ViewBindings.findChildViewById(rootView, id);
      if (pointsLabel == null) {
        break missingId;
      }

      id = R.id.tournamentLabel;
      TextView tournamentLabel = ViewBindings.findChildViewById(rootView, id);
      if (tournamentLabel == null) {
        break missingId;
      }

      id = R.id.tournamentSubtitle;
      TextView tournamentSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tournamentSubtitle == null) {
        break missingId;
      }

      return new PointsBsBinding((ConstraintLayout) rootView, dragHandle, inviteLabel, inviteSubtitle,
          joinLabel, joinSubtitle, organizeLabel, organizeSubtitle, outypointsView, pointsLabel,
          tournamentLabel, tournamentSubtitle);
    }
    // getResourceName gives the package:type/name form of the failing id, such as one ending in
    // drag_handle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
