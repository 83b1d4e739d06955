/*
 * Collects the three social sign-in buttons of the social_auth_view layout into final fields.
 * inflate adds the layout's views under the given parent and binds the parent itself, so getRoot
 * returns that parent rather than a view of the layout's own. bind finds the buttons in order and
 * fails as soon as one is absent, so a returned binding always holds three non-null buttons.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the social sign-in buttons (the social_auth_view layout).
 */
public final class SocialAuthViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton facebookButton;

  @NonNull
  public final MaterialButton vkButton;

  @NonNull
  public final MaterialButton linkedInButton;

  private SocialAuthViewBinding(@NonNull View rootView, @NonNull MaterialButton facebookButton, @NonNull MaterialButton vkButton, @NonNull MaterialButton linkedInButton) {
    this.rootView = rootView;
    this.facebookButton = facebookButton;
    this.vkButton = vkButton;
    this.linkedInButton = linkedInButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SocialAuthViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Passing parent as root attaches the views to it; the return value is ignored because it is
    // parent itself.
    inflater.inflate(R.layout.social_auth_view, parent);
    return bind(parent);
  }

  @NonNull
  public static SocialAuthViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block stands in for nested ifs: any failed lookup breaks to the code after it,
    // with id naming that view. A layout without vk_button throws with that name, and
    // linked_in_button is never searched.
    missingId: {
      id = R.id.facebook_button;
      MaterialButton facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.vk_button;
      MaterialButton vkButton = ViewBindings.findChildViewById(rootView, id);
      if (vkButton == null) {
        break missingId;
      }

      id = R.id.linked_in_button;
      MaterialButton linkedInButton = ViewBindings.findChildViewById(rootView, id);
      if (linkedInButton == null) {
        break missingId;
      }

      return new SocialAuthViewBinding(rootView, facebookButton, vkButton, linkedInButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
