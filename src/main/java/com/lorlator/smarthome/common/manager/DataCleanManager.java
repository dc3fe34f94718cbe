/*
 * Measures and empties the app's cache directory. getCacheSize sums file lengths through
 * getFolderSize and formats the total with getFormatSize. cleanInternalCache deletes everything
 * beneath the cache directory but leaves the directory itself in place.
 */
package com.lorlator.smarthome.common.manager;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 本应用的缓存(/data/data/包名/cache): 大小和清除
 */
public class DataCleanManager {

    public static String getCacheSize(Context context) {
        return getFormatSize(getFolderSize(context.getCacheDir()));
    }

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * A directory counts as the sum of its children. A null file counts as 0, and so does a
     * directory whose listing returns null.
     */
    private static long getFolderSize(File file) {
        if (file == null) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Children are removed before their directory, because File.delete fails on a
            // directory that is not empty.
            if (f.isDirectory()) deleteContents(f);
            f.delete();
        }
    }

    //0.0Byte / 12.5KB / 3.21MB / 1.02GB
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Each unit is 1024 of the one below. For example, 1536 bytes gives 1.5 KB, which prints
        // as "1.50KB" because setScale keeps two digits. Below 1024 the raw double is printed, so
        // 512 gives "512.0Byte".
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
    }
}
