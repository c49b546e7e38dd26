/* Stand-in for the m3u8 download library (not served by any registry here); written from this app's calls. */
package com.hdl.m3u8.bean;

public interface OnDownloadListener {
    void onStart();

    /** itemFileSize: bytes of the last segment; totalTs: segments in all; curTs: segments done. */
    void onDownloading(long itemFileSize, int totalTs, int curTs);

    /** Bytes downloaded so far. */
    void onProgress(long bytesSoFar);

    void onSuccess();

    void onError(Throwable errorMsg);
}
