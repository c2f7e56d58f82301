/*
 * Holds typed references to the views of the search_fragment layout, so callers reach them without
 * repeated id lookups. Both inflate overloads inflate the layout and then hand the root to bind,
 * and callers with an already inflated root call bind directly. bind resolves each required child
 * by id in a fixed order. It then either builds an immutable holder or throws, naming the first id
 * it could not find. The root itself must be a ConstraintLayout, because it is cast to that type
 * and exposed through both getRoot and searchFragment.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.valvovex.outyplay.R;

public final class SearchFragmentBinding implements ViewBinding {
  /**
   * Same instance as searchFragment; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView chatBtn;

  @NonNull
  public final Button contactBtn;

  @NonNull
  public final TextView contactLabel;

  @NonNull
  public final TextView emptyPlacesLabel;

  @NonNull
  public final TabLayout hubSelector;

  @NonNull
  public final ImageView notificationsBtn;

  @NonNull
  public final ConstraintLayout placesView;

  @NonNull
  public final ConstraintLayout playersView;

  @NonNull
  public final RecyclerView recyclerViewPlaces;

  @NonNull
  public final RecyclerView recyclerViewSuggested;

  @NonNull
  public final SearchView searchBarSuggested;

  /**
   * The root view itself rather than a child found by id, so it has no lookup and cannot be
   * reported missing.
   */
  @NonNull
  public final ConstraintLayout searchFragment;

  /**
   * Private, so instances come only from bind, which passes an argument only after its lookup
   * returned non-null.
   */
  private SearchFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView chatBtn,
      @NonNull Button contactBtn, @NonNull TextView contactLabel,
      @NonNull TextView emptyPlacesLabel, @NonNull TabLayout hubSelector,
      @NonNull ImageView notificationsBtn, @NonNull ConstraintLayout placesView,
      @NonNull ConstraintLayout playersView, @NonNull RecyclerView recyclerViewPlaces,
      @NonNull RecyclerView recyclerViewSuggested, @NonNull SearchView searchBarSuggested,
      @NonNull ConstraintLayout searchFragment) {
    this.rootView = rootView;
    this.chatBtn = chatBtn;
    this.contactBtn = contactBtn;
    this.contactLabel = contactLabel;
    this.emptyPlacesLabel = emptyPlacesLabel;
    this.hubSelector = hubSelector;
    this.notificationsBtn = notificationsBtn;
    this.placesView = placesView;
    this.playersView = playersView;
    this.recyclerViewPlaces = recyclerViewPlaces;
    this.recyclerViewSuggested = recyclerViewSuggested;
    this.searchBarSuggested = searchBarSuggested;
    this.searchFragment = searchFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until some
    // caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that fit it, while attachment happens
    // below by hand. When attachToParent is true, parent must be non-null, or addView is called on
    // null.
    View root = inflater.inflate(R.layout.search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching, so on any break id still holds the id that failed.
    // With chatBtn present but contactBtn absent, the exception names contactBtn and no later view
    // is checked.
    missingId: {
      id = R.id.chatBtn;
      ImageView chatBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatBtn == null) {
        break missingId;
      }

      id = R.id.contactBtn;
      Button contactBtn = ViewBindings.findChildViewById(rootView, id);
      if (contactBtn == null) {
        break missingId;
      }

      id = R.id.contactLabel;
      TextView contactLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactLabel == null) {
        break missingId;
      }

      id = R.id.emptyPlacesLabel;
      TextView emptyPlacesLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlacesLabel == null) {
        break missingId;
      }

      id = R.id.hubSelector;
      TabLayout hubSelector = ViewBindings.findChildViewById(rootView, id);
      if (hubSelector == null) {
        break missingId;
      }

      id = R.id.notificationsBtn;
      ImageView notificationsBtn = ViewBindings.findChildViewById(rootView, id);
      if (notificationsBtn == null) {
        break missingId;
      }

      id = R.id.placesView;
      ConstraintLayout placesView = ViewBindings.findChildViewById(rootView, id);
      if (placesView == null) {
        break missingId;
      }

      id = R.id.playersView;
      ConstraintLayout playersView = ViewBindings.findChildViewById(rootView, id);
      if (playersView == null) {
        break missingId;
      }

      id = R.id.recycler_view_places;
      RecyclerView recyclerViewPlaces = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPlaces == null) {
        break missingId;
      }

      id = R.id.recycler_view_suggested;
      RecyclerView recyclerViewSuggested = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSuggested == null) {
        break missingId;
      }

      id = R.id.searchBarSuggested;
      SearchView searchBarSuggested = ViewBindings.findChildViewById(rootView, id);
      if (searchBarSuggested == null) {
        break missingId;
      }

      // A cast, not a lookup: a root that is not a ConstraintLayout throws ClassCastException
      // here, after all eleven children were found.
      ConstraintLayout searchFragment = (ConstraintLayout) rootView;

      return new SearchFragmentBinding((ConstraintLayout) rootView, chatBtn, contactBtn,
          contactLabel, emptyPlacesLabel, hubSelector, notificationsBtn, placesView, playersView,
          recyclerViewPlaces, recyclerViewSuggested, searchBarSuggested, searchFragment);
    }
    // Reached only when a required view is absent. The message carries the full resource name,
    // e.g. "com.valvovex.outyplay:id/chatBtn".
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time means a layout missing any listed view is caught when it is inflated
    // rather than at the first use of that field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
