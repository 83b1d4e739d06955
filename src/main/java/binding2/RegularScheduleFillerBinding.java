/*
 * Binds an icon and a title onto a RegularScheduleFillerView, using the same two ids as the modal
 * filler binding. Only bind is offered, so the caller provides a view that is already inflated.
 */
package binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrefen.ui.schedule.common.view.regular.RegularScheduleFillerView;

import res.Ids;
import androidx.viewbinding.ViewBindings;

public final class RegularScheduleFillerBinding {
    private final RegularScheduleFillerView root;
    public final ImageView iconView;

    public final TextView titleView;

    private RegularScheduleFillerBinding(RegularScheduleFillerView root, ImageView iconView, TextView titleView) {
        this.root = root;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    /**
     * The icon is checked before the title, so if both are absent only Ids.icon is reported. The
     * root cast runs only after both children are found.
     */
    public static RegularScheduleFillerBinding bind(View view) {
        int id = Ids.icon;
        ImageView iconView = ViewBindings.findChildViewById(view, id);
        if (iconView != null) {
            id = Ids.title;
            TextView titleView = ViewBindings.findChildViewById(view, id);
            if (titleView != null) {
                return new RegularScheduleFillerBinding((RegularScheduleFillerView) view, iconView, titleView);
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
