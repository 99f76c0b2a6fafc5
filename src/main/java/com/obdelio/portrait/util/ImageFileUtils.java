/*
 * Provides three image helpers that share no state. One names a new picture file under the app's
 * external pictures folder. One streams a downloaded image into the system gallery off the main
 * thread and reports the outcome with a toast. One reads a file's first twelve bytes and compares
 * them with known signatures.
 */
package com.obdelio.portrait.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * @desc: 图片文件：临时文件、下载保存到相册、按文件头判断图片类型
 */
public class ImageFileUtils {

    /**
     * 应用图片目录中一个新的 .jpg 文件（未创建），供拍照和剪裁写入
     */
    public static File createTempImageFile() {
        // The name carries the current millisecond, so two calls in the same millisecond give the
        // same path. The file is only named here, never created, so the caller must write it.
        File dir = MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 在 io 线程下载图片并写入系统相册（名称取地址的文件名，类型取响应的 Content-Type），回到主线程提示结果
     */
    public static void downloadAndSaveImage(final Context context, final String url) {
        // fromCallable runs call() only when subscribed, and subscribeOn moves that to an io
        // thread. Anything thrown inside goes to the error consumer, not to the caller of this
        // method.
        Observable.fromCallable(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                URLConnection connection = new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    ContentValues values = new ContentValues();
                    // The display name is the address's last path segment, so an address ending in
                    // /a/b.jpg is saved as b.jpg. The type comes from the server's Content-Type
                    // header, not from the bytes.
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, Uri.parse(url).getLastPathSegment());
                    values.put(MediaStore.Images.Media.MIME_TYPE, connection.getContentType());
                    // The gallery row is created before any byte is read. Both streams are closed
                    // by try-with-resources even when a read or write throws.
                    Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                        byte[] buffer = new byte[8192];
                        int length;
                        // Copies in 8 KB blocks until read returns -1 at end of stream, writing
                        // only the length actually read each time.
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                    }
                    return uri;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Uri>() {
            @Override
            public void accept(Uri uri) {
                // observeOn puts both consumers on the main thread, where the toast is shown.
                Toast.makeText(context, R.string.save_img_success, Toast.LENGTH_SHORT).show();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                // A failure while connecting, inserting the row or copying ends here, with the
                // failure toast.
                t.printStackTrace();
                Toast.makeText(context, R.string.save_img_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 按文件头判断图片类型：jpeg、png、gif、bmp、webp，不是图片或读取失败时返回 null
     */
    public static String getImageType(String path) {
        // A shorter file leaves the rest zero, which matches no signature.
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            in.read(head);
        } catch (IOException e) {
            // A missing or unreadable file gives null, the same answer as a file that matches no
            // signature.
            return null;
        }
        // ISO-8859-1 maps each byte to the char with the same value, 0 to 255, so the escaped
        // prefixes below compare byte for byte.
        String text = new String(head, StandardCharsets.ISO_8859_1);
        if (text.startsWith("\u00ff\u00d8\u00ff")) {
            return "jpeg";
        } else if (text.startsWith("\u0089PNG")) {
            return "png";
        } else if (text.startsWith("GIF8")) {
            return "gif";
        } else if (text.startsWith("BM")) {
            return "bmp";
        } else if (text.startsWith("RIFF") && text.startsWith("WEBP", 8)) {
            return "webp";
        }
        return null;
    }
}
