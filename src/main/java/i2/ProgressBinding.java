/*
 * Holds the icon, title and progress indicator of a toolbar item that can show progress: inflate
 * attaches the layout to a parent and bind collects the three views beneath it. bind checks them
 * in a fixed order and throws on the first one missing, so a binding never exists with fewer than
 * three views.
 */
package i2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds a toolbar menu item that can show progress (the menu_progress layout).
 */
public final class ProgressBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final CircularProgressIndicator progress;

  private ProgressBinding(@NonNull View rootView, @NonNull ImageView icon, @NonNull TextView title, @NonNull CircularProgressIndicator progress) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.progress = progress;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // With a parent given, inflate attaches the views to it, so the lookups in bind run on parent.
    inflater.inflate(R.layout.menu_progress, parent);
    return bind(parent);
  }

  @NonNull
  public static ProgressBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup: if the icon is found but the title is not, the break
    // leaves id holding the title's id, and the message names the title.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new ProgressBinding(rootView, icon, title, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
