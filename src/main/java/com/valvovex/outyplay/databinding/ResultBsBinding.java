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

/**
 * A view binding class that provides direct references to the views of the 'result_bs' layout XML file.
 * <p>
 * This class provides a type-safe method to access and manipulate views defined in the layout XML.
 * It handles view inflation and management based on the provided XML file.
 */
public final class ResultBsBinding implements ViewBinding {

    /**
     * The same ConstraintLayout as resultbsView. bind passes the cast root for both arguments.
     */
    private final ConstraintLayout rootView;

    /**
     * RootView object corresponding to the '@+id/resultbsView' ID in the layout XML.
     */
    @NonNull
    public final ConstraintLayout resultbsView;

    /**
     * NumberPicker object corresponding to the '@+id/team1PickerView' ID in the layout XML.
     */
    @NonNull
    public final NumberPicker team1PickerView;

    private ResultBsBinding(@NonNull final ConstraintLayout rootView, @NonNull final ConstraintLayout resultbsView, @NonNull final NumberPicker team1PickerView) {
        this.rootView = rootView;
        this.resultbsView = resultbsView;
        this.team1PickerView = team1PickerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ResultBsBinding inflate(@NonNull final LayoutInflater inflater) {
        return ResultBsBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ResultBsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.result_bs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return ResultBsBinding.bind(root);
    }

    @NonNull
    public static ResultBsBinding bind(@NonNull final View rootView) {
        // The cast runs before the lookup, so a root that is not a ConstraintLayout throws
        // ClassCastException even when team1PickerView exists.
        final ConstraintLayout resultbsView = (ConstraintLayout) rootView;
        // There is only one required child, so the id never changes. Any failure message always
        // names team1PickerView.
        final int viewId = R.id.team1PickerView;
        final NumberPicker team1PickerView = ViewBindings.findChildViewById(rootView, viewId);
        if (team1PickerView == null) {
            final String missingId = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new ResultBsBinding(resultbsView, resultbsView, team1PickerView);
    }

}
