/*
 * Binds the icon, title and badge views of one tab_item layout. inflate places the layout's views
 * into the given parent and binds the parent, so each tab's parent acts as the root. bind throws
 * rather than returning a binding with an absent view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds a pager tab (the tab_item layout): icon, title and badge.
 */
public final class TabItemBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView badgeView;

  private TabItemBinding(@NonNull View rootView, @NonNull ImageView icon, @NonNull TextView text1, @NonNull TextView badgeView) {
    this.rootView = rootView;
    this.icon = icon;
    this.text1 = text1;
    this.badgeView = badgeView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // A root is passed, so the views are attached to parent. The parent is then searched, which
    // requires it to be non-null.
    inflater.inflate(R.layout.tab_item, parent);
    return bind(parent);
  }

  @NonNull
  public static TabItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The title uses the framework's android.R.id.text1 instead of an app id, so the layout must
      // tag its title with that id. If it is absent, the error names android:id/text1.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.badge_view;
      TextView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      return new TabItemBinding(rootView, icon, text1, badgeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
