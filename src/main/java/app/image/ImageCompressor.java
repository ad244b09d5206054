/*
 * Shrinks an image from an ImageSource into outputFile. The constructor reads only the image
 * bounds into width and height. compress() then decodes the pixels at the sample size from
 * calculateSampleSize(), rotates JPEGs by their EXIF orientation, and encodes the result. The
 * source is reopened for each read, so open() must return a fresh stream every time.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCompressor {

    public ImageSource source;
    public File outputFile;
    public boolean png;

    public int height;
    public int width;

    /**
     * inJustDecodeBounds makes decodeStream fill only outWidth and outHeight without allocating
     * pixels. This is why compress() must reopen the source for the real decode.
     */
    public ImageCompressor(ImageSource source, File outputFile, boolean png) throws IOException {
        this.outputFile = outputFile;
        this.source = source;
        this.png = png;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        bounds.inSampleSize = 1;
        try (InputStream in = source.open()) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        width = bounds.outWidth;
        height = bounds.outHeight;
    }

    /**
     * 压缩图片
     * @return 处理完成结果
     */
    public File compress() throws IOException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size comes from the bounds read in the constructor. calculateSampleSize()
        // also rounds width and height up to even values as a side effect.
        options.inSampleSize = calculateSampleSize();
        Bitmap bitmap;
        try (InputStream in = source.open()) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Android ignores the quality value for PNG, so 60 only affects JPEG output.
        final int quality = 60;

        final ExifHelper exif = ExifHelper.SINGLE;

        if (exif.isJPG(source.open())) {
            int orientation = exif.getOrientation(source.open());
            bitmap = rotate(bitmap,orientation);
        }

        // The whole encoded image is held in memory and then written to the file in one call.
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, baos);
        bitmap.recycle();
        FileOutputStream fos = new FileOutputStream(outputFile);
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
        baos.close();
        return outputFile;
    }

    // 根据长宽比和长边长度计算采样率
    public final int calculateSampleSize() {
        // Odd sides are rounded up by one, for example 1001 becomes 1002, and the fields keep the
        // new values.
        int thumbW = width % 2 == 1 ? width + 1 : width;
        int thumbH = height % 2 == 1 ? height + 1 : height;
        width = thumbW;
        height = thumbH;
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        float scale = ((float) shortSide / longSide);
        // For a 3000x4000 image, scale is 0.75 and longSide is 4000, so this returns 2.
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                int i = longSide / 1280;
                return i == 0 ? 1 : i;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            int i = longSide / 1280;
            return i == 0 ? 1 : i;
        } else {
            // Narrow images divide by 1280/scale. For 1000x3000, scale is 0.333, so 3000/3840 is
            // about 0.78, which rounds up to 1.
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }

    public final Bitmap rotate(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // createBitmap returns a new bitmap transformed by the matrix, and filtering is on. For 90
        // or 270 degrees the width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
