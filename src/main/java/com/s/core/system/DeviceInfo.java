/*
 * Collects device and network details from Android system services: screen size, Wi-Fi MAC and IP,
 * subscriber and device IDs, Android ID, network class and phone number. Each getter queries its
 * service when called, and most catch any exception and return null. getSubscriberId returns
 * "unknown" instead, and getNetworkType returns "unknown" when nothing is connected. The telephony
 * manager is fetched once in the constructor and shared by the telephony getters.
 */
package com.s.core.system;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

/**
 * 获设备信息
 */
public final class DeviceInfo {

    private Context context;
    private TelephonyManager telephonyManager;

    public DeviceInfo(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    private String toIpString(int ip) {
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF)
                + "." + (ip >> 24 & 0xFF);
    }

    /**
     * 获得屏幕尺寸
     */
    public String getScreenSize(String separator) {
        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException here.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // With separator "x" on a 1080 by 1920 display, this gives "1080x1920".
        return display.getWidth() + separator + display.getHeight();
    }

    /**
     * 获取MAC地址
     */
    public String getMacAddress() {
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Any failure, including a missing Wi-Fi service, leaves mac null.
            mac = info.getMacAddress();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mac;
    }

    /**
     * 获取Android手机唯一标示
     */
    public String getSubscriberId() {
        // Unlike the other getters, this one catches nothing, so an exception from the telephony
        // manager reaches the caller. It returns "unknown" when the manager or the ID is null.
        if (telephonyManager != null && telephonyManager.getSubscriberId() != null) {
            return telephonyManager.getSubscriberId();
        }
        return "unknown";
    }

    /**
     * 获取设备唯一标识
     */
    public String getDeviceId() {
        String deviceId = null;
        try {
            // A null telephonyManager throws here and is caught, so the result is null.
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 获取设备Android Id
     */
    public String getAndroidId() {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * 获取IP地址
     */
    public String getIpAddress() {
        String ipAddress = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            ipAddress = toIpString(info.getIpAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ipAddress;
    }

    /**
     * 检测网络类型
     */
    public String getNetworkType() {
        final String wifiType = "wifi";
        final String _2gType = "2g";
        final String _3gType = "3g";
        final String _4gType = "4g";
        final String unKnowType = "unknown";

        String type = unKnowType;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // A network that isn't connected, or one connected through neither Wi-Fi nor mobile, stays
        // "unknown".
        if (null != activeNetworkInfo && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = wifiType;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String str = activeNetworkInfo.getSubtypeName();
                // The subtype code picks the class; for example, HSPA maps to "3g" and LTE to
                // "4g".
                switch (activeNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = _2gType;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        type = _3gType;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE: // 4G网络
                        type = _4gType;
                        break;
                    default:
                        // 中国移动 联通 电信 三种3G制式
                        if (str.equalsIgnoreCase("TD-SCDMA")
                                || str.equalsIgnoreCase("WCDMA")
                                || str.equalsIgnoreCase("CDMA2000")) {
                            type = _3gType;
                        } else {
                            type = str;
                        }
                        break;
                }
            }
        }
        return type;
    }

    /**
     * 获取用户手机号码
     */
    public String getPhoneNumber() {
        try {
            // 数字按 "hfvtrwjolm" 替换为字母
            String encoded = "";
            // The raw number is never returned; only the substituted form built below leaves this
            // method.
            String mobile = telephonyManager.getLine1Number();
            if (null != mobile && mobile.length() > 0) {
                for (int i = 0; i < mobile.length(); i++) {
                    char ch = mobile.charAt(i);
                    try {
                        // Each character is parsed as a single digit d and replaced by the
                        // character at index d of the table. A non-digit such as '+' makes
                        // parseInt throw and is copied unchanged, so in "+1" only the '1' is
                        // replaced.
                        int digit = Integer.parseInt(ch + "");
                        char letter = "hfvtrwjolm".charAt(digit);
                        encoded += letter;
                    } catch (Exception e) {
                        encoded += ch;
                        continue;
                    }
                }
                // A value is returned only for a non-empty number. A null or empty number, or any
                // failure such as a null telephonyManager, gives null.
                return encoded;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
