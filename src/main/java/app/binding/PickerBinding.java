/*
 * Binds a layout with a guideline, a start WheelPicker, a frame container and an end WheelPicker.
 * bind finds them in that order and throws with the first missing id; inflate attaches the layout
 * to a non-null parent and binds against it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.aigestudio.wheelpicker.WheelPicker;
import com.syrefen.meetings.ResourceIds;
import com.syrefen.meetings.MeetingsLayoutIds;

import java.util.Objects;

public final class PickerBinding {
    /**
     * A ConstraintLayout Guideline; it is a View, so the same id lookup finds it.
     */
    @NonNull
    public final Guideline guideline;

    /**
     * The two pickers share the WheelPicker type and differ only by id, startPicker versus
     * endPicker.
     */
    @NonNull
    public final WheelPicker startPicker;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final WheelPicker endPicker;

    @NonNull
    private final View rootView;

    private PickerBinding(@NonNull final View view,
                          @NonNull final Guideline viewGuideline,
                          @NonNull final WheelPicker viewStartPicker,
                          @NonNull final FrameLayout viewContainer,
                          @NonNull final WheelPicker viewEndPicker) {
        rootView = view;
        guideline = viewGuideline;
        startPicker = viewStartPicker;
        container = viewContainer;
        endPicker = viewEndPicker;
    }

    /**
     * Each lookup runs after the previous one succeeds, and id keeps the id last tried; with a
     * guideline and start picker but no pickerContainer, the exception names pickerContainer and
     * the end picker is never searched.
     */
    @NonNull
    public static PickerBinding bind(@NonNull final View view) {
        var id = ResourceIds.guideline;
        final Guideline guideline = ViewBindings.findChildViewById(view, id);
        if (guideline != null) {
            id = ResourceIds.startPicker;
            final WheelPicker startPicker = ViewBindings.findChildViewById(view, id);
            if (startPicker != null) {
                id = ResourceIds.pickerContainer;
                final FrameLayout container = ViewBindings.findChildViewById(view, id);
                if (container != null) {
                    id = ResourceIds.endPicker;
                    final WheelPicker endPicker = ViewBindings.findChildViewById(view, id);
                    if (endPicker != null) {
                        return new PickerBinding(view, guideline, startPicker, container, endPicker);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                                               .concat(view.getResources().getResourceName(id)));
    }

    /**
     * Parent must be non-null since the layout is attached to it and then bound through it.
     */
    @NonNull
    public static PickerBinding inflate(@NonNull final LayoutInflater inflater,
                                        @NonNull final ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(MeetingsLayoutIds.pickerPair, parent);
        return bind(parent);
    }
}
