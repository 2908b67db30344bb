/*
 * Opens one greenDAO database and keeps a single static session, and every table accessor here
 * hands out its DAO from that session. init must run before any other method, because each
 * accessor reads the shared session field. The two insert helpers first query by a key column and
 * save only when no row matches. As long as inserts go through these helpers, a course id in
 * browse history and a keyword in search history each stay unique.
 */
package cn.sl.lib_base.daoManager;

import android.content.Context;

import cn.sl.lib_base.dao.BrowseHistoryDao;
import cn.sl.lib_base.dao.DaoMaster;
import cn.sl.lib_base.dao.DaoSession;
import cn.sl.lib_base.dao.MoneyOffEventPopWindowControlDao;
import cn.sl.lib_base.dao.SearchHistoryDao;
import cn.sl.lib_base.dao.UserCourseCommentDialogDao;
import cn.sl.lib_base.dao.VideoCacheCourseDao;
import cn.sl.lib_base.dao.VideoCacheCourseVideoDao;
import cn.sl.lib_base.dao.VideoCacheDirectoryDao;
import cn.sl.lib_base.daoManager.entity.BrowseHistory;
import cn.sl.lib_base.daoManager.entity.SearchHistory;

import java.util.List;

public class DaoManager {

    /**
     * Database file name; changing it makes the app open a separate database file.
     */
    private static final String DB_NAME = "eku-db";

    /**
     * Stays null until init runs. Every accessor below dereferences it, so calling one before init
     * throws a NullPointerException.
     */
    private static DaoSession DAO_SESSION;

    public static void init(Context context) {
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        // getWritableDatabase creates or opens the file, and the session is bound to that
        // connection; a second init call replaces the session.
        DaoMaster daoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
        DAO_SESSION = daoMaster.newSession();
    }

    /**浏览历史*/
    public static BrowseHistoryDao browseHistoryDao(){
        return DAO_SESSION.getBrowseHistoryDao();
    }

    /**缓存课程*/
    public static VideoCacheCourseDao videoCacheCourseDao(){
        return DAO_SESSION.getVideoCacheCourseDao();
    }

    public static VideoCacheCourseVideoDao videoCacheCourseVideoDao(){
        return DAO_SESSION.getVideoCacheCourseVideoDao();
    }

    public static VideoCacheDirectoryDao videoCacheDirectoryDao(){
        return DAO_SESSION.getVideoCacheDirectoryDao();
    }

    /**
     * 用户关于是否显示“评论弹窗”的表
     * */
    public static UserCourseCommentDialogDao userCourseCommentDialogDao(){
        return DAO_SESSION.getUserCourseCommentDialogDao();
    }

    /**记录减免事件弹窗的显示*/
    public static MoneyOffEventPopWindowControlDao moneyOffEventPopWindowControlDao(){
        return DAO_SESSION.getMoneyOffEventPopWindowControlDao();
    }

    /**向数据库中新增浏览历史(浏览的唯一标识是课程id，同一个课程只能存在一条浏览历史)*/
    public static void insertNewBrowseHistory(BrowseHistory newBrowseHistory){
        // Looks up existing rows with the same course id. If one is found, the new entry is
        // dropped rather than merged, so the stored row keeps its old fields.
        List<BrowseHistory> brs = browseHistoryDao().queryBuilder()
                .where(BrowseHistoryDao.Properties.CourseId.eq(newBrowseHistory.getCourseId()))
                .build()
                .list();

        if(null == brs || brs.size()==0){
            browseHistoryDao().save(newBrowseHistory);
        }
    }

    /**搜索历史 ： start***********************************/
    public static SearchHistoryDao searchHistoryDao(){
        return DAO_SESSION.getSearchHistoryDao();
    }

    /**向推荐搜索关键字表中插入关键字，关键字是不能重复的,
     * 返回true表示插入成功,返回false表示关键字已经存在了
     * */
    public static boolean insertNewLocalSearchWord(SearchHistory newSearchHistory){
        SearchHistoryDao searchHistoryDao = searchHistoryDao();
        List<SearchHistory> searchHistories = searchHistoryDao
                .queryBuilder()
                .where(SearchHistoryDao.Properties.Keyword.eq(newSearchHistory.getKeyword()))
                .build()
                .list();

        if(null == searchHistories || searchHistories.size() == 0){
            searchHistoryDao.save(newSearchHistory);
            return true;
        }else{
            return false;
        }
    }

    /**删除本地搜索词*/
    public static void deleteAllLocalSearchWord(){
        // Clears every row in the table, not just one keyword.
        searchHistoryDao().deleteAll();
    }
    /**搜索历史 ： end***********************************/
}
