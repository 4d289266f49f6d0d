/*
 * Runs the reset-password-by-phone screen: the phone field is prefilled for a logged-in user, and
 * tapping the code button opens a captcha page in a WebView. The captcha result comes back through
 * the JavaScript bridge into onCaptchaData, then requestSmsCode, which sends the captcha ticket,
 * randstr and phone to request an SMS code. onSmsCodeSent starts a 60-second countdown that locks
 * the button. The commit button checks the fields and sends the code and new password, closing the
 * screen on success. The timer in timeCount is the only state that must be cleaned up, in
 * onDestroy.
 */
package britenex.ydniu.found;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.html.CheckCodeJsBridge;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.interf.OnRequestResultListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.json.JSONException;

public class FoundPwdByPhone extends BaseActivity {

    @BindView(R.id.find_pwd_phone)
    EditText findPwdPhone;
    @BindView(R.id.find_pwd_pwd)
    EditText findPwdPwd;
    @BindView(R.id.findPwd_btn_auth)
    TextView findPwdBtnAuth;
    @BindView(R.id.find_pwd_verify)
    EditText findPwdVerify;
    @BindView(R.id.find_pwd_pwd_two)
    EditText findPwdPwdTwo;
    @BindView(R.id.top_back_text)
    TextView topBackText;
    /**
     * Overlay that holds the captcha WebView; showCaptcha makes it visible and requestSmsCode
     * hides it again once a captcha result arrives.
     */
    private View captchaLayout;
    private WebSettings webSettings;
    private WebView captchaWebView;
    /**
     * randStr and ticket are filled from the captcha result in requestSmsCode and passed straight
     * into the send-code mutation.
     */
    private String randStr;
    private String ticket;
    /**
     * Null until the first code is sent; each successful send replaces it with a new 60 s timer.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_found_pwd);
        ButterKnife.bind(this);
        topBackText.setText("设置密码");
        captchaLayout = findViewById(R.id.bg_ppp_layout);
        // For a logged-in user the stored mobile number is prefilled, and the cursor is placed
        // after its last digit.
        if (UserInfo.isLogin()) {
            String phoneNum = UserInfoHelper.getInstance().getUserInfo().Mobile;
            findPwdPhone.setText(phoneNum);
            findPwdPhone.setSelection(phoneNum.length());
        }
        captchaWebView = findViewById(R.id.ckWebview);
        webSettings = captchaWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        captchaWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        captchaWebView.setBackgroundResource(R.color.white);
        // Every navigation is loaded inside this same WebView, and returning true marks it as
        // handled, so no outside browser is opened.
        captchaWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // JavaScript has to be on for the captcha script to run, and the bridge name must match
        // window.checkCodeJsBridge in buildCaptchaHtml, or results never reach Java.
        webSettings.setJavaScriptEnabled(true);
        captchaWebView.addJavascriptInterface(new CheckCodeJsBridge(captchaWebView, data -> onCaptchaData(data), data -> onSdkViewReady(data)), "checkCodeJsBridge");
    }

    /**
     * Receives the JSON string the page passes to getData and forwards it unchanged.
     */
    private void onCaptchaData(Object data) {
        requestSmsCode(data);
    }

    /**
     * Receives the payload of the captcha's ready callback, which is ignored.
     */
    private static void onSdkViewReady(Object data) {
    }


