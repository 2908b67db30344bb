// Stand-in for the file-downloader library's detect listener: whether a url is known, new (with name and size) or unreachable.
package org.wlf.filedownloader.listener;

public interface OnDetectBigUrlFileListener {

    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends Exception {

        public DetectBigUrlFileFailReason(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
