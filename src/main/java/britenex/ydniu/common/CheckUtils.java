/*
 * Reports whether a user is logged in by delegating to UserInfo.isLogin().
 */
package britenex.ydniu.common;

import android.content.Context;

import britenex.ydniu.entity.UserInfo;

/**
 * 登录状态检查
 */
public class CheckUtils {

    public static boolean isLogin(Context context) {
        return UserInfo.isLogin();
    }
}
