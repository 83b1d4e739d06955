/*
 * Binds the spacer, icon and title views of the spaced_row layout, checking their ids in that
 * order and throwing a NullPointerException that names the first missing one. inflate inflates
 * into a non-null parent and binds against it.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import com.allenex.syrefen.ui.common.widget.ImageView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class SpacedRowBinding {
  private final View rootView;

  @androidx.annotation.NonNull
  public final Space spacer;

  /**
   * Declared as the ImageView from com.allenex.syrefen.ui.common.widget rather than the platform
   * class, so the view under the icon id must be of that type.
   */
  @androidx.annotation.NonNull
  public final ImageView icon;

  @androidx.annotation.NonNull
  public final TextView title;

  private SpacedRowBinding(@androidx.annotation.NonNull View rootView, @androidx.annotation.NonNull Space spacer,
      @androidx.annotation.NonNull ImageView icon, @androidx.annotation.NonNull TextView title) {
    this.rootView = rootView;
    this.spacer = spacer;
    this.icon = icon;
    this.title = title;
  }

  @androidx.annotation.NonNull
  public static SpacedRowBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    missingId: {
      id = com.syrefen.multievent.R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // title is read from the label id, so a missing label view is reported under label, not
      // title.
      id = com.syrefen.multievent.R.id.label;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new SpacedRowBinding(rootView, spacer, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static SpacedRowBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(com.syrefen.multievent.R.layout.spaced_row, parent);
    // bind runs on parent, whose children now include the inflated row.
    return bind(parent);
  }
}
