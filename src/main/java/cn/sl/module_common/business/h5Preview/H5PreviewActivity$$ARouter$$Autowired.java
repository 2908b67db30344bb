/*
 * Fills H5PreviewActivity's fields from its launch intent. inject reads the "url" and "title"
 * extras into mJumpToURL and titleStr, and it also looks up ARouter's SerializationService on each
 * call.
 */
package cn.sl.module_common.business.h5Preview;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class H5PreviewActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        H5PreviewActivity substitute = (H5PreviewActivity) target;
        // A missing extra keeps the field's value: url stays null, title "".
        Bundle extras = substitute.getIntent().getExtras();
        // With no extras bundle at all, neither field is changed.
        if (extras != null) {
            substitute.mJumpToURL = extras.getString("url", substitute.mJumpToURL);
            substitute.titleStr = extras.getString("title", substitute.titleStr);
        }
    }
}
