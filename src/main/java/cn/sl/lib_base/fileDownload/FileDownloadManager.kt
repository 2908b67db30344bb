/*
 * Wraps the FileDownloader library: static helpers read a download's record, start, pause and
 * delete downloads by URL, and total the on-disk size of the current user's cached videos. One
 * shared instance, reached through impl, configures the library in initialize, registers a single
 * status listener, and passes every status callback on to the registered DownloadStatusUpdater
 * objects. Waiting, preparing, prepared, downloading, paused and failed callbacks become update
 * calls. A completed download calls complete on each updater, removes it and posts a bus event.
 * destroy unregisters the listener, clears the updaters and releases the library.
 */
package cn.sl.lib_base.fileDownload

import android.content.Context
import android.os.Environment

import cn.sl.lib_base.daoManager.CacheVideoDBManager
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.StringUtil

import java.io.File

import org.wlf.filedownloader.DownloadFileInfo
import org.wlf.filedownloader.FileDownloadConfiguration
import org.wlf.filedownloader.FileDownloader
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener
import org.wlf.filedownloader.listener.OnDeleteDownloadFilesListener
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener

class FileDownloadManager private constructor() {

    /**
     * Holder is set up on first access to impl, so the one instance is created lazily.
     */
    private object Holder{ val instance = FileDownloadManager()}

    companion object {
        val impl: FileDownloadManager get() = Holder.instance

        fun downloadFileInfo(url: String): DownloadFileInfo? = FileDownloader.getDownloadFile(url)

        fun downloadSoFar(downloadFileInfo: DownloadFileInfo) = downloadFileInfo.downloadedSizeLong

        /**
         * Compares the raw status with 5, the same code that CacheVideoDBManager's completed-video
         * lookup tests.
         */
        fun isDownloadComplete(downloadFileInfo: DownloadFileInfo) = downloadFileInfo.status == 5

        fun downloadTotal(downloadFileInfo: DownloadFileInfo) = downloadFileInfo.fileSizeLong

        fun pause(url: String) {
            FileDownloader.pause(url)
        }

        fun pauseAll() {
            FileDownloader.pauseAll()
        }


        fun startDownload(url: String, userId: Int) {
            // Detection checks the URL first: a URL the library already has resumes through start,
            // and a new one is created under a renamed file.
            FileDownloader.detect(url, object : OnDetectBigUrlFileListener {
                override fun onDetectUrlFileExist(url: String?) {
                    FileDownloader.start(url)
                }

                override fun onDetectNewDownloadFile(url: String?, fileName: String?, saveDir: String?, fileSize: Long) {
                    // Replaces ".mp4" with the user id, an underscore, the current millis and
                    // ".abcd"; "a.mp4" for user 7 at time 1000 becomes "a7_1000.abcd", and a name
                    // without ".mp4" is passed unchanged.
                    FileDownloader.createAndStart(url, saveDir, fileName?.replace(".mp4", "${userId}_${System.currentTimeMillis()}.abcd"))
                }

                // Detection failures are ignored, so no download starts and the caller is not
                // told.
                override fun onDetectUrlFileFailed(url: String?, failReason: OnDetectBigUrlFileListener.DetectBigUrlFileFailReason?) {}
            })
        }

        fun delete(url: String, deleteListener: OnDeleteDownloadFileListener?) {
            FileDownloader.delete(url, true, deleteListener)
        }

        fun delete(urls: List<String>, deleteListener: OnDeleteDownloadFilesListener?) {
            FileDownloader.delete(urls, true, deleteListener)
        }

        /**
         * 用户当前缓存的视频总大小
         */
        @JvmStatic
        fun totalCacheVideoSize(): String? {
            val list = CacheVideoDBManager.cacheVideoList(MasterUser.userId())
            var totalSize = 0L
            // The !! makes a null list from cacheVideoList throw a NullPointerException.
            list!!.forEach { cacheCourseVideo ->
                val info = downloadFileInfo(cacheCourseVideo.videoUrl) ?: return@forEach

                // Sizes come from the file on disk rather than from the recorded download size, so
                // a row with no downloader record or a missing file adds nothing.
                val file = File(info.filePath)

                if (file.exists()) {

                    totalSize += file.length()
                }
            }

            return StringUtil.getFileFormatSize(totalSize)
        }
    }


    /**
     * Listener for download progress, registered through addDownloadStatusUpdater; complete is
     * delivered only once, because the updater is then removed from the list.
     */
    interface DownloadStatusUpdater {
        fun update(downloadFileInfo: DownloadFileInfo?, downloadSpeed: Float, remainingTime: Long)
        fun complete(downloadFileInfo: DownloadFileInfo?)
    }

