/*
 * Binds the paging_loading layout used to show a paged list's progress indicator, error area,
 * error text and retry button. inflate attaches the layout to a required parent and passes that
 * parent to bind, so the parent is the root. bind looks the four views up in order and throws
 * naming the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the loading, error and retry states of a paged list (the paging_loading layout).
 */
public final class PagingLoadingBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed as the Material CircularProgressIndicator, so the view at R.id.progress_view must be
   * that class or a subclass, or the assignment in bind throws.
   */
  @NonNull
  public final CircularProgressIndicator progressView;

  @NonNull
  public final View errorView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final Button retryView;

  private PagingLoadingBinding(@NonNull View rootView, @NonNull CircularProgressIndicator progressView, @NonNull View errorView, @NonNull TextView errorText, @NonNull Button retryView) {
    this.rootView = rootView;
    this.progressView = progressView;
    this.errorView = errorView;
    this.errorText = errorText;
    this.retryView = retryView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PagingLoadingBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Rejects a null parent with the message parent before inflating anything.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.paging_loading, parent);
    return bind(parent);
  }

  @NonNull
  public static PagingLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress_view;
      CircularProgressIndicator progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.retry_view;
      Button retryView = ViewBindings.findChildViewById(rootView, id);
      if (retryView == null) {
        break missingId;
      }

      return new PagingLoadingBinding(rootView, progressView, errorView, errorText, retryView);
    }
    // Example: if progress_view and error_view are found but error_text is not, id is
    // R.id.error_text and retry_view is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
