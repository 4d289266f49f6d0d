/*
 * Splash screen that decides when to hand off to MainActivity. onCreate stops early when the
 * activity was brought to front or there is no network; otherwise it requests the info config
 * through InfoConfigAsync. With no cached "initConfig" it waits for that result before reading the
 * intent extras; with a cached one it reads them right away. handleIntentExtras keeps a push URL
 * from the extras and starts a thread that, after an optional one-second sleep, sends message 0 to
 * welComeHandle, which calls openMainActivity on the main thread. Tapping the image opens
 * MainActivity at once, and config failures fall back to ResponseConfig and a host switch.
 */
package britenex.ydniu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import britenex.ydniu.async.GqlQueryAsyCheck;
import britenex.ydniu.async.InfoConfigAsync;
import britenex.ydniu.async.PreloadingAsync;
import britenex.ydniu.async.ResponseConfig;
import britenex.ydniu.common.AppGlobals;
import britenex.ydniu.common.ImageLoadUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.App;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.dialog.WarnDialog;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.helper.DevicesOnlyHelper;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.utils.SpUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Welcome extends BaseActivity {
    private static final String TAG = "Welcome";
    /**
     * Looked up after the brought-to-front check; message 1 loads the remote splash image into it,
     * and tapping it opens MainActivity.
     */
    ImageView welcomeImage;
    /**
     * Checked only by message 1: the empty string means no splash image, so MainActivity opens
     * immediately instead of after the image wait.
     */
    String imageUrl = "";
    long startTime = 0;
    /**
     * Filled from the AppStr.urlKey extra and handed to MainActivity under AppStr.pathKey, but
     * only when non-empty.
     */
    String pushUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug(TAG, "WelCome savedInstanceState 33" + (savedInstanceState != null));
        startTime = System.currentTimeMillis();
        // Runs before the early-finish checks below, so the device code is initialised even for an
        // instance that finishes right away.
        DevicesOnlyHelper.initDeviceCode();
        if (savedInstanceState != null) {
            LogUtils.logDebug(TAG, "savedInstanceState!=null onCreate");
        } else {
            LogUtils.logDebug(TAG, "savedInstanceState==null onCreate");
        }
        LogUtils.logDebug(TAG, startTime + "");
        setContentView(R.layout.activity_welcome);
        //如果不是从桌面最后一个Activity被destroy而重新起动的
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Finishing here skips the click listener, network check, config load and preloading,
            // so nothing later in onCreate runs for this instance.
            finish();
            return;
        }
        welcomeImage = findViewById(R.id.welcome_img);
        welcomeImage.setOnClickListener(this::onImageClick);
        // Without a network, a one-button dialog is shown whose dismissal finishes the activity;
        // returning here means no config load, no preloading and no delayed open of MainActivity.
        if (!SoftApplication.isNetworkAvailable()) {
            WarnDialog dialog = new WarnDialog(this);
            dialog.setContent("网络错误，请检查网络后重试");
            dialog.setConfirmVisible(true);
            dialog.setCancelVisible(false);
            dialog.setConfirmText("确定");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
            return;
        }
        // The cached "initConfig" picks the path: when it is empty, startup waits for
        // onConfigLoaded and then uses the one-second delay; when it is present, the config is
        // refreshed in the background and startup continues with no delay.
        CharSequence homeJson = (CharSequence) SpUtils.get("initConfig", "");
        if (TextUtils.isEmpty(homeJson)) {
            InfoConfigAsync.loadInfoConfig(
                    this,
                    this::onConfigLoaded,
                    TAG + " 49"
            );
        } else {
            InfoConfigAsync.loadInfoConfig(
                    this,
                    Welcome::checkResponseConfig,
                    TAG + " 49"
            );
            // delay is false because a cached config already exists, so message 0 is sent as soon
            // as the worker thread starts.
            handleIntentExtras(getIntent(), false);
            initChannel();
            initBugly();
        }
        // Preloading starts on both config paths, but not on the early returns above.
        new PreloadingAsync(this);
    }

    private void onImageClick(View view) {
        openMainActivity();
    }

    /**
     * On an "Error" result only the ResponseConfig retry and a toast happen; no delayed message is
     * posted, so the splash stays until the image is tapped.
     */
    private void onConfigLoaded(Object result) {
        if (result.equals("Error")) {
            ResponseConfig.getInstance().loadConfig(Welcome::handleConfigError);
            ToastUtils.showToast(this, "请求错误, 请重试");
        } else {
            handleIntentExtras(getIntent(), true);
            initChannel();
            initBugly();
        }
    }

    /**
     * When the ResponseConfig retry also reports "Error", an analytics event is logged and
     * ServerUrl is asked to select a host starting from baseUrl.
     */
    private static void handleConfigError(String errorMsg) {
        if (errorMsg.equals("Error")) {
            MobclickAgent.onEvent(SoftApplication.getAppContext(), "PostData", "loadError:>10row:286");
            //更换服务器
            ServerUrl.getInstance().selectHost(ServerUrl.baseUrl);
        }
    }

    /**
     * Only failures matter here: on success the startup flow has already continued from the cached
     * config.
     */
    private static void checkResponseConfig(Object response) {
        if (response.equals("Error")) {
            ResponseConfig.getInstance().loadConfig(Welcome::handleLoadError);
        }
    }

    private static void handleLoadError(String errorMsg) {
        if (errorMsg.equals("Error")) {
            MobclickAgent.onEvent(SoftApplication.getAppContext(), "PostData", "loadError:>10row:286");
            ServerUrl.getInstance().selectHost(ServerUrl.baseUrl);
        }
    }

    // 出现过DNS错误时检测服务器，否则重新加载配置
    public void checkServerOrLoadConfig() {
        String gqlUrl = PreferencesUtil.getString(this, "dns_error");
        if (!TextUtils.isEmpty(gqlUrl)) {
            new GqlQueryAsyCheck(
                    this,
                    GqlRequest.serverCheckQuery(),
                    Welcome::onGqlCheckResult,
                    ServerUrl.baseUrl
            );
        } else {
            InfoConfigAsync.loadInfoConfig(
                    this,
                    Welcome::checkErrorResponse,
                    TAG + " Row:376"
            );
        }
    }

    private static void onGqlCheckResult(String url) {
        // An empty URL from the server check means it found no working server, so host selection
        // is run from baseUrl.
        if (TextUtils.isEmpty(url)) {
            ServerUrl.getInstance().selectHost(ServerUrl.baseUrl);
        }
    }

    private static void checkErrorResponse(Object result) {
        result.equals("Error");
    }

    /**
     * The promoter id is the channel name with every occurrence of cpsId_str removed, parsed as an
     * integer; for example, with "cps" as that string, channel "cps123" gives 123. Any failure,
     * including a non-numeric remainder, sets it to -1.
     */
    private void initChannel() {
        try {
            // 获取配置的APPKEY
            String UMENG_KEY = getString(R.string.UMENG_KEY);
            initUmengSdk(UMENG_KEY, SoftApplication.channelName);
            String currentCp = SoftApplication.channelName.replace(getString(R.string.cpsId_str), "");
            App.promoterId = Integer.parseInt(currentCp);

        } catch (Exception e) {
            e.printStackTrace();
            App.promoterId = -1;
        }
    }

    public void initUmengSdk(String umKey, String channel) {
        // The analytics SDK is initialised for phone devices with the channel, and pages are
        // collected automatically rather than through manual page calls.
        UMConfigure.init(this, umKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        String processName = getProcessName(android.os.Process.myPid());
        // Crash reports are uploaded only from the main process: the process name equals the
        // package name, or could not be read.
        strategy.setUploadProcess(processName == null || processName.equals(SoftApplication.packageName));
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LogUtils.logDebug("CrashReport-", "422" + errorMessage);
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }

            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                LogUtils.logDebug("CrashReport-", "428" + errorMessage);
                return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack);
            }
        });
        //渠道名
        strategy.setAppChannel(SoftApplication.channelName);
        LogUtils.logDebug("initBugly", "" + SoftApplication.channelName);
        LogUtils.logDebug("initBugly", "" + SoftApplication.versionName);
        // When a user is logged in, the crash SDK device id becomes "name-mobile", so reports can
        // be matched to that account.
        if (UserInfoHelper.isLoggedIn()) {
            UserInfo user = UserInfoHelper.getInstance().getUserInfo();
            strategy.setDeviceID(user.getName() + "-" + user.getMobile());
            LogUtils.logDebug("initBugly-", "userName:" + user.getName() + "-" + user.getMobile());
        }
        //版本名
        strategy.setAppVersion(SoftApplication.versionName);
        //初始化Bugly-CrashReport
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //onNewIntent()回调中，getIntent()方法仍返回最初的老Intent对象，如果需要在后续流程中通过getIntent()方法获得新的Intent，就需要通过setIntent(Intent intent)重置
        // 需在 onNewIntent 中调用 setIntent(intent)，替换最初 intent
        super.onNewIntent(intent);
        setIntent(intent);
        // Extras from the new intent are parsed again with the one-second delay, which posts
        // another open message.
        handleIntentExtras(intent, true);
    }

    private void openMainActivity() {
        // After the first call, finish() makes isFinishing true, so a later tap or a second
        // message does not start MainActivity again.
        if (!isFinishing()) {
            Intent intent = new Intent(this, MainActivity.class);
            if (!TextUtils.isEmpty(pushUrl)) {
                intent.putExtra(AppStr.pathKey, pushUrl);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * The first line of /proc/<pid>/cmdline is read, and trim also strips the trailing NUL byte
     * that cmdline ends with, so the result can equal the package name. Any failure returns null.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!android.text.TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each extra is copied into a string map, and a key that throws is logged and skipped. Only
     * the AppStr.urlKey value is kept, as pushUrl.
     */
    private void handleIntentExtras(Intent intent, boolean delay) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> ks = bundle.keySet();
                if (ks != null) {
                    Map<String, String> hashMap = new HashMap<>();
                    for (String k : ks) {
                        try {
                            String s = bundle.getString(k);
                            hashMap.put(k, s);
                            LogUtils.logDebug(TAG, "receive data from push, key = " + k + ", content = " + s);
                        } catch (Exception e) {
                            LogUtils.logDebug(TAG, "78:" + e.getMessage());
                        }
                    }
                    if (hashMap.size() > 0) {
                        LogUtils.logDebug(TAG, "hm大小:" + hashMap.size());
                        //判断是否打开网页
                        if (ks.contains(AppStr.urlKey)) {
                            pushUrl = hashMap.get(AppStr.urlKey);
                            LogUtils.logDebug(TAG, "url1:" + pushUrl);
                        }
                    }
                }
            }
        } else {
            LogUtils.logDebug(TAG, "intent is null");
        }
        // Reached on every path, including a null intent or no extras, so a delayed open is always
        // scheduled once this method runs.
        postDelayedWelcome(delay);
    }

    private void postDelayedWelcome(boolean delay) {
        // The sleep runs on a separate thread so the main thread is not blocked during the delay.
        new Thread(() -> delayAndSendMessage(delay)).start();
    }

    private void delayAndSendMessage(boolean delay) {
        if (delay) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The handler was created with the activity on the main thread, so message 0 is handled
        // there.
        handler.sendEmptyMessage(0);
    }

    welComeHandle handler = new welComeHandle(this);

    /**
     * Holding the activity only weakly keeps pending messages from keeping a destroyed splash
     * screen alive.
     */
    static class welComeHandle extends Handler {
        WeakReference<Welcome> activityRef;

        welComeHandle(Welcome activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, the message is dropped without opening anything.
            Welcome activity = activityRef.get();
            switch (msg.what) {
                case 0:
                    if (activity != null) activity.openMainActivity();
                    break;
                case 1:
                    if (activity != null) {
                        if ("".equals(activity.imageUrl)) {
                            activity.openMainActivity();
                        } else {
                            // MainActivity opens 2.5 seconds after the image load begins, through
                            // message 0, whether or not the load has finished.
                            Runnable runnable = () -> waitAndSendMessage(activity);
                            new Thread(runnable).start();
                            ImageLoadUtils.loadImage(AppGlobals.getApplication(), activity.welcomeImage, activity.imageUrl + "");
                        }
                    }
                    break;
            }
        }

        private static void waitAndSendMessage(Welcome activity) {
            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.handler.sendEmptyMessage(0);
        }
    }
}
