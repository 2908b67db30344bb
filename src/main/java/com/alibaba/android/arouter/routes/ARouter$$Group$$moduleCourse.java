/*
 * Registers the thirteen moduleCourse routes, all activities, into the caller's route map. Each
 * key maps to a RouteMeta holding the activity class, a lowercased copy of the key and the group
 * name modulecourse. Routes with extras attach an anonymous HashMap, rebuilt on every call, that
 * names each extra and its type code; this group uses codes 0, 3 and 8. Repeated calls overwrite
 * the same thirteen keys.
 */
package com.alibaba.android.arouter.routes;

import cn.sl.module_course.business.checkMoreCourse.activity.CheckMoreCourseActivity;
import cn.sl.module_course.business.checkMoreTraining.activity.CheckMoreTrainingActivity;
import cn.sl.module_course.business.collegeDetail.activity.CollegeDetailActivity;
import cn.sl.module_course.business.courseCatalog.activity.CourseCatalogActivity;
import cn.sl.module_course.business.courseDetail.activity.CourseDetailInfoActivity;
import cn.sl.module_course.business.discountCourseList.activity.DiscountCourseListNewActivity;
import cn.sl.module_course.business.eventCenter.activity.EventCenterActivity;
import cn.sl.module_course.business.freeCourse.activity.FreeCourseNewActivity;
import cn.sl.module_course.business.playCourseVideo.activity.PlayCourseVideoActivity;
import cn.sl.module_course.business.searchCourse.activity.SearchCourseActivity;
import cn.sl.module_course.business.trainingDetail.activity.TrainingDetailActivity;
import cn.sl.module_course.business.trainingEvent.activity.TrainingEventActivity;
import cn.sl.module_course.business.trainingIntroduce.activity.TrainingIntroduceActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$moduleCourse implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // checkCourseType is registered with type code 8, the same code as title, not the code 3 that
    // the id extras in this group use.
    atlas.put("/moduleCourse/CheckMoreCourse/Activity", RouteMeta.build(RouteType.ACTIVITY, CheckMoreCourseActivity.class, "/modulecourse/checkmorecourse/activity", "modulecourse", new java.util.HashMap<String, Integer>(){{put("checkCourseType", 8); put("title", 8); }}, -1, -2147483648));
    atlas.put("/moduleCourse/CollegeDetailInfo/Activity", RouteMeta.build(RouteType.ACTIVITY, CollegeDetailActivity.class, "/modulecourse/collegedetailinfo/activity", "modulecourse", new java.util.HashMap<String, Integer>(){{put("college_id", 3); }}, -1, -2147483648));
    // Two flags use type code 0 and the course id uses 3. HashMap iteration does not follow
    // insertion order, so the order of these puts carries no meaning.
    atlas.put("/moduleCourse/CourseCatalogActivity/Activity", RouteMeta.build(RouteType.ACTIVITY, CourseCatalogActivity.class, "/modulecourse/coursecatalogactivity/activity", "modulecourse", new java.util.HashMap<String, Integer>(){{put("isBuyCourse", 0); put("isFreeCourse", 0); put("courseId", 3); }}, -1, -2147483648));
    atlas.put("/moduleCourse/DiscountCourseList/Activity", RouteMeta.build(RouteType.ACTIVITY, DiscountCourseListNewActivity.class, "/modulecourse/discountcourselist/activity", "modulecourse", null, -1, -2147483648));
    atlas.put("/moduleCourse/SearchCourse/Activity", RouteMeta.build(RouteType.ACTIVITY, SearchCourseActivity.class, "/modulecourse/searchcourse/activity", "modulecourse", null, -1, -2147483648));
    atlas.put("/moduleCourse/TrainingDetail/Activity", RouteMeta.build(RouteType.ACTIVITY, TrainingDetailActivity.class, "/modulecourse/trainingdetail/activity", "modulecourse", null, -1, -2147483648));
    atlas.put("/moduleCourse/TrainingEvent/Activity", RouteMeta.build(RouteType.ACTIVITY, TrainingEventActivity.class, "/modulecourse/trainingevent/activity", "modulecourse", null, -1, -2147483648));
    atlas.put("/moduleCourse/TrainingIntroduce/Activity", RouteMeta.build(RouteType.ACTIVITY, TrainingIntroduceActivity.class, "/modulecourse/trainingintroduce/activity", "modulecourse", null, -1, -2147483648));
    // The segment checkMoreTraining starts lowercase while CheckMoreCourse above starts uppercase;
    // both lowercase copies take the same form, and the keys stay distinct strings.
    atlas.put("/moduleCourse/checkMoreTraining/Activity", RouteMeta.build(RouteType.ACTIVITY, CheckMoreTrainingActivity.class, "/modulecourse/checkmoretraining/activity", "modulecourse", new java.util.HashMap<String, Integer>(){{put("title", 8); }}, -1, -2147483648));
    // The extras here use the upper-case names INTENT_COURSE_ID and INTENT_USER_ID, while the
    // catalog route names its id courseId; names are stored exactly as written.
    atlas.put("/moduleCourse/courseDetailInfo/Activity", RouteMeta.build(RouteType.ACTIVITY, CourseDetailInfoActivity.class, "/modulecourse/coursedetailinfo/activity", "modulecourse", new java.util.HashMap<String, Integer>(){{put("INTENT_COURSE_ID", 3); put("INTENT_USER_ID", 3); }}, -1, -2147483648));
    atlas.put("/moduleCourse/eventCenter/Activity", RouteMeta.build(RouteType.ACTIVITY, EventCenterActivity.class, "/modulecourse/eventcenter/activity", "modulecourse", null, -1, -2147483648));
    atlas.put("/moduleCourse/freeCourse/Activity", RouteMeta.build(RouteType.ACTIVITY, FreeCourseNewActivity.class, "/modulecourse/freecourse/activity", "modulecourse", null, -1, -2147483648));
    // Five extras, the most in this group: two flags with code 0 and three ids with code 3.
    // courseId carries code 3 here as on the catalog route, so the same name keeps the same type
    // code in both maps.
    atlas.put("/moduleCourse/playCourseVideo/Activity", RouteMeta.build(RouteType.ACTIVITY, PlayCourseVideoActivity.class, "/modulecourse/playcoursevideo/activity", "modulecourse", new java.util.HashMap<String, Integer>(){{put("uploadWatchingProgress", 0); put("courseUserId", 3); put("videoId", 3); put("training_course", 0); put("courseId", 3); }}, -1, -2147483648));
  }
}
