/*
 * Binds the favourite button, icon and title of a regular schedule event item onto its
 * RegularScheduleEventView root. bind is the only entry point. It checks three ids in order,
 * throws a NullPointerException naming the first missing one, and otherwise casts the passed view
 * to the root type.
 */
package binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrefen.ui.schedule.common.view.SessionFavoriteButton;
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleEventView;

import res.Ids;
import androidx.viewbinding.ViewBindings;

public final class RegularScheduleEventBinding {
    private final RegularScheduleEventView root;
    public final SessionFavoriteButton favoriteButton;
    public final ImageView iconView;
    public final TextView titleView;

    private RegularScheduleEventBinding(RegularScheduleEventView root, SessionFavoriteButton favoriteButton, ImageView iconView, TextView titleView) {
        this.root = root;
        this.favoriteButton = favoriteButton;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    /**
     * favoriteButton must be a SessionFavoriteButton. A view of another class with that id causes
     * a ClassCastException at the assignment rather than the missing-view message.
     */
    public static RegularScheduleEventBinding bind(View view) {
        int id = Ids.favoriteButton;
        SessionFavoriteButton favoriteButton = ViewBindings.findChildViewById(view, id);
        if (favoriteButton != null) {
            id = Ids.icon;
            ImageView iconView = ViewBindings.findChildViewById(view, id);
            if (iconView != null) {
                id = Ids.title;
                TextView titleText = ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    return new RegularScheduleEventBinding((RegularScheduleEventView) view, favoriteButton, iconView, titleText);
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
