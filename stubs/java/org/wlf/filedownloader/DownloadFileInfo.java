// Stand-in for the file-downloader library's download record: one per url, kept in memory.
package org.wlf.filedownloader;

import java.io.File;

public class DownloadFileInfo {

    static final int STATUS_WAITING = 1;
    static final int STATUS_PREPARING = 2;
    static final int STATUS_PREPARED = 3;
    static final int STATUS_DOWNLOADING = 4;
    static final int STATUS_COMPLETED = 5;
    static final int STATUS_PAUSED = 6;
    static final int STATUS_ERROR = 7;
    /** The download had completed, but its file is no longer on disk. */
    static final int STATUS_FILE_NOT_EXIST = 8;
    static final int STATUS_RETRYING = 9;

    final String url;
    final String saveDir;
    final String fileName;
    volatile long fileSize;
    volatile long downloadedSize;
    volatile int status;

    DownloadFileInfo(String url, String saveDir, String fileName) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    public int getStatus() {
        return status;
    }

    public String getFilePath() {
        return new File(saveDir, fileName).getAbsolutePath();
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    public long getFileSizeLong() {
        return fileSize;
    }
}
