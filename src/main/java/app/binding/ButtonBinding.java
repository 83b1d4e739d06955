/*
 * Wraps a view that is itself a Button: bind rejects null with a "rootView" message and then
 * casts, throwing if the view is of another type.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class ButtonBinding {
    @NonNull
    private final Button rootView;

    private ButtonBinding(@NonNull final Button view) {
        rootView = view;
    }

    @NonNull
    public static ButtonBinding bind(@NonNull final View view) {
        Objects.requireNonNull(view, "rootView");
        return new ButtonBinding((Button) view);
    }

    @NonNull
    public Button getRoot() {
        return rootView;
    }
}
