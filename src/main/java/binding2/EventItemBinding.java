/*
 * Gives typed access to the cover image, divider, footer, title and icon of the event item layout.
 * inflate places the layout inside a required parent and binds against that parent, and bind walks
 * the five ids in a fixed order. A binding is built only when every view is present; otherwise a
 * NullPointerException names the first missing id.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class EventItemBinding {
    private final View root;
    public final ImageView coverImage;
    /**
     * dividerView and footerView are plain Views, so only their presence is checked, not their
     * class.
     */
    public final View dividerView;
    public final View footerView;
    public final TextView titleView;
    public final ImageView iconView;

    /**
     * Arguments arrive by position in field order: view2 is the divider, view3 the footer and
     * imageView2 the icon.
     */
    private EventItemBinding(View view, ImageView imageView, View view2, View view3, TextView textView, ImageView imageView2) {
        this.root = view;
        this.coverImage = imageView;
        this.dividerView = view2;
        this.footerView = view3;
        this.titleView = textView;
        this.iconView = imageView2;
    }

    /**
     * Example: if the cover image, divider and footer exist but Ids.eventTitle does not, the chain
     * stops at the fourth check, the icon is never looked up, and the message names eventTitle.
     */
    public static EventItemBinding bind(View view) {
        int id = Ids.coverImage;
        ImageView coverImage = ViewBindings.findChildViewById(view, id);
        if (coverImage != null) {
            id = Ids.divider;
            View divider = ViewBindings.findChildViewById(view, id);
            if (divider != null) {
                id = Ids.footer;
                View footer = ViewBindings.findChildViewById(view, id);
                if (footer != null) {
                    id = Ids.eventTitle;
                    TextView titleText = ViewBindings.findChildViewById(view, id);
                    if (titleText != null) {
                        id = Ids.eventIcon;
                        ImageView icon = ViewBindings.findChildViewById(view, id);
                        if (icon != null) {
                            return new EventItemBinding(view, coverImage, divider, footer, titleText, icon);
                        }
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * A null parent is rejected before inflation, because the layout is attached to it and the
     * parent becomes the binding's root.
     */
    public static EventItemBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        Objects.requireNonNull(viewGroup, "parent");
        inflater.inflate(Layouts.eventItem, viewGroup);
        return bind(viewGroup);
    }
}
