/*
 * Renders a string as a QR code. ZXing encodes it into a width×height bit matrix, which is then
 * copied pixel by pixel into a bitmap: set bits become black and clear bits white.
 */
package app.qr

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.MultiFormatWriter
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import java.nio.charset.StandardCharsets

/**
 * Генерирует QR код.
 * @param width Ширина.
 * @param height Высота.
 */
fun String.createQrBitmap(width: Int, height: Int): Bitmap {

    // The UTF-8 hint keeps non-Latin text, such as Cyrillic, intact.
    val result = MultiFormatWriter().encode(
        this,
        BarcodeFormat.QR_CODE,
        width,
        height,
        mapOf(EncodeHintType.CHARACTER_SET to StandardCharsets.UTF_8.name())
    )

    // RGB_565 is enough because only black and white pixels are written.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

    for (x in 0 until width)
        for (y in 0 until height)
            bitmap.setPixel(
                x,
                y,
                if (result.get(x, y)) Color.BLACK else Color.WHITE
            )

    return bitmap
}