    @OnClick({R.id.top_ll_back, R.id.findPwd_btn_auth, R.id.find_pwd_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_ll_back:
                finish();
                break;
            case R.id.findPwd_btn_auth:
                showCaptcha();
                break;
            case R.id.find_pwd_commit:
                //找回密码校验，请求数据接口
                if (findPwdPhone.getText().toString().length() < 5) {
                    return;
                }
                if (findPwdVerify.getText().toString().length() <= 0) {
                    return;
                }
                String pwd = findPwdPwd.getText().toString();
                if (pwd.length() < 5) {
                    return;
                }
                if (!pwd.equals(findPwdPwdTwo.getText().toString())) {
                    ToastUtils.showTip(this, "两次密码不一致");
                    return;
                }
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // The mutation carries the SMS code and the new password; its first two arguments
                // are passed as empty strings.
                HttpsAsync httpsAsync = new HttpsAsync(this, Mutation.buildResetPasswordQuery("",
                        "", findPwdVerify.getText().toString(), pwd));
                httpsAsync.execute(new OnRequestResultListener() {
                    @Override
                    public boolean onResult(boolean isOk, String json) {
                        loadingDialog.dismiss();
                        try {
                            // Success is read from data.resetPasswordCheck.Error being empty or
                            // missing. Any other Error text is shown as a toast. A response of the
                            // wrong shape only prints a stack trace and leaves the screen open.
                            JSONObject jb = JSON.parseObject(json).getJSONObject("data").getJSONObject("resetPasswordCheck");
                            if (TextUtils.isEmpty(jb.getString("Error"))) {
                                Toast.makeText(FoundPwdByPhone.this, "修改成功!", Toast.LENGTH_SHORT).show();
                                FoundPwdByPhone.this.finish();
                            } else {
                                ToastUtils.showToast(FoundPwdByPhone.this, jb.getString("Error"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
                break;
        }
    }

    /**
     * The phone must be longer than 5 characters here, so at least 6. The overlay is hidden before
     * parsing, so it disappears even when the result is then ignored.
     */
    private void requestSmsCode(Object data) {
        String phone = findPwdPhone.getText().toString();
        if (phone.length() > 5) {
            captchaLayout.setVisibility(View.INVISIBLE);
            captchaWebView.setVisibility(View.INVISIBLE);
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject((String) data);
                int code = jsonObject.getInt("code");
                // The page forwards results whose ret is 0 or 2 as "code"; code 2 stops here, so
                // no SMS is requested.
                if (code == 2) {
                    return;
                }
                randStr = jsonObject.getString("randstr");
                ticket = jsonObject.getString("ticket");
                String queryStr = Mutation.buildSendResetCodeQuery(ticket, randStr, phone);
                LogUtils.logDebug("AAA", "queryStr:" + queryStr);
                // The server's reply is handled in onSmsCodeSent.
                new GqlQueryAsy(this, queryStr, data1 -> onSmsCodeSent(data1));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {
            //请求的手机号有错误
            ToastUtils.showToast(this, "请输入手机号码..");
        }
    }

    private void onSmsCodeSent(String json) {
        try {
            // Success is read from data.resetPasswordSendMobileCode.Error being empty or missing.
            // The countdown then runs 60000 ms in 1000 ms steps, locking the button as it ticks.
            JSONObject jb = JSON.parseObject(json).getJSONObject("data").getJSONObject("resetPasswordSendMobileCode");
            if (TextUtils.isEmpty(jb.getString("Error"))) {
                Toast.makeText(FoundPwdByPhone.this, "发送成功!", Toast.LENGTH_SHORT).show();
                //按钮倒计时
                timeCount = new TimeCount(60000, 1000);
                timeCount.start();
            } else {
                ToastUtils.showToast(FoundPwdByPhone.this, jb.getString("Error"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * An empty phone field gets a toast and a shake animation instead of the captcha. Otherwise
     * the keyboard is closed so it doesn't cover the overlay.
     */
    private void showCaptcha() {
        if (TextUtils.isEmpty(findPwdPhone.getText().toString())) {
            ToastUtils.showToast(this, "请输入手机号码");
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.edit_shake);
            findPwdPhone.startAnimation(shake);
        } else {
            InputMethodManager systemService = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
            if (systemService.isActive()) {
                systemService.hideSoftInputFromWindow(findPwdPhone.getWindowToken(), 0);
            }
            captchaLayout.setVisibility(View.VISIBLE);
            captchaWebView.setVisibility(View.VISIBLE);
            String s = buildCaptchaHtml();
            // The generated page is passed as base64, so characters such as '#' or '%' in the
            // markup are not read as URL syntax by loadData.
            String base64String = Base64.encodeToString(s.getBytes(), Base64.NO_PADDING);
            captchaWebView.loadData(base64String, "text/html", "base64");
        }
    }

    /**
     * A non-empty captcha id saved under "ydn_tencent_captcha" in preferences wins over the string
     * resource. The page builds the captcha with that id and shows it at once. Its callback sends
     * randstr, ticket and ret as "code" to getData only when ret is 0 or 2. Its ready callback
     * sends its argument to getSdkView.
     */
    private String buildCaptchaHtml() {
        String defaultCaptchaId = getString(R.string.TENCENT_CAPTCHA);
        String localCaptchaId = PreferencesUtil.getString(this, "ydn_tencent_captcha");
        String captchaId = defaultCaptchaId;
        if (localCaptchaId != null && localCaptchaId.length() > 0) {
            captchaId = localCaptchaId;
        }
        String s = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "    <title>Demo</title>\n" +
                "</head>\n" +
                "<script src=\"https://ssl.captcha.qq.com/TCaptcha.js\"></script>\n" +
                "<body>\n" +
                "</body>\n" +
                "<script>\n" +
                "var captcha = new TencentCaptcha('" + captchaId + "', function(res) {\n" +
                "            if(res && (res.ret === 0 || res.ret === 2)) {\n" +
                "                 var result = { randstr:res.randstr, ticket:res.ticket, code: res.ret };\n" +
                "                 window.checkCodeJsBridge.getData(JSON.stringify(result));\n" +
                "            }\n" +
                "}, {\n" +
                "\"ready\":  {\"sdkView\":{\"width\": 345, \"height\": 345}},\n" +
                "\"needFeedBack\": false,\n" +
                "ready: function(eee) {\n" +
                "    window.checkCodeJsBridge.getSdkView(JSON.stringify(eee));\n" +
                "}\n" +
                "});\n" +
                "captcha.show();\n" +
                "</script>\n" +
                "</html>";
        return s;
    }

    /**
     * 计时器
     */
    private class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Unlocks the button and restores its label once the 60 s are up.
            findPwdBtnAuth.setClickable(true);
            findPwdBtnAuth.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            findPwdBtnAuth.setClickable(false);
            // The remaining time is shown in whole seconds by integer division: 42300 ms left
            // gives "42秒".
            String btnSx = millisUntilFinished / 1000 + "秒";
            findPwdBtnAuth.setText(btnSx);
        }
    }
}
