/*
 * Holds a close button, an icon image and a caption found by id under a root view. bind checks
 * close_button, image and then text, and throws naming the first id it cannot find. inflate adds
 * the icon_button layout to a parent and binds against that parent.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import resources.Ids;
import resources.Layouts;
import androidx.viewbinding.ViewBindings;

public final class IconButtonBinding {
    private final View rootView;

    public final ImageButton closeButton;

    public final ImageView iconImage;

    public final TextView captionText;

    private IconButtonBinding(
            View rootView,
            ImageButton closeButton,
            ImageView iconImage,
            TextView captionText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.iconImage = iconImage;
        this.captionText = captionText;
    }

    /**
     * Lookup order decides which id is reported when several are missing: only the earliest absent
     * one is named, and later ids are never searched.
     */
    public static IconButtonBinding bind(View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            id = Ids.close_button;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = Ids.image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = Ids.text;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            return new IconButtonBinding(rootView, closeButton, iconImage, captionText);
        }
        // For example, if close_button and image are found but text is not, id holds Ids.text here
        // and the exception names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static IconButtonBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        // bind scans the whole parent, so each field is whichever view with that id it finds
        // there, which need not come from the layout just added.
        inflater.inflate(Layouts.icon_button, parent);
        return bind(parent);
    }
}
