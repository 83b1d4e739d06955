/*
 * Binds a two-line row: a compat content view, a title text and a subtitle text. bind resolves
 * them in that order and throws naming the first missing id; inflate attaches the layout to a
 * non-null parent and binds against it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syrefen.meetings.ResourceIds;
import com.syrefen.meetings.MeetingsLayoutIds;

import java.util.Objects;

public final class TwoLineItemBinding {
    /**
     * Compat View type, spelled out in full to avoid clashing with the imported android.view.View.
     */
    @NonNull
    public final com.allenex.syrefen.ui.common.widget.compat.View content;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    private final View rootView;

    private TwoLineItemBinding(@NonNull final View view,
                               @NonNull final com.allenex.syrefen.ui.common.widget.compat.View viewContent,
                               @NonNull final TextView viewTitleText,
                               @NonNull final TextView viewSubtitleText) {
        rootView = view;
        content = viewContent;
        titleText = viewTitleText;
        subtitleText = viewSubtitleText;
    }

    /**
     * The two TextViews differ only by id, titleText then subtitleText; a row with both content
     * and title but no subtitle reports subtitleText in the exception.
     */
    @NonNull
    public static TwoLineItemBinding bind(@NonNull final View view) {
        var id = ResourceIds.content;
        final com.allenex.syrefen.ui.common.widget.compat.View content =
                ViewBindings.findChildViewById(view, id);
        if (content != null) {
            id = ResourceIds.titleText;
            final TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = ResourceIds.subtitleText;
                final TextView subtitleText = ViewBindings.findChildViewById(view, id);
                if (subtitleText != null) {
                    return new TwoLineItemBinding(view, content, titleText, subtitleText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                                               .concat(view.getResources().getResourceName(id)));
    }

    /**
     * A null parent is rejected because the layout is attached to it and bind then searches that
     * parent for all three children.
     */
    @NonNull
    public static TwoLineItemBinding inflate(@NonNull final LayoutInflater inflater,
                                             @NonNull final ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(MeetingsLayoutIds.twoLineItem, parent);
        return bind(parent);
    }
}
