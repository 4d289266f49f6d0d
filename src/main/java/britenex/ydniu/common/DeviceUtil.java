package britenex.ydniu.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import britenex.ydniu.helper.DevicesOnlyHelper;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * The app's stored device code (DevicesOnlyHelper); before one exists, the ANDROID_ID, or ""
     * when that is unavailable too.
     */
    public static String getDeviceId(Context context) {
        String code = DevicesOnlyHelper.readDeviceCode();
        if (!android.text.TextUtils.isEmpty(code)) {
            return code;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * Brand, model, Android version and fingerprint of the device, joined by "|".
     */
    public static String getDeviceInfo() {
        return Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.FINGERPRINT;
    }

    public static String md5(String text) {
        return MD5Utils.md5(text);
    }
}
