package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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
 * A view binding class for the {@link LayoutIds#chatAttachment} layout.
 */
public final class ChatAttachmentBinding {
    /**
     * Stored but not returned by any accessor in this class.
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
     * A generated binding's property that references the contentLayout view.
     */
    public final @NonNull ConstraintLayout contentLayout;

    /**
     * A generated binding's property that references the nameText view.
     */
    public final @NonNull TextView nameText;

    /**
     * A generated binding's property that references the badgeImage view.
     */
    public final @NonNull ImageView badgeImage;

    /**
     * A generated binding's property that references the thumbImage view.
     */
    public final @NonNull ImageView thumbImage;

    /**
     * A generated binding's property that references the captionText view.
     */
    public final @NonNull TextView captionText;

    /**
     * A generated binding's property that references the labelText view.
     */
    public final @NonNull TextView labelText;

    /**
     * A generated binding's property that references the secondaryProgressIndicator view.
     */
    public final @NonNull CircularProgressIndicator secondaryProgressIndicator;

    /**
     * A generated binding's property that references the tagText view.
     */
    public final @NonNull TextView tagText;

    /**
     * A generated binding's property that references the firstIconImage view.
     */
    public final @NonNull ImageView firstIconImage;

    /**
     * A generated binding's property that references the secondIconImage view.
     */
    public final @NonNull ImageView secondIconImage;

    /**
     * A generated binding's property that references the dividerView view.
     */
    public final @NonNull View dividerView;

    /**
     * A generated binding's property that references the firstTextView view.
     */
    public final @NonNull TextView firstTextView;

    /**
     * A generated binding's property that references the secondTextView view.
     */
    public final @NonNull TextView secondTextView;

    /**
     * A generated binding's property that references the thirdTextView view.
     */
    public final @NonNull TextView thirdTextView;

    /**
     * A generated binding's property that references the separatorView view.
     */
    public final @NonNull View separatorView;

    /**
     * A generated binding's property that references the endImage view.
     */
    public final @NonNull ImageView endImage;

    /**
     * A generated binding's property that references the detailText view.
     */
    public final @NonNull TextView detailText;

    /**
     * A generated binding's property that references the arrowImage view.
     */
    public final @NonNull ImageView arrowImage;

    /**
     * A generated binding's property that references the hintText view.
     */
    public final @NonNull TextView hintText;

    /**
     * A generated binding's property that references the contentBarrier view.
     */
    public final @NonNull Barrier contentBarrier;

    /**
     * Several parameters share a type, so swapping two arguments of the same type would still
     * compile; the order must match the call in bind.
     */
    private ChatAttachmentBinding(@NonNull View rootView, @NonNull ImageButton actionButton,
            @NonNull TextView titleText, @NonNull CircularProgressIndicator progressIndicator,
            @NonNull TextView subtitleText, @NonNull ImageView avatarImage,
            @NonNull ConstraintLayout contentLayout, @NonNull TextView nameText,
            @NonNull ImageView badgeImage, @NonNull ImageView thumbImage,
            @NonNull TextView captionText, @NonNull TextView labelText,
            @NonNull CircularProgressIndicator secondaryProgressIndicator,
            @NonNull TextView tagText, @NonNull ImageView firstIconImage,
            @NonNull ImageView secondIconImage, @NonNull View dividerView,
            @NonNull TextView firstTextView, @NonNull TextView secondTextView,
            @NonNull TextView thirdTextView, @NonNull View separatorView,
            @NonNull ImageView endImage, @NonNull TextView detailText,
            @NonNull ImageView arrowImage, @NonNull TextView hintText,
            @NonNull Barrier contentBarrier) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.progressIndicator = progressIndicator;
        this.subtitleText = subtitleText;
        this.avatarImage = avatarImage;
        this.contentLayout = contentLayout;
        this.nameText = nameText;
        this.badgeImage = badgeImage;
        this.thumbImage = thumbImage;
        this.captionText = captionText;
        this.labelText = labelText;
        this.secondaryProgressIndicator = secondaryProgressIndicator;
        this.tagText = tagText;
        this.firstIconImage = firstIconImage;
        this.secondIconImage = secondIconImage;
        this.dividerView = dividerView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
        this.separatorView = separatorView;
        this.endImage = endImage;
        this.detailText = detailText;
        this.arrowImage = arrowImage;
        this.hintText = hintText;
        this.contentBarrier = contentBarrier;
    }

    /**
     * Inflates a new view hierarchy from the specified parent and returns
     * the {@link ChatAttachmentBinding} instance for this new view hierarchy.
     *
     * <p>This method adds the new view hierarchy as a child of the specified parent.
     *
     * @param inflater The inflater to inflate the view hierarchy with.
     * @param parent the ViewGroup from where to inflate, and to which the new hierarchy should be added.
     * @return the {@link ChatAttachmentBinding} instance for this new view hierarchy
     */
    public static @NonNull ChatAttachmentBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        // The inflated layout is attached to parent, and the bind call below searches parent.
        inflater.inflate(LayoutIds.chatAttachment, parent);
        return bind(parent);
    }

    /**
     * Binds the specified {@code view} to a new instance of the {@link ChatAttachmentBinding}.
     *
     * @param view The view to bind.
     * @return A new instance of {@link ChatAttachmentBinding}.
     */
    public static @NonNull ChatAttachmentBinding bind(@NonNull View view) {
        // After a break, this holds the ID of the first view that could not be found.
        int id;
        missingId: {
            id = ChatIds.actionButton;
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

            id = ChatIds.contentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, id);
            if (contentLayout == null) {
                break missingId;
            }

            // Many fields here are looked up with an ID whose name differs from the field name;
            // for example, nameText is found by the timeText ID. Check the ID rather than the
            // field name.
            id = ChatIds.timeText;
            TextView nameText = ViewBindings.findChildViewById(view, id);
            if (nameText == null) {
                break missingId;
            }

            id = ChatIds.statusImage;
            ImageView badgeImage = ViewBindings.findChildViewById(view, id);
            if (badgeImage == null) {
                break missingId;
            }

            // The view with the spacer ID is cast to ImageView here, so the layout must give that
            // ID an ImageView.
            id = ChatIds.spacer;
            ImageView thumbImage = ViewBindings.findChildViewById(view, id);
            if (thumbImage == null) {
                break missingId;
            }

            id = ChatIds.dateText;
            TextView captionText = ViewBindings.findChildViewById(view, id);
            if (captionText == null) {
                break missingId;
            }

            id = ChatIds.countText;
            TextView labelText = ViewBindings.findChildViewById(view, id);
            if (labelText == null) {
                break missingId;
            }

            // The view with the bottomSpacer ID is cast to CircularProgressIndicator here.
            id = ChatIds.bottomSpacer;
            CircularProgressIndicator secondaryProgressIndicator = ViewBindings.findChildViewById(view,
                    id);
            if (secondaryProgressIndicator == null) {
                break missingId;
            }

            id = ChatIds.detailText;
            TextView tagText = ViewBindings.findChildViewById(view, id);
            if (tagText == null) {
                break missingId;
            }

            id = ChatIds.iconImage;
            ImageView firstIconImage = ViewBindings.findChildViewById(view, id);
            if (firstIconImage == null) {
                break missingId;
            }

            id = ChatIds.thumbImage;
            ImageView secondIconImage = ViewBindings.findChildViewById(view, id);
            if (secondIconImage == null) {
                break missingId;
            }

            id = ChatIds.dividerView;
            View dividerView = ViewBindings.findChildViewById(view, id);
            if (dividerView == null) {
                break missingId;
            }

            id = ChatIds.captionText;
            TextView firstTextView = ViewBindings.findChildViewById(view, id);
            if (firstTextView == null) {
                break missingId;
            }

            // secondaryText is looked up only by this binding and not by the chat message binding.
            id = ChatIds.secondaryText;
            TextView secondTextView = ViewBindings.findChildViewById(view, id);
            if (secondTextView == null) {
                break missingId;
            }

            id = ChatIds.labelText;
            TextView thirdTextView = ViewBindings.findChildViewById(view, id);
            if (thirdTextView == null) {
                break missingId;
            }

            id = ChatIds.separatorView;
            View separatorView = ViewBindings.findChildViewById(view, id);
            if (separatorView == null) {
                break missingId;
            }

            id = ChatIds.arrowImage;
            ImageView endImage = ViewBindings.findChildViewById(view, id);
            if (endImage == null) {
                break missingId;
            }

            id = ChatIds.hintText;
            TextView detailText = ViewBindings.findChildViewById(view, id);
            if (detailText == null) {
                break missingId;
            }

            id = ChatIds.endImage;
            ImageView arrowImage = ViewBindings.findChildViewById(view, id);
            if (arrowImage == null) {
                break missingId;
            }

            id = ChatIds.extraText;
            TextView hintText = ViewBindings.findChildViewById(view, id);
            if (hintText == null) {
                break missingId;
            }

            // The last lookup; reaching the return means every view was present with the expected
            // type.
            id = ChatIds.contentBarrier;
            Barrier contentBarrier = ViewBindings.findChildViewById(view, id);
            if (contentBarrier == null) {
                break missingId;
            }

            // The argument order follows the constructor's parameter order, not the order of the
            // lookups.
            return new ChatAttachmentBinding(view, actionButton, titleText, progressIndicator,
                    subtitleText, avatarImage, contentLayout, nameText, badgeImage, thumbImage,
                    captionText, labelText, secondaryProgressIndicator, tagText, firstIconImage,
                    secondIconImage, dividerView, firstTextView, secondTextView, thirdTextView,
                    separatorView, endImage, detailText, arrowImage, hintText, contentBarrier);
        }
        // This is the shared miss path, reached only through a break.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
