/*
 * Binds two image views and a label found by id under a root that must be a ConstraintLayout.
 * There is no inflate here, so bind is the only way to build one; it checks left_icon, right_icon
 * and then text, and throws naming the first id not found.
 */
package binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import resources.Ids;
import androidx.viewbinding.ViewBindings;

public final class IconLabelBinding {
    /**
     * bind casts its argument to this type only after all three lookups succeed, so a root of
     * another type that holds every view fails with ClassCastException instead of the missing-view
     * error.
     */
    private final ConstraintLayout rootView;

    public final ImageView leftIcon;

    public final ImageView rightIcon;

    public final TextView label;

    private IconLabelBinding(
            ConstraintLayout rootView,
            ImageView leftIcon,
            ImageView rightIcon,
            TextView label) {
        this.rootView = rootView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.label = label;
    }

    public static IconLabelBinding bind(View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            id = Ids.left_icon;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = Ids.right_icon;
            ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = Ids.text;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            return new IconLabelBinding((ConstraintLayout) rootView, leftIcon, rightIcon, label);
        }
        // For example, a root holding left_icon but not right_icon leaves id at Ids.right_icon,
        // which is named in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
