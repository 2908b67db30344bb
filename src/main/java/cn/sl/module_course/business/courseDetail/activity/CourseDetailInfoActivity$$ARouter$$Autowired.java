/*
 * Copies the course id and user id from the launching intent's extras into a
 * CourseDetailInfoActivity when ARouter injects it.
 */
package cn.sl.module_course.business.courseDetail.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CourseDetailInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CourseDetailInfoActivity substitute = (CourseDetailInfoActivity)target;
    // If the intent lacks an extra, the field keeps its current value, which is 0 on a freshly
    // created activity.
    substitute.mCourseId = substitute.getIntent().getIntExtra("INTENT_COURSE_ID", substitute.mCourseId);
    substitute.mUserId = substitute.getIntent().getIntExtra("INTENT_USER_ID", substitute.mUserId);
  }
}
