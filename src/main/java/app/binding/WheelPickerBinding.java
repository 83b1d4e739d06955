/*
 * Binds a layout holding two WheelPicker widgets with an image, a guideline and a frame. inflate
 * attaches the wheel picker layout to a given parent and binds from that parent, and bind can be
 * called directly on any view that already holds these children. The five lookups run in a fixed
 * order and stop at the first missing one, so a binding is either complete or not created at all.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.Guideline;

import com.aigestudio.wheelpicker.WheelPicker;
import com.syrefen.meetings.MeetingsLayoutIds;
import com.syrefen.meetings.ResourceIds;
import com.allenex.syrefen.ui.common.widget.ImageView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class WheelPickerBinding {
   private final View rootView;
   public final ImageView imageView;
   public final Guideline guideline;
   public final WheelPicker firstPicker;
   public final FrameLayout frameLayout;
   public final WheelPicker secondPicker;

   private WheelPickerBinding(View rootView, ImageView imageView, Guideline guideline, WheelPicker firstPicker, FrameLayout frameLayout, WheelPicker secondPicker) {
      this.rootView = rootView;
      this.imageView = imageView;
      this.guideline = guideline;
      this.firstPicker = firstPicker;
      this.frameLayout = frameLayout;
      this.secondPicker = secondPicker;
   }

   /**
    * A null parent throws NullPointerException with the message "parent" before inflating, since
    * parent is both the attach target and the search root.
    */
   public static WheelPickerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      Objects.requireNonNull(parent, "parent");
      // With a non-null root, the two-argument inflate attaches the new views to parent, which
      // bind then searches.
      inflater.inflate(MeetingsLayoutIds.wheelPicker, parent);
      return bind(parent);
   }

   public static WheelPickerBinding bind(View rootView) {
      // id is reassigned before each lookup. Example: if pickerFrame is missing, id ends as
      // ResourceIds.pickerFrame and secondPicker is never looked up.
      int id = ResourceIds.pickerImage;
      ImageView view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 != null) {
         id = ResourceIds.pickerGuideline;
         Guideline view2 = ViewBindings.findChildViewById(rootView, id);
         if (view2 != null) {
            id = ResourceIds.firstPicker;
            WheelPicker view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 != null) {
               id = ResourceIds.pickerFrame;
               FrameLayout view4 = ViewBindings.findChildViewById(rootView, id);
               if (view4 != null) {
                  id = ResourceIds.secondPicker;
                  WheelPicker view5 = ViewBindings.findChildViewById(rootView, id);
                  if (view5 != null) {
                     // The root is kept as given, with no cast, so any View type is accepted here.
                     return new WheelPickerBinding(rootView, view1, view2, view3, view4, view5);
                  }
               }
            }
         }
      }

      // getResourceName turns the failed id into a readable name for the message, and it throws
      // Resources.NotFoundException if the id has no name.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
