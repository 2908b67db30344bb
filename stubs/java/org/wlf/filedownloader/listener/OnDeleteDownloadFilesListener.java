// Stand-in for the file-downloader library's delete listener for several downloads.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

import java.util.List;

public interface OnDeleteDownloadFilesListener {

    /**
     * @param downloadFilesNeedDelete the records found for the given urls
     * @param downloadFilesDeleted    those of them that were removed
     */
    void onDeleteDownloadFilesCompleted(List<DownloadFileInfo> downloadFilesNeedDelete, List<DownloadFileInfo> downloadFilesDeleted);
}
