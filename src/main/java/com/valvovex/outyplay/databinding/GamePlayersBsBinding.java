/*
 * Binds the game_players_bs layout: a ConstraintLayout root with a bottom sheet drag handle, a
 * label and a RecyclerView. bind resolves the three children by ID, stops with a
 * NullPointerException naming the first one missing, and uses the root itself for gamePlayersBs.
 * No adapter or layout manager is set here; whoever holds the binding configures
 * recyclerViewPlayers.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.valvovex.outyplay.R;

public final class GamePlayersBsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final ConstraintLayout gamePlayersBs;

  /**
   * Found under the resource ID recycler_view_players; the field name is the camel-case form of
   * that ID.
   */
  @NonNull
  public final RecyclerView recyclerViewPlayers;

  private GamePlayersBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextView emptyLabel,
      @NonNull ConstraintLayout gamePlayersBs, @NonNull RecyclerView recyclerViewPlayers) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.emptyLabel = emptyLabel;
    this.gamePlayersBs = gamePlayersBs;
    this.recyclerViewPlayers = recyclerViewPlayers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GamePlayersBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GamePlayersBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, comes back for bind. Attaching
    // happens afterwards only when requested, and parent is then required.
    View root = inflater.inflate(R.layout.game_players_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GamePlayersBsBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    // Every break leaves id set to the last ID searched, and the code after the block reports that
    // ID.
    missingId: {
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

      // This sits between lookups and assigns no id, so a failure here is a ClassCastException,
      // not the missing-view message.
      ConstraintLayout gamePlayersBs = (ConstraintLayout) rootView;

      id = R.id.recycler_view_players;
      RecyclerView recyclerViewPlayers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPlayers == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed.
      return new GamePlayersBsBinding((ConstraintLayout) rootView, dragHandle, emptyLabel,
          gamePlayersBs, recyclerViewPlayers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
