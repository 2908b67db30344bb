package cn.calrevan.artclient;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app as the tests run it (robolectric.properties names it): EKUapp, whose process ends with
 * each test. A screen's countdown outlives its screen (RxJava's interval on the computation
 * threads), and a tick that reached the main looper while Robolectric set up the next test laid
 * out an old window with no application there; so at each test's end RxJava's schedulers are shut
 * down and their threads waited for, and the next test's app starts them again.
 */
public class TestEKUapp extends EKUapp implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        Schedulers.start();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Schedulers.shutdown();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Rx")) {
                try {
                    thread.join(15000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
