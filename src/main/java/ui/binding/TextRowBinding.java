/*
 * Binds a row of two text views under the platform ids text1 and text2. bind requires both and
 * throws with the resource name of the first one absent. inflate attaches the layout to parent and
 * binds parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrefen.attendees.LayoutIds;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class TextRowBinding {
  @NonNull
  private final View rootView;

  /**
   * Non-null whenever bind returns, despite the annotation; the same holds for text2.
   */
  @Nullable
  public final AppCompatTextView text1;

  @Nullable
  public final AppCompatTextView text2;

  private TextRowBinding(@NonNull final View rootView, @Nullable final AppCompatTextView text1,
      @Nullable final AppCompatTextView text2) {
    this.rootView = rootView;
    this.text1 = text1;
    this.text2 = text2;
  }

  @NonNull
  public static TextRowBinding bind(@NonNull final View rootView) {
    // Leaving the block early keeps the id of the first missing view.
    int id;
    missingId: {
      // text1 is looked up first and is the id reported when both are absent.
      id = android.R.id.text1;
      final AppCompatTextView text1 = ViewBindings.findChildViewById(rootView, android.R.id.text1);
      if (text1 == null) {
        break missingId;
      }

      id = android.R.id.text2;
      final AppCompatTextView text2 = ViewBindings.findChildViewById(rootView, android.R.id.text2);
      if (text2 == null) {
        break missingId;
      }

      return new TextRowBinding(rootView, text1, text2);
    }
    // Only a break reaches here, so id is the view that was not found.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TextRowBinding inflate(final LayoutInflater inflater, final ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The layout's views become children of parent, which bind then searches.
    inflater.inflate(LayoutIds.textRow, parent);
    return bind(parent);
  }
}
