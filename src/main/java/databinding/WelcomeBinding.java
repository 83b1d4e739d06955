/*
 * Binds the welcome layout: a close button, a welcome view with an icon and title, an onboarding
 * view with its own title and text, and a next button. inflate attaches the layout's views to the
 * given parent and binds the parent, so the parent is the root. bind finds all eight views or
 * throws, so callers can work with welcomeView and onboardingView without null checks.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the welcome and onboarding screen (the welcome layout).
 */
public final class WelcomeBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton closeButton;

  /**
   * welcomeView and onboardingView are typed as plain View, so only View-level calls such as
   * visibility work on them without a cast.
   */
  @NonNull
  public final View welcomeView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View onboardingView;

  @NonNull
  public final TextView onboardingTitleView;

  @NonNull
  public final TextView onboardingTextView;

  @NonNull
  public final Button nextButton;

  private WelcomeBinding(@NonNull View rootView, @NonNull ImageButton closeButton, @NonNull View welcomeView, @NonNull ImageView iconView, @NonNull TextView titleView, @NonNull View onboardingView, @NonNull TextView onboardingTitleView, @NonNull TextView onboardingTextView, @NonNull Button nextButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.welcomeView = welcomeView;
    this.iconView = iconView;
    this.titleView = titleView;
    this.onboardingView = onboardingView;
    this.onboardingTitleView = onboardingTitleView;
    this.onboardingTextView = onboardingTextView;
    this.nextButton = nextButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Attaching to parent makes parent the root that is handed to bind, so it must not be null.
    inflater.inflate(R.layout.welcome, parent);
    return bind(parent);
  }

  @NonNull
  public static WelcomeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a break leaves it naming the view not found. The order
    // decides the report: with both title_view and next_button absent, title_view is named and the
    // later views are not searched.
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.welcome_view;
      View welcomeView = ViewBindings.findChildViewById(rootView, id);
      if (welcomeView == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // title_view is an id that other bindings also use. Here it is searched only among
      // rootView's descendants, so a title from another screen cannot be picked up.
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.onboarding_view;
      View onboardingView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingView == null) {
        break missingId;
      }

      id = R.id.onboarding_title_view;
      TextView onboardingTitleView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingTitleView == null) {
        break missingId;
      }

      id = R.id.onboarding_text_view;
      TextView onboardingTextView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingTextView == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      return new WelcomeBinding(rootView, closeButton, welcomeView, iconView, titleView, onboardingView, onboardingTitleView, onboardingTextView, nextButton);
    }
    // The full resource name of the first absent view ends up in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
