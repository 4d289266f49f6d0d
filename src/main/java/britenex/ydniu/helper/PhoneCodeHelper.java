package britenex.ydniu.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.common.YDNEventUtils;
import britenex.ydniu.dialog.CheckCodeDialog;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.widget.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeHelper {

    private Context context;

    private String phoneNumber;
    private int codeType;

    private LoadingDialog loadingDialog;

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public PhoneCodeHelper(Context context) {
        this.context = context;
    }

    /**
     * 发送短信
     *
     * @param phoneNumber 手机号码
     * @param codeType    验证码类型
     */
    public void sendPhoneCode(final String phoneNumber, int codeType) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(context, "请输入手机号码");
            return;
        }

        this.phoneNumber = phoneNumber;
        this.codeType = codeType;

        final CheckCodeDialog dialog = new CheckCodeDialog(context);
        dialog.setOnGetDataListener(data -> {
            dialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject((String) data);
                int code = jsonObject.getInt("code");

                if (code != 2) {
                    String randstr = jsonObject.getString("randstr");
                    String ticket = jsonObject.getString("ticket");
                    if (!TextUtils.isEmpty(randstr) && !TextUtils.isEmpty(ticket)) {
                        requestMobileCode(randstr, ticket);
                    } else {
                        ToastUtils.showError(context, "验证失败，请重试");
                    }
                } else {
                    ToastUtils.showError(context, "验证失败，请重试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showError(context, "验证失败，请重试");
            }
        });
        dialog.show();
    }

    /**
     * 请求短信验证码
     *
     * @param randStr 图形验证返回的随机字符串
     * @param ticket  图形验证返回的凭证
     */
    private void requestMobileCode(String randStr, String ticket) {
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        YDNEventUtils.onCodeEvent(context, "1", "1");
        new GqlQueryAsy(context, GqlRequest.getMobileCode(ticket, randStr, phoneNumber, "", codeType), result -> {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            try {
                if (!TextUtils.isEmpty(result)) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result)
                            .getJSONObject("data")
                            .getJSONObject("getMobileCode");
                    String error = jsonObject.getString("Error");
                    if ("".equals(error)) {
                        //发送成功
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (listener != null) {
                                    listener.onTick(millisUntilFinished);
                                }
                            }

                            @Override
                            public void onFinish() {
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        };
                        countDownTimer.start();
                        ToastUtils.show(context, "已发送");
                        YDNEventUtils.onCodeEvent(context, "1", "2");
                    } else {
                        ToastUtils.showError(context, error);
                        YDNEventUtils.onCodeEvent(context, "1", "3");
                    }
                } else {
                    ToastUtils.showError(context, "获取验证码失败，请重试");
                    MobclickAgent.onEvent(context, "msgVerificationLogin", "返回为空");
                    SoftApplication.updateChecking = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                YDNEventUtils.onCodeEvent(context, "1", "3");
                ToastUtils.showError(context, "获取验证码失败，请重试");
            }
        });
    }

    private CountDownTimer countDownTimer;

    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 接口回调设置
     */
    private OnPhoneCodeListener listener;

    public void setListener(OnPhoneCodeListener listener) {
        this.listener = listener;
    }

    public interface OnPhoneCodeListener {
        void onTick(long millisUntilFinished);

        void onFinish();

    }
}
