/*
 * Gives typed, final references to the image viewer's views so callers need no repeated lookups.
 * inflate adds the image_viewer layout into a caller-supplied parent and hands that parent to
 * bind, so the parent becomes the root. bind finds each required child in a fixed order and either
 * builds the binding or throws naming the first ID it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.syrefen.toolbar.Toolbar;
import com.syrefen.ui.widget.CompletableProgressView;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the image_viewer layout merged into the image viewer screen.
 */
public final class ImageViewerBinding {
  /**
   * Whatever view bind received; after inflate it is the caller's parent, not a view created here.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final SubsamplingScaleImageView imageView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View progressView;

  @NonNull
  public final CompletableProgressView saveProgress;

  @NonNull
  public final View errorView;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final Button retryButton;

  private ImageViewerBinding(@NonNull View rootView, @NonNull SubsamplingScaleImageView imageView, @NonNull Toolbar toolbar, @NonNull View progressView, @NonNull CompletableProgressView saveProgress, @NonNull View errorView, @NonNull TextView errorMessage, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.toolbar = toolbar;
    this.progressView = progressView;
    this.saveProgress = saveProgress;
    this.errorView = errorView;
    this.errorMessage = errorMessage;
    this.retryButton = retryButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageViewerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Throws a NullPointerException with the message parent before anything is inflated, since the
    // layout is always attached to parent.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this call attaches the inflated views to it, and its return value is
    // ignored because bind then searches parent.
    inflater.inflate(R.layout.image_viewer, parent);
    return bind(parent);
  }

  @NonNull
  public static ImageViewerBinding bind(@NonNull View rootView) {
    // Set before each lookup so that a break out of the block leaves it holding the ID of the
    // missing view.
    int id;
    missingId: {
      id = R.id.image_view;
      SubsamplingScaleImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.progress_view;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.save_progress;
      CompletableProgressView saveProgress = ViewBindings.findChildViewById(rootView, id);
      if (saveProgress == null) {
        break missingId;
      }

      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      return new ImageViewerBinding(rootView, imageView, toolbar, progressView, saveProgress, errorView, errorMessage, retryButton);
    }
    // Reached only through a break: if image_view is found but toolbar is not, id still holds
    // R.id.toolbar and the message ends with a name of the form package:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
