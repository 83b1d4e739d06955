/*
 * Binds the seven views of an event row: name, time and subtitle text, an icon, a thumbnail, a
 * separator and a selection marker. bind looks each one up by id under a root and builds the
 * binding only when all are present. Otherwise it throws with the first missing id's resource
 * name. inflate adds the layout to a parent and binds against that parent.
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

public final class EventItemBinding {
    private final View root;

    public final TextView nameText;
    /**
     * This is the syrefen ImageView type. The thumbnail field below is
     * android.widget.ImageView.
     */
    public final ImageView iconImage;
    public final TextView timeText;
    /**
     * Spelled with its full package name because the imported ImageView is the project's own type,
     * not the platform class.
     */
    public final android.widget.ImageView thumbnail;
    public final View separator;
    public final TextView subtitleText;
    public final View selectionMarker;

    /**
     * Arguments arrive in bind's lookup order and are stored in the matching fields.
     */
    private EventItemBinding(View view, TextView textView, ImageView imageView, TextView textView2, android.widget.ImageView imageView2, View view2, TextView textView3, View view3) {
        this.root = view;
        this.nameText = textView;
        this.iconImage = imageView;
        this.timeText = textView2;
        this.thumbnail = imageView2;
        this.separator = view2;
        this.subtitleText = textView3;
        this.selectionMarker = view3;
    }

    /**
     * Looks views up in this order: name, icon, time, thumbnail, separator, subtitle, selection
     * marker. Each step runs only if the previous view was found, so id always ends on the first
     * missing one.
     */
    public static EventItemBinding bind(View view) {
        int id;
        id = ChatIds.nameText;
        TextView nameText = ViewBindings.findChildViewById(view, id);
        if (nameText != null) {
            id = ChatIds.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(view, id);
            if (iconImage != null) {
                id = ChatIds.timeText;
                TextView timeText = ViewBindings.findChildViewById(view, id);
                if (timeText != null) {
                    id = ChatIds.thumbnail;
                    // Cast to the platform ImageView, while iconImage above is cast to the
                    // imported project type, so the two lookups require different classes.
                    android.widget.ImageView thumbnail = ViewBindings.findChildViewById(view, id);
                    if (thumbnail != null) {
                        id = ChatIds.separator;
                        View separator = ViewBindings.findChildViewById(view, id);
                        if (separator != null) {
                            id = ChatIds.subtitleText;
                            TextView subtitleText = ViewBindings.findChildViewById(view, id);
                            if (subtitleText != null) {
                                id = ChatIds.selectionMarker;
                                // Separator and selection marker are typed as plain View, so any
                                // view class with these ids is accepted.
                                View selectionMarker = ViewBindings.findChildViewById(view, id);
                                if (selectionMarker != null) {
                                    return new EventItemBinding(view, nameText, iconImage, timeText, thumbnail, separator, subtitleText, selectionMarker);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup. For example, if only the selection marker is absent,
        // six checks pass and the message names ChatIds.selectionMarker's resource.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Requires a non-null parent, inflates the layout into it, and returns a binding whose root is
     * that parent.
     */
    public static EventItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(LayoutIds.eventItem, parent);
        return bind(parent);
    }
}
