/*
 * Draws one string as a centred StaticLayout, shifted by top padding. The layout is built once in
 * the constructor at the text's own width, so later colour, alpha or filter changes affect drawing
 * but never the layout. Intrinsic size is the layout size plus padding, and horizontal padding is
 * always zero.
 */
package com.belrozo.videobox.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class TextLayoutDrawable extends Drawable {
    private int alpha = -1;
    private ColorFilter colorFilter;
    private StaticLayout layout;
    private TextPaint paint;
    private int paddingBottom = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private String text;
    private Typeface typeface;
    private float textSize;
    private int textColor;

    public TextLayoutDrawable(String str, Typeface typeface, float f, int i) {
        if (str == null) {
            str = "";
        }
        this.text = str;
        this.typeface = typeface;
        this.textSize = f;
        this.textColor = i;
        this.paint = new TextPaint();
        if (this.typeface != null) {
            this.paint.setTypeface(this.typeface);
        }
        this.paint.setTextSize(this.textSize);
        this.paint.setColor(this.textColor);
        this.paint.setAlpha(this.alpha);
        this.paint.setAntiAlias(true);
        // The desired width plus 0.5, truncated to int, rounds to the nearest pixel. For example,
        // 41.3 gives 41 and 41.6 gives 42.
        this.layout = new StaticLayout(this.text, this.paint, (int) (StaticLayout.getDesiredWidth(this.text, this.paint) + 0.5f), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    }

    /**
     * Only vertical padding is configurable. Both horizontal paddings are reset to zero, so the
     * left translate in draw is always zero.
     */
    public final void setPadding(int i, int i2) {
        this.paddingLeft = 0;
        this.paddingTop = i;
        this.paddingRight = 0;
        this.paddingBottom = i2;
    }

    public final void draw(Canvas canvas) {
        // A null filter leaves whatever filter the paint already has.
        if (this.colorFilter != null) {
            this.paint.setColorFilter(this.colorFilter);
        }
        // Colour is set before alpha because setColor also replaces the paint's alpha.
        this.paint.setColor(this.textColor);
        this.paint.setAlpha(this.alpha);
        canvas.save();
        canvas.translate((float) this.paddingLeft, (float) this.paddingTop);
        this.layout.draw(canvas);
        canvas.restore();
    }

    public final void setAlpha(int i) {
        this.alpha = i;
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    public final int getOpacity() {
        // 0 is PixelFormat.UNKNOWN; transparency is not reported.
        return 0;
    }

    public final int getIntrinsicHeight() {
        return (this.layout.getHeight() + this.paddingTop) + this.paddingBottom;
    }

    public final int getIntrinsicWidth() {
        return (this.layout.getWidth() + this.paddingLeft) + this.paddingRight;
    }
}
