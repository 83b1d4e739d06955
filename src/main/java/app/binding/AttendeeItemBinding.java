/*
 * Binds a single attendee row whose root is a LinearLayout holding an icon and a name. Unlike the
 * screen bindings, inflate here creates a standalone root, binds that root, and exposes it through
 * getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syrefen.meetings.ResourceIds;
import com.syrefen.meetings.MeetingsLayoutIds;

public final class AttendeeItemBinding {
    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView nameText;

    @NonNull
    private final LinearLayout rootView;

    private AttendeeItemBinding(@NonNull final LinearLayout view,
                                @NonNull final ImageView viewIconImage,
                                @NonNull final TextView viewNameText) {
        rootView = view;
        iconImage = viewIconImage;
        nameText = viewNameText;
    }

    /**
     * The view is cast to LinearLayout only after both children are found, so a missing child
     * reports its id first and a wrong root type then fails with a cast error.
     */
    @NonNull
    public static AttendeeItemBinding bind(@NonNull final View view) {
        var id = ResourceIds.attendeeIcon;
        final ImageView iconImage = ViewBindings.findChildViewById(view, id);
        if (iconImage != null) {
            id = ResourceIds.attendeeName;
            final TextView nameText = ViewBindings.findChildViewById(view, id);
            if (nameText != null) {
                return new AttendeeItemBinding((LinearLayout) view, iconImage, nameText);
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                                               .concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates with attachToRoot false so the parent only supplies layout parameters; when
     * attachToParent is true the row is added afterwards, which needs a non-null parent. Either
     * way bind runs on the new row, not on the parent.
     */
    @NonNull
    public static AttendeeItemBinding inflate(@NonNull final LayoutInflater inflater,
                                              @NonNull final ViewGroup parent,
                                              final boolean attachToParent) {
        final View root = inflater.inflate(MeetingsLayoutIds.attendeeItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
