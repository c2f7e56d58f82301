package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

/**
 * A view binding class that provides direct references to the views of the 'result_cell' layout XML file.
 * <p>
 * This class provides a type-safe method to access and manipulate views defined in the layout XML.
 * It handles view inflation and management based on the provided XML file.
 */
public final class ResultCellBinding implements ViewBinding {

    /**
     * The same CardView as resultCell. Both come from the one cast in bind.
     */
    private final CardView rootView;

    /**
     * View object corresponding to the '@+id/cell' ID in the layout XML.
     */
    @NonNull
    public final ConstraintLayout cell;

    /**
     * View object corresponding to the '@+id/containerView' ID in the layout XML.
     */
    @NonNull
    public final View containerView;

    /**
     * TextView object corresponding to the '@+id/drawsLabel' ID in the layout XML.
     */
    @NonNull
    public final TextView drawsLabel;

    /**
     * TextView object corresponding to the '@+id/lossesLabel' ID in the layout XML.
     */
    @NonNull
    public final TextView lossesLabel;

    /**
     * TextView object corresponding to the '@+id/playedLabel' ID in the layout XML.
     */
    @NonNull
    public final TextView playedLabel;

    /**
     * TextView object corresponding to the '@+id/pointsDifferenceLabel' ID in the layout XML.
     */
    @NonNull
    public final TextView pointsDifferenceLabel;

    /**
     * TextView object corresponding to the '@+id/pointsLabel' ID in the layout XML.
     */
    @NonNull
    public final TextView pointsLabel;

    /**
     * TextView object corresponding to the '@+id/positionLabel' ID in the layout XML.
     */
    @NonNull
    public final TextView positionLabel;

    /**
     * RootView object corresponding to the '@+id/resultCell' ID in the layout XML.
     */
    @NonNull
    public final CardView resultCell;

    /**
     * TextView object corresponding to the '@+id/teamLabel' ID in the layout XML.
     */
    @NonNull
    public final TextView teamLabel;

    /**
     * TextView object corresponding to the '@+id/winsLabel' ID in the layout XML.
     */
    @NonNull
    public final TextView winsLabel;

    /**
     * Only bind calls this, and it passes resultCell for both rootView and resultCell. Keep those
     * two slots in step if the parameter list changes.
     */
    private ResultCellBinding(@NonNull final CardView rootView, @NonNull final ConstraintLayout cell, @NonNull final View containerView, @NonNull final TextView drawsLabel, @NonNull final TextView lossesLabel, @NonNull final TextView playedLabel, @NonNull final TextView pointsDifferenceLabel, @NonNull final TextView pointsLabel, @NonNull final TextView positionLabel, @NonNull final CardView resultCell, @NonNull final TextView teamLabel, @NonNull final TextView winsLabel) {
        this.rootView = rootView;
        this.cell = cell;
        this.containerView = containerView;
        this.drawsLabel = drawsLabel;
        this.lossesLabel = lossesLabel;
        this.playedLabel = playedLabel;
        this.pointsDifferenceLabel = pointsDifferenceLabel;
        this.pointsLabel = pointsLabel;
        this.positionLabel = positionLabel;
        this.resultCell = resultCell;
        this.teamLabel = teamLabel;
        this.winsLabel = winsLabel;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ResultCellBinding inflate(@NonNull final LayoutInflater inflater) {
        return ResultCellBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ResultCellBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.result_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return ResultCellBinding.bind(root);
    }

    @NonNull
    public static ResultCellBinding bind(@NonNull final View rootView) {
        // viewId always holds the id tried last, so the failure message points at the missing
        // view.
        int viewId = R.id.cell;
        final ConstraintLayout cell = ViewBindings.findChildViewById(rootView, viewId);
        if (cell != null) {
            viewId = R.id.containerView;
            // containerView is typed as plain View, so any view carrying this id satisfies the
            // check. Callers get only View methods from it without a cast.
            final View containerView = ViewBindings.findChildViewById(rootView, viewId);
            if (containerView != null) {
                viewId = R.id.drawsLabel;
                final TextView drawsLabel = ViewBindings.findChildViewById(rootView, viewId);
                if (drawsLabel != null) {
                    viewId = R.id.lossesLabel;
                    final TextView lossesLabel = ViewBindings.findChildViewById(rootView, viewId);
                    if (lossesLabel != null) {
                        viewId = R.id.playedLabel;
                        final TextView playedLabel = ViewBindings.findChildViewById(rootView, viewId);
                        if (playedLabel != null) {
                            viewId = R.id.pointsDifferenceLabel;
                            final TextView pointsDifferenceLabel = ViewBindings.findChildViewById(rootView, viewId);
                            if (pointsDifferenceLabel != null) {
                                viewId = R.id.pointsLabel;
                                final TextView pointsLabel = ViewBindings.findChildViewById(rootView, viewId);
                                if (pointsLabel != null) {
                                    viewId = R.id.positionLabel;
                                    final TextView positionLabel = ViewBindings.findChildViewById(rootView, viewId);
                                    if (positionLabel != null) {
                                        // The root is not looked up by id. It is taken by cast and
                                        // used as both the root and resultCell.
                                        final CardView resultCell = (CardView) rootView;
                                        viewId = R.id.teamLabel;
                                        final TextView teamLabel = ViewBindings.findChildViewById(rootView, viewId);
                                        if (teamLabel != null) {
                                            viewId = R.id.winsLabel;
                                            final TextView winsLabel = ViewBindings.findChildViewById(rootView, viewId);
                                            if (winsLabel != null) {
                                                return new ResultCellBinding(resultCell, cell, containerView, drawsLabel, lossesLabel, playedLabel, pointsDifferenceLabel, pointsLabel, positionLabel, resultCell, teamLabel, winsLabel);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // If winsLabel alone is absent, the message reads "Missing required view with ID:
        // <package>:id/winsLabel".
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
