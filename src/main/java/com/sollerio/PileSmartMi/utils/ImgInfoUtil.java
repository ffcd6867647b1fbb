/*
 * Shrinks pictures on disk and loads them back as bitmaps. Compression first reads only the image
 * bounds to choose a power-of-two sample size, decodes the downsampled bitmap, then re-encodes it
 * as JPEG in memory at falling quality before writing the bytes out once.
 */
package com.sollerio.PileSmartMi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImgInfoUtil {

    /** Longest side a compressed picture keeps. */
    private static final int MAX_SIDE = 1600;

    /**
     * Re-encodes srcPath as JPEG into dstPath (which may be the same file), starting at quality and
     * lowering it until the file is at most maxSizeKb kilobytes (or quality reaches 10).
     */
    public static void compressBmpToFile(String srcPath, int maxSizeKb, String dstPath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample size until the longest side divided by it is at most MAX_SIDE; e.g. a
        // 4000x3000 image tries 4000, 2000, then 1000, giving sample 4 and a 1000x750 decode.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // A file that cannot be decoded leaves dstPath untouched.
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int q = quality;
        bitmap.compress(Bitmap.CompressFormat.JPEG, q, baos);
        // Integer division means a size counts as over the limit only from maxSizeKb + 1 full
        // kilobytes; quality drops by 10 per pass and stops once it is 10 or below, e.g. 95 ends
        // at 5 and 90 ends at 10.
        while (baos.size() / 1024 > maxSizeKb && q > 10) {
            q -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, baos);
        }
        // Only the encoded bytes in baos are needed from here on, so the bitmap is freed before
        // the file write.
        bitmap.recycle();
        FileOutputStream fos = null;
        try {
            // The file is opened only after compression has finished, so dstPath may equal srcPath
            // without the source being overwritten while it is still read.
            fos = new FileOutputStream(new File(dstPath));
            baos.writeTo(fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The picture at path, or null when there is none.
     */
    public static Bitmap getDiskBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
