/*
 * Settings screen that shows the installed version label and whether the server has a newer one.
 * It also stores a dialog preference, clears image caches, opens web pages, runs a manual update
 * check and logs out. onCreate and onResume set the login-dependent rows from UserInfo.isLogin,
 * and every click arrives in onClick. A manual update check goes from CheckVersionAsy to
 * onVersionChecked and then showUpdateDialog. Logout goes through UserInfoHelper, exitLogin and
 * finish. Both version comparisons use Common.compareVersion against SoftApplication.versionName.
 */
package britenex.ydniu.more;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.ContainerActivity;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.async.CheckVersionAsy;
import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.common.AutoUpdate;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.DialogUtils;
import britenex.ydniu.common.GlideImgCacheManager;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.MPermissionUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.SystemCheckVersion;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.html.H5Activity;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.login.UMengOneLogin;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

public class More extends BaseActivity {
    TextView messageText;
    /**
     * Set to the package URL in showUpdateDialog once storage permission is granted.
     */
    String packageUrl = "";
    @BindView(R.id.app_version)
    TextView text_version;
    @BindView(R.id.new_version_tv)
    TextView new_version;
    /**
     * Bound to the login/logout row. Its visibility and text follow the login state in onCreate,
     * onResume and onClick.
     */
    @BindView(R.id.help_qitu_login)
    TextView textView ;
    @BindView(R.id.switch_accounts_tv)
    TextView switch_accounts ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        messageText = findViewById(R.id.message);
        ButterKnife.bind(this);
        this.setTitleName("设置");
        // The logout row and the switch-account row are made visible here only for a logged-in
        // user. onResume rechecks the logout row each time the screen returns.
        if(UserInfo.isLogin()){
            textView.setVisibility(View.VISIBLE);
            switch_accounts.setVisibility(View.VISIBLE);
        }
        // The key defaults to true when absent, so the switch starts on at first run.
        boolean IsShowDialog = PreferencesUtil.getBoolean(this, "IsArrowOpenTemplateDialog", true);
        SwitchCompat mSwitchCompat = findViewById(R.id.close_dialog_ll_switch);
        mSwitchCompat.setChecked(IsShowDialog);
        mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ToastUtils.showToast(More.this,"已开启下次启动生效");
                } else {
                    ToastUtils.showToast(More.this,"已关闭下次启动生效");
                }
                // The new value is only stored here. As the toasts say, it takes effect at the
                // next launch.
                PreferencesUtil.putBoolean(More.this, "IsArrowOpenTemplateDialog", isChecked);
            }
        });
        String ver = SoftApplication.versionName;
        // The gray-release marker is added only when apiBaseUrl equals this exact string. The
        // release suffix below is always added, so versionName 3.2.0 shows as "3.2.0    正式版".
        if ("http://203.0.113.1:13001/".equals(ServerUrl.apiBaseUrl))//验证是灰度
        {
            ver += "灰度";
        }
        ver += "    正式版";
        text_version.setText(ver);

        // Fetches the latest version when the screen opens. updateVersionView only changes the
        // label text and colour and never opens a dialog.
        new CheckVersionAsy(this, this::updateVersionView, "last");
    }

    /**
     * A result that is not a SystemCheckVersion leaves the label as the layout set it. The id
     * argument is not read.
     */
    private void updateVersionView(Object result, int id) {
        if (result instanceof SystemCheckVersion) {
            SystemCheckVersion systemCheckVersion = (SystemCheckVersion) result;
            // The server version is compared with the installed versionName. A
            // result of -1 is read as the server version being newer.
            boolean isNewVersion = Common.compareVersion(SoftApplication.versionName,
                    systemCheckVersion.getVersion_Num()) == -1;
            if (isNewVersion) {
                new_version.setTextColor(Color.parseColor("#ff7339"));
                new_version.setText("发现新版本" + systemCheckVersion.getVersion_Num());
            } else {
                new_version.setTextColor(Color.parseColor("#A8A8A8"));
                new_version.setText("已是最新版本！");
            }
        }
    }

    @OnClick({R.id.stop_server_ll, R.id.about_share,  R.id.about_suggest, R.id.about_layout7,R.id.help_qitu_login,R.id.switch_accounts_tv})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.about_suggest://清除缓存
                // Clears the Universal Image Loader disk and memory caches, then Glide's cache
                // through GlideImgCacheManager.
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                GlideImgCacheManager glideCacheManager = new GlideImgCacheManager();
                glideCacheManager.clearCache();
                ToastUtils.showToast(this, "清除完成!");
                break;
            case R.id.stop_server_ll:
                // Logged-in users open the web page directly. Others go to one-tap login, whose
                // callback onOneLoginResult does nothing, so the page is not opened after a login
                // from here.
                if(UserInfo.isLogin()){
                    Intent intent1 = new Intent(this, H5Activity.class);
                    intent1.putExtra(AppStr.pathKey,ServerUrl.baseUrl + "eshop/center/adv?zq");
                    startActivity(intent1);
                }else {
                    UMengOneLogin.getInstance().login(this, More::onOneLoginResult);
                }
                break;
            case R.id.about_share:
                intent = new Intent(this, H5NoTitleHtml.class);
                intent.putExtra(AppStr.pathKey, ServerUrl.baseUrl + "cps/share_vip");
                startActivity(intent);
                break;
            case R.id.about_layout7://检查版本
                // Unlike the check in onCreate, a manual check goes through onVersionChecked and
                // can show the update dialog.
                new CheckVersionAsy(this, this::onVersionChecked, "last");
                break;
            case R.id.help_qitu_login://登录
                // Logged in: clear the local user data, send the server logout, close the screen
                // and reset four flags in SoftApplication. finish only schedules the close, so the
                // lines after it still run.
                if(UserInfo.isLogin()){
                    textView.setVisibility(View.VISIBLE);
                    UserInfoHelper.getInstance().logout();
                    exitLogin();
                    finish();
                    SoftApplication.crashReportEnabled = false;
                    SoftApplication.oneTapPageShown = false;
                    SoftApplication.oneTapTokenPending = false;
                    SoftApplication.oneTapSupported = false;
                }else {
                    // Not logged in: the row is only hidden.
                    textView.setVisibility(View.GONE);
                }
                break;
            case R.id.switch_accounts_tv:
                Intent intent1 = new Intent(this, ContainerActivity.class);
                // ContainerActivity is told which fragment to show through the type_key extra.
                intent1.putExtra("type_key","SwitchAccountsFragment");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }


    private void onVersionChecked(Object result, int id) {
        if (result instanceof SystemCheckVersion) {
            SystemCheckVersion systemCheckVersion = (SystemCheckVersion) result;
            // An empty App_Code counts as no update without any version comparison. A non-empty
            // one still goes through the comparison in showUpdateDialog, which can also report up
            // to date.
            if (TextUtils.isEmpty(systemCheckVersion.getApp_Code())) {
                ToastUtils.showToast(this, "已是最新版本");
            } else {
                showUpdateDialog(systemCheckVersion);

            }
        }
    }

    public void showUpdateDialog(SystemCheckVersion version) {
        if (version != null) {
            // Same versionName comparison as updateVersionView. A null version or a result
            // other than -1 reports up to date.
            boolean result = (Common.compareVersion(SoftApplication.versionName, version.getVersion_Num()) == -1);
            if (result) {
                DialogUtils.showUpdateDialog(this, version, new DialogUtils.DialogTextClick() {
                    @Override
                    public void onConfirm() {
                        // Download_Way 1 hands the package URL to a browser through a VIEW intent.
                        // Any other value downloads in-app through AutoUpdate, after the storage
                        // permissions are granted.
                        if (version.getDownload_Way() == 1) {
                            Intent in = new Intent("android.intent.action.VIEW");
                            in.addCategory("android.intent.category.BROWSABLE");
                            in.setData(Uri.parse(version.getPackage_Url()));
                            startActivity(in);
                        } else {
                            MPermissionUtils.requestPermissions(More.this, 1, new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    new MPermissionUtils.OnPermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                            packageUrl = version.getPackage_Url();
                                            AutoUpdate autoUpdate = new AutoUpdate(More.this);
                                            autoUpdate.init();
                                            // init is called before download on each new
                                            // AutoUpdate instance.
                                            autoUpdate.download(version.getPackage_Url());
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            MPermissionUtils.showTipsDialog(More.this);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                ToastUtils.showToast(this, "已是最新版本");
            }
        } else {
            ToastUtils.showToast(this, "已是最新版本");
        }
    }

    /**
     * 账号退出
     */
    private void exitLogin() {
        LoginUtils utils = new LoginUtils(SoftApplication.getInstance());
        // The server logout is asynchronous. Its callback clears user info again and resets the
        // autoLogin and loginMode preferences, while the finish below runs without waiting for it.
        utils.logout(new OnGetDataListener() {
            @Override
            public void onGetData(Object result) {
                UserInfoHelper.getInstance().logout();
                //自动登录状态设置
                PreferencesUtil.putString(More.this, "autoLogin", "0");
                //登录模式设为空
                PreferencesUtil.putString(More.this, "loginMode", "");
            }
        });
        finish();
    }

    /**
     * Empty callback, so a one-tap login result triggers nothing on this screen.
     */
    private static void onOneLoginResult(Object data) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the logout row reflects a login or logout done
        // elsewhere.
        if(UserInfo.isLogin()){
            textView.setVisibility(View.VISIBLE);
            textView.setText("退出登录");
        }
        else {
            textView.setVisibility(View.GONE);
        }
    }
}
