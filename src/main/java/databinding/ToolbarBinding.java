/*
 * Binds the web_toolbar layout: a title between a start and an end button, each button made of an
 * outer view with an image and a title. inflate attaches the layout's views to the given parent
 * and binds the parent, so getRoot returns that parent. bind resolves all seven views in order and
 * throws at the first one not found, so a returned binding never holds null.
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
 * Binds the web page toolbar (the web_toolbar layout): title and the start and end buttons.
 */
public final class ToolbarBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed as plain View, so only View-level calls such as visibility and click listeners work
   * without a cast. The image and title below are found from rootView, not from inside this view.
   */
  @NonNull
  public final View buttonStartView;

  @NonNull
  public final ImageView buttonStartImageView;

  @NonNull
  public final TextView buttonStartTitleView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View buttonEndView;

  @NonNull
  public final ImageView buttonEndImageView;

  @NonNull
  public final TextView buttonEndTitleView;

  private ToolbarBinding(@NonNull View rootView, @NonNull View buttonStartView, @NonNull ImageView buttonStartImageView, @NonNull TextView buttonStartTitleView, @NonNull TextView titleView, @NonNull View buttonEndView, @NonNull ImageView buttonEndImageView, @NonNull TextView buttonEndTitleView) {
    this.rootView = rootView;
    this.buttonStartView = buttonStartView;
    this.buttonStartImageView = buttonStartImageView;
    this.buttonStartTitleView = buttonStartTitleView;
    this.titleView = titleView;
    this.buttonEndView = buttonEndView;
    this.buttonEndImageView = buttonEndImageView;
    this.buttonEndTitleView = buttonEndTitleView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Passing parent as root attaches the inflated views to it. The returned value, parent itself,
    // is not needed because bind searches parent directly.
    inflater.inflate(R.layout.web_toolbar, parent);
    return bind(parent);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view being looked up, and a break leaves it on the one that failed. Lookups go
    // start button, its image, its title, the title, then the end group, so a layout lacking both
    // button_start_image_view and button_end_view reports button_start_image_view.
    missingId: {
      id = R.id.button_start_view;
      View buttonStartView = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartView == null) {
        break missingId;
      }

      id = R.id.button_start_image_view;
      ImageView buttonStartImageView = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartImageView == null) {
        break missingId;
      }

      id = R.id.button_start_title_view;
      TextView buttonStartTitleView = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartTitleView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.button_end_view;
      View buttonEndView = ViewBindings.findChildViewById(rootView, id);
      if (buttonEndView == null) {
        break missingId;
      }

      id = R.id.button_end_image_view;
      ImageView buttonEndImageView = ViewBindings.findChildViewById(rootView, id);
      if (buttonEndImageView == null) {
        break missingId;
      }

      id = R.id.button_end_title_view;
      TextView buttonEndTitleView = ViewBindings.findChildViewById(rootView, id);
      if (buttonEndTitleView == null) {
        break missingId;
      }

      return new ToolbarBinding(rootView, buttonStartView, buttonStartImageView, buttonStartTitleView, titleView, buttonEndView, buttonEndImageView, buttonEndTitleView);
    }
    // getResourceName gives the entry's full name, so the message ends in something like
    // id/title_view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
