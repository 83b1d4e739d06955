/*
 * Binds the image and caption of a small image-and-title item, either to an existing view through
 * bind or, through inflate, after inflating the layout into a parent. Both children are required;
 * bind checks the icon first and the caption second.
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

public final class ImageTitleItemBinding {
    private final View root;
    public final ImageView imageView;
    public final TextView titleView;

    private ImageTitleItemBinding(View view, ImageView imageView, TextView titleView) {
        this.root = view;
        this.imageView = imageView;
        this.titleView = titleView;
    }

    /**
     * If the icon is missing, the caption is never looked up, and id still equals Ids.icon when
     * the error message is built.
     */
    public static ImageTitleItemBinding bind(View view) {
        int id = Ids.icon;
        ImageView imageView = ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = Ids.caption;
            TextView titleView = ViewBindings.findChildViewById(view, id);
            if (titleView != null) {
                return new ImageTitleItemBinding(view, imageView, titleView);
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The parent must be non-null because the layout is attached to it and the parent becomes the
     * root.
     */
    public static ImageTitleItemBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        Objects.requireNonNull(viewGroup, "parent");
        inflater.inflate(Layouts.imageTitleItem, viewGroup);
        return bind(viewGroup);
    }
}
