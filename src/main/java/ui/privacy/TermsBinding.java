package ui.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrefen.privacy.PrivacyIds;
import com.syrefen.privacy.PrivacyLayouts;
import com.rd.PageIndicatorView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * View binding.
 */
public final class TermsBinding {
    private final View rootView;

    /**
     * A check box.
     */
    public final CheckBox checkBox;

    /**
     * Typed as a plain View, so any view with this id satisfies the binding.
     */
    public final View dividerView;

    /**
     * A frame.
     */
    public final FrameLayout frameLayout;

    /**
     * A next button.
     */
    public final Button nextButton;

    public final PageIndicatorView pageIndicator;

    public final TextView captionView;

    /**
     * Private, so callers go through inflate or bind and get only fully checked bindings.
     */
    private TermsBinding(View rootView, CheckBox checkBox, View dividerView,
                         FrameLayout frameLayout, Button nextButton,
                         PageIndicatorView pageIndicator, TextView captionView) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.dividerView = dividerView;
        this.frameLayout = frameLayout;
        this.nextButton = nextButton;
        this.pageIndicator = pageIndicator;
        this.captionView = captionView;
    }

    /**
     * Inflates a TermsBinding from layout resource.
     *
     * @param layoutInflater The layout inflater.
     * @param parent         The view group.
     * @return A new instance of TermsBinding.
     */
    public static TermsBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
        // Must be non-null, because the terms layout is attached into parent and the lookups start
        // there.
        Objects.requireNonNull(parent, "parent");
        // This overload attaches to parent, so the binding's root is parent rather than the
        // layout's own root.
        layoutInflater.inflate(PrivacyLayouts.termsLayout, parent);
        return bind(parent);
    }

    /**
     * Binds views in an already inflated (from layout resource) view tree to this binding.
     *
     * @param rootView The already inflated view tree.
     * @return A new instance of TermsBinding.
     */
    public static TermsBinding bind(View rootView) {
        // Checks run from the check box to the caption, and the first missing view aborts with its
        // resource name. A view of the wrong class fails the cast with ClassCastException instead.
        int id;
        id = PrivacyIds.checkBoxId;
        CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
        if (checkBox == null) {
            return missingId(rootView, id);
        }

        id = PrivacyIds.dividerId;
        // No cast here, so the divider may be any View subclass.
        View dividerView = ViewBindings.findChildViewById(rootView, id);
        if (dividerView == null) {
            return missingId(rootView, id);
        }

        id = PrivacyIds.frameId;
        FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
        if (frameLayout == null) {
            return missingId(rootView, id);
        }

        id = PrivacyIds.nextButtonId;
        Button nextButton = ViewBindings.findChildViewById(rootView, id);
        if (nextButton == null) {
            return missingId(rootView, id);
        }

        id = PrivacyIds.pageIndicatorId;
        PageIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
        if (pageIndicator == null) {
            return missingId(rootView, id);
        }

        id = PrivacyIds.captionId;
        TextView captionView = ViewBindings.findChildViewById(rootView, id);
        if (captionView == null) {
            return missingId(rootView, id);
        }

        return new TermsBinding(rootView, checkBox, dividerView, frameLayout, nextButton,
                pageIndicator, captionView);
    }

    // Fails with the resource name of the view that was not found.
    private static <T> T missingId(View rootView, int id) {
        // Throws every time. The type parameter exists only so bind can return this call.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
