/*
 * Binding for a header layout made of a completable progress view, a title, a toolbar and a
 * subtitle. inflate attaches the layout to the given parent and binds the parent. bind resolves
 * the four children in that order and throws a NullPointerException naming the first missing id.
 */
package ui.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrefen.profile.ProfileIds;
import com.syrefen.profile.ProfileLayouts;
import com.syrefen.toolbar.Toolbar;
import com.syrefen.ui.widget.CompletableProgressView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class ProgressHeaderBinding {
  private final View rootView;

  public final CompletableProgressView progressView;

  public final TextView titleView;

  public final Toolbar toolbar;

  public final TextView subtitleView;

  private ProgressHeaderBinding(View rootView, CompletableProgressView progressView,
      TextView titleView, Toolbar toolbar, TextView subtitleView) {
    this.rootView = rootView;
    this.progressView = progressView;
    this.titleView = titleView;
    this.toolbar = toolbar;
    this.subtitleView = subtitleView;
  }

  @NonNull
  public static ProgressHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This explicit check stops a null parent from ever reaching inflate and bind.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(ProfileLayouts.progressHeader, parent);
    return bind(parent);
  }

  @NonNull
  public static ProgressHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup share one throw. id is reassigned before each
    // search, so it names the view that came back null.
    missingId: {
      id = ProfileIds.progressView;
      CompletableProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = ProfileIds.progressTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Shares ProfileIds.toolbar with the edit and settings bindings; this lookup searches only
      // under this root.
      id = ProfileIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ProfileIds.progressSubtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      return new ProgressHeaderBinding(rootView, progressView, titleView, toolbar, subtitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
