package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvovex.outyplay.R;

/**
 * A view binding class that provides direct references to the views of the 'scoreboard_fragment' layout XML file.
 * <p>
 * This class provides a type-safe method to access and manipulate views defined in the layout XML.
 * It handles view inflation and management based on the provided XML file.
 */
public final class ScoreboardFragmentBinding implements ViewBinding {

    /**
     * The same ConstraintLayout as scoreboardFragment. bind passes the one cast root for both.
     */
    private final ConstraintLayout rootView;

    /**
     * Button object corresponding to the '@+id/btnBack' ID in the layout XML.
     */
    @NonNull
    public final Button btnBack;

    /**
     * Button object corresponding to the '@+id/btnDecrease1' ID in the layout XML.
     */
    @NonNull
    public final Button btnDecrease1;

    /**
     * Button object corresponding to the '@+id/btnDecrease2' ID in the layout XML.
     */
    @NonNull
    public final Button btnDecrease2;

    /**
     * Button object corresponding to the '@+id/btnReset' ID in the layout XML.
     */
    @NonNull
    public final Button btnReset;

    /**
     * Button object corresponding to the '@+id/btnResetAll' ID in the layout XML.
     */
    @NonNull
    public final Button btnResetAll;

    /**
     * Button object corresponding to the '@+id/btnSwitch' ID in the layout XML.
     */
    @NonNull
    public final Button btnSwitch;

    /**
     * Guideline object corresponding to the '@+id/centerGuideline' ID in the layout XML.
     */
    @NonNull
    public final Guideline centerGuideline;

    /**
     * ConstraintLayout object corresponding to the '@+id/firstHalf' ID in the layout XML.
     */
    @NonNull
    public final ConstraintLayout firstHalf;

    /**
     * View object corresponding to the '@+id/firstTouchableArea' ID in the layout XML.
     */
    @NonNull
    public final View firstTouchableArea;

    /**
     * TextView object corresponding to the '@+id/indicatorTeam1' ID in the layout XML.
     */
    @NonNull
    public final TextView indicatorTeam1;

    /**
     * TextView object corresponding to the '@+id/indicatorTeam2' ID in the layout XML.
     */
    @NonNull
    public final TextView indicatorTeam2;

    /**
     * TextView object corresponding to the '@+id/labelSwitch' ID in the layout XML.
     */
    @NonNull
    public final TextView labelSwitch;

    /**
     * TextView object corresponding to the '@+id/labelTeam1' ID in the layout XML.
     */
    @NonNull
    public final TextView labelTeam1;

    /**
     * TextView object corresponding to the '@+id/labelTeam2' ID in the layout XML.
     */
    @NonNull
    public final TextView labelTeam2;

    /**
     * TextView object corresponding to the '@+id/scoreTeam1' ID in the layout XML.
     */
    @NonNull
    public final TextView scoreTeam1;

    /**
     * TextView object corresponding to the '@+id/scoreTeam2' ID in the layout XML.
     */
    @NonNull
    public final TextView scoreTeam2;

    /**
     * RootView object corresponding to the '@+id/scoreboardFragment' ID in the layout XML.
     */
    @NonNull
    public final ConstraintLayout scoreboardFragment;

    /**
     * ConstraintLayout object corresponding to the '@+id/secondHalf' ID in the layout XML.
     */
    @NonNull
    public final ConstraintLayout secondHalf;

    /**
     * View object corresponding to the '@+id/secondTouchableArea' ID in the layout XML.
     */
    @NonNull
    public final View secondTouchableArea;

    /**
     * Only bind calls this. rootView and scoreboardFragment both receive the cast root, in the
     * first and eighteenth positions. Keep those slots matched to the call in bind when adding or
     * removing views.
     */
    private ScoreboardFragmentBinding(@NonNull final ConstraintLayout rootView, @NonNull final Button btnBack, @NonNull final Button btnDecrease1, @NonNull final Button btnDecrease2, @NonNull final Button btnReset, @NonNull final Button btnResetAll, @NonNull final Button btnSwitch, @NonNull final Guideline centerGuideline, @NonNull final ConstraintLayout firstHalf, @NonNull final View firstTouchableArea, @NonNull final TextView indicatorTeam1, @NonNull final TextView indicatorTeam2, @NonNull final TextView labelSwitch, @NonNull final TextView labelTeam1, @NonNull final TextView labelTeam2, @NonNull final TextView scoreTeam1, @NonNull final TextView scoreTeam2, @NonNull final ConstraintLayout scoreboardFragment, @NonNull final ConstraintLayout secondHalf, @NonNull final View secondTouchableArea) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnDecrease1 = btnDecrease1;
        this.btnDecrease2 = btnDecrease2;
        this.btnReset = btnReset;
        this.btnResetAll = btnResetAll;
        this.btnSwitch = btnSwitch;
        this.centerGuideline = centerGuideline;
        this.firstHalf = firstHalf;
        this.firstTouchableArea = firstTouchableArea;
        this.indicatorTeam1 = indicatorTeam1;
        this.indicatorTeam2 = indicatorTeam2;
        this.labelSwitch = labelSwitch;
        this.labelTeam1 = labelTeam1;
        this.labelTeam2 = labelTeam2;
        this.scoreTeam1 = scoreTeam1;
        this.scoreTeam2 = scoreTeam2;
        this.scoreboardFragment = scoreboardFragment;
        this.secondHalf = secondHalf;
        this.secondTouchableArea = secondTouchableArea;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScoreboardFragmentBinding inflate(@NonNull final LayoutInflater inflater) {
        return ScoreboardFragmentBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ScoreboardFragmentBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.scoreboard_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return ScoreboardFragmentBinding.bind(root);
    }

