/*
 * Binds a label row made of a compat content view, a label text and an icon. bind resolves the
 * three in order and throws naming the first missing id; inflate attaches the layout to a non-null
 * parent and binds through it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syrefen.meetings.ResourceIds;
import com.syrefen.meetings.MeetingsLayoutIds;

import java.util.Objects;

public final class LabelItemBinding {
    /**
     * Uses the compat View type, spelled out in full because android.view.View is also imported.
     */
    @NonNull
    public final com.allenex.syrefen.ui.common.widget.compat.View content;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    private final View rootView;

    private LabelItemBinding(@NonNull final View view,
                             @NonNull final com.allenex.syrefen.ui.common.widget.compat.View viewContent,
                             @NonNull final TextView viewLabelText,
                             @NonNull final ImageView viewIconImage) {
        rootView = view;
        content = viewContent;
        labelText = viewLabelText;
        iconImage = viewIconImage;
    }

    /**
     * id tracks the lookup in progress, so the first null leaves the exception pointing at that
     * child and skips the later lookups.
     */
    @NonNull
    public static LabelItemBinding bind(@NonNull final View view) {
        var id = ResourceIds.content;
        final com.allenex.syrefen.ui.common.widget.compat.View content =
                ViewBindings.findChildViewById(view, id);
        if (content != null) {
            // The label text is looked up under the valueText id, the same id InfoPanelBinding
            // reads for its value text, so both bindings depend on that one resource name.
            id = ResourceIds.valueText;
            final TextView labelText = ViewBindings.findChildViewById(view, id);
            if (labelText != null) {
                id = ResourceIds.labelIcon;
                final ImageView iconImage = ViewBindings.findChildViewById(view, id);
                if (iconImage != null) {
                    return new LabelItemBinding(view, content, labelText, iconImage);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                                               .concat(view.getResources().getResourceName(id)));
    }

    /**
     * Parent must be non-null because inflate attaches the content to it and bind then searches
     * that parent for the three children.
     */
    @NonNull
    public static LabelItemBinding inflate(@NonNull final LayoutInflater inflater,
                                           @NonNull final ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(MeetingsLayoutIds.labelItem, parent);
        return bind(parent);
    }
}
