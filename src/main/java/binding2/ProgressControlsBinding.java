/*
 * Binds seven views found by id under a ConstraintLayout root: two image buttons, a circular
 * progress indicator, a progress indicator layout, an image and two text views. bind looks them up
 * one after another and stops at the first one missing, throwing an exception that names its id.
 * There is no inflate method, so callers must already have a view tree and pass its root to bind.
 */
package binding2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syrefen.widget.ProgressIndicatorLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import resources.Ids;
import androidx.viewbinding.ViewBindings;

public final class ProgressControlsBinding {
    /**
     * Filled by casting bind's argument only after every lookup has passed, so a wrong root type
     * shows up as ClassCastException rather than as a missing-view error.
     */
    private final ConstraintLayout rootView;

    public final ImageButton backButton;

    public final ImageButton menuButton;

    public final CircularProgressIndicator loadingIndicator;

    public final ProgressIndicatorLayout progressLayout;

    public final ImageView imageView;

    public final TextView titleText;

    public final TextView subtitleText;

    private ProgressControlsBinding(
            ConstraintLayout rootView,
            ImageButton backButton,
            ImageButton menuButton,
            CircularProgressIndicator loadingIndicator,
            ProgressIndicatorLayout progressLayout,
            ImageView imageView,
            TextView titleText,
            TextView subtitleText) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.menuButton = menuButton;
        this.loadingIndicator = loadingIndicator;
        this.progressLayout = progressLayout;
        this.imageView = imageView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Order matters: if back_button and menu_button are found but loading_indicator is not, the
     * message names loading_indicator and the four later ids are never searched.
     */
    public static ProgressControlsBinding bind(View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            id = Ids.back_button;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = Ids.menu_button;
            ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
            if (menuButton == null) {
                break missingId;
            }

            id = Ids.loading_indicator;
            CircularProgressIndicator loadingIndicator =
                    (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = Ids.progress_layout;
            ProgressIndicatorLayout progressLayout =
                    (ProgressIndicatorLayout) ViewBindings.findChildViewById(rootView, id);
            if (progressLayout == null) {
                break missingId;
            }

            id = Ids.image;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = Ids.header_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // titleText uses header_title and subtitleText uses text, two separate ids, so the two
            // fields do not share one TextView.
            id = Ids.text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // The constructor stores the same views that were checked above, so no field is null.
            return new ProgressControlsBinding((ConstraintLayout) rootView, backButton, menuButton,
                    loadingIndicator, progressLayout, imageView, titleText, subtitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
