package ui.attendee;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.allenex.syrefen.ui.common.widget.AttendeeInfoView;
import com.allenex.syrefen.ui.common.widget.ImageView;

import java.util.Objects;

import res.AttendeeIds;
import res.AttendeeLayouts;
import androidx.viewbinding.ViewBindings;

/**
 * View binding.
 */
public final class AttendeeItemBinding {
    private final View rootView;

    /**
     * Typed as a plain View, so any view class with this id is accepted.
     */
    public final View badgeView;

    /**
     * These are the ImageView from the common widget package, not the Android ImageView.
     */
    public final ImageView photoView;

    public final ImageView logoView;

    /**
     * A check box.
     */
    public final CheckBox selectBox;

    public final AttendeeInfoView infoView;

    /**
     * Private, so only bind, after all its checks, creates instances.
     */
    private AttendeeItemBinding(View rootView, View badgeView, ImageView photoView,
                                ImageView logoView, CheckBox selectBox, AttendeeInfoView infoView) {
        this.rootView = rootView;
        this.badgeView = badgeView;
        this.photoView = photoView;
        this.logoView = logoView;
        this.selectBox = selectBox;
        this.infoView = infoView;
    }

    /**
     * Inflates a AttendeeItemBinding from layout resource.
     *
     * @param layoutInflater The layout inflater.
     * @param parent         The view group.
     * @return A new instance of AttendeeItemBinding.
     */
    public static AttendeeItemBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
        // Must be non-null, because the item layout is attached into parent and bind reads from
        // parent.
        Objects.requireNonNull(parent, "parent");
        // The two-argument overload attaches to parent, so parent is the root passed to bind.
        layoutInflater.inflate(AttendeeLayouts.attendeeItem, parent);
        return bind(parent);
    }

    /**
     * Binds views in an already inflated (from layout resource) view tree to this binding.
     *
     * @param rootView The already inflated view tree.
     * @return A new instance of AttendeeItemBinding.
     */
    public static AttendeeItemBinding bind(View rootView) {

        // Views are looked up badge, photo, logo, box, info, and the first missing one throws. A
        // plain Android ImageView under the photo or logo id fails the cast with
        // ClassCastException.
        int id;
        id = AttendeeIds.badgeId;
        View badgeView = ViewBindings.findChildViewById(rootView, id);
        if (badgeView == null) {
            return AttendeeItemBinding.missingId(rootView, id);
        }

        id = AttendeeIds.photoId;
        ImageView photoView = ViewBindings.findChildViewById(rootView, id);
        if (photoView == null) {
            return AttendeeItemBinding.missingId(rootView, id);
        }

        id = AttendeeIds.logoId;
        ImageView logoView = ViewBindings.findChildViewById(rootView, id);
        if (logoView == null) {
            return AttendeeItemBinding.missingId(rootView, id);
        }

        id = AttendeeIds.selectBoxId;
        CheckBox selectBox = ViewBindings.findChildViewById(rootView, id);
        if (selectBox == null) {
            return AttendeeItemBinding.missingId(rootView, id);
        }

        id = AttendeeIds.infoId;
        AttendeeInfoView infoView = ViewBindings.findChildViewById(rootView, id);
        if (infoView == null) {
            return AttendeeItemBinding.missingId(rootView, id);
        }

        return new AttendeeItemBinding(rootView, badgeView, photoView, logoView, selectBox, infoView);
    }

    // Fails with the resource name of the view that was not found.
    private static <T> T missingId(View rootView, int id) {
        // Throws every time. The generic return only lets bind write return missingId(...).
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
