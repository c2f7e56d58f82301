/*
 * Binds the people-list screen layout to typed view references. Inflate loads
 * R.layout.people_list_fragment and passes the root to bind. Bind finds the back button, the
 * people RecyclerView, the SearchView and the title by id, then builds the holder or throws with
 * the name of the first missing id. getRoot and peopleListFragment return the same root layout.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

@SuppressWarnings("unused")
public final class PeopleListFragmentBinding implements ViewBinding {
  /**
   * Also exposed publicly as peopleListFragment, since bind casts both from the same view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final ConstraintLayout peopleListFragment;

  @NonNull
  public final RecyclerView recyclerViewPeople;

  @NonNull
  public final SearchView searchBar;

  @NonNull
  public final TextView titleLabel;

  /**
   * Reached only through bind, after all four child lookups have succeeded.
   */
  private PeopleListFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull ConstraintLayout peopleListFragment, @NonNull RecyclerView recyclerViewPeople,
      @NonNull SearchView searchBar, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.peopleListFragment = peopleListFragment;
    this.recyclerViewPeople = recyclerViewPeople;
    this.searchBar = searchBar;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PeopleListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PeopleListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. The parent, when given, is used only to build the root's layout
    // params.
    View root = inflater.inflate(R.layout.people_list_fragment, parent, false);
    // Calling with true and a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PeopleListFragmentBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress, so the exception can name the one that failed.
    int id;
    // The first null lookup leaves the block and skips the return. For example, a layout without
    // searchBar stops here after btnBack and recycler_view_people succeed, and titleLabel is never
    // looked up.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The root is taken by cast, not looked up, so it needs to be a ConstraintLayout or a
      // ClassCastException is thrown.
      ConstraintLayout peopleListFragment = (ConstraintLayout) rootView;

      id = R.id.recycler_view_people;
      RecyclerView recyclerViewPeople = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPeople == null) {
        break missingId;
      }

      id = R.id.searchBar;
      SearchView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new PeopleListFragmentBinding((ConstraintLayout) rootView, btnBack, peopleListFragment,
          recyclerViewPeople, searchBar, titleLabel);
    }
    // Resolves the stored id to its resource name, such as the recycler_view_people form rather
    // than the field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