    @NonNull
    public static ScoreboardFragmentBinding bind(@NonNull final View rootView) {
        // viewId is updated before every lookup, so at the throw it holds the id that failed.
        int viewId = R.id.btnBack;
        final Button btnBack = ViewBindings.findChildViewById(rootView, viewId);
        if (btnBack != null) {
            viewId = R.id.btnDecrease1;
            final Button btnDecrease1 = ViewBindings.findChildViewById(rootView, viewId);
            if (btnDecrease1 != null) {
                viewId = R.id.btnDecrease2;
                final Button btnDecrease2 = ViewBindings.findChildViewById(rootView, viewId);
                if (btnDecrease2 != null) {
                    viewId = R.id.btnReset;
                    final Button btnReset = ViewBindings.findChildViewById(rootView, viewId);
                    if (btnReset != null) {
                        viewId = R.id.btnResetAll;
                        final Button btnResetAll = ViewBindings.findChildViewById(rootView, viewId);
                        if (btnResetAll != null) {
                            viewId = R.id.btnSwitch;
                            final Button btnSwitch = ViewBindings.findChildViewById(rootView, viewId);
                            if (btnSwitch != null) {
                                viewId = R.id.centerGuideline;
                                // Guideline is a View subclass, so it is required and looked up
                                // like any other child even though it draws nothing.
                                final Guideline centerGuideline = ViewBindings.findChildViewById(rootView, viewId);
                                if (centerGuideline != null) {
                                    viewId = R.id.firstHalf;
                                    final ConstraintLayout firstHalf = ViewBindings.findChildViewById(rootView, viewId);
                                    if (firstHalf != null) {
                                        viewId = R.id.firstTouchableArea;
                                        // firstTouchableArea and secondTouchableArea are typed as
                                        // plain View, so any view type with those ids passes the
                                        // check.
                                        final View firstTouchableArea = ViewBindings.findChildViewById(rootView, viewId);
                                        if (firstTouchableArea != null) {
                                            viewId = R.id.indicatorTeam1;
                                            final TextView indicatorTeam1 = ViewBindings.findChildViewById(rootView, viewId);
                                            if (indicatorTeam1 != null) {
                                                viewId = R.id.indicatorTeam2;
                                                final TextView indicatorTeam2 = ViewBindings.findChildViewById(rootView, viewId);
                                                if (indicatorTeam2 != null) {
                                                    viewId = R.id.labelSwitch;
                                                    final TextView labelSwitch = ViewBindings.findChildViewById(rootView, viewId);
                                                    if (labelSwitch != null) {
                                                        viewId = R.id.labelTeam1;
                                                        final TextView labelTeam1 = ViewBindings.findChildViewById(rootView, viewId);
                                                        if (labelTeam1 != null) {
                                                            viewId = R.id.labelTeam2;
                                                            final TextView labelTeam2 = ViewBindings.findChildViewById(rootView, viewId);
                                                            if (labelTeam2 != null) {
                                                                viewId = R.id.scoreTeam1;
                                                                final TextView scoreTeam1 = ViewBindings.findChildViewById(rootView, viewId);
                                                                if (scoreTeam1 != null) {
                                                                    viewId = R.id.scoreTeam2;
                                                                    final TextView scoreTeam2 = ViewBindings.findChildViewById(rootView, viewId);
                                                                    if (scoreTeam2 != null) {
                                                                        // The root is taken by cast, not lookup. A root that
                                                                        // is not a ConstraintLayout throws
                                                                        // ClassCastException, but only after every child
                                                                        // from btnBack to scoreTeam2 has been found.
                                                                        final ConstraintLayout scoreboardFragment = (ConstraintLayout) rootView;
                                                                        viewId = R.id.secondHalf;
                                                                        final ConstraintLayout secondHalf = ViewBindings.findChildViewById(rootView, viewId);
                                                                        if (secondHalf != null) {
                                                                            viewId = R.id.secondTouchableArea;
                                                                            final View secondTouchableArea = ViewBindings.findChildViewById(rootView, viewId);
                                                                            if (secondTouchableArea != null) {
                                                                                return new ScoreboardFragmentBinding(scoreboardFragment, btnBack, btnDecrease1, btnDecrease2, btnReset, btnResetAll, btnSwitch, centerGuideline, firstHalf, firstTouchableArea, indicatorTeam1, indicatorTeam2, labelSwitch, labelTeam1, labelTeam2, scoreTeam1, scoreTeam2, scoreboardFragment, secondHalf, secondTouchableArea);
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
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // If secondTouchableArea alone is absent, the message reads "Missing required view with
        // ID: <package>:id/secondTouchableArea".
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
