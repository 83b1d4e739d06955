/*
 * Holds typed references to three views found by id under a root view: a plain view, a text view
 * and a floating action button. bind looks them up in a fixed order and throws on the first one it
 * cannot find. inflate adds the action_button_panel layout into a given parent and then runs bind
 * over that parent, so the fields point into the parent's tree.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

import resources.Ids;
import resources.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ActionButtonBinding {
    /**
     * The view bind searched; after inflate this is the parent, not a view from the inflated
     * layout.
     */
    private final View rootView;

    public final View emptyView;

    public final TextView titleText;

    public final FloatingActionButton actionButton;

    private ActionButtonBinding(
            View rootView,
            View emptyView,
            TextView titleText,
            FloatingActionButton actionButton) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.titleText = titleText;
        this.actionButton = actionButton;
    }

    /**
     * A binding is returned only when all three lookups succeed, so none of its public fields is
     * ever null.
     */
    public static ActionButtonBinding bind(View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            id = Ids.empty_view;
            View emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = Ids.action_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = Ids.action_button;
            FloatingActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            return new ActionButtonBinding(rootView, emptyView, titleText, actionButton);
        }
        // Reached only through a break; with empty_view present but action_title absent, id still
        // holds Ids.action_title, the message ends with its full name such as
        // package:id/action_title, and action_button is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ActionButtonBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent) {
        // The two-argument inflate attaches the layout to a non-null root and bind then searches
        // that root, so a null parent is rejected here first.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(Layouts.action_button_panel, parent);
        return bind(parent);
    }
}
