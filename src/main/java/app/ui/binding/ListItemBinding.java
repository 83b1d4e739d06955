/*
 * Binds a list row whose root is a ConstraintLayout holding a title, an avatar image and a
 * subtitle. bind resolves the three children by id and throws naming the first one missing.
 * inflate creates the row without attaching it, optionally adds it to the parent itself, and binds
 * against the row, so the binding's root is the row, not the parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syrefen.chats.ChatIds;
import com.syrefen.chats.LayoutIds;
import com.allenex.syrefen.ui.common.widget.ImageView;

import androidx.viewbinding.ViewBindings;

public final class ListItemBinding {
    private final ConstraintLayout root;

    public final ImageView avatarImage;
    public final TextView subtitleText;
    public final TextView titleText;

    private ListItemBinding(ConstraintLayout view, TextView textView, ImageView imageView, TextView textView2) {
        this.root = view;
        this.titleText = textView;
        this.avatarImage = imageView;
        this.subtitleText = textView2;
    }

    /**
     * Looks views up in this order: title, avatar, subtitle. Only these three are checked, and the
     * root's own type is tested later by the cast.
     */
    public static ListItemBinding bind(View view) {
        int id;
        id = ChatIds.itemTitleText;
        TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = ChatIds.itemAvatarImage;
            ImageView avatarImage = ViewBindings.findChildViewById(view, id);
            if (avatarImage != null) {
                id = ChatIds.itemSubtitleText;
                TextView subtitleText = ViewBindings.findChildViewById(view, id);
                if (subtitleText != null) {
                    // The cast runs only after all three lookups succeed, so a root that is not a
                    // ConstraintLayout fails with ClassCastException, not the missing-view error.
                    return new ListItemBinding((ConstraintLayout) view, titleText, avatarImage, subtitleText);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater use parent's layout params without attaching
        // the row; attaching is handled by the step below.
        View view = inflater.inflate(LayoutIds.listItem, parent, false);
        if (attachToParent) {
            // parent must be non-null here, or addView throws NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Returns the inflated row itself, typed as ConstraintLayout.
     */
    public ConstraintLayout getRoot() {
        return root;
    }
}
