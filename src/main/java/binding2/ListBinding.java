/*
 * Binds the one required RecyclerView of the item list layout, found by Ids.list, either from a
 * view or by inflating into a parent.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ListBinding {
  private final View root;

  public final RecyclerView list;

  private ListBinding(View root, RecyclerView list) {
    this.root = root;
    this.list = list;
  }

  public static ListBinding bind(View root) {
    int id;
    missingId: {
      id = Ids.list;
      // If the view at Ids.list is not a RecyclerView, this assignment throws ClassCastException
      // rather than the missing-view error.
      RecyclerView list = ViewBindings.findChildViewById(root, id);
      if (list == null) {
        break missingId;
      }

      return new ListBinding(root, list);
    }
    String name = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }

  /**
   * Binding runs on parent after the layout has been attached to it.
   */
  public static ListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(Layouts.itemList, parent);
    return bind(parent);
  }
}
