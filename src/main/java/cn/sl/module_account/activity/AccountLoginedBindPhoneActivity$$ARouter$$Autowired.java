/*
 * Fills the bind-phone activity's routed fields from its launching intent. The two int extras
 * default to the fields' current values, so a missing key keeps the field as it was; the list
 * extra is cast straight to BaseBundleData and becomes null when absent.
 */
package cn.sl.module_account.activity;

import cn.sl.lib_base.base.BaseBundleData;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AccountLoginedBindPhoneActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AccountLoginedBindPhoneActivity substitute = (AccountLoginedBindPhoneActivity)target;
    substitute.mBindPhoneType = substitute.getIntent().getIntExtra("LOGGINED_ACCOUNT_BIND_PHONE_TYPE", substitute.mBindPhoneType);
    substitute.mNeedToBuyCourseId = substitute.getIntent().getIntExtra("LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID", substitute.mNeedToBuyCourseId);
    substitute.mBaseBundleData = (BaseBundleData) substitute.getIntent().getSerializableExtra("LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID_LIST");
  }
}
