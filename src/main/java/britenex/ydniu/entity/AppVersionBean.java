package britenex.ydniu.entity;

import android.content.Context;
import android.content.Intent;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.IntentUtils;
import britenex.ydniu.login.NewLoginActivity;

public class AppVersionBean {
    public boolean InSale = false;
    public boolean IsRegVip = false;
    public boolean IsReqLogin = true;
    public boolean HasLotteryRecord = true;
    public boolean IsShowPay = true;
    public boolean IsShowRecord = false;

    public static boolean isNeedLogin(Context context) {
        if (UserInfo.isLogin()) {
            return false;
        }
        if (SoftApplication.appVersionBean != null && SoftApplication.appVersionBean.isReqLogin()) {
            Intent intent = new Intent(context, NewLoginActivity.class);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public static boolean isStartNews() {
        return false;
    }

    public static boolean isStartNewsMain(Context context, int from) {
        return false;
    }

    public static boolean isShowPay() {
        if (SoftApplication.appVersionBean != null && SoftApplication.appVersionBean.isReqLogin()) {
            return (SoftApplication.appVersionBean.isInSale() && SoftApplication.appVersionBean.HasLotteryRecord) || SoftApplication.appVersionBean.IsShowPay;
        } else {
            return true;
        }
    }

    public static boolean isShowRecord() {
        if (SoftApplication.appVersionBean != null && SoftApplication.appVersionBean.isReqLogin()) {
            if (SoftApplication.appVersionBean.isInSale() && SoftApplication.appVersionBean.HasLotteryRecord) {
                return true;
            }
            if (SoftApplication.appVersionBean.IsShowRecord) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    public static boolean isStartNews(Context context, int from) {
        if (SoftApplication.appVersionBean == null) {
            return false;
        }

        if (SoftApplication.appVersionBean != null && SoftApplication.appVersionBean.isReqLogin() && UserInfo.isLogin() && (!SoftApplication.appVersionBean.isInSale() || !SoftApplication.appVersionBean.HasLotteryRecord)) {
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
