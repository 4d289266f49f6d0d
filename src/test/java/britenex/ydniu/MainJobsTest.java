/*
 * Drives the app end to end under Robolectric, as a user would: the splash screen (Welcome),
 * MainActivity's bottom tabs, broadcasts and back key, the interest dialog, login and auto-login,
 * the update dialog, a pending order and crash reporting, all against a server started once for
 * the class. Each test starts from setUp's state (interest "home", logged out) and opens screens
 * through AppRunner or an ActivityController. It then advances the main looper with pump, so
 * network replies and delayed posts arrive before it asserts. Tests that change shared state
 * (network, API base URL, the server's app version) restore it in finally blocks, because the
 * server and static fields outlive a single test.
 */
package britenex.ydniu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.dialog.UserOptionDialog;
import britenex.ydniu.dialog.WarnDialog;
import britenex.ydniu.fragment.HomeExpertFragment;
import britenex.ydniu.fragment.HomeFragment;
import britenex.ydniu.fragment.HomeP5H5Page;
import britenex.ydniu.fragment.NewOpened;
import britenex.ydniu.fragment.UserCenter;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.helper.UserOptionHelper;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.utils.SpUtils;
import britenex.ydniu.view.tar.TarBottomView;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, main screen and the app-wide jobs, tried as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Shared by every test and started once in startServer, so whatever a test sets on it (app
     * version) or adds to it (app logs) stays visible to later tests.
     */
    private static StandInServer server;
    private Application app;

    @BeforeClass
    public static void startServer() {
        // Runs once per class, before any @Before, so every test talks to the same server
        // instance.
        server = AppRunner.server();
    }

    @Before
    public void setUp() {
        // Robolectric creates a fresh Application for each test, so this is reassigned every time
        // rather than cached statically.
        app = RuntimeEnvironment.getApplication();
        // a user who already chose an interest and has no saved login, unless a test says otherwise
        UserOptionHelper.getInstance().setOption("home");
        // Clears any login a previous test left, so login-dependent tests must call logIn
        // themselves.
        UserInfoHelper.getInstance().logout();
    }

    /**
     * Advances the main looper in 100 ms steps of looper time, and sleeps 50 ms of real time after
     * each step so background HTTP threads can finish and post their replies back. For example,
     * pump(1500) runs 15 steps: 1.5 s of looper time and about 750 ms of real waiting. With ms of
     * 0 the loop is skipped and only the final idle runs.
     */
    private static void pump(long ms) {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                // The real sleep is what lets worker threads make progress; without it, replies
                // posted from other threads would often miss the step that follows.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the interruption is not lost to the caller.
                Thread.currentThread().interrupt();
            }
        }
        // Runs whatever the last step queued for the current moment, so callbacks posted with no
        // delay are not left pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens MainActivity through AppRunner, then gives it 1.5 s of looper time so the requests it
     * starts on creation (config, version check, auto-login) can answer before the test looks at
     * it.
     */
    private MainActivity openMain() {
        AppRunner runner = new AppRunner();
        Activity a = runner.open(new Intent(app, MainActivity.class));
        pump(1500);
        return (MainActivity) a;
    }

    /**
     * With false, the active network info becomes null, which the app's connectivity check sees as
     * offline; with true, it reports a connected Wi-Fi network. A test that passes false must pass
     * true again afterwards.
     */
    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Pops the next queued started-activity intent, returning null when none is left; each call
     * consumes one, so a second call returns the intent after it.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    // no network -> warning; dismissing it closes the splash
    @Test
    public void splashWithoutNetworkWarnsAndClosesOnConfirm() {
        // Goes offline before the splash is built, so its start-up network check already fails
        // during setup().
        setNetwork(false);
        try {
            // setup() runs create, start and resume, so the warning dialog must already be showing
            // when it returns.
            Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof WarnDialog);
            assertTrue(dialog.isShowing());
            assertEquals("网络错误，请检查网络后重试", ((TextView) dialog.findViewById(R.id.warn_dialog_content)).getText().toString());
            // With cancel hidden, confirm is the only way out of the dialog.
            assertEquals(View.GONE, dialog.findViewById(R.id.warn_dialog_cancel).getVisibility());
            dialog.findViewById(R.id.warn_dialog_confirm).performClick();
            pump(300);
            assertTrue(welcome.isFinishing());
            // Null means the splash finished without starting any screen.
            assertNull(nextStarted());
        } finally {
            // Restores connectivity even if an assertion failed, so later tests start online.
            setNetwork(true);
        }
    }

    // first start (no cached config) loads info_config, then a push "url" goes via MainActivity to H5NoTitleHtml
    @Test
    public void firstStartLoadsConfigAndOpensPushPage() {
        // Without a cached config the splash takes the first-start path and waits for the config
        // reply.
        SpUtils.remove("initConfig");
        String page = server.webUrl() + "news/detail/7";
        // The package's launch intent, carrying a "url" extra as a push message would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("url", page);
        AppRunner runner = new AppRunner();
        runner.open(launch);
        runner.settle(null);
        // The saved config JSON must come from the server's reply, which contains app_open_option.
        assertTrue(SpUtils.getString("initConfig").contains("app_open_option"));
        assertTrue(PreferencesUtil.getBoolean(app, "is_show_talk"));
        // the splash preloaded news and banners for the home page
        assertTrue(PreferencesUtil.getString(app, "5,6,8,39,64").contains("getNewsForApp"));
        assertTrue(PreferencesUtil.getString(app, "一定牛100").contains("article_banner"));
        Activity top = runner.top();
        // runner.screen() serves as the failure message when the top screen is wrong.
        assertTrue(runner.screen(), top instanceof H5NoTitleHtml);
        // The push URL must reach H5NoTitleHtml unchanged under pathKey.
        assertEquals(page, top.getIntent().getStringExtra(AppStr.pathKey));
    }

    // with a cached config the splash goes on at once (no wait for the reply plus 1 s)
    @Test
    public void cachedConfigOpensMainAtOnce() {
        // A minimal cached JSON config; its presence alone lets the splash move on without waiting
        // for a reply.
        SpUtils.put("initConfig", "{\"is_show_talk\":true}");
        Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Intent next = null;
        // Polls at most 8 times with pump(100), so MainActivity must start within 800 ms of looper
        // time, shorter than the 1 s wait of the uncached path.
        for (int i = 0; i < 8 && next == null; i++) {
            pump(100);
            next = nextStarted();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // No push URL was given, so no pathKey is passed on.
        assertFalse(next.hasExtra(AppStr.pathKey));
        assertTrue(welcome.isFinishing());
    }

    // config request fails -> toast, the splash waits; tapping the image skips to the main screen
    @Test
    public void configErrorWaitsForTapOnSplash() throws Exception {
        SpUtils.remove("initConfig");
        // Keeps the static base URL so the finally block can restore it.
        String api = britenex.ydniu.config.ServerUrl.apiBaseUrl;
        int port;
        // Binding to port 0 picks a free loopback port. The socket closes when the try block ends,
        // so nothing listens there and requests to that port are refused.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        // Points the app's static API base URL at the closed port, so the config request fails.
        britenex.ydniu.config.ServerUrl.apiBaseUrl = "http://127.0.0.1:" + port + "/graphql/";
        Activity welcome;
        try {
            welcome = Robolectric.buildActivity(Welcome.class).setup().get();
            // Pumps 3000 ms (30 steps) while the bad URL is still set, so the request is made and
            // fails within this window.
            pump(3000);
        } finally {
            // Restored before the asserts, so a failing assertion cannot leave the bad URL behind
            // for other tests.
            britenex.ydniu.config.ServerUrl.apiBaseUrl = api;
        }
        assertEquals("请求错误, 请重试", ShadowToast.getTextOfLatestToast());
        // After the error the splash stays put: nothing is started and it is not finishing.
        assertNull(nextStarted());
        assertFalse(welcome.isFinishing());
        welcome.findViewById(R.id.welcome_img).performClick();
        // The tap starts MainActivity synchronously, so no pump is needed before reading the
        // intent.
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    // each bottom tab shows its page
    @Test
    public void bottomBarSwitchesPages() {
        // With is_show_talk true the bar has five tabs; the eshop test sets false and gets four.
        PreferencesUtil.putBoolean(app, "is_show_talk", true);
        MainActivity main = openMain();
        TarBottomView bar = main.findViewById(R.id.tar_bottom_container);
        ViewPager2 pager = main.findViewById(R.id.main_view_pager);
        // pages and titles are parallel arrays indexed by tab position.
        Class<?>[] pages = {HomeFragment.class, NewOpened.class, HomeExpertFragment.class, HomeP5H5Page.class, UserCenter.class};
        String[] titles = {"首页", "开奖", "专家", "社区", "我的"};
        assertEquals(5, bar.getChildCount());
        // Walks from the last tab to the first. Tab 0 is already selected, so each click changes
        // the page, and the loop ends with home selected, which the check after the loop relies
        // on.
        for (int i = pages.length - 1; i >= 0; i--) {
            ViewGroup tab = (ViewGroup) bar.getChildAt(i);
            // Tab 0 is exempt because while it is selected its label can read 切换彩种 instead of its
            // title.
            assertTrue(texts(tab).contains(titles[i]) || i == 0);
            tab.performClick();
            pump(500);
            assertEquals(i, pager.getCurrentItem());
            // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, so this
            // finds the fragment for position i.
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(i));
            assertNotNull(shown);
            assertTrue(pages[i].isInstance(shown));
            // isShown requires the view and all its ancestors to be visible, not just attached.
            assertTrue(shown.getView() != null && shown.getView().isShown());
        }
        // the selected home tab offers "切换彩种"
        assertTrue(texts((ViewGroup) bar.getChildAt(0)).contains("切换彩种"));
        // the server's version is the app's own (7.0.6): no update offered
        assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
    }

    // choosing the "eshop" interest rebuilds the bar as 店主 / 首页 / 我的, and back again
    @Test
    public void eshopOptionRebuildsTheBar() {
        // is_show_talk false gives the four-tab bar checked below.
        PreferencesUtil.putBoolean(app, "is_show_talk", false);
        MainActivity main = openMain();
        TarBottomView bar = main.findViewById(R.id.tar_bottom_container);
        ViewPager2 pager = main.findViewById(R.id.main_view_pager);
        assertEquals(4, bar.getChildCount());
        // Changing the option rebuilds the bar; pump(1000) lets the rebuild run.
        UserOptionHelper.getInstance().setOption("eshop");
        pump(1000);
        assertEquals(3, bar.getChildCount());
        assertTrue(texts(bar.getChildAt(0)).contains("店主"));
        // In the eshop layout, position 0 holds the shop page rather than HomeFragment.
        Fragment shop = main.getSupportFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(0));
        assertTrue(shop instanceof HomeP5H5Page);
        // The shop page receives the base URL plus "eshop?noback=1" as its serialized pathKey
        // argument.
        assertEquals(britenex.ydniu.config.ServerUrl.baseUrl + "eshop?noback=1", shop.getArguments().getSerializable(AppStr.pathKey));
        bar.getChildAt(1).performClick();
        pump(500);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(1)) instanceof HomeFragment);
        // from the shop tab, the home broadcast opens the home tab, which is second here
        bar.getChildAt(0).performClick();
        pump(500);
        // The home broadcast should land on position 1, where home sits in this layout, not on
        // position 0.
        app.sendBroadcast(new Intent(MainActivity.ACTION_HOME).putExtra(AppStr.typeKey, "dlt"));
        pump(1000);
        assertEquals(1, pager.getCurrentItem());
        // Switching to a non-eshop option restores the normal bar and returns the pager to
        // position 0.
        UserOptionHelper.getInstance().setOption("ssq");
        pump(1000);
        // texts(bar) joins every tab label, so this checks that no tab reads 店主.
        assertFalse(texts(bar).contains("店主"));
        assertTrue(texts(bar).contains("开奖"));
        assertEquals(0, pager.getCurrentItem());
    }

    // tapping the selected home tab ("切换彩种") opens the lottery menu of the home page
    @Test
    public void selectedHomeTabOpensLotteryMenu() {
        // Relies on setUp's "home" option, so home is the first tab and starts selected.
        MainActivity main = openMain();
        TarBottomView bar = main.findViewById(R.id.tar_bottom_container);
        assertTrue(texts(bar.getChildAt(0)).contains("切换彩种"));
        // Tapping the already-selected home tab opens a popup instead of changing the page.
        bar.getChildAt(0).performClick();
        pump(300);
        // Reads the app-wide latest PopupWindow, which should be the lottery menu.
        android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        assertTrue(texts(menu.getContentView()).contains("彩种排序"));
    }

    // the three broadcasts MainActivity listens to
    @Test
    public void broadcastsSelectTabsAndSetTheTalkBadge() {
        PreferencesUtil.putBoolean(app, "is_show_talk", true);
        MainActivity main = openMain();
        TarBottomView bar = main.findViewById(R.id.tar_bottom_container);
        ViewPager2 pager = main.findViewById(R.id.main_view_pager);

        // ACTION_TALK selects the tab index given in EXTRA_INDEX.
        app.sendBroadcast(new Intent(MainActivity.ACTION_TALK).putExtra(MainActivity.EXTRA_INDEX, 2));
        pump(500);
        assertEquals(2, pager.getCurrentItem());

        // ACTION_HOME selects tab 0 and passes its type on to the home page's inner ViewPager.
        app.sendBroadcast(new Intent(MainActivity.ACTION_HOME).putExtra(AppStr.typeKey, "dlt"));
        pump(1000);
        assertEquals(0, pager.getCurrentItem());
        ViewPager home = main.findViewById(R.id.view_pager_home);
        // Looks at the inner pager's item at its current position to find which lottery page it
        // moved to.
        Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) home.getAdapter()).getItem(home.getCurrentItem());
        // The selected inner page's HomeTabTitle code must equal the broadcast's type extra.
        assertEquals("dlt", ((britenex.ydniu.entity.HomeTabTitle) page.getArguments().getSerializable(AppStr.datasKey)).getCode());

        // Index 3 is the talk tab in the five-tab layout set up above.
        TextView badge = badge((ViewGroup) bar.getChildAt(3));
        assertEquals(View.GONE, badge.getVisibility());
        // A count of 5 shows the badge with the text "5"; a count of 0 hides it again.
        app.sendBroadcast(new Intent(MainActivity.ACTION_TALK_COUNT).putExtra(MainActivity.EXTRA_TALK_COUNT, 5));
        pump(300);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        app.sendBroadcast(new Intent(MainActivity.ACTION_TALK_COUNT).putExtra(MainActivity.EXTRA_TALK_COUNT, 0));
        pump(300);
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** The tab's count bubble: the TextView directly inside the tab (its label sits deeper). */
    private static TextView badge(ViewGroup tab) {
        // Only direct children are checked, so the nested label is never returned; a tab with no
        // direct TextView fails the test.
        for (int i = 0; i < tab.getChildCount(); i++) if (tab.getChildAt(i) instanceof TextView) return (TextView) tab.getChildAt(i);
        throw new AssertionError("no badge");
    }

    // a new intent (e.g. the pickers' "home" popup: position=3, data=3) selects the tab and tells the talk page
    @Test
    public void newIntentSelectsTabAndForwardsData() {
        // Needs the five-tab layout so that position 3 exists.
        PreferencesUtil.putBoolean(app, "is_show_talk", true);
        AppRunner runner = new AppRunner();
        MainActivity main = (MainActivity) runner.open(new Intent(app, MainActivity.class));
        pump(1500);
        ViewPager2 pager = main.findViewById(R.id.main_view_pager);
        // CLEAR_TOP with an existing instance delivers the intent to that same activity, which the
        // identity check below confirms.
        Intent again = new Intent(app, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("position", 3).putExtra("data", 3);
        assertTrue(runner.open(again) == main);
        pump(500);
        assertEquals(3, pager.getCurrentItem());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = null;
        // Several broadcasts may have been sent; the loop keeps the last one with the talk page's
        // action.
        for (Intent b : sent) if ("britenex.ydniu.fragment.talk.NewTalkModules".equals(b.getAction())) last = b;
        assertNotNull(last);
        // -1 is the default, marking a missing position_key.
        assertEquals(3, last.getIntExtra("position_key", -1));
    }

    // back once -> toast, back again within 2 s -> the main screen closes
    @Test
    public void backTwiceExits() {
        MainActivity main = openMain();
        // Sends both key down and key up, since back handling may act on either.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        pump(100);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Only 100 ms of looper time has passed, well within the 2 s window, so the second press
        // exits.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        pump(100);
        assertTrue(main.isFinishing());
    }

    // a user who never chose an interest gets the interest dialog; choosing one saves it
    @Test
    public void interestDialogOnFirstStart() {
        // An empty option means no interest was ever chosen, which makes the dialog appear at
        // start.
        UserOptionHelper.getInstance().setOption("");
        AppRunner runner = new AppRunner();
        runner.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        runner.settle(null);
        UserOptionDialog dialog = null;
        // Scans every dialog shown so far and keeps the last UserOptionDialog that is still
        // showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UserOptionDialog && d.isShowing()) dialog = (UserOptionDialog) d;
        assertNotNull(dialog);
        androidx.recyclerview.widget.RecyclerView list = dialog.findViewById(R.id.recycleList);
        // A RecyclerView creates its item views only after measure and layout; a 1080x1920 exact
        // size gives the rows room to be created.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View dlt = null;
        // Finds the row whose text includes 大乐透; if several match, the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains("大乐透")) dlt = list.getChildAt(i);
        assertNotNull(dlt);
        dlt.performClick();
        dialog.findViewById(R.id.confirm).performClick();
        pump(300);
        assertFalse(dialog.isShowing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The chosen row is saved as the option "dlt".
        assertEquals("dlt", UserOptionHelper.getInstance().getCurrentOption());
    }

    /** Logs in through the app's own login (ydn_login), which saves the user and the AppToken. */
    private britenex.ydniu.entity.UserInfo logIn(String name, String password) {
        // A one-element array, because the lambda cannot assign a local variable.
        final Object[] result = {null};
        new LoginUtils(app).loginByMode(name, password, "", "", 1, data -> result[0] = data);
        // Waits up to 50 steps of 100 ms, 5 s of looper time, for the callback.
        for (int i = 0; i < 50 && result[0] == null; i++) pump(100);
        // The login callback delivers "" on success; any other value fails here.
        assertEquals("", result[0]);
        return UserInfoHelper.getInstance().getUserInfo();
    }

    /** The server's answer, for the app's cookie session, to "who is logged in". */
    private String serverLoginState() {
        // Filled by the reply callback; stays null if no reply comes within 50 steps.
        final String[] reply = {null};
        new britenex.ydniu.http.HttpsAsync(app, britenex.ydniu.http.GqlRequest.loginStatusRequest())
                .execute((ok, data) -> {
                    reply[0] = data;
                    return false;
                });
        for (int i = 0; i < 50 && reply[0] == null; i++) pump(100);
        return reply[0];
    }

    /** A user who logged in on an earlier run: only the AppToken is kept, the server session is gone. */
    private String keepOnlyToken(String token) {
        // Read before logout clears the stored user.
        britenex.ydniu.entity.UserInfo user = UserInfoHelper.getInstance().getUserInfo();
        UserInfoHelper.getInstance().logout();
        // Saves the user and token again locally, but the server session is gone, which the status
        // check confirms.
        UserInfoHelper.getInstance().saveToken(user, token);
        assertTrue(serverLoginState().contains("未登录"));
        return token;
    }

    // with a saved AppToken the main screen logs in again through ydn_auto_login
    @Test
    public void savedTokenLogsInAtStart() {
        logIn("niuniu", "niu123456");
        // Keeps the token the real login produced, so a fresh auto-login can be told apart from it
        // below.
        String saved = keepOnlyToken(UserInfoHelper.getInstance().getToken());
        assertFalse(UserInfoHelper.isLoggedIn());
        openMain();
        pump(1500);
        assertTrue(UserInfoHelper.isLoggedIn());
        assertEquals("niuniu", UserInfoHelper.getInstance().getUserInfo().getName());
        // loginMode "3" is what the auto-login at start stores.
        assertEquals("3", PreferencesUtil.getString(app, "loginMode"));
        String token = UserInfoHelper.getInstance().getToken();
        // Auto-login must yield a new, non-empty token.
        assertFalse(token.isEmpty() || token.equals(saved));
        assertTrue(serverLoginState().contains("niuniu"));
    }

    // isLoggedIn (the 9-minute timer's check) asks the server after 10 minutes and logs in again when it says 未登录
    @Test
    public void statusCheckAfterTenMinutesLogsInAgain() {
        logIn("niuniu", "niu123456");
        String token = UserInfoHelper.getInstance().getToken();
        britenex.ydniu.common.CookieUtils.clearCookies(app);   // the server session ran out
        // A last update 5 minutes ago is under the 10-minute limit: isLoggedIn answers locally and
        // the token stays the same.
        SpUtils.putLong(UserInfoHelper.UPDATE_LOGIN_TIME_KEY, System.currentTimeMillis() - 5 * 60 * 1000L);
        assertTrue(UserInfoHelper.isLoggedIn());
        pump(1500);
        assertEquals(token, UserInfoHelper.getInstance().getToken());

        // At 11 minutes the check asks the server, which answers 未登录, so the app logs in again and
        // receives a new token.
        SpUtils.putLong(UserInfoHelper.UPDATE_LOGIN_TIME_KEY, System.currentTimeMillis() - 11 * 60 * 1000L);
        assertTrue(UserInfoHelper.isLoggedIn());
        // Polls up to 30 steps, 3 s of looper time, for the token to change.
        for (int i = 0; i < 30 && token.equals(UserInfoHelper.getInstance().getToken()); i++) pump(100);
        assertFalse(token.equals(UserInfoHelper.getInstance().getToken()));
        assertTrue(serverLoginState().contains("niuniu"));
    }

    // error path: a token the server no longer knows -> "请重新登录" and auto-login is switched off
    @Test
    public void unknownTokenAsksToLogInAgain() {
        logIn("lucky88", "lucky888");
        // A token value the server does not recognize, kept as the only login state.
        keepOnlyToken("0123456789abcdef0123456789abcdef");
        // Turns auto-login on so the main screen tries the saved token.
        PreferencesUtil.putString(app, "autoLogin", "1");
        openMain();
        pump(1500);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("0", PreferencesUtil.getString(app, "autoLogin"));
        // The failed auto-login also clears loginMode to "".
        assertEquals("", PreferencesUtil.getString(app, "loginMode"));
        assertFalse(UserInfoHelper.isLoggedIn());
    }

    // a version newer than the app's (7.0.6) on the server -> update dialog; 立即更新 with way 1 opens the browser
    @Test
    public void newerVersionShowsUpdateDialog() {
        android.app.AlertDialog dialog;
        // Sets the version the server reports and the update way (1 here).
        server.setAppVersion("7.1.0", 1);
        try {
            openMain();
            pump(1000);
            dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        } finally {
            // Put back to the app's own version, so later tests see no update offer.
            server.setAppVersion("7.0.6", 1);
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本7.1.0", shadowOf(dialog).getTitle().toString());
        // Drains the intents already started, so the next one read is the browser intent.
        while (nextStarted() != null) { }
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pump(100);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Way 1 opens the package URL on the server in a browser.
        assertEquals(server.webUrl() + "download/ydniu-7.1.0.apk", browser.getDataString());
    }

    // way 2 downloads inside the app once storage access is granted
    @Test
    public void inAppUpdateDownloadsThePackage() {
        // Storage permissions granted in advance, so the update goes straight to the download.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        android.app.AlertDialog dialog;
        server.setAppVersion("7.2.1", 2);
        try {
            openMain();
            pump(1000);
            dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        } finally {
            server.setAppVersion("7.0.6", 1);
        }
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pump(300);
        assertEquals("开始下载新版本，请稍候", ShadowToast.getTextOfLatestToast());
        android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        org.robolectric.shadows.ShadowDownloadManager sdm = shadowOf(dm);
        // Exactly one download request must be enqueued.
        assertEquals(1, sdm.getRequestCount());
        assertEquals(server.webUrl() + "download/ydniu-7.2.1.apk", shadowOf(sdm.getRequest(0)).getUri().toString());
    }

    // error path: storage access refused -> the tips dialog pointing to the settings
    @Test
    public void refusedStorageShowsTips() {
        MainActivity main;
        // No permissions are granted here, so confirming the update asks for storage access.
        server.setAppVersion("7.2.1", 2);
        try {
            main = openMain();
            pump(1000);
        } finally {
            server.setAppVersion("7.0.6", 1);
        }
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pump(100);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull(asked);
        // Delivers the user's answer by hand, with both requested permissions denied.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED});
        pump(100);
        android.app.AlertDialog tips = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tips.isShowing());
        assertEquals("提示信息", shadowOf(tips).getTitle().toString());
        android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // A refusal must not enqueue any download.
        assertEquals(0, shadowOf(dm).getRequestCount());
    }

    // back in the foreground with an order waiting -> "正在查询订单..." then the order page
    @Test
    public void returnWithPendingOrderOpensOrderPage() {
        logIn("niuniu", "niu123456");
        // Built directly as a controller so the test can step its lifecycle.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        pump(1000);
        // pause and stop send the screen to the background.
        c.pause().stop();
        // The static pending order is set while the screen is stopped, so the return to the
        // foreground finds it.
        SoftApplication.pendingOrderId = "YD20250601001";
        // Drains older intents so the poll below finds the order page.
        while (nextStarted() != null) { }
        // The loading dialog shows during resume, before any pump.
        c.restart().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof britenex.ydniu.widget.LoadingDialog && loading.isShowing());
        assertTrue(texts(loading.getWindow().getDecorView()).contains("正在查询订单..."));
        Intent order = null;
        // Polls up to 60 steps, 6 s of looper time, for the order page.
        for (int i = 0; i < 60 && order == null; i++) {
            pump(100);
            order = nextStarted();
        }
        assertNotNull(order);
        assertEquals(H5NoTitleHtml.class.getName(), order.getComponent().getClassName());
        assertEquals(britenex.ydniu.config.ServerUrl.baseUrl + "user/my_order/YD20250601001", order.getStringExtra(AppStr.pathKey));
        assertFalse(loading.isShowing());
        // The pending id is cleared to "", so the order is not opened a second time.
        assertEquals("", SoftApplication.pendingOrderId);
    }

    // back after more than an hour away -> auto-login again (not after half an hour)
    @Test
    public void returnAfterAnHourLogsInAgain() {
        logIn("tester", "test1234");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the start-up requests finish before the token is read.
        pump(1500);
        String token = UserInfoHelper.getInstance().getToken();
        britenex.ydniu.common.CookieUtils.clearCookies(app);   // the server session ran out meanwhile

        c.pause().stop();
        // Set between stop and restart, so resume reads a leave time 30 minutes back.
        PreferencesUtil.putLong(app, AppStr.lastLeaveTimeKey, System.currentTimeMillis() - 30 * 60 * 1000L);
        c.restart().resume();
        pump(1500);
        // At 30 minutes away there is no new login: the token is unchanged and the server still
        // says 未登录.
        assertEquals(token, UserInfoHelper.getInstance().getToken());
        assertTrue(serverLoginState().contains("未登录"));

        c.pause().stop();
        // At 61 minutes away, past the hour, resume logs in again and the server knows the user.
        PreferencesUtil.putLong(app, AppStr.lastLeaveTimeKey, System.currentTimeMillis() - 61 * 60 * 1000L);
        c.restart().resume();
        pump(1500);
        assertFalse(token.equals(UserInfoHelper.getInstance().getToken()));
        assertTrue(serverLoginState().contains("tester"));
    }

    // the crash handler uploads the crash through add_app_log, which the server keeps
    @Test
    public void crashReportIsUploaded() {
        // Counted first, since the server's log list persists across tests.
        int before = server.appLogs().size();
        // handleException returns true after starting the upload.
        assertTrue(YdnCrashHandler.getInstance().handleException(new IllegalStateException("boom in test")));
        List<String> logs = server.appLogs();
        // Polls up to 50 steps for a new entry to arrive.
        for (int i = 0; i < 50 && logs.size() == before; i++) {
            pump(100);
            logs = server.appLogs();
        }
        assertEquals(before + 1, logs.size());
        com.google.gson.JsonObject log = com.google.gson.JsonParser.parseString(logs.get(logs.size() - 1)).getAsJsonObject();
        assertTrue(log.get("message").getAsString().startsWith("Version: "));
        // The data is form-encoded, so spaces in the message show up as +.
        assertTrue(log.get("data").getAsString().contains("boom+in+test"));
        // The uploaded stack trace names this test method.
        assertTrue(log.get("data").getAsString().contains("MainJobsTest.crashReportIsUploaded"));

        // a reply handler that throws is reported the same way, with the reply attached
        new britenex.ydniu.http.HttpsAsync(app, britenex.ydniu.http.GqlRequest.loginStatusRequest()).execute((ok, data) -> {
            // The reply handler throws, so the failure is reported together with the reply.
            throw new IllegalStateException("handler failed");
        });
        for (int i = 0; i < 50 && server.appLogs().size() == before + 1; i++) pump(100);
        logs = server.appLogs();
        assertEquals(before + 2, logs.size());
        String data = com.google.gson.JsonParser.parseString(logs.get(logs.size() - 1)).getAsJsonObject().get("data").getAsString();
        // The report holds "-->" percent-encoded and the request's GetLoginedUserInfo operation.
        assertTrue(data, data.contains("--%3E") && data.contains("GetLoginedUserInfo"));
    }

    /**
     * Joins the text of every TextView under v, depth first in child order, each followed by a
     * space; a tab labelled 首页 gives "首页 ". Views that are neither TextView nor ViewGroup add
     * nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
