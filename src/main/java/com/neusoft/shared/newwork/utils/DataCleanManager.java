package com.neusoft.shared.newwork.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Locale;

/**
 * The settings' "clear cache": measures and empties the app's caches. The login, the other
 * settings and the database are kept.
 */
public class DataCleanManager {

    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    /** Total size in bytes of the files under the folder (0 when it does not exist). */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    /** The size as text: whole bytes below 1 KB ("0Byte"), else KB, MB, GB or TB with two decimals. */
    public static String getFormatSize(double size) {
        if (size < 1024) {
            return (long) size + "Byte";
        }
        double value = size / 1024;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f", value) + UNITS[unit];
    }

    /** Deletes the files in the internal and external cache folders and empties the image loader's memory cache. */
    public static void cleanApplicationData(Context context) {
        deleteFiles(context.getCacheDir());
        deleteFiles(context.getExternalCacheDir());
        ImageLoader.getInstance().clearMemoryCache();
    }

    private static void deleteFiles(File folder) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFiles(file);
            } else {
                file.delete();
            }
        }
    }
}
