/*
 * Resolves a frame container, a loading view and a recycler view from the LayoutIds.listLoading
 * layout. bind checks them in that order and constructs the binding only when all three are found.
 * inflate attaches the layout into a required parent and then binds against that parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syrefen.attendees.LayoutIds;
import com.syrefen.attendees.ViewIds;
import com.allenex.syrefen.ui.common.view.LoadingView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the {@code listLoading} layout.
 */
public final class ListLoadingBinding {
    /**
     * The view bind searched under; for inflate this is the parent group.
     */
    private final View rootView;
    public final FrameLayout container;
    public final LoadingView loadingView;
    /**
     * Resolved from ViewIds.contentList.
     */
    public final RecyclerView recyclerView;

    private ListLoadingBinding(
            View rootView, FrameLayout container, LoadingView loadingView,
            RecyclerView recyclerView) {
        this.rootView = rootView;
        this.container = container;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
    }

    /**
     * Each lookup depends on the one before it succeeding. For example, if the loading view is
     * missing, the recycler view is never looked up, and the message names ViewIds.loadingView.
     */
    public static ListLoadingBinding bind(View rootView) {
        int id = ViewIds.container;
        FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = ViewIds.loadingView;
            LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView != null) {
                id = ViewIds.contentList;
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    return new ListLoadingBinding(rootView, container, loadingView, recyclerView);
                }
            }
        }
        // id is the first id that was not found; its resource name is put in the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The layout is attached into parent and bind searches parent, so a null parent is rejected
     * first with the message "parent".
     */
    public static ListLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");

        inflater.inflate(LayoutIds.listLoading, parent);
        return bind(parent);
    }
}
