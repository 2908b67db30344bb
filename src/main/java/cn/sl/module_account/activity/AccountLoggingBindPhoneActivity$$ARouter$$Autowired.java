/*
 * Copies the "platformAccount" and "platformType" string extras of the launching intent into the
 * bind-phone activity's fields. The activity triggers this through
 * ARouter.getInstance().inject(this) in setupLayoutView, so both fields stay null until then, and
 * stay null if an extra is absent.
 */
package cn.sl.module_account.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AccountLoggingBindPhoneActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject is handed any object other than this activity.
    AccountLoggingBindPhoneActivity substitute = (AccountLoggingBindPhoneActivity)target;
    substitute.mPlatformAccount = substitute.getIntent().getStringExtra("platformAccount");
    substitute.mPlatformType = substitute.getIntent().getStringExtra("platformType");
  }
}