    private var mContext: Context? = null
    private val mUpdaterList = mutableListOf<DownloadStatusUpdater>()
    /**
     * Only the downloading callback passes its speed and remaining time on; every other
     * non-completion status reaches updaters with both set to zero.
     */
    private val mOnFileDownloadStatusListener = object : OnFileDownloadStatusListener {
        override fun onFileDownloadStatusCompleted(downloadFileInfo: DownloadFileInfo?) {
            notifyCompleteAll(downloadFileInfo)
        }

        override fun onFileDownloadStatusWaiting(downloadFileInfo: DownloadFileInfo?) {
            notifyUpdateAll(downloadFileInfo)
        }

        override fun onFileDownloadStatusPreparing(downloadFileInfo: DownloadFileInfo?) {
            notifyUpdateAll(downloadFileInfo)
        }

        override fun onFileDownloadStatusDownloading(downloadFileInfo: DownloadFileInfo?, downloadSpeed: Float, remainingTime: Long) {
            notifyUpdateAll(downloadFileInfo, downloadSpeed, remainingTime)
        }

        // Failures reach updaters as an ordinary update, and failReason is not passed on.
        override fun onFileDownloadStatusFailed(url: String?, downloadFileInfo: DownloadFileInfo?, failReason: OnFileDownloadStatusListener.FileDownloadStatusFailReason?) {
            notifyUpdateAll(downloadFileInfo)
        }

        override fun onFileDownloadStatusPrepared(downloadFileInfo: DownloadFileInfo?) {
            notifyUpdateAll(downloadFileInfo)
        }

        override fun onFileDownloadStatusPaused(downloadFileInfo: DownloadFileInfo?) {
            notifyUpdateAll(downloadFileInfo)
        }
    }

    fun initialize(ctx: Context, debugMode: Boolean) {
        mContext = ctx
        // 详细配置查看类型：FileDownloadConfiguration.Builder
        val config = FileDownloadConfiguration.Builder(ctx)
        // 配置下载文件保存的文件夹
        val builder = config.configFileDownloadDir(Environment.getExternalStorageDirectory().absolutePath
                + File.separator + "EkuVideo")
        builder.configDownloadTaskSize(1)
                .configRetryDownloadTimes(3) // 配置下载失败时尝试重试的次数
                .configDebugMode(debugMode)// 配置调试模式
                .configConnectTimeout(25000)// 设置连接网络超时时长

        // Registers the shared listener once the library is set up, so status callbacks start
        // reaching the updater list.
        FileDownloader.init(config.build())
        FileDownloader.registerDownloadStatusListener(mOnFileDownloadStatusListener)

    }

    fun destroy() {
        if (null != mOnFileDownloadStatusListener) {
            FileDownloader.unregisterDownloadStatusListener(mOnFileDownloadStatusListener)
        }
        // Updaters are cleared before release, so none of them receive callbacks afterwards.
        mUpdaterList.clear()

        FileDownloader.release()
    }

    /**
     * The list allows duplicates, so an updater added twice is notified twice, and remove drops
     * only one of the copies.
     */
    fun addDownloadStatusUpdater(updater: DownloadStatusUpdater) {
        mUpdaterList.add(updater)
    }

    fun removeDownloadStatusUpdater(updater: DownloadStatusUpdater) {
        mUpdaterList.remove(updater)
    }

    private fun notifyUpdateAll(downloadFileInfo: DownloadFileInfo?, downloadSpeed: Float, remainingTime: Long) {
        // Updaters must not add or remove themselves inside update, because this loop walks the
        // list directly.
        for (updater in mUpdaterList) {
            updater.update(downloadFileInfo, downloadSpeed, remainingTime)
        }
    }

    private fun notifyUpdateAll(downloadFileInfo: DownloadFileInfo?) {
        for (updater in mUpdaterList) {
            updater.update(downloadFileInfo, 0f, 0)
        }
    }

    private fun notifyCompleteAll(downloadFileInfo: DownloadFileInfo?) {
        notifyDownloadComplete(downloadFileInfo)
    }

    private fun notifyDownloadComplete(downloadFileInfo: DownloadFileInfo?) {
        // Each updater gets complete and is then removed, so after any one download completes the
        // list is empty and updaters must register again to hear about later downloads.
        val it = mUpdaterList.iterator()
        while (it.hasNext()) {
            val u = it.next()
            u.complete(downloadFileInfo)
            it.remove()
        }

        // The event with code 8192 is posted once for each completion, even when no updater was
        // registered.
        BusProvider.postEvent(BusMessageEvent<Any>(8192))
    }
}
