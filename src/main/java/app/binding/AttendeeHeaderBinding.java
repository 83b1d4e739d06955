/*
 * Binds the attendee header layout. bind looks up a header, avatar image, attendee info view,
 * status icon and footer by id, in that order, and fails fast with the id of the first one absent.
 * inflate attaches the layout to a caller-given parent and binds against that parent, which
 * becomes the stored root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syrefen.meetings.ResourceIds;
import com.syrefen.meetings.MeetingsLayoutIds;
import com.syrefen.meetings.ui.list.MeetingAttendeeInfoView;

import java.util.Objects;

public final class AttendeeHeaderBinding {
    @NonNull
    public final View header;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final MeetingAttendeeInfoView attendeeInfo;

    @NonNull
    public final ImageView statusIcon;

    @NonNull
    public final View footer;

    /**
     * Holds whichever view bind received; through inflate that is the parent group.
     */
    @NonNull
    private final View rootView;

    private AttendeeHeaderBinding(@NonNull final View view,
                                  @NonNull final View viewHeader,
                                  @NonNull final ImageView viewAvatarImage,
                                  @NonNull final MeetingAttendeeInfoView viewAttendeeInfo,
                                  @NonNull final ImageView viewStatusIcon,
                                  @NonNull final View viewFooter) {
        rootView = view;
        header = viewHeader;
        avatarImage = viewAvatarImage;
        attendeeInfo = viewAttendeeInfo;
        statusIcon = viewStatusIcon;
        footer = viewFooter;
    }

    /**
     * Lookup order matters for the error: the nested checks stop at the first null, and id still
     * holds that view's id. With a header but no avatar image, the message names avatarImage and
     * the remaining three lookups never run.
     */
    @NonNull
    public static AttendeeHeaderBinding bind(@NonNull final View view) {
        var id = ResourceIds.header;
        final View header = ViewBindings.findChildViewById(view, id);
        if (header != null) {
            id = ResourceIds.avatarImage;
            final ImageView avatarImage = ViewBindings.findChildViewById(view, id);
            if (avatarImage != null) {
                id = ResourceIds.attendeeInfo;
                final MeetingAttendeeInfoView attendeeInfo = ViewBindings.findChildViewById(view, id);
                if (attendeeInfo != null) {
                    id = ResourceIds.statusIcon;
                    final ImageView statusIcon = ViewBindings.findChildViewById(view, id);
                    if (statusIcon != null) {
                        id = ResourceIds.footer;
                        final View footer = ViewBindings.findChildViewById(view, id);
                        if (footer != null) {
                            return new AttendeeHeaderBinding(view, header, avatarImage, attendeeInfo,
                                                             statusIcon, footer);
                        }
                    }
                }
            }
        }
        // The message carries the resource name of id, looked up through the view's resources.
        throw new NullPointerException("Missing required view with ID: "
                                               .concat(view.getResources().getResourceName(id)));
    }

    /**
     * Parent must not be null: the two-argument inflate attaches the inflated views to it, and
     * bind then searches beneath it for the five children.
     */
    @NonNull
    public static AttendeeHeaderBinding inflate(@NonNull final LayoutInflater inflater,
                                                @NonNull final ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(MeetingsLayoutIds.attendeeHeader, parent);
        return bind(parent);
    }
}
