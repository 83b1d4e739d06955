/*
 * Binds the label text and divider view of a title row whose root must be a LinearLayout.
 */
package binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.Ids;
import androidx.viewbinding.ViewBindings;

public final class TitleRowBinding {
  private final LinearLayout root;

  public final TextView label;

  public final View divider;

  private TitleRowBinding(LinearLayout root, TextView label, View divider) {
    this.root = root;
    this.label = label;
    this.divider = divider;
  }

  public static TitleRowBinding bind(View root) {
    int id;
    missingId: {
      id = Ids.labelText;
      TextView label = ViewBindings.findChildViewById(root, id);
      if (label == null) {
        break missingId;
      }

      id = Ids.divider;
      // divider is bound as a plain View, so any view class at Ids.divider is accepted.
      View divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }

      // Casting root happens after both lookups, so a root that is not a LinearLayout throws
      // ClassCastException only when both children exist.
      return new TitleRowBinding((LinearLayout) root, label, divider);
    }
    String name = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
