/*
 * Binds the single TextView of a one-text layout, found under Ids.messageText and exposed as
 * titleView. inflate attaches the layout to a required parent and binds that parent.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Objects;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class SingleTextBinding {
    private final View root;
    public final TextView titleView;

    private SingleTextBinding(View view, TextView textView) {
        this.root = view;
        this.titleView = textView;
    }

    /**
     * With only one required view, the check is a single early throw instead of a nested chain,
     * but the message format matches the other bindings.
     */
    public static SingleTextBinding bind(View view) {
        int id = Ids.messageText;
        TextView titleView = ViewBindings.findChildViewById(view, id);
        if (titleView == null) {
            String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new SingleTextBinding(view, titleView);
    }

    public static SingleTextBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        Objects.requireNonNull(viewGroup, "parent");
        inflater.inflate(Layouts.singleText, viewGroup);
        return bind(viewGroup);
    }
}
