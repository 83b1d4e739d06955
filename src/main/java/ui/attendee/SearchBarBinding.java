package ui.attendee;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.Objects;

import res.AttendeeIds;
import res.AttendeeLayouts;
import androidx.viewbinding.ViewBindings;

/**
 * View binding.
 */
public final class SearchBarBinding {
    private final View rootView;

    /**
     * A back button.
     */
    public final ImageButton backButton;

    /**
     * A clear button.
     */
    public final ImageButton clearButton;

    /**
     * Typed as a plain View, so any view class with the divider id is accepted.
     */
    public final View dividerView;

    /**
     * A search field.
     */
    public final EditText searchField;

    /**
     * Private, so callers obtain instances only through bind's checks.
     */
    private SearchBarBinding(View rootView, ImageButton backButton, ImageButton clearButton,
                             View dividerView, EditText searchField) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.clearButton = clearButton;
        this.dividerView = dividerView;
        this.searchField = searchField;
    }

    /**
     * Inflates a SearchBarBinding from layout resource.
     *
     * @param layoutInflater The layout inflater.
     * @param parent         The view group.
     * @return A new instance of SearchBarBinding.
     */
    public static SearchBarBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
        // Must be non-null, because the search bar layout is attached into parent and views are
        // found from it.
        Objects.requireNonNull(parent, "parent");
        // This overload attaches to parent, so bind receives parent as its root.
        layoutInflater.inflate(AttendeeLayouts.searchBar, parent);
        return bind(parent);
    }

    /**
     * Binds views in an already inflated (from layout resource) view tree to this binding.
     *
     * @param rootView The already inflated view tree.
     * @return A new instance of SearchBarBinding.
     */
    public static SearchBarBinding bind(View rootView) {

        // Checks run back, clear, divider, search, and the first missing view is reported. A view
        // of another class fails with ClassCastException instead.
        int id;
        id = AttendeeIds.backId;
        ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
        if (backButton == null) {
            return missingId(rootView, id);
        }

        id = AttendeeIds.clearId;
        ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
        if (clearButton == null) {
            return missingId(rootView, id);
        }

        id = AttendeeIds.dividerId;
        View dividerView = ViewBindings.findChildViewById(rootView, id);
        if (dividerView == null) {
            return missingId(rootView, id);
        }

        id = AttendeeIds.searchId;
        EditText searchField = ViewBindings.findChildViewById(rootView, id);
        if (searchField == null) {
            return missingId(rootView, id);
        }

        return new SearchBarBinding(rootView, backButton, clearButton, dividerView, searchField);
    }

    // Fails with the resource name of the view that was not found.
    private static <T> T missingId(View rootView, int id) {
        // Always throws. The generic return only lets bind write return missingId(...).
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
