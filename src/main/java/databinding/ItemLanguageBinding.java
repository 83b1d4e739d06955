/*
 * Binds one language row: the item_language layout with a LinearLayout root holding a flag image
 * and a name label. Both inflate overloads build a fresh root and delegate to bind, which finds
 * flag first, then name, and throws naming the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import ru.nashestvie.custom.R;

/**
 * Binds the item_language layout.
 */
public final class ItemLanguageBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final TextView name;

  private ItemLanguageBinding(@NonNull LinearLayout rootView, @NonNull ImageView flag, @NonNull TextView name) {
    this.rootView = rootView;
    this.flag = flag;
    this.name = name;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached even when a parent is given, then adds the root only if attachToParent
    // is true; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root makes this cast throw.
      return new ItemLanguageBinding((LinearLayout) rootView, flag, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
