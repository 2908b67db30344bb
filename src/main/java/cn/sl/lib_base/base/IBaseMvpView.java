package cn.sl.lib_base.base;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

/**
 * Lets presenters reach a Context and LifecycleOwner from either an activity or a fragment.
 * Declared in Java so that Kotlin callers may use both getViewContext() and viewContext.
 */
public interface IBaseMvpView {

    Context getViewContext();

    LifecycleOwner getLifecycleOwner();
}
