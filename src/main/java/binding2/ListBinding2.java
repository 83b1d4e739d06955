/*
 * Wraps the one RecyclerView with id list found under a root, which is either a view handed to
 * bind or a parent into which inflate adds the simple_list layout.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import resources.Ids;
import resources.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ListBinding2 {
    private final View rootView;

    public final RecyclerView listView;

    private ListBinding2(View rootView, RecyclerView listView) {
        this.rootView = rootView;
        this.listView = listView;
    }

    public static ListBinding2 bind(View rootView) {
        int id = Ids.list;
        RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
        // With only one view there is no labeled block; a missing list throws at once and is named
        // by its full resource name.
        if (listView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ListBinding2(rootView, listView);
    }

    public static ListBinding2 inflate(LayoutInflater inflater,
                                       ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(Layouts.simple_list, parent);
        // bind searches the whole parent, so listView is whichever view with id list it finds
        // there.
        return bind(parent);
    }
}
