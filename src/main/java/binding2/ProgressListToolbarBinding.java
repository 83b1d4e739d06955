/*
 * Binds a text view, a progress indicator, a RecyclerView and a toolbar from the progress list
 * toolbar layout. inflate attaches the layout to a required parent and binds on that parent. bind
 * checks four ids in order and returns an object only when all of them are found. The constructor
 * is private, so bind is the only way to create an instance.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrefen.toolbar.Toolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ProgressListToolbarBinding {
    private final View root;
    /**
     * titleView is the TextView found under Ids.placeholder, and recyclerView is the one found
     * under Ids.itemsList.
     */
    public final TextView titleView;
    public final CircularProgressIndicator progressIndicator;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;

    private ProgressListToolbarBinding(View view, TextView textView, CircularProgressIndicator progressIndicator, RecyclerView recyclerView, Toolbar toolbar) {
        this.root = view;
        this.titleView = textView;
        this.progressIndicator = progressIndicator;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    /**
     * Each successful lookup updates id before the next one. For example, a missing toolbar leaves
     * id at Ids.toolbar, and the thrown message carries that resource name.
     */
    public static ProgressListToolbarBinding bind(View view) {
        int id = Ids.placeholder;
        TextView titleView = ViewBindings.findChildViewById(view, id);
        if (titleView != null) {
            id = Ids.progress;
            CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(view, id);
            if (progressIndicator != null) {
                id = Ids.itemsList;
                RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = Ids.toolbar;
                    Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                    if (toolbar != null) {
                        return new ProgressListToolbarBinding(view, titleView, progressIndicator, recyclerView, toolbar);
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The parent is required and becomes the binding's root, since the layout is attached to it
     * before bind runs.
     */
    public static ProgressListToolbarBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        Objects.requireNonNull(viewGroup, "parent");
        inflater.inflate(Layouts.progressListToolbar, viewGroup);
        return bind(viewGroup);
    }
}
