/*
 * First step of both registration (type 0) and password reset (other types). The user enters a
 * phone number, passes a captcha dialog that yields randstr and ticket, and receives an SMS code.
 * Code, phone and type are then passed to SettingPwdActivity. Type 0 sends the SMS through
 * LoginUtils.sendSmsCode; other types send a GraphQL mutation through GqlQueryAsy. A successful
 * send starts a 60-second countdown on the get-code view, which is cancelled when it restarts or
 * the activity is destroyed.
 */
package britenex.ydniu.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.common.YDNEventUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.dialog.CheckCodeDialog;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.http.Mutation;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    /**
     * PwdLoginFragment uses this key: 0 for register, 1 for forgot password.
     */
    public static final String typeKey = "type_key";
    TextView nextButton,protocolView;
    private CheckBox agreeCheckBox;
    EditText phoneEdit,codeEdit;
    TextView getCodeView;
    /**
     * randStr and ticket are set only from a parsed captcha result. The next button refuses to
     * continue while either is empty.
     */
    String randStr;
    String ticket;
    CountDownTimer countDownTimer;
    private View clearView;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Any value other than 0, including a missing extra read as 0's opposite only when set,
        // selects the reset title and the GraphQL send path.
        type=getIntent().getIntExtra(RegisterActivity.typeKey,0);
        if (type==0){
            setTitleName("注册");
        }else {
            setTitleName("找回密码");
        }
        initViews();
    }

    private void initViews() {
        phoneEdit=findViewById(R.id.input_phone_edit);
        codeEdit=findViewById(R.id.input_code_edit);
        getCodeView=findViewById(R.id.get_code_tv);
        protocolView=findViewById(R.id.user_useryeyi_tv);
        agreeCheckBox=findViewById(R.id.agree_user_cb);
        clearView=findViewById(R.id.input_clear_iv);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });
        clearView.setVisibility(View.GONE);
        nextButton =findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneStr = phoneEdit.getText().toString();
                // Requires exactly 11 characters. Checks run in order: phone, captcha values,
                // code, agreement. Each failure shows a message and stops.
                if (phoneStr.length() != 11) {
                    ToastUtils.showMessage(RegisterActivity.this, "请正确输入手机号码");
                } else if (TextUtils.isEmpty(randStr) || TextUtils.isEmpty(ticket)) {
                    ToastUtils.showToast(RegisterActivity.this, "请先获取验证码");
                }  else {
                    String codeStr = codeEdit.getText().toString();
                    if (TextUtils.isEmpty(codeStr)) {
                        ToastUtils.showMessage(RegisterActivity.this, "请输入验证码");
                        return;
                    }
                    if (!agreeCheckBox.isChecked()) {
                        Animation shakeAnim = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.edit_shake);
                        agreeCheckBox.startAnimation(shakeAnim);
                        protocolView.startAnimation(shakeAnim);
                        Toast.makeText(RegisterActivity.this, "您还没有同意用户协议", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(RegisterActivity.this, SettingPwdActivity.class);
                    intent.putExtra("code_key", codeStr);
                    intent.putExtra("phone_key", phoneStr);
                    // These extra keys are plain strings, including "type_Key" with a capital K,
                    // which differs from typeKey. The receiver must read these exact spellings.
                    intent.putExtra("type_Key", RegisterActivity.this.type);
                    startActivity(intent);
                }
            }
        });
        getCodeView.setOnClickListener(v -> onGetCodeClick(v));
        protocolView.setOnClickListener(v -> openProtocol(v));
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears the highlight just before an 11-character number is edited.
                // afterTextChanged restores it only if the length is 11 again, so deleting one
                // digit leaves the highlight off.
                if (RegisterActivity.this.phoneEdit.getText().length() == 11) {
                    getCodeView.setSelected(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Over-long input only triggers a toast; the text is not trimmed.
                if (RegisterActivity.this.phoneEdit.getText().length() > 11) {
                    ToastUtils.showToast(RegisterActivity.this, "手机号格式不对");
                }

                if (RegisterActivity.this.phoneEdit.getText().length() == 11) {
                    getCodeView.setSelected(true);
                }

                if (RegisterActivity.this.phoneEdit.getText().length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }

                updateNextButton();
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
                updateNextButton();
                RegisterActivity.this.sendCount = 0;
            }
        });
    }
    private void onGetCodeClick(View view) {
        // The network check runs before the length check, so offline taps never open the captcha.
        if (!SoftApplication.isNetworkAvailable()) {
            ToastUtils.showToast(this, "无法检测到网络,请检查网络连接!");
            return;
        }
        if (phoneEdit.getText().length() != 11) {
            ToastUtils.showMessage(this, "请正确输入手机号码");
        }else {
            getCodeView.setSelected(false);
            requestCaptcha();
        }
    }

    private void openProtocol(View v) {
        Intent newIntent = new Intent(this, H5NoTitleHtml.class);
        newIntent.putExtra(AppStr.pathKey, ServerUrl.baseUrl + "help/buyprotocol");
        startActivity(newIntent);
    }

    private void updateNextButton() {
        String codeStr = codeEdit.getText().toString();
        String phoneStr = phoneEdit.getText().toString();
        // Active only when the phone has exactly 11 characters and the code exactly 6. For
        // example, a full phone number with the code "12345" stays grey.
        if (TextUtils.isEmpty(codeStr) || TextUtils.isEmpty(phoneStr) || phoneStr.length() != 11 || codeStr.length() != 6) {
            nextButton.setBackgroundResource(R.drawable.color_f2f3f5_r21_bg);
        } else {
            nextButton.setBackgroundResource(R.drawable.linear_ff6ff38_ffa04b_r21_bg);
        }
    }

    int sendCount = 0;

    private void requestCaptcha() {
        String phoneStr =phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.showToast(RegisterActivity.this, "请输入手机号码");
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.edit_shake);
            phoneEdit.startAnimation(shakeAnim);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the captcha dialog opens.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        }
        CheckCodeDialog dialog = new CheckCodeDialog(this);
        dialog.setOnGetDataListener(new OnGetDataListener() {
            @Override
            public void onGetData(Object result) {
                // The dialog is closed first, whatever the result, and the result is then handled
                // on the activity.
                dialog.dismiss();
                RegisterActivity.this.onCaptchaResult(result);
            }
        });
        dialog.show();
    }

    private void onCaptchaResult(Object result) {
        String phoneStr = phoneEdit.getText().toString();
        // The phone is read again because it may have been edited while the dialog was open.
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.showToast(this, "请输入手机号码");
            return;
        }
        try {
            JSONObject resultObject = new JSONObject((String) result);
            // Code 2 returns silently and leaves any earlier randStr and ticket in place. A
            // missing "code", "randstr" or "ticket" key throws JSONException and shows the
            // parse-failure toast.
            if (resultObject.getInt("code") == 2) {
                return;
            }
            randStr = resultObject.getString("randstr");
            ticket = resultObject.getString("ticket");
            if (TextUtils.isEmpty(randStr) || TextUtils.isEmpty(ticket)) {
                ToastUtils.showToast(this, "获取验证码失败，请重试");
                return;
            }else {
                // Shown only once both captcha values are non-empty. onSmsSent or onQueryResult
                // dismisses it.
                loadingDialog.showLoading();
            }
            if (type ==0) {
                // Register path: SMS mode 5 with an empty fourth argument, reported back through
                // onSmsSent.
                new LoginUtils(this).sendSmsCode(ticket,randStr,phoneStr,"",5,(Object data) -> onSmsSent(data));
            } else {
                querySmsCode(ticket, randStr, phoneStr);
            }
        } catch (JSONException e) {
            ToastUtils.showToast(this, "json解析失败!");
        }

    }

    private void onSmsSent(Object data) {
        loadingDialog.dismissLoading();
        // Same convention as login: a null or empty reply means sent, and any text is an error
        // message.
        if (data==null||TextUtils.isEmpty(data.toString())){
            startCountDown();
            ToastUtils.showToast(this, "已发送");
            YDNEventUtils.onCodeEvent(this,"1","2");
        }else {
            Toast.makeText(this, data.toString(), Toast.LENGTH_SHORT).show();
            YDNEventUtils.onCodeEvent(this,"1","3");
        }
    }

    private void querySmsCode(String ticketStr, String randStr, String phoneStr) {
        // Reset path: the captcha values and phone go into a GraphQL mutation string.
        String queryStr = Mutation.buildSendResetCodeQuery(ticketStr, randStr, phoneStr);
        LogUtils.debug("AAA", "queryStr:" + queryStr);
        new GqlQueryAsy(this, queryStr, (String jsonStr) -> onQueryResult(jsonStr));
    }

    private void onQueryResult(String dataStr) {
        loadingDialog.dismissLoading();
        try {
            if (!TextUtils.isEmpty(dataStr)) {
                // Reads data.resetPasswordSendMobileCode; an empty "Error" field means the code
                // was sent. Missing objects throw and are caught here with only a stack trace. An
                // empty reply just dismisses the dialog.
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(dataStr).getJSONObject("data").getJSONObject("resetPasswordSendMobileCode");
                if (TextUtils.isEmpty(jsonObject.getString("Error"))) {
                    startCountDown();
                    Toast.makeText(this, "发送成功!", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.showToast(this, jsonObject.getString("Error"));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from updating the view after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void startCountDown() {
        // An earlier timer is cancelled so two countdowns never write to the same view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs 60 seconds with 1-second ticks. Each tick disables the view and shows whole seconds
        // left, for example 59000 ms shows 59. onFinish re-enables it and restores the label.
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onFinish() {
                getCodeView.setEnabled(true);
                getCodeView.setText("获取验证码");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                getCodeView.setEnabled(false);
                getCodeView.setText((millisUntilFinished / 1000L) + "秒");
            }
        }.start();
    }
}
