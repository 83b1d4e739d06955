/*
 * Binds two image views, read from Ids.advImage and Ids.secondaryImage, onto a
 * RegularScheduleAdvImageView root. Only bind is present, so the caller passes a view that is
 * already inflated and of that root type.
 */
package binding2;

import android.view.View;
import android.widget.ImageView;

import com.syrefen.ui.schedule.common.view.regular.RegularScheduleAdvImageView;

import res.Ids;
import androidx.viewbinding.ViewBindings;

public final class RegularScheduleAdvImageBinding {
    private final RegularScheduleAdvImageView root;
    public final ImageView photoView;
    public final ImageView badgeView;

    private RegularScheduleAdvImageBinding(RegularScheduleAdvImageView root, ImageView photoView, ImageView badgeView) {
        this.root = root;
        this.photoView = photoView;
        this.badgeView = badgeView;
    }

    /**
     * The cast of view comes after both lookups, so missing children are reported before a wrong
     * root type is detected.
     */
    public static RegularScheduleAdvImageBinding bind(View view) {
        int id = Ids.advImage;
        ImageView photoView = ViewBindings.findChildViewById(view, id);
        if (photoView != null) {
            id = Ids.secondaryImage;
            ImageView badgeView = ViewBindings.findChildViewById(view, id);
            if (badgeView != null) {
                return new RegularScheduleAdvImageBinding((RegularScheduleAdvImageView) view, photoView, badgeView);
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
