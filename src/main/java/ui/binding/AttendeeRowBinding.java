/*
 * Binds five image views and four text views from the LayoutIds.attendeeRow layout into public
 * final fields. bind resolves them through a nested chain of id lookups under the root and throws
 * a NullPointerException naming the first id that returns null. inflate attaches the layout into a
 * required parent and binds against it. The ids used do not line up with the field names: each
 * field takes the id named one step earlier in the sequence.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrefen.attendees.LayoutIds;
import com.syrefen.attendees.ViewIds;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the {@code attendeeRow} layout.
 */
public final class AttendeeRowBinding {
    /**
     * The view bind searched under; for inflate this is the parent group.
     */
    private final View rootView;
    /**
     * Resolved from ViewIds.menu. secondIcon comes from ViewIds.firstIcon, thirdIcon from
     * ViewIds.secondIcon, fourthIcon from ViewIds.thirdIcon and fifthIcon from ViewIds.fourthIcon.
     * Each label keeps the id of its own name.
     */
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final TextView firstLabel;
    public final ImageView thirdIcon;
    public final TextView secondLabel;
    public final ImageView fourthIcon;
    public final TextView thirdLabel;
    public final ImageView fifthIcon;
    public final TextView fourthLabel;

    private AttendeeRowBinding(
            View rootView, ImageView firstIcon, ImageView secondIcon,
            TextView firstLabel, ImageView thirdIcon, TextView secondLabel,
            ImageView fourthIcon, TextView thirdLabel, ImageView fifthIcon,
            TextView fourthLabel) {
        this.rootView = rootView;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.firstLabel = firstLabel;
        this.thirdIcon = thirdIcon;
        this.secondLabel = secondLabel;
        this.fourthIcon = fourthIcon;
        this.thirdLabel = thirdLabel;
        this.fifthIcon = fifthIcon;
        this.fourthLabel = fourthLabel;
    }

    /**
     * Lookup order is menu, firstIcon, firstLabel, secondIcon, secondLabel, thirdIcon, thirdLabel,
     * fourthIcon, fourthLabel. If the view with ViewIds.firstIcon is missing, the error names
     * firstIcon even though the field it would fill is secondIcon. Keep this mapping in mind when
     * tracing an error back to a field.
     */
    public static AttendeeRowBinding bind(View rootView) {
        int id = ViewIds.menu;
        ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
        if (firstIcon != null) {
            id = ViewIds.firstIcon;
            ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
            if (secondIcon != null) {
                id = ViewIds.firstLabel;
                TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
                if (firstLabel != null) {
                    id = ViewIds.secondIcon;
                    ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
                    if (thirdIcon != null) {
                        id = ViewIds.secondLabel;
                        TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
                        if (secondLabel != null) {
                            id = ViewIds.thirdIcon;
                            ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id);
                            if (fourthIcon != null) {
                                id = ViewIds.thirdLabel;
                                TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
                                if (thirdLabel != null) {
                                    id = ViewIds.fourthIcon;
                                    ImageView fifthIcon = ViewBindings.findChildViewById(rootView, id);
                                    if (fifthIcon != null) {
                                        id = ViewIds.fourthLabel;
                                        TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
                                        if (fourthLabel != null) {
                                            // Argument order must match the constructor, which
                                            // interleaves icons and labels after the first two
                                            // icons. Swapping two same-typed arguments would
                                            // compile but put views in the wrong fields.
                                            return new AttendeeRowBinding(rootView, firstIcon, secondIcon, firstLabel, thirdIcon, secondLabel, fourthIcon, thirdLabel, fifthIcon, fourthLabel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the id whose lookup returned null; its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent receives the inflated views and is then the root bind searches, so it may not be
     * null.
     */
    public static AttendeeRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");

        inflater.inflate(LayoutIds.attendeeRow, parent);
        return bind(parent);
    }
}
