/*
 * Binds the quick start screen: an auth toolbar, a card showing a user's photo, name, company and
 * position, three card buttons for logging in, editing and changing user, and a loading view.
 * inflate attaches quickstart_view to a required parent and binds that parent as root. bind looks
 * up ten IDs in declaration order and either builds the binding or throws naming the first ID it
 * could not find. The fields are final, so a binding keeps pointing at the views present when bind
 * ran.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.allenex.syrefen.ui.common.view.LoadingView;
import com.allenex.syrefen.ui.common.widget.ImageView;
import com.google.android.material.button.MaterialButton;
import com.syrefen.auth.common.AuthToolbarView;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the quick start screen (the quickstart_view layout): the user card and its buttons.
 */
public final class QuickstartViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed as AuthToolbarView, while other bindings here read the same R.id.toolbar as a Toolbar,
   * so each layout must use the class its binding expects.
   */
  @NonNull
  public final AuthToolbarView toolbar;

  @NonNull
  public final View cardView;

  /**
   * The imported custom ImageView widget rather than android.widget.ImageView; a view of another
   * class fails with ClassCastException in bind.
   */
  @NonNull
  public final ImageView cardPhotoView;

  @NonNull
  public final TextView cardNameView;

  @NonNull
  public final TextView cardCompanyView;

  @NonNull
  public final TextView cardPositionView;

  @NonNull
  public final MaterialButton cardLoginButton;

  @NonNull
  public final MaterialButton cardEditButton;

  @NonNull
  public final MaterialButton cardChangeUserButton;

  @NonNull
  public final LoadingView loadingView;

  private QuickstartViewBinding(@NonNull View rootView, @NonNull AuthToolbarView toolbar, @NonNull View cardView, @NonNull ImageView cardPhotoView, @NonNull TextView cardNameView, @NonNull TextView cardCompanyView, @NonNull TextView cardPositionView, @NonNull MaterialButton cardLoginButton, @NonNull MaterialButton cardEditButton, @NonNull MaterialButton cardChangeUserButton, @NonNull LoadingView loadingView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.cardView = cardView;
    this.cardPhotoView = cardPhotoView;
    this.cardNameView = cardNameView;
    this.cardCompanyView = cardCompanyView;
    this.cardPositionView = cardPositionView;
    this.cardLoginButton = cardLoginButton;
    this.cardEditButton = cardEditButton;
    this.cardChangeUserButton = cardChangeUserButton;
    this.loadingView = loadingView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickstartViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent throws with the message parent before anything is inflated.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.quickstart_view, parent);
    return bind(parent);
  }

  @NonNull
  public static QuickstartViewBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up; with ten lookups, it lets one throw site report whichever
    // failed.
    int id;
    missingId: {
      id = R.id.toolbar;
      AuthToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.card_view;
      View cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.card_photo_view;
      ImageView cardPhotoView = ViewBindings.findChildViewById(rootView, id);
      if (cardPhotoView == null) {
        break missingId;
      }

      id = R.id.card_name_view;
      TextView cardNameView = ViewBindings.findChildViewById(rootView, id);
      if (cardNameView == null) {
        break missingId;
      }

      id = R.id.card_company_view;
      TextView cardCompanyView = ViewBindings.findChildViewById(rootView, id);
      if (cardCompanyView == null) {
        break missingId;
      }

      id = R.id.card_position_view;
      TextView cardPositionView = ViewBindings.findChildViewById(rootView, id);
      if (cardPositionView == null) {
        break missingId;
      }

      id = R.id.card_login_button;
      MaterialButton cardLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (cardLoginButton == null) {
        break missingId;
      }

      id = R.id.card_edit_button;
      MaterialButton cardEditButton = ViewBindings.findChildViewById(rootView, id);
      if (cardEditButton == null) {
        break missingId;
      }

      id = R.id.card_change_user_button;
      MaterialButton cardChangeUserButton = ViewBindings.findChildViewById(rootView, id);
      if (cardChangeUserButton == null) {
        break missingId;
      }

      // Checked last, so a layout missing both card_view and loading_view reports only card_view.
      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // All ten views were found; the constructor only stores them.
      return new QuickstartViewBinding(rootView, toolbar, cardView, cardPhotoView, cardNameView, cardCompanyView, cardPositionView, cardLoginButton, cardEditButton, cardChangeUserButton, loadingView);
    }
    // getResourceName turns the int ID into a readable name of the form package:id/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
