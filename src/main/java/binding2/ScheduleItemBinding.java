/*
 * Binds five required child views of a schedule item layout. These are an overlay and a divider of
 * the app's compat View class, an image, and title and subtitle text views.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ScheduleItemBinding {
  private final View root;

  /**
   * overlay and divider name the compat View class in full, because android.view.View is already
   * imported for root.
   */
  public final com.allenex.syrefen.ui.common.widget.compat.View overlay;

  public final ImageView image;

  public final com.allenex.syrefen.ui.common.widget.compat.View divider;

  public final TextView title;

  public final TextView subtitle;

  private ScheduleItemBinding(View root, com.allenex.syrefen.ui.common.widget.compat.View overlay,
      ImageView image, com.allenex.syrefen.ui.common.widget.compat.View divider,
      TextView title, TextView subtitle) {
    this.root = root;
    this.overlay = overlay;
    this.image = image;
    this.divider = divider;
    this.title = title;
    this.subtitle = subtitle;
  }

  /**
   * Mapping to note: overlay comes from Ids.background, image from Ids.imageButton and divider
   * from Ids.separator. The first missing view breaks out of the block with id still naming it.
   */
  public static ScheduleItemBinding bind(View root) {
    int id;
    missingId: {
      id = Ids.background;
      com.allenex.syrefen.ui.common.widget.compat.View overlay = ViewBindings.findChildViewById(root, id);
      if (overlay == null) {
        break missingId;
      }

      id = Ids.imageButton;
      ImageView image = ViewBindings.findChildViewById(root, id);
      if (image == null) {
        break missingId;
      }

      id = Ids.separator;
      com.allenex.syrefen.ui.common.widget.compat.View divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }

      id = Ids.titleText;
      TextView title = ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      id = Ids.subtitleText;
      TextView subtitle = ViewBindings.findChildViewById(root, id);
      if (subtitle == null) {
        break missingId;
      }

      return new ScheduleItemBinding(root, overlay, image, divider, title, subtitle);
    }
    // For example, if the separator is absent, id equals Ids.separator here and the exception text
    // ends with its resource name.
    String name = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }

  /**
   * parent must be non-null because the layout is attached to it and binding searches under it.
   */
  public static ScheduleItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(Layouts.scheduleItem, parent);
    return bind(parent);
  }
}
