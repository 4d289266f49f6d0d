/*
 * Lets a user reset their payment password with an SMS code sent to the bound phone. The masked
 * phone comes from the intent's "mobile" extra. The code button starts a GetMobileCode background
 * request and a 60-second TimeCount that keeps the button unclickable while it counts down. The
 * commit button runs ResetPaywordCheck with the code and new password, then opens the bind list on
 * success or shows the server's error text.
 */
package britenex.ydniu.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.http.User;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class FindPayPassWord extends BaseActivity {

    @BindView(R.id.member_bindPhoneEmail_btn_auth)
    Button memberBindPhoneEmailBtnAuth;
    @BindView(R.id.bind_phoneNumber)
    TextView bindPhoneNumber;
    @BindView(R.id.payWord_bind_edit_auth)
    EditText payWordBindEditAuth;
    @BindView(R.id.payWord_new_payWord)
    EditText payWordNewPayWord;
    @BindView(R.id.top_back_text)
    TextView topBackText;
    /**
     * Kept so onDestroy can cancel a running countdown before its ticks touch the views of a
     * destroyed activity.
     */
    private TimeCount countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_paypassword);
        ButterKnife.bind(this);
        topBackText.setText("找回/修改支付密码");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        showBoundPhone();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void showBoundPhone() {
        if (getIntent().getExtras() != null) {
            String mobile = getIntent().getExtras().getString("mobile");
            try {
                // Keeps the first 3 and digits 8–11 of an 11-digit number, e.g. "12345678901"
                // becomes "123****8901"; a null or shorter value throws, is caught, and the
                // layout's default text stays.
                bindPhoneNumber.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, 11));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The annotation lists raw resource IDs, while the body dispatches by comparing against R.id
     * constants.
     */
    @OnClick({2131364361, 2131364347, 2131363442, 2131363632})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.member_bindPhoneEmail_btn_auth) {

            GetMobileCode getMobileCode = new GetMobileCode();
            getMobileCode.execute(new String[0]);

            // Runs for 60000 ms with a tick every 1000 ms; each new press replaces the field with
            // a fresh timer.
            countDownTimer = new TimeCount(60000, 1000);
            countDownTimer.start();
        } else if (id == R.id.payWord_commit) {

            // Both the code and the new password must have at least 2 characters before anything
            // is sent.
            if (payWordBindEditAuth.getText().length() > 1 && payWordNewPayWord.getText().length() > 1) {
                //进度条
                if (loadingDialog != null)
                    loadingDialog.showLoading();
                ResetPaywordCheck resetPaywordCheck = new ResetPaywordCheck();
                // The order code then new password matches requestReset's params[0] and params[1].
                resetPaywordCheck.execute(new String[]{payWordBindEditAuth.getText().toString(), payWordNewPayWord.getText().toString()});
            } else {
                Toast.makeText(this, "请输入验证码/支付密码。", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.top_ll_back) {
            finish();

        }
    }

    /**
     * 计时器，处理60秒倒计时的逻辑
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            memberBindPhoneEmailBtnAuth.setClickable(true);
            memberBindPhoneEmailBtnAuth.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button unclickable and shows whole seconds left, e.g. 59500 ms
            // shows "59秒".
            memberBindPhoneEmailBtnAuth.setClickable(false);
            String str = millisUntilFinished / 1000 + "秒";
            memberBindPhoneEmailBtnAuth.setText(str);
        }
    }

    /**
     * 重设支付密码
     */
    private class ResetPaywordCheck extends AsyncTask {
        /**
         * Set on the background thread in requestReset and read afterwards in showResetResult;
         * empty means no server message.
         */
        String errorMessage = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return requestReset((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResetResult((Boolean) result);
        }

        protected Boolean requestReset(String... params) {
            try {
                AppCall result = User.resetPayPassword(params[0], params[1]);
                if (result != null) {
                    // Success needs a non-null Result and an Error of exactly the empty string;
                    // otherwise the server's Error is kept for the toast.
                    if (result.Result != null && "".equals(result.Error)) {
                        return true;
                    } else {
                        errorMessage = result.Error;
                    }
                }
            } catch (Exception e) {
                // An exception returns false with errorMessage still empty, so the generic failure
                // toast is shown.
                e.printStackTrace();
            }
            return false;
        }

        protected void showResetResult(Boolean result) {
            super.onPostExecute((result));
            if (loadingDialog != null) loadingDialog.dismissLoading();
            if (result) {
                Toast.makeText(FindPayPassWord.this, "修改成功!", Toast.LENGTH_SHORT).show();
                // Success opens BindList without finishing this activity.
                Intent intent = new Intent(FindPayPassWord.this, BindList.class);
                startActivity(intent);
            } else {
                if ("".equals(errorMessage))
                    Toast.makeText(FindPayPassWord.this, "修改失败!", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(FindPayPassWord.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 获取手机验证码
     */
    private class GetMobileCode extends AsyncTask {
        String errorMessage = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return requestCode((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showCodeResult((Boolean) result);
        }

        protected Boolean requestCode(String... params) {
            // The request takes no arguments; the empty array passed to execute is ignored.
            AppCall result = User.sendMobileCode();
            if (result != null) {
                if (result.Result != null && "".equals(result.Error)) {
                    return true;
                } else {
                    errorMessage = result.Error;
                }
            }
            return false;
        }

        protected void showCodeResult(Boolean result) {
            super.onPostExecute((result));
            if (result) {
                Toast.makeText(FindPayPassWord.this, "发送成功!", Toast.LENGTH_SHORT).show();
            } else {
                if ("".equals(errorMessage))
                    Toast.makeText(FindPayPassWord.this, "发送失败", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(FindPayPassWord.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
}
