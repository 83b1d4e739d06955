/*
 * Binds the icon and title inside a ModalScheduleFillerView, using the same Ids.icon and Ids.title
 * pair as the regular filler binding. Only bind is offered, so the caller supplies a view that is
 * already built.
 */
package binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrefen.ui.schedule.common.view.modal.ModalScheduleFillerView;

import res.Ids;
import androidx.viewbinding.ViewBindings;

public final class ModalScheduleFillerBinding {
    private final ModalScheduleFillerView root;
    public final ImageView iconView;
    public final TextView titleView;

    private ModalScheduleFillerBinding(ModalScheduleFillerView root, ImageView iconView, TextView titleView) {
        this.root = root;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    /**
     * The passed view is cast to ModalScheduleFillerView only after both children are found. The
     * root type is therefore checked last, and a mismatch raises ClassCastException.
     */
    public static ModalScheduleFillerBinding bind(View view) {
        int id = Ids.icon;
        ImageView iconView = ViewBindings.findChildViewById(view, id);
        if (iconView != null) {
            id = Ids.title;
            TextView titleView = ViewBindings.findChildViewById(view, id);
            if (titleView != null) {
                return new ModalScheduleFillerBinding((ModalScheduleFillerView) view, iconView, titleView);
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
