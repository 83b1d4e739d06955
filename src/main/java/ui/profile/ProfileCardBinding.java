/*
 * Finds the views of the profile_card layout once and keeps them in final fields: the toolbar, the
 * photo, the name, position and company texts and the QR code image. inflate adds the layout to a
 * parent and then passes that parent to bind. bind looks up each view by id in a fixed order and
 * throws a NullPointerException that names the first id it cannot find. The constructor is
 * private, so a binding exists only when all six views were found.
 */
package ui.profile;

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
 * Binds the profile card screen (the profile_card layout).
 */
public final class ProfileCardBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final com.allenex.syrefen.ui.common.widget.ImageView photoView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView positionView;

  @NonNull
  public final TextView companyView;

  /**
   * The platform ImageView is written out in full because the photo field uses another type named
   * ImageView.
   */
  @NonNull
  public final android.widget.ImageView qrCodeView;

  private ProfileCardBinding(@NonNull View rootView, @NonNull Toolbar toolbar, @NonNull com.allenex.syrefen.ui.common.widget.ImageView photoView, @NonNull TextView nameView, @NonNull TextView positionView, @NonNull TextView companyView, @NonNull android.widget.ImageView qrCodeView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.photoView = photoView;
    this.nameView = nameView;
    this.positionView = positionView;
    this.companyView = companyView;
    this.qrCodeView = qrCodeView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // With a non-null root, inflate attaches the layout's views to the parent. The parent itself
    // then becomes the binding's root and is the view that bind searches.
    inflater.inflate(R.layout.profile_card, parent);
    return bind(parent);
  }

  @NonNull
  public static ProfileCardBinding bind(@NonNull View rootView) {
    // id holds the id of the latest lookup, so the code after the labelled block can name the view
    // that was missing.
    int id;
    // Any miss breaks out of this block and skips the return. Only when every lookup succeeds does
    // the method return a binding.
    missingId: {
      id = R.id.toolbar;
      // findChildViewById searches the views under rootView, not rootView itself.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.photo_view;
      com.allenex.syrefen.ui.common.widget.ImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.position_view;
      TextView positionView = ViewBindings.findChildViewById(rootView, id);
      if (positionView == null) {
        break missingId;
      }

      id = R.id.company_view;
      TextView companyView = ViewBindings.findChildViewById(rootView, id);
      if (companyView == null) {
        break missingId;
      }

      id = R.id.qr_code_view;
      android.widget.ImageView qrCodeView = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeView == null) {
        break missingId;
      }

      return new ProfileCardBinding(rootView, toolbar, photoView, nameView, positionView, companyView, qrCodeView);
    }
    // getResourceName gives the full package:type/entry name, such as one ending in id/toolbar
    // when the toolbar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
