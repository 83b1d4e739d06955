/*
 * Binds the main list screen, which holds eleven required children: a content frame, retry button,
 * two RecyclerViews, message text, error view, overlay, progress frame, loading view, placeholder
 * view and toolbar. bind resolves them in one fixed order, nesting each lookup inside the previous
 * null check, and constructs the binding only at the innermost level. When any lookup fails it
 * throws with the resource name of that first missing child. inflate attaches the layout to a
 * non-null parent and binds against that parent, which becomes the stored root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.syrefen.meetings.ResourceIds;
import com.syrefen.meetings.MeetingsLayoutIds;
import com.syrefen.toolbar.Toolbar;
import com.allenex.syrefen.ui.common.view.ErrorView;
import com.allenex.syrefen.ui.common.view.LoadingView;
import com.allenex.syrefen.ui.common.view.PlaceholderView;

import java.util.Objects;

public final class ListScreenBinding {
    /**
     * Found under the content id, which LabelItemBinding and TwoLineItemBinding also use for their
     * compat content views; here the same id is read as a FrameLayout.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final Button retryButton;

    /**
     * The two RecyclerViews are told apart only by their ids, recyclerView and
     * secondaryRecyclerView, so swapping those ids in the layout swaps which list each field
     * holds.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final ErrorView errorView;

    @NonNull
    public final View overlay;

    @NonNull
    public final FrameLayout progressContainer;

    @NonNull
    public final RecyclerView secondaryRecyclerView;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final PlaceholderView placeholderView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * The view bind received; through inflate it is the parent group rather than an inflated
     * child.
     */
    @NonNull
    private final View rootView;

    private ListScreenBinding(@NonNull final View view,
                              @NonNull final FrameLayout viewContainer,
                              @NonNull final Button viewRetryButton,
                              @NonNull final RecyclerView viewRecyclerView,
                              @NonNull final TextView viewMessageText,
                              @NonNull final ErrorView viewErrorView,
                              @NonNull final View viewOverlay,
                              @NonNull final FrameLayout viewProgressContainer,
                              @NonNull final RecyclerView viewSecondaryRecyclerView,
                              @NonNull final LoadingView viewLoadingView,
                              @NonNull final PlaceholderView viewPlaceholderView,
                              @NonNull final Toolbar viewToolbar) {
        rootView = view;
        container = viewContainer;
        retryButton = viewRetryButton;
        recyclerView = viewRecyclerView;
        messageText = viewMessageText;
        errorView = viewErrorView;
        overlay = viewOverlay;
        progressContainer = viewProgressContainer;
        secondaryRecyclerView = viewSecondaryRecyclerView;
        loadingView = viewLoadingView;
        placeholderView = viewPlaceholderView;
        toolbar = viewToolbar;
    }

    /**
     * id is updated right before each of the eleven lookups and nothing after the first null runs,
     * so the exception names a single child. If everything up to the overlay exists but the
     * progress container does not, id is progressContainer when control reaches the throw, and the
     * secondary list, loading view, placeholder and toolbar are never looked up.
     */
    @NonNull
    public static ListScreenBinding bind(@NonNull final View view) {
        var id = ResourceIds.content;
        final FrameLayout container = ViewBindings.findChildViewById(view, id);
        if (container != null) {
            id = ResourceIds.retryButton;
            final Button retryButton = ViewBindings.findChildViewById(view, id);
            if (retryButton != null) {
                id = ResourceIds.recyclerView;
                final RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = ResourceIds.messageText;
                    final TextView messageText = ViewBindings.findChildViewById(view, id);
                    if (messageText != null) {
                        id = ResourceIds.errorView;
                        final ErrorView errorView = ViewBindings.findChildViewById(view, id);
                        if (errorView != null) {
                            id = ResourceIds.overlay;
                            final View overlay = ViewBindings.findChildViewById(view, id);
                            if (overlay != null) {
                                id = ResourceIds.progressContainer;
                                final FrameLayout progressContainer = ViewBindings.findChildViewById(view, id);
                                if (progressContainer != null) {
                                    id = ResourceIds.secondaryRecyclerView;
                                    final RecyclerView secondaryRecyclerView = ViewBindings.findChildViewById(view, id);
                                    if (secondaryRecyclerView != null) {
                                        id = ResourceIds.loadingView;
                                        final LoadingView loadingView = ViewBindings.findChildViewById(view, id);
                                        if (loadingView != null) {
                                            id = ResourceIds.placeholderView;
                                            final PlaceholderView placeholderView = ViewBindings.findChildViewById(
                                                    view, id);
                                            if (placeholderView != null) {
                                                id = ResourceIds.toolbar;
                                                final Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                                                if (toolbar != null) {
                                                    // Reached only when all eleven lookups returned
                                                    // non-null, so every field of the binding is set.
                                                    return new ListScreenBinding(
                                                            view, container, retryButton,
                                                            recyclerView, messageText, errorView, overlay,
                                                            progressContainer, secondaryRecyclerView,
                                                            loadingView, placeholderView, toolbar);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName supplies the readable name of id for the message.
        throw new NullPointerException("Missing required view with ID: "
                                               .concat(view.getResources().getResourceName(id)));
    }

    /**
     * The parent check precedes inflation because the two-argument inflate attaches the layout to
     * parent, and bind then searches parent for all eleven children.
     */
    @NonNull
    public static ListScreenBinding inflate(@NonNull final LayoutInflater inflater,
                                            @NonNull final ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(MeetingsLayoutIds.listScreen, parent);
        return bind(parent);
    }
}
