/*
 * Measures and empties the app's internal and external cache directories. getSize walks a tree
 * recursively and adds file lengths, and getCacheSize formats the total. clear deletes each child
 * of a directory through FileUtils, so the directories themselves remain.
 */
package util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

import files.FileUtils;

/**
 * desc   : 应用缓存（内部与外部缓存目录）的大小与清理
 */
public final class CacheUtils {

    /**
     * 缓存大小，如 "0B"、"12.50KB"、"3.20MB"
     */
    public static String getCacheSize(Context context) {
        long size = getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir());
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // This divides by 1024 while a larger unit exists. For example, 3355443 bytes gives 3276.8
        // KB, then 3.20 MB. GB is the last unit, so larger totals show as many GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * 删除缓存目录中的全部内容（目录本身保留）
     */
    public static void clearCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // A null listing means a plain file or an unreadable directory, which counts its own
        // length.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            FileUtils.delete(child);
        }
    }
}
