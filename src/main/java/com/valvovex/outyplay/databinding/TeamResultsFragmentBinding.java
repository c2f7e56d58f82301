/*
 * Binds the team_results_fragment layout's views to typed final fields, so callers reach them
 * without repeated lookups. Either inflate overload inflates the layout and passes the root to
 * bind. bind finds each required child by id in a fixed order and calls the private constructor
 * only if all nine are found. A missing child ends binding with a NullPointerException naming its
 * id. The root must be a ConstraintLayout and is held twice, as rootView and as
 * teamResultsFragment.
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

import com.google.android.material.tabs.TabLayout;
import com.valvovex.outyplay.R;

public final class TeamResultsFragmentBinding implements ViewBinding {
    /**
     * The same object as teamResultsFragment, since bind passes the cast root for both; getRoot
     * returns it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final ConstraintLayout matchesView;

    @NonNull
    public final TextView organizerResultLabel;

    @NonNull
    public final TextView organizerTeamsLabel;

    @NonNull
    public final RecyclerView recyclerViewMatches;

    @NonNull
    public final RecyclerView recyclerViewTeamsResults;

    /**
     * This is the root view itself, cast in bind, not a child found by id.
     */
    @NonNull
    public final ConstraintLayout teamResultsFragment;

    @NonNull
    public final ConstraintLayout teamsView;

    @NonNull
    public final ConstraintLayout topView;

    @NonNull
    public final TabLayout tournamentsSelector1;

    /**
     * Private, so instances come only from bind, after every view has been checked as non-null.
     */
    private TeamResultsFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
            @NonNull ConstraintLayout matchesView, @NonNull TextView organizerResultLabel,
            @NonNull TextView organizerTeamsLabel, @NonNull RecyclerView recyclerViewMatches,
            @NonNull RecyclerView recyclerViewTeamsResults, @NonNull ConstraintLayout teamResultsFragment,
            @NonNull ConstraintLayout teamsView, @NonNull ConstraintLayout topView,
            @NonNull TabLayout tournamentsSelector1) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.matchesView = matchesView;
        this.organizerResultLabel = organizerResultLabel;
        this.organizerTeamsLabel = organizerTeamsLabel;
        this.recyclerViewMatches = recyclerViewMatches;
        this.recyclerViewTeamsResults = recyclerViewTeamsResults;
        this.teamResultsFragment = teamResultsFragment;
        this.teamsView = teamsView;
        this.topView = topView;
        this.tournamentsSelector1 = tournamentsSelector1;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TeamResultsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent to build layout params from, so the root's
        // layout attributes from the XML are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TeamResultsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates unattached, passing parent only so the root gets matching layout params.
        // Attaching is done separately below, which keeps the returned view the layout's root
        // rather than the parent.
        View root = inflater.inflate(R.layout.team_results_fragment, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent; the one-argument inflate always passes
            // false.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TeamResultsFragmentBinding bind(@NonNull View rootView) {
        // On the first missing view, breaks out with its id still in "id".
        int id;
        missingId: {
            id = R.id.btnBack;
            // findChildViewById searches the children of rootView for the id, and null means the
            // view is absent. Each later lookup runs only if every earlier one succeeded.
            Button btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.matchesView;
            ConstraintLayout matchesView = ViewBindings.findChildViewById(rootView, id);
            if (matchesView == null) {
                break missingId;
            }

            id = R.id.organizerResultLabel;
            TextView organizerResultLabel = ViewBindings.findChildViewById(rootView, id);
            if (organizerResultLabel == null) {
                break missingId;
            }

            id = R.id.organizerTeamsLabel;
            TextView organizerTeamsLabel = ViewBindings.findChildViewById(rootView, id);
            if (organizerTeamsLabel == null) {
                break missingId;
            }

            id = R.id.recycler_view_matches;
            RecyclerView recyclerViewMatches = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewMatches == null) {
                break missingId;
            }

            id = R.id.recycler_view_teams_results;
            RecyclerView recyclerViewTeamsResults = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewTeamsResults == null) {
                break missingId;
            }

            // This step does no lookup and leaves id unchanged. A root that is not a
            // ConstraintLayout fails here with a ClassCastException instead of the missing-view
            // message.
            ConstraintLayout teamResultsFragment = (ConstraintLayout) rootView;

            id = R.id.teamsView;
            ConstraintLayout teamsView = ViewBindings.findChildViewById(rootView, id);
            if (teamsView == null) {
                break missingId;
            }

            id = R.id.topView;
            ConstraintLayout topView = ViewBindings.findChildViewById(rootView, id);
            if (topView == null) {
                break missingId;
            }

            id = R.id.tournamentsSelector1;
            TabLayout tournamentsSelector1 = ViewBindings.findChildViewById(rootView, id);
            if (tournamentsSelector1 == null) {
                break missingId;
            }

            // Reached only when all nine lookups returned views. The root is passed twice: once as
            // rootView and once as teamResultsFragment.
            return new TeamResultsFragmentBinding((ConstraintLayout) rootView, btnBack, matchesView,
                    organizerResultLabel, organizerTeamsLabel, recyclerViewMatches, recyclerViewTeamsResults,
                    teamResultsFragment, teamsView, topView, tournamentsSelector1);
        }
        // The message names the first absent view in lookup order, e.g.
        // "com.valvovex.outyplay:id/topView". Later missing views go unreported.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means a caller never receives a partly filled
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
