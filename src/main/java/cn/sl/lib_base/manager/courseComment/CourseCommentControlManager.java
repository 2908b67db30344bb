/*
 * Decides whether the course comment dialog may be shown for a user and course pair, and records
 * when it was shown, using greenDAO rows matched on both ids. isAllowShowCourseCommentDialog reads
 * the timestamp that recordShowCourseCommentDialog writes, so each record call restarts the
 * seven-day wait for that pair.
 */
package cn.sl.lib_base.manager.courseComment;

import cn.sl.lib_base.dao.UserCourseCommentDialogDao;
import cn.sl.lib_base.daoManager.DaoManager;
import cn.sl.lib_base.daoManager.entity.UserCourseCommentDialog;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class CourseCommentControlManager {

    private static class Holder{
        private final static CourseCommentControlManager INSTANCE = new CourseCommentControlManager();
    }

    public static boolean isAllowShowCourseCommentDialog(int userId, int courseId){
        // 通过 userId 和 courseId 在数据库中查询有没有相关数据
        // 如果数据不存在，允许展示此弹框
        // 如果数据存在，判定记录日期和当前日期的时间差是否大于等于 7 天，是才允许展示此Dialog

        final QueryBuilder<UserCourseCommentDialog> builder = DaoManager.userCourseCommentDialogDao().queryBuilder();

        // Both ids must match; a row for the same course under another user does not count.
        final WhereCondition where = builder.and(
                UserCourseCommentDialogDao.Properties.BelongUserId.eq(userId),
                UserCourseCommentDialogDao.Properties.CourseId.eq(courseId)
        );
        final Query<UserCourseCommentDialog> query = builder
                .where(where)
                .build();

        final List<UserCourseCommentDialog> list = query.list();

        // No row means nothing was recorded for this pair yet, so the dialog may show.
        if(list == null || list.isEmpty()){
            return true;
        }

        // Only the first matching row is read.
        final Long lastShowCommentDialogTimestamp = list.get(0).getLastShowCommentDialogTimestamp();

        // 距离上次展示 评论 Dialog 的时间差(ms)
        final long diff = System.currentTimeMillis() - lastShowCommentDialogTimestamp;

        // Converts milliseconds to fractional days: 259,200,000 ms gives 3.0, so the check below
        // returns false, while 604,800,000 ms gives exactly 7.0 and returns true.
        final double dayTemp = Double.parseDouble(Long.toString(diff)) / 1000 / 60 / 60 / 24;

        // A negative difference, from a stored time later than the current clock, also falls below
        // 7 and blocks the dialog.
        if(dayTemp < 7){
            return false;
        }

        return true;
    }

    public static void recordShowCourseCommentDialog(int userId, int courseId){
        final QueryBuilder<UserCourseCommentDialog> builder = DaoManager.userCourseCommentDialogDao().queryBuilder();
        final WhereCondition where = builder.and(
                UserCourseCommentDialogDao.Properties.BelongUserId.eq(userId),
                UserCourseCommentDialogDao.Properties.CourseId.eq(courseId)
        );
        final Query<UserCourseCommentDialog> query = builder.where(where)
                .build();
        final List<UserCourseCommentDialog> list = query.list();

        if(list == null || list.isEmpty()){
            // First record for this pair inserts a new row with a null key and the current time.
            final UserCourseCommentDialog dialog = new UserCourseCommentDialog(null, userId, courseId, System.currentTimeMillis());
            DaoManager.userCourseCommentDialogDao().save(dialog);
            return;
        }

        // For an existing row only the timestamp changes, and insertOrReplace writes it back under
        // the same key.
        final UserCourseCommentDialog dialog = list.get(0);
        dialog.setLastShowCommentDialogTimestamp(System.currentTimeMillis());
        DaoManager.userCourseCommentDialogDao().insertOrReplace(dialog);
    }

}
