/*
 * Bundles a placeholder view, a circular progress indicator and a RecyclerView from the
 * placeholder list layout into public final fields. inflate attaches the layout to a required
 * parent and binds against it. bind checks the three ids in order and throws a
 * NullPointerException naming the first one that is absent.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.allenex.syrefen.ui.common.view.PlaceholderView;

import java.util.Objects;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class PlaceholderListBinding {
    private final View root;
    public final PlaceholderView placeholderView;
    public final CircularProgressIndicator progressIndicator;
    public final RecyclerView recyclerView;

    private PlaceholderListBinding(View view, PlaceholderView placeholderView, CircularProgressIndicator progressIndicator, RecyclerView recyclerView) {
        this.root = view;
        this.placeholderView = placeholderView;
        this.progressIndicator = progressIndicator;
        this.recyclerView = recyclerView;
    }

    /**
     * The lookup order (placeholder, then progress, then recyclerView) decides which id is
     * reported when more than one is missing. With all three absent, the message names
     * Ids.placeholder.
     */
    public static PlaceholderListBinding bind(View view) {
        int id = Ids.placeholder;
        PlaceholderView placeholderView = ViewBindings.findChildViewById(view, id);
        if (placeholderView != null) {
            id = Ids.progress;
            CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(view, id);
            if (progressIndicator != null) {
                id = Ids.recyclerView;
                RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    return new PlaceholderListBinding(view, placeholderView, progressIndicator, recyclerView);
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * requireNonNull guards the parent before inflation, because the layout is attached to it and
     * the parent is then searched for the three children.
     */
    public static PlaceholderListBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        Objects.requireNonNull(viewGroup, "parent");
        inflater.inflate(Layouts.placeholderList, viewGroup);
        return bind(viewGroup);
    }
}
