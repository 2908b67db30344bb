package cn.sl.lib_base.base

import android.arch.lifecycle.LifecycleOwner
import android.content.Context

/**
 * Lets presenters reach a Context and LifecycleOwner from either an activity or a fragment.
 */
interface IBaseMvpView {

    fun getViewContext(): Context
    fun getLifecycleOwner():LifecycleOwner
}
