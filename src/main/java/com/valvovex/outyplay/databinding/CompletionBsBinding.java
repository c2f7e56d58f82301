/*
 * Gives typed access to the views of the completion_bs layout, which has four icon, label and
 * subtitle groups, a drag handle and a profile label. An inflate overload inflates the layout and
 * hands the root to bind, or a caller binds an existing root directly. bind looks up every
 * required child under the root in order and throws on the first one that is absent. An object is
 * built only when every lookup succeeds.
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

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.valvovex.outyplay.R;

public final class CompletionBsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bioIcon;

  @NonNull
  public final TextView bioLabel;

  @NonNull
  public final TextView bioSubtitle;

  @NonNull
  public final ImageView birthdateIcon;

  @NonNull
  public final TextView birthdateLabel;

  @NonNull
  public final TextView birthdateSubtitle;

  @NonNull
  public final ConstraintLayout completionView;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final ImageView nameIcon;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView nameSubtitle;

  @NonNull
  public final ImageView photoIcon;

  @NonNull
  public final TextView photoLabel;

  @NonNull
  public final TextView photoSubtitle;

  @NonNull
  public final TextView profileLabel;

  /**
   * Only bind calls this, after every argument has passed its null check.
   */
  private CompletionBsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bioIcon,
      @NonNull TextView bioLabel, @NonNull TextView bioSubtitle, @NonNull ImageView birthdateIcon,
      @NonNull TextView birthdateLabel, @NonNull TextView birthdateSubtitle,
      @NonNull ConstraintLayout completionView, @NonNull BottomSheetDragHandleView dragHandle,
      @NonNull ImageView nameIcon, @NonNull TextView nameLabel, @NonNull TextView nameSubtitle,
      @NonNull ImageView photoIcon, @NonNull TextView photoLabel, @NonNull TextView photoSubtitle,
      @NonNull TextView profileLabel) {
    this.rootView = rootView;
    this.bioIcon = bioIcon;
    this.bioLabel = bioLabel;
    this.bioSubtitle = bioSubtitle;
    this.birthdateIcon = birthdateIcon;
    this.birthdateLabel = birthdateLabel;
    this.birthdateSubtitle = birthdateSubtitle;
    this.completionView = completionView;
    this.dragHandle = dragHandle;
    this.nameIcon = nameIcon;
    this.nameLabel = nameLabel;
    this.nameSubtitle = nameSubtitle;
    this.photoIcon = photoIcon;
    this.photoLabel = photoLabel;
    this.photoSubtitle = photoSubtitle;
    this.profileLabel = profileLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompletionBsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout size attributes get no parent layout params to
    // apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompletionBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, because attaching inside inflate would return the parent, not
    // the root that bind needs.
    View root = inflater.inflate(R.layout.completion_bs, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here, so callers that attach must supply a
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompletionBsBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so it names the failing view when the block is left by break.
    int id;
    // Any break jumps past the return to the exception code below.
    missingId: {
      id = R.id.bioIcon;
      ImageView bioIcon = ViewBindings.findChildViewById(rootView, id);
      if (bioIcon == null) {
        break missingId;
      }

      id = R.id.bioLabel;
      TextView bioLabel = ViewBindings.findChildViewById(rootView, id);
      if (bioLabel == null) {
        break missingId;
      }

      id = R.id.bioSubtitle;
      TextView bioSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (bioSubtitle == null) {
        break missingId;
      }

      id = R.id.birthdateIcon;
      ImageView birthdateIcon = ViewBindings.findChildViewById(rootView, id);
      if (birthdateIcon == null) {
        break missingId;
      }

      id = R.id.birthdateLabel;
      TextView birthdateLabel = ViewBindings.findChildViewById(rootView, id);
      if (birthdateLabel == null) {
        break missingId;
      }

      id = R.id.birthdateSubtitle;
      TextView birthdateSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (birthdateSubtitle == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, though only after the six bio and
      // birthdate lookups have succeeded.
      ConstraintLayout completionView = (ConstraintLayout) rootView;

      // The lookup uses the drag_handle resource id, and the failure message would show that name,
      // not dragHandle.
      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.nameIcon;
      ImageView nameIcon = ViewBindings.findChildViewById(rootView, id);
      if (nameIcon == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.nameSubtitle;
      TextView nameSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (nameSubtitle == null) {
        break missingId;
      }

      id = R.id.photoIcon;
      ImageView photoIcon = ViewBindings.findChildViewById(rootView, id);
      if (photoIcon == null) {
        break missingId;
      }

      id = R.id.photoLabel;
      TextView photoLabel = ViewBindings.findChildViewById(rootView, id);
      if (photoLabel == null) {
        break missingId;
      }

      id = R.id.photoSubtitle;
      TextView photoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (photoSubtitle == null) {
        break missingId;
      }

      id = R.id.profileLabel;
      TextView profileLabel = ViewBindings.findChildViewById(rootView, id);
      if (profileLabel == null) {
        break missingId;
      }

      // Runs only after all fourteen lookups succeed; the root is cast again for the private
      // rootView field.
      return new CompletionBsBinding((ConstraintLayout) rootView, bioIcon, bioLabel, bioSubtitle,
          birthdateIcon, birthdateLabel, birthdateSubtitle, completionView, dragHandle, nameIcon,
          nameLabel, nameSubtitle, photoIcon, photoLabel, photoSubtitle, profileLabel);
    }
    // The message uses the full resource name of the failing id, such as
    // "com.valvovex.outyplay:id/bioIcon" when bioIcon is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
