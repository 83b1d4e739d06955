package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.syrefen.chats.ChatIds;
import com.syrefen.chats.LayoutIds;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the {@link LayoutIds#buttonBar} layout.
 */
public final class ButtonBarBinding {
    /**
     * Stored but not exposed by any accessor in this class.
     */
    private final View rootView;

    /**
     * A generated binding's property that references the positiveButton view.
     */
    public final @NonNull MaterialButton positiveButton;

    /**
     * A generated binding's property that references the negativeButton view.
     */
    public final @NonNull MaterialButton negativeButton;

    /**
     * A generated binding's property that references the progressIndicator view.
     */
    public final @NonNull CircularProgressIndicator progressIndicator;

    private ButtonBarBinding(@NonNull View rootView, @NonNull MaterialButton positiveButton,
            @NonNull MaterialButton negativeButton,
            @NonNull CircularProgressIndicator progressIndicator) {
        this.rootView = rootView;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.progressIndicator = progressIndicator;
    }

    /**
     * Inflates a new view hierarchy from the specified parent and returns
     * the {@link ButtonBarBinding} instance for this new view hierarchy.
     *
     * <p>This method adds the new view hierarchy as a child of the specified parent.
     *
     * @param inflater The inflater to inflate the view hierarchy with.
     * @param parent the ViewGroup from where to inflate, and to which the new hierarchy should be added.
     * @return the {@link ButtonBarBinding} instance for this new view hierarchy
     */
    public static @NonNull ButtonBarBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        // Adds the inflated layout to parent, so the bind call below searches the whole of parent.
        inflater.inflate(LayoutIds.buttonBar, parent);
        return bind(parent);
    }

    /**
     * Binds the specified {@code view} to a new instance of the {@link ButtonBarBinding}.
     *
     * @param view The view to bind.
     * @return A new instance of {@link ButtonBarBinding}.
     */
    public static @NonNull ButtonBarBinding bind(@NonNull View view) {
        // Tracks the current ID so the error path can report which lookup failed.
        int id;
        missingId: {
            id = ChatIds.positiveButton;
            MaterialButton positiveButton = ViewBindings.findChildViewById(view, id);
            if (positiveButton == null) {
                break missingId;
            }

            id = ChatIds.negativeButton;
            MaterialButton negativeButton = ViewBindings.findChildViewById(view, id);
            if (negativeButton == null) {
                break missingId;
            }

            // The progress field is looked up with buttonProgress, not the progressIndicator ID
            // used by the chat bindings.
            id = ChatIds.buttonProgress;
            CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(view, id);
            if (progressIndicator == null) {
                break missingId;
            }

            // Built only after all three views are found.
            return new ButtonBarBinding(view, positiveButton, negativeButton, progressIndicator);
        }
        // Getting the resource name can itself throw if the ID has no entry.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
