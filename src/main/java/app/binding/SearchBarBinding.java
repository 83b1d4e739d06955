/*
 * Binds a search header of an EditText and the toolbar; bind requires both, searching for the
 * input first, and throws with the name of the first one absent. inflate attaches the layout to a
 * non-null parent and binds through it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syrefen.meetings.ResourceIds;
import com.syrefen.meetings.MeetingsLayoutIds;
import com.syrefen.toolbar.Toolbar;

import java.util.Objects;

public final class SearchBarBinding {
    @NonNull
    public final EditText searchInput;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    private final View rootView;

    private SearchBarBinding(@NonNull final View view,
                             @NonNull final EditText viewSearchInput,
                             @NonNull final Toolbar viewToolbar) {
        rootView = view;
        searchInput = viewSearchInput;
        toolbar = viewToolbar;
    }

    /**
     * If the search input is missing, id is still searchInput at the throw and the toolbar is
     * never looked up; if only the toolbar is missing, the message names toolbar.
     */
    @NonNull
    public static SearchBarBinding bind(@NonNull final View view) {
        var id = ResourceIds.searchInput;
        final EditText searchInput = ViewBindings.findChildViewById(view, id);
        if (searchInput != null) {
            id = ResourceIds.toolbar;
            final Toolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                return new SearchBarBinding(view, searchInput, toolbar);
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                                               .concat(view.getResources().getResourceName(id)));
    }

    /**
     * The null check guards the attach-then-bind sequence, where parent is both the inflation
     * target and the view searched.
     */
    @NonNull
    public static SearchBarBinding inflate(@NonNull final LayoutInflater inflater,
                                           @NonNull final ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(MeetingsLayoutIds.searchBar, parent);
        return bind(parent);
    }
}
