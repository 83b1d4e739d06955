/*
 * Binds the eleven views of the input bar: back and send buttons, a send progress indicator, an
 * attachment icon, four text views, two dividers and a spacer. bind resolves them by id under a
 * root in a fixed sequence and returns a binding only when all eleven exist. Otherwise it throws
 * an exception that names the first id not found. inflate attaches the layout to a parent first
 * and then binds against it, so the parent becomes the binding's root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.syrefen.chats.ChatIds;
import com.syrefen.chats.LayoutIds;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class InputBarBinding {
    private final View root;

    public final ImageButton backButton;
    public final TextView counterText;
    public final CircularProgressIndicator sendProgress;
    public final ImageView attachmentIcon;
    public final TextView hintText;
    /**
     * Filled from the view with ChatIds.nameText, the id EventItemBinding and ItemDetailBinding
     * also resolve.
     */
    public final TextView captionText;
    public final View topDivider;
    public final View bottomDivider;
    /**
     * Resolved from ChatIds.charCountText, separate from counterText's ChatIds.counterText, so the
     * layout must contain both.
     */
    public final TextView charCountText;
    public final ImageButton sendButton;
    /**
     * A Space only takes up room, but bind still requires it to be present.
     */
    public final Space spacer;

    /**
     * Parameters follow bind's lookup order and are stored in the field with the matching role.
     */
    private InputBarBinding(View view, ImageButton imageButton, TextView textView, CircularProgressIndicator circularProgressIndicator, ImageView imageView, TextView textView2, TextView textView3, View view2, View view3, TextView textView4, ImageButton imageButton2, Space space) {
        this.root = view;
        this.backButton = imageButton;
        this.counterText = textView;
        this.sendProgress = circularProgressIndicator;
        this.attachmentIcon = imageView;
        this.hintText = textView2;
        this.captionText = textView3;
        this.topDivider = view2;
        this.bottomDivider = view3;
        this.charCountText = textView4;
        this.sendButton = imageButton2;
        this.spacer = space;
    }

    /**
     * Looks views up in this order: back button, counter, send progress, attachment icon, hint,
     * caption, top divider, bottom divider, character count, send button, spacer. Each lookup
     * happens only if all earlier ones succeeded.
     */
    public static InputBarBinding bind(View view) {
        // Keeps the id currently being looked up, so the error path names exactly the view that
        // stopped the chain.
        int id;
        id = ChatIds.backButton;
        ImageButton backButton = ViewBindings.findChildViewById(view, id);
        if (backButton != null) {
            id = ChatIds.counterText;
            TextView counterText = ViewBindings.findChildViewById(view, id);
            if (counterText != null) {
                id = ChatIds.sendProgress;
                CircularProgressIndicator sendProgress = ViewBindings.findChildViewById(view, id);
                if (sendProgress != null) {
                    id = ChatIds.attachmentIcon;
                    ImageView attachmentIcon = ViewBindings.findChildViewById(view, id);
                    if (attachmentIcon != null) {
                        id = ChatIds.hintText;
                        TextView hintText = ViewBindings.findChildViewById(view, id);
                        if (hintText != null) {
                            id = ChatIds.nameText;
                            // Any view with ChatIds.nameText under the root satisfies this lookup,
                            // as long as it is a TextView.
                            TextView captionText = ViewBindings.findChildViewById(view, id);
                            if (captionText != null) {
                                id = ChatIds.topDivider;
                                View topDivider = ViewBindings.findChildViewById(view, id);
                                if (topDivider != null) {
                                    id = ChatIds.bottomDivider;
                                    View bottomDivider = ViewBindings.findChildViewById(view, id);
                                    if (bottomDivider != null) {
                                        id = ChatIds.charCountText;
                                        TextView charCountText = ViewBindings.findChildViewById(view, id);
                                        if (charCountText != null) {
                                            id = ChatIds.sendButton;
                                            // Resolved from ChatIds.sendButton and typed as
                                            // ImageButton, whereas ChatScreenBinding's send button
                                            // uses ChatIds.sendFab and FloatingActionButton.
                                            ImageButton sendButton = ViewBindings.findChildViewById(view, id);
                                            if (sendButton != null) {
                                                id = ChatIds.spacer;
                                                Space spacer = ViewBindings.findChildViewById(view, id);
                                                if (spacer != null) {
                                                    // Reached only when all eleven views were found, so
                                                    // every field of the result is non-null.
                                                    return new InputBarBinding(view, backButton, counterText, sendProgress, attachmentIcon, hintText, captionText, topDivider, bottomDivider, charCountText, sendButton, spacer);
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
        // For example, if only the spacer is absent, the ten earlier checks pass and the message
        // names ChatIds.spacer's resource.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Requires a non-null parent; the two-argument inflate attaches the layout to it, and binding
     * against parent searches its whole subtree.
     */
    public static InputBarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(LayoutIds.inputBar, parent);
        return bind(parent);
    }
}
