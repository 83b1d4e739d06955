/*
 * View binding for the flow screen layout. inflate loads the layout, optionally adds it to a
 * parent, and hands the new root to bind. bind looks up the image and two containers by id and
 * throws as soon as one is absent. The root FrameLayout itself serves as the first container.
 */
package ui.flow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrefen.flow.FlowLayoutIds;
import com.syrefen.flow.FlowViewIds;
import com.syrefen.flow.FrameLayout;

import androidx.viewbinding.ViewBindings;

public final class FlowScreenBinding {
  private final FrameLayout rootView;

  public final ImageView image;

  /**
   * Same object as rootView: bind casts the root rather than searching for a child.
   */
  public final FrameLayout firstContainer;

  public final FrameLayout secondContainer;

  public final FrameLayout thirdContainer;

  private FlowScreenBinding(FrameLayout rootView, ImageView image, FrameLayout first,
      FrameLayout second, FrameLayout third) {
    this.rootView = rootView;
    this.image = image;
    this.firstContainer = first;
    this.secondContainer = second;
    this.thirdContainer = third;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlowScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlowScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the new root is returned rather than the parent; attachment,
    // when asked for, happens next.
    View root = inflater.inflate(FlowLayoutIds.flowLayoutId, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlowScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view it was searching
    // for, so the message below names that exact id.
    missingId: {
      id = FlowViewIds.flowTitleId;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      FrameLayout firstContainer = (FrameLayout) rootView;

      id = FlowViewIds.flowSubtitleId;
      FrameLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      id = FlowViewIds.flowIconId;
      FrameLayout thirdContainer = ViewBindings.findChildViewById(rootView, id);
      if (thirdContainer == null) {
        break missingId;
      }

      return new FlowScreenBinding((FrameLayout) rootView, image, firstContainer, secondContainer, thirdContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
