/*
 * Collects a password twice and, depending on an int extra, either registers the phone number or
 * resets the password through a GraphQL mutation. onCreate reads the phone, code and mode extras,
 * then wires two text watchers and a click handler. Typing only recolors the commit button.
 * Clicking runs commit, which validates the fields, shows the loading dialog and sends the
 * matching mutation through GqlQueryAsy. Each result callback dismisses the dialog first, then
 * parses the JSON and either opens another screen or shows a toast.
 */
package britenex.ydniu.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.MainActivity;
import britenex.ydniu.R;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.FilesUtils;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.dialog.ReisgerWarnDialog;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.register.Register_SetName;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class SettingPwdActivity extends BaseActivity {
    private AppCompatEditText pwdEdit;
    private AppCompatEditText pwdConfirmEdit;
    private View commitView;
    private String phone;
    private String code;
    /**
     * Mode read from TYPE_EXTRA: 0, which is also the default when the extra is absent, selects
     * registration, and any other value selects password reset.
     */
    private int type;
    /**
     * Intent keys that callers use to pass the phone number, verification code and mode into this
     * screen.
     */
    public static final String PHONE_EXTRA = "phone_key";
    public static final String CODE_EXTRA = "code_key";
    public static final String TYPE_EXTRA = "type_Key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pwd);
        type = getIntent().getIntExtra(TYPE_EXTRA, 0);
        if (type == 0) {
            setTitleName("设置密码");
        } else {
            setTitleName("重置密码");
        }
        pwdEdit = findViewById(R.id.input_pwd_edit);
        pwdConfirmEdit = findViewById(R.id.input_pwd2_edit);
        // Both watchers act only in afterTextChanged, so every edit in either field re-runs
        // updateCommitButton.
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitButton();
            }
        });
        pwdConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitButton();
            }
        });
        // phone and code are read once here and reused by commit for every attempt.
        phone = getIntent().getStringExtra(PHONE_EXTRA);
        code = getIntent().getStringExtra(CODE_EXTRA);
        commitView = findViewById(R.id.commit_tv);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
    }

    // Highlights the commit button once both passwords have at least 6 characters
    private void updateCommitButton() {
        String pwdStr = pwdEdit.getText().toString();
        String confirmStr = pwdConfirmEdit.getText().toString();
        // Example: "abc123" and "abc12" keep the grey background, because the second value has
        // only 5 characters even though the first one qualifies.
        if (TextUtils.isEmpty(pwdStr) || TextUtils.isEmpty(confirmStr)
                || pwdStr.length() < 6 || confirmStr.length() < 6) {
            commitView.setBackgroundResource(R.drawable.color_f2f3f5_r21_bg);
        } else {
            commitView.setBackgroundResource(R.drawable.linear_ff6ff38_ffa04b_r21_bg);
        }
    }

    private void commit() {
        String pwdStr = pwdEdit.getText().toString();
        String confirmStr = pwdConfirmEdit.getText().toString();
        // These checks run in order and return early, so only the first problem found is reported
        // to the user.
        if (britenex.ydniu.common.TextUtils.isEmpty(pwdStr)) {
            ToastUtils.showHint(this, "请输入密码");
            return;
        }
        if (britenex.ydniu.common.TextUtils.isEmpty(confirmStr)) {
            ToastUtils.showHint(this, "请再次输入密码");
            return;
        }
        // The comparison is exact and case sensitive.
        if (!pwdStr.equals(confirmStr)) {
            ToastUtils.showHint(this, "两次输入密码不一致");
            return;
        }
        // The loading dialog stays up until onRegisterResult or onResetResult dismisses it.
        loadingDialog.showLoading();
        if (type == 0) {
            register(phone, code, pwdStr, confirmStr);
        } else {
            resetPassword(pwdStr, code);
        }
    }

    private void register(final String phone, String code, final String password, String password2) {
        // The lambda captures phone and password so the result handler can log in with them after
        // registering.
        new GqlQueryAsy(this, Mutation.buildMobileRegisterQuery(phone, code, password, password2),
                result -> onRegisterResult(phone, password, result));
    }

    private void onRegisterResult(final String phone, final String password, String result) {
        // Dismissing before parsing means the dialog closes even when the parsing below throws.
        loadingDialog.dismissLoading();
        try {
            // A missing "data" or "mobileRegist" object throws a NullPointerException here. The
            // catch below shows a failure message to the user.
            JSONObject outer = JSON.parseObject(result)
                    .getJSONObject("data").getJSONObject("mobileRegist");
            // A missing or empty "Error" string counts as success, and any other value is shown
            // as-is in a toast.
            if (TextUtils.isEmpty(outer.getString("Error"))) {
                String userInfo = outer.getString("Result");
                // "Result" holds the user as a JSON string, which is parsed into UserInfo and
                // stored in the UserInfoHelper singleton before the next line reads its Name.
                UserInfoHelper.getInstance().updateUserInfo(JSON.parseObject(userInfo, UserInfo.class));
                // Saves true under a key equal to the new user's Name.
                FilesUtils.saveBoolean(this,
                        UserInfoHelper.getInstance().getUserInfo().Name, true);
                // The empty callback means the outcome of this login is not acted on here.
                new LoginUtils(SettingPwdActivity.this).loginByMode(phone, password, "", "", 1, o -> {});

                // Both of the dialog's buttons dismiss it and finish this activity: one opens
                // MainActivity and the other opens Register_SetName.
                ReisgerWarnDialog warnDialog = new ReisgerWarnDialog(this);
                warnDialog.setOnEnterListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new LoginUtils(SettingPwdActivity.this).loginByMode(phone, password, "", "", 1, o -> {});
                        warnDialog.dismiss();
                        finish();
                        Intent intent = new Intent(SettingPwdActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                });
                warnDialog.setOnSetNameListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SettingPwdActivity.this, Register_SetName.class);
                        startActivity(intent);
                        warnDialog.dismiss();
                        finish();
                    }
                });
                warnDialog.show();
            } else {
                ToastUtils.showToast(this, outer.getString("Error"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "注册失败");
        }
    }

    private void resetPassword(String newPassword, String smsCode) {
        // The SMS code and the new password are the only non-empty arguments; phone is not passed.
        String query = Mutation.buildResetPasswordQuery("", "", smsCode, newPassword);
        new GqlQueryAsy(this, query, this::onResetResult);
    }

    private void onResetResult(String result) {
        loadingDialog.dismissLoading();
        try {
            // An empty result skips parsing entirely, so the loading dialog closes without any
            // toast.
            if (!britenex.ydniu.common.TextUtils.isEmpty(result)) {
                JSONObject ret = JSON.parseObject(result)
                        .getJSONObject("data").getJSONObject("resetPasswordCheck");
                if (TextUtils.isEmpty(ret.getString("Error"))) {
                    ToastUtils.showToast(this, "重置密码成功");
                    // On success MainActivity is started and this screen is finished.
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    ToastUtils.showToast(this, ret.getString("Error"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "重置密码失败");
        }
    }
}
