/*
 * Holds the logged-in user's profile as public fields that callers read and overwrite directly.
 * The static isLogin delegates to UserInfoHelper and inspects no instance, so it answers even when
 * no UserInfo object exists.
 */
package britenex.ydniu.entity;

import britenex.ydniu.bean.VipLevelBean;
import britenex.ydniu.helper.UserInfoHelper;

/**
 * 当前登录用户（GetLoginedUserInfo.Result），字段名与接口一致。
 * Virtual_account_Balance、vip_level 由虚拟账户接口的结果覆盖，VipLevel 取自 GetLoginedUserInfo.VipLevel。
 */
public class UserInfo {
    public long Id;
    public String Code;
    public String Name;
    public String NickName;
    public boolean NickNameState;
    public String RealName;
    public String IdCard;
    public String Mobile;
    public String BankCard;
    public String FaceImageCode;
    public double Balance;
    public double Virtual_account_Balance;
    public int VipLevel;
    public VipLevelBean vip_level;
    /**
     * An Integer rather than an int, so it can be null when the value is absent. Unboxing it
     * without a null check throws.
     */
    public Integer CpsStatus;

    /**
     * 是否已登录（本地保存有用户信息）。
     */
    public static boolean isLogin() {
        return UserInfoHelper.isLoggedIn();
    }

    public long getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getFaceImageCode() {
        return FaceImageCode;
    }
}
