/*
 * Binds the favourite_places_list_fragment layout, exposing its back button, empty and title
 * labels and recycler view as final fields. inflate creates the tree and delegates to bind, which
 * resolves each child by id under the root and reuses the root itself as
 * favouritePlacesListFragment. bind either returns a complete instance or throws naming the first
 * absent view.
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

import com.valvovex.outyplay.R;

/**
 * The ViewBinding class for {@link com.valvovex.outyplay.R.layout#favourite_places_list_fragment} layout
 *
 */
public final class FavouritePlacesListFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; the same ConstraintLayout is also published as
   * favouritePlacesListFragment.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final ConstraintLayout favouritePlacesListFragment;

  @NonNull
  public final RecyclerView recyclerViewFavourite;

  @NonNull
  public final TextView titleLabel;

  private FavouritePlacesListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBack, @NonNull TextView emptyLabel,
      @NonNull ConstraintLayout favouritePlacesListFragment,
      @NonNull RecyclerView recyclerViewFavourite, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.emptyLabel = emptyLabel;
    this.favouritePlacesListFragment = favouritePlacesListFragment;
    this.recyclerViewFavourite = recyclerViewFavourite;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouritePlacesListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container until one is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavouritePlacesListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false so the returned view is the layout root, not parent; the explicit
    // addView then covers attachToParent, which requires a non-null parent.
    View root = inflater.inflate(R.layout.favourite_places_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouritePlacesListFragmentBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.emptyLabel;
      TextView emptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyLabel == null) {
        break missingId;
      }

      // A cast, not a lookup: the root is the view under this name, and a root that is not a
      // ConstraintLayout raises ClassCastException here.
      ConstraintLayout favouritePlacesListFragment = (ConstraintLayout) rootView;

      // Checked after btnBack and emptyLabel, so if btnBack is missing as well, the error names
      // btnBack instead of this view.
      id = R.id.recycler_view_favourite;
      RecyclerView recyclerViewFavourite = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFavourite == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new FavouritePlacesListFragmentBinding((ConstraintLayout) rootView, btnBack,
          emptyLabel, favouritePlacesListFragment, recyclerViewFavourite, titleLabel);
    }
    // id is left at the failing lookup's value, so the message carries that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
