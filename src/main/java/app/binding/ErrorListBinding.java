/*
 * Binds a layout combining an error view, a loading view inside a progress container, and a
 * RecyclerView for items. bind resolves the four children in a fixed order and throws with the
 * first missing id; inflate attaches the layout to a non-null parent and binds through that
 * parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.syrefen.meetings.ResourceIds;
import com.syrefen.meetings.MeetingsLayoutIds;
import com.allenex.syrefen.ui.common.view.ErrorView;
import com.allenex.syrefen.ui.common.view.LoadingView;

import java.util.Objects;

public final class ErrorListBinding {
    @NonNull
    public final ErrorView errorView;

    /**
     * Found under the progressContainer id, the same id ListScreenBinding reads for its
     * progressContainer field.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The view passed to bind, which after inflate is the parent group.
     */
    @NonNull
    private final View rootView;

    private ErrorListBinding(@NonNull final View view,
                             @NonNull final ErrorView viewErrorView,
                             @NonNull final FrameLayout viewContainer,
                             @NonNull final LoadingView viewLoadingView,
                             @NonNull final RecyclerView viewRecyclerView) {
        rootView = view;
        errorView = viewErrorView;
        container = viewContainer;
        loadingView = viewLoadingView;
        recyclerView = viewRecyclerView;
    }

    /**
     * id is reassigned before each lookup, so when a lookup returns null the message names exactly
     * that child; a layout with errorView but no progressContainer reports progressContainer and
     * never looks for the loading view.
     */
    @NonNull
    public static ErrorListBinding bind(@NonNull final View view) {
        var id = ResourceIds.errorView;
        final ErrorView errorView = ViewBindings.findChildViewById(view, id);
        if (errorView != null) {
            id = ResourceIds.progressContainer;
            final FrameLayout container = ViewBindings.findChildViewById(view, id);
            if (container != null) {
                id = ResourceIds.loadingView;
                final LoadingView loadingView = ViewBindings.findChildViewById(view, id);
                if (loadingView != null) {
                    id = ResourceIds.itemsRecyclerView;
                    final RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                    if (recyclerView != null) {
                        return new ErrorListBinding(view, errorView, container, loadingView, recyclerView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                                               .concat(view.getResources().getResourceName(id)));
    }

    /**
     * The parent check comes first because the two-argument inflate attaches the content to parent
     * and bind must search that same parent.
     */
    @NonNull
    public static ErrorListBinding inflate(@NonNull final LayoutInflater inflater,
                                           @NonNull final ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(MeetingsLayoutIds.errorList, parent);
        return bind(parent);
    }
}
