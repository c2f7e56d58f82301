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

/**
 * A view binding class that provides direct references to the views of the 'ranking_list_fragment' layout XML file.
 * <p>
 * This class provides a type-safe method to access and manipulate views defined in the layout XML.
 * It handles view inflation and management based on the provided XML file.
 */
public final class RankingListFragmentBinding implements ViewBinding {

    /**
     * The same ConstraintLayout as rankingListFragment. Both come from the single cast in bind.
     */
    private final ConstraintLayout rootView;

    /**
     * Button object corresponding to the '@+id/btnBack' ID in the layout XML.
     */
    @NonNull
    public final Button btnBack;

    /**
     * RootView object corresponding to the '@+id/rankingListFragment' ID in the layout XML.
     */
    @NonNull
    public final ConstraintLayout rankingListFragment;

    /**
     * RecyclerView object corresponding to the '@+id/recycler_view_people' ID in the layout XML.
     */
    @NonNull
    public final RecyclerView recyclerViewPeople;

    /**
     * TextView object corresponding to the '@+id/titleLabel' ID in the layout XML.
     */
    @NonNull
    public final TextView titleLabel;

    private RankingListFragmentBinding(@NonNull final ConstraintLayout rootView, @NonNull final Button btnBack, @NonNull final ConstraintLayout rankingListFragment, @NonNull final RecyclerView recyclerViewPeople, @NonNull final TextView titleLabel) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.rankingListFragment = rankingListFragment;
        this.recyclerViewPeople = recyclerViewPeople;
        this.titleLabel = titleLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RankingListFragmentBinding inflate(@NonNull final LayoutInflater inflater) {
        return RankingListFragmentBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static RankingListFragmentBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.ranking_list_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return RankingListFragmentBinding.bind(root);
    }

    @NonNull
    public static RankingListFragmentBinding bind(@NonNull final View rootView) {
        // viewId tracks the last id tried, which is the one reported if a check fails.
        int viewId = R.id.btnBack;
        final Button btnBack = ViewBindings.findChildViewById(rootView, viewId);
        if (btnBack != null) {
            final ConstraintLayout rankingListFragment = (ConstraintLayout) rootView;
            viewId = R.id.recycler_view_people;
            final RecyclerView recyclerViewPeople = ViewBindings.findChildViewById(rootView, viewId);
            if (recyclerViewPeople != null) {
                viewId = R.id.titleLabel;
                final TextView titleLabel = ViewBindings.findChildViewById(rootView, viewId);
                if (titleLabel != null) {
                    return new RankingListFragmentBinding(rankingListFragment, btnBack, rankingListFragment, recyclerViewPeople, titleLabel);
                }
            }
        }
        // If titleLabel is absent, the message names "<package>:id/titleLabel" in resource-name
        // form.
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
