/*
 * Copies the courseId, isFreeCourse and isBuyCourse intent extras into a CourseCatalogActivity
 * when ARouter injects it. For each field, its current value is the fallback when the extra is
 * absent.
 */
package cn.sl.module_course.business.courseCatalog.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CourseCatalogActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CourseCatalogActivity substitute = (CourseCatalogActivity)target;
    // With no courseId extra, mCourseId keeps its initial value of -1.
    substitute.mCourseId = substitute.getIntent().getIntExtra("courseId", substitute.mCourseId);
    substitute.bIsFreeCourse = substitute.getIntent().getBooleanExtra("isFreeCourse", substitute.bIsFreeCourse);
    substitute.bIsBuyCourse = substitute.getIntent().getBooleanExtra("isBuyCourse", substitute.bIsBuyCourse);
  }
}
