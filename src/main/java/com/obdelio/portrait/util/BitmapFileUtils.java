/*
 * Saves a bitmap into the device's picture gallery through MediaStore.
 */
package com.obdelio.portrait.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.obdelio.portrait.base.MyApplication;

/**
 * @desc: 把图片保存到系统相册
 */
public class BitmapFileUtils {

    /**
     * 以 JPEG 写入系统相册的图片目录，返回它在相册中的 Uri，失败返回 null
     */
    public static Uri saveBitmapToUri(Bitmap bitmap) {
        // Names the picture IMG_ plus the current time in milliseconds, gives no description, and
        // uses the application's content resolver, so MyApplication must already be created.
        String uri = MediaStore.Images.Media.insertImage(MyApplication.getInstance().getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
        return uri == null ? null : Uri.parse(uri);
    }
}
