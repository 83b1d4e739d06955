package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.syrefen.chats.ChatIds;
import com.syrefen.chats.LayoutIds;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the {@link LayoutIds#chatMessage} layout.
 */
public final class ChatMessageBinding {
    /**
     * Kept for the binding's lifetime but not exposed through a getter in this class.
     */
    private final View rootView;

    /**
     * A generated binding's property that references the actionButton view.
     */
    public final @NonNull ImageButton actionButton;

    /**
     * A generated binding's property that references the titleText view.
     */
    public final @NonNull TextView titleText;

    /**
     * A generated binding's property that references the progressIndicator view.
     */
    public final @NonNull CircularProgressIndicator progressIndicator;

    /**
     * A generated binding's property that references the subtitleText view.
     */
    public final @NonNull TextView subtitleText;

    /**
     * A generated binding's property that references the avatarImage view.
     */
    public final @NonNull ImageView avatarImage;

    /**
     * A generated binding's property that references the nameText view.
     */
    public final @NonNull TextView nameText;

    /**
     * A generated binding's property that references the badgeImage view.
     */
    public final @NonNull com.allenex.syrefen.ui.common.widget.ImageView badgeImage;

    /**
     * A generated binding's property that references the contentLayout view.
     */
    public final @NonNull ConstraintLayout contentLayout;

    /**
     * A generated binding's property that references the timeText view.
     */
    public final @NonNull TextView timeText;

    /**
     * A generated binding's property that references the statusImage view.
     */
    public final @NonNull ImageView statusImage;

    /**
     * A generated binding's property that references the spacer view.
     */
    public final @NonNull Space spacer;

    /**
     * A generated binding's property that references the dateText view.
     */
    public final @NonNull TextView dateText;

    /**
     * A generated binding's property that references the countText view.
     */
    public final @NonNull TextView countText;

    /**
     * A generated binding's property that references the footerText view.
     */
    public final @NonNull TextView footerText;

    /**
     * A generated binding's property that references the bottomSpacer view.
     */
    public final @NonNull Space bottomSpacer;

    /**
     * A generated binding's property that references the detailText view.
     */
    public final @NonNull TextView detailText;

    /**
     * A generated binding's property that references the iconImage view.
     */
    public final @NonNull ImageView iconImage;

    /**
     * A generated binding's property that references the thumbImage view.
     */
    public final @NonNull ImageView thumbImage;

    /**
     * A generated binding's property that references the dividerView view.
     */
    public final @NonNull View dividerView;

    /**
     * A generated binding's property that references the captionText view.
     */
    public final @NonNull TextView captionText;

    /**
     * A generated binding's property that references the labelText view.
     */
    public final @NonNull TextView labelText;

    /**
     * A generated binding's property that references the separatorView view.
     */
    public final @NonNull View separatorView;

    /**
     * A generated binding's property that references the arrowImage view.
     */
    public final @NonNull ImageView arrowImage;

    /**
     * A generated binding's property that references the hintText view.
     */
    public final @NonNull TextView hintText;

    /**
     * A generated binding's property that references the endImage view.
     */
    public final @NonNull ImageView endImage;

    /**
     * A generated binding's property that references the extraText view.
     */
    public final @NonNull TextView extraText;

    /**
     * A generated binding's property that references the contentBarrier view.
     */
    public final @NonNull Barrier contentBarrier;

    /**
     * Parameter order must match the argument order in bind, since many parameters share a type
     * and a swap would still compile.
     */
    private ChatMessageBinding(@NonNull View rootView, @NonNull ImageButton actionButton,
            @NonNull TextView titleText, @NonNull CircularProgressIndicator progressIndicator,
            @NonNull TextView subtitleText, @NonNull ImageView avatarImage,
            @NonNull TextView nameText, @NonNull com.allenex.syrefen.ui.common.widget.ImageView badgeImage,
            @NonNull ConstraintLayout contentLayout, @NonNull TextView timeText,
            @NonNull ImageView statusImage, @NonNull Space spacer, @NonNull TextView dateText,
            @NonNull TextView countText, @NonNull TextView footerText, @NonNull Space bottomSpacer,
            @NonNull TextView detailText, @NonNull ImageView iconImage,
            @NonNull ImageView thumbImage, @NonNull View dividerView, @NonNull TextView captionText,
            @NonNull TextView labelText, @NonNull View separatorView, @NonNull ImageView arrowImage,
            @NonNull TextView hintText, @NonNull ImageView endImage, @NonNull TextView extraText,
            @NonNull Barrier contentBarrier) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.progressIndicator = progressIndicator;
        this.subtitleText = subtitleText;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.badgeImage = badgeImage;
        this.contentLayout = contentLayout;
        this.timeText = timeText;
        this.statusImage = statusImage;
        this.spacer = spacer;
        this.dateText = dateText;
        this.countText = countText;
        this.footerText = footerText;
        this.bottomSpacer = bottomSpacer;
        this.detailText = detailText;
        this.iconImage = iconImage;
        this.thumbImage = thumbImage;
        this.dividerView = dividerView;
        this.captionText = captionText;
        this.labelText = labelText;
        this.separatorView = separatorView;
        this.arrowImage = arrowImage;
        this.hintText = hintText;
        this.endImage = endImage;
        this.extraText = extraText;
        this.contentBarrier = contentBarrier;
    }

    /**
     * Inflates a new view hierarchy from the specified parent and returns
     * the {@link ChatMessageBinding} instance for this new view hierarchy.
     *
     * <p>This method adds the new view hierarchy as a child of the specified parent.
     *
     * @param inflater The inflater to inflate the view hierarchy with.
     * @param parent the ViewGroup from where to inflate, and to which the new hierarchy should be added.
     * @return the {@link ChatMessageBinding} instance for this new view hierarchy
     */
    public static @NonNull ChatMessageBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        // Inflating with a parent and no attach flag adds the new hierarchy to parent, which is
        // why bind searches parent rather than the inflated root.
        inflater.inflate(LayoutIds.chatMessage, parent);
        // Binding parent means its existing children are searched too, so a matching ID elsewhere
        // in parent could be found first.
        return bind(parent);
    }

    /**
     * Binds the specified {@code view} to a new instance of the {@link ChatMessageBinding}.
     *
     * @param view The view to bind.
     * @return A new instance of {@link ChatMessageBinding}.
     */
    public static @NonNull ChatMessageBinding bind(@NonNull View view) {
        // Holds the ID of the lookup in progress, so after a break it names the first view that
        // was not found.
        int id;
        // The labeled block lets every failed lookup jump straight to the shared error path below;
        // falling off the end of the block only happens on a miss.
        missingId: {
            id = ChatIds.actionButton;
            // The cast throws ClassCastException if a view with this ID exists but has another
            // type, which is a different failure from a missing view.
            ImageButton actionButton = ViewBindings.findChildViewById(view, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ChatIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = ChatIds.progressIndicator;
            CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(view, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = ChatIds.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(view, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ChatIds.avatarImage;
            ImageView avatarImage = ViewBindings.findChildViewById(view, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = ChatIds.nameText;
            TextView nameText = ViewBindings.findChildViewById(view, id);
            if (nameText == null) {
                break missingId;
            }

            id = ChatIds.badgeImage;
            // This field uses the app's own ImageView widget, not the platform one, so the layout
            // must declare that class for the cast to succeed.
            com.allenex.syrefen.ui.common.widget.ImageView badgeImage =
                    (com.allenex.syrefen.ui.common.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = ChatIds.contentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ChatIds.timeText;
            TextView timeText = ViewBindings.findChildViewById(view, id);
            if (timeText == null) {
                break missingId;
            }

            id = ChatIds.statusImage;
            ImageView statusImage = ViewBindings.findChildViewById(view, id);
            if (statusImage == null) {
                break missingId;
            }

            id = ChatIds.spacer;
            Space spacer = ViewBindings.findChildViewById(view, id);
            if (spacer == null) {
                break missingId;
            }

            id = ChatIds.dateText;
            TextView dateText = ViewBindings.findChildViewById(view, id);
            if (dateText == null) {
                break missingId;
            }

            id = ChatIds.countText;
            TextView countText = ViewBindings.findChildViewById(view, id);
            if (countText == null) {
                break missingId;
            }

            id = ChatIds.footerText;
            TextView footerText = ViewBindings.findChildViewById(view, id);
            if (footerText == null) {
                break missingId;
            }

            id = ChatIds.bottomSpacer;
            Space bottomSpacer = ViewBindings.findChildViewById(view, id);
            if (bottomSpacer == null) {
                break missingId;
            }

            id = ChatIds.detailText;
            TextView detailText = ViewBindings.findChildViewById(view, id);
            if (detailText == null) {
                break missingId;
            }

            id = ChatIds.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(view, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ChatIds.thumbImage;
            ImageView thumbImage = ViewBindings.findChildViewById(view, id);
            if (thumbImage == null) {
                break missingId;
            }

            id = ChatIds.dividerView;
            // No cast is needed because the field is declared as a plain View.
            View dividerView = ViewBindings.findChildViewById(view, id);
            if (dividerView == null) {
                break missingId;
            }

            id = ChatIds.captionText;
            TextView captionText = ViewBindings.findChildViewById(view, id);
            if (captionText == null) {
                break missingId;
            }

            id = ChatIds.labelText;
            TextView labelText = ViewBindings.findChildViewById(view, id);
            if (labelText == null) {
                break missingId;
            }

            id = ChatIds.separatorView;
            View separatorView = ViewBindings.findChildViewById(view, id);
            if (separatorView == null) {
                break missingId;
            }

            id = ChatIds.arrowImage;
            ImageView arrowImage = ViewBindings.findChildViewById(view, id);
            if (arrowImage == null) {
                break missingId;
            }

            id = ChatIds.hintText;
            TextView hintText = ViewBindings.findChildViewById(view, id);
            if (hintText == null) {
                break missingId;
            }

            id = ChatIds.endImage;
            ImageView endImage = ViewBindings.findChildViewById(view, id);
            if (endImage == null) {
                break missingId;
            }

            id = ChatIds.extraText;
            TextView extraText = ViewBindings.findChildViewById(view, id);
            if (extraText == null) {
                break missingId;
            }

            id = ChatIds.contentBarrier;
            // Fetched last, so a missing barrier is only reported when all earlier views were
            // found.
            Barrier contentBarrier = ViewBindings.findChildViewById(view, id);
            if (contentBarrier == null) {
                break missingId;
            }

            // Reached only when all twenty-seven lookups returned non-null, which keeps every
            // NonNull field non-null.
            return new ChatMessageBinding(view, actionButton, titleText, progressIndicator,
                    subtitleText, avatarImage, nameText, badgeImage, contentLayout, timeText,
                    statusImage, spacer, dateText, countText, footerText, bottomSpacer, detailText,
                    iconImage, thumbImage, dividerView, captionText, labelText, separatorView,
                    arrowImage, hintText, endImage, extraText, contentBarrier);
        }
        // getResourceName throws Resources.NotFoundException if the ID has no resource entry, and
        // that exception would then replace the NullPointerException below.
        String missingId = view.getResources().getResourceName(id);
        // A missing view fails fast when binding, so the error does not show up later at first
        // use.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
