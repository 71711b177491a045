/*
 * Shrinks an image file that is larger than a byte limit. It decodes a subsampled bitmap that fits
 * the target size, then re-encodes it as JPEG at falling quality until the bytes fit or the
 * quality reaches 0, and writes the result to targetImagePath. A missing file, or one at or under
 * the limit, is left alone, nothing is written and the method returns false.
 */
package com.rennetec.iball.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class ImageCompressor {
    public static boolean compressImage(String imagePath,
                                        String targetImagePath,
                                        int targetMaxWidth,
                                        int targetMaxHeight,
                                        long targetMaxBytes) throws IOException {
        boolean result = false;
        File file = new File(imagePath);

        if (file.exists() && file.length() > targetMaxBytes) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            int rawWidth = options.outWidth;
            int rawHeight = options.outHeight;
            // Each scale is the ceiling of the raw size over the target size. For example,
            // 4000x3000 into 1024x768 gives ceil(3.91)=4 for both. The larger scale is used so
            // that both sides fit.
            int widthScale = (int) Math.ceil(rawWidth / (float) targetMaxWidth);
            int heightScale = (int) Math.ceil(rawHeight / (float) targetMaxHeight);

            if (widthScale > 1 || heightScale > 1) {
                if (widthScale > heightScale) {
                    options.inSampleSize = widthScale;
                } else {
                    options.inSampleSize = heightScale;
                }
            }

            options.inJustDecodeBounds = false;
            Bitmap computeBitmap = BitmapFactory.decodeFile(imagePath, options);
            int compress = 100;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            computeBitmap.compress(Bitmap.CompressFormat.JPEG, compress, baos);

            byte[] buf = baos.toByteArray();

            // Each pass keeps 90% of the quality, truncated to an int: 100, 90, 81, 72, 64 and so
            // on down to 2, 1, 0. The loop ends once the bytes fit or after the pass at quality 0,
            // so the output can still exceed the limit.
            while (buf.length > targetMaxBytes && compress >= 1) {
                compress *= 0.9;
                baos.reset();
                computeBitmap.compress(Bitmap.CompressFormat.JPEG, compress, baos);
                buf = baos.toByteArray();
            }

            IOUtils.write(buf, new FileOutputStream(targetImagePath));
            // True when the image was subsampled or re-encoded below quality 100. inSampleSize
            // stays 0 unless a scale above 1 was set.
            result = (options.inSampleSize != 0 || compress != 100);
            recycleBitmap(computeBitmap);
        }

        return result;
    }

    /**
     * Ignores null and already recycled bitmaps. System.gc() only requests a collection.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }
}
