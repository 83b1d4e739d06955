/*
 * Binds a title, a LinearLayout container and three image views inside a
 * RegularScheduleAdvTextView. bind checks five ids in order, throws on the first missing one, and
 * casts the root last.
 */
package binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrefen.ui.schedule.common.view.regular.RegularScheduleAdvTextView;

import res.Ids;
import androidx.viewbinding.ViewBindings;

public final class RegularScheduleAdvTextBinding {
    private final RegularScheduleAdvTextView root;
    public final TextView titleView;
    public final LinearLayout containerLayout;
    public final ImageView iconView;
    /**
     * photoView uses the ImageView class from the common widget package. It is written fully
     * qualified because android.widget.ImageView is already imported under the same simple name.
     */
    public final com.allenex.syrefen.ui.common.widget.ImageView photoView;
    public final ImageView badgeView;

    private RegularScheduleAdvTextBinding(RegularScheduleAdvTextView root, TextView titleView, LinearLayout containerLayout, ImageView iconView, com.allenex.syrefen.ui.common.widget.ImageView photoView, ImageView badgeView) {
        this.root = root;
        this.titleView = titleView;
        this.containerLayout = containerLayout;
        this.iconView = iconView;
        this.photoView = photoView;
        this.badgeView = badgeView;
    }

    /**
     * Ids.advImage and Ids.secondaryImage are also used by RegularScheduleAdvImageBinding, but
     * here they land in iconView and photoView. The view under Ids.secondaryImage must be of the
     * widget-package ImageView class; otherwise the generic lookup fails with ClassCastException
     * at the assignment, not with the missing-view message.
     */
    public static RegularScheduleAdvTextBinding bind(View view) {
        int id = Ids.advTitle;
        TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = Ids.linearContainer;
            LinearLayout containerLayout = ViewBindings.findChildViewById(view, id);
            if (containerLayout != null) {
                id = Ids.advImage;
                ImageView iconView = ViewBindings.findChildViewById(view, id);
                if (iconView != null) {
                    id = Ids.secondaryImage;
                    com.allenex.syrefen.ui.common.widget.ImageView photoView = ViewBindings.findChildViewById(view, id);
                    if (photoView != null) {
                        id = Ids.advIcon;
                        ImageView badgeView = ViewBindings.findChildViewById(view, id);
                        if (badgeView != null) {
                            return new RegularScheduleAdvTextBinding((RegularScheduleAdvTextView) view, titleText, containerLayout, iconView, photoView, badgeView);
                        }
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
