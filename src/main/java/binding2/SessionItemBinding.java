/*
 * Binds the favorite button, image, title and subtitle of a session item whose root must be an
 * EndlessScheduleEventView. Only bind is offered, and it takes a view that has already been built.
 */
package binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrefen.ui.schedule.common.view.SessionFavoriteButton;
import com.syrefen.ui.schedule.common.view.endless.EndlessScheduleEventView;

import res.Ids;
import androidx.viewbinding.ViewBindings;

public final class SessionItemBinding {
  private final EndlessScheduleEventView root;

  public final SessionFavoriteButton favorite;

  public final ImageView image;

  public final TextView title;

  public final TextView subtitle;

  private SessionItemBinding(EndlessScheduleEventView root, SessionFavoriteButton favorite,
      ImageView image, TextView title, TextView subtitle) {
    this.root = root;
    this.favorite = favorite;
    this.image = image;
    this.title = title;
    this.subtitle = subtitle;
  }

  /**
   * Mapping: image comes from Ids.icon, title from Ids.sessionTitle and subtitle from Ids.caption.
   * The first null lookup exits with id naming that view.
   */
  public static SessionItemBinding bind(View root) {
    int id;
    missingId: {
      id = Ids.favoriteButton;
      SessionFavoriteButton favorite = ViewBindings.findChildViewById(root, id);
      if (favorite == null) {
        break missingId;
      }

      id = Ids.icon;
      ImageView image = ViewBindings.findChildViewById(root, id);
      if (image == null) {
        break missingId;
      }

      id = Ids.sessionTitle;
      TextView title = ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      id = Ids.caption;
      TextView subtitle = ViewBindings.findChildViewById(root, id);
      if (subtitle == null) {
        break missingId;
      }

      // The root cast runs only after all four children are found, so a root of another class
      // fails with ClassCastException rather than the missing-view error.
      return new SessionItemBinding((EndlessScheduleEventView) root, favorite, image, title, subtitle);
    }
    String name = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
