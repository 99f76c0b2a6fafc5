// A stand-in, in stubs/, for the image-zoom library's StorageUtils (com.imagezoom.customview.util):
// the folder where edited pictures are written.
package com.imagezoom.customview.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    private final Context context;

    private StorageUtils(Context context) {
        this.context = context;
    }

    /**
     * A new helper on each call: it holds only the application context, so nothing outlives the
     * application it was made for.
     */
    public static StorageUtils getInstance(Context context) {
        return new StorageUtils(context.getApplicationContext());
    }

    /**
     * The app's own pictures folder on external storage, created if missing.
     */
    public String getDirPath() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
