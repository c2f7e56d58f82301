package com.valvovex.outyplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.tabs.TabLayout;
import com.valvovex.outyplay.R;

/**
 * A view binding class that provides direct references to the views of the 'search_bs' layout XML file.
 * <p>
 * This class provides a type-safe method to access and manipulate views defined in the layout XML.
 * It handles view inflation and management based on the provided XML file.
 */
public final class SearchBsBinding implements ViewBinding {

    /**
     * The same ConstraintLayout as searchView. The field named searchView is that container; the
     * SearchView widget is searchViewLocation.
     */
    private final ConstraintLayout rootView;

    /**
     * TabLayout object corresponding to the '@+id/distanceSelector' ID in the layout XML.
     */
    @NonNull
    public final TabLayout distanceSelector;

    /**
     * BottomSheetDragHandleView object corresponding to the '@+id/drag_handle' ID in the layout XML.
     */
    @NonNull
    public final BottomSheetDragHandleView dragHandle;

    /**
     * ListView object corresponding to the '@+id/listViewLocation' ID in the layout XML.
     */
    @NonNull
    public final ListView listViewLocation;

    /**
     * TabLayout object corresponding to the '@+id/locationSelector' ID in the layout XML.
     */
    @NonNull
    public final TabLayout locationSelector;

    /**
     * TextView object corresponding to the '@+id/radiusLabel' ID in the layout XML.
     */
    @NonNull
    public final TextView radiusLabel;

    /**
     * RootView object corresponding to the '@+id/searchView' ID in the layout XML.
     */
    @NonNull
    public final ConstraintLayout searchView;

    /**
     * SearchView object corresponding to the '@+id/searchViewLocation' ID in the layout XML.
     */
    @NonNull
    public final SearchView searchViewLocation;

    private SearchBsBinding(@NonNull final ConstraintLayout rootView, @NonNull final TabLayout distanceSelector, @NonNull final BottomSheetDragHandleView dragHandle, @NonNull final ListView listViewLocation, @NonNull final TabLayout locationSelector, @NonNull final TextView radiusLabel, @NonNull final ConstraintLayout searchView, @NonNull final SearchView searchViewLocation) {
        this.rootView = rootView;
        this.distanceSelector = distanceSelector;
        this.dragHandle = dragHandle;
        this.listViewLocation = listViewLocation;
        this.locationSelector = locationSelector;
        this.radiusLabel = radiusLabel;
        this.searchView = searchView;
        this.searchViewLocation = searchViewLocation;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBsBinding inflate(@NonNull final LayoutInflater inflater) {
        return SearchBsBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static SearchBsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.search_bs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return SearchBsBinding.bind(root);
    }

    @NonNull
    public static SearchBsBinding bind(@NonNull final View rootView) {
        int viewId = R.id.distanceSelector;
        final TabLayout distanceSelector = ViewBindings.findChildViewById(rootView, viewId);
        if (distanceSelector != null) {
            // The id keeps its layout spelling, drag_handle, and a failure message shows it in
            // that form rather than as dragHandle.
            viewId = R.id.drag_handle;
            final BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, viewId);
            if (dragHandle != null) {
                viewId = R.id.listViewLocation;
                final ListView listViewLocation = ViewBindings.findChildViewById(rootView, viewId);
                if (listViewLocation != null) {
                    viewId = R.id.locationSelector;
                    final TabLayout locationSelector = ViewBindings.findChildViewById(rootView, viewId);
                    if (locationSelector != null) {
                        viewId = R.id.radiusLabel;
                        final TextView radiusLabel = ViewBindings.findChildViewById(rootView, viewId);
                        if (radiusLabel != null) {
                            // The root is not looked up by id. The cast result becomes both
                            // rootView and searchView.
                            final ConstraintLayout searchView = (ConstraintLayout) rootView;
                            viewId = R.id.searchViewLocation;
                            final SearchView searchViewLocation = ViewBindings.findChildViewById(rootView, viewId);
                            if (searchViewLocation != null) {
                                return new SearchBsBinding(searchView, distanceSelector, dragHandle, listViewLocation, locationSelector, radiusLabel, searchView, searchViewLocation);
                            }
                        }
                    }
                }
            }
        }
        // viewId holds the id tried last. For example, if only searchViewLocation is absent, the
        // message ends with "<package>:id/searchViewLocation".
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
