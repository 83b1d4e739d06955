package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.syrefen.chats.LayoutIds;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the {@link LayoutIds#simpleListItem} layout.
 */
public final class SimpleListItemBinding {
    /**
     * The root is stored as a ConstraintLayout, so bind casts the view it receives to that type.
     */
    private final ConstraintLayout rootLayout;

    /**
     * A generated binding's property that references the backgroundView view.
     */
    public final @NonNull View backgroundView;

    /**
     * A generated binding's property that references the iconImage view.
     */
    public final @NonNull ImageView iconImage;

    /**
     * A generated binding's property that references the textView view.
     */
    public final @NonNull TextView textView;

    /**
     * The root goes first, followed by the children in lookup order.
     */
    private SimpleListItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull View backgroundView,
            @NonNull ImageView iconImage, @NonNull TextView textView) {
        this.rootLayout = rootLayout;
        this.backgroundView = backgroundView;
        this.iconImage = iconImage;
        this.textView = textView;
    }

    /**
     * Returns the same layout that was passed to bind.
     */
    public @NonNull ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates a new view hierarchy from the specified {@code parent} and returns
     * the {@link SimpleListItemBinding} instance for this new view hierarchy,
     * optionally {@code attachToParent}.
     *
     * @param inflater The inflater to inflate the view hierarchy with.
     * @param parent the ViewGroup from where to inflate, and to which the new hierarchy should be added.
     * @param attachToParent {@code true} to attach the inflated view hierarchy to the {@code parent}.
     * @return the {@link SimpleListItemBinding} instance for this new view hierarchy
     */
    public static @NonNull SimpleListItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching so that it can be bound by itself; parent still
        // provides the layout params.
        View v = inflater.inflate(LayoutIds.simpleListItem, parent, false);
        if (attachToParent) {
            // If attached, it is added after inflating, so bind below receives only the new view
            // and not parent.
            parent.addView(v);
        }
        return bind(v);
    }

    /**
     * Binds the specified {@code view} to a new instance of the {@link SimpleListItemBinding}.
     *
     * @param view The view to bind.
     * @return A new instance of {@link SimpleListItemBinding}.
     */
    public static @NonNull SimpleListItemBinding bind(@NonNull View view) {
        int id;
        missingId: {
            // Uses platform IDs, so the layout has to declare these exact android IDs.
            id = android.R.id.background;
            View backgroundView = ViewBindings.findChildViewById(view, id);
            if (backgroundView == null) {
                break missingId;
            }

            id = android.R.id.icon;
            ImageView iconImage = ViewBindings.findChildViewById(view, id);
            if (iconImage == null) {
                break missingId;
            }

            id = android.R.id.text1;
            TextView textView = ViewBindings.findChildViewById(view, id);
            if (textView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root view of the bound view is not a
            // ConstraintLayout.
            return new SimpleListItemBinding((ConstraintLayout) view, backgroundView, iconImage,
                    textView);
        }
        // Reached only through a break; at that point id is the platform ID that was missing.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
