// Stand-in for the file-downloader library: a small HttpURLConnection downloader, records kept in memory by url, callbacks on the main thread.
package org.wlf.filedownloader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDeleteDownloadFilesListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FileDownloader {

    private static final String TAG = "FileDownloader";
    private static final long PROGRESS_INTERVAL_MS = 500;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Records live only in this map, so none outlast the process, unlike the file-downloader
     * library, which keeps its records in a SQLite database across restarts.
     */
    private static final Map<String, DownloadFileInfo> RECORDS = new ConcurrentHashMap<>();
    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();
    private static final List<OnFileDownloadStatusListener> LISTENERS = new CopyOnWriteArrayList<>();

    private static volatile FileDownloadConfiguration sConfig;
    private static ExecutorService sTaskExecutor;
    private static ExecutorService sDetectExecutor;

    private FileDownloader() {
    }

    /**
     * Starts the downloader for this process; what an earlier start was downloading is stopped and
     * its records are dropped (they live in this process's memory only).
     */
    public static synchronized void init(FileDownloadConfiguration config) {
        release();
        RECORDS.clear();
        sConfig = config;
        sTaskExecutor = Executors.newFixedThreadPool(config.downloadTaskSize, FileDownloader::daemon);
        sDetectExecutor = Executors.newCachedThreadPool(FileDownloader::daemon);
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * The record for url, or null when it was never created or has been deleted.
     */
    public static DownloadFileInfo getDownloadFile(String url) {
        DownloadFileInfo info = url == null ? null : RECORDS.get(url);
        if (info != null && info.status == DownloadFileInfo.STATUS_COMPLETED && !new File(info.getFilePath()).exists()) {
            info.status = DownloadFileInfo.STATUS_FILE_NOT_EXIST;
        }
        return info;
    }

    /**
     * Tells whether url already has a record; if not, asks the server for the file's name and size.
     */
    public static void detect(String url, OnDetectBigUrlFileListener listener) {
        FileDownloadConfiguration config = config();
        if (RECORDS.containsKey(url)) {
            MAIN.post(() -> listener.onDetectUrlFileExist(url));
            return;
        }
        sDetectExecutor.execute(() -> {
            try {
                HttpURLConnection connection = open(url, config);
                try {
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code);
                    }
                    long size = contentLength(connection);
                    String fileName = fileNameOf(connection.getURL().toString());
                    MAIN.post(() -> listener.onDetectNewDownloadFile(url, fileName, config.downloadDir, size));
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                log("detect failed: " + url, e);
                MAIN.post(() -> listener.onDetectUrlFileFailed(url, new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(e.getMessage(), e)));
            }
        });
    }

    public static void createAndStart(String url, String saveDir, String fileName) {
        FileDownloadConfiguration config = config();
        if (!RECORDS.containsKey(url)) {
            RECORDS.put(url, new DownloadFileInfo(url, saveDir != null ? saveDir : config.downloadDir,
                    fileName != null ? fileName : fileNameOf(url)));
        }
        start(url);
    }

    /**
     * Queues the download of an existing record; it goes on from the bytes already on disk.
     */
    public static void start(String url) {
        config();
        DownloadFileInfo info = url == null ? null : RECORDS.get(url);
        if (info == null) {
            notifyFailed(url, null, new OnFileDownloadStatusListener.FileDownloadStatusFailReason("no download record for " + url, null));
            return;
        }
        if (TASKS.containsKey(url) || getDownloadFile(url).status == DownloadFileInfo.STATUS_COMPLETED) {
            return;
        }
        Task task = new Task(info);
        TASKS.put(url, task);
        info.status = DownloadFileInfo.STATUS_WAITING;
        notifyStatus(l -> l.onFileDownloadStatusWaiting(info));
        sTaskExecutor.execute(task);
    }

    public static void pause(String url) {
        Task task = url == null ? null : TASKS.remove(url);
        if (task != null && task.stop(DownloadFileInfo.STATUS_PAUSED)) {
            notifyStatus(l -> l.onFileDownloadStatusPaused(task.info));
        }
    }

    public static void pauseAll() {
        for (String url : new ArrayList<>(TASKS.keySet())) {
            pause(url);
        }
    }

    /**
     * Stops the download, drops its record and, when deleteDownloadedFile, its file.
     */
    public static void delete(String url, boolean deleteDownloadedFile, OnDeleteDownloadFileListener listener) {
        DownloadFileInfo info = url == null ? null : RECORDS.get(url);
        if (info == null) {
            if (listener != null) {
                MAIN.post(() -> listener.onDeleteDownloadFileFailed(null,
                        new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason("no download record for " + url)));
            }
            return;
        }
        if (listener != null) {
            MAIN.post(() -> listener.onDeleteDownloadFilePrepared(info));
        }
        boolean deleted = remove(info, deleteDownloadedFile);
        if (listener != null) {
            MAIN.post(() -> {
                if (deleted) {
                    listener.onDeleteDownloadFileSuccess(info);
                } else {
                    listener.onDeleteDownloadFileFailed(info,
                            new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason("cannot delete " + info.getFilePath()));
                }
            });
        }
    }

    public static void delete(List<String> urls, boolean deleteDownloadedFile, OnDeleteDownloadFilesListener listener) {
        List<DownloadFileInfo> found = new ArrayList<>();
        List<DownloadFileInfo> deleted = new ArrayList<>();
        for (String url : urls) {
            DownloadFileInfo info = url == null ? null : RECORDS.get(url);
            if (info != null) {
                found.add(info);
                if (remove(info, deleteDownloadedFile)) {
                    deleted.add(info);
                }
            }
        }
        if (listener != null) {
            MAIN.post(() -> listener.onDeleteDownloadFilesCompleted(found, deleted));
        }
    }

    /**
     * Stops every download and the worker threads; init must run again before the next download.
     */
    public static synchronized void release() {
        for (String url : new ArrayList<>(TASKS.keySet())) {
            Task task = TASKS.remove(url);
            if (task != null) {
                task.stop(DownloadFileInfo.STATUS_PAUSED);
            }
        }
        LISTENERS.clear();
        if (sTaskExecutor != null) {
            sTaskExecutor.shutdownNow();
            sDetectExecutor.shutdownNow();
        }
        sTaskExecutor = null;
        sDetectExecutor = null;
        sConfig = null;
    }

    private static boolean remove(DownloadFileInfo info, boolean deleteDownloadedFile) {
        Task task = TASKS.remove(info.url);
        if (task != null) {
            task.stop(DownloadFileInfo.STATUS_PAUSED);
        }
        File file = new File(info.getFilePath());
        if (deleteDownloadedFile && file.exists() && !file.delete()) {
            return false;
        }
        RECORDS.remove(info.url, info);
        return true;
    }

    private static FileDownloadConfiguration config() {
        FileDownloadConfiguration config = sConfig;
        if (config == null) {
            throw new IllegalStateException("FileDownloader.init(FileDownloadConfiguration) has not been called");
        }
        return config;
    }

    private static HttpURLConnection open(String url, FileDownloadConfiguration config) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(config.connectTimeout);
        connection.setReadTimeout(config.connectTimeout);
        return connection;
    }

    private static long contentLength(HttpURLConnection connection) {
        try {
            return Long.parseLong(connection.getHeaderField("Content-Length"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String fileNameOf(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null || name.isEmpty() ? "download_" + Integer.toHexString(url.hashCode()) : name;
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    }

    private static void log(String message, Throwable e) {
        FileDownloadConfiguration config = sConfig;
        if (config != null && config.debugMode) {
            Log.w(TAG, message, e);
        }
    }

    private interface Event {
        void send(OnFileDownloadStatusListener listener);
    }

    private static void notifyStatus(Event event) {
        MAIN.post(() -> {
            for (OnFileDownloadStatusListener listener : LISTENERS) {
                event.send(listener);
            }
        });
    }

    private static void notifyFailed(String url, DownloadFileInfo info, OnFileDownloadStatusListener.FileDownloadStatusFailReason reason) {
        notifyStatus(l -> l.onFileDownloadStatusFailed(url, info, reason));
    }

    /** One download run; once stopped (paused, deleted, released) it changes and reports nothing more. */
    private static final class Task implements Runnable {

        final DownloadFileInfo info;
        private boolean stopped;

        Task(DownloadFileInfo info) {
            this.info = info;
        }

        synchronized boolean stop(int status) {
            if (stopped) {
                return false;
            }
            stopped = true;
            info.status = status;
            return true;
        }

        synchronized boolean isStopped() {
            return stopped;
        }

        synchronized boolean move(int status) {
            if (stopped) {
                return false;
            }
            info.status = status;
            return true;
        }

        private boolean finish(int status) {
            if (!move(status)) {
                return false;
            }
            TASKS.remove(info.url, this);
            return true;
        }

        @Override
        public void run() {
            FileDownloadConfiguration config = sConfig;
            if (config == null) {
                return;
            }
            for (int attempt = 0; ; attempt++) {
                try {
                    download(config);
                    return;
                } catch (IOException | RuntimeException e) {
                    log("download failed: " + info.url, e);
                    if (attempt < config.retryDownloadTimes && move(DownloadFileInfo.STATUS_RETRYING)) {
                        try {
                            Thread.sleep(1000);
                            continue;
                        } catch (InterruptedException interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    if (finish(DownloadFileInfo.STATUS_ERROR)) {
                        notifyFailed(info.url, info, new OnFileDownloadStatusListener.FileDownloadStatusFailReason(e.getMessage(), e));
                    }
                    return;
                }
            }
        }

        private void download(FileDownloadConfiguration config) throws IOException {
            if (!move(DownloadFileInfo.STATUS_PREPARING)) {
                return;
            }
            notifyStatus(l -> l.onFileDownloadStatusPreparing(info));
            File dir = new File(info.saveDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(info.getFilePath());
            long start = file.exists() ? file.length() : 0;
            if (start > 0 && start == info.fileSize) {
                complete();
                return;
            }
            HttpURLConnection connection = open(info.url, config);
            try {
                if (start > 0) {
                    connection.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    start = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                long length = contentLength(connection);
                info.fileSize = length < 0 ? -1 : start + length;
                info.downloadedSize = start;
                if (!move(DownloadFileInfo.STATUS_PREPARED)) {
                    return;
                }
                notifyStatus(l -> l.onFileDownloadStatusPrepared(info));
                if (!move(DownloadFileInfo.STATUS_DOWNLOADING)) {
                    return;
                }
                notifyStatus(l -> l.onFileDownloadStatusDownloading(info, 0f, -1));
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
                    byte[] buffer = new byte[8192];
                    long lastTime = System.currentTimeMillis();
                    long lastSize = info.downloadedSize;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (isStopped()) {
                            return;
                        }
                        out.write(buffer, 0, read);
                        info.downloadedSize += read;
                        long now = System.currentTimeMillis();
                        if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                            float speed = (info.downloadedSize - lastSize) / 1024f / ((now - lastTime) / 1000f);
                            long remaining = info.fileSize > 0 && speed > 0 ? (long) ((info.fileSize - info.downloadedSize) / 1024f / speed) : -1;
                            lastTime = now;
                            lastSize = info.downloadedSize;
                            if (!isStopped()) {
                                notifyStatus(l -> l.onFileDownloadStatusDownloading(info, speed, remaining));
                            }
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (info.fileSize > 0 && info.downloadedSize < info.fileSize) {
                throw new IOException("connection closed at " + info.downloadedSize + " of " + info.fileSize + " bytes");
            }
            info.fileSize = info.downloadedSize;
            complete();
        }

        private void complete() {
            if (finish(DownloadFileInfo.STATUS_COMPLETED)) {
                notifyStatus(l -> l.onFileDownloadStatusCompleted(info));
            }
        }
    }
}
