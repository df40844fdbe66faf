/* Stand-in for ThinDownloadManager, which no registry serves: one download. */
package com.thin.downloadmanager;

import android.net.Uri;

/**
 * What to download, where to and whom to tell. Setters return this for chaining.
 */
public class DownloadRequest {

    /** Queued requests of higher priority start first. */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    final Uri uri;
    Uri destinationUri;
    Priority priority = Priority.NORMAL;
    DownloadStatusListenerV1 listener;
    private volatile int downloadId;
    /** One of ThinDownloadManager's STATUS_ values. */
    volatile int status;
    /** Order of adding, so equal priorities run first come, first served. */
    long sequence;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    /** A file path, as Uri.parse(path), or a file:// URI. */
    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }

    /** The id ThinDownloadManager.add gave, 0 before that. */
    public int getDownloadId() {
        return downloadId;
    }

    void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }
}
