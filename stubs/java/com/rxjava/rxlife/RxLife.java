// Stand-in for the RxLife library (RxJava 2 flavour): lifecycle-bound subscriptions, as this app calls them.
package com.rxjava.rxlife;

import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.ObservableConverter;

public final class RxLife {

    private RxLife() {
    }

    /**
     * Items arrive on the main thread; the subscription is disposed when owner is destroyed.
     */
    public static <T> ObservableConverter<T, ObservableLife<T>> asOnMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner, true);
    }

    /**
     * The subscription is disposed when owner is destroyed; items arrive on the upstream's thread.
     */
    public static <T> ObservableConverter<T, ObservableLife<T>> as(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner, false);
    }
}
