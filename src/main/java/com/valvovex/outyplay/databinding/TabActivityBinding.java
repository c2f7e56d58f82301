/*
 * Binds the tab_activity layout: a ConstraintLayout root holding a bottom navigation bar, its
 * enclosing LinearLayout, a loading image and two FrameLayout containers. inflate builds the tree
 * and hands it to bind. bind finds each child by id, throws on the first one missing and uses the
 * root itself as tabActivityContainer.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvovex.outyplay.R;

public final class TabActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  /**
   * A separate FrameLayout from tabFragmentContainer, found under its own id; both must exist for
   * bind to succeed.
   */
  @NonNull
  public final FrameLayout fullFragmentContainer;

  @NonNull
  public final ImageView loadingImageView;

  @NonNull
  public final LinearLayout navigationLayout;

  /**
   * Set to the root itself, not looked up, so it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout tabActivityContainer;

  @NonNull
  public final FrameLayout tabFragmentContainer;

  private TabActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavigation,
      @NonNull FrameLayout fullFragmentContainer, @NonNull ImageView loadingImageView,
      @NonNull LinearLayout navigationLayout, @NonNull ConstraintLayout tabActivityContainer,
      @NonNull FrameLayout tabFragmentContainer) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.fullFragmentContainer = fullFragmentContainer;
    this.loadingImageView = loadingImageView;
    this.navigationLayout = navigationLayout;
    this.tabActivityContainer = tabActivityContainer;
    this.tabFragmentContainer = tabFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root, which bind casts to
    // ConstraintLayout. Any attachment happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.tab_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids such as R.id.bottom_navigation use underscores, while the fields use camel case. Renaming
   * an id in the layout changes the constant used here, not the field name.
   */
  @NonNull
  public static TabActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.full_fragment_container;
      FrameLayout fullFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullFragmentContainer == null) {
        break missingId;
      }

      id = R.id.loadingImageView;
      ImageView loadingImageView = ViewBindings.findChildViewById(rootView, id);
      if (loadingImageView == null) {
        break missingId;
      }

      id = R.id.navigation_layout;
      LinearLayout navigationLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigationLayout == null) {
        break missingId;
      }

      // The root is cast between lookups, so a non-ConstraintLayout root throws ClassCastException
      // before tab_fragment_container is ever checked.
      ConstraintLayout tabActivityContainer = (ConstraintLayout) rootView;

      id = R.id.tab_fragment_container;
      FrameLayout tabFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabFragmentContainer == null) {
        break missingId;
      }

      return new TabActivityBinding((ConstraintLayout) rootView, bottomNavigation,
          fullFragmentContainer, loadingImageView, navigationLayout, tabActivityContainer,
          tabFragmentContainer);
    }
    // The resource name of the last id assigned is the one reported, because each failed check
    // breaks right after its assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
