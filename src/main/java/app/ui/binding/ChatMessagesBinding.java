/*
 * Holds typed references to the eight views of the chat messages layout, so callers look each one
 * up only once. bind finds each view by id under a given root view. It either returns an instance
 * with every field set or throws an exception naming the first id it could not find. inflate first
 * inflates the layout into a parent and then binds against that parent. All fields are final, so
 * an instance never changes after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrefen.chats.ChatIds;
import com.syrefen.chats.LayoutIds;
import com.syrefen.chats.ui.chat.messages.ChatMessagesView;
import com.syrefen.toolbar.Toolbar;
import com.syrefen.ui.widget.CompletableProgressView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class ChatMessagesBinding {
    private final View root;

    public final ImageView backgroundImage;
    public final LinearLayout headerContainer;
    public final LinearLayout footerContainer;
    /**
     * This is the syrefen ImageView, not android.widget.ImageView. The two types are not
     * interchangeable here.
     */
    public final com.allenex.syrefen.ui.common.widget.ImageView avatarImage;
    public final CompletableProgressView loadingView;
    public final TextView statusText;
    public final Toolbar toolbar;
    public final ChatMessagesView messagesView;

    /**
     * Parameters arrive in the order bind finds them, not the order the fields are declared, and
     * each is stored in the field of matching role.
     */
    private ChatMessagesBinding(View view, ImageView imageView, LinearLayout linearLayout, LinearLayout linearLayout2, com.allenex.syrefen.ui.common.widget.ImageView imageView2, TextView textView, ChatMessagesView chatMessagesView, CompletableProgressView completableProgressView, Toolbar toolbar) {
        this.root = view;
        this.backgroundImage = imageView;
        this.headerContainer = linearLayout;
        this.footerContainer = linearLayout2;
        this.avatarImage = imageView2;
        this.statusText = textView;
        this.messagesView = chatMessagesView;
        this.loadingView = completableProgressView;
        this.toolbar = toolbar;
    }

    /**
     * Looks the ids up in a fixed order: background, header container, footer container, avatar,
     * status text, messages view, loading view, toolbar. Each lookup runs only after the previous
     * one returned non-null. If both the footer container and the toolbar are absent, only the
     * footer container's id is reported.
     */
    public static ChatMessagesBinding bind(View view) {
        // Holds the id of the most recent lookup, so when the nesting falls through it is the id
        // of the first view that was not found.
        int id;
        id = ChatIds.backgroundView;
        ImageView backgroundImage = ViewBindings.findChildViewById(view, id);
        if (backgroundImage != null) {
            id = ChatIds.containerLayout;
            // The header container is resolved from ChatIds.containerLayout, the same id
            // ListScreenBinding resolves as a CoordinatorLayout.
            LinearLayout headerContainer = ViewBindings.findChildViewById(view, id);
            if (headerContainer != null) {
                id = ChatIds.footerContainer;
                LinearLayout footerContainer = ViewBindings.findChildViewById(view, id);
                if (footerContainer != null) {
                    id = ChatIds.avatarImage;
                    // The generic lookup casts to the declared type, here the project's own
                    // ImageView rather than the platform one, so a platform ImageView with this id
                    // would fail the cast.
                    com.allenex.syrefen.ui.common.widget.ImageView avatarImage = ViewBindings.findChildViewById(view, id);
                    if (avatarImage != null) {
                        id = ChatIds.statusText;
                        TextView statusText = ViewBindings.findChildViewById(view, id);
                        if (statusText != null) {
                            id = ChatIds.messagesView;
                            ChatMessagesView messagesView = ViewBindings.findChildViewById(view, id);
                            if (messagesView != null) {
                                id = ChatIds.loadingView;
                                CompletableProgressView loadingView = ViewBindings.findChildViewById(view, id);
                                if (loadingView != null) {
                                    id = ChatIds.toolbar;
                                    Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                                    if (toolbar != null) {
                                        return new ChatMessagesBinding(view, backgroundImage, headerContainer, footerContainer, avatarImage, statusText, messagesView, loadingView, toolbar);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null; getResourceName turns the numeric id into its
        // full resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The two-argument inflate attaches the layout to the non-null parent. bind then searches
     * parent itself, not just the newly inflated views, and the binding's root becomes parent.
     */
    public static ChatMessagesBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(LayoutIds.chatMessages, parent);
        return bind(parent);
    }
}
