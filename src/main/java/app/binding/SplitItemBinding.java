/*
 * Holds direct references to the header, footer, icon and label of an already-inflated item row.
 * bind looks these up in that fixed order and either returns a binding with all four set or
 * throws, naming the first missing id. getRoot returns the root view passed to bind, cast to
 * ConstraintLayout.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syrefen.meetings.ResourceIds;
import com.allenex.syrefen.ui.common.widget.compat.View;

import androidx.viewbinding.ViewBindings;

public final class SplitItemBinding {
   private final ConstraintLayout rootView;
   public final View headerView;
   public final View footerView;
   public final ImageView icon;
   public final TextView label;

   private SplitItemBinding(ConstraintLayout rootView, View headerView, View footerView, ImageView icon, TextView label) {
      this.rootView = rootView;
      this.headerView = headerView;
      this.footerView = footerView;
      this.icon = icon;
      this.label = label;
   }

   public static SplitItemBinding bind(android.view.View rootView) {
      // id is reassigned before each lookup, so when one fails the error message below names the
      // view that was missing.
      int id = ResourceIds.itemHeader;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 != null) {
         id = ResourceIds.itemFooter;
         View view2 = ViewBindings.findChildViewById(rootView, id);
         if (view2 != null) {
            id = ResourceIds.itemIcon;
            ImageView view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 != null) {
               id = ResourceIds.itemLabel;
               TextView view4 = ViewBindings.findChildViewById(rootView, id);
               if (view4 != null) {
                  // The root must be a ConstraintLayout; any other view type throws
                  // ClassCastException here, after all four children were already found.
                  return new SplitItemBinding((ConstraintLayout)rootView, view1, view2, view3, view4);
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
