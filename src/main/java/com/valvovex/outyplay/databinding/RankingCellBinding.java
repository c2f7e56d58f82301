package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

/**
 * A view binding class that provides direct references to the views of the 'ranking_cell' layout XML file.
 * <p>
 * This class provides a type-safe method to access and manipulate views defined in the layout XML.
 * It handles view inflation and management based on the provided XML file.
 */
public final class RankingCellBinding implements ViewBinding {

    /**
     * The same CardView as rankingCell. bind passes the one cast root for both, so getRoot() and
     * rankingCell always refer to one view.
     */
    private final CardView rootView;

    /**
     * View object corresponding to the '@+id/cell' ID in the layout XML.
     */
    @NonNull
    public final ConstraintLayout cell;

    /**
     * TextView object corresponding to the '@+id/participantName' ID in the layout XML.
     */
    @NonNull
    public final TextView participantName;

    /**
     * ImageView object corresponding to the '@+id/pictureParticipant' ID in the layout XML.
     */
    @NonNull
    public final ImageView pictureParticipant;

    /**
     * RootView object corresponding to the '@+id/rankingCell' ID in the layout XML.
     */
    @NonNull
    public final CardView rankingCell;

    /**
     * View object corresponding to the '@+id/separatorLine' ID in the layout XML.
     */
    @NonNull
    public final ConstraintLayout separatorLine;

    /**
     * View object corresponding to the '@+id/sportIcon1' ID in the layout XML.
     */
    @NonNull
    public final ImageView sportIcon1;

    /**
     * View object corresponding to the '@+id/sportIcon2' ID in the layout XML.
     */
    @NonNull
    public final ImageView sportIcon2;

    /**
     * View object corresponding to the '@+id/sportIcon3' ID in the layout XML.
     */
    @NonNull
    public final ImageView sportIcon3;

    /**
     * TextView object corresponding to the '@+id/subtitleLabel' ID in the layout XML.
     */
    @NonNull
    public final TextView subtitleLabel;

    /**
     * Only bind calls this, and it passes every argument non-null. rootView and rankingCell
     * receive the same object, so their order here must match the call in bind.
     */
    private RankingCellBinding(@NonNull final CardView rootView, @NonNull final ConstraintLayout cell, @NonNull final TextView participantName, @NonNull final ImageView pictureParticipant, @NonNull final CardView rankingCell, @NonNull final ConstraintLayout separatorLine, @NonNull final ImageView sportIcon1, @NonNull final ImageView sportIcon2, @NonNull final ImageView sportIcon3, @NonNull final TextView subtitleLabel) {
        this.rootView = rootView;
        this.cell = cell;
        this.participantName = participantName;
        this.pictureParticipant = pictureParticipant;
        this.rankingCell = rankingCell;
        this.separatorLine = separatorLine;
        this.sportIcon1 = sportIcon1;
        this.sportIcon2 = sportIcon2;
        this.sportIcon3 = sportIcon3;
        this.subtitleLabel = subtitleLabel;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * The root is inflated with no parent, so it gets no parent-derived layout params until a
     * caller adds it to a container.
     */
    @NonNull
    public static RankingCellBinding inflate(@NonNull final LayoutInflater inflater) {
        return RankingCellBinding.inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, or addView throws. The inflater is
     * never told to attach, so it returns the cell's own root instead of parent. When parent is
     * non-null it is still used to build the root's layout params.
     */
    @NonNull
    public static RankingCellBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.ranking_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return RankingCellBinding.bind(root);
    }

    /**
     * Looks up each required child under rootView in a fixed order and fails on the first one that
     * is absent. rootView must itself be a CardView. The cast throws ClassCastException otherwise,
     * and that check only runs after cell, participantName and pictureParticipant have been found.
     */
    @NonNull
    public static RankingCellBinding bind(@NonNull final View rootView) {
        // viewId always holds the id tried last, so after a failed check it names the missing view
        // rather than an earlier one.
        int viewId = R.id.cell;
        final ConstraintLayout cell = ViewBindings.findChildViewById(rootView, viewId);
        if (cell != null) {
            viewId = R.id.participantName;
            final TextView participantName = ViewBindings.findChildViewById(rootView, viewId);
            if (participantName != null) {
                viewId = R.id.pictureParticipant;
                final ImageView pictureParticipant = ViewBindings.findChildViewById(rootView, viewId);
                if (pictureParticipant != null) {
                    final CardView rankingCell = (CardView) rootView;
                    viewId = R.id.separatorLine;
                    final ConstraintLayout separatorLine = ViewBindings.findChildViewById(rootView, viewId);
                    if (separatorLine != null) {
                        viewId = R.id.sportIcon1;
                        final ImageView sportIcon1 = ViewBindings.findChildViewById(rootView, viewId);
                        if (sportIcon1 != null) {
                            viewId = R.id.sportIcon2;
                            final ImageView sportIcon2 = ViewBindings.findChildViewById(rootView, viewId);
                            if (sportIcon2 != null) {
                                viewId = R.id.sportIcon3;
                                final ImageView sportIcon3 = ViewBindings.findChildViewById(rootView, viewId);
                                if (sportIcon3 != null) {
                                    viewId = R.id.subtitleLabel;
                                    final TextView subtitleLabel = ViewBindings.findChildViewById(rootView, viewId);
                                    if (subtitleLabel != null) {
                                        return new RankingCellBinding(rankingCell, cell, participantName, pictureParticipant, rankingCell, separatorLine, sportIcon1, sportIcon2, sportIcon3, subtitleLabel);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // If separatorLine alone is absent, the message reads "Missing required view with ID:
        // <package>:id/separatorLine".
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
