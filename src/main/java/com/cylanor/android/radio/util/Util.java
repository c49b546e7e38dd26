/*
 * Static helpers for string checks, time formatting, file deletion, download enqueueing and a
 * recursive scan of external storage. The scan builds a FileEntity for each audio file, with its
 * modified time, its duration and a sort letter. getSoftVersion only forwards to NetUtils. The
 * scan and the duration reads touch every file, so they block for as long as storage takes.
 */
package com.cylanor.android.radio.util;

import android.app.DownloadManager;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.cylanor.android.radio.data.FileEntity;
import com.cylanor.android.radio.music.CharacterParser;
import com.dueeeke.videoplayer.player.VideoViewManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Util {
    public static boolean isEmpty(String s) {
        // True for null, "" and strings of only whitespace.
        return s == null || s.trim().length() == 0;
    }

    /** Formats a time given in seconds since the epoch; an unreadable one is shown as it is. */
    public static String Timedate(SimpleDateFormat format, String seconds) {
        try {
            // The string is parsed as a long and multiplied by 1000 to get milliseconds: "60"
            // formats as one minute past the epoch in the format's time zone. "abc", and also
            // null, throw NumberFormatException and are returned unchanged.
            return format.format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /** 125000 ms gives "02:05". */
    public static String ms2MS(int ms) {
        // Integer division drops leftover milliseconds, and minutes never roll into hours, so
        // 3725000 ms gives "62:05".
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a directory or a missing path without trying to delete.
        return file.isFile() && file.delete();
    }

    /** The factory that VideoViewManager's config plays through. */
    public static Object getCurrentPlayerFactory() {
        return VideoViewManager.getConfig().getPlayerFactory();
    }

    public static Bundle getSoftVersion(String url) {
        return NetUtils.getSoftVersion(url);
    }

    /** An address with or without its scheme, such as "www.example.com/a" or "http://host:8080". */
    public static boolean isHttpUrl(String url) {
        return url != null && url.matches("(?i)^(https?://)?([\\w-]+\\.)+[a-z]{2,}(:\\d+)?(/\\S*)?$");
    }

    /** Hands the download to the system download manager, saving it at path. */
    public static long DownloadFile(Context context, String url, String path) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(new File(path)));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is the handle DownloadManager uses for querying or cancelling this
        // download.
        return manager.enqueue(request);
    }

    /** The audio files on external storage, each with its length and the letter it sorts under. */
    public static List<FileEntity> getFilesByType(Context context, CharacterParser parser) {
        List<FileEntity> files = new ArrayList<>();
        collectAudio(Environment.getExternalStorageDirectory(), parser, files);
        return files;
    }

    private static void collectAudio(File dir, CharacterParser parser, List<FileEntity> out) {
        File[] children = dir.listFiles();
        // listFiles gives null for unreadable directories or I/O errors, and those are skipped.
        if (children == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        for (File f : children) {
            if (f.isDirectory()) {
                // Depth-first recursion, so results come in traversal order, unsorted.
                collectAudio(f, parser, out);
            } else if (MyUtil.getMIMEType(f, true).startsWith("audio")) {
                FileEntity entity = new FileEntity();
                entity.setName(f.getName());
                entity.setPath(f.getPath());
                entity.setTime(format.format(new Date(f.lastModified())));
                // The size field receives the duration in milliseconds, not the file length.
                entity.setSize(duration(f));
                // The first character of the parser's result, upper-cased. Anything outside A to Z
                // is grouped under "#".
                String letter = parser.getSelling(f.getName()).substring(0, 1).toUpperCase(Locale.US);
                entity.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
                out.add(entity);
            }
        }
    }

    private static long duration(File f) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(f.getPath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives 0. An unparsable one throws NumberFormatException, a
            // RuntimeException, and also gives 0.
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Released in finally on every path. A failure while releasing is ignored so it
                // cannot replace the result.
                retriever.release();
            } catch (Exception e) {
                // nothing to free
            }
        }
    }
}
