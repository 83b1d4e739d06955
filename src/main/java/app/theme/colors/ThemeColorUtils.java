/*
 * Resolves colors from theme attributes via MaterialAttributes and combines ARGB ints with
 * androidx ColorUtils.
 */
package app.theme.colors;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeColorUtils {

    /**
     * Scales the existing alpha by opacity/255 with integer division; for example, alpha 200 and
     * opacity 128 give 25600/255 = 100. Opacity must keep the result within 0–255, or
     * setAlphaComponent rejects it.
     */
    public static int alphaBlend(int color, int opacity) {
        return ColorUtils.setAlphaComponent(color, Color.alpha(color) * opacity / 255);
    }

    public static int resolveThemeColor(Context context, int attrId, int defValue) {
        TypedValue value = MaterialAttributes.resolve(context, attrId);
        // value.data is the resolved attribute's raw data; defValue is used only when the
        // attribute does not resolve.
        if (value != null) return value.data;
        else return defValue;
    }

    public static int resolveNamedColor(Context context, int attrId, String name) {
        return MaterialAttributes.resolveOrThrow(context, attrId, name);
    }

    public static int resolveViewColor(View context, int attrId) {
        return MaterialAttributes.resolveOrThrow(context, attrId);
    }

    public static int resolveViewColorOrDefault(View context, int attrId, int defValue) {
        return resolveThemeColor(context.getContext(), attrId, defValue);
    }

    public static int overlay(int color, int overlay) {
        // compositeColors takes the foreground first, so overlay is drawn over color.
        return ColorUtils.compositeColors(overlay, color);
    }

    public static int blendWithAlpha(int color, int overlay, float opacity) {
        // Opacity scales the overlay's own alpha and is rounded before compositing over color; for
        // example, alpha 255 at 0.4 becomes 102.
        return overlay(color, ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * opacity)));
    }

    /**
     * Mixes attrId1 and attrId2 colors with provided opacity for attrId2 color in result
     */
    public static int mixViewColors(View context, int attrId1, int attrId2, float opacity) {
        return blendWithAlpha(resolveViewColor(context, attrId1), resolveViewColor(context, attrId2), opacity);
    }
}
