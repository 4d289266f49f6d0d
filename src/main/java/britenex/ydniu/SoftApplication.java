/*
 * Sets up process-wide state when the app starts and tracks whether the app is in the foreground.
 * onCreate runs once per process and, in order, resolves the channel, configures image loading,
 * opens the database, copies package info into static fields, loads the RSA key pair, starts the
 * TBS/X5 web kernel, and installs toasts, lifecycle tracking, network monitoring and the crash
 * handler. A lifecycle callback counts started activities. When the count reaches zero it saves
 * the leave time; when an activity starts again it may query a pending order and re-run
 * auto-login. Many public static fields hold state that other screens read and write directly, and
 * most are only filled once onCreate has run.
 */
package britenex.ydniu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import britenex.ydniu.common.ChannelUtils;
import britenex.ydniu.common.ConfigHelper;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.db.DatabaseHelper;
import britenex.ydniu.entity.AppVersionBean;
import britenex.ydniu.entity.CheckVersionMsg;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.entity.virtual_Account;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.interf.OnRequestResultListener;
import britenex.ydniu.rsa.RsaKey;
import britenex.ydniu.widget.LoadingDialog;
import britenex.ydniu.widget.NetWorkMonitorManager;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.scwang.smartrefresh.header.StoreHouseHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoftApplication extends Application {
  /**
   * Replaced by fetchUserAndOpenOrder when the server returns an account, and starts as an empty
   * object so it is not null before the first fetch.
   */
  public static virtual_Account virtualAccount= new virtual_Account();
  public static String versionName;
  public static String channelName;
  public static  String appShortName;
  /**
   * This key and publicKey are filled in onCreate from RsaKey and stay null until then.
   */
  public static PrivateKey privateKey;
  public static PublicKey publicKey;
  public static int versionCode;
  public static String packageName;
  private static Context appContext;
  private static SoftApplication instance;           // 单例
  /**
   * Activities join through addActivity and leave through removeActivity; exitApp finishes
   * whatever is still listed.
   */
  public static List<AppCompatActivity> activityStack = new LinkedList<>();

  public static boolean splashShown = false;
  public static boolean oneTapSupported = false;
  public static boolean oneTapTokenPending = false;
  public static boolean oneTapPageShown = false;
  public static boolean crashReportEnabled = false;
  public static boolean updateChecking = false;

  public static int liveFilterState = 0;

  public static JSONObject jsonConfig;
  public static int pendingRequestCode = -1;

  /**
   * Goes up in onActivityStarted and down in onActivityStopped, so 0 means no activity of this
   * process is visible.
   */
  private int startedActivityCount;
  /**
   * Starts false, so the very first activity start after launch is not treated as a return from
   * the background.
   */
  private boolean inBackground;
  private LoadingDialog loadingDialog;
  protected static String TAG = "SoftApplication";


  public String currentVersionName;


  public static String pendingTitle = "";

  static {
    // 注册 SmartRefreshLayout 默认 header/footer
    SmartRefreshLayout.setDefaultRefreshHeaderCreator(SoftApplication::buildRefreshHeader);
    // The static block runs once when the class loads, so these creators are registered before any
    // SmartRefreshLayout is built.
    SmartRefreshLayout.setDefaultRefreshFooterCreator(SoftApplication::buildRefreshFooter);
  }

  /**
   * Returns null until onCreate has stored the instance.
   */
  public static SoftApplication getInstance() {
    return instance;
  }

  /**
   * SmartRefreshLayout calls this for each layout that has no header of its own; the header
   * animates the text "loadDing" in the given colours.
   */
  private static RefreshHeader buildRefreshHeader(android.content.Context context, RefreshLayout layout) {
    layout.setPrimaryColorsId(R.color.white, R.color.color_66);
    return new StoreHouseHeader(context).initWithString("loadDing");
  }

  private static RefreshFooter buildRefreshFooter(android.content.Context context, RefreshLayout layout) {
    return new ClassicsFooter(context).setDrawableSize(20.0F);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    appContext = getApplicationContext();
    // The default_channel resource is passed as the fallback, and the resolved channel must exist
    // before ConfigHelper.init, which takes it.
    channelName = ChannelUtils.getChannel(this, getResources().getString(R.string.default_channel)); // 设置渠道
    ConfigHelper.init(appContext, channelName);
    // 配置图片加载
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.empty_photo)
        .showImageOnFail(R.mipmap.empty_photo)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();
    // Memory cache is 8388608 bytes (8 × 1024 × 1024 = 8 MiB), disc cache is 52428800 bytes (50
    // MiB), and three threads load images. LIFO lets the most recently requested images load
    // first.
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .threadPoolSize(3)
        .memoryCacheExtraOptions(480, 800)
        .threadPriority(3)
        .denyCacheImageMultipleSizesInMemory()
        .memoryCacheSize(8388608)
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .defaultDisplayImageOptions(options)
        .memoryCache(new WeakMemoryCache())
        .discCacheSize(52428800)
        .writeDebugLogs()
        .build();
    // Must run before any image is displayed through ImageLoader, because later calls reuse this
    // configuration.
    ImageLoader.getInstance().init(config);
    ConfigHelper.init(this, channelName);
    // Silences the image loader's own log output.
    L.disableLogging();
    //数据库
    DatabaseHelper.init(getApplicationContext());
    /**初始化包信息*/
    loadPackageInfo();
    // 获取秘钥对
    privateKey = RsaKey.getInstance().getPrivateKey();
    publicKey = RsaKey.getInstance().getPublicKey(1);
    // 在调用TBS初始化及使用X5内核前进行下述设置
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("use_speedy_classloader", true);
    map.put("use_dexloader_service", true);
    QbSdk.initTbsSettings(map);

    // Both callbacks are empty, so the outcome of kernel init is not acted on here.
    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
      @Override
      public void onCoreInitFinished() {
      }
      @Override
      public void onViewInitFinished(boolean arg0) {
      }
    };
    QbSdk.setTbsListener(new TbsListener() {
      @Override
      public void onDownloadFinish(int i) {

      }

      @Override
      public void onInstallFinish(int i) {

      }

      @Override
      public void onDownloadProgress(int i) {

      }
    });
    // Starts X5 init with the settings and listener registered above.
    QbSdk.initX5Environment(getApplicationContext(), cb);
    //初始化土司
    ToastUtils.init();
    registerLifecycleCallbacks();

    NetWorkMonitorManager.getInstance().init(this);
    // 全局异常捕获
    YdnCrashHandler.getInstance().init(this);
  }

  /**
   * Returns true only when a context exists, the connectivity service is present and the active
   * network reports CONNECTED. No active network, a missing service or any exception gives false.
   */
  public static boolean isNetworkAvailable() {
    try {
      if (appContext == null) {
        return false;
      }
      ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager == null) {
        return false;
      }
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if (networkInfo != null) {
        return networkInfo.getState() == NetworkInfo.State.CONNECTED;
      }
    }catch (Exception e){
      LogUtils.logDebugMessage("initBugly",e.getMessage());
    }
    return false;
  }

  /**
   * Copies package name, version code and name and the short app name into static fields that
   * other code reads.
   */
  public void loadPackageInfo() {
    try {
      PackageInfo packinfo;
      packinfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
      packageName = appContext.getPackageName();
      versionCode = packinfo.versionCode;
      versionName = packinfo.versionName;
      appShortName = getString(R.string.app_short_name);
      currentVersionName = packinfo.versionName;
    } catch (Exception e) {
      e.printStackTrace();
      // On failure only currentVersionName gets a fallback, so the static fields keep their
      // earlier values, which are null or 0 on the first run.
      currentVersionName = "1.0.0";
    }
  }

  /**
   * 为每个Activity注册声明周期监听，如果所有Activity都不可见了，那么就意味着应用进入后台了
   */
  private void registerLifecycleCallbacks() {
    registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

      }
      // 监听每个界面的Activity可见，如果之前应用是在后台，那么就意味着应用回到了前台
      @Override
      public void onActivityStarted(Activity activity) {
        // When A opens B, B starts first (count 2) and then A stops (count 1), so moving between
        // screens never drops the count to zero.
        startedActivityCount++;
        if (inBackground) {
          LogUtils.logDebugMessage(TAG,"从后台到前台"+activity.getLocalClassName());
          try {

            // The loading dialog needs an AppCompatActivity. For any other activity, inBackground
            // stays true, so the next AppCompatActivity to start handles the return instead.
            if (activity instanceof AppCompatActivity) {
              LogUtils.logDebugMessage(TAG,"414"+activity);
              onAppForeground((AppCompatActivity) activity);
            }else
            {
              LogUtils.logDebugMessage(TAG,"417"+activity.getLocalClassName());
            }

          } catch (Exception e) {
            LogUtils.logDebugMessage(TAG,e.getMessage());
          }
        }
      }

      @Override
      public void onActivityResumed(Activity activity) {

      }

      @Override
      public void onActivityPaused(Activity activity) {

      }

      // 当startedActivityCount为0的时候，意味着此时应用进入后台了
      @Override
      public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        // On rotation the only visible activity stops (1 → 0) while changing configuration, so the
        // background step is skipped. Its restart brings the count back to 1.
        if (startedActivityCount == 0 && !activity.isChangingConfigurations()) {
          onAppBackground(activity);
        }
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

      }

      @Override
      public void onActivityDestroyed(Activity activity) {

      }
    });
  }

  /**
   * 应用进入前台时进行的一些操作处理
   *
   * @param appCompatActivity
   */
  public void onAppForeground(AppCompatActivity appCompatActivity) {
    //应用从后台到前台时
    if (inBackground) {
        // Runs only with a logged-in user and a stored order id, and dismisses any earlier dialog
        // so only one is shown.
        if(UserInfo.isLogin()&&!TextUtils.isEmpty(pendingOrderId)) {
          if (loadingDialog != null) {
            loadingDialog.dismissLoading();
          }
          loadingDialog = new LoadingDialog(appCompatActivity);
          loadingDialog.showLoading("正在查询订单...");
          loadingDialog.showDialog();
          scheduleOrderCheck();
        }
        long leaveTime = PreferencesUtil.getLong(appCompatActivity, AppStr.lastLeaveTimeKey);
        // 3600000 ms is 60 × 60 × 1000, one hour. Being away 65 minutes gives 3900000 > 3600000
        // and triggers auto-login.
        if (System.currentTimeMillis() - leaveTime > 3600000) { //离开超过1小时，重新登录一下。
          LoginUtils m_loginUtils = new LoginUtils(this);
          m_loginUtils.tryAutoLogin(SoftApplication::onLoginCallback);
        }
    }

    // Cleared after both checks, so later activity starts in the same foreground session skip
    // them.
    inBackground = false;
  }

  //应用进入（锁屏也是）后台时进行一些操作处理
  private void onAppBackground(Activity activity) {
    inBackground = true;
    // While timeRecordPaused is true the earlier timestamp stays, so the one-hour check counts
    // from that older leave.
    if (!timeRecordPaused) {
      PreferencesUtil.putLong(activity, AppStr.lastLeaveTimeKey, System.currentTimeMillis());
    }

  }

  /** 回到前台时延迟3秒查询一次订单。 */
  private void scheduleOrderCheck() {
    try {
      SoftApplication app = SoftApplication.this;
      // Handler() binds to the calling thread's Looper, which here is the main thread because the
      // call comes from a lifecycle callback. The query fires 3000 ms later.
      new Handler().postDelayed(() -> app.onOrderCheckDelayed(), 3000);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** 延迟触发后：刷新用户信息并打开订单页。 */
  private void onOrderCheckDelayed() {
    LogUtils.logInfoMessage("back2App", "order");
    fetchUserAndOpenOrder();
  }

  private void fetchUserAndOpenOrder() {
    new HttpsAsync(SoftApplication.this, GqlRequest.getUserInfoQuery()).execute(
        new OnRequestResultListener() {
          @Override
          public boolean onResult(boolean success, String data) {
            try {
              // Dismissed before parsing, so the dialog closes even if parsing then throws.
              loadingDialog.dismissLoading();
              com.alibaba.fastjson.JSONObject object = JSON.parseObject(data);
              // An empty Error means success, and only then is the stored user info replaced.
              if (TextUtils.isEmpty(object.getJSONObject("data").getJSONObject("GetLoginedUserInfo").getString("Error"))) {
                UserInfo model = JSON.parseObject(object.getJSONObject("data").getJSONObject("GetLoginedUserInfo").getString("Result"), UserInfo.class);
                virtual_Account vir = JSON.parseObject(object.getJSONObject("data").getJSONObject("get_logined_virtual_account").getString("Result"), virtual_Account.class);
                // Virtual-account values overwrite the matching fields of the user model before it
                // is saved.
                if (vir != null) {
                  virtualAccount = vir;
                  model.Virtual_account_Balance = vir.getBalance();
                  model.NickName = vir.getNick_name();
                  model.vip_level = vir.getVip_level();
                  model.Name = vir.getUser_name();
                }
                UserInfoHelper.getInstance().updateUserInfo(model);
              }

              // The order page opens whether or not Error was empty, as long as nothing above
              // threw.
              Intent intent = new Intent(SoftApplication.this, H5NoTitleHtml.class);
              // NEW_TASK is required because the page is started from the application context
              // rather than from an activity.
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.putExtra(AppStr.pathKey, ServerUrl.baseUrl + "user/my_order/" + pendingOrderId);
              startActivity(intent);
              // Cleared only after a successful launch. If an exception skips this line, the id
              // stays and the next return to the foreground queries again.
              pendingOrderId = "";
            } catch (Exception e) {
              e.printStackTrace();
            }
            return false;
          }
        }
    );
  }

  /** 自动登录回调，无需处理。 */
  private static void onLoginCallback(Object data) {
    // no-op
  }

  /**
   * Read by onAppBackground to decide whether to record the leave time.
   */
  public static boolean timeRecordPaused = false; // pause time recording of across app
  public static CheckVersionMsg checkVersionMsg = new CheckVersionMsg();//检查版本返回信息存放全局变量
  public static JSONArray jsonArrayCache = new JSONArray();
  public static AppVersionBean appVersionInfo = new AppVersionBean();//缓存版本更新的信息
  /**
   * Reads the boolean preference stored under AppStr.isNeedPwdKey through the application context.
   */
  public static boolean isPrivacyAccepted() {
    return PreferencesUtil.getBoolean(appContext, AppStr.isNeedPwdKey);
  }


  public static Context getAppContext() {
    return appContext;
  }

  /**
   * 添加Activity到栈中，当栈中还没有该activity时，才将该activity记录到栈中
   *
   * @param activity
   */
  public void addActivity(AppCompatActivity activity) {
    // 判断栈中是否已经存在该activity了
    boolean isExit = false;
    // Compares with equals, so the same activity is listed once however often it is added.
    for (AppCompatActivity temp : activityStack) {
      if (temp.equals(activity)) {
        isExit = true;
        break;
      }
    }
    if (!isExit) {
      activityStack.add(activity);
    }
  }

  /**
   * 删除栈中指定activity，一般出现在activity的返回事件
   *
   * @param activity
   */
  public void removeActivity(AppCompatActivity activity) {
    LogUtils.logDebugMessage(TAG,"removeActivity:" + activity.getClass().getSimpleName());
    // Removes the first matching entry; an activity that is not listed leaves the list unchanged.
    activityStack.remove(activity);
  }


  public static String pendingOrderId = ""; // 待查询订单号，切回前台时发起查询并跳转订单页

  // 退出应用程序
  public void exitApp() {
    try {
      // Exceptions are caught so System.exit still runs even if finishing an activity fails.
      for (AppCompatActivity activity : activityStack) {
        activity.finish();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.exit(0);
  }
}
