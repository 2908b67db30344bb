// Stand-in for the RxLife library's ObservableLife: subscribes and disposes when the owner reaches ON_DESTROY.
package com.rxjava.rxlife;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Wraps the upstream so each subscription forwards to the given callbacks or observer until it is
 * disposed, the stream ends, or the owner reaches ON_DESTROY, first moving items to the main
 * thread when onMain is set. Unlike RxJava's own lambda subscribe, which disposes the stream and
 * hands an onNext failure to onError, a throwing onNext here only goes to RxJavaPlugins.onError,
 * and the stream keeps delivering.
 */
public final class ObservableLife<T> {

    private final Observable<T> upstream;
    private final LifecycleOwner owner;
    private final boolean onMain;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner, boolean onMain) {
        this.upstream = upstream;
        this.owner = owner;
        this.onMain = onMain;
    }

    public Disposable subscribe() {
        return subscribe(t -> { }, RxJavaPlugins::onError, () -> { });
    }

    public Disposable subscribe(Consumer<? super T> onNext) {
        return subscribe(onNext, RxJavaPlugins::onError, () -> { });
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return subscribe(onNext, onError, () -> { });
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete) {
        LifeObserver<T> observer = new LifeObserver<>(owner, new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T t) {
                try {
                    onNext.accept(t);
                } catch (Throwable e) {
                    RxJavaPlugins.onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    onError.accept(e);
                } catch (Throwable inner) {
                    RxJavaPlugins.onError(inner);
                }
            }

            @Override
            public void onComplete() {
                try {
                    onComplete.run();
                } catch (Throwable e) {
                    RxJavaPlugins.onError(e);
                }
            }
        });
        source().subscribe(observer);
        return observer;
    }

    public void subscribe(Observer<? super T> observer) {
        source().subscribe(new LifeObserver<>(owner, observer));
    }

    private Observable<T> source() {
        return onMain ? upstream.observeOn(AndroidSchedulers.mainThread()) : upstream;
    }

    /**
     * Forwards to downstream until disposed, the stream ends or the owner's lifecycle reaches ON_DESTROY.
     */
    private static final class LifeObserver<T> implements Observer<T>, Disposable, GenericLifecycleObserver {

        private static final Disposable DISPOSED = Disposables.disposed();

        private final LifecycleOwner owner;
        private final Observer<? super T> downstream;
        private final AtomicReference<Disposable> upstream = new AtomicReference<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        LifeObserver(LifecycleOwner owner, Observer<? super T> downstream) {
            this.owner = owner;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (!upstream.compareAndSet(null, d)) {
                d.dispose();
                return;
            }
            onMainThread(() -> {
                if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    dispose();
                } else if (!isDisposed()) {
                    owner.getLifecycle().addObserver(this);
                }
            });
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T t) {
            if (!isDisposed()) {
                downstream.onNext(t);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (finish()) {
                downstream.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (finish()) {
                downstream.onComplete();
            }
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dispose();
            }
        }

        @Override
        public void dispose() {
            Disposable d = upstream.getAndSet(DISPOSED);
            if (d != DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                removeObserver();
            }
        }

        @Override
        public boolean isDisposed() {
            return upstream.get() == DISPOSED;
        }

        private boolean finish() {
            Disposable d = upstream.getAndSet(DISPOSED);
            if (d == DISPOSED) {
                return false;
            }
            removeObserver();
            return true;
        }

        private void removeObserver() {
            onMainThread(() -> owner.getLifecycle().removeObserver(this));
        }

        private void onMainThread(Runnable action) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.run();
            } else {
                mainHandler.post(action);
            }
        }
    }
}
