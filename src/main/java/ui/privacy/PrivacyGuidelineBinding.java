package ui.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.syrefen.privacy.PrivacyIds;
import com.syrefen.privacy.PrivacyLayouts;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * A binding to a layout with a guideline.
 */
public final class PrivacyGuidelineBinding {
    private final View rootView;
    /**
     * A guideline.
     */
    public final Guideline guideline;

    /**
     * A title view.
     */
    public final TextView titleView;

    /**
     * An icon view.
     */
    public final ImageView iconView;

    /**
     * An item text view.
     */
    public final TextView bodyView;

    /**
     * Private, so every instance has passed the checks in bind.
     */
    private PrivacyGuidelineBinding(View rootView, Guideline guideline, TextView titleView,
                                    ImageView iconView, TextView bodyView) {
        this.rootView = rootView;
        this.guideline = guideline;
        this.titleView = titleView;
        this.iconView = iconView;
        this.bodyView = bodyView;
    }

    /**
     * Inflates a PrivacyGuidelineBinding from layout resource.
     *
     * @param layoutInflater The layout inflater.
     * @param parent         The view group.
     * @return A new instance of PrivacyGuidelineBinding.
     */
    public static PrivacyGuidelineBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
        // Must be non-null, because the guideline layout is attached into parent and bind searches
        // from parent.
        Objects.requireNonNull(parent, "parent");
        // With a non-null parent, this inflate overload attaches the new views to it.
        layoutInflater.inflate(PrivacyLayouts.guidelineLayout, parent);
        return bind(parent);
    }

    /**
     * Binds views in an already inflated (from layout resource) view tree to this binding.
     *
     * @param rootView The already inflated view tree.
     * @return A new instance of PrivacyGuidelineBinding.
     */
    public static PrivacyGuidelineBinding bind(View rootView) {
        // The order of checks decides which missing id is reported: the guideline first, then
        // title, icon and text. A view found with the wrong type throws ClassCastException rather
        // than the missing-view error.
        int id;
        id = PrivacyIds.guidelineId;
        Guideline guideline = ViewBindings.findChildViewById(rootView, id);
        if (guideline == null) {
            return missingId(rootView, id);
        }

        id = PrivacyIds.titleId;
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView == null) {
            return missingId(rootView, id);
        }

        id = PrivacyIds.iconId;
        ImageView iconView = ViewBindings.findChildViewById(rootView, id);
        if (iconView == null) {
            return missingId(rootView, id);
        }

        id = PrivacyIds.textId;
        TextView bodyView = ViewBindings.findChildViewById(rootView, id);
        if (bodyView == null) {
            return missingId(rootView, id);
        }

        return new PrivacyGuidelineBinding(rootView, guideline, titleView, iconView, bodyView);
    }

    // Fails with the resource name of the view that was not found.
    private static <T> T missingId(View rootView, int id) {
        // Never returns normally. The generic return type lets bind use it in a return statement.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
