/*
 * Shows the user's real-name and ID-card binding form and submits a new binding through a GraphQL
 * mutation. onCreate reads the caller's flag, finds the views, attaches listeners and then loads
 * the cached name and ID card from the shared UserInfoHelper user. If an ID card is already
 * stored, updateBoundState masks both fields and disables the commit button. Otherwise the commit
 * click checks login, name and ID validity and sends the mutation. onBindResult writes the
 * accepted values back into the shared user and reloads, which locks the form.
 */
package britenex.ydniu.member;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.DialogUtils;
import britenex.ydniu.common.IdCardUtils;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.login.UMengOneLogin;

import com.alibaba.fastjson.JSON;

public class BindStatus extends BaseActivity {

    /**
     * Becomes true once the shared user holds a non-empty ID card; updateBoundState only locks the
     * form when this is true.
     */
    private Boolean bound = false;
    /**
     * Read from the intent's AppStr.flagKey extra and stays 0 when there are no extras; only the
     * value 1 makes a successful bind show the confirmation dialog.
     */
    private int bindSource;
    private LinearLayout backLayout;
    private EditText statusEdit;
    private EditText nameEdit;
    private Button commitButton;
    private InputMethodManager inputMethodManager;
    /**
     * Start as empty strings so the masking code can call length() without null checks;
     * loadUserInfo only replaces them with non-null values from the shared user.
     */
    private String realName = "",idCard = "";
    private ProgressDialog progressDialog;
    private LinearLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Views must be found before listeners are attached and before loadUserInfo, because
        // updateBoundState writes straight into nameEdit, statusEdit and commitButton.
        readIntentArgs();
        initViews();
        bindListeners();
        loadUserInfo();
    }

    private void readIntentArgs() {
        if (getIntent().getExtras() != null) {
            bindSource = getIntent().getExtras().getInt(AppStr.flagKey);
        }
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.top_ll_back);
        TextView topBackText = (TextView) findViewById(R.id.top_back_text);
        topBackText.setText("绑定身份证");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        nameEdit = (EditText) findViewById(R.id.status_edit_IsName);
        statusEdit = (EditText) findViewById(R.id.status_edit_IsStatus);
        commitButton = (Button) findViewById(R.id.status_btn_commit);

        contentLayout = (LinearLayout) findViewById(R.id.status_layout_content);
        // Only masks when realName already holds a value, keeping just its last character, e.g. a
        // three-character name becomes "**" plus its final character.
        if(realName.length()>0) {
            String asterisk = "**"+realName.substring(realName.length() - 1, realName.length());
            nameEdit.setText(asterisk);
            nameEdit.setEnabled(false);
            nameEdit.setFocusable(false);
        }
    }

    private void bindListeners() {
        contentLayout.setOnClickListener(new onclick());
        commitButton.setOnClickListener(new onclick());
        statusEdit.setOnFocusChangeListener(new editFocus());
        backLayout.setOnClickListener(new onclick());
    }

    /**
     * 获取用户信息，如果已绑定身份证，则显示脱敏信息并禁止修改
     */
    private void loadUserInfo(){
        if (UserInfoHelper.getInstance().getUserInfo().RealName != null){
            realName = UserInfoHelper.getInstance().getUserInfo().RealName;
        }
        if (UserInfoHelper.getInstance().getUserInfo().IdCard != null){
            idCard = UserInfoHelper.getInstance().getUserInfo().IdCard;
        }
        // Bound state depends only on the ID card; a stored name without an ID card leaves the
        // form editable.
        bound = idCard != null && idCard.length() > 0;
        updateBoundState();
    }

    /**
     * Only ever locks the form; when bound is false nothing here re-enables the fields or the
     * button.
     */
    private void updateBoundState() {
        if (bound) {
            nameEdit.setFocusable(false);
            statusEdit.setFocusable(false);
            if(realName.trim().length()>0) {
                String asterisk = "**"+realName.substring(realName.length() - 1, realName.length());
                nameEdit.setText(asterisk);
            }
            // The ID card needs at least 6 characters for these substrings. An 18-character card
            // keeps characters 1–6 and the last 4 around 8 asterisks, giving 18 characters again;
            // a 15-character card also comes out at 18.
            String idCardMask = idCard.substring(0, 6)+ "********"+ idCard.substring(idCard.length() - 4, idCard.length());
            statusEdit.setText(idCardMask);
            // Disabling the button and relabelling it stops an already bound identity from being
            // submitted again.
            commitButton.setEnabled(false);
            commitButton.setClickable(false);
            commitButton.setText("无法修改");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when the user comes back to this screen, so a binding stored in the shared user
        // meanwhile is masked and locked.
        loadUserInfo();
    }
    /**
     * 用于判断editText的状态，当获取到焦点时进行清空文字或提示文字处理
     */
    private class editFocus implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Acts as a hint text: the placeholder string is cleared on focus and put back in grey
            // on blur when the field is empty. Fields are told apart by comparing against their
            // view IDs below.
            double editId = Double.parseDouble(v.getId() + "");
            // The int view IDs widen to double in the == comparisons below, so the field match
            // still works.
            if (hasFocus) {
                //按视图ID区分身份证与姓名输入框
                if (editId == R.id.status_edit_IsStatus) {
                    // The field is cleared only when it shows exactly the placeholder, so text the
                    // user typed survives a refocus.
                    if (("" + statusEdit.getText()).equals(getResources().getString(R.string.input_status))) {
                        statusEdit.setTextColor(Color.BLACK);
                        statusEdit.setText("");
                    }
                } else if (editId == R.id.status_edit_IsName) {
                    if (("" + nameEdit.getText()).equals(getResources().getString(R.string.input_user_real_name))) {
                        nameEdit.setTextColor(Color.BLACK);
                        nameEdit.setText("");
                    }
                }
            } else {
                if (editId == R.id.status_edit_IsStatus) {
                    if (statusEdit.getText().toString().equals("")) {
                        statusEdit.setTextColor(Color.rgb(204, 204, 204));
                        statusEdit.setText(R.string.input_status);

                    }
                } else if (editId == R.id.status_edit_IsName) {
                    if (nameEdit.getText().toString().equals("")) {
                        nameEdit.setTextColor(Color.rgb(204, 204, 204));
                        nameEdit.setText(R.string.input_user_real_name);

                    }
                }
            }
        }
    }

    /**
     * 处理输入完成后输入框的验证逻辑
     */
    private class onclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener type serves the back bar, the background layout and the commit button,
            // told apart by view ID.
            switch (v.getId()) {
                case R.id.top_ll_back:
                    finish();
                    break;
                case R.id.status_layout_content:
                    // Tapping the empty content area hides the soft keyboard.
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    break;
                case R.id.status_btn_commit:
                    // A logged-out user is not allowed to submit; the screen closes and the
                    // one-tap login flow opens.
                    if (!UserInfo.isLogin()) {
                        finish();
                        UMengOneLogin.getInstance().login(BindStatus.this,null);
                        break;
                    }
                    String vilidate = "";
                    //用户名的校验
                    if(nameEdit.getText().toString().length()>0) {
                        vilidate = nameEdit.getText().toString();
                    }
                    else {
                        Animation shake = AnimationUtils.loadAnimation(BindStatus.this, R.anim.edit_shake);
                        nameEdit.startAnimation(shake);
                        Toast.makeText(getApplicationContext(), "请填写真实姓名", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    //验证身份证
                    boolean vilidateIdCard=IdCardUtils.isValidIdCard(statusEdit.getText().toString());

                    if ( vilidateIdCard && vilidate != null ) {
                        // Kept in a field so onBindResult can cancel it when the response arrives.
                        progressDialog = new ProgressDialog(BindStatus.this);
                        progressDialog.setMessage("正在提交，请稍后...");
                        progressDialog.show();
                        // These locals shadow the realName and idCard fields; the fields change
                        // only after a successful bind, through loadUserInfo.
                        String realName = nameEdit.getText().toString();
                        String idCard = statusEdit.getText().toString();
                        // The query object gets the editIdentity mutation built from the typed
                        // name and ID, plus a callback that passes the response string to
                        // onBindResult.
                        GqlQueryAsy commitAsy = new GqlQueryAsy(BindStatus.this, Mutation.
                                buildEditIdentityQuery(realName,idCard),s -> onBindResult(s));
                    } else {
                        Animation shake = AnimationUtils.loadAnimation(BindStatus.this, R.anim.edit_shake);
                        statusEdit.startAnimation(shake);
                        Toast.makeText(getApplicationContext(), "身份证输入错误", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Expects a response shaped data.editIdentity.Error, where an empty Error means the bind
         * succeeded; the progress dialog is cancelled first on every path.
         */
        private void onBindResult(String s) {
            progressDialog.cancel();

            if (!TextUtils.isEmpty(s)) {
                String error;
                try {
                    error = JSON.parseObject(s).getJSONObject("data").
                            getJSONObject("editIdentity").getString("Error");
                } catch (RuntimeException e) {
                    // Any parse failure, such as invalid JSON or a missing data or editIdentity
                    // object, turns into the generic retry message shown as a toast.
                    error = "绑定失败，请稍后重试";
                }
                //记录身份证
                if (TextUtils.isEmpty(error)){
                    // Writing into the shared user makes the new name and ID visible to other
                    // screens and to the loadUserInfo call below.
                    UserInfoHelper.getInstance().getUserInfo().RealName = nameEdit.getText().toString();
                    UserInfoHelper.getInstance().getUserInfo().IdCard = statusEdit.getText().toString();

                    if(bindSource == 1){
                        DialogUtils.showDialog(BindStatus.this,"身份认证成功!",isFinishing());
                    }
                    // Reloading now finds a non-empty ID card, so bound becomes true and the form
                    // is masked and locked.
                    loadUserInfo();
                }
                else{
                    Toast.makeText(BindStatus.this, error, Toast.LENGTH_SHORT).show();
                }
            }
            else {
                // An empty response is treated as a failed bind.
                Toast.makeText(getApplicationContext(), "绑定失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
