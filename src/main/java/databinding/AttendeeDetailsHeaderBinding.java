/*
 * View binding for the attendee details header, whose views are inflated straight into a caller's
 * parent. inflate requires that parent and binds it as the root, so rootView is the parent itself
 * rather than a view the layout creates. bind checks the six children in a fixed order and throws
 * on the first one absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.allenex.syrefen.ui.common.options.OptionsMenuView;
import com.allenex.syrefen.ui.common.widget.ImageView;
import com.google.android.material.tabs.TabLayout;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the attendee details header (the attendee_details_header layout).
 */
public final class AttendeeDetailsHeaderBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final View authIndicatorView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final OptionsMenuView optionsMenuView;

  @NonNull
  public final TabLayout tabLayout;

  private AttendeeDetailsHeaderBinding(@NonNull View rootView, @NonNull View backgroundView, @NonNull ImageView avatarView, @NonNull View authIndicatorView, @NonNull TextView nameView, @NonNull OptionsMenuView optionsMenuView, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.avatarView = avatarView;
    this.authIndicatorView = authIndicatorView;
    this.nameView = nameView;
    this.optionsMenuView = optionsMenuView;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AttendeeDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Without a parent there is nothing to inflate into or bind, so null is rejected with a
    // message naming the argument.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the layout's views to parent; its return value is not
    // needed because bind searches parent.
    inflater.inflate(R.layout.attendee_details_header, parent);
    return bind(parent);
  }

  @NonNull
  public static AttendeeDetailsHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so the throw below reports the first id not
    // found.
    missingId: {
      id = R.id.background_view;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      // ImageView here is the app's own widget class, so the layout must declare that type under
      // this id or the generic lookup throws ClassCastException.
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.auth_indicator_view;
      View authIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (authIndicatorView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.options_menu_view;
      // Same typing rule: the options_menu_view entry must be an OptionsMenuView.
      OptionsMenuView optionsMenuView = ViewBindings.findChildViewById(rootView, id);
      if (optionsMenuView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Reached only when all six views were found; the binding keeps them as final fields for the
      // caller to use directly.
      return new AttendeeDetailsHeaderBinding(rootView, backgroundView, avatarView, authIndicatorView, nameView, optionsMenuView, tabLayout);
    }
    // Example: if name_view is absent, id still holds R.id.name_view and the message ends with its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
