/*
 * Holds typed references to the tournament players bottom sheet views so callers avoid repeated
 * lookups. Both inflate overloads funnel into bind, which finds the guest button, drag handle,
 * empty label and players list beneath the root. It builds the instance only when all four exist.
 * The root must be a ConstraintLayout and is stored twice, as rootView and as tournamentPlayersBs.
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

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.valvovex.outyplay.R;

public final class TournamentPlayersBsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGuestPlayer;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final RecyclerView recyclerViewPlayers;

  @NonNull
  public final ConstraintLayout tournamentPlayersBs;

  private TournamentPlayersBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnGuestPlayer, @NonNull BottomSheetDragHandleView dragHandle,
      @NonNull TextView emptyLabel, @NonNull RecyclerView recyclerViewPlayers,
      @NonNull ConstraintLayout tournamentPlayersBs) {
    this.rootView = rootView;
    this.btnGuestPlayer = btnGuestPlayer;
    this.dragHandle = dragHandle;
    this.emptyLabel = emptyLabel;
    this.recyclerViewPlayers = recyclerViewPlayers;
    this.tournamentPlayersBs = tournamentPlayersBs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TournamentPlayersBsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TournamentPlayersBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets the inflater derive the root's layout params
    // from parent without adding it; the addView below attaches by hand, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.tournament_players_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TournamentPlayersBsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    // Lookups run in field order and the first null one leaves the block with id still naming it;
    // a layout lacking emptyLabel stops there and never looks up the list.
    missingId: {
      id = R.id.btnGuestPlayer;
      Button btnGuestPlayer = ViewBindings.findChildViewById(rootView, id);
      if (btnGuestPlayer == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.emptyLabel;
      TextView emptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyLabel == null) {
        break missingId;
      }

      id = R.id.recycler_view_players;
      RecyclerView recyclerViewPlayers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPlayers == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here instead of the missing-view error.
      ConstraintLayout tournamentPlayersBs = (ConstraintLayout) rootView;

      return new TournamentPlayersBsBinding((ConstraintLayout) rootView, btnGuestPlayer,
          dragHandle, emptyLabel, recyclerViewPlayers, tournamentPlayersBs);
    }
    // Turns the saved integer id into its full resource name so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
