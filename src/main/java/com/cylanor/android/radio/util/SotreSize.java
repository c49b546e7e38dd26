/*
 * Reports the total and free space of external storage and of the data partition as readable
 * strings. Each method multiplies the StatFs block size by a block count and formats the product
 * with Formatter. The external-storage methods return the placeholder "不可用" when no directory is
 * available.
 */
package com.cylanor.android.radio.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

public class SotreSize {

    /**
     * 获取SD卡总大小
     */
    public static String getSDTotalSize(Context context) {
        File path = Environment.getExternalStorageDirectory();
        if (path == null) {
            return "不可用";
        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Both factors are longs, so the product holds sizes far beyond the int range before it is
        // formatted.
        return Formatter.formatFileSize(context, blockSize * totalBlocks);
    }

    /**
     * 获取SD卡可用大小
     */
    public static String getSDAvailableSize(Context context) {
        File path = Environment.getExternalStorageDirectory();
        if (path == null) {
            return "不可用";
        }
        // Only this method catches StatFs failures, logging the stack trace and returning the
        // placeholder; the other three let exceptions propagate to the caller.
        try {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            // Available blocks count only space usable by apps, which can be less than the total
            // free space.
            long availableBlocks = stat.getAvailableBlocks();
            return Formatter.formatFileSize(context, blockSize * availableBlocks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "不可用";
    }

    /**
     * 获取ROM总大小
     */
    public static String getRomTotalSize(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return Formatter.formatFileSize(context, blockSize * totalBlocks);
    }

    /**
     * 获取ROM可用大小
     */
    public static String getRomAvailableSize(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return Formatter.formatFileSize(context, blockSize * availableBlocks);
    }

}
