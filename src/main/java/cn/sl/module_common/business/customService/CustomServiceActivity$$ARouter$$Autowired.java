/*
 * Copies the initContent intent extra into the activity's field when ARouter injects the target.
 */
package cn.sl.module_common.business.customService;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CustomServiceActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CustomServiceActivity substitute = (CustomServiceActivity) target;
        // A missing extra yields null here, replacing the field's empty default.
        substitute.mAutoSendContent = substitute.getIntent().getStringExtra("initContent");
    }
}
