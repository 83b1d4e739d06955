/*
 * Binds five required child views of a review layout into final fields. These are the title,
 * subtitle and footer text views, and icon and avatar images of the app's own ImageView widget
 * type.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allenex.syrefen.ui.common.widget.ImageView;

import java.util.Objects;

import res.Ids;
import res.Layouts;
import androidx.viewbinding.ViewBindings;

public final class ReviewBinding {
  private final View root;

  public final TextView title;

  /**
   * ImageView here is the imported app widget class, not android.widget.ImageView.
   */
  public final ImageView icon;

  public final TextView subtitle;

  public final ImageView avatar;

  public final TextView footer;

  private ReviewBinding(View root, TextView title, ImageView icon, TextView subtitle,
      ImageView avatar, TextView footer) {
    this.root = root;
    this.title = title;
    this.icon = icon;
    this.subtitle = subtitle;
    this.avatar = avatar;
    this.footer = footer;
  }

  /**
   * Note the ID mapping: title is read from Ids.heading and subtitle from Ids.titleText. Lookups
   * stop at the first null, which leaves id on that view for the error.
   */
  public static ReviewBinding bind(View root) {
    int id;
    missingId: {
      id = Ids.heading;
      TextView title = ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      id = Ids.icon;
      ImageView icon = ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = Ids.titleText;
      TextView subtitle = ViewBindings.findChildViewById(root, id);
      if (subtitle == null) {
        break missingId;
      }

      id = Ids.avatar;
      ImageView avatar = ViewBindings.findChildViewById(root, id);
      if (avatar == null) {
        break missingId;
      }

      id = Ids.footer;
      TextView footer = ViewBindings.findChildViewById(root, id);
      if (footer == null) {
        break missingId;
      }

      return new ReviewBinding(root, title, icon, subtitle, avatar, footer);
    }
    String name = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }

  /**
   * The review layout is inflated attached to parent and then parent is bound, so the new children
   * must be found under it.
   */
  public static ReviewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(Layouts.review, parent);
    return bind(parent);
  }
}
