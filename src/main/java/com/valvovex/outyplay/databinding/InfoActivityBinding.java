/*
 * Binds an activity layout whose ConstraintLayout root holds a FrameLayout with the ID
 * info_fragment_container, exposing both as typed fields. The root is taken by cast and stored as
 * both rootView and infoActivityContainer, so only the FrameLayout is searched for by ID.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

public final class InfoActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout infoActivityContainer;

  @NonNull
  public final FrameLayout infoFragmentContainer;

  private InfoActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout infoActivityContainer,
      @NonNull FrameLayout infoFragmentContainer) {
    this.rootView = rootView;
    this.infoActivityContainer = infoActivityContainer;
    this.infoFragmentContainer = infoFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.info_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoActivityBinding bind(@NonNull View rootView) {
    // Only the FrameLayout lookup assigns id, and that lookup is the only path to the break, so id
    // is always set when the message is built.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before a missing FrameLayout could be reported.
      ConstraintLayout infoActivityContainer = (ConstraintLayout) rootView;

      id = R.id.info_fragment_container;
      FrameLayout infoFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoFragmentContainer == null) {
        break missingId;
      }

      return new InfoActivityBinding((ConstraintLayout) rootView, infoActivityContainer,
          infoFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
