/*
 * Draws a wrapped drawable clipped to a rounded rectangle inside its bounds, then strokes the same
 * outline in a solid colour. The inset sets both the margin from the bounds and the stroke width.
 * In square mode the shape is centred and cropped to a square. When fixed width and height are
 * set, the intrinsic size becomes a square fit, with the longer side scaled by the child's aspect
 * ratio.
 */
package com.belrozo.videobox.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.androidlib.utils.ZmUIUtils;

public final class RoundedInsetDrawable extends InsetDrawable {
    private int color = -1;
    private int fixedHeight = 0;
    private int fixedWidth = 0;
    private int inset;
    /**
     * A fraction of the inset rectangle's width and height, not a pixel value. For example, 0.5 on
     * a 96x56 area gives corner radii of 48 by 28.
     */
    private float radius = 0.0f;
    private boolean square = true;

    /**
     * Returns whether either dimension changed. Both fields are updated before the early return,
     * so no change is lost.
     */
    private boolean setSize(int i, int i2) {
        boolean z = false;
        if (this.fixedWidth != i) {
            this.fixedWidth = i;
            z = true;
        }
        if (this.fixedHeight != i2) {
            this.fixedHeight = i2;
            return true;
        }
        return z;
    }

    private void setRadius(float f) {
        this.radius = f;
    }

    public final void setInset(int i) {
        this.inset = i;
    }

    public final void setStrokeColor(int i) {
        this.color = i;
    }

    /**
     * Defaults: square shape, no fixed size, and a 1 dp inset and stroke taken from the
     * application's display metrics.
     */
    private RoundedInsetDrawable(Drawable drawable, float f, int i) {
        this(drawable, f, i, true, 0, 0, ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), 1.0f));
    }

    public RoundedInsetDrawable(Drawable drawable, float f, int i, boolean z, int i2, int i3, int i4) {
        // The parent InsetDrawable gets a zero inset; all insetting is done by this class in draw
        // using its own field.
        super(drawable, 0);
        this.radius = f;
        this.color = i;
        this.square = z;
        this.fixedWidth = i2;
        this.fixedHeight = i3;
        this.inset = i4;
    }

    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Rect rect = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
        rect.inset(this.inset, this.inset);
        RectF rectF = new RectF(rect);
        // Shrinks the longer side so a centred square remains. For example, 96x56 becomes 56x56
        // with 20 px trimmed from each side horizontally.
        if (this.square) {
            float min = Math.min(rectF.width(), rectF.height());
            rectF.inset((rectF.width() - min) / 2.0f, (rectF.height() - min) / 2.0f);
        }
        // The radii use the rectangle before the square crop, so a wide bounds still gives radii
        // scaled by its full width.
        float width = this.radius * ((float) rect.width());
        float height = this.radius * ((float) rect.height());
        Path path = new Path();
        path.addRoundRect(rectF, width, height, Path.Direction.CCW);
        canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        // Restoring first removes the clip, so the stroke, which is centred on the path, can
        // extend half its width into the inset margin.
        canvas.restore();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) this.inset);
        canvas.drawPath(path, paint);
    }

    public final int getIntrinsicHeight() {
        if (this.fixedWidth > 0 && this.fixedHeight > 0) {
            // The shorter intrinsic side becomes the smaller fixed dimension and the longer side
            // is scaled. For example, fixed 80x120 with a 100x200 child gives width 80 and height
            // 200*80/100 = 160.
            int min = Math.min(this.fixedWidth, this.fixedHeight);
            if (super.getIntrinsicWidth() < super.getIntrinsicHeight()) {
                return (super.getIntrinsicHeight() * min) / super.getIntrinsicWidth();
            }
            return min;
        }
        return super.getIntrinsicHeight();
    }

    public final int getIntrinsicWidth() {
        if (this.fixedWidth > 0 && this.fixedHeight > 0) {
            int min = Math.min(this.fixedWidth, this.fixedHeight);
            if (super.getIntrinsicWidth() > super.getIntrinsicHeight()) {
                return (super.getIntrinsicWidth() * min) / super.getIntrinsicHeight();
            }
            return min;
        }
        return super.getIntrinsicWidth();
    }
}
