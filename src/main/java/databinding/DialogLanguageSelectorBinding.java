/*
 * View binding for the language selector dialog, with a title, a subtitle, a list, a bottom area
 * and a button. Its inflate creates a root of the layout's own and attaches it to a parent only on
 * request. bind checks the five children in order and throws on the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import ru.nashestvie.custom.R;

/**
 * Binds the dialog_language_selector layout.
 */
public final class DialogLanguageSelectorBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final ListView list;

  @NonNull
  public final View bottomView;

  @NonNull
  public final Button button;

  private DialogLanguageSelectorBinding(@NonNull View rootView, @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull ListView list, @NonNull View bottomView, @NonNull Button button) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.list = list;
    this.bottomView = bottomView;
    this.button = button;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLanguageSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLanguageSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root; with a parent, its layout
    // params are built from that parent.
    View root = inflater.inflate(R.layout.dialog_language_selector, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent; the root is added after the parent's existing children.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLanguageSelectorBinding bind(@NonNull View rootView) {
    int id;
    // The order title, subtitle, list, bottom, button decides which id the error names when
    // several views are missing.
    missingId: {
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.bottom_view;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.button;
      // Typed as Button, so a Button subclass in the layout binds, while any other type throws on
      // the generic cast.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Reached only when all five views were found; rootView is the inflated root itself.
      return new DialogLanguageSelectorBinding(rootView, titleView, subtitleView, list, bottomView, button);
    }
    // Uses the id of the failed lookup to name the missing view in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
