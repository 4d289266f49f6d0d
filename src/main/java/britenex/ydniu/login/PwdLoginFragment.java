/*
 * Password login screen: it checks the phone and password fields, calls LoginUtils.loginByMode,
 * and on success saves the account and its encoded password before leaving the screen. Saved
 * accounts load only after both storage permissions are granted. The last saved account fills the
 * fields, and a popup offers the rest of the list. Passwords are looked up under the URL-encoded
 * phone number and URL-decoded on read, which matches what a successful login writes. Text
 * watchers keep the clear icon and the login button background in step with the fields.
 */
package britenex.ydniu.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.appcompat.widget.AppCompatEditText;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.MainActivity;
import britenex.ydniu.R;
import britenex.ydniu.async.GetAppVersionAsy;
import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.common.FilesUtils;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.MPermissionUtils;
import britenex.ydniu.common.PopUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.common.UrlEncodeUtils;
import britenex.ydniu.common.YDNEventUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class PwdLoginFragment extends BaseFragment implements View.OnClickListener{
    private AppCompatEditText phoneEdit;
    private AppCompatEditText pwdEdit;
    private LoadingDialog loadingDialog;
    private InputMethodManager inputMethodManager;
    private View loginButton,clearView,selectPhoneView,protocolView;
    private CheckBox agreeCheckBox;
    private boolean finishAfterLogin;
    /**
     * Stays empty until loadLastAccount replaces it with the file's list, so the popup shows
     * nothing before permission is granted.
     */
    private List<String> historyAccounts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.fragment_pwd_login, container, false);
        // getArguments() must be non-null, so the fragment has to be created with a Bundle. With
        // the default false the host activity is finished after login; with true, MainActivity is
        // started instead.
        finishAfterLogin = getArguments().getBoolean("finish_key", false);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        phoneEdit=rootView.findViewById(R.id.input_phone_edit);
        pwdEdit=rootView.findViewById(R.id.input_pwd_edit);
        agreeCheckBox=rootView.findViewById(R.id.agree_user_cb);
        selectPhoneView=rootView.findViewById(R.id.select_phone_iv);
        rootView.findViewById(R.id.forgot_pwd_tv).setOnClickListener(this);
        selectPhoneView.setOnClickListener(v -> showHistoryPopup(v));
        loginButton=rootView.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        rootView.findViewById(R.id.register_btn).setOnClickListener(this);
        protocolView=rootView.findViewById(R.id.user_useryeyi_tv);
        clearView=rootView.findViewById(R.id.input_clear_iv);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PwdLoginFragment.this.phoneEdit.setText("");
            }
        });
        // Hidden at first; the phone watcher shows it as soon as the field holds any text.
        clearView.setVisibility(View.GONE);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PwdLoginFragment.this.phoneEdit.getText().length() == 0) {
                    clearView.setVisibility(View.GONE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                }
                // Either field can change the button state, so both watchers call this after every
                // edit.
                updateLoginButton();
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
        protocolView.setOnClickListener(v -> openProtocol(v));
        // History is read only in the granted callback. On denial the fields stay empty and
        // historyAccounts stays an empty list.
        String[] strings = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        MPermissionUtils.requestPermissions(this, 1, strings, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                loadLastAccount();
            }
            @Override
            public void onPermissionDenied() {
            }
        });
        return rootView;
    }

    private void showHistoryPopup(View anchorView) {
        // The popup is as wide as the phone field and anchored to it. Choosing an item goes
        // through fillPhone.
        PopUtils.showListPopup(getContext(), historyAccounts, phoneEdit.getWidth(), phoneEdit, (PopUtils.ItemClick) item -> fillPhone(item));
    }

    private void fillPhone(String phone) {
        phoneEdit.setText(phone);
        phoneEdit.setSelection(phone.length());
        // For an empty item the phone is cleared but the password field is left unchanged.
        if (phone.length()>0){
            // the saved password is stored under the encoded account name
            String password =UrlEncodeUtils.decode(PreferencesUtil.getString(getContext(),UrlEncodeUtils.encode(phone)));
            pwdEdit.setText(password);
        }
    }

    private void openProtocol(View v) {
        Intent newIntent = new Intent(getContext(), H5NoTitleHtml.class);
        newIntent.putExtra(AppStr.pathKey, ServerUrl.baseUrl + "help/buyprotocol");
        startActivity(newIntent);
    }

    private void updateLoginButton() {
        String pwdStr = pwdEdit.getText().toString();
        String phoneStr = phoneEdit.getText().toString();
        // Only the background changes and the button stays clickable. For example, a phone number
        // with the password "12345" stays grey, and a sixth character switches it to the gradient.
        // attemptLogin checks only that the password is non-empty.
        if (TextUtils.isEmpty(pwdStr) || TextUtils.isEmpty(phoneStr) || pwdStr.length()<6) {
            loginButton.setBackgroundResource(R.drawable.color_f2f3f5_r21_bg);
        } else {
            loginButton.setBackgroundResource(R.drawable.linear_ff6ff38_ffa04b_r21_bg);
        }
    }

    private void loadLastAccount(){
        String phoneStr="";
        historyAccounts = FilesUtils.readAccountList(getContext());
        // The last entry in the file's list is taken as the account to prefill.
        if (historyAccounts.size()>0){
            phoneStr=historyAccounts.get(historyAccounts.size()-1);
        }
        // The selector appears only when there is more than one saved account; a single account is
        // already prefilled.
        if (historyAccounts.size()>1){
            selectPhoneView.setVisibility(View.VISIBLE);
        }else{
            selectPhoneView.setVisibility(View.GONE);
        }
        // With no saved accounts this returns early and leaves both fields untouched.
        if (phoneStr.length()==0){
            return;
        }
        // Reads the key format that attemptLogin writes after a successful login.
        String password =UrlEncodeUtils.decode(PreferencesUtil.getString(getContext(),UrlEncodeUtils.encode(phoneStr)));
        phoneEdit.setText(phoneStr);
        phoneEdit.setSelection(phoneEdit.getText().length());
        pwdEdit.setText(password);
    }

    @Override
    public void onClick(View v) {
        // Register and forgot-password both open RegisterActivity and differ only in typeKey: 0
        // for register, 1 for reset.
        int id = v.getId();
        if (id == R.id.login_btn) {
            attemptLogin(v);
        } else if (id == R.id.register_btn) {
            Intent intent = new Intent(getContext(), RegisterActivity.class);
            intent.putExtra(RegisterActivity.typeKey, 0);
            startActivity(intent);
        } else if (id == R.id.forgot_pwd_tv) {
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            intent.putExtra(RegisterActivity.typeKey, 1);
            startActivity(intent);
        }
    }

    private void attemptLogin(View view) {
        // Checks run in order: phone, then password, then agreement. The first failure shakes that
        // view, shows a toast and returns before any network call.
        if ("".equals(phoneEdit.getText().toString())) {
            Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.edit_shake);
            phoneEdit.startAnimation(shakeAnim);
            ToastUtils.showMessage(getContext(), "用户名不能为空");
            return;
        }
        String pwdStr = pwdEdit.getText().toString();
        if ("".equals(pwdStr)) {
            Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.edit_shake);
            pwdEdit.startAnimation(shakeAnim);
            ToastUtils.showMessage(getContext(), "密码不能为空");
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.edit_shake);
            agreeCheckBox.startAnimation(shakeAnim);
            protocolView.startAnimation(shakeAnim);
            ToastUtils.showMessage(getContext(), "您还没有同意用户协议");
            return;
        }
        // Uses the clicked button's window token to close the keyboard before the loading dialog
        // appears.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        loadingDialog=new LoadingDialog(getContext());
        loadingDialog.setMessage("正在登陆，请稍后...");
        loadingDialog.setCancelableFlag(true);
        loadingDialog.showLoading();
        YDNEventUtils.onEvent(getContext(),"账号登录","账号登录-点击");
        String phoneStr = phoneEdit.getText().toString();
        // Login mode 1 with empty third and fourth arguments. A null or empty result means
        // success; any other text is an error message and is shown as a toast.
        new LoginUtils(getContext()).loginByMode(phoneStr, pwdStr,"","",1, (Object result) -> {
            if (result==null||TextUtils.isEmpty(result.toString())){
                // On success the version fetch starts. Its callback dismisses the dialog 200 ms
                // later and then navigates, while the preference and file writes below run right
                // away.
                new GetAppVersionAsy(new OnGetDataListener() {
                    @Override
                    public void onGetData(Object data) {
                        PwdLoginFragment.this.phoneEdit.postDelayed(new Runnable() {
                            public void run() {
                                if (loadingDialog!=null) {
                                    loadingDialog.dismissLoading();
                                }
                                // The fragment may be detached by the time the delayed runnable
                                // runs; in that case the dialog is still dismissed but navigation
                                // is skipped.
                                if (getActivity()==null){
                                    return;
                                }
                                if (PwdLoginFragment.this.finishAfterLogin) {
                                    Intent intent = new Intent(getContext(), MainActivity.class);
                                    getActivity().startActivity(intent);
                                }else {
                                    getActivity().finish();
                                }
                            }
                        }, 200L);
                    }
                });
                // Stores the encoded password under the encoded phone; fillPhone and
                // loadLastAccount read it back with the same scheme.
                PreferencesUtil.putString(getContext(), UrlEncodeUtils.encode(phoneStr), UrlEncodeUtils.encode(pwdStr));
                PreferencesUtil.putString(getContext(), "UserName", phoneStr);
                // Adds the phone to the account file that readAccountList returns on the next
                // visit.
                FilesUtils.saveAccount(getContext(),phoneStr,true);
                YDNEventUtils.onEvent(getContext(),"账号登录","账号登录-成功");
            }else {
                if (loadingDialog!=null){
                    loadingDialog.dismissLoading();
                }
                ToastUtils.showMessage(getContext(), result.toString());
                YDNEventUtils.onEvent(getContext(),"账号登录","账号登录-失败");
            }
        });
    }
}
