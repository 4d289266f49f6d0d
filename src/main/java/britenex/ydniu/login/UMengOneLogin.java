/*
 * Runs a phone-number one-tap login: it builds a UMVerifyHelper with a token listener and a
 * bottom-dialog auth page, requests a login token, and exchanges a token with code 600000 for a
 * session through LoginUtils before notifying the caller. Calls come in through the two-argument
 * constructor, which may request a token at once, or through login, which checks READ_PHONE_STATE
 * and the active SIM count before doLogin. Results return asynchronously in onTokenSuccess and
 * onTokenFailed, which update the static SoftApplication flags and either call requestLogin or
 * open NewLoginActivity. A custom view on the auth page closes it and shows a bottom sheet that
 * opens NewLoginActivity with type_key 0 or 1. configAuthUi casts the context to
 * AppCompatActivity, so helper setup needs an activity context.
 */
package britenex.ydniu.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.async.GetAppVersionAsy;
import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.MPermissionUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.ScreenUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.common.YDNEventUtils;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.widget.LoadingDialog;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

/**
 * Drives one-tap login through UMVerifyHelper and falls back to NewLoginActivity. Cross-call state
 * lives in static SoftApplication flags. Every branch that opens the fallback page leaves them the
 * same way: oneTapSupported, oneTapPageShown and oneTapTokenPending false, crashReportEnabled true.
 */
public class UMengOneLogin {

    private static final String logTag = "UMengOneLogin";
    /**
     * Overwritten by the constructor, login, doLogin and checkEnvironment. The token listener,
     * dialogs and activity launches all use whichever context was stored last.
     */
    private Context context;
    /**
     * Receives onGetData("") only after a successful backend login and the version fetch that
     * follows. It is set by the constructor and doLogin. When null, no notice is sent.
     */
    private OnGetDataListener dataListener;
    /**
     * Starts true and turns false only when checkEnvironment throws. login reads it before doLogin
     * runs checkEnvironment again, so it reflects the previous check.
     */
    private boolean envAvailable = true;
    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a
     * reference before construction has finished.
     */
    private static volatile UMengOneLogin instance = null;
    /**
     * Set to true by every onTokenSuccess call, including ones whose payload fails to parse. Set
     * to false by onTokenFailed for any code except 700000. doLogin requests a token only while it
     * is true.
     */
    private boolean tokenObtained;
    /**
     * Width and height in dp, written by updateScreenSize. They are shared statically across
     * instances and read by configAuthUi and showOtherLoginDialog.
     */
    public static int screenWidth;
    public static int screenHeight;
    private UMVerifyHelper verifyHelper;
    private UMTokenResultListener tokenResultListener;
    /**
     * True from openDialog.show() until that dialog is cancelled or dismissed.
     */
    public static boolean dialogShowing = false;
    private LoadingDialog loadingDialog;

    /**
     * Used only by getInstance. It leaves context, listener and verifyHelper null, so the first
     * checkEnvironment (reached through doLogin) has to create the helper.
     */
    private UMengOneLogin() {
    }

    /**
     * 构造方法，在此初始化调用SDK
     */
    public UMengOneLogin(Context context, OnGetDataListener listener) {
        this.context = context;
        this.dataListener = listener;

        // A missing network only raises a toast. Setup and the token request still go ahead.
        if (!SoftApplication.isNetworkAvailable()) {
            ToastUtils.showToast(this.context, "请检查网络!");
        }

        // Must run after this.context is assigned, because the helper, the string resource and the
        // auth-page layout all read it.
        initVerifyHelper();
        verifyHelper.checkEnvAvailable(2);
        //初次判断当前环境能上一键登录 直接上一键
        boolean isUseUmengLogin = PreferencesUtil.getBoolean(this.context, "is_use_umeng_login");
        // oneTapTokenPending is set before getLoginToken so that another construction or doLogin during a
        // pending request takes the else branch instead of requesting again. The token callbacks
        // clear it.
        if (SoftApplication.oneTapSupported && isUseUmengLogin && !SoftApplication.oneTapTokenPending) {
            YDNEventUtils.onEvent(this.context, "一键登录", "一键登录-启动");
            SoftApplication.oneTapTokenPending = true;
            verifyHelper.getLoginToken(this.context, 5000);
        } else {
            YDNEventUtils.onEvent(this.context, "一键登录", "一键登录-info_config_get_fail2");
            SoftApplication.oneTapTokenPending = false;
            // With both oneTapPageShown and the preference true, nothing is launched and the
            // other flags are left as they are.
            if (!(SoftApplication.oneTapPageShown && isUseUmengLogin)) {
                launchLoginActivity();
                SoftApplication.oneTapSupported = false;
                SoftApplication.oneTapPageShown = false;
                SoftApplication.oneTapTokenPending = false;
                SoftApplication.crashReportEnabled = true;
            }
        }
    }

