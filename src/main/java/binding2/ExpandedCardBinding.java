/*
 * Binds nine required child views of an expanded card layout into final fields. These are an image
 * found by Ids.background, a spacer, photo and logo images of the app's widget class, and five
 * text views for name, time, location, description and count.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import java.util.Objects;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ExpandedCardBinding {
  private final View root;

  public final ImageView icon;

  public final Space spacer;

  /**
   * photo and logo use the app's own ImageView widget class, not android.widget.ImageView, so the
   * layout must declare that class at those IDs.
   */
  public final com.allenex.syrefen.ui.common.widget.ImageView photo;

  public final TextView name;

  public final com.allenex.syrefen.ui.common.widget.ImageView logo;

  public final TextView time;

  public final TextView location;

  public final TextView description;

  public final TextView count;

  private ExpandedCardBinding(View root, ImageView icon, Space spacer,
      com.allenex.syrefen.ui.common.widget.ImageView photo, TextView name,
      com.allenex.syrefen.ui.common.widget.ImageView logo, TextView time, TextView location,
      TextView description, TextView count) {
    this.root = root;
    this.icon = icon;
    this.spacer = spacer;
    this.photo = photo;
    this.name = name;
    this.logo = logo;
    this.time = time;
    this.location = location;
    this.description = description;
    this.count = count;
  }

  /**
   * Field names do not match ID names here: icon comes from Ids.background, logo from Ids.avatar
   * and location from Ids.subtitleText. Renaming an ID in the layout therefore means editing this
   * mapping. The first null lookup ends the block with id still set to that view's ID.
   */
  public static ExpandedCardBinding bind(View root) {
    int id;
    missingId: {
      id = Ids.background;
      ImageView icon = ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = Ids.space;
      Space spacer = ViewBindings.findChildViewById(root, id);
      if (spacer == null) {
        break missingId;
      }

      id = Ids.photo;
      com.allenex.syrefen.ui.common.widget.ImageView photo = ViewBindings.findChildViewById(root, id);
      if (photo == null) {
        break missingId;
      }

      id = Ids.nameText;
      TextView name = ViewBindings.findChildViewById(root, id);
      if (name == null) {
        break missingId;
      }

      id = Ids.avatar;
      com.allenex.syrefen.ui.common.widget.ImageView logo = ViewBindings.findChildViewById(root, id);
      if (logo == null) {
        break missingId;
      }

      id = Ids.timeText;
      TextView time = ViewBindings.findChildViewById(root, id);
      if (time == null) {
        break missingId;
      }

      id = Ids.subtitleText;
      TextView location = ViewBindings.findChildViewById(root, id);
      if (location == null) {
        break missingId;
      }

      id = Ids.descriptionText;
      TextView description = ViewBindings.findChildViewById(root, id);
      if (description == null) {
        break missingId;
      }

      id = Ids.countText;
      TextView count = ViewBindings.findChildViewById(root, id);
      if (count == null) {
        break missingId;
      }

      return new ExpandedCardBinding(root, icon, spacer, photo, name, logo, time, location, description, count);
    }
    // For example, a layout without the count text reaches this line with id equal to
    // Ids.countText, and that ID's resource name goes into the exception.
    String name = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }

  /**
   * parent is required because the layout is inflated attached to it and then bound from it.
   */
  public static ExpandedCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(Layouts.expandedCard, parent);
    return bind(parent);
  }
}
