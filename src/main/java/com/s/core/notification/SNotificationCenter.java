/*
 * Maps notification names to single listeners in a process-wide singleton. add stores a listener
 * under a name, replacing any earlier one, and post looks the name up and calls its listener at
 * once on the caller's thread with the given data. Names are compared with equals, and a null or
 * empty name never matches.
 */
package com.s.core.notification;

import java.util.ArrayList;
import java.util.List;

public final class SNotificationCenter {
    private static SNotificationCenter instance;

    private List<SNotification> notifications;

    public SNotificationCenter() {
        notifications = new ArrayList<SNotification>();
    }

    public static SNotificationCenter getInstance() {
        if (instance == null) {
            instance = new SNotificationCenter();
        }
        return instance;
    }

    /**
     * 注册一个通知
     * 
     * @param name
     * @param listener
     */
    public void add(String name, SNotificationListener listener) {
        SNotification observer = new SNotification(name, null, listener);
        // Removing first keeps at most one entry per non-empty name, so a second add for the same
        // name replaces the first listener.
        remove(name);
        notifications.add(observer);
    }

    /**
     * 删除所有通知
     */
    public void clear() {
        notifications.clear();
    }

    /**
     * 根据通知名称name，从当前列表中获取相应的通知
     * 
     * @param name
     * @return
     */
    public SNotification get(String name) {
        if (name == null || name.length() <= 0) {
            return null;
        }
        for (SNotification notification : notifications) {
            if (notification.name.equals(name)) {
                return notification;
            }
        }
        return null;
    }

    /**
     * 判断中心是否拥有名称为name的通知
     * 
     * @param name
     * @return
     */
    public boolean has(String name) {
        return get(name) != null;
    }

    /**
     * 发送一个通知, 相应的监听器将被立即执行
     * 
     * @param name
     */
    public void post(String name) {
        post(name, null);
    }

    public void post(String name, Object data) {
        SNotification notification = get(name);
        if (notification != null) {
            // The data is stored on the shared notification object, so it stays readable there
            // until the next post of the same name; posting an unregistered name does nothing.
            notification.data = data;
            notification.listener.onNotificationReceived(notification);
        }
    }

    /**
     * 删除指定名称的通知
     * 
     * @param name
     */
    public void remove(String name) {
        if (notifications != null && notifications.size() > 0 && name != null && name.length() > 0) {
            for (SNotification notification : notifications) {
                if (notification.name.equals(name)) {
                    notifications.remove(notification);
                    // Stopping at the first match is enough because add leaves at most one entry
                    // for any non-empty name.
                    break;
                }
            }
        }
    }
}
