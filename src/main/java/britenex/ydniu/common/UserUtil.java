package britenex.ydniu.common;

import java.util.regex.Pattern;

import britenex.ydniu.R;

/**
 * 用户昵称与头像
 */
public class UserUtil {
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

    /**
     * True when the text holds an 11-digit mobile number, e.g. "彩友13812345678".
     */
    public static boolean containsPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).find();
    }

    /**
     * Placeholder avatar shown while a user's head image loads or when it fails.
     */
    public static int getDefaultAvatar(String userCode) {
        return R.mipmap.constellation_12;
    }

    public static int getDefaultHead(String userCode) {
        return getDefaultAvatar(userCode);
    }

    public static int getHeadPlaceholder(String userCode) {
        return getDefaultAvatar(userCode);
    }
}
