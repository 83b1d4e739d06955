/*
 * Draws shadow pieces on a Canvas: drawCorner fills a pie slice with a radial gradient, and
 * drawEdge fills a rectangle with a vertical linear gradient, both under a given Matrix. Colors
 * come from setBaseColor, which each constructor calls. The color and position arrays are static,
 * so all instances share them and rewrite them before each shader is built. Both draw methods
 * change the RectF passed in.
 */
package ui.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public class ShadowPainter {
    private final Paint paint = new Paint();
    private final Paint cornerPaint;
    private final Paint edgePaint;
    private final Path path = new Path();
    private Paint pathPaint = new Paint();
    private static final float[] linearPositions = new float[]{0, .5f, 1f};
    private static final float[] radialPositions = new float[]{0, 0, .5f, 1f};
    private static final int[] linearColors = new int[3];
    private static final int[] radialColors = new int[4];
    private int startColor;
    private int midColor;
    private int endColor;

    public ShadowPainter() {
        this(0xFF000000);
    }

    public ShadowPainter(int baseColor) {
        setBaseColor(baseColor);

        pathPaint.setColor(Color.TRANSPARENT);

        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);

        edgePaint = new Paint(cornerPaint);
    }

    public void drawCorner(Canvas canvas, Matrix matrix, RectF rectF, int offset, float startAngle, float sweepAngle) {
        // A negative sweep picks the outside case: the colors are reversed and no wedge is
        // clipped.
        final boolean outside = sweepAngle < 0;
        final Path path = this.path;

        if (outside) {
            radialColors[0] = 0;
            radialColors[1] = endColor;
            radialColors[2] = midColor;
            radialColors[3] = startColor;
        } else {
            // The wedge is built before the rect grows, so it covers just the original corner that
            // the clip later excludes.
            path.rewind();
            path.moveTo(rectF.centerX(), rectF.centerY());
            path.arcTo(rectF, startAngle, sweepAngle);
            path.close();

            float inset = -offset;
            // A negative inset grows each side by offset: width 12 with offset 4 becomes width 20,
            // radius 10.
            rectF.inset(inset, inset);

            radialColors[0] = 0;
            radialColors[1] = startColor;
            radialColors[2] = midColor;
            radialColors[3] = endColor;
        }

        float radius = rectF.width() / 2f;

        // Nothing to draw for an empty corner.
        if (radius <= 0) {
            return;
        }

        // With radius 10 and offset 4, center is 0.6 and the next stop is 0.8, so startColor sits
        // 4 in from the rim and midColor halfway to it.
        final float center = 1f - offset / radius;
        radialPositions[1] = center;
        radialPositions[2] = center + ((1f - center) / 2f);

        cornerPaint.setShader(new RadialGradient(rectF.centerX(), rectF.centerY(), radius,
                radialColors, radialPositions, Shader.TileMode.CLAMP));

        canvas.save();
        // The matrix applies only until restore.
        canvas.concat(matrix);

        if (!outside) {
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, pathPaint);
        }

        canvas.drawArc(rectF, startAngle, sweepAngle, true, cornerPaint);
        canvas.restore();
    }

    public void drawEdge(Canvas canvas, Matrix matrix, RectF rectF, int offset) {
        // Only the top moves up by offset: top 10, bottom 30 and offset 4 end as top 6, bottom 30.
        rectF.bottom += offset;
        rectF.offset(0, -offset);

        linearColors[0] = endColor;
        linearColors[1] = midColor;
        linearColors[2] = startColor;

        // Vertical gradient: endColor at the top, startColor at the bottom.
        edgePaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.left, rectF.bottom,
                linearColors, linearPositions, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rectF, edgePaint);
        canvas.restore();
    }

    public Paint getPaint() {
        return paint;
    }

    public void setBaseColor(int color) {
        // The three colors come from a_2.d with arguments 68, 20 and 0; paint takes startColor.
        startColor = androidx.core.graphics.a_2.d(color, 68);
        midColor = androidx.core.graphics.a_2.d(color, 20);
        endColor = androidx.core.graphics.a_2.d(color, 0);

        paint.setColor(startColor);
    }
}
