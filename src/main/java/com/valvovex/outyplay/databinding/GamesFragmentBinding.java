/*
 * Binds the games_fragment layout to 31 typed view fields plus the root. inflate builds the tree
 * and delegates to bind, which searches the root for each ID in a fixed sequence and passes every
 * view found to the private constructor. Many views come in pairs whose names differ only by a
 * Past suffix, and bind requires both halves of every pair. A single absent or wrongly typed view
 * makes the whole binding fail rather than yield a partly filled object. Fields are final, so the
 * binding always refers to the tree it was built from.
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
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.tabs.TabLayout;
import com.valvovex.outyplay.R;

public final class GamesFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the inflated top view, cast to ConstraintLayout only when the
   * constructor is called.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLocation;

  /**
   * Each field ending in Past sits beside the field of the same name without it. Because bind
   * checks both, removing either view of a pair from the layout breaks binding for the whole
   * screen.
   */
  @NonNull
  public final Button btnLocationPast;

  @NonNull
  public final ImageView chatBtn;

  @NonNull
  public final Button createGameBtn;

  /**
   * createGameBtn1 and createGameBtnPast1 have IDs of their own and are checked separately from
   * createGameBtn and createGameBtnPast, so all four views must exist.
   */
  @NonNull
  public final Button createGameBtn1;

  @NonNull
  public final Button createGameBtnPast;

  @NonNull
  public final Button createGameBtnPast1;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final TextView emptyLabelPast;

  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final ConstraintLayout emptyViewPast;

  @NonNull
  public final ConstraintLayout foundView;

  @NonNull
  public final ConstraintLayout foundViewPast;

  @NonNull
  public final TabLayout gamesSelector;

  /**
   * Found by ID under the root, so it is a descendant view and never the object that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout gamesView;

  @NonNull
  public final TextView homeTitle;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final LottieAnimationView loadingAnimationPast;

  @NonNull
  public final ConstraintLayout loadingView;

  @NonNull
  public final ConstraintLayout loadingViewPast;

  @NonNull
  public final TextView locationLabel;

  @NonNull
  public final TextView locationLabelPast;

  @NonNull
  public final ConstraintLayout noLocationView;

  @NonNull
  public final ConstraintLayout noLocationViewPast;

  @NonNull
  public final ImageView notificationsBtn;

  @NonNull
  public final ConstraintLayout pastView;

  @NonNull
  public final RecyclerView recyclerViewUserGames;

  @NonNull
  public final RecyclerView recyclerViewUserGamesPast;

  @NonNull
  public final ImageView scoreboardBtn;

  @NonNull
  public final MaterialDivider tabDivider;

  @NonNull
  public final ConstraintLayout upcomingView;

  /**
   * Private, so bind is the only way to get an instance. It stores each of its 32 arguments in the
   * field of the same name, and bind passes them in the order the fields are declared.
   */
  private GamesFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLocation,
      @NonNull Button btnLocationPast, @NonNull ImageView chatBtn, @NonNull Button createGameBtn,
      @NonNull Button createGameBtn1, @NonNull Button createGameBtnPast,
      @NonNull Button createGameBtnPast1, @NonNull TextView emptyLabel,
      @NonNull TextView emptyLabelPast, @NonNull ConstraintLayout emptyView,
      @NonNull ConstraintLayout emptyViewPast, @NonNull ConstraintLayout foundView,
      @NonNull ConstraintLayout foundViewPast, @NonNull TabLayout gamesSelector,
      @NonNull ConstraintLayout gamesView, @NonNull TextView homeTitle,
      @NonNull LottieAnimationView loadingAnimation,
      @NonNull LottieAnimationView loadingAnimationPast, @NonNull ConstraintLayout loadingView,
      @NonNull ConstraintLayout loadingViewPast, @NonNull TextView locationLabel,
      @NonNull TextView locationLabelPast, @NonNull ConstraintLayout noLocationView,
      @NonNull ConstraintLayout noLocationViewPast, @NonNull ImageView notificationsBtn,
      @NonNull ConstraintLayout pastView, @NonNull RecyclerView recyclerViewUserGames,
      @NonNull RecyclerView recyclerViewUserGamesPast, @NonNull ImageView scoreboardBtn,
      @NonNull MaterialDivider tabDivider, @NonNull ConstraintLayout upcomingView) {
    this.rootView = rootView;
    this.btnLocation = btnLocation;
    this.btnLocationPast = btnLocationPast;
    this.chatBtn = chatBtn;
    this.createGameBtn = createGameBtn;
    this.createGameBtn1 = createGameBtn1;
    this.createGameBtnPast = createGameBtnPast;
    this.createGameBtnPast1 = createGameBtnPast1;
    this.emptyLabel = emptyLabel;
    this.emptyLabelPast = emptyLabelPast;
    this.emptyView = emptyView;
    this.emptyViewPast = emptyViewPast;
    this.foundView = foundView;
    this.foundViewPast = foundViewPast;
    this.gamesSelector = gamesSelector;
    this.gamesView = gamesView;
    this.homeTitle = homeTitle;
    this.loadingAnimation = loadingAnimation;
    this.loadingAnimationPast = loadingAnimationPast;
    this.loadingView = loadingView;
    this.loadingViewPast = loadingViewPast;
    this.locationLabel = locationLabel;
    this.locationLabelPast = locationLabelPast;
    this.noLocationView = noLocationView;
    this.noLocationViewPast = noLocationViewPast;
    this.notificationsBtn = notificationsBtn;
    this.pastView = pastView;
    this.recyclerViewUserGames = recyclerViewUserGames;
    this.recyclerViewUserGamesPast = recyclerViewUserGamesPast;
    this.scoreboardBtn = scoreboardBtn;
    this.tabDivider = tabDivider;
    this.upcomingView = upcomingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GamesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has no container to turn the layout's top-level layout_
    // attributes into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GamesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own top view even when a parent is given, which
    // bind needs. Attaching is done afterwards with addView, and that call needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.games_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GamesFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after the block can still read the last ID
    // tried.
    int id;
    // A break from any step skips the constructor call and lands on the exception below. Only a
    // run with all 31 lookups found reaches the return.
    missingId: {
      id = R.id.btnLocation;
      // findChildViewById is generic, so a view with this ID but another class fails with
      // ClassCastException at this assignment, not with the missing-view exception.
      Button btnLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnLocation == null) {
        break missingId;
      }

      id = R.id.btnLocationPast;
      Button btnLocationPast = ViewBindings.findChildViewById(rootView, id);
      if (btnLocationPast == null) {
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

      id = R.id.createGameBtn1;
      Button createGameBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (createGameBtn1 == null) {
        break missingId;
      }

      id = R.id.createGameBtnPast;
      Button createGameBtnPast = ViewBindings.findChildViewById(rootView, id);
      if (createGameBtnPast == null) {
        break missingId;
      }

      id = R.id.createGameBtnPast1;
      Button createGameBtnPast1 = ViewBindings.findChildViewById(rootView, id);
      if (createGameBtnPast1 == null) {
        break missingId;
      }

      id = R.id.emptyLabel;
      TextView emptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyLabel == null) {
        break missingId;
      }

      id = R.id.emptyLabelPast;
      TextView emptyLabelPast = ViewBindings.findChildViewById(rootView, id);
      if (emptyLabelPast == null) {
        break missingId;
      }

      id = R.id.emptyView;
      ConstraintLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.emptyViewPast;
      ConstraintLayout emptyViewPast = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewPast == null) {
        break missingId;
      }

      id = R.id.foundView;
      ConstraintLayout foundView = ViewBindings.findChildViewById(rootView, id);
      if (foundView == null) {
        break missingId;
      }

      id = R.id.foundViewPast;
      ConstraintLayout foundViewPast = ViewBindings.findChildViewById(rootView, id);
      if (foundViewPast == null) {
        break missingId;
      }

      id = R.id.gamesSelector;
      TabLayout gamesSelector = ViewBindings.findChildViewById(rootView, id);
      if (gamesSelector == null) {
        break missingId;
      }

      id = R.id.gamesView;
      ConstraintLayout gamesView = ViewBindings.findChildViewById(rootView, id);
      if (gamesView == null) {
        break missingId;
      }

      id = R.id.homeTitle;
      TextView homeTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeTitle == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.loadingAnimationPast;
      LottieAnimationView loadingAnimationPast = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimationPast == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ConstraintLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.loadingViewPast;
      ConstraintLayout loadingViewPast = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewPast == null) {
        break missingId;
      }

      id = R.id.locationLabel;
      TextView locationLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.locationLabelPast;
      TextView locationLabelPast = ViewBindings.findChildViewById(rootView, id);
      if (locationLabelPast == null) {
        break missingId;
      }

      id = R.id.noLocationView;
      ConstraintLayout noLocationView = ViewBindings.findChildViewById(rootView, id);
      if (noLocationView == null) {
        break missingId;
      }

      id = R.id.noLocationViewPast;
      ConstraintLayout noLocationViewPast = ViewBindings.findChildViewById(rootView, id);
      if (noLocationViewPast == null) {
        break missingId;
      }

      id = R.id.notificationsBtn;
      ImageView notificationsBtn = ViewBindings.findChildViewById(rootView, id);
      if (notificationsBtn == null) {
        break missingId;
      }

      id = R.id.pastView;
      ConstraintLayout pastView = ViewBindings.findChildViewById(rootView, id);
      if (pastView == null) {
        break missingId;
      }

      // Lookups use the layout's ID names, such as recycler_view_user_games, while the fields use
      // the camel-case form. Renaming an ID changes the R.id constant used here.
      id = R.id.recycler_view_user_games;
      RecyclerView recyclerViewUserGames = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewUserGames == null) {
        break missingId;
      }

      id = R.id.recycler_view_user_games_past;
      RecyclerView recyclerViewUserGamesPast = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewUserGamesPast == null) {
        break missingId;
      }

      id = R.id.scoreboardBtn;
      ImageView scoreboardBtn = ViewBindings.findChildViewById(rootView, id);
      if (scoreboardBtn == null) {
        break missingId;
      }

      id = R.id.tabDivider;
      MaterialDivider tabDivider = ViewBindings.findChildViewById(rootView, id);
      if (tabDivider == null) {
        break missingId;
      }

      id = R.id.upcomingView;
      ConstraintLayout upcomingView = ViewBindings.findChildViewById(rootView, id);
      if (upcomingView == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has passed, so a root of the wrong class is
      // reported only once all 31 children are found.
      return new GamesFragmentBinding((ConstraintLayout) rootView, btnLocation, btnLocationPast,
          chatBtn, createGameBtn, createGameBtn1, createGameBtnPast, createGameBtnPast1, emptyLabel,
          emptyLabelPast, emptyView, emptyViewPast, foundView, foundViewPast, gamesSelector,
          gamesView, homeTitle, loadingAnimation, loadingAnimationPast, loadingView,
          loadingViewPast, locationLabel, locationLabelPast, noLocationView, noLocationViewPast,
          notificationsBtn, pastView, recyclerViewUserGames, recyclerViewUserGamesPast,
          scoreboardBtn, tabDivider, upcomingView);
    }
    // getResourceName yields the "package:type/entry" form, e.g.
    // "com.valvovex.outyplay:id/tabDivider", which makes the message identify the exact
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of inflate and bind declare nothing. The failure surfaces
    // the first time the layout and this class disagree.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
