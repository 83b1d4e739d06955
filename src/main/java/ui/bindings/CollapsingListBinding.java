/*
 * Binds the views of the collapsing_list layout to typed fields. bind looks up each required child
 * id in a fixed order inside a labeled block. The first lookup that returns null breaks out while
 * the id variable still holds the failing id, and that id's resource name goes into the thrown
 * NullPointerException. inflate inflates the layout into the parent and then binds against that
 * same parent, so every lookup searches the parent's children. contentBinding is built by passing
 * the view found under the counter id to CounterBinding.bind, which requires children of its own.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.allenex.syrefen.ui.common.view.LoadingView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind through the private constructor, so every public field is set and
 * non-null once one exists.
 */
public final class CollapsingListBinding {
  private final View rootView;

  /**
   * Wraps the nested counter view; binding fails if that view lacks its own title and subtitle
   * children.
   */
  @androidx.annotation.NonNull
  public final CounterBinding contentBinding;

  @androidx.annotation.NonNull
  public final AppBarLayout appBar;

  @androidx.annotation.NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Filled from the view with the emptyText id, not from a titleText id.
   */
  @androidx.annotation.NonNull
  public final TextView titleText;

  @androidx.annotation.NonNull
  public final RecyclerView list;

  /**
   * Filled from the headerImage id.
   */
  @androidx.annotation.NonNull
  public final ImageView image;

  @androidx.annotation.NonNull
  public final LoadingView loadingView;

  /**
   * Filled from the frame id.
   */
  @androidx.annotation.NonNull
  public final FrameLayout container;

  private CollapsingListBinding(@androidx.annotation.NonNull View rootView,
      @androidx.annotation.NonNull CounterBinding contentBinding,
      @androidx.annotation.NonNull AppBarLayout appBar,
      @androidx.annotation.NonNull CollapsingToolbarLayout collapsingToolbar,
      @androidx.annotation.NonNull TextView titleText, @androidx.annotation.NonNull RecyclerView list,
      @androidx.annotation.NonNull ImageView image, @androidx.annotation.NonNull LoadingView loadingView,
      @androidx.annotation.NonNull FrameLayout container) {
    this.rootView = rootView;
    this.contentBinding = contentBinding;
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.titleText = titleText;
    this.list = list;
    this.image = image;
    this.loadingView = loadingView;
    this.container = container;
  }

  @androidx.annotation.NonNull
  public static CollapsingListBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    missingId: {
      id = com.syrefen.multievent.R.id.counter;
      View contentBinding = ViewBindings.findChildViewById(rootView, id);
      if (contentBinding == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so a counter view missing its own children throws from
      // CounterBinding.bind with that child's id before appBar or any later view is checked.
      CounterBinding binding = CounterBinding.bind(contentBinding);
      id = com.syrefen.multievent.R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.emptyText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.headerImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = com.syrefen.multievent.R.id.frame;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new CollapsingListBinding(rootView, binding, appBar, collapsingToolbar, titleText,
          list, image, loadingView, container);
    }
    // Reached only through a break. id is the one whose lookup just failed, so a missing list
    // view, for example, reports the list resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static CollapsingListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.NonNull ViewGroup parent) {
    // Rejects a null parent up front with a NullPointerException whose message is parent, before
    // anything is inflated.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(com.syrefen.multievent.R.layout.collapsing_list, parent);
    // Binds against the parent, because the two-argument inflate call attaches the layout's
    // content to that parent.
    return bind(parent);
  }
}
