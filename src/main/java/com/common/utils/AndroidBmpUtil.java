package com.common.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as an uncompressed 24 bit BMP file, which Bitmap.compress can't.
 */
public class AndroidBmpUtil {
    private static final int FILE_HEADER_SIZE = 14;
    private static final int INFO_HEADER_SIZE = 40;

    public static boolean save(Bitmap bitmap, String path) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each row is padded to a multiple of 4 bytes.
        int rowSize = (width * 3 + 3) & ~3;
        int imageSize = rowSize * height;
        byte[] data = new byte[FILE_HEADER_SIZE + INFO_HEADER_SIZE + imageSize];

        data[0] = 'B';
        data[1] = 'M';
        writeInt(data, 2, data.length);
        writeInt(data, 10, FILE_HEADER_SIZE + INFO_HEADER_SIZE);
        writeInt(data, 14, INFO_HEADER_SIZE);
        writeInt(data, 18, width);
        writeInt(data, 22, height);
        data[26] = 1;
        data[28] = 24;
        writeInt(data, 34, imageSize);

        int[] pixels = new int[width];
        // Rows are stored bottom up, each pixel as blue, green, red.
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, height - 1 - y, width, 1);
            int offset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + y * rowSize;
            for (int x = 0; x < width; x++) {
                int color = pixels[x];
                data[offset++] = (byte) color;
                data[offset++] = (byte) (color >> 8);
                data[offset++] = (byte) (color >> 16);
            }
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.e(AndroidBmpUtil.class, "save: " + e.getMessage());
            return false;
        } finally {
            Utils.closeStream(out);
        }
    }

    private static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }
}
