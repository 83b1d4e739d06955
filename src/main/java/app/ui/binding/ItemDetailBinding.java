/*
 * Binds the eight views of an item detail layout: title, date, description, action and footer
 * text, an icon, a photo and a divider. bind resolves each one by id under a root, in order, and
 * returns a populated binding only if all are found. Otherwise it throws with the first missing
 * id. inflate attaches the layout to a parent and then binds against that parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrefen.chats.ChatIds;
import com.syrefen.chats.LayoutIds;
import com.allenex.syrefen.ui.common.widget.ImageView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class ItemDetailBinding {
    private final View root;

    /**
     * Of the imported project ImageView type, while photoImage below is the platform ImageView.
     */
    public final ImageView iconImage;
    public final android.widget.ImageView photoImage;
    public final TextView actionText;
    public final View dividerView;
    public final TextView dateText;
    public final TextView descriptionText;
    public final TextView footerText;
    public final TextView titleText;

    /**
     * Arguments follow bind's lookup order and are stored in the fields with matching roles.
     */
    private ItemDetailBinding(View view, TextView textView, ImageView imageView, TextView textView2, TextView textView3, android.widget.ImageView imageView2, TextView textView4, TextView textView5, View view2) {
        this.root = view;
        this.titleText = textView;
        this.iconImage = imageView;
        this.dateText = textView2;
        this.descriptionText = textView3;
        this.photoImage = imageView2;
        this.actionText = textView4;
        this.footerText = textView5;
        this.dividerView = view2;
    }

    /**
     * Several fields reuse ids that EventItemBinding also resolves: the title comes from nameText,
     * the photo from thumbnail, the action text from subtitleText and the divider from
     * selectionMarker. Lookup order is title, icon, date, description, photo, action, footer,
     * divider.
     */
    public static ItemDetailBinding bind(View view) {
        int id;
        id = ChatIds.nameText;
        TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = ChatIds.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(view, id);
            if (iconImage != null) {
                id = ChatIds.dateText;
                TextView dateText = ViewBindings.findChildViewById(view, id);
                if (dateText != null) {
                    id = ChatIds.descriptionText;
                    TextView descriptionText = ViewBindings.findChildViewById(view, id);
                    if (descriptionText != null) {
                        id = ChatIds.thumbnail;
                        android.widget.ImageView photoImage = ViewBindings.findChildViewById(view, id);
                        if (photoImage != null) {
                            id = ChatIds.subtitleText;
                            TextView actionText = ViewBindings.findChildViewById(view, id);
                            if (actionText != null) {
                                id = ChatIds.footerText;
                                TextView footerText = ViewBindings.findChildViewById(view, id);
                                if (footerText != null) {
                                    id = ChatIds.selectionMarker;
                                    // Typed as a plain View, so any view class with this id
                                    // satisfies the lookup.
                                    View dividerView = ViewBindings.findChildViewById(view, id);
                                    if (dividerView != null) {
                                        return new ItemDetailBinding(view, titleText, iconImage, dateText, descriptionText, photoImage, actionText, footerText, dividerView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached after the first failed lookup; getResourceName turns that id into its full
        // resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Requires a non-null parent, inflates the layout into it, and binds against parent, so parent
     * becomes the root.
     */
    public static ItemDetailBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(LayoutIds.itemDetail, parent);
        return bind(parent);
    }
}