    /**
     * 单例初始化安全模式DCL
     */
    public static UMengOneLogin getInstance() {
        // The singleton and objects built with the public constructor are separate instances, each
        // with its own helper state.
        if (instance == null) {
            synchronized (UMengOneLogin.class) {
                if (instance == null) {
                    instance = new UMengOneLogin();
                }
            }
        }
        return instance;
    }

    /**
     * 开始进行取号校验等操作
     */
    public void login(Context context, OnGetDataListener listener) {
        this.context = context;
        // A BaseActivity is asked for the permission at runtime. Any other context is only
        // checked, and the flow never prompts.
        if (context instanceof BaseActivity) {
            MPermissionUtils.requestPermissions((AppCompatActivity) context, 1,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // On API 23+ one-tap is tried only with exactly one active SIM and
                            // envAvailable true. Zero SIMs or two SIMs open the code-login page.
                            // Below API 23 the SIM count is not read.
                            if (Build.VERSION.SDK_INT >= 23) {
                                SubscriptionManager systemService = SubscriptionManager.from(context);
                                int activeSubscriptionInfoCount = systemService.getActiveSubscriptionInfoCount();
                                if (activeSubscriptionInfoCount == 1 && envAvailable) {
                                    doLogin(context, listener);
                                } else {
                                    launchLoginActivity();
                                }
                            } else {
                                doLogin(context, listener);
                            }
                        }

                        @Override
                        public void onPermissionDenied() {
                            // A denial still goes to doLogin, whose flag checks then choose
                            // between a token request and the fallback page.
                            doLogin(context, listener);
                        }
                    });
        } else {
            boolean hasPermission = MPermissionUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE);
            // The SIM count is read only when the permission is held, because
            // getActiveSubscriptionInfoCount requires READ_PHONE_STATE.
            if (hasPermission && Build.VERSION.SDK_INT >= 23) {
                SubscriptionManager systemService = SubscriptionManager.from(context);
                int activeSubscriptionInfoCount = systemService.getActiveSubscriptionInfoCount();
                if (activeSubscriptionInfoCount == 1 && envAvailable) {
                    doLogin(context, listener);
                } else {
                    launchLoginActivity();
                }
            } else {
                doLogin(context, listener);
            }
        }

    }

    private void doLogin(Context context, OnGetDataListener listener) {
        // Start time for the two debug logs, which print the milliseconds elapsed since l.
        long l = System.currentTimeMillis();
        LogUtils.logDebug(logTag, "login_action start" + (System.currentTimeMillis() - l));
        this.context = context;
        this.dataListener = listener;
        if (!SoftApplication.isNetworkAvailable()) {
            ToastUtils.showToast(this.context, "请检查网络!");
        }
        //初次判断当前环境能上一键登录 直接上一键
        checkEnvironment(context);
        verifyHelper.checkEnvAvailable(2);
        boolean isUseUmengLogin = PreferencesUtil.getBoolean(this.context, "is_use_umeng_login");
        // Unlike the constructor, this also requires tokenObtained. On a fresh singleton it is
        // false, so the first call always takes the else branch.
        if (SoftApplication.oneTapSupported && isUseUmengLogin && !SoftApplication.oneTapTokenPending && tokenObtained) {
            YDNEventUtils.onEvent(this.context, "一键登录", "一键登录-启动");
            SoftApplication.oneTapTokenPending = true;
            verifyHelper.getLoginToken(this.context, 5000);
        } else {
            YDNEventUtils.onEvent(this.context, "一键登录", "一键登录-info_config_get_fail1");
            SoftApplication.oneTapTokenPending = false;
            // The fallback opens only while crashReportEnabled is false and either
            // oneTapPageShown or the preference is false. Each fallback sets crashReportEnabled
            // to true, so a repeat call stays here without opening another page until something
            // clears it, such as launchLoginActivity for a logged-in user.
            if ((!SoftApplication.oneTapPageShown && !SoftApplication.crashReportEnabled)
                    || (!isUseUmengLogin && !SoftApplication.crashReportEnabled)) {
                launchLoginActivity();
                SoftApplication.oneTapSupported = false;
                SoftApplication.oneTapPageShown = false;
                SoftApplication.oneTapTokenPending = false;
                SoftApplication.crashReportEnabled = true;
            }
        }
        LogUtils.logDebug(logTag, "login_action end" + (System.currentTimeMillis() - l));
    }

    /**
     * 判断环境是否具备上一键能力
     */
    public void checkEnvironment(Context context) {
        // Catching Error as well as Exception means helper setup failures thrown as Errors also
        // end with envAvailable false instead of reaching the caller.
        try {
            this.context = context;
            if (verifyHelper == null) {
                initVerifyHelper();
            }
            verifyHelper.checkEnvAvailable(2);
            // Reset on every successful pass, so one earlier failure does not block one-tap
            // permanently.
            envAvailable = true;

        } catch (Exception | Error e) {
            envAvailable = false;
            LogUtils.logDebug("check_um_login", "118" + e.getMessage());
        }
    }


    /**
     * 启动手机验证码页面
     */
    private void launchLoginActivity() {
        // loginMode is used only in the event text below.
        String loginMode = PreferencesUtil.getString(context, "loginMode");
        //已登录时先重置一键登录状态并关闭自动登录
        if (UserInfo.isLogin()) {
            YDNEventUtils.onEventDetail(context, "手机验证码登录", 1,
                    "手机验证码页面登录预处理", -1, 151, "extra:preLoginMode" + loginMode
                            + "loginState:" + UserInfo.isLogin() + "dataCookie失效");
            // Callers run this method before assigning their own flags. The constructor, doLogin
            // and onTokenFailed therefore overwrite these values right away and set
            // crashReportEnabled back to true.
            SoftApplication.crashReportEnabled = false;
            SoftApplication.oneTapPageShown = false;
            SoftApplication.oneTapTokenPending = false;
            SoftApplication.oneTapSupported = false;
            PreferencesUtil.putString(context, "autoLogin", "0");
        }

        YDNEventUtils.onEventDetail(context, "手机验证码登录", 1,
                "启动手机验证码页面", 0, 151, "extra:preLoginMode" + loginMode
                        + "loginState:" + UserInfo.isLogin());
        // Launched without a type_key extra, unlike the two entries in showOtherLoginDialog, which
        // pass 0 or 1.
        Intent intent = new Intent(context, NewLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 配置授权页面的UI参数
     */
    private void configAuthUi() {
        // On API 26 the orientation becomes BEHIND, and updateScreenSize then substitutes the
        // activity's requested orientation when it measures.
        int sceenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (Build.VERSION.SDK_INT == 26) {
            sceenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        updateScreenSize(sceenOrientation);
        int phoneNumberTopMargin = 0;
        int sloganBottomMargin = 20;
        float dialogHeightRatio = 0.4f;
        float dialogWidthRatio = 1.0f;
        // With a 360 by 640 dp screen the dialog is 360 dp wide and 256 dp tall, because the width
        // ratio is 1.0 and the height ratio 0.4.
        int dialogWidth = (int) (screenWidth * dialogWidthRatio);
        int dialogHeight = (int) (screenHeight * dialogHeightRatio);
        // Layout unit for the auth page, using integer division. With screenHeight 640,
        // dialogHeight is 256 and per is (256 - 20) / 10 = 23. The custom view's top margin is 46,
        // the button height 46 and the button offset 92.
        int per = (dialogHeight - sloganBottomMargin) / 10;
        // Registers the custom view under the key "custom_login", with its top margin at two
        // layout units. Clicks reach onCustomClick through the method reference.
        verifyHelper.addAuthRegistViewConfig("custom_login", new UMAuthRegisterViewConfig.Builder()
                .setView(createCustomView(per * 2))
                .setRootViewId(0)
                .setCustomInterface(this::onCustomClick)
                .build());
        // With a dialog 360 wide, the login button is 330 wide with 15 on each side. It is two
        // units tall and sits four units down. Privacy starts checked and the page docks at the
        // bottom.
        UMAuthUIConfig uiConfig = new UMAuthUIConfig.Builder()
                .setAppPrivacyOne("《一定牛用户协议》",
                        "file:///android_asset/zcxieyi.html")
                .setAppPrivacyColor(Color.parseColor("#999999"),
                        Color.parseColor("#999999"))
                .setPrivacyState(true)
                .setPrivacyOffsetY_B(10)
                .setLogBtnToastHidden(false)
                .setCheckboxHidden(false)
                .setNavHidden(true)
                .setPageBackgroundPath("authorization_dialog_background")
                .setSwitchAccHidden(true)
                .setNavReturnHidden(true)
                .setDialogBottom(true)
                .setWebNavColor(Color.BLUE)
                .setLogoHidden(true)
                .setLogoHeight(0)
                .setNumFieldOffsetY(phoneNumberTopMargin)
                .setNumFieldOffsetY_B(phoneNumberTopMargin)
                .setNumberSize(21)
                .setNumberColor(0xFFFABB4E)
                .setLogBtnWidth(dialogWidth - 30)
                .setLogBtnMarginLeftAndRight(15)
                .setLogBtnHeight(per * 2)
                .setLogBtnTextSize(18)
                .setLogBtnBackgroundPath("login")
                .setLogBtnOffsetY(4 * per)
                .setSloganTextColor(Color.parseColor("#ffffff"))
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogHeight(dialogHeight)
                .setDialogWidth(dialogWidth)
                .setScreenOrientation(sceenOrientation)
                .create();

        //设置授权页
        verifyHelper.setAuthUIConfig(uiConfig);
    }

    /**
     * 点击自定义控件时的回调
     */
    private void onCustomClick(Context context) {
        // The sheet is built from this.context, not from the argument. The auth page is closed
        // after the sheet is shown.
        showOtherLoginDialog();
        verifyHelper.quitLoginPage();
    }

    /**
     * 更新屏幕宽高
     */
    private void updateScreenSize(int currentOrientation) {
        // Both sides are converted to dp so they match the dp sizes given to UMAuthUIConfig.
        int widthPixels = ScreenUtils.px2dp(context, ScreenUtils.getScreenWidth(context));
        int heightPixels = ScreenUtils.px2dp(context, ScreenUtils.getScreenHeight(context));
        // Starts from the display's actual rotation. The orientation switch below replaces it for
        // fixed landscape or portrait modes.
        int orientation = ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getRotation();
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            currentOrientation = ((AppCompatActivity) context).getRequestedOrientation();
        }
        // Landscape modes map to ROTATION_90 so the measured sides are kept as they are. Portrait
        // modes map to ROTATION_180 so the shorter side becomes the width. Any other mode keeps
        // the display rotation.
        switch (currentOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                orientation = Surface.ROTATION_90;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                orientation = Surface.ROTATION_180;
                break;
            default:
                break;
        }
        // ROTATION_90 and 270 keep the measured width and height. ROTATION_0 and 180 take the
        // shorter side as the width. For 360 by 640 dp under sensor portrait, screenWidth is 360
        // and screenHeight 640.
        // All four rotations are covered, so both fields are always written.
        switch (orientation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // For example, a landscape activity measuring 640 by 360 dp gets screenWidth 640
                // and screenHeight 360.
                screenWidth = widthPixels;
                screenHeight = heightPixels;
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                screenWidth = Math.min(widthPixels, heightPixels);
                screenHeight = Math.max(widthPixels, heightPixels);
                break;
        }

    }

    /**
     * 自定义样式函数
     */
    protected View createCustomView(int top) {
        // A TextView serves as the button: 50 dp tall, centred horizontally, with a top margin of
        // top dp. With per 23 that margin is 46 dp.
        TextView button = new TextView(context);

        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtils.dp2px(context, 50.0F));

        mLayoutParams.setMargins(0, ScreenUtils.dp2px(context, top), 0, 0);

        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);

        button.setText(R.string.custom_login);

        button.setTextColor(0xFF333333);

        button.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);

        button.setLayoutParams(mLayoutParams);
        return button;
    }
    /**
     * 初始化一键登录的verifyHelper和listener
     */

    private void initVerifyHelper() {
        //接口请求结果回调
        tokenResultListener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    // Set before parsing, so a payload that cannot be parsed still lets the next
                    // doLogin request a token.
                    tokenObtained = true;
                    //s为接口返回字符串，会有具体错误码以及错误说明
                    UMTokenRet umTokenRet = UMTokenRet.fromJson(s);

                    // Only 600000 carries a token. Other codes just update the flags. For 600001
                    // with crashReportEnabled set, the auth page is closed at once and
                    // oneTapPageShown is cleared again.
                    switch (umTokenRet.getCode()) {
                        // Marks one-tap as supported and touches no other flag.
                        case "600024":
                            SoftApplication.oneTapSupported = true;
                            break;
                        case "600001":
                            SoftApplication.oneTapPageShown = true;
                            SoftApplication.oneTapSupported = true;
                            if (SoftApplication.crashReportEnabled) {
                                verifyHelper.hideLoginLoading();
                                verifyHelper.quitLoginPage();
                                SoftApplication.oneTapTokenPending = false;
                                SoftApplication.oneTapPageShown = false;
                            }
                            break;
                        case "600000":
                            //token获取成功
                            verifyHelper.hideLoginLoading();
                            YDNEventUtils.onEvent(context, "一键登录初始化", "一键登录初始化-token_success");
                            SoftApplication.oneTapTokenPending = false;
                            //请求登录
                            requestLogin(umTokenRet.getToken());

                            break;
                        default:
                            YDNEventUtils.onEvent(context, "一键登录初始化", "一键登录初始化-token_fail");
                            SoftApplication.oneTapSupported = false;
                            break;
                    }
                } catch (Exception e) {
                    YDNEventUtils.onEvent(context, "一键登录初始化", "一键登录初始化-token_fail");
                    verifyHelper.hideLoginLoading();
                    SoftApplication.oneTapSupported = false;
                    SoftApplication.updateChecking = false;
                    YDNEventUtils.onEventDetail(context, "一键登录", 3,
                            "TokenSuccess", 1, 321, "e:" + e.getMessage());
                }
            }

            @Override
            public void onTokenFailed(String s) {
                try {
                    //s为接口返回字符串，会有具体错误码以及错误说明
                    UMTokenRet umTokenRet = UMTokenRet.fromJson(s);
                    // Code 700000 returns early. The page stays open, tokenObtained keeps its
                    // value and oneTapSupported is not cleared.
                    if (umTokenRet.getCode().equals("700000")) {
                        SoftApplication.oneTapTokenPending = false;
                        SoftApplication.oneTapPageShown = false;
                        SoftApplication.updateChecking = false;
                        return;
                    }
                    // Only dismissed when a LoadingDialog has been assigned.
                    if (loadingDialog != null) {
                        loadingDialog.dismissLoading();
                    }
                    // Cleared so that the next doLogin skips the token request until a later
                    // success callback sets it again.
                    tokenObtained = false;
                    verifyHelper.hideLoginLoading();
                    verifyHelper.quitLoginPage();
                    // The event name includes the SDK message and code.
                    YDNEventUtils.onEvent(context, "一键登录初始化", "一键登录初始化" + umTokenRet.getMsg() + " " + umTokenRet.getCode());
                    // The fallback opens only while oneTapSupported and oneTapTokenPending are both still
                    // set. The codes that qualify are 600015, 600008, or 600012 when
                    // oneTapPageShown is false. Once oneTapPageShown is set, only 600008
                    // qualifies.
                    if (SoftApplication.oneTapSupported && (umTokenRet.getCode().equals("600015")
                            || umTokenRet.getCode().equals("600008")
                            || (umTokenRet.getCode().equals("600012") && !SoftApplication.oneTapPageShown))
                            && SoftApplication.oneTapTokenPending
                            && (!SoftApplication.oneTapPageShown ||
                            (SoftApplication.oneTapPageShown && umTokenRet.getCode().equals("600008")))) {
                        launchLoginActivity();
                        SoftApplication.oneTapPageShown = false;
                        SoftApplication.oneTapTokenPending = false;
                        SoftApplication.oneTapSupported = false;
                        SoftApplication.crashReportEnabled = true;
                    }
                    // Cleared whether or not the fallback opened, so neither the constructor nor
                    // doLogin requests again until onTokenSuccess sets it.
                    SoftApplication.oneTapSupported = false;
                } catch (Exception e) {
                    // Clears oneTapSupported and oneTapPageShown but leaves oneTapTokenPending as
                    // it was.
                    YDNEventUtils.onEventDetail(context, "一键登录", 3, "TokenFailed",
                            1, 366, "e:" + e.getMessage());
                    SoftApplication.oneTapSupported = false;
                    SoftApplication.oneTapPageShown = false;
                    e.printStackTrace();
                }
            }
        };
        //初始化一键登录所需的helper和token监听器
        verifyHelper = UMVerifyHelper.getInstance(context, tokenResultListener);
        String secret = context.getString(R.string.UMENG_APP_SECRET);
        verifyHelper.setAuthSDKInfo(secret);

        //清除loginAuth参数配置的view
        verifyHelper.removeAuthRegisterViewConfig();
        //清除loginAuth参数配置的xml
        verifyHelper.removeAuthRegisterXmlConfig();
        //配置授权页面的ui信息
        configAuthUi();
    }

    /**
     * 发送请求到后台
     */
    private void requestLogin(String token) {
        // The auth page is closed before the backend request. The verify ID is then read from the
        // same helper.
        verifyHelper.quitLoginPage();
        String verifyId = verifyHelper.getVerifyId(context);
        LoginUtils loginUtils = new LoginUtils(context);
        // The token and the verify ID are passed with mode 2 and two empty strings. The callback
        // result goes to onLoginResult.
        loginUtils.loginByMode("", "", token, verifyId, 2, o -> onLoginResult(o));
    }

    /**
     * 登录返回结果
     */
    private void onLoginResult(Object o) {
        SoftApplication.updateChecking = false;
        // A non-empty string is treated as an error message and shown in a toast. A null or empty
        // result counts as success.
        if (o != null && !TextUtils.isEmpty(o.toString())) {
            //错误回调
            YDNEventUtils.onEvent(context, "一键登录", "一键登录-失败");
            LogUtils.logDebug(logTag, o.toString());
            Toast.makeText(context, o.toString(), Toast.LENGTH_SHORT).show();
        } else {
            YDNEventUtils.onEvent(context, "一键登录", "一键登录-成功");
            // The caller is not notified directly. Notice comes only when the version request's
            // callback reaches onAppVersionResult.
            new GetAppVersionAsy(o1 -> onAppVersionResult(o1));
        }

    }

    /**
     * 版本信息返回后通知登录完成
     */
    private void onAppVersionResult(Object o) {
        notifyCallback();
    }

    /**
     * 通知调用者登录完成
     */
    private void notifyCallback() {
        // The listener always receives an empty string. The auth page is quit afterwards whether
        // or not a listener exists.
        if (dataListener != null) {
            dataListener.onGetData("");
        }
        verifyHelper.quitLoginPage();
    }

    /**
     * 显示其它登录方式的弹窗
     */
    private void showOtherLoginDialog() {
        // Cleared so that a later constructor or doLogin call can request a token again after the
        // user leaves one-tap.
        SoftApplication.oneTapTokenPending = false;
        Dialog openDialog = new Dialog(context, R.style.Dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.other_login_layout, null);
        TextView msgVerificationLogin = (TextView) v.findViewById(R.id.msgVerificationLogin);
        TextView accountPasswordLogin = (TextView) v.findViewById(R.id.accountPasswordLogin);
        TextView btnCancel = (TextView) v.findViewById(R.id.btn_cancel);

        // Opens the code-login page with type_key 0. The account-password entry below uses
        // type_key 1.
        msgVerificationLogin.setOnClickListener(clickedView -> {
            openDialog.dismiss();
            Intent intent = new Intent(context, NewLoginActivity.class);
            intent.putExtra("type_key", 0);
            context.startActivity(intent);

        });

        accountPasswordLogin.setOnClickListener(clickedView -> {
            openDialog.dismiss();
            Intent intent = new Intent(context, NewLoginActivity.class);
            intent.putExtra("type_key", 1);
            context.startActivity(intent);

        });


        // dismiss() does not fire the cancel listener, so this button resets updateChecking
        // itself. dialogShowing is reset by the dismiss listener.
        btnCancel.setOnClickListener(clickedView -> {
            openDialog.dismiss();
            SoftApplication.updateChecking = false;
        });

        openDialog.setContentView(v);
        final Window window = openDialog.getWindow();
        WindowManager.LayoutParams lp = openDialog.getWindow().getAttributes();
        // screenWidth is in dp and is converted back to px. The height is fixed at 260 dp and the
        // window is docked at the bottom.
        lp.width = ScreenUtils.dp2px(context, screenWidth);
        lp.height = ScreenUtils.dp2px(context, 260.0F);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        openDialog.getWindow().setAttributes(lp);
        openDialog.setCanceledOnTouchOutside(true);
        openDialog.show();
        dialogShowing = true;
        // Cancelling by back press or an outside touch clears updateChecking. Dismissal through
        // either login entry clears only dialogShowing.
        openDialog.setOnCancelListener(dialog -> {
            LogUtils.logDebug(logTag, "setOnCancelListener:");
            SoftApplication.updateChecking = false;
            dialogShowing = false;

        });
        openDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
    }

}
