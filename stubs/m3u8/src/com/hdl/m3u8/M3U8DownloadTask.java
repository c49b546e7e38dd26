/*
 * Stand-in for the m3u8 download library (not served by any registry here); written from this
 * app's calls. It fetches the playlist over HTTP (following the first variant of a master
 * playlist), downloads each segment into m3u8temp under the external storage folder, joins them
 * into the save file and reports on the main looper.
 */
package com.hdl.m3u8;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.hdl.m3u8.bean.OnDownloadListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class M3U8DownloadTask {
    private final String taskId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String saveFilePath;
    private volatile boolean stopped;

    public M3U8DownloadTask(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    /** Ends the download; no callback follows. */
    public void stop() {
        stopped = true;
    }

    public void download(final String url, final OnDownloadListener listener) {
        stopped = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, listener);
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "m3u8-" + taskId).start();
    }

    /** Runs r on the main looper unless the task has been stopped by then. */
    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    r.run();
                }
            }
        });
    }

    private void fetch(String url, final OnDownloadListener listener) throws IOException {
        URL playlist = new URL(url);
        List<URL> segments = segments(playlist);
        if (segments.size() > 0 && segments.get(0).getPath().endsWith(".m3u8")) {
            playlist = segments.get(0);
            segments = segments(playlist);
        }
        if (segments.isEmpty()) {
            throw new IOException("no segment in " + url);
        }
        File tempDir = new File(Environment.getExternalStorageDirectory(), "m3u8temp/" + taskId);
        if (!tempDir.isDirectory() && !tempDir.mkdirs()) {
            throw new IOException("cannot make " + tempDir);
        }
        final int total = segments.size();
        long soFar = 0;
        List<File> parts = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            if (stopped) {
                return;
            }
            File part = new File(tempDir, i + ".ts");
            InputStream in = open(segments.get(i));
            OutputStream out = new FileOutputStream(part);
            final long size;
            try {
                size = copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            parts.add(part);
            soFar += size;
            final int done = i + 1;
            final long bytes = soFar;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloading(size, total, done);
                    listener.onProgress(bytes);
                }
            });
        }
        File out = new File(saveFilePath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        OutputStream joined = new FileOutputStream(out);
        try {
            for (File part : parts) {
                InputStream in = new FileInputStream(part);
                try {
                    copy(in, joined);
                } finally {
                    in.close();
                }
            }
        } finally {
            joined.close();
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    /** The URIs of a playlist's entries, resolved against the playlist's own address. */
    private static List<URL> segments(URL playlist) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(open(playlist), "UTF-8"));
        try {
            String first = reader.readLine();
            if (first == null || !first.trim().startsWith("#EXTM3U")) {
                throw new IOException("not an m3u8 playlist: " + playlist);
            }
            List<URL> list = new ArrayList<>();
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    list.add(new URL(playlist, line));
                }
            }
            return list;
        } finally {
            reader.close();
        }
    }

    private static InputStream open(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (conn.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
        }
        return conn.getInputStream();
    }

    /** Returns the bytes copied. */
    private static long copy(InputStream in, OutputStream out) throws IOException {
        long n = 0;
        byte[] buf = new byte[16384];
        for (int r; (r = in.read(buf)) > 0; n += r) {
            out.write(buf, 0, r);
        }
        return n;
    }
}
