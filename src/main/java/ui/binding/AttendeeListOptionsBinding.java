/*
 * Binds a menu view plus four icon and label pairs from the LayoutIds.attendeeListOptions layout.
 * bind looks them up one at a time and alternates icon and label within each pair. It builds the
 * binding only when all nine lookups return a view, and otherwise throws a NullPointerException
 * naming the first id it failed on. inflate attaches the layout into a non-null parent, then runs
 * bind on that parent, so both entry points end in the same lookup chain.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrefen.attendees.LayoutIds;
import com.syrefen.attendees.ViewIds;
import com.allenex.syrefen.ui.common.options.OptionsMenuView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for the {@code attendeeListOptions} layout.
 */
public final class AttendeeListOptionsBinding {
    /**
     * The view bind searched under; for inflate this is the parent group.
     */
    private final View rootView;
    /**
     * Resolved from ViewIds.menu.
     */
    public final OptionsMenuView optionsMenu;
    public final ImageView firstIcon;
    public final TextView firstLabel;
    public final ImageView secondIcon;
    public final TextView secondLabel;
    public final ImageView thirdIcon;
    public final TextView thirdLabel;
    public final ImageView fourthIcon;
    public final TextView fourthLabel;

    private AttendeeListOptionsBinding(
            View rootView, OptionsMenuView optionsMenu, ImageView firstIcon,
            TextView firstLabel, ImageView secondIcon, TextView secondLabel,
            ImageView thirdIcon, TextView thirdLabel, ImageView fourthIcon,
            TextView fourthLabel) {
        this.rootView = rootView;
        this.optionsMenu = optionsMenu;
        this.firstIcon = firstIcon;
        this.firstLabel = firstLabel;
        this.secondIcon = secondIcon;
        this.secondLabel = secondLabel;
        this.thirdIcon = thirdIcon;
        this.thirdLabel = thirdLabel;
        this.fourthIcon = fourthIcon;
        this.fourthLabel = fourthLabel;
    }

    /**
     * The lookups go menu, firstIcon, firstLabel, secondIcon, secondLabel, and so on up to
     * fourthLabel. Each runs only if the one before it returned a view. For example, if
     * secondLabel and thirdIcon are both missing, the chain stops at ViewIds.secondLabel, and only
     * that id reaches the error message.
     */
    public static AttendeeListOptionsBinding bind(View rootView) {
        int id = ViewIds.menu;
        OptionsMenuView optionsMenu = ViewBindings.findChildViewById(rootView, id);
        if (optionsMenu != null) {
            id = ViewIds.firstIcon;
            ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
            if (firstIcon != null) {
                id = ViewIds.firstLabel;
                TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
                if (firstLabel != null) {
                    id = ViewIds.secondIcon;
                    ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
                    if (secondIcon != null) {
                        id = ViewIds.secondLabel;
                        TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
                        if (secondLabel != null) {
                            id = ViewIds.thirdIcon;
                            ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
                            if (thirdIcon != null) {
                                id = ViewIds.thirdLabel;
                                TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
                                if (thirdLabel != null) {
                                    id = ViewIds.fourthIcon;
                                    ImageView fourthIcon = ViewBindings.findChildViewById(rootView, id);
                                    if (fourthIcon != null) {
                                        id = ViewIds.fourthLabel;
                                        TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
                                        if (fourthLabel != null) {
                                            // Reached only when all nine views were found, so
                                            // every public field of the result is non-null.
                                            return new AttendeeListOptionsBinding(rootView, optionsMenu, firstIcon, firstLabel, secondIcon, secondLabel, thirdIcon, thirdLabel, fourthIcon, fourthLabel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id is the last id tried, which is the first one that was not found; getResourceName
        // gives its name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The layout is inflated into parent and attached to it, then bind searches parent. parent
     * must be non-null; otherwise requireNonNull throws with the message "parent" before anything
     * is inflated.
     */
    public static AttendeeListOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");

        inflater.inflate(LayoutIds.attendeeListOptions, parent);
        return bind(parent);
    }
}
