package com.velrizo.gshare.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * Bitmap helpers of the share engines: JPEG bytes, compression under a byte limit, saving to a file.
 */
public class GShareBitmapUtils {

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        return bitmap2Bytes(bitmap, 100);
    }

    /**
     * JPEG bytes at the given quality; null for a null or recycled bitmap.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * Lowers the JPEG quality, then halves the size, until the bytes fit in maxLength.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxLength) {
        byte[] data = bitmap2Bytes(bitmap);
        int quality = 100;
        while (data != null && data.length > maxLength && quality > 10) {
            quality -= 10;
            data = bitmap2Bytes(bitmap, quality);
        }
        while (data != null && data.length > maxLength && (bitmap.getWidth() > 1 || bitmap.getHeight() > 1)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true);
            data = bitmap2Bytes(bitmap, quality);
        }
        return data;
    }

    public static byte[] compressBitmap(byte[] data, int maxLength) {
        if (data == null || data.length <= maxLength) {
            return data;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap == null ? data : compressBitmap(bitmap, maxLength);
    }

    /**
     * Saves the bitmap as a JPEG file. A null or recycled bitmap (the WeChat engine recycles the
     * image while its save thread may still run), an empty path or a write error gives false.
     */
    public static boolean saveBitmapFile(Bitmap bitmap, String filePath) {
        if (bitmap == null || bitmap.isRecycled() || filePath == null || filePath.isEmpty()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            GShareBaseUtility.doLogger("save bitmap file failed: " + e.getMessage());
            return false;
        }
    }
}
