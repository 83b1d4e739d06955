package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.syrefen.chats.ChatIds;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for an item footer.
 */
public final class ItemFooterBinding {
    /**
     * Stored but not returned by any accessor in this class.
     */
    private final View rootView;

    /**
     * A generated binding's property that references the group view.
     */
    public final @NonNull Group group;

    /**
     * A generated binding's property that references the titleText view.
     */
    public final @NonNull TextView titleText;

    /**
     * A generated binding's property that references the firstImage view.
     */
    public final @NonNull ImageView firstImage;

    /**
     * A generated binding's property that references the secondImage view.
     */
    public final @NonNull ImageView secondImage;

    /**
     * A generated binding's property that references the dividerView view.
     */
    public final @NonNull View dividerView;

    /**
     * A generated binding's property that references the footerText view.
     */
    public final @NonNull TextView footerText;

    /**
     * The arguments are matched by position, so callers must keep the order used in bind.
     */
    private ItemFooterBinding(@NonNull View rootView, @NonNull Group group,
            @NonNull TextView titleText, @NonNull ImageView firstImage,
            @NonNull ImageView secondImage, @NonNull View dividerView,
            @NonNull TextView footerText) {
        this.rootView = rootView;
        this.group = group;
        this.titleText = titleText;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.dividerView = dividerView;
        this.footerText = footerText;
    }

    /**
     * Binds the specified {@code view} to a new instance of the {@link ItemFooterBinding}.
     *
     * @param view The view to bind.
     * @return A new instance of {@link ItemFooterBinding}.
     */
    public static @NonNull ItemFooterBinding bind(@NonNull View view) {
        int id;
        // Each failed lookup breaks out of this block, leaving id set to the view that was not
        // found.
        missingId: {
            // The footer uses its own IDs, so this binding does not match the chat message IDs in
            // the same parent.
            id = ChatIds.footerGroup;
            Group group = ViewBindings.findChildViewById(view, id);
            if (group == null) {
                break missingId;
            }

            id = ChatIds.footerTitleText;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = ChatIds.footerFirstImage;
            ImageView firstImage = ViewBindings.findChildViewById(view, id);
            if (firstImage == null) {
                break missingId;
            }

            id = ChatIds.footerSecondImage;
            ImageView secondImage = ViewBindings.findChildViewById(view, id);
            if (secondImage == null) {
                break missingId;
            }

            id = ChatIds.footerDivider;
            View dividerView = ViewBindings.findChildViewById(view, id);
            if (dividerView == null) {
                break missingId;
            }

            id = ChatIds.footerLabelText;
            // The field is named footerText but is looked up with the footerLabelText ID.
            TextView footerText = ViewBindings.findChildViewById(view, id);
            if (footerText == null) {
                break missingId;
            }

            // Reached only when all six views were found.
            return new ItemFooterBinding(view, group, titleText, firstImage, secondImage, dividerView, footerText);
        }
        // Turns the numeric ID into a resource name so the exception message is readable.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
