/*
 * Hosts the app's main tabbed screen: a bottom tab bar paired with a ViewPager2 whose pages are
 * read from the fragments list, both rebuilt by initTabs whenever the user option changes into or
 * out of "eshop". Tab taps arrive in onClick, which moves the pager without animation and records
 * currentPosition, while broadcasts from elsewhere select tabs or set a badge count. onCreate also
 * starts a periodic login check, tries auto login, queries the server version to offer an update,
 * and opens any page address passed under AppStr.pathKey. Tab index is used directly as pager
 * position and as an index into the tab list, so tabs and fragments must be added in the same
 * order.
 */
package britenex.ydniu;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import britenex.ydniu.async.CheckVersionAsy;
import britenex.ydniu.common.AutoUpdate;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.ConfigHelper;
import britenex.ydniu.common.DialogUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.MPermissionUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.common.YDNEventUtils;
import britenex.ydniu.config.App;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.dialog.UserOptionDialog;
import britenex.ydniu.entity.SystemCheckVersion;
import britenex.ydniu.fragment.HomeExpertFragment;
import britenex.ydniu.fragment.HomeFragment;
import britenex.ydniu.fragment.HomeP5H5Page;
import britenex.ydniu.fragment.NewOpened;
import britenex.ydniu.fragment.UserCenter;
import britenex.ydniu.helper.ImageTranHelper;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.helper.UserOptionHelper;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.interf.OnRefreshList;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.talk.TalkUserCenter;
import britenex.ydniu.view.tar.TarBean;
import britenex.ydniu.view.tar.TarBottomView;

import com.taobao.sophix.SophixManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Receives tab taps through TarBottomView.OnClickTarListener; the tab bar listener is set to
 * onClick on every rebuild in initTabs.
 */
public class MainActivity extends BaseActivity implements TarBottomView.OnClickTarListener {

    /**
     * Pages in tab order; the pager adapter reads this list directly, so each entry must line up
     * with the tab added at the same index.
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * The HomeFragment page used by the home broadcast and home tab taps; initTabs replaces it
     * with a new instance on each rebuild.
     */
    private HomeFragment homeFragment;

    /**
     * Used only by showFragment to remember which fragments it has already put into the container.
     */
    List<Fragment> attachedFragments = new ArrayList<>();

    private Fragment currentFragment;

    private TarBottomView tarBottomView;

    private final static String TAG = "MainActivity";
    /**
     * Broadcast actions handled by the receiver that initViews registers and onDestroy
     * unregisters.
     */
    public static final String ACTION_TALK = "android.H5Fragment.talk";
    public static final String ACTION_TALK_COUNT = "android.H5Fragment.talkCount";
    public static final String EXTRA_TALK_COUNT = "talkCount";
    public static final String EXTRA_INDEX = "index_key";
    public static final String ACTION_HOME = "android.H5Fragment.home";

    private Timer timer;

    /**
     * Zero until the first tap on the 首页 tab, so the first tap can never count as a double tap.
     */
    private long lastHomeClickTime;

    /**
     * Runs on the Timer's own background thread, not the main thread, and only calls the login
     * check.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            LogUtils.log(TAG, "TimerTask");
            UserInfoHelper.isLoggedIn();
        }
    };

    /**
     * Set when storage permission is granted so onActivityResult can download the same address
     * again for request 10086.
     */
    String pendingUpdateUrl = "";

    /**
     * Starts at 0, so the first back release always shows the exit toast.
     */
    private long lastBackPressTime = 0;

    private ViewPager2 viewPager;
    private FragmentStateAdapter pagerAdapter;
    /**
     * Last tab index chosen in onClick; written to and read from the saved instance state under
     * "position".
     */
    private int currentPosition = 0;
    private int maxTabCount = 3;

