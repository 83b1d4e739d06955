/*
 * Binds the web_view layout's toolbar, loading bar, content container and error view into final
 * fields. inflate attaches the layout's children to a non-null parent and binds that parent, so
 * getRoot returns the parent. bind looks the four views up in order and throws for the first one
 * not found. It has the same fields as WebViewPlainBinding but no shared supertype, so code
 * serving both screens has to handle each type separately.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.allenex.syrefen.ui.common.view.ErrorView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.syrefen.web.WebToolbar;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the web page screen with a background (the web_view layout).
 */
public final class WebViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final WebToolbar toolbar;

  @NonNull
  public final LinearProgressIndicator progressView;

  @NonNull
  public final FrameLayout containerView;

  @NonNull
  public final ErrorView errorView;

  private WebViewBinding(@NonNull View rootView, @NonNull WebToolbar toolbar, @NonNull LinearProgressIndicator progressView, @NonNull FrameLayout containerView, @NonNull ErrorView errorView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.progressView = progressView;
    this.containerView = containerView;
    this.errorView = errorView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent, so parent serves as both the search scope and
    // the root.
    inflater.inflate(R.layout.web_view, parent);
    return bind(parent);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    int id;
    // Each id is recorded before its lookup. If progress_view is absent, id stays on
    // progress_view, and container_view and error_view are never looked up.
    missingId: {
      id = R.id.toolbar;
      WebToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.progress_view;
      LinearProgressIndicator progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.container_view;
      FrameLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.error_view;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      return new WebViewBinding(rootView, toolbar, progressView, containerView, errorView);
    }
    // The id is turned into a resource name so the exception message names the view that was not
    // found rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
