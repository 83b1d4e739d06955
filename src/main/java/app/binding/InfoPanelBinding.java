/*
 * Binds the info item layout: a container, title text, divider, info panel and value text. bind
 * walks them in that order and throws with the resource name of the first one missing; inflate
 * attaches the layout to the given parent and binds against it.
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
import com.allenex.syrefen.ui.common.widget.compat.LinearLayout;

import java.util.Objects;

/**
 * LinearLayout here is the imported compat class, not android.widget.LinearLayout, so the view
 * under infoContainer is used as that compat type.
 */
public final class InfoPanelBinding {
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView titleText;

    /**
     * A plain android.view.View; bind only requires that it exists.
     */
    @NonNull
    public final View divider;

    /**
     * Written with its full package because this View type shares its simple name with
     * android.view.View, which the file imports.
     */
    @NonNull
    public final com.allenex.syrefen.ui.common.widget.compat.View infoPanel;

    @NonNull
    public final TextView valueText;

    @NonNull
    private final View rootView;

    private InfoPanelBinding(@NonNull final View view,
                             @NonNull final LinearLayout viewContainer,
                             @NonNull final TextView viewTitleText,
                             @NonNull final View viewDivider,
                             @NonNull final com.allenex.syrefen.ui.common.widget.compat.View viewInfoPanel,
                             @NonNull final TextView viewValueText) {
        rootView = view;
        container = viewContainer;
        titleText = viewTitleText;
        divider = viewDivider;
        infoPanel = viewInfoPanel;
        valueText = viewValueText;
    }

    /**
     * The nested checks stop at the first null, leaving id on that child's resource id for the
     * exception; a layout lacking only valueText passes four lookups and reports valueText.
     */
    @NonNull
    public static InfoPanelBinding bind(@NonNull final View view) {
        var id = ResourceIds.infoContainer;
        final LinearLayout container = ViewBindings.findChildViewById(view, id);
        if (container != null) {
            id = ResourceIds.infoTitleText;
            final TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = ResourceIds.divider;
                final View divider = ViewBindings.findChildViewById(view, id);
                if (divider != null) {
                    id = ResourceIds.infoPanel;
                    final com.allenex.syrefen.ui.common.widget.compat.View infoPanel =
                            ViewBindings.findChildViewById(view, id);
                    if (infoPanel != null) {
                        id = ResourceIds.valueText;
                        final TextView valueText = ViewBindings.findChildViewById(view, id);
                        if (valueText != null) {
                            return new InfoPanelBinding(view, container, titleText, divider,
                                                        infoPanel, valueText);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                                               .concat(view.getResources().getResourceName(id)));
    }

    /**
     * Rejects a null parent up front, since inflate attaches the layout to parent and bind then
     * searches that parent as the root.
     */
    @NonNull
    public static InfoPanelBinding inflate(@NonNull final LayoutInflater inflater,
                                           @NonNull final ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(MeetingsLayoutIds.infoItem, parent);
        return bind(parent);
    }
}
