/*
 * Holds direct references to the header, two icons and label of an already-inflated item row,
 * found by id in a fixed order. bind either returns a binding with every field set or throws,
 * naming the first missing id. getRoot returns the root view given to bind, cast to
 * ConstraintLayout.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syrefen.meetings.ResourceIds;
import com.allenex.syrefen.ui.common.widget.compat.View;

import androidx.viewbinding.ViewBindings;

public final class TextItemBinding {
   private final ConstraintLayout rootView;
   public final View headerView;
   public final ImageView leftIcon;
   public final ImageView rightIcon;
   public final TextView label;

   private TextItemBinding(ConstraintLayout rootView, View headerView, ImageView leftIcon, ImageView rightIcon, TextView label) {
      this.rootView = rootView;
      this.headerView = headerView;
      this.leftIcon = leftIcon;
      this.rightIcon = rightIcon;
      this.label = label;
   }

   public static TextItemBinding bind(android.view.View rootView) {
      int id = ResourceIds.itemHeader;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 != null) {
         // leftIcon comes from the itemLeftIcon id, and this lookup runs only once the header was
         // found.
         id = ResourceIds.itemLeftIcon;
         ImageView view2 = ViewBindings.findChildViewById(rootView, id);
         if (view2 != null) {
            id = ResourceIds.itemIcon;
            // rightIcon is filled from the itemIcon id; the constructor call below takes view2 as
            // leftIcon and view3 as rightIcon.
            ImageView view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 != null) {
               id = ResourceIds.itemLabel;
               TextView view4 = ViewBindings.findChildViewById(rootView, id);
               if (view4 != null) {
                  // Reached only when all four lookups succeeded; a root that is not a
                  // ConstraintLayout throws ClassCastException here.
                  return new TextItemBinding((ConstraintLayout)rootView, view1, view2, view3, view4);
               }
            }
         }
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
