/*
 * Finds the toolbar and the four settings rows of the settings layout and keeps them in final
 * fields. inflate attaches the layout's children to the given parent and then binds that same
 * parent, so getRoot returns the parent. bind checks each view in turn and throws at the first one
 * that is absent, so a constructed binding holds no nulls.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.syrefen.toolbar.Toolbar;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the settings screen (the settings layout).
 */
public final class SettingsBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView notifications;

  @NonNull
  public final TextView language;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView about;

  private SettingsBinding(@NonNull View rootView, @NonNull Toolbar toolbar, @NonNull TextView notifications, @NonNull TextView language, @NonNull TextView privacyPolicy, @NonNull TextView about) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.notifications = notifications;
    this.language = language;
    this.privacyPolicy = privacyPolicy;
    this.about = about;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Because a root is passed, the views are attached to parent and nothing separate is returned
    // to bind. The parent itself is what gets searched, which is why it must be non-null.
    inflater.inflate(R.layout.settings, parent);
    return bind(parent);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so after a break it still holds the id that failed. For
    // example, with notifications present but language absent, bind stops at language and never
    // searches privacy_policy or about.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.notifications;
      TextView notifications = ViewBindings.findChildViewById(rootView, id);
      if (notifications == null) {
        break missingId;
      }

      id = R.id.language;
      TextView language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.about;
      TextView about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      return new SettingsBinding(rootView, toolbar, notifications, language, privacyPolicy, about);
    }
    // Only the first missing id is reported. Its resource name, ending in id/language for example,
    // makes the message readable where the raw integer would not be.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
