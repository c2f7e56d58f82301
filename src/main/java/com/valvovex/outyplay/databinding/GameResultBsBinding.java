/*
 * Binds the game_result_bs layout, a ConstraintLayout root holding one NumberPicker. bind casts
 * the root, which serves as both rootView and gameresultbsView. It then looks up team1PickerView
 * and throws a NullPointerException with its resource name if that view is absent.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

public final class GameResultBsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout gameresultbsView;

  @NonNull
  public final NumberPicker team1PickerView;

  private GameResultBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout gameresultbsView, @NonNull NumberPicker team1PickerView) {
    this.rootView = rootView;
    this.gameresultbsView = gameresultbsView;
    this.team1PickerView = team1PickerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameResultBsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameResultBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root; a true attachToParent then
    // adds it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.game_result_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameResultBsBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    missingId: {
      // The cast comes before id is first assigned. That is allowed because the only break follows
      // the assignment below, so id is definitely set on the path to the throw.
      ConstraintLayout gameresultbsView = (ConstraintLayout) rootView;

      id = R.id.team1PickerView;
      NumberPicker team1PickerView = ViewBindings.findChildViewById(rootView, id);
      if (team1PickerView == null) {
        break missingId;
      }

      // Both root arguments are the same ConstraintLayout.
      return new GameResultBsBinding((ConstraintLayout) rootView, gameresultbsView,
          team1PickerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
