/*
 * Thin static wrapper over the default EventBus instance that posts objects plainly or as sticky
 * events. The simple variants wrap an int code in a BusMessageEvent, so subscribers can match on
 * the code alone.
 */
package cn.sl.lib_base.eventBus;

import org.greenrobot.eventbus.EventBus;

public class BusProvider {

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postStickyEvent(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public static void postSimpleEvent(int messageCode) {
        EventBus.getDefault().post(new BusMessageEvent<>(messageCode));
    }

    public static void postSimpleStickyEvent(int messageCode) {
        EventBus.getDefault().postSticky(new BusMessageEvent<>(messageCode));
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unRegister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
