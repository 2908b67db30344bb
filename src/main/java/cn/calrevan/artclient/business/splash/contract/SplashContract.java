/*
 * Contract between the splash screen and its presenter: the presenter requests slide data and
 * reports success or failure back.
 */
package cn.calrevan.artclient.business.splash.contract;

import android.arch.lifecycle.LifecycleOwner;

import cn.sl.lib_component.SplashSlideBean;

public interface SplashContract {
    interface View {
        LifecycleOwner lifecycleOwner();
        void responseSplashSlideSuccess(SplashSlideBean data);
        void responseSplashSlideFailed();
    }

    interface Presenter {
        void requestSplashSlide();
    }
}
