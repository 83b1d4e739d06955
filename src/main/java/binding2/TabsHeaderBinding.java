/*
 * Binds a logo image, a tab layout and a title text found by id under a root. bind checks
 * logo_image, tab_layout and then text, and throws naming the first one it cannot find. inflate
 * adds the tabs_header layout into a parent and binds that parent.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.allenex.syrefen.ui.common.widget.ImageView;

import java.util.Objects;

import resources.Ids;
import resources.Layouts;
import androidx.viewbinding.ViewBindings;

public final class TabsHeaderBinding {
    private final View rootView;

    /**
     * Its type is the ImageView class imported from the app's common widget package, not
     * android.widget.ImageView, so a view with this id must be of that class.
     */
    public final ImageView logoImage;

    public final TabLayout tabLayout;

    public final TextView titleText;

    private TabsHeaderBinding(
            View rootView,
            ImageView logoImage,
            TabLayout tabLayout,
            TextView titleText) {
        this.rootView = rootView;
        this.logoImage = logoImage;
        this.tabLayout = tabLayout;
        this.titleText = titleText;
    }

    /**
     * Only after all three lookups succeed is a binding built, so no field is null.
     */
    public static TabsHeaderBinding bind(View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            id = Ids.logo_image;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = Ids.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = Ids.text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new TabsHeaderBinding(rootView, logoImage, tabLayout, titleText);
        }
        // For example, a root with logo_image and tab_layout but no text view leaves id at
        // Ids.text, and that name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static TabsHeaderBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        // A null parent is rejected first because the layout is attached to it and bind then
        // searches the whole of it.
        inflater.inflate(Layouts.tabs_header, parent);
        return bind(parent);
    }
}
