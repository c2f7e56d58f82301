/*
 * Binds the tournament_details_bs layout's views to typed final fields. The layout holds a
 * BottomSheetDragHandleView and a subtitle TextView. inflate builds the view tree and hands its
 * root to bind, which looks up the two children by id in order. Only when both exist does bind
 * call the private constructor. Otherwise it throws a NullPointerException naming the first absent
 * id.
 */
package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.valvovex.outyplay.R;

public final class TournamentDetailsBsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BottomSheetDragHandleView dragHandle;

    @NonNull
    public final TextView subtitleLabel;

    /**
     * The root itself after the cast in bind, so it is the same object as rootView.
     */
    @NonNull
    public final ConstraintLayout tournamentDetailsBs;

    private TournamentDetailsBsBinding(@NonNull ConstraintLayout rootView,
            @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextView subtitleLabel,
            @NonNull ConstraintLayout tournamentDetailsBs) {
        this.rootView = rootView;
        this.dragHandle = dragHandle;
        this.subtitleLabel = subtitleLabel;
        this.tournamentDetailsBs = tournamentDetailsBs;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TournamentDetailsBsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TournamentDetailsBsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates unattached but with parent for layout params; attaching happens below, and that
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.tournament_details_bs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TournamentDetailsBsBinding bind(@NonNull View rootView) {
        // On the first missing view, breaks out with its id still in "id".
        int id;
        // drag_handle is checked before subtitleLabel, so if both are missing the message names
        // drag_handle.
        missingId: {
            id = R.id.drag_handle;
            BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
            if (dragHandle == null) {
                break missingId;
            }

            id = R.id.subtitleLabel;
            TextView subtitleLabel = ViewBindings.findChildViewById(rootView, id);
            if (subtitleLabel == null) {
                break missingId;
            }

            // Needs no id check, but a root that is not a ConstraintLayout throws a
            // ClassCastException here.
            ConstraintLayout tournamentDetailsBs = (ConstraintLayout) rootView;

            return new TournamentDetailsBsBinding((ConstraintLayout) rootView, dragHandle, subtitleLabel,
                    tournamentDetailsBs);
        }
        // getResourceName returns the full "package:type/name" form, for example
        // "com.valvovex.outyplay:id/subtitleLabel".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
