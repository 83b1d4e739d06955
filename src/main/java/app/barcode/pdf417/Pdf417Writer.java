/*
 * Encodes text as a PDF417 barcode. The method a applies hints and defaults to the encoder.
 * encodeToMatrix takes the byte pattern, rotates it when its orientation disagrees with the
 * requested size, picks an integer scale and fetches the pattern again at that scale. toBitMatrix
 * then copies its 1 cells into a b_2 with a margin on each side.
 */
package app.barcode.pdf417;

import com.google.zxing.WriterException;
import com.google.zxing.c_2;
import com.google.zxing.common.b_2;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.d_2;

import java.util.Map;

public final class Pdf417Writer implements c_2 {
    /**
     * Needs a non-empty rectangular array, since the width is taken from row 0. The size grows by
     * margin on both sides, e.g. 60 by 20 with margin 30 gives 120 by 80.
     */
    private static b_2 toBitMatrix(byte[][] input, int margin) {
        int inputWidth = input[0].length;
        int inputHeight = input.length;

        int totalWidth = inputWidth + (margin * 2);
        int totalHeight = inputHeight + (margin * 2);

        b_2 output = new b_2(totalWidth, totalHeight);
        output.b();

        // y starts margin + 1 below f() and drops by one per row, so input rows are written in
        // reverse order.
        int y = output.f() - margin - 1;

        for (int row = 0; row < inputHeight; row++, y--) {
            byte[] inputRow = input[row];

            for (int col = 0; col < inputWidth; col++) {
                // Only cells equal to 1 go to h, shifted by margin on both axes.
                if (inputRow[col] == 1)
                    output.h(col + margin, y);
            }
        }

        return output;
    }

    private static b_2 encodeToMatrix(d_2 encoder, String contents, int errorLevel, int desiredWidth, int desiredHeight, int margin) throws WriterException {
        encoder.e(contents, errorLevel);

        // The scaled call below keeps this one-to-four ratio of arguments.
        byte[][] originalScale = encoder.f().b(1, 4);

        boolean rotated = false;

        // Rotates when the request and the pattern disagree on which side is longer. E.g. a 100 by
        // 300 request against 20 rows of 60 gives true versus false, so the pattern becomes 60
        // rows of 20.
        if ((desiredHeight > desiredWidth) != (originalScale[0].length < originalScale.length)) {
            originalScale = rotateMatrix(originalScale);
            rotated = true;
        }

        // Integer division: in that example 100 / 20 and 300 / 60 both give 5. A request smaller
        // than the pattern gives 0, and the first pattern is kept.
        int scaleX = desiredWidth / originalScale[0].length;
        int scaleY = desiredHeight / originalScale.length;

        int scale = Math.min(scaleX, scaleY);

        if (scale > 1) {
            originalScale = encoder.f().b(scale, scale * 4);

            // The rescaled pattern arrives unrotated, so it is turned again to match the earlier
            // decision.
            if (rotated) {
                originalScale = rotateMatrix(originalScale);
            }
        }

        return toBitMatrix(originalScale, margin);
    }

    /**
     * Turns the array a quarter turn clockwise: [[a,b,c],[d,e,f]] becomes [[d,a],[e,b],[f,c]].
     */
    private static byte[][] rotateMatrix(byte[][] input) {
        final int width = input[0].length;
        final int height = input.length;

        final byte[][] rotated = new byte[width][height];

        for (int row = 0; row < input.length; row++) {
            final int revertedRow = input.length - row - 1;

            for (int col = 0; col < input[0].length; col++) {
                rotated[col][revertedRow] = input[row][col];
            }
        }

        return rotated;
    }

    @Override
    public b_2 a(String contents, com.google.zxing.BarcodeFormat format, int width, int height, Map<com.google.zxing.EncodeHintType,?> hints)
            throws WriterException {
        if (format != com.google.zxing.BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got ".concat(String.valueOf(format)));
        }

        d_2 encoder = new d_2();
        // Defaults, kept when hints lack MARGIN or ERROR_CORRECTION.
        int margin = 30;
        int errorCorrection = 2;

        // Values are read through toString. Text that does not parse makes parseInt,
        // Compaction.valueOf or Charset.forName throw.
        if (hints != null) {
            if (hints.containsKey(com.google.zxing.EncodeHintType.PDF417_COMPACT)) {
                encoder.h(Boolean.valueOf(hints.get(com.google.zxing.EncodeHintType.PDF417_COMPACT).toString()));
            }

            if (hints.containsKey(com.google.zxing.EncodeHintType.PDF417_COMPACTION)) {
                encoder.i(Compaction.valueOf(hints.get(com.google.zxing.EncodeHintType.PDF417_COMPACTION).toString()));
            }

            if (hints.containsKey(com.google.zxing.EncodeHintType.PDF417_DIMENSIONS)) {
                // The hint must hold this type, or the cast throws ClassCastException.
                com.google.zxing.pdf417.encoder.c_2 dimensions = (com.google.zxing.pdf417.encoder.c_2) hints.get(com.google.zxing.EncodeHintType.PDF417_DIMENSIONS);
                encoder.j(dimensions.a(), dimensions.c(),
                        dimensions.b(), dimensions.d());
            }

            if (hints.containsKey(com.google.zxing.EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(hints.get(com.google.zxing.EncodeHintType.MARGIN).toString());
            }

            if (hints.containsKey(com.google.zxing.EncodeHintType.ERROR_CORRECTION)) {
                errorCorrection = Integer.parseInt(hints.get(com.google.zxing.EncodeHintType.ERROR_CORRECTION).toString());
            }

            if (hints.containsKey(com.google.zxing.EncodeHintType.CHARACTER_SET)) {
                encoder.k(java.nio.charset.Charset.forName(hints.get(com.google.zxing.EncodeHintType.CHARACTER_SET).toString()));
            }
        }

        return encodeToMatrix(encoder, contents, errorCorrection, width, height, margin);
    }
}
