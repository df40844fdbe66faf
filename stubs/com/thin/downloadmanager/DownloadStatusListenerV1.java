/* Stand-in for ThinDownloadManager, which no registry serves: download events. */
package com.thin.downloadmanager;

/**
 * Events of one download, delivered on the main thread.
 */
public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest downloadRequest);

    /**
     * @param errorCode the HTTP status for a non-2xx answer, else
     *                  {@link ThinDownloadManager#ERROR_IO}
     */
    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    /**
     * @param progress percent done, 0 to 100; only reported when the size is known
     */
    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
