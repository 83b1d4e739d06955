/*
 * Binds a placeholder view, a search input and a results list found by id under a root. bind
 * checks placeholder_view, search_input and results_list in that order and throws on the first one
 * missing. inflate adds the search_list layout into a non-null parent and binds the parent.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrefen.ui.view.SearchInputView;
import com.allenex.syrefen.ui.common.view.PlaceholderView;

import java.util.Objects;

import resources.Ids;
import resources.Layouts;
import androidx.viewbinding.ViewBindings;

public final class SearchListBinding {
    private final View rootView;

    public final PlaceholderView placeholderView;

    public final SearchInputView searchInput;

    public final RecyclerView resultsList;

    private SearchListBinding(
            View rootView,
            PlaceholderView placeholderView,
            SearchInputView searchInput,
            RecyclerView resultsList) {
        this.rootView = rootView;
        this.placeholderView = placeholderView;
        this.searchInput = searchInput;
        this.resultsList = resultsList;
    }

    /**
     * Each lookup must succeed before the next runs, so the returned binding always has all three
     * fields set.
     */
    public static SearchListBinding bind(View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            id = Ids.placeholder_view;
            PlaceholderView placeholderView = ViewBindings.findChildViewById(rootView, id);
            if (placeholderView == null) {
                break missingId;
            }

            id = Ids.search_input;
            SearchInputView searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = Ids.results_list;
            RecyclerView resultsList = ViewBindings.findChildViewById(rootView, id);
            if (resultsList == null) {
                break missingId;
            }

            return new SearchListBinding(rootView, placeholderView, searchInput, resultsList);
        }
        // If placeholder_view is present but search_input is not, id holds Ids.search_input, the
        // message names it, and results_list is not searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static SearchListBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate with a non-null root attaches the layout; bind then works on
        // the whole parent, so any earlier view there with a matching id can be the one bound.
        inflater.inflate(Layouts.search_list, parent);
        return bind(parent);
    }
}
