/*
 * Binds the interval selection screen: a constraint container, the IntervalPicker, a content
 * frame, a loading view, a submit button and the toolbar. bind looks these up in that fixed order
 * and builds the binding only when all six are present, throwing otherwise with the first missing
 * id's name. inflate attaches the layout to the caller's parent and binds against that parent,
 * which becomes the stored root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.syrefen.meetings.ResourceIds;
import com.syrefen.meetings.MeetingsLayoutIds;
import com.syrefen.meetings.ui.interval.picker.IntervalPicker;
import com.syrefen.toolbar.Toolbar;
import com.allenex.syrefen.ui.common.view.LoadingView;

import java.util.Objects;

public final class IntervalPickerBinding {
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final IntervalPicker intervalPicker;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final Toolbar toolbar;

    /**
     * The view bind was given; bindings created by inflate keep the parent here.
     */
    @NonNull
    private final View rootView;

    private IntervalPickerBinding(@NonNull final View view,
                                  @NonNull final ConstraintLayout viewContainer,
                                  @NonNull final IntervalPicker viewIntervalPicker,
                                  @NonNull final FrameLayout viewContentContainer,
                                  @NonNull final LoadingView viewLoadingView,
                                  @NonNull final Button viewSubmitButton,
                                  @NonNull final Toolbar viewToolbar) {
        rootView = view;
        container = viewContainer;
        intervalPicker = viewIntervalPicker;
        contentContainer = viewContentContainer;
        loadingView = viewLoadingView;
        submitButton = viewSubmitButton;
        toolbar = viewToolbar;
    }

    /**
     * Because each lookup is nested in the previous success check, id always names the child being
     * tried when a null appears. With the container, picker and content frame present but no
     * loading view, id is loadingView at the throw and the submit button and toolbar are never
     * searched.
     */
    @NonNull
    public static IntervalPickerBinding bind(@NonNull final View view) {
        var id = ResourceIds.intervalContainer;
        final ConstraintLayout container = ViewBindings.findChildViewById(view, id);
        if (container != null) {
            id = ResourceIds.intervalPicker;
            final IntervalPicker intervalPicker = ViewBindings.findChildViewById(view, id);
            if (intervalPicker != null) {
                id = ResourceIds.contentContainer;
                final FrameLayout contentContainer = ViewBindings.findChildViewById(view, id);
                if (contentContainer != null) {
                    // The loadingView id is shared with the lookups in ErrorListBinding and
                    // ListScreenBinding.
                    id = ResourceIds.loadingView;
                    final LoadingView loadingView = ViewBindings.findChildViewById(view, id);
                    if (loadingView != null) {
                        id = ResourceIds.submitButton;
                        final Button submitButton = ViewBindings.findChildViewById(view, id);
                        if (submitButton != null) {
                            id = ResourceIds.toolbar;
                            final Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                            if (toolbar != null) {
                                return new IntervalPickerBinding(view, container, intervalPicker,
                                                                 contentContainer, loadingView,
                                                                 submitButton, toolbar);
                            }
                        }
                    }
                }
            }
        }
        // The message includes the resource name for id, obtained from the view's resources.
        throw new NullPointerException("Missing required view with ID: "
                                               .concat(view.getResources().getResourceName(id)));
    }

    /**
     * parent is checked for null first because the two-argument inflate attaches the layout to it
     * and bind then finds the six children beneath it.
     */
    @NonNull
    public static IntervalPickerBinding inflate(@NonNull final LayoutInflater inflater,
                                                @NonNull final ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(MeetingsLayoutIds.intervalScreen, parent);
        return bind(parent);
    }
}
