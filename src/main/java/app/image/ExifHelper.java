package app.image;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what ImageCompressor needs from an image's header: whether it is a JPEG, and its EXIF
 * orientation in degrees. Each method reads and closes the stream it is given.
 */
public class ExifHelper {

    public static final ExifHelper SINGLE = new ExifHelper();

    // A JPEG starts with the SOI marker FF D8 followed by the next marker's FF.
    public boolean isJPG(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.read() == 0xFF && is.read() == 0xD8 && is.read() == 0xFF;
        }
    }

    // 0, 90, 180 or 270; 0 when the image has no orientation tag.
    public int getOrientation(InputStream in) throws IOException {
        try (InputStream is = in) {
            return new ExifInterface(is).getRotationDegrees();
        }
    }
}
