package com.s.core.notification;

/**
 * Pairs a notification name with its listener and with the data of the latest post, which
 * SNotificationCenter overwrites on each post.
 */
public final class SNotification {
    public String name;
    public Object data;
    public SNotificationListener listener;

    public SNotification(String name, Object data, SNotificationListener listener) {
        this.name = name;
        this.data = data;
        this.listener = listener;
    }
}
