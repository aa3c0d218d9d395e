/*
 * Routes every bus call through the default greenrobot EventBus instance, so all classes using
 * these helpers share one bus and one sticky-event store.
 */
package com.quarinex.component.eventbus;

import de.greenrobot.event.EventBus;

public class EventBusHelper {

    public static EventBus get() {
        return EventBus.getDefault();
    }

    public static boolean isRegistered(Object subscriber) {
        return get().isRegistered(subscriber);
    }

    /**
     * An already registered subscriber is unregistered first, because EventBus rejects a second
     * registration; this also lets a subscriber switch between plain and sticky registration.
     */
    public static void register(Object subscriber) {
        if (isRegistered(subscriber)) {
            unregister(subscriber);
        }
        get().register(subscriber);
    }

    /**
     * Like register, but EventBus also delivers the latest sticky event of each subscribed type at
     * once.
     */
    public static void registerSticky(Object subscriber) {
        if (isRegistered(subscriber)) {
            unregister(subscriber);
        }
        get().registerSticky(subscriber);
    }

    public static void unregister(Object subscriber) {
        get().unregister(subscriber);
    }

    public static <T> T getStickyEvent(Class<T> eventType) {
        return get().getStickyEvent(eventType);
    }

    public static void post(Object event) {
        get().post(event);
    }

    public static void cancelEventDelivery(Object event) {
        get().cancelEventDelivery(event);
    }

    public static void removeStickyEventOfType(Class<?> eventType) {
        get().removeStickyEvent(eventType);
    }

    public static void removeStickyEvent(Object event) {
        get().removeStickyEvent(event);
    }
}
