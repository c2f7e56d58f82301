/*
 * Holds typed references to the views of the share_profile_image_bs bottom-sheet layout: a drag
 * handle and two buttons. The inflate overloads inflate the layout and hand the root to bind. bind
 * finds each child by id and builds the holder, or throws naming the first one missing. The root
 * must be a ConstraintLayout, because it is cast and exposed as getRoot and shareprofileimageView.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.valvovex.outyplay.R;

public final class ShareProfileImageBsBinding implements ViewBinding {
  /**
   * Same instance as shareprofileimageView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final Button saveImageBtn;

  @NonNull
  public final Button shareInstagramBtn;

  @NonNull
  public final ConstraintLayout shareprofileimageView;

  private ShareProfileImageBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull Button saveImageBtn,
      @NonNull Button shareInstagramBtn, @NonNull ConstraintLayout shareprofileimageView) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.saveImageBtn = saveImageBtn;
    this.shareInstagramBtn = shareInstagramBtn;
    this.shareprofileimageView = shareprofileimageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareProfileImageBsBinding inflate(@NonNull LayoutInflater inflater) {
    // The root gets no layout params from a container until some caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareProfileImageBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.share_profile_image_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareProfileImageBsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks drag_handle, saveImageBtn and shareInstagramBtn in that order. With saveImageBtn
    // missing, the message names saveImageBtn and shareInstagramBtn is never searched.
    missingId: {
      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.saveImageBtn;
      Button saveImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveImageBtn == null) {
        break missingId;
      }

      id = R.id.shareInstagramBtn;
      Button shareInstagramBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareInstagramBtn == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, after all three lookups succeeded.
      ConstraintLayout shareprofileimageView = (ConstraintLayout) rootView;

      return new ShareProfileImageBsBinding((ConstraintLayout) rootView, dragHandle, saveImageBtn,
          shareInstagramBtn, shareprofileimageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The id variable keeps the id of the failed lookup, and that id's full resource name ends the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
