/*
 * Stand-in for ThinDownloadManager, which no registry serves: a small HTTP downloader with a pool
 * of worker threads and a priority queue, reporting to listeners on the main thread.
 */
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads over HTTP(S) with HttpURLConnection on its own daemon threads. Listener calls are
 * posted to the main Looper.
 */
public class ThinDownloadManager {
    /** Queued, not started yet. */
    public static final int STATUS_PENDING = 1;
    /** Connecting or transferring. */
    public static final int STATUS_RUNNING = 8;
    /** Not queued or running: unknown, finished or failed. */
    public static final int STATUS_NOT_FOUND = 64;
    /** Failure code when there is no HTTP status (network, file or URL error). */
    public static final int ERROR_IO = 1004;

    private static final int TIMEOUT_MILLIS = 30000;

    private final PriorityBlockingQueue<DownloadRequest> queue = new PriorityBlockingQueue<>(11,
            new Comparator<DownloadRequest>() {
                @Override
                public int compare(DownloadRequest a, DownloadRequest b) {
                    if (a.priority != b.priority) {
                        return b.priority.compareTo(a.priority);
                    }
                    return Long.compare(a.sequence, b.sequence);
                }
            });
    private final Map<Integer, DownloadRequest> active = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();
    private final AtomicLong lastSequence = new AtomicLong();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Starts threadPoolSize worker threads. */
    public ThinDownloadManager(int threadPoolSize) {
        for (int i = 0; i < threadPoolSize; i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    work();
                }
            }, "ThinDownloadManager-" + (i + 1));
            worker.setDaemon(true);
            worker.start();
        }
    }

    /** Queues the request and returns its new id (also in request.getDownloadId()). */
    public int add(DownloadRequest request) {
        int id = lastId.incrementAndGet();
        request.setDownloadId(id);
        request.sequence = lastSequence.incrementAndGet();
        request.status = STATUS_PENDING;
        active.put(id, request);
        queue.add(request);
        return id;
    }

    /** STATUS_PENDING or STATUS_RUNNING while queued or running, else STATUS_NOT_FOUND (64). */
    public int query(int downloadId) {
        DownloadRequest request = active.get(downloadId);
        return request == null ? STATUS_NOT_FOUND : request.status;
    }

    private void work() {
        while (true) {
            DownloadRequest request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            request.status = STATUS_RUNNING;
            download(request);
        }
    }

    private void download(final DownloadRequest request) {
        File written = null;
        HttpURLConnection connection = null;
        try {
            File file = destination(request.destinationUri);
            connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                fail(request, code, "HTTP " + code + " " + connection.getResponseMessage());
                return;
            }
            long total = connection.getContentLengthLong();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long done = 0;
            int lastPercent = -1;
            written = file;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            progress(request, total, done, percent);
                        }
                    }
                }
            }
            if (total > 0 && done < total) {
                throw new IOException("connection closed after " + done + " of " + total + " bytes");
            }
            active.remove(request.getDownloadId());
            post(new Runnable() {
                @Override
                public void run() {
                    if (request.listener != null) {
                        request.listener.onDownloadComplete(request);
                    }
                }
            });
        } catch (IOException | RuntimeException e) {
            // Only a file this download began to write is removed.
            if (written != null) {
                written.delete();
            }
            // A failure is reported once, with no retry, in this stub; the library's dispatcher
            // retries a timed-out download according to the request's retry policy before it
            // reports failure.
            fail(request, ERROR_IO, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Uri.parse of a plain path keeps the path as the whole string; a file:// URI has it as its path. */
    private static File destination(Uri uri) {
        return new File(uri.getScheme() == null ? uri.toString() : uri.getPath());
    }

    private void progress(final DownloadRequest request, final long total, final long done, final int percent) {
        post(new Runnable() {
            @Override
            public void run() {
                if (request.listener != null) {
                    request.listener.onProgress(request, total, done, percent);
                }
            }
        });
    }

    private void fail(final DownloadRequest request, final int code, final String message) {
        active.remove(request.getDownloadId());
        post(new Runnable() {
            @Override
            public void run() {
                if (request.listener != null) {
                    request.listener.onDownloadFailed(request, code, message);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
