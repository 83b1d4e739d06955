/*
 * Resolves the action screen's children into typed final fields so callers reach them without
 * repeated lookups. bind finds each required view by resource id in a fixed order and builds the
 * binding only when all seven are present, throwing otherwise with the first missing id. inflate
 * attaches the layout to a given parent and binds against that parent. The included button is
 * exposed through its own ButtonBinding rather than as a bare view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.syrefen.meetings.ResourceIds;
import com.syrefen.meetings.MeetingsLayoutIds;
import com.syrefen.toolbar.Toolbar;

import java.util.Objects;

public final class ActionScreenBinding {
    @NonNull
    public final Button actionButton;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView titleText;

    /**
     * Wraps the view found under the includedButton id; ButtonBinding casts it to Button, so that
     * view must be a Button.
     */
    @NonNull
    public final ButtonBinding buttonBinding;

    @NonNull
    public final Toolbar toolbar;

    /**
     * The view bind received; after inflate this is the parent group, not a view the inflater
     * created.
     */
    @NonNull
    private final View rootView;

    private ActionScreenBinding(@NonNull final View view,
                                @NonNull final Button viewActionButton,
                                @NonNull final ConstraintLayout viewContainer,
                                @NonNull final RecyclerView viewRecyclerView,
                                @NonNull final ImageView viewIconImage,
                                @NonNull final TextView viewTitleText,
                                @NonNull final ButtonBinding viewButtonBinding,
                                @NonNull final Toolbar viewToolbar) {
        rootView = view;
        actionButton = viewActionButton;
        container = viewContainer;
        recyclerView = viewRecyclerView;
        iconImage = viewIconImage;
        titleText = viewTitleText;
        buttonBinding = viewButtonBinding;
        toolbar = viewToolbar;
    }

    /**
     * Each lookup runs only if the previous ones succeeded, and id always holds the id last tried,
     * so the exception names the first missing view. If the button and container exist but no
     * RecyclerView does, id is actionRecyclerView when control reaches the throw.
     */
    @NonNull
    public static ActionScreenBinding bind(@NonNull final View view) {
        var id = ResourceIds.actionButton;
        final Button actionButton = ViewBindings.findChildViewById(view, id);
        if (actionButton != null) {
            id = ResourceIds.actionContainer;
            final ConstraintLayout container = ViewBindings.findChildViewById(view, id);
            if (container != null) {
                id = ResourceIds.actionRecyclerView;
                final RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = ResourceIds.actionIcon;
                    final ImageView iconImage = ViewBindings.findChildViewById(view, id);
                    if (iconImage != null) {
                        id = ResourceIds.actionTitle;
                        final TextView titleText = ViewBindings.findChildViewById(view, id);
                        if (titleText != null) {
                            id = ResourceIds.includedButton;
                            final View buttonView = ViewBindings.findChildViewById(view, id);
                            if (buttonView != null) {
                                // The included view is bound as soon as it is found, before the
                                // toolbar lookup; a non-Button view here fails with a cast error
                                // instead of the missing-view exception.
                                final ButtonBinding buttonBinding = ButtonBinding.bind(buttonView);
                                id = ResourceIds.toolbar;
                                final Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                                if (toolbar != null) {
                                    return new ActionScreenBinding(
                                            view, actionButton, container, recyclerView,
                                            iconImage, titleText,
                                            buttonBinding, toolbar);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                                               .concat(view.getResources().getResourceName(id)));
    }

    /**
     * A null parent is rejected because the two-argument inflate attaches the layout to it and
     * bind then searches that same parent for every child.
     */
    @NonNull
    public static ActionScreenBinding inflate(@NonNull final LayoutInflater inflater,
                                              @NonNull final ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(MeetingsLayoutIds.actionScreen, parent);
        return bind(parent);
    }
}
