/*
 * Resolves a placeholder, a search input, a results list and a paging loading view from the
 * LayoutIds.searchList layout. bind looks them up in that order and stops with a
 * NullPointerException naming the first id it cannot find. inflate attaches the layout into a
 * required parent and binds against that parent. The resulting binding's four view fields are then
 * all non-null.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrefen.attendees.LayoutIds;
import com.syrefen.attendees.ViewIds;
import com.syrefen.attendees.ui.pager.common.PagingLoadingView;
import com.syrefen.ui.view.SearchInputView;
import com.allenex.syrefen.ui.common.view.PlaceholderView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the {@code searchList} layout.
 */
public final class SearchListBinding {
    /**
     * The view bind searched under; for inflate this is the parent group.
     */
    private final View rootView;
    public final PlaceholderView placeholderView;
    public final SearchInputView searchInput;
    /**
     * Resolved from ViewIds.searchResultsList.
     */
    public final RecyclerView recyclerView;
    public final PagingLoadingView loadingView;

    private SearchListBinding(
            View rootView, PlaceholderView placeholderView, SearchInputView searchInput,
            RecyclerView recyclerView, PagingLoadingView loadingView) {
        this.rootView = rootView;
        this.placeholderView = placeholderView;
        this.searchInput = searchInput;
        this.recyclerView = recyclerView;
        this.loadingView = loadingView;
    }

    /**
     * Each lookup runs only after the previous one found a view. For example, if the search input
     * and the results list are both missing, id stops at ViewIds.searchInput and only that view is
     * reported.
     */
    public static SearchListBinding bind(View rootView) {
        int id = ViewIds.placeholder;
        PlaceholderView placeholderView = ViewBindings.findChildViewById(rootView, id);
        if (placeholderView != null) {
            id = ViewIds.searchInput;
            SearchInputView searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput != null) {
                id = ViewIds.searchResultsList;
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    id = ViewIds.loadingView;
                    PagingLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
                    if (loadingView != null) {
                        return new SearchListBinding(rootView, placeholderView, searchInput, recyclerView, loadingView);
                    }
                }
            }
        }
        // getResourceName converts the failing id into its name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflating attaches the views into parent, and bind then searches parent, so a null parent is
     * rejected up front with the message "parent".
     */
    public static SearchListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");

        inflater.inflate(LayoutIds.searchList, parent);
        return bind(parent);
    }
}
