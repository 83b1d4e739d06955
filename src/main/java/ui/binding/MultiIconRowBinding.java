/*
 * Binds a row of five icons and four texts. bind looks up all nine by id in a fixed order and
 * throws with the resource name of the first one missing. inflate attaches the layout to parent
 * and binds parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrefen.attendees.LayoutIds;
import com.syrefen.attendees.ViewIds;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class MultiIconRowBinding {
  @NonNull
  private final View rootView;

  /**
   * Marked nullable, but each of the nine fields is non-null whenever bind returns.
   */
  @Nullable
  public final ImageView firstIcon;

  @Nullable
  public final ImageView secondIcon;

  @Nullable
  public final TextView firstText;

  @Nullable
  public final ImageView thirdIcon;

  @Nullable
  public final TextView secondText;

  @Nullable
  public final ImageView fourthIcon;

  @Nullable
  public final TextView thirdText;

  @Nullable
  public final ImageView fifthIcon;

  @Nullable
  public final TextView fourthText;

  /**
   * Parameters interleave icons and texts in lookup order. Swapping two arguments of the same type
   * would still compile but bind the wrong views.
   */
  private MultiIconRowBinding(@NonNull final View rootView, @Nullable final ImageView firstIcon,
      @Nullable final ImageView secondIcon, @Nullable final TextView firstText,
      @Nullable final ImageView thirdIcon, @Nullable final TextView secondText,
      @Nullable final ImageView fourthIcon, @Nullable final TextView thirdText,
      @Nullable final ImageView fifthIcon, @Nullable final TextView fourthText) {
    this.rootView = rootView;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.firstText = firstText;
    this.thirdIcon = thirdIcon;
    this.secondText = secondText;
    this.fourthIcon = fourthIcon;
    this.thirdText = thirdText;
    this.fifthIcon = fifthIcon;
    this.fourthText = fourthText;
  }

  @NonNull
  public static MultiIconRowBinding bind(@NonNull final View rootView) {
    // Leaving the block early keeps the id of the first missing view.
    int id;
    // The order is firstIcon, secondIcon, firstText, thirdIcon, secondText, then the four below.
    // Only the first missing one is reported.
    missingId: {
      id = ViewIds.firstIcon;
      final ImageView firstIcon = ViewBindings.findChildViewById(rootView, ViewIds.firstIcon);
      if (firstIcon == null) {
        break missingId;
      }

      id = ViewIds.secondIcon;
      final ImageView secondIcon = ViewBindings.findChildViewById(rootView, ViewIds.secondIcon);
      if (secondIcon == null) {
        break missingId;
      }

      id = ViewIds.firstText;
      final TextView firstText = ViewBindings.findChildViewById(rootView, ViewIds.firstText);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.thirdIcon;
      final ImageView thirdIcon = ViewBindings.findChildViewById(rootView, ViewIds.thirdIcon);
      if (thirdIcon == null) {
        break missingId;
      }

      id = ViewIds.secondText;
      final TextView secondText = ViewBindings.findChildViewById(rootView, ViewIds.secondText);
      if (secondText == null) {
        break missingId;
      }

      // From here the shared ids leftIcon, leftText, rightIcon and rightText fill fourthIcon,
      // thirdText, fifthIcon and fourthText.
      id = ViewIds.leftIcon;
      final ImageView fourthIcon = ViewBindings.findChildViewById(rootView, ViewIds.leftIcon);
      if (fourthIcon == null) {
        break missingId;
      }

      id = ViewIds.leftText;
      final TextView thirdText = ViewBindings.findChildViewById(rootView, ViewIds.leftText);
      if (thirdText == null) {
        break missingId;
      }

      id = ViewIds.rightIcon;
      final ImageView fifthIcon = ViewBindings.findChildViewById(rootView, ViewIds.rightIcon);
      if (fifthIcon == null) {
        break missingId;
      }

      id = ViewIds.rightText;
      final TextView fourthText = ViewBindings.findChildViewById(rootView, ViewIds.rightText);
      if (fourthText == null) {
        break missingId;
      }

      return new MultiIconRowBinding(rootView, firstIcon, secondIcon, firstText, thirdIcon,
          secondText, fourthIcon, thirdText, fifthIcon, fourthText);
    }
    // Reached only by a break; id still holds the id whose lookup returned null.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MultiIconRowBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent) {
    // Checked before inflating, because the layout is attached to parent and parent is then bound.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(LayoutIds.multiIconRow, parent);
    return bind(parent);
  }
}
