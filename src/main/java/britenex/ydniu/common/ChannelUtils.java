/*
 * Performs a single static lookup through the package manager. Nothing is cached, so each call
 * reads the manifest meta-data again.
 */
package britenex.ydniu.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 渠道号读取
 */
public class ChannelUtils {
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    /**
     * Reads the channel from the manifest meta-data UMENG_CHANNEL; without it, or when it is empty,
     * defaultChannel is returned.
     */
    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // The value is read as Object because a purely numeric meta-data value is stored
                // as a number, not a string; toString() covers both cases.
                Object value = metaData.get(CHANNEL_META_KEY);
                if (value != null && !TextUtils.isEmpty(value.toString())) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is only logged, and control falls through to the default.
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
