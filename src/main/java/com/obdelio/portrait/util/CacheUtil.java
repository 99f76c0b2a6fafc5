/*
 * Measures and empties the app's cache directories. The internal cache is always included; the
 * external one is included only while external storage is mounted. Size is summed by walking each
 * tree recursively and then formatted as short text, and clearing walks the same trees depth
 * first.
 */
package com.obdelio.portrait.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * @desc: 缓存大小统计与清理（内部缓存目录，外部存储可用时还有外部缓存目录）
 */
public class CacheUtil {

    /**
     * 缓存总大小，如 "0K"、"12.3KB"、"1.2MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * 删除缓存目录中的全部内容，目录本身保留
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Recurses into directories; listFiles returns null for a plain file, so that file's length is
     * used. Directories themselves add nothing: an empty tree counts 0, and files of 300 and 900
     * bytes in nested folders total 1200.
     */
    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child is emptied before it is deleted, because File.delete fails on a directory
            // that still has entries. Delete failures are ignored.
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * 不足 1KB 显示 "0K"，其余保留一位小数
     */
    private static String formatSize(long size) {
        // Example: 1536 bytes is 1.5 KB, under 1 MB, giving "1.5KB"; 500 bytes is under 1 KB,
        // giving "0K".
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return oneDecimal(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return oneDecimal(megaByte) + "MB";
        }
        return oneDecimal(gigaByte) + "GB";
    }

    private static String oneDecimal(double value) {
        // BigDecimal keeps the exact double value and HALF_UP rounds it to one place, so 12.25
        // becomes "12.3".
        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }
}
