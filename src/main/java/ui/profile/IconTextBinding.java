/*
 * Binding for a layout holding a title text and an icon image. inflate attaches the layout to the
 * given parent and binds that parent. bind finds the title first and then the icon, throwing with
 * the resource name of whichever is missing first.
 */
package ui.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrefen.profile.ProfileIds;
import com.syrefen.profile.ProfileLayouts;
import com.allenex.syrefen.ui.common.widget.ImageView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class IconTextBinding {
  private final View rootView;

  public final TextView titleView;

  /**
   * Typed as the app's own ImageView widget from its common UI package, not the framework class.
   */
  public final ImageView imageView;

  private IconTextBinding(View rootView, TextView titleView, ImageView imageView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.imageView = imageView;
  }

  @NonNull
  public static IconTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(ProfileLayouts.iconText, parent);
    return bind(parent);
  }

  @NonNull
  public static IconTextBinding bind(@NonNull View rootView) {
    int id;
    // If both views are missing, only the title's id is reported, because the title is checked
    // first.
    missingId: {
      id = ProfileIds.iconTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ProfileIds.icon;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new IconTextBinding(rootView, titleView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
