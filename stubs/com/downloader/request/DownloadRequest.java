// Replacement for the unserved download library, written from its callers: one download of url
// into dirPath/fileName by plain HTTP on a worker thread. Pause stops the worker and keeps the part
// file, resume asks for the rest with a Range request and appends, cancel deletes the file (never a
// folder: an empty fileName names dirPath itself, which the download cannot write).
// Listeners may be set after start(): they are read when they are called, on the main thread.
package com.downloader.request;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each request runs on its own daemon thread and writes straight into dirPath/fileName. The
 * library instead downloads into a .temp file beside it and renames that file when the download
 * completes, so here a paused, failed or unfinished download leaves a partial file under the final
 * name.
 */
public class DownloadRequest {
    private final String url;
    private final File file;
    private final int id;
    private volatile Status status = Status.UNKNOWN;
    private Thread worker;
    private boolean started;
    private volatile OnDownloadListener onDownloadListener;
    private volatile OnStartOrResumeListener onStartOrResumeListener;
    private volatile OnPauseListener onPauseListener;
    private volatile OnCancelListener onCancelListener;
    private volatile OnProgressListener onProgressListener;

    public static class Builder {
        private final String url, dirPath, fileName;

        public Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
        // The same url, folder and name give the same id, so a download started again is found
        // under the id stored for it.
        this.id = (url + "\n" + dirPath + "\n" + fileName).hashCode();
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        PRDownloader.requests.put(id, this);
        synchronized (this) {
            status = Status.QUEUED;
            startWorker();
        }
        return id;
    }

    public int getDownloadId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    public synchronized void pause() {
        if (status == Status.RUNNING || status == Status.QUEUED) {
            status = Status.PAUSED;
        }
    }

    public synchronized void resume() {
        if (status == Status.PAUSED) {
            status = Status.QUEUED;
            if (worker == null) {
                startWorker();
            }
        }
    }

    public synchronized void cancel() {
        if (status == Status.COMPLETED || status == Status.CANCELLED) {
            return;
        }
        status = Status.CANCELLED;
        // A running worker deletes the file itself when it stops.
        if (worker == null) {
            cancelled();
        }
    }

    private void startWorker() {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                work();
            }
        }, "download-" + id);
        worker.setDaemon(true);
        worker.start();
    }

    private void cancelled() {
        if (!file.isDirectory()) file.delete();
        post(new Runnable() {
            @Override
            public void run() {
                if (onCancelListener != null) onCancelListener.onCancel();
            }
        });
    }

    private void work() {
        try {
            download();
        } catch (IOException e) {
            synchronized (this) {
                if (status == Status.RUNNING || status == Status.QUEUED) {
                    status = Status.UNKNOWN;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (onDownloadListener != null) onDownloadListener.onError(new Error());
                        }
                    });
                }
            }
        } finally {
            synchronized (this) {
                worker = null;
                if (status == Status.CANCELLED) {
                    cancelled();
                } else if (status == Status.PAUSED) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (onPauseListener != null) onPauseListener.onPause();
                        }
                    });
                } else if (status == Status.QUEUED) {
                    // paused and resumed again before this worker had stopped
                    startWorker();
                }
            }
        }
    }

    private void download() throws IOException {
        // The first run writes a new file; later runs continue the part file.
        long offset = started && file.exists() ? file.length() : 0;
        // A newly built request always starts again from byte zero, even over an existing part
        // file. The library, with its database enabled, resumes such a download from where it
        // stopped.
        started = true;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(PRDownloader.config.connectTimeout);
        connection.setReadTimeout(PRDownloader.config.readTimeout);
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        int code = connection.getResponseCode();
        if (code >= 400) {
            throw new IOException("HTTP " + code);
        }
        if (code != HttpURLConnection.HTTP_PARTIAL) {
            offset = 0; // the server sends the whole file again
        }
        long length = connection.getContentLengthLong();
        final long total = length < 0 ? 0 : offset + length;
        synchronized (this) {
            if (status != Status.QUEUED) {
                connection.disconnect();
                return;
            }
            status = Status.RUNNING;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
            }
        });
        file.getParentFile().mkdirs();
        long current = offset;
        long lastReport = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, offset > 0)) {
            byte[] buffer = new byte[8192];
            int n;
            while (status == Status.RUNNING && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                // at most ten progress reports a second
                if (total > 0 && System.currentTimeMillis() - lastReport >= 100) {
                    lastReport = System.currentTimeMillis();
                    progress(current, total);
                }
            }
        }
        synchronized (this) {
            if (status != Status.RUNNING) {
                return;
            }
            status = Status.COMPLETED;
        }
        // a last report at 100% before the completion
        if (current > 0) {
            progress(current, total > 0 ? total : current);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (onDownloadListener != null) onDownloadListener.onDownloadComplete();
            }
        });
    }

    private void progress(long current, long total) {
        final Progress progress = new Progress(current, total);
        post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) onProgressListener.onProgress(progress);
            }
        });
    }

    private void post(Runnable runnable) {
        PRDownloader.mainHandler.post(runnable);
    }
}
