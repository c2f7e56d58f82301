/*
 * Inflates or binds the main_activity layout and keeps typed references to its views. Both inflate
 * overloads inflate the layout unattached and hand the result to bind, which looks up each
 * required child by id, casts the root to ConstraintLayout and builds the instance. An absent
 * child ends in a NullPointerException naming its id.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView loadingImageView;

  /**
   * Same object as the root returned by getRoot, not a separate child.
   */
  @NonNull
  public final ConstraintLayout mainActivityContainer;

  @NonNull
  public final FrameLayout mainFragmentContainer;

  private MainActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView loadingImageView, @NonNull ConstraintLayout mainActivityContainer,
      @NonNull FrameLayout mainFragmentContainer) {
    this.rootView = rootView;
    this.loadingImageView = loadingImageView;
    this.mainActivityContainer = mainActivityContainer;
    this.mainFragmentContainer = mainFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view below lets the inflater take layout params from parent
    // without attaching. When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.loadingImageView;
      ImageView loadingImageView = ViewBindings.findChildViewById(rootView, id);
      if (loadingImageView == null) {
        break missingId;
      }

      // The root itself is this container. A root that is not a ConstraintLayout fails here with a
      // ClassCastException, before main_fragment_container is searched.
      ConstraintLayout mainActivityContainer = (ConstraintLayout) rootView;

      id = R.id.main_fragment_container;
      FrameLayout mainFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainFragmentContainer == null) {
        break missingId;
      }

      return new MainActivityBinding((ConstraintLayout) rootView, loadingImageView,
          mainActivityContainer, mainFragmentContainer);
    }
    // id holds the last id tried, so the message names the first absent view. For example, if
    // loadingImageView is found but main_fragment_container is not, the message names
    // R.id.main_fragment_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
