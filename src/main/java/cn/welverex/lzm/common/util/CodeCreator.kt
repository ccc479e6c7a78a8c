/*
 * Encodes text with ZXing into a QR bit matrix of the requested size with a one-module margin.
 * Each set bit becomes a black pixel and each clear bit a white one in an ARGB bitmap. A logo,
 * when given, is then drawn on top, scaled to a fifth of the width and centred.
 */
package cn.welverex.lzm.common.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Draws QR codes.
 */
object CodeCreator {
    /** The text as a width × height QR code, with the logo (if any) in its middle. */
    @JvmStatic
    fun createQRCode(text: String, width: Int, height: Int, logo: Bitmap?): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, mapOf(EncodeHintType.MARGIN to 1))
        // Index it maps to column it % width and row it / width; with width 200, index 450 is x =
        // 50, y = 2.
        val pixels = IntArray(width * height) { if (matrix.get(it % width, it / width)) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        logo?.let {
            // The logo is square at a fifth of the width: width 200 gives 40 × 40 drawn at x =
            // (200 - 40) / 2 = 80. The y offset uses the height, so it stays centred in a
            // non-square code.
            val size = width / 5
            Canvas(bitmap).drawBitmap(Bitmap.createScaledBitmap(it, size, size, true), ((width - size) / 2).toFloat(), ((height - size) / 2).toFloat(), null)
        }
        return bitmap
    }
}
