/*
 * Rx helpers. applySchedulers subscribes upstream on the IO scheduler and delivers results on the
 * Android main thread. asOnMain converts through RxLife.asOnMain, bound to the given
 * LifecycleOwner. addToComposite registers a Disposable with a CompositeDisposable and skips a
 * null one.
 */
package cn.sl.lib_base.ktExtensions

import android.arch.lifecycle.LifecycleOwner
import com.rxjava.rxlife.ObservableLife
import com.rxjava.rxlife.RxLife
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.applySchedulers(): Observable<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
fun <T> Observable<T>.asOnMain(lifecycleOwner: LifecycleOwner): ObservableLife<T> = `as`(RxLife.asOnMain<T>(lifecycleOwner))
fun Disposable.addToComposite(disposables: CompositeDisposable?) {
    disposables?.add(this)
}
