/*
 * Binds a title and a subtitle text view found by id under a root. bind checks title_text and then
 * subtitle_text, throwing on the first one missing; inflate adds the title_subtitle layout to a
 * parent and binds the parent.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Objects;

import resources.Ids;
import resources.Layouts;
import androidx.viewbinding.ViewBindings;

public final class TitleSubtitleBinding {
    private final View rootView;

    public final TextView titleText;

    public final TextView subtitleText;

    private TitleSubtitleBinding(
            View rootView,
            TextView titleText,
            TextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * A binding is built only when both lookups succeed, so neither field is ever null.
     */
    public static TitleSubtitleBinding bind(View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            id = Ids.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = Ids.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            return new TitleSubtitleBinding(rootView, titleText, subtitleText);
        }
        // If title_text is missing, id is still Ids.title_text when the block is left,
        // subtitle_text is not searched, and only the title's id is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static TitleSubtitleBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        // The layout is attached to the non-null parent, and bind then searches all of that parent
        // rather than only the views just added.
        inflater.inflate(Layouts.title_subtitle, parent);
        return bind(parent);
    }
}
