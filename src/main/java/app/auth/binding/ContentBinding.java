/*
 * Binds the authentication content layout. inflate() inflates the layout into a parent and then
 * binds that parent. bind() looks up twelve child views by ID under a given root and stores them
 * in final fields along with the root. Lookups run in a fixed order and stop at the first absent
 * view, so bind() throws instead of returning a partly filled object. Every exposed view is
 * therefore non-null once an instance exists.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;

import java.util.Objects;

public final class ContentBinding {
    private final @NonNull View rootView;

    public final @NonNull Button actionButton;

    public final @NonNull ConstraintLayout container;

    public final @NonNull Guideline guideline;

    public final @NonNull ImageView iconImage;

    public final @NonNull Button primaryButton;

    public final @NonNull ImageView logoImage;

    public final @NonNull View topDivider;

    public final @NonNull View bottomDivider;

    public final @NonNull TextView footerText;

    public final @NonNull TextView subtitleText;

    public final @NonNull ConstraintLayout footerLayout;

    public final @NonNull TextView titleText;

    /**
     * Argument order differs from field declaration order. Several parameters share a type (two
     * Buttons, two ImageViews, two Views, three TextViews, two ConstraintLayouts), so swapping two
     * of them still compiles but wires the wrong views; bind() must pass them in exactly this
     * order.
     */
    private ContentBinding(@NonNull View rootView, @NonNull Guideline guideline,
            @NonNull Button primaryButton, @NonNull ImageView logoImage,
            @NonNull ImageView iconImage, @NonNull View topDivider, @NonNull View bottomDivider,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull ConstraintLayout container, @NonNull Button actionButton,
            @NonNull TextView footerText, @NonNull ConstraintLayout footerLayout) {
        this.rootView = rootView;
        this.guideline = guideline;
        this.primaryButton = primaryButton;
        this.logoImage = logoImage;
        this.iconImage = iconImage;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.container = container;
        this.actionButton = actionButton;
        this.footerText = footerText;
        this.footerLayout = footerLayout;
    }

    public static @NonNull ContentBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The parent is checked first because it becomes the binding's root. inflate(resource,
        // root) with a non-null root attaches the inflated views to it, so bind(parent) finds them
        // as its descendants.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(com.syrefen.auth.AuthLayoutIds.content, parent);
        return bind(parent);
    }

    public static @NonNull ContentBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the ID in id before its lookup, so breaking out of this labeled block
        // leaves id naming the view that was missing. For example, a missing primary button jumps
        // to the error path with id equal to contentPrimaryButton.
        missingId: {
            id = com.syrefen.auth.AuthIds.contentGuideline;
            // findChildViewById returns the found view cast to the declared type, so a view with
            // this ID but of another class fails with ClassCastException rather than the
            // missing-view error.
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.contentPrimaryButton;
            Button primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.contentLogoImage;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.contentIconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.contentTopDivider;
            View topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.contentBottomDivider;
            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.contentTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.contentSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.contentContainer;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.contentActionButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.contentFooterText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }
            id = com.syrefen.auth.AuthIds.contentFooterLayout;
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }
            // Only reached when all twelve lookups succeeded.
            return new ContentBinding(rootView, guideline, primaryButton, logoImage, iconImage,
                    topDivider, bottomDivider, titleText, subtitleText, container, actionButton,
                    footerText, footerLayout);
        }
        // getResourceName turns the numeric ID into its readable resource name for the message;
        // this call also throws if the ID is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
