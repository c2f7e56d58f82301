/*
 * Holds typed references to the views of blocked_list_fragment: a back button, two TextViews and a
 * RecyclerView under a ConstraintLayout root. inflate builds the tree and passes it to bind, which
 * checks four children in order and either returns the holder or throws with the resource name of
 * the first absent id. The binding only holds references, so it fills no list and sets no adapter.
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

public final class BlockedListFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the private rootView, since bind casts the root rather than looking it up.
   */
  @NonNull
  public final ConstraintLayout blockedListFragment;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final TextView emptyLabel;

  /**
   * Looked up by R.id.recycler_view_blocked, whose spelling differs from this field's name.
   */
  @NonNull
  public final RecyclerView recyclerViewBlocked;

  @NonNull
  public final TextView titleLabel;

  private BlockedListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout blockedListFragment, @NonNull Button btnBack,
      @NonNull TextView emptyLabel, @NonNull RecyclerView recyclerViewBlocked,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.blockedListFragment = blockedListFragment;
    this.btnBack = btnBack;
    this.emptyLabel = emptyLabel;
    this.recyclerViewBlocked = recyclerViewBlocked;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockedListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout attributes are not applied until the caller adds the view
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockedListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.blocked_list_fragment, parent, false);
    // When true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockedListFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing child; e.g. if
    // btnBack and emptyLabel exist but the list does not, the error names
    // R.id.recycler_view_blocked.
    missingId: {
      ConstraintLayout blockedListFragment = (ConstraintLayout) rootView;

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

      id = R.id.recycler_view_blocked;
      RecyclerView recyclerViewBlocked = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBlocked == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new BlockedListFragmentBinding((ConstraintLayout) rootView, blockedListFragment,
          btnBack, emptyLabel, recyclerViewBlocked, titleLabel);
    }
    // Reached only through a break; resolving the name makes the message show the id by name, not
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
