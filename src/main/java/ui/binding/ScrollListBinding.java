/*
 * Binds a layout holding a nested scroll view and a recycler view. bind requires both and throws
 * naming the first one missing. inflate attaches the layout to parent and binds parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.syrefen.attendees.LayoutIds;
import com.syrefen.attendees.ViewIds;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class ScrollListBinding {
  @NonNull
  private final View rootView;

  /**
   * Nullable in type only; bind sets this and recyclerView to views it found.
   */
  @Nullable
  public final NestedScrollView scrollView;

  @Nullable
  public final RecyclerView recyclerView;

  private ScrollListBinding(@NonNull final View rootView,
      @Nullable final NestedScrollView scrollView, @Nullable final RecyclerView recyclerView) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static ScrollListBinding bind(@NonNull final View rootView) {
    // Leaving the block early keeps the id of the first missing view.
    int id;
    // The scroll view is tried first, so it is reported when both are absent.
    missingId: {
      id = ViewIds.scrollView;
      final NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, ViewIds.scrollView);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      final RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, ViewIds.recyclerView);
      if (recyclerView == null) {
        break missingId;
      }

      return new ScrollListBinding(rootView, scrollView, recyclerView);
    }
    // id names the lookup that returned null, since only a break reaches this line.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ScrollListBinding inflate(final LayoutInflater inflater, final ViewGroup parent) {
    // A null parent throws before inflation; otherwise the layout's children are added to parent
    // and found there.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(LayoutIds.scrollList, parent);
    return bind(parent);
  }
}
