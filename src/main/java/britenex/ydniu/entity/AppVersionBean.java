/*
 * Holds server-sent feature flags, and its static helpers gate login, pay and record screens on
 * SoftApplication.appVersionInfo. When that is null or its IsReqLogin is false, isShowPay and
 * isShowRecord return true, and isNeedLogin and isStartNews do not navigate. The public field
 * names match the server keys, so renaming them breaks mapping.
 */
package britenex.ydniu.entity;

import android.content.Context;
import android.content.Intent;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.IntentUtils;
import britenex.ydniu.login.NewLoginActivity;

public class AppVersionBean {
    public boolean InSale = false;
    public boolean IsRegVip = false;
    /**
     * These are the defaults used when the server sends no value: login required, pay and lottery
     * record shown.
     */
    public boolean IsReqLogin = true;
    public boolean HasLotteryRecord = true;
    public boolean IsShowPay = true;
    public boolean IsShowRecord = false;

    /**
     * A logged-in user never triggers this; otherwise the login screen opens only when the server
     * requires login, and true reports that navigation started.
     */
    public static boolean isNeedLogin(Context context) {
        if (UserInfo.isLogin()) {
            return false;
        }
        if (SoftApplication.appVersionInfo != null && SoftApplication.appVersionInfo.isReqLogin()) {
            Intent intent = new Intent(context, NewLoginActivity.class);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Both overloads are constant false.
     */
    public static boolean isStartNews() {
        return false;
    }

    public static boolean isStartNewsMain(Context context, int from) {
        return false;
    }

    public static boolean isShowPay() {
        if (SoftApplication.appVersionInfo != null && SoftApplication.appVersionInfo.isReqLogin()) {
            // With login required, the result is true if IsShowPay is set, or if InSale and
            // HasLotteryRecord are both true. For example, InSale true, HasLotteryRecord false and
            // IsShowPay false gives false.
            return (SoftApplication.appVersionInfo.isInSale() && SoftApplication.appVersionInfo.HasLotteryRecord) || SoftApplication.appVersionInfo.IsShowPay;
        } else {
            return true;
        }
    }

    public static boolean isShowRecord() {
        if (SoftApplication.appVersionInfo != null && SoftApplication.appVersionInfo.isReqLogin()) {
            // This uses the same rule as isShowPay, but with IsShowRecord in place of IsShowPay.
            if (SoftApplication.appVersionInfo.isInSale() && SoftApplication.appVersionInfo.HasLotteryRecord) {
                return true;
            }
            if (SoftApplication.appVersionInfo.IsShowRecord) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the expert recommendation screen only for a logged-in user when login is required and
     * either the sale is off or there is no lottery record; returns true when it navigated.
     */
    public static boolean isStartNews(Context context, int from) {
        if (SoftApplication.appVersionInfo == null) {
            return false;
        }

        if (SoftApplication.appVersionInfo != null && SoftApplication.appVersionInfo.isReqLogin() && UserInfo.isLogin() && (!SoftApplication.appVersionInfo.isInSale() || !SoftApplication.appVersionInfo.HasLotteryRecord)) {
            IntentUtils.startExpertsRecommend(context, from);
            return true;
        } else {
            return false;
        }
    }

    public boolean isInSale() {
        return InSale;
    }

    public void setInSale(boolean inSale) {
        InSale = inSale;
    }

    public boolean isRegVip() {
        return IsRegVip;
    }

    public void setRegVip(boolean regVip) {
        IsRegVip = regVip;
    }

    public boolean isReqLogin() {
        return IsReqLogin;
    }

    public void setReqLogin(boolean reqLogin) {
        IsReqLogin = reqLogin;
    }

    @Override
    public String toString() {
        return "AppVersionBean{" +
                "InSale=" + InSale +
                ", IsRegVip=" + IsRegVip +
                ", IsReqLogin=" + IsReqLogin +
                ", HasLotteryRecord=" + HasLotteryRecord +
                ", IsShowPay=" + IsShowPay +
                ", IsShowRecord=" + IsShowRecord +
                '}';
    }
}