    /**
     * Must run after setContentView, since it looks up the tab bar and pager and builds the first
     * tab set.
     */
    private void initViews() {
        tarBottomView = findViewById(R.id.tar_bottom_container);
        viewPager = findViewById(R.id.main_view_pager);
        // Swiping is disabled, so pages change only through tab taps, broadcasts or restored
        // state.
        viewPager.setUserInputEnabled(false);
        UserOptionHelper.getInstance().setOnOptionChangeListener(new UserOptionHelper.OnOptionChangeListener() {
            @Override
            public void onOptionChanged(String oldVal, String newVal) {
                // Only the eshop option has its own tab set, so other option changes leave the
                // current tabs in place.
                if (oldVal.equals("eshop") || newVal.equals("eshop")) {
                    initTabs(newVal);
                }
            }
        });
        initTabs(UserOptionHelper.getInstance().getCurrentOption());

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals(ACTION_TALK)) {
                        // Index defaults to 0 and is passed straight to the tab bar.
                        int index = intent.getIntExtra(EXTRA_INDEX, 0);
                        LogUtils.log(TAG, "跳转到:" + index);
                        tarBottomView.selectTab(index);
                    } else if (action.equals(ACTION_HOME)) {
                        String type = intent.getStringExtra(AppStr.typeKey);
                        LogUtils.log(TAG, "跳转到首页" + type);
                        // The home page's position depends on the tab set: 1 in the eshop layout,
                        // 0 in the default one.
                        tarBottomView.selectTab(fragments.indexOf(homeFragment));
                        homeFragment.setCurrentTab(type);
                    } else if (action.equals(ACTION_TALK_COUNT)) {
                        int talkCount = intent.getIntExtra(EXTRA_TALK_COUNT, 0);
                        // Sets the message badge on tab position 3 to the broadcast count, or 0
                        // when the extra is missing.
                        tarBottomView.setMegCount(3, talkCount);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TALK);
        filter.addAction(ACTION_TALK_COUNT);
        filter.addAction(ACTION_HOME);
        registerReceiver(receiver, filter);
    }

    /**
     * Clears the tabs and fragments, then adds them in matching order and resets both the tab bar
     * and the pager to the first page. A new adapter is created on each call so the pager builds
     * its pages from the refilled list. Example: eshop gives 店主, 首页, 我的 over the eshop web page,
     * HomeFragment and UserCenter (3 pages); the default gives 首页, 开奖, 专家, optionally 社区, and 我的
     * (4 or 5 pages).
     */
    private void initTabs(String type) {
        fragments.clear();
        tarBottomView.clearTabs();
        pagerAdapter = new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return fragments.size();
            }

            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        LogUtils.log(TAG, "initTarBottom:" + type);
        if ("eshop".equals(type)) {
            tarBottomView.addTab(new TarBean("店主", R.drawable.bottom_home_selector, true));
            tarBottomView.addTab(new TarBean("首页", "切换彩种", R.drawable.bottom_zj_selector, true));
            tarBottomView.addTab((new TarBean("我的", R.drawable.bottom_user_selector, false)));
            HomeP5H5Page homeP5H5Page = new HomeP5H5Page();
            Bundle b = new Bundle();
            // The eshop page is a web page at the server base address plus "eshop?noback=1", with
            // isRenovate off.
            b.putSerializable(AppStr.pathKey, ServerUrl.baseUrl + "eshop?noback=1");
            b.putBoolean("isRenovate", false);
            homeP5H5Page.setArguments(b);
            fragments.add(homeP5H5Page);
            homeFragment = new HomeFragment();
            fragments.add(homeFragment);
            fragments.add(new UserCenter());
        } else {
            // The 社区 tab and its forum page appear only when the is_show_talk preference is true;
            // it defaults to false.
            Boolean isShowTalkTab = PreferencesUtil.getBoolean(this, "is_show_talk", false);
            tarBottomView.addTab(new TarBean("首页", "切换彩种", R.drawable.bottom_home_selector, true));
            tarBottomView.addTab(new TarBean("开奖", R.drawable.bottom_open_selector, false));
            tarBottomView.addTab(new TarBean("专家", R.drawable.bottom_zj_selector, true));
            if (isShowTalkTab) {
                tarBottomView.addTab((new TarBean("社区", R.drawable.bottom_talk_selector, false)));
            }
            tarBottomView.addTab((new TarBean("我的", R.drawable.bottom_user_selector, false)));
            homeFragment = new HomeFragment();
            fragments.add(homeFragment);
            fragments.add(new NewOpened());
            fragments.add(new HomeExpertFragment());
            if (isShowTalkTab) {
                HomeP5H5Page homeP5H5Page = new HomeP5H5Page();
                Bundle b = new Bundle();
                b.putSerializable(AppStr.pathKey, ServerUrl.baseUrl + "forum/");
                b.putBoolean("isRenovate", false);
                homeP5H5Page.setArguments(b);
                fragments.add(homeP5H5Page);
            }
            fragments.add(new UserCenter());
        }
        // Selecting tab 0 here and pager item 0 below keep the highlighted tab and the visible
        // page in step after every rebuild.
        tarBottomView.setListener(this::onClick);
        tarBottomView.setDefault(0);
        tarBottomView.refreshTabs();
        // With the limit equal to the page count, every page is kept alive once created instead of
        // being rebuilt on return.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
    }

    private BroadcastReceiver receiver;

    /**
     * Builds a JSON object string from the map; HashMap gives no key order, so keys may appear in
     * any order.
     */
    public static String toJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only logs whether the activity is being recreated from saved state; behaviour does not
        // depend on it.
        if (savedInstanceState != null) {
            LogUtils.log(TAG, "192-savedInstanceState.toString()!=null");
        } else {
            LogUtils.log(TAG, "194-savedInstanceState.toString()==null");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        // The hot-patch query runs only when the patch switch in the config is on.
        if (ConfigHelper.isPatchEnabled(this)) {
            SophixManager.getInstance().queryAndLoadNewPatch();
        }

        // The task is scheduled with no delay, so the first login check runs at once, then every
        // 60000 × 9 = 540000 ms until onDestroy cancels the timer.
        timer = new Timer();
        /*
        设置每隔9分钟执行一次TimerTask
         */
        timer.schedule(timerTask, 0, 60000 * 9);
        // The interest dialog needs both the ydn_show_interest preference and the helper's own
        // check; the "5" event is logged just before showing it.
        if (Boolean.valueOf(PreferencesUtil.getBoolean(this, "ydn_show_interest", false))) {
            if (UserOptionHelper.getInstance().needShowOptionDialog()) {
                YDNEventUtils.onOptionEvent(this, "5", "");
                UserOptionDialog interestDialog = new UserOptionDialog(this);
                interestDialog.show();
            }
        }
        LoginUtils login = new LoginUtils(this);
        // Auto-login failures are passed to onLoginInvalid.
        login.tryAutoLogin(result -> onLoginInvalid(result));
        checkVersion();
        UMengOneLogin.getInstance().checkEnvironment(this);
        // Handles an address passed in the intent that launched the activity.
        openPathFromExtras(getIntent());
    }

    /**
     * Connection-failure messages and empty messages are ignored; any other failure shows a
     * re-login toast, logs an event, clears the SoftApplication one-tap and crash-report flags,
     * stores autoLogin as "0" and empties loginMode. The event reads loginMode before it is
     * cleared at the end, so it records the previous mode.
     */
    private void onLoginInvalid(Object appExceptionValue) {
        if (appExceptionValue.toString().contains("连接失败!")) {
            return;
        }
        if (TextUtils.isEmpty(appExceptionValue.toString())) {
            return;
        }
        LogUtils.log(TAG, "无效登录" + LogUtils.getCallerInfo());
        LogUtils.log(TAG, "AAA" + appExceptionValue);
        ToastUtils.showToast(MainActivity.this, "请重新登录");
        YDNEventUtils.onEvent(MainActivity.this,
                "自动登录", 0, "自动登录失败", 0, 247,
                "extra:preLoginMode" + PreferencesUtil.getString(MainActivity.this, "loginMode"));
        SoftApplication.crashReportEnabled = false;
        SoftApplication.oneTapPageShown = false;
        SoftApplication.oneTapTokenPending = false;
        SoftApplication.oneTapSupported = false;
        PreferencesUtil.putString(MainActivity.this, "autoLogin", "0");
        PreferencesUtil.putString(MainActivity.this, "loginMode", "");
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps the first HomeFragment seen when the field is empty and never replaces an existing
        // reference; initTabs still assigns its own new instance.
        if (homeFragment == null && fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // openPathFromExtras reads getIntent() rather than its argument, so the new intent must be
        // stored first or the old intent's address would be opened again.
        setIntent(intent);
        LogUtils.log(TAG, "处理intent");
        openPathFromExtras(intent);
        if (getIntent().getExtras() != null) {
            // A missing "position" extra selects tab 0.
            tarBottomView.selectTab(getIntent().getExtras().getInt("position", 0));
            // -1 means no "data" extra; any other value is forwarded to the talk modules broadcast
            // as position_key.
            int position = getIntent().getIntExtra("data", -1);
            if (position != -1) {
                Intent intentPosition = new Intent("britenex.ydniu.fragment.talk.NewTalkModules");
                intentPosition.putExtra("position_key", position);
                sendBroadcast(intentPosition);
            }
        }

    }

    /**
     * A null version is ignored. The update dialog appears only when compareVersion returns -1 for
     * the installed versionName against the server's version number.
     */
    public void checkUpdate(final SystemCheckVersion version) {
        if (version == null) {
            return;
        }
        int updateCheck = Common.compareVersion(SoftApplication.versionName, version.getVersion_Num());
        if (updateCheck == -1) {
            // Show upgrade popup
            DialogUtils.showUpdateDialog(this, version, new DialogUtils.DialogTextClick() {
                @Override
                public void onConfirm() {
                    // Download_Way 1 opens the package address in a browser; any other value
                    // requests storage permissions (request code 1) and downloads inside the app.
                    if (version.getDownload_Way() == 1) {// Open the download address in a browser
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        Uri data = Uri.parse(version.getPackage_Url());
                        intent.setData(data);
                        startActivity(intent);
                        return;

                    }
                    // Download the update inside the app
                    MPermissionUtils.requestPermissions(MainActivity.this, 1,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    // Stored before downloading so a later result for request
                                    // 10086 can download the same package.
                                    pendingUpdateUrl = version.getPackage_Url();
                                    AutoUpdate autoUpdate = new AutoUpdate(MainActivity.this);
                                    autoUpdate.init();
                                    autoUpdate.download(version.getPackage_Url());
                                }

                                @Override
                                public void onPermissionDenied() {
                                    MPermissionUtils.showDeniedDialog(MainActivity.this);
                                }
                            });
                }

                @Override
                public void onCancel() {
                    // Click Cancel
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back release shows the toast and is consumed unless it comes within 2000 ms of the
        // last toast. Example: releases at t=5000 and t=6500 ms show the toast and then exit
        // through super; a second release at t=7500 instead would show the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 2000) { // 2 seconds
                // tolerance
                ToastUtils.showToast(MainActivity.this, "再按一次退出程序");
                lastBackPressTime = currentTime;
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the visible page if it supports list refresh, passing null, and applies the
        // status bar style of the tab at the same index, which relies on tabs and fragments being
        // aligned.
        if (tarBottomView != null) {
            List<TarBean> tarBeanList = tarBottomView.getTars();
            Fragment currentFragment = fragments.get(viewPager.getCurrentItem());
            if (currentFragment instanceof OnRefreshList) {
                ((OnRefreshList) currentFragment).onListRefresh(null);
            }
            Common.setStatusBarStyle(this, tarBeanList.get(viewPager.getCurrentItem()).getStatusBarStyle());
        }
    }

    private void checkVersion() {
        // Starts the asynchronous version request with an empty argument; its result arrives in
        // onVersionChecked.
        new CheckVersionAsy(this, (returnObj, error) -> onVersionChecked(returnObj, error), "");
    }

    private void onVersionChecked(Object returnObj, int error) {
        // The error code is not used; only a SystemCheckVersion with a non-empty app code reaches
        // checkUpdate.
        if (returnObj instanceof SystemCheckVersion) {
            SystemCheckVersion version = (SystemCheckVersion) returnObj;
            if (!TextUtils.isEmpty(version.getApp_Code())) {
                checkUpdate(version);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 10086 with RESULT_OK, downloads again from the address saved in
        // pendingUpdateUrl.
        if (resultCode == RESULT_OK && requestCode == 10086) {// Allow
            AutoUpdate autoUpdate = new AutoUpdate(this);
            autoUpdate.init();
            autoUpdate.download(pendingUpdateUrl);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.log(TAG, "399-position:" + currentPosition);
        // Saves the last tab chosen in onClick so onRestoreInstanceState can select it again.
        outState.putInt("position", currentPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Selects the saved tab before calling super.
        currentPosition = savedInstanceState.getInt("position");
        LogUtils.log(TAG, "421--onRestore---" + currentPosition);
        tarBottomView.selectTab(currentPosition);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

        // Only successful results that carry data are forwarded to the image transition helper.
        if (resultCode == RESULT_OK && data != null) {
            ImageTranHelper.getInstance().onActivityReenter(this, resultCode, data);
        }
    }

    /**
     * Shows the fragment at the given position in R.id.container, hiding the current one.
     *
     * @param position index
     */
    private void showFragment(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        Fragment targetFragment = fragments.get(position);
        // A fragment already recorded is only shown; otherwise it is added to the container, or
        // shown if it is already in the manager, and then recorded.
        if (attachedFragments.contains(targetFragment)) {
            ft.show(targetFragment);
        } else {
            if (!targetFragment.isAdded()) {
                ft.add(R.id.container, targetFragment);
            } else {
                ft.show(targetFragment);
            }
            attachedFragments.add(targetFragment);

        }
        // The target becomes current before the commit, even if the commit then fails.
        currentFragment = targetFragment;
        // commit throws once the activity's state is saved; here the exception is caught and only
        // its message is logged.
        try {
            ft.commit();
        } catch (Exception e) {
            LogUtils.log(TAG, e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered once and the field cleared so it is not unregistered again.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (timer != null) {
            // Stops the periodic login check started in onCreate.
            timer.cancel();
        }
        // Clears the listener set in initViews so the option helper no longer calls into this
        // activity.
        UserOptionHelper.getInstance().setOnOptionChangeListener(null);
    }

    /**
     * Opens the page whose address is passed in the current intent's extras.
     *
     * @param intent the received intent
     */
    private void openPathFromExtras(Intent intent) {
        // Only the argument's null check uses the argument; the extras come from getIntent(),
        // which onNewIntent updates before calling this.
        if (intent == null) {
            return;
        }
        try {
            Bundle b = getIntent().getExtras();
            if (b == null) {
                return;
            }
            String path = b.getString(AppStr.pathKey);
            LogUtils.log(TAG + "Welcome", "跳转到" + path);
            // An empty or missing path does nothing; any other value opens it in H5NoTitleHtml.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            Intent i = new Intent(this, H5NoTitleHtml.class);
            i.putExtra(AppStr.pathKey, path);
            startActivity(i);
        } catch (Exception e) {
            LogUtils.log(TAG, e.getMessage());
        }
    }

    @Override
    public void onClick(View v, int id, int index, TarBean tarBean, TextView textView, ImageView imageView) {
        // Two taps on 首页 less than 1000 ms apart refresh the current home tab. Example: taps at
        // 10000 and 10600 ms give 600 < 1000, so it refreshes; the time is then updated on every
        // tap.
        if (tarBean.getTitle().equals("首页")) {
            if (lastHomeClickTime != 0) {
                if (System.currentTimeMillis() - lastHomeClickTime < 1000) {
                    homeFragment.refreshCurrentTab();
                }
            }
            lastHomeClickTime = System.currentTimeMillis();
        }// 首页的处理
        // When the tapped tab's text view reads 切换彩种, the subtitle given to the 首页 tabs in
        // initTabs, the home tab menu opens and the pager does not move.
        if (textView.getText().equals("切换彩种")) {
            homeFragment.showTabMenu();
        } else {
            Common.setStatusBarStyle(MainActivity.this, tarBean.getStatusBarStyle());
            MobclickAgent.onEvent(MainActivity.this, "home_page_bottom", index + "");
            LogUtils.log(TAG, "onClick" + index);
            viewPager.setCurrentItem(index, false);
            currentPosition = index;
            // Besides switching the page, the 社区 tab at index 3 also opens TalkUserCenter when
            // App.mode is above 0.
            if (index == 3 && App.mode > 0 && tarBean.getTitle().equals("社区")) {
                startActivity(new Intent(MainActivity.this, TalkUserCenter.class));
            }
        }

    }
}
