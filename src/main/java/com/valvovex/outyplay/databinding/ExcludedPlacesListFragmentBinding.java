/*
 * Gives typed access to the views of the excluded_places_list_fragment layout: a back button, a
 * title, an empty-state label and a list. An inflate overload inflates the layout and passes its
 * root to bind, or a caller binds an existing root. bind finds four children under the root in
 * order and throws on the first one absent. The root itself fills excludedPlacesListFragment.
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

public final class ExcludedPlacesListFragmentBinding implements ViewBinding {
  /**
   * The same object as excludedPlacesListFragment, since bind takes both from the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final ConstraintLayout excludedPlacesListFragment;

  @NonNull
  public final RecyclerView recyclerViewExcluded;

  @NonNull
  public final TextView titleLabel;

  /**
   * Private; bind is its only caller and passes only views that passed their null checks.
   */
  private ExcludedPlacesListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBack, @NonNull TextView emptyLabel,
      @NonNull ConstraintLayout excludedPlacesListFragment,
      @NonNull RecyclerView recyclerViewExcluded, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.emptyLabel = emptyLabel;
    this.excludedPlacesListFragment = excludedPlacesListFragment;
    this.recyclerViewExcluded = recyclerViewExcluded;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExcludedPlacesListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout size attributes produce no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExcludedPlacesListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the layout root, not the parent.
    View root = inflater.inflate(R.layout.excluded_places_list_fragment, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExcludedPlacesListFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A break from any lookup leaves this block with id naming the view that was not found.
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

      // The cast throws ClassCastException for a root that is not a ConstraintLayout, but only
      // after btnBack and emptyLabel were found.
      ConstraintLayout excludedPlacesListFragment = (ConstraintLayout) rootView;

      // The failure message would show the resource name recycler_view_excluded, not the field
      // name.
      id = R.id.recycler_view_excluded;
      RecyclerView recyclerViewExcluded = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewExcluded == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views.
      return new ExcludedPlacesListFragmentBinding((ConstraintLayout) rootView, btnBack, emptyLabel,
          excludedPlacesListFragment, recyclerViewExcluded, titleLabel);
    }
    // Names only the first missing view, such as "com.valvovex.outyplay:id/emptyLabel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
