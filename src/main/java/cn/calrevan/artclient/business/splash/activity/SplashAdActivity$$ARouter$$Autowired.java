/*
 * Copies the extras of the Intent that started SplashAdActivity into its annotated fields when
 * ARouter.getInstance().inject is called, matching each field to its extra key.
 */
package cn.calrevan.artclient.business.splash.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SplashAdActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SplashAdActivity substitute = (SplashAdActivity)target;
    substitute.splashURL = substitute.getIntent().getStringExtra("splash_ad_url");
    substitute.mShareType = substitute.getIntent().getStringExtra("splash_ad_share_type");
    substitute.id = substitute.getIntent().getStringExtra("splash_ad_id");
    substitute.userId = substitute.getIntent().getStringExtra("splash_ad_userid");
    // A missing int extra leaves jumpToNextPageType at its current value (0 by default), whereas
    // missing string extras set those fields to null.
    substitute.jumpToNextPageType = substitute.getIntent().getIntExtra("splash_ad_next_page_type", substitute.jumpToNextPageType);
  }
}
