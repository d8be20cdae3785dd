// Stand-in for QRGen's Android module (net.glxn.qrgen.android), which no registry serves: makes a
// QR code Bitmap, black on white. The served zxing core (a dependency of qrgen core) encodes it.
package net.glxn.qrgen.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRCode {

    private final String mText;
    private int mWidth = 125;
    private int mHeight = 125;

    private QRCode(String text) {
        mText = text;
    }

    public static QRCode from(String text) {
        return new QRCode(text);
    }

    public QRCode withSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    /**
     * A new mutable Bitmap of the requested size.
     */
    public Bitmap bitmap() {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(mText, BarcodeFormat.QR_CODE, mWidth, mHeight);
        } catch (WriterException e) {
            throw new RuntimeException("Failed to create QR image from text", e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
