/*
 * Runs the SMS-code login screen: the phone field is prefilled from saved numbers, a captcha
 * dialog yields a ticket and randstr, those request an SMS code, and login() sends the phone,
 * code, ticket, randstr and the cookie captured after the send. The randstr, ticket and cookie
 * fields are state shared between the code-request path and login(), so login refuses to run until
 * a code has been requested. Two timers drive the UI: codeTimer locks the get-code button for 60
 * seconds after a send, and waitTimer drains sendCount after each login result to throttle repeat
 * clicks. On success the phone is saved and the activity either opens MainActivity or finishes,
 * according to the finish_key argument.
 */
package britenex.ydniu.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.MainActivity;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.async.GetAppVersionAsy;
import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.FilesUtils;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.MPermissionUtils;
import britenex.ydniu.common.PopUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.common.YDNEventUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.dialog.CheckCodeDialog;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.view.OnMultiClickListener;
import britenex.ydniu.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeLoginFragment extends BaseFragment {

    EditText phoneEdit;
    EditText codeEdit;

    TextView getCodeTv, loginBtn;

    /**
     * codeTimer is recreated on each successful SMS send and cancelled in onDestroyView; waitTimer
     * is recreated on each login result.
     */
    CountDownTimer codeTimer;
    CountDownTimer waitTimer;

    TextView agreementTv;
    private View clearBtn;
    private CheckBox agreeCb;
    private View selectPhoneIv;

    /**
     * randstr and ticket are set from the captcha dialog's JSON in onCaptchaResult and reused by
     * login(); while randstr is empty, login() asks the user to request a code first.
     */
    String randstr;
    String ticket;
    /**
     * Snapshot of the cookie string taken after each SMS send result; it is passed to loginBySms
     * and logged if the login reply asks for a new code.
     */
    private String cookie;
    /**
     * Click throttle for login(): each click that passes validation adds retryStep, and only a
     * click that raises it from 0 to exactly retryStep is sent. For example 0 to 5 sends, a second
     * click before it drains gives 10 and a toast, and once it exceeds retryLimit (at 35) further
     * clicks return without a toast. It is cleared by editing the code or drained by waitTimer.
     */
    int sendCount = 0;
    final int retryStep = 5;
    final int retryLimit = 30;

    public LoadingDialog loadingDialog;

    public static final String TAG = "CodeLoginFragment";
    /**
     * Holds only 11-digit saved numbers; filled by loadSavedPhones and shown in the select-phone
     * popup.
     */
    private List<String> phoneList = new ArrayList<>();
    private boolean finishOnLogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(getActivity());
        View root = inflater.inflate(R.layout.fragment_code_login, container, false);
        initViews(root);

        //登录成功后为true时打开主页，否则关闭当前页面
        finishOnLogin = getArguments().getBoolean("finish_key", false);

        // Saved phones are read only after both storage permissions are granted; on denial nothing
        // is prefilled.
        MPermissionUtils.requestPermissions(this, 1, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                loadSavedPhones();
            }

            @Override
            public void onPermissionDenied() {

            }
        });

        return root;
    }

    /**
     * Keeps only entries of exactly 11 digits, prefills the last one kept, and shows the selector
     * only when more than one remains; e.g. saved entries A and B of 11 digits plus "12345" give
     * [A, B], B is prefilled and the selector is shown.
     */
    private void loadSavedPhones() {
        phoneList.clear();
        for (String phone : FilesUtils.getSavedPhones(getContext())) {
            if (Pattern.matches("^[0-9]{11}$", phone))
                phoneList.add(phone);
        }

        String the_phone = "";
        if (phoneList.size() > 0)
            the_phone = phoneList.get(phoneList.size() - 1);

        if (phoneList.size() > 1)
            selectPhoneIv.setVisibility(View.VISIBLE);
        else
            selectPhoneIv.setVisibility(View.GONE);

        if (the_phone.length() == 0)
            return;

        phoneEdit.setText(the_phone);
        // Puts the cursor after the prefilled number.
        phoneEdit.setSelection(phoneEdit.getText().length());
    }

    private void initViews(View root) {
        phoneEdit = root.findViewById(R.id.input_phone_edit);
        codeEdit = root.findViewById(R.id.input_code_edit);
        getCodeTv = root.findViewById(R.id.get_code_tv);
        agreementTv = root.findViewById(R.id.user_useryeyi_tv);
        agreeCb = root.findViewById(R.id.agree_user_cb);

        getCodeTv.setOnClickListener(this::onGetCodeClick);
        loginBtn = root.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new OnMultiClickListener(this::onLoginClick));
        agreementTv.setOnClickListener(this::onAgreementClick);

        clearBtn = root.findViewById(R.id.input_clear_iv);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });
        clearBtn.setVisibility(View.GONE);

        // getCodeTv's selected state marks a complete 11-digit number: it is cleared before an
        // edit that starts from 11 characters and set again when the result has 11.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (phoneEdit.getText().length() == 11) {
                    getCodeTv.setSelected(false);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input past 11 characters is cut back to the first 11; that setText re-enters
                // this watcher, which then sees length 11 and selects getCodeTv.
                if (phoneEdit.getText().length() > 11) {
                    ToastUtils.show(getContext(), "手机号格式不对");
                    phoneEdit.setText(phoneEdit.getText().toString().substring(0,11));
                }

                if (phoneEdit.getText().length() == 11) {
                    getCodeTv.setSelected(true);
                }

                if (phoneEdit.getText().length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.GONE);
                }

                updateLoginButton();
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
                // Editing the code resets the login throttle so a corrected code can be submitted
                // at once.
                sendCount = 0;
            }
        });

        selectPhoneIv = root.findViewById(R.id.select_phone_iv);
        selectPhoneIv.setOnClickListener(this::onSelectPhoneClick);
    }

    private void onGetCodeClick(View v) {
        if (!SoftApplication.isNetworkAvailable()) {
            ToastUtils.show(getContext(), "无法检测到网络,请检查网络连接!");
        } else {
            // Only a full 11-digit number opens the captcha; getCodeTv stays deselected until an
            // edit brings the phone back to 11 digits.
            if (phoneEdit.getText().length() == 11) {
                getCodeTv.setSelected(false);
                requestCode();
            }
        }
    }

    private void onLoginClick(View v) {
        login();
    }

    private void onAgreementClick(View v) {
        Intent otherIntent = new Intent(getContext(), H5NoTitleHtml.class);
        otherIntent.putExtra(AppStr.pathKey, ServerUrl.baseUrl + "help/buyprotocol");
        startActivity(otherIntent);
    }

    private void onSelectPhoneClick(View v) {
        PopUtils.showListPopup(getContext(), phoneList, phoneEdit.getWidth(),
                phoneEdit, item -> fillPhone(item));
    }

    private void fillPhone(String phone) {
        phoneEdit.setText(phone);
        phoneEdit.setSelection(phone.length());
    }

    /**
     * Only swaps the background between the inactive and active drawables (active needs an
     * 11-character phone and a 6-character code); clicks are still accepted and checked in
     * login().
     */
    private void updateLoginButton() {
        String code = codeEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)
                || phone.length() != 11 || code.length() != 6) {
            loginBtn.setBackgroundResource(R.drawable.color_f2f3f5_r21_bg);
        } else {
            loginBtn.setBackgroundResource(R.drawable.linear_ff6ff38_ffa04b_r21_bg);
        }
    }

    //请求验证码
    private void requestCode() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getContext(), "请输入手机号码");
            Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.edit_shake);
            phoneEdit.startAnimation(shakeAnim);
            return;
        }
        // Hides the keyboard so it does not cover the captcha dialog.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);//隐藏输入法
        }
        final CheckCodeDialog dialog = new CheckCodeDialog(getContext());
        // If a user is logged in, the server logout and then the local logout finish before the
        // captcha result is processed, so the SMS send runs without a session.
        dialog.setOnGetDataListener(new OnGetDataListener() {
            @Override
            public void onGetData(Object obj) {
                dialog.dismiss();
                if (UserInfoHelper.isLoggedIn()) {
                    new LoginUtils(getContext()).logout(new OnGetDataListener() {
                        @Override
                        public void onGetData(Object result) {
                            UserInfoHelper.getInstance().logout();
                            onCaptchaResult(obj);
                        }
                    });
                } else
                    onCaptchaResult(obj);
            }
        });
        dialog.show();
    }

    /**
     * Expects obj to be a JSON string; a "code" of 2 ends silently, otherwise both randstr and
     * ticket must be non-empty before the SMS send starts under the loading dialog. A parse
     * failure shows a toast.
     */
    private void onCaptchaResult(Object obj) {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getActivity(), "请输入手机号码");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject((String) obj);
            int ret = jsonObject.getInt("code");
            if (ret == 2) {
                return;
            }
            randstr = jsonObject.getString("randstr");
            ticket = jsonObject.getString("ticket");
            if (TextUtils.isEmpty(randstr) || TextUtils.isEmpty(ticket)) {
                ToastUtils.show(getActivity(), "获取验证码失败，请重试");
                return;
            }
            loadingDialog.showLoading();
            YDNEventUtils.onCodeEvent(getContext(), "1", "1");
            new LoginUtils(getContext()).sendSmsCode(ticket, randstr, phone, "", 14,
                    result -> onSendCodeResult(result));
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show(getContext(), "json解析失败!");
        }
    }

    /**
     * sendSmsCode reports success as null or empty text; any other text is the error shown to the
     * user. The cookie is captured in both cases.
     */
    private void onSendCodeResult(Object obj) {
        loadingDialog.hideLoading();
        cookie = CookieUtils.getCookieString(getContext());
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            ToastUtils.show(getContext(), obj.toString());
            YDNEventUtils.onCodeEvent(getContext(), "1", "3");
        } else {
            // Cancels any running countdown first so two timers never write to getCodeTv.
            if (codeTimer != null) {
                codeTimer.cancel();
                codeTimer = null;
            }
            codeTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long l) {
                    getCodeTv.setEnabled(false);
                    // Remaining milliseconds are shown as whole seconds, e.g. 42500 ms shows
                    // "42秒"; the button stays disabled until onFinish restores it.
                    long num = l / 1000;
                    String time = num + "秒";
                    getCodeTv.setText(time);
                }

                @Override
                public void onFinish() {
                    getCodeTv.setEnabled(true);
                    getCodeTv.setText("获取验证码");
                }
            };
            codeTimer.start();
            ToastUtils.show(getContext(), "已发送");
            YDNEventUtils.onCodeEvent(getContext(), "1", "2");
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: phone present, code requested,
     * phone length 11, code present, agreement checked, code length 6, then the throttle.
     */
    private void login() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getContext(), "请输入手机号码");
            return;
        }

        if (TextUtils.isEmpty(randstr)) {
            ToastUtils.show(getContext(), "请先获取验证码");
            return;
        }

        if (phone.length() != 11) {
            ToastUtils.show(getContext(), "手机号格式不对");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(getContext(), "请输入验证码");
            return;
        }

        if (!agreeCb.isChecked()) {
            Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.edit_shake);
            agreeCb.startAnimation(shakeAnim);
            // Shakes both the checkbox and the agreement text to point at the missing consent.
            agreementTv.startAnimation(shakeAnim);
            ToastUtils.show(getContext(), "您还没有同意用户协议");
            return;
        }

        if (codeEdit.getText().length() != 6) {
            ToastUtils.show(getContext(), "验证码格式不对");
            return;
        }

        //防止频繁点击登录，计数由登录结果后的计时器递减
        if (sendCount > retryLimit) return;
        sendCount += retryStep;
        if (sendCount != retryStep) {
            ToastUtils.show(getContext(), "请勿频繁点击，稍后重试");
            return;
        }

        loadingDialog.showLoading();
        YDNEventUtils.onEvent(getContext(),"手机登录","手机登录-点击");

        // The lambda captures phone, so the number actually sent, not later field text, is saved
        // on success.
        new LoginUtils(getContext()).loginBySms(ticket, randstr, phone, code, "", cookie,
                obj -> onLoginResult(phone, obj));
    }

    private void onLoginResult(String phone, Object obj) {
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
        // Restarts on every result, success or failure: it lowers sendCount by one per tick over
        // 15 seconds and zeroes it at the end, so after a first login (count 5) clicks are
        // accepted again after about five ticks.
        waitTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long l) {
                if (sendCount > 0)
                    sendCount--;
            }

            @Override
            public void onFinish() {
                if (sendCount > 0)
                    sendCount = 0;
            }
        };
        waitTimer.start();

        loadingDialog.hideLoading();
        // As with the SMS send, a null or empty result means success.
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            YDNEventUtils.onEvent(getContext(),"手机登录","手机登录-失败");
            if (obj.toString().contains("请先获取验证码")) {
                // Clears the cookie and logs the cleared cookie string next to the one captured
                // after the send, for comparing the two.
                CookieUtils.clearCookie(getContext());
                String coo_str = CookieUtils.getCookieString(getContext());
                YDNEventUtils.onErrorEvent(getContext(), "CookicError", coo_str + "--code:" + cookie);
                ToastUtils.show(getContext(), "验证码验证失败，请重试！");
            } else if (obj.toString().contains("错误")) {
                // Strips the characters 错, 误, colon, parentheses and digits, e.g. "验证码错误(1001)"
                // becomes "验证码", and clears the code field for re-entry.
                ToastUtils.show(getContext(), obj.toString().replaceAll("[错误:()\\d]", ""));
                codeEdit.setText("");
            } else
                ToastUtils.show(getContext(), obj.toString());
        } else {
            YDNEventUtils.onEvent(getContext(),"手机登录","手机登录-成功");
            FilesUtils.savePhone(getContext(), phone, true);

            new GetAppVersionAsy(new OnGetDataListener() {
                @Override
                public void onGetData(Object obj) {
                    // Navigation waits for GetAppVersionAsy's callback plus 200 ms; getActivity()
                    // is checked because the fragment may be detached by then.
                    codeEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null){
                                if (finishOnLogin) {
                                    Intent intent = new Intent(getContext(), MainActivity.class);
                                    getActivity().startActivity(intent);
                                } else
                                    getActivity().finish();
                            }
                        }
                    },200);

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the countdown so its ticks no longer update getCodeTv after the view is destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }
}
