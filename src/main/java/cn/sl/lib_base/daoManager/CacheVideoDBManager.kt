/*
 * Stores and looks up one user's cached-video records in three tables: course folders, courses and
 * single videos. Every query filters by the owning user id, and some also filter by a course or
 * video id. All methods sit in the companion object, reach the tables through DaoManager and keep
 * no state of their own. The two status-filtered lookups also ask FileDownloader for each video's
 * record by URL and keep or drop rows by that record's status, so their results depend on the
 * downloader as well as the database.
 */
package cn.sl.lib_base.daoManager

import cn.sl.lib_base.dao.VideoCacheCourseDao
import cn.sl.lib_base.dao.VideoCacheCourseVideoDao
import cn.sl.lib_base.dao.VideoCacheDirectoryDao
import cn.sl.lib_base.daoManager.entity.VideoCacheCourse
import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo
import cn.sl.lib_base.daoManager.entity.VideoCacheDirectory

import org.wlf.filedownloader.FileDownloader

class CacheVideoDBManager {

    companion object {

        /**
         *  插入新的Course视频文夹实体对象
         */
        fun addNewVideoCacheDirectory(entity: VideoCacheDirectory) {
            // Uses insert, while the course and video adders below call save.
            DaoManager.videoCacheDirectoryDao().insert(entity)
        }

        /**
         * 通过包含的课程ID和所属用户ID查询课程文夹
         */
        fun findVideoCacheDirectoryByCourseId(belongUserId: Int, courseId: Int): List<VideoCacheDirectory>? {
            val queryBuilder = DaoManager.videoCacheDirectoryDao().queryBuilder()
            // Both conditions must match, so a folder with the right course id but another user's
            // id is left out; one pair can still return several folders.
            return queryBuilder.where(queryBuilder.and(
                    VideoCacheDirectoryDao.Properties.BelongCourseId.eq(courseId),
                    VideoCacheDirectoryDao.Properties.BelongUserId.eq(belongUserId)
            )).build().list()
        }

        /**
         * 通过包含的课程ID和所属用户ID查询视频课程的文夹是否存在
         */
        fun isHaveVideoCacheDirectory(belongUserId: Int, courseId: Int): Boolean {
            val queryBuilder = DaoManager.videoCacheDirectoryDao().queryBuilder()
            // Runs the same query as findVideoCacheDirectoryByCourseId and only reports whether
            // any row came back.
            val videoCacheDirectoryList = queryBuilder.where(
                queryBuilder.and(
                    VideoCacheDirectoryDao.Properties.BelongCourseId.eq(courseId),
                    VideoCacheDirectoryDao.Properties.BelongUserId.eq(belongUserId)
                )
            ).build().list()

            // A null result and an empty list both give false.
            return videoCacheDirectoryList != null && videoCacheDirectoryList.size != 0
        }

        /**
         *  查询缓存中的课程
         */
        fun videoCacheCourseList(belongUserId: Int): List<VideoCacheCourse> =DaoManager.videoCacheCourseDao().queryBuilder().where(VideoCacheCourseDao.Properties.BelongUserId.eq(belongUserId)).build().list()

        /**
         *  插入新的Course实体对象
         */
        fun addVideoCacheCourseEntity(entity: VideoCacheCourse) {
            DaoManager.videoCacheCourseDao().save(entity)
        }

        /**
         * 删除VideoCacheCourse实体
         */
        fun deleteVideoCacheCourseEntity(entity: VideoCacheCourse) {
            DaoManager.videoCacheCourseDao().delete(entity)
        }

        /**
         *  通过课程ID和所属用户ID查询课程
         */
        fun videoCacheCourse(belongUserId: Int, courseId: Int): VideoCacheCourse? {
            val queryBuilder = DaoManager.videoCacheCourseDao().queryBuilder()
            // If several course rows share this user and course id, the first one listed is
            // returned and the rest are ignored.
            val videoCache = queryBuilder.where(queryBuilder.and(
                    VideoCacheCourseDao.Properties.CourseId.eq(courseId),
                    VideoCacheCourseDao.Properties.BelongUserId.eq(belongUserId)
            )).build().list()

            // An empty or null result maps to null, so callers must handle a course that was never
            // cached.
            return if (videoCache != null && videoCache.size != 0) {
                videoCache[0]
            } else {
                null
            }
        }

        /**
         *  插入新的VideoCacheCourseVideo实体对象
         */
        fun addCacheVideoEntity(entity: VideoCacheCourseVideo) {
            DaoManager.videoCacheCourseVideoDao().save(entity)
        }

        /**
         * 删除缓存视频实体
         */
        fun deleteCacheVideoEntity(entity: VideoCacheCourseVideo) {
            DaoManager.videoCacheCourseVideoDao().delete(entity)
        }

        /**
         *  缓存的视频数据列表
         */
        fun cacheVideoList(belongUserId: Int): List<VideoCacheCourseVideo>? = DaoManager.videoCacheCourseVideoDao().queryBuilder().where(VideoCacheCourseVideoDao.Properties.BelongUserId.eq(belongUserId)).build().list()

        /**
         *  查找正在下载中的视频列表
         */
        fun findDownloadingCacheVideoByCourseId(belongUserId: Int, courseId: Int): List<VideoCacheCourseVideo>? {
            val queryBuilder = DaoManager.videoCacheCourseVideoDao().queryBuilder()
            val videoCacheCourseVideoList = queryBuilder.where(
                    queryBuilder.and(
                            VideoCacheCourseVideoDao.Properties.BelongCourseId.eq(courseId),
                            VideoCacheCourseVideoDao.Properties.BelongUserId.eq(belongUserId)
                    )
            ).build().list()

            // Gives null when the course has no video rows at all, but an empty list when rows
            // exist and every one is filtered out.
            return if (videoCacheCourseVideoList != null && videoCacheCourseVideoList.size != 0) {
                val videoList: MutableList<VideoCacheCourseVideo> = arrayListOf()

                // Each row is matched to the downloader's record through its videoUrl.
                videoCacheCourseVideoList.forEach { item ->
                    val df = FileDownloader.getDownloadFile(item.videoUrl)
                    // A row with no downloader record is still kept, so videos that never started
                    // count as downloading.
                    if (df == null) {
                        videoList.add(item)
                    } else {
                        // Drops rows whose status is 5 or 8; for example, rows with statuses 5, 8
                        // and 3 leave only the third.
                        if (df.status != 5 && df.status != 8) {
                            videoList.add(item)
                        }
                    }
                }

                videoList

            } else {
                null
            }
        }

        /**
         *  查找下载完成的视频列表
         */
        fun findDownloadCompleteCacheVideoByCourseId(belongUserId: Int, courseId: Int): List<VideoCacheCourseVideo>? {
            val queryBuilder = DaoManager.videoCacheCourseVideoDao().queryBuilder()
            val videoCacheCourseVideoList = queryBuilder.where(
                queryBuilder.and(
                    VideoCacheCourseVideoDao.Properties.BelongCourseId.eq(courseId),
                    VideoCacheCourseVideoDao.Properties.BelongUserId.eq(belongUserId)
                )
            ).build().list()

            // Follows the same null-versus-empty rule as the downloading lookup.
            return if (videoCacheCourseVideoList != null && videoCacheCourseVideoList.size != 0) {
                val videoList: MutableList<VideoCacheCourseVideo> = arrayListOf()

                videoCacheCourseVideoList.forEach { item ->
                    val df = FileDownloader.getDownloadFile(item.videoUrl)
                    // Rows without a downloader record are left out here, unlike in the
                    // downloading lookup, so the two lists together miss only rows with status 8.
                    if (df != null) {
                        // For example, rows with statuses 5, 8 and 3 keep only the first.
                        if (df.status == 5) {
                            videoList.add(item)
                        }
                    }
                }

                videoList

            } else {
                null
            }
        }

        /**
         * 通过ID查询
         */
        fun findCacheVideoByVideoId(belongUserId: Int, videoId: Int): List<VideoCacheCourseVideo>? {
            val queryBuilder = DaoManager.videoCacheCourseVideoDao().queryBuilder()
            // Matches the video id together with the owner, so the same video cached by another
            // user is excluded; the list is returned without a null or empty check.
            return queryBuilder.where(
                    queryBuilder.and(
                            VideoCacheCourseVideoDao.Properties.VideoId.eq(videoId),
                            VideoCacheCourseVideoDao.Properties.BelongUserId.eq(belongUserId)
                    )
            ).build().list()
        }

        /**
         * 通过包含的课程ID和所属用户ID查询缓存视频
         */
        fun findCacheVideoByCourseId(belongUserId: Int, courseId: Int): List<VideoCacheCourseVideo>? {
            val queryBuilder = DaoManager.videoCacheCourseVideoDao().queryBuilder()
            // Returns every video row of the course, whatever its download status.
            return queryBuilder.where(
                queryBuilder.and(VideoCacheCourseVideoDao.Properties.BelongCourseId.eq(courseId),
                    VideoCacheCourseVideoDao.Properties.BelongUserId.eq(belongUserId))
            ).build().list()
        }


        /**
         * 清空所有的视频缓存数据
         */
        fun removeAllVideoCacheDB(belongUserId: Int) {
            // Removes only database rows; downloader records and files on disk are not touched by
            // this method.
            val videos =
                DaoManager.videoCacheCourseVideoDao().queryBuilder()
                    .where(VideoCacheCourseVideoDao.Properties.BelongUserId.eq(belongUserId))
                    .build().list()
            // Videos go first, then folders, then courses, each in its own deleteInTx call, so a
            // failure partway leaves the earlier tables already cleared.
            DaoManager.videoCacheCourseVideoDao().deleteInTx(videos)


            val directory =
                DaoManager.videoCacheDirectoryDao().queryBuilder()
                    .where(VideoCacheDirectoryDao.Properties.BelongUserId.eq(belongUserId))
                    .build().list()
            DaoManager.videoCacheDirectoryDao().deleteInTx(directory)


            val course =
                DaoManager.videoCacheCourseDao().queryBuilder()
                    .where(VideoCacheCourseDao.Properties.BelongUserId.eq(belongUserId))
                    .build().list()
            DaoManager.videoCacheCourseDao().deleteInTx(course)
        }
    }
}
