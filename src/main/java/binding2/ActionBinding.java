/*
 * Binds three required child views of an action layout (button, icon and label) into final fields.
 * It works either from an existing view or after inflating the layout into a parent.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ActionBinding {
  private final View root;

  public final ImageButton button;

  public final ImageView icon;

  public final TextView label;

  private ActionBinding(View root, ImageButton button, ImageView icon, TextView label) {
    this.root = root;
    this.button = button;
    this.icon = icon;
    this.label = label;
  }

  /**
   * Looks the views up in the order button, icon, label. id always holds the ID being tried, so
   * breaking out of the labeled block reports exactly the first view that is missing.
   */
  public static ActionBinding bind(View root) {
    int id;
    missingId: {
      id = Ids.imageButton;
      ImageButton button = ViewBindings.findChildViewById(root, id);
      if (button == null) {
        break missingId;
      }

      id = Ids.icon;
      ImageView icon = ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = Ids.titleText;
      TextView label = ViewBindings.findChildViewById(root, id);
      if (label == null) {
        break missingId;
      }

      return new ActionBinding(root, button, icon, label);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the exception
    // message.
    String name = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }

  public static ActionBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(Layouts.action, parent);
    return bind(parent);
  }
}
