package cn.sl.module_order.business.confirmOrderNew.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

/**
 * Fills the @Autowired fields of ConfirmOrderNewActivity from its intent, as ARouter's injection
 * does: "courseIdList" is a serializable extra (the route table's kind 9).
 */
public class ConfirmOrderNewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  @SuppressWarnings("unchecked")
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ConfirmOrderNewActivity substitute = (ConfirmOrderNewActivity)target;
    substitute.courseIdList = (ArrayList<Integer>) substitute.getIntent().getSerializableExtra("courseIdList");
  }
}
