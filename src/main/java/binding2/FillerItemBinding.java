/*
 * Binds the image and caption views of a schedule filler item whose root must itself be an
 * EndlessScheduleFillerView.
 */
package binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrefen.ui.schedule.common.view.endless.EndlessScheduleFillerView;

import res.Ids;
import androidx.viewbinding.ViewBindings;

public final class FillerItemBinding {
  private final EndlessScheduleFillerView root;

  public final ImageView image;

  public final TextView caption;

  private FillerItemBinding(EndlessScheduleFillerView root, ImageView image, TextView caption) {
    this.root = root;
    this.image = image;
    this.caption = caption;
  }

  public static FillerItemBinding bind(View root) {
    // id tracks the ID currently being looked up, so the error message can name it.
    int id;
    missingId: {
      // The image field is read from Ids.icon.
      id = Ids.icon;
      ImageView image = ViewBindings.findChildViewById(root, id);
      if (image == null) {
        break missingId;
      }

      id = Ids.caption;
      TextView caption = ViewBindings.findChildViewById(root, id);
      if (caption == null) {
        break missingId;
      }

      // The root cast happens only after both children are found. A root of another class fails
      // with ClassCastException, while a missing child fails with the NullPointerException below.
      return new FillerItemBinding((EndlessScheduleFillerView) root, image, caption);
    }
    String name = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
