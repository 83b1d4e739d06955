/*
 * Binds a recycler view, a placeholder, a paging loading view and a swipe refresh layout from the
 * LayoutIds.refreshableList layout. bind resolves them in that order under one root and yields a
 * binding only when all four are present. Otherwise it throws a NullPointerException naming the
 * first missing id. inflate attaches the layout into a non-null parent and then calls bind on that
 * parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syrefen.attendees.LayoutIds;
import com.syrefen.attendees.ViewIds;
import com.syrefen.attendees.ui.pager.common.PagingLoadingView;
import com.allenex.syrefen.ui.common.view.PlaceholderView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the {@code refreshableList} layout.
 */
public final class RefreshableListBinding {
    /**
     * The view bind searched under; for inflate this is the parent group.
     */
    private final View rootView;
    /**
     * Resolved from ViewIds.listView.
     */
    public final RecyclerView recyclerView;
    public final PlaceholderView placeholderView;
    public final PagingLoadingView loadingView;
    public final SwipeRefreshLayout refreshLayout;

    private RefreshableListBinding(
            View rootView, RecyclerView recyclerView, PlaceholderView placeholderView,
            PagingLoadingView loadingView, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.placeholderView = placeholderView;
        this.loadingView = loadingView;
        this.refreshLayout = refreshLayout;
    }

    /**
     * The refresh layout is looked up last, after the views it may contain. A missing refresh
     * layout is therefore reported only when the other three were found. If, say, the placeholder
     * is also absent, the error names ViewIds.placeholder instead.
     */
    public static RefreshableListBinding bind(View rootView) {
        int id = ViewIds.listView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            id = ViewIds.placeholder;
            PlaceholderView placeholderView = ViewBindings.findChildViewById(rootView, id);
            if (placeholderView != null) {
                id = ViewIds.loadingView;
                PagingLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
                if (loadingView != null) {
                    id = ViewIds.refreshLayout;
                    SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
                    if (refreshLayout != null) {
                        return new RefreshableListBinding(rootView, recyclerView, placeholderView, loadingView, refreshLayout);
                    }
                }
            }
        }
        // id holds the id whose lookup returned null, and its resource name is added to the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent must be non-null: it receives the inflated views and is then the root bind searches.
     */
    public static RefreshableListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");

        inflater.inflate(LayoutIds.refreshableList, parent);
        return bind(parent);
    }
}
