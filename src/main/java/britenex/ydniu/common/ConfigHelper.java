package britenex.ydniu.common;

import android.content.Context;

import britenex.ydniu.R;

import com.umeng.commonsdk.UMConfigure;

/**
 * 启动配置：友盟预初始化与热修复开关
 */
public class ConfigHelper {
    /** Written by InfoConfigAsync from info_config.is_hotfix (a string). */
    private static final String HOTFIX_KEY = "is_hotfix";

    /**
     * Pre-initialises Umeng with the app key and channel. The full Umeng init happens later in
     * Welcome.
     */
    public static void init(Context context, String channel) {
        UMConfigure.preInit(context, context.getString(R.string.UMENG_KEY), channel);
    }

    /**
     * True when the last stored info_config switched hot-fix on ("1" or "true"). Before the first
     * config has been stored it is off.
     */
    public static boolean isHotfixApplied(Context context) {
        String value = PreferencesUtil.getString(context, HOTFIX_KEY);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static boolean isPatchEnabled(Context context) {
        return isHotfixApplied(context);
    }
}
