// Stand-in for the file-downloader library's configuration: save folder, parallel tasks, retries and timeout.
package org.wlf.filedownloader;

import android.content.Context;

public class FileDownloadConfiguration {

    final String downloadDir;
    final int downloadTaskSize;
    final int retryDownloadTimes;
    final boolean debugMode;
    final int connectTimeout;

    private FileDownloadConfiguration(Builder builder) {
        downloadDir = builder.downloadDir;
        downloadTaskSize = builder.downloadTaskSize;
        retryDownloadTimes = builder.retryDownloadTimes;
        debugMode = builder.debugMode;
        connectTimeout = builder.connectTimeout;
    }

    public static class Builder {

        private String downloadDir;
        private int downloadTaskSize = 2;
        private int retryDownloadTimes = 0;
        private boolean debugMode = false;
        private int connectTimeout = 15000;

        public Builder(Context context) {
            downloadDir = context.getFilesDir().getAbsolutePath() + "/file_downloader";
        }

        public Builder configFileDownloadDir(String downloadDir) {
            this.downloadDir = downloadDir;
            return this;
        }

        public Builder configDownloadTaskSize(int downloadTaskSize) {
            this.downloadTaskSize = Math.max(1, downloadTaskSize);
            return this;
        }

        public Builder configRetryDownloadTimes(int retryDownloadTimes) {
            this.retryDownloadTimes = Math.max(0, retryDownloadTimes);
            return this;
        }

        public Builder configDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder configConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
