/*
 * Gives typed access to the six views of a contact row: an overlay, three icons and two labels.
 * bind resolves them under a root view in a fixed order and throws, naming the first absent id, if
 * any view is missing. inflate attaches the layout to a parent and binds against that parent,
 * which then acts as the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrefen.chats.ChatIds;
import com.syrefen.chats.LayoutIds;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class ContactItemBinding {
    private final View root;

    public final ImageView iconAction;
    public final ImageView iconEnd;
    public final ImageView iconStart;
    public final TextView labelPrimary;
    public final TextView labelSecondary;
    public final View overlay;

    /**
     * Arguments follow bind's lookup order and are stored in the field with the matching role.
     */
    private ContactItemBinding(View root, View view, ImageView imageView, ImageView imageView2, ImageView imageView3, TextView textView, TextView textView2) {
        this.root = root;
        this.overlay = view;
        this.iconStart = imageView;
        this.iconEnd = imageView2;
        this.iconAction = imageView3;
        this.labelPrimary = textView;
        this.labelSecondary = textView2;
    }

    /**
     * Looks views up in this order: overlay, start icon, end icon, action icon, primary label,
     * secondary label. The first null stops the chain and leaves its id in id for the error.
     */
    public static ContactItemBinding bind(View rootView) {
        int id;
        id = ChatIds.backgroundView;
        // The overlay is resolved from ChatIds.backgroundView, the id ChatMessagesBinding resolves
        // as an ImageView; here it only has to be a View.
        View overlay = ViewBindings.findChildViewById(rootView, id);
        if (overlay != null) {
            id = ChatIds.iconStart;
            ImageView iconStart = ViewBindings.findChildViewById(rootView, id);
            if (iconStart != null) {
                id = ChatIds.iconEnd;
                ImageView iconEnd = ViewBindings.findChildViewById(rootView, id);
                if (iconEnd != null) {
                    id = ChatIds.iconAction;
                    ImageView iconAction = ViewBindings.findChildViewById(rootView, id);
                    if (iconAction != null) {
                        id = ChatIds.labelPrimary;
                        TextView labelPrimary = ViewBindings.findChildViewById(rootView, id);
                        if (labelPrimary != null) {
                            id = ChatIds.labelSecondary;
                            TextView labelSecondary = ViewBindings.findChildViewById(rootView, id);
                            if (labelSecondary != null) {
                                return new ContactItemBinding(rootView, overlay, iconStart, iconEnd, iconAction, labelPrimary, labelSecondary);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the id of the first missing view into its full name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Requires a non-null parent, attaches the inflated layout to it, and binds against parent, so
     * lookups cover all of parent's children.
     */
    public static ContactItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(LayoutIds.contactItem, parent);
        return bind(parent);
    }
}
