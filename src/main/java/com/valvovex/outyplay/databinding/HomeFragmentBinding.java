/*
 * Binds a screen layout rooted in a ConstraintLayout that holds several panels (emptyView,
 * foundView, homeView, loadingView, noLocationView) together with buttons, icon images, labels, a
 * Lottie animation and a games RecyclerView. The inflate overloads inflate the layout and pass it
 * to bind, which can also wrap a view inflated elsewhere. bind searches for each of the nineteen
 * children by ID and either returns an instance with every field set or throws naming the first ID
 * it missed. Unlike the card rows, no field aliases the root: each field, homeView included, is
 * found beneath it.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.valvovex.outyplay.R;

public final class HomeFragmentBinding implements ViewBinding {
  /**
   * Root returned by getRoot; it is not the same object as homeView, which bind finds among the
   * root's descendants.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLocation;

  @NonNull
  public final ImageView chatBtn;

  @NonNull
  public final Button createGameBtn;

  @NonNull
  public final Button createGameBtn2;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final ConstraintLayout foundView;

  @NonNull
  public final TextView homeTitle;

  /**
   * Found by ID beneath the root, so it is a separate panel inside the root rather than the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout homeView;

  /**
   * Typed as the Lottie animation view, so a view with this ID of any other class makes the
   * assignment in bind throw ClassCastException.
   */
  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final ConstraintLayout loadingView;

  @NonNull
  public final TextView locationLabel;

  @NonNull
  public final ConstraintLayout noLocationView;

  @NonNull
  public final ImageView notificationsBtn;

  /**
   * Bound from the layout ID recycler_view_games, so a rename of that ID in the layout must be
   * matched in bind.
   */
  @NonNull
  public final RecyclerView recyclerViewGames;

  @NonNull
  public final ImageView settingsBtn;

  @NonNull
  public final TextView step1;

  @NonNull
  public final TextView step2;

  @NonNull
  public final TextView step3;

  /**
   * Private; only bind calls it, with arguments in exactly this positional order, and many share a
   * type (several ConstraintLayouts, TextViews and ImageViews), so a swapped pair would still
   * compile.
   */
  private HomeFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLocation,
      @NonNull ImageView chatBtn, @NonNull Button createGameBtn, @NonNull Button createGameBtn2,
      @NonNull TextView emptyLabel, @NonNull ConstraintLayout emptyView,
      @NonNull ConstraintLayout foundView, @NonNull TextView homeTitle,
      @NonNull ConstraintLayout homeView, @NonNull LottieAnimationView loadingAnimation,
      @NonNull ConstraintLayout loadingView, @NonNull TextView locationLabel,
      @NonNull ConstraintLayout noLocationView, @NonNull ImageView notificationsBtn,
      @NonNull RecyclerView recyclerViewGames, @NonNull ImageView settingsBtn,
      @NonNull TextView step1, @NonNull TextView step2, @NonNull TextView step3) {
    this.rootView = rootView;
    this.btnLocation = btnLocation;
    this.chatBtn = chatBtn;
    this.createGameBtn = createGameBtn;
    this.createGameBtn2 = createGameBtn2;
    this.emptyLabel = emptyLabel;
    this.emptyView = emptyView;
    this.foundView = foundView;
    this.homeTitle = homeTitle;
    this.homeView = homeView;
    this.loadingAnimation = loadingAnimation;
    this.loadingView = loadingView;
    this.locationLabel = locationLabel;
    this.noLocationView = noLocationView;
    this.notificationsBtn = notificationsBtn;
    this.recyclerViewGames = recyclerViewGames;
    this.settingsBtn = settingsBtn;
    this.step1 = step1;
    this.step2 = step2;
    this.step3 = step3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build the root's LayoutParams from, so the root's
   * layout_ attributes take effect only once the view is added to a container.
   */
  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater for layout parameters only; attaching happens afterwards
   * through addView, which throws when attachToParent is true and parent is null.
   */
  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookups run in this fixed order and each sets id first, so if both emptyLabel and step3 are
    // missing, the exception names emptyLabel and nothing after it is searched.
    missingId: {
      id = R.id.btnLocation;
      Button btnLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnLocation == null) {
        break missingId;
      }

      id = R.id.chatBtn;
      ImageView chatBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatBtn == null) {
        break missingId;
      }

      id = R.id.createGameBtn;
      Button createGameBtn = ViewBindings.findChildViewById(rootView, id);
      if (createGameBtn == null) {
        break missingId;
      }

      id = R.id.createGameBtn2;
      Button createGameBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (createGameBtn2 == null) {
        break missingId;
      }

      id = R.id.emptyLabel;
      TextView emptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyLabel == null) {
        break missingId;
      }

      id = R.id.emptyView;
      ConstraintLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.foundView;
      ConstraintLayout foundView = ViewBindings.findChildViewById(rootView, id);
      if (foundView == null) {
        break missingId;
      }

      id = R.id.homeTitle;
      TextView homeTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeTitle == null) {
        break missingId;
      }

      id = R.id.homeView;
      ConstraintLayout homeView = ViewBindings.findChildViewById(rootView, id);
      if (homeView == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ConstraintLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.locationLabel;
      TextView locationLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.noLocationView;
      ConstraintLayout noLocationView = ViewBindings.findChildViewById(rootView, id);
      if (noLocationView == null) {
        break missingId;
      }

      id = R.id.notificationsBtn;
      ImageView notificationsBtn = ViewBindings.findChildViewById(rootView, id);
      if (notificationsBtn == null) {
        break missingId;
      }

      // The Java name recyclerViewGames comes from the snake-case layout ID used here.
      id = R.id.recycler_view_games;
      RecyclerView recyclerViewGames = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGames == null) {
        break missingId;
      }

      id = R.id.settingsBtn;
      ImageView settingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsBtn == null) {
        break missingId;
      }

      id = R.id.step1;
      TextView step1 = ViewBindings.findChildViewById(rootView, id);
      if (step1 == null) {
        break missingId;
      }

      id = R.id.step2;
      TextView step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }

      id = R.id.step3;
      TextView step3 = ViewBindings.findChildViewById(rootView, id);
      if (step3 == null) {
        break missingId;
      }

      // The root cast happens only after all nineteen lookups succeed, so a missing child is
      // always reported ahead of a root that is not a ConstraintLayout, which would throw
      // ClassCastException here.
      return new HomeFragmentBinding((ConstraintLayout) rootView, btnLocation, chatBtn, createGameBtn,
          createGameBtn2, emptyLabel, emptyView, foundView, homeTitle, homeView, loadingAnimation,
          loadingView, locationLabel, noLocationView, notificationsBtn, recyclerViewGames,
          settingsBtn, step1, step2, step3);
    }
    // getResourceName yields package:id/name for the failing ID, giving a message such as one
    // ending in id/loadingView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
