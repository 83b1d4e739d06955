/*
 * Builds a context themed for a view from its XML attributes. wrapWithStyle reads a theme overlay
 * style from the attributes and default style, wraps the context in a ContextThemeWrapper with it,
 * then layers any explicit theme attribute on top. When no overlay is found, or the context
 * already wraps that exact style, the original context is returned.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import app.ids.ThemeAttrs;

public class ThemeWrapper {
    private static final int[] THEME_ATTRS = {
            android.R.attr.theme,
            ThemeAttrs.theme
    };
    private static final int[] STYLE_ATTRS = {
            ThemeAttrs.themeOverlay
    };

    // android:theme wins over the app theme attribute when both are set
    @StyleRes
    private static int resolveThemeAttr(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        // Index 0 is android:theme and index 1 the app theme attribute, matching the order in
        // THEME_ATTRS; 0 means unset.
        int defaultStyle = attributes.getResourceId(0, 0);
        int value = attributes.getResourceId(1, 0);
        attributes.recycle();
        return defaultStyle == 0 ? value : defaultStyle;
    }

    @StyleRes
    private static int resolveStyleAttr(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        int style = attributes.getResourceId(0, 0);
        attributes.recycle();
        return style;
    }

    public static Context wrapWithStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        @StyleRes
        int style = resolveStyleAttr(context, attrs, defStyleAttr, defStyleRes);
        // Skips wrapping when the context is already a ContextThemeWrapper built on the same
        // style, which avoids stacking a second identical layer.
        boolean needWrap = !(context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == style);
        if (style != 0 && needWrap) {
            Context wrapped = new ContextThemeWrapper(context, style);
            @StyleRes
            int theme = resolveThemeAttr(context, attrs);
            if (theme != 0) {
                // With force set to true, the theme attribute's values override any the overlay
                // style already set.
                wrapped.getTheme().applyStyle(theme, true);
            }
            return wrapped;
        } else {
            return context;
        }
    }
}
