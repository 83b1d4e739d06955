/*
 * Binds the single required header text view, either from an existing view or by inflating the
 * header layout into a parent.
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

public final class HeaderBinding {
  private final View root;

  public final TextView text;

  private HeaderBinding(View root, TextView text) {
    this.root = root;
    this.text = text;
  }

  public static HeaderBinding bind(View root) {
    int id;
    missingId: {
      id = Ids.headerText;
      TextView text = ViewBindings.findChildViewById(root, id);
      if (text == null) {
        break missingId;
      }

      return new HeaderBinding(root, text);
    }
    // Reached only when Ids.headerText is absent. The message carries that ID's resource name.
    String name = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }

  /**
   * Inflates the layout attached to parent and binds from parent, so parent cannot be null.
   */
  public static HeaderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(Layouts.header, parent);
    return bind(parent);
  }
}
