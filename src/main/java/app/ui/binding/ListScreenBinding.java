/*
 * Binds the nine views of a list screen: a swipe-to-refresh layout, a coordinator, a content
 * container, the item RecyclerView, a loading indicator, a toolbar, and an empty state made of an
 * icon, a text and a retry button. bind finds them by id under a root in a fixed sequence. If any
 * view is absent, it throws with the first missing id's resource name. inflate attaches the layout
 * to a parent and binds against the parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syrefen.chats.ChatIds;
import com.syrefen.chats.LayoutIds;
import com.syrefen.toolbar.Toolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class ListScreenBinding {
    private final View root;

    public final ImageView emptyIcon;
    public final TextView emptyText;
    public final CoordinatorLayout coordinator;
    public final ConstraintLayout contentContainer;
    public final CircularProgressIndicator loadingIndicator;
    public final SwipeRefreshLayout refreshLayout;
    public final Button retryButton;
    public final RecyclerView itemsList;
    public final Toolbar toolbar;

    /**
     * Arguments follow bind's lookup order and are stored in the fields with matching roles.
     */
    private ListScreenBinding(View view, SwipeRefreshLayout swipeRefreshLayout, CoordinatorLayout coordinatorLayout, Button button, ImageView imageView, TextView textView, ConstraintLayout constraintLayout, RecyclerView recyclerView, CircularProgressIndicator circularProgressIndicator, Toolbar toolbar) {
        this.root = view;
        this.refreshLayout = swipeRefreshLayout;
        this.coordinator = coordinatorLayout;
        this.retryButton = button;
        this.emptyIcon = imageView;
        this.emptyText = textView;
        this.contentContainer = constraintLayout;
        this.itemsList = recyclerView;
        this.loadingIndicator = circularProgressIndicator;
        this.toolbar = toolbar;
    }

    /**
     * Looks views up in this order: refresh layout, coordinator, retry button, empty icon, empty
     * text, content container, item list, loading indicator, toolbar. The first null ends the
     * chain, and id is left holding that view's id.
     */
    public static ListScreenBinding bind(View view) {
        int id;
        id = ChatIds.refreshLayout;
        SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(view, id);
        if (refreshLayout != null) {
            id = ChatIds.containerLayout;
            // Resolved from ChatIds.containerLayout, which ChatMessagesBinding casts to
            // LinearLayout; here the view must be a CoordinatorLayout or the cast fails.
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(view, id);
            if (coordinator != null) {
                id = ChatIds.retryButton;
                Button retryButton = ViewBindings.findChildViewById(view, id);
                if (retryButton != null) {
                    id = ChatIds.emptyIcon;
                    ImageView emptyIcon = ViewBindings.findChildViewById(view, id);
                    if (emptyIcon != null) {
                        id = ChatIds.emptyText;
                        TextView emptyText = ViewBindings.findChildViewById(view, id);
                        if (emptyText != null) {
                            id = ChatIds.contentContainer;
                            ConstraintLayout contentContainer = ViewBindings.findChildViewById(view, id);
                            if (contentContainer != null) {
                                id = ChatIds.recyclerView;
                                // Uses ChatIds.recyclerView, the same id ChatScreenBinding
                                // resolves for its messages list.
                                RecyclerView itemsList = ViewBindings.findChildViewById(view, id);
                                if (itemsList != null) {
                                    id = ChatIds.progressIndicator;
                                    // Uses ChatIds.progressIndicator, shared with
                                    // ChatScreenBinding's progress indicator.
                                    CircularProgressIndicator loadingIndicator = ViewBindings.findChildViewById(view, id);
                                    if (loadingIndicator != null) {
                                        id = ChatIds.toolbar;
                                        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                                        if (toolbar != null) {
                                            // Reached only when all nine lookups succeeded, so no
                                            // field of the binding is null.
                                            return new ListScreenBinding(view, refreshLayout, coordinator, retryButton, emptyIcon, emptyText, contentContainer, itemsList, loadingIndicator, toolbar);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if only the toolbar is missing, eight checks pass and the message names
        // ChatIds.toolbar's resource.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Requires a non-null parent; the layout is attached to it during inflation, and bind searches
     * all of parent, which becomes the root.
     */
    public static ListScreenBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(LayoutIds.listScreen, parent);
        return bind(parent);
    }
}
