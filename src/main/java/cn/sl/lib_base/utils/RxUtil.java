/*
 * Holds RxJava helpers: a transformer that moves upstream work to the IO scheduler and delivers
 * results on the main thread, and click streams for a view that let the first click in each time
 * window through and bind the subscription to a LifecycleOwner through RxLife.
 */
package cn.sl.lib_base.utils;

import android.arch.lifecycle.LifecycleOwner;
import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * @Describe RxJava相关工具类
 */
public class RxUtil {

    /**
     * 统一线程处理
     *
     * @param <T>
     * @return
     */
    public static <T> ObservableTransformer<T, T> applyDefaultSchedulers() {
        // Apply with compose(): subscription and upstream work move to an IO thread, and all
        // emissions, errors and completion reach the subscriber on the main thread.
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    //点击事件Rx
    public static ObservableLife<Object> RxClick(View view, long timeSec, LifecycleOwner lifecycleOwner) {
        // throttleFirst passes a click and then drops clicks for timeSec seconds; with 2, clicks
        // at 0s, 1s and 2.5s let through only those at 0s and 2.5s.
        return RxView.clicks(view)
                .throttleFirst(timeSec, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.asOnMain(lifecycleOwner));
    }

    //点击事件Rx
    public static ObservableLife<Object> RxClick(View view, LifecycleOwner lifecycleOwner) {
        // Same chain as the overload above, with the window fixed at one second.
        return RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.asOnMain(lifecycleOwner));
    }
}
