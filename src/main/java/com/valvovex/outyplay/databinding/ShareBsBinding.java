/*
 * Holds typed references to the views of the share_bs bottom-sheet layout. The inflate overloads
 * inflate that layout and pass the root to bind, which looks up seven required children in a fixed
 * order. bind then either builds the holder or throws, naming the first missing id. The root must
 * be a ConstraintLayout, since it is cast and exposed as both getRoot and shareView.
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

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.valvovex.outyplay.R;

public final class ShareBsBinding implements ViewBinding {
  /**
   * Same instance as shareView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button copyButton;

  @NonNull
  public final MaterialButton copyButtonSecondary;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final Button inviteButton;

  @NonNull
  public final RecyclerView recyclerViewShare;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final TextView shareLabel;

  /**
   * Taken from the root itself, so it is never looked up by id.
   */
  @NonNull
  public final ConstraintLayout shareView;

  private ShareBsBinding(@NonNull ConstraintLayout rootView, @NonNull Button copyButton,
      @NonNull MaterialButton copyButtonSecondary,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull Button inviteButton,
      @NonNull RecyclerView recyclerViewShare, @NonNull Button shareButton,
      @NonNull TextView shareLabel, @NonNull ConstraintLayout shareView) {
    this.rootView = rootView;
    this.copyButton = copyButton;
    this.copyButtonSecondary = copyButtonSecondary;
    this.dragHandle = dragHandle;
    this.inviteButton = inviteButton;
    this.recyclerViewShare = recyclerViewShare;
    this.shareButton = shareButton;
    this.shareLabel = shareLabel;
    this.shareView = shareView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareBsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root carries no container layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareBsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true, parent must be non-null for the addView call below. When it is
    // false, parent only shapes the layout params.
    View root = inflater.inflate(R.layout.share_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareBsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is copyButton, copyButtonSecondary, drag_handle, inviteButton,
    // recycler_view_share, shareButton, shareLabel. If copyButtonSecondary and shareLabel are both
    // absent, only copyButtonSecondary is reported.
    missingId: {
      id = R.id.copyButton;
      Button copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.copyButtonSecondary;
      MaterialButton copyButtonSecondary = ViewBindings.findChildViewById(rootView, id);
      if (copyButtonSecondary == null) {
        break missingId;
      }

      // The field name is camel case, but the lookup uses the layout id drag_handle; renaming the
      // id in the layout changes which resource is searched.
      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.inviteButton;
      Button inviteButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      id = R.id.recycler_view_share;
      RecyclerView recyclerViewShare = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewShare == null) {
        break missingId;
      }

      id = R.id.shareButton;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.shareLabel;
      TextView shareLabel = ViewBindings.findChildViewById(rootView, id);
      if (shareLabel == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here, after the seven lookups
      // succeeded.
      ConstraintLayout shareView = (ConstraintLayout) rootView;

      return new ShareBsBinding((ConstraintLayout) rootView, copyButton, copyButtonSecondary,
          dragHandle, inviteButton, recyclerViewShare, shareButton, shareLabel, shareView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Builds the message from the full resource name of the id that failed, which id still holds
    // after the break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
