/*
 * Reads network state, SIM and device identifiers, and build facts. Each string getter turns null
 * into "". Getters that need a permission also return "" when the system throws SecurityException.
 * None of them cache, so every call asks the system again.
 */
package cn.evtelix.support.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息：系统拒绝读取时返回 ""
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfoUtils {

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // Null when no connectivity service is available or no network is active.
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络类型：wifi、mobile 或 none
     */
    public static String getNet(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) return "none";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = getTelephony(context);
        // The SIM's MCC and MNC as one string, or "" without telephony service.
        return tm == null ? "" : nonNull(tm.getSimOperator());
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = getTelephony(context);
            // From API 26 the IMEI getter is used, below it getDeviceId; either can throw without
            // phone-state permission.
            return tm == null ? "" : nonNull(Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = getTelephony(context);
            // Subscriber id of the SIM; the call can throw without phone-state permission.
            return tm == null ? "" : nonNull(tm.getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidDeviceId(Context context) {
        // ANDROID_ID is read from secure settings and needs no runtime permission.
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getSerialNumber() {
        try {
            // From API 26 the serial comes from getSerial, which can throw without permission. The
            // placeholder Build.UNKNOWN becomes "".
            String serial = Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
            return Build.UNKNOWN.equals(serial) ? "" : nonNull(serial);
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // The Wi-Fi MAC comes from the current connection; a missing service, connection info
            // or address gives "".
            return info == null ? "" : nonNull(info.getMacAddress());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean isEmulator(Context context) {
        // True when any build field shows a common emulator marker, e.g. a goldfish or ranchu
        // hardware name, or a fingerprint starting with generic. A device matching none returns
        // false.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    public static String getModel() {
        return nonNull(Build.MODEL);
    }

    public static String getManufacturer() {
        return nonNull(Build.MANUFACTURER);
    }

    public static String getDeviceBrand() {
        return nonNull(Build.BRAND);
    }
}
