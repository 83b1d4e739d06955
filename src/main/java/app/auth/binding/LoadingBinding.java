/*
 * Binds the authentication loading layout, which mixes platform widgets with Material buttons, a
 * circular progress indicator and app-specific toolbar, loading and image views. inflate()
 * inflates the layout into the given parent and binds that parent. bind() resolves fourteen child
 * views by ID in a fixed order and returns an instance only when all of them exist. The first
 * absent view aborts binding with a NullPointerException naming its resource, so a constructed
 * binding never holds null views.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.syrefen.auth.common.AuthToolbarView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.allenex.syrefen.ui.common.view.LoadingView;
import com.allenex.syrefen.ui.common.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import java.util.Objects;

public final class LoadingBinding {
    /**
     * Holds the root passed to bind(); when created through inflate() this is the parent, not a
     * view created by inflation.
     */
    private final @NonNull View rootView;

    public final @NonNull Button backButton;

    public final @NonNull MaterialButton primaryButton;

    public final @NonNull Guideline guideline;

    public final @NonNull Guideline guidelineEnd;

    public final @NonNull LoadingView loadingView;

    public final @NonNull ConstraintLayout contentLayout;

    public final @NonNull MaterialButton secondaryButton;

    public final @NonNull TextView messageText;

    public final @NonNull CircularProgressIndicator progressIndicator;

    public final @NonNull AuthToolbarView toolbarView;

    public final @NonNull TextView statusText;

    /**
     * This ImageView is the app's own widget class from its common UI package, not
     * android.widget.ImageView, so the layout must declare that class for the cast in bind() to
     * succeed.
     */
    public final @NonNull ImageView avatarImage;

    public final @NonNull TextView captionText;

    public final @NonNull TextView titleText;

    /**
     * Parameters follow neither field order nor lookup order. Two MaterialButtons, two Guidelines
     * and four TextViews share types, so swapped arguments compile silently, and bind() must keep
     * this exact sequence.
     */
    private LoadingBinding(@NonNull View rootView, @NonNull Button backButton,
            @NonNull TextView titleText, @NonNull MaterialButton primaryButton,
            @NonNull Guideline guideline, @NonNull MaterialButton secondaryButton,
            @NonNull TextView messageText, @NonNull ImageView avatarImage,
            @NonNull TextView statusText, @NonNull CircularProgressIndicator progressIndicator,
            @NonNull Guideline guidelineEnd, @NonNull TextView captionText,
            @NonNull ConstraintLayout contentLayout, @NonNull LoadingView loadingView,
            @NonNull AuthToolbarView toolbarView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.titleText = titleText;
        this.primaryButton = primaryButton;
        this.guideline = guideline;
        this.secondaryButton = secondaryButton;
        this.messageText = messageText;
        this.avatarImage = avatarImage;
        this.statusText = statusText;
        this.progressIndicator = progressIndicator;
        this.guidelineEnd = guidelineEnd;
        this.captionText = captionText;
        this.contentLayout = contentLayout;
        this.loadingView = loadingView;
        this.toolbarView = toolbarView;
    }

    public static @NonNull LoadingBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Rejects a null parent before inflating, since the parent receives the inflated views and
        // then becomes the root that bind() searches.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(com.syrefen.auth.AuthLayoutIds.loading, parent);
        return bind(parent);
    }

    public static @NonNull LoadingBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block acts as a single failure exit: id is set before every lookup, so a
        // break leaves it naming the view that could not be found.
        missingId: {
            id = com.syrefen.auth.AuthIds.loadingBackButton;
            Button backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.loadingTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.loadingPrimaryButton;
            // The generic lookup casts to the variable's type, so a plain Button under this ID
            // would throw ClassCastException here instead of reporting a missing view.
            MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.loadingGuideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.loadingSecondaryButton;
            MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.loadingMessageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.loadingAvatarImage;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.loadingStatusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.loadingProgressIndicator;
            CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.loadingGuidelineEnd;
            Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
            if (guidelineEnd == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.loadingCaptionText;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.loadingContentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.loadingView;
            LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.loadingToolbarView;
            AuthToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            // Reached only after all fourteen lookups returned non-null views.
            return new LoadingBinding(rootView, backButton, titleText, primaryButton, guideline,
                    secondaryButton, messageText, avatarImage, statusText, progressIndicator,
                    guidelineEnd, captionText, contentLayout, loadingView, toolbarView);
        }
        // Converts the failing numeric ID into its resource name for the message, for example the
        // name of loadingToolbarView when the toolbar is absent. An ID unknown to the resources
        // makes this call throw instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
