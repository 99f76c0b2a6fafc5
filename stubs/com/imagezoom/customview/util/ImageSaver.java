// A stand-in, in stubs/, for the image-zoom library's ImageSaver (com.imagezoom.customview.util):
// writes a bitmap to a file, PNG when the name ends in ".png" and JPEG otherwise.
package com.imagezoom.customview.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /**
     * Writes the bitmap to path, creating its folder, and returns the path written. With
     * scanToGallery the file is also handed to the media scanner so the gallery lists it.
     */
    public static String saveBitmap(Context context, String path, boolean scanToGallery, Bitmap bitmap) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        boolean png = path.endsWith(".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 90, out);
        } finally {
            out.close();
        }
        if (scanToGallery) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        }
        return file.getAbsolutePath();
    }
}
