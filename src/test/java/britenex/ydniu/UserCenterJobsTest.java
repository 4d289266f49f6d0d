/*
 * Works the 我的 tab and the screens it opens the way a user would. Before each test the app is
 * launched to MainActivity through AppRunner and any session is ended; the test then logs in a
 * seeded user with LoginUtils, taps views and reads their texts. tap empties Robolectric's record
 * of started activities before clicking, so the Intent it returns belongs to that click.
 * runner.open turns such an Intent into a live activity when a test goes on to the new screen.
 * pumpUntil and awaitStarted alternate main-looper steps with real sleeps so replies to background
 * requests arrive, and query sends requests through the app's own client and cookie session.
 */
package britenex.ydniu;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import britenex.ydniu.activity.CommitSuggestActivity;
import britenex.ydniu.activity.NumberBookActivity;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.bean.UserTokenBean;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.fragment.UserCenter;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.html.H54PayHtml;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.live800.Live800Activity;
import britenex.ydniu.login.NewLoginActivity;
import britenex.ydniu.member.BindList;
import britenex.ydniu.member.BindStatus;
import britenex.ydniu.member.MessageCenter;
import britenex.ydniu.member.UserPersonalData;
import britenex.ydniu.more.More;
import britenex.ydniu.recharge.RechargeListNew;
import britenex.ydniu.utils.SpUtils;
import britenex.ydniu.view.tar.TarBottomView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab (UserCenter), its buttons and grid, settings (More), messages and account switching. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserCenterJobsTest {

    /**
     * Robolectric builds a new Application for each test, so this is the current test's app.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The runner keeps the activities opened during the test; main is the activity the launch
     * settled on, and most helpers start from it.
     */
    private AppRunner runner;
    private Activity main;

    @BeforeClass
    public static void server() {
        // Starts the server once, before any test opens the app.
        AppRunner.server();
    }

    /** Starts the program as the start command does and ends any session a former test left. */
    @Before
    public void start() {
        // The launch happens before each test, so every test begins on a fresh MainActivity.
        runner = new AppRunner();
        runner.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        main = runner.settle(null);
        assertTrue(runner.screen(), main instanceof MainActivity);
        boolean[] done = {false};
        // Logging out ends the session on the server and locally, so users logged in by one test
        // never show up in the next.
        new LoginUtils(main).logout(r -> done[0] = true);
        pumpUntil(() -> done[0]);
    }

    // ---- helpers: what a person does ----

    private void login(String name, String pass) {
        String[] result = {null};
        // String.valueOf turns a null reply into "null", so the wait still ends and the assertion
        // below reports it.
        new LoginUtils(main).loginByMode(name, pass, "", "", 1, r -> result[0] = String.valueOf(r));
        pumpUntil(() -> result[0] != null);
        assertEquals("", result[0]);
    }

    /** Taps 首页 and then 我的, so the tab is shown afresh (it refreshes when it resumes). */
    private View showUserTab() {
        TarBottomView bar = main.findViewById(R.id.tar_bottom_container);
        // Child 0 is 首页; leaving the 我的 tab and coming back makes UserCenter resume and refresh.
        // The idle lets the first switch finish before the second tap.
        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The last child of the bar is 我的.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        // Settling lets the refresh replies come back and fill the tab before its view is
        // returned.
        runner.settle(null);
        // Looks for the UserCenter among the support fragments and fails with an AssertionError if
        // there is none.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenter) return f.getView();
        }
        throw new AssertionError("no 我的 tab");
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view and returns the activity it starts (null when none). */
    private Intent tap(View v) {
        // Idling first records any start left queued by earlier work, so the drain below removes
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        // Each getNextStartedActivity call takes one recorded Intent off the record; the empty
        // loop empties it, so what comes back after the click was started by the click.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns only the first activity the click started, or null when it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the looper (background replies come back) until the app starts an activity. */
    private Intent awaitStarted() {
        // At most 100 rounds of 250 ms looper time plus a 50 ms sleep, so about 25 s of clock time
        // and 5 s of real time before giving up.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            sleep();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
        }
        // null tells tests that expect no start (such as a failed account switch) that none came.
        return null;
    }

    /** Sends a request through the app's own client (its cookie session) and returns the reply. */
    private String query(String body) {
        String[] reply = {null};
        // The constructor sends the request; reply stays null until the callback runs, so a null
        // reply ends in the timeout failure.
        new GqlQueryAsy(main, body, r -> reply[0] = r);
        pumpUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** Runs the main looper, letting background requests come back, until the condition holds. */
    private static void pumpUntil(java.util.function.BooleanSupplier condition) {
        // At most 200 rounds, each with 100 ms of looper time and a 50 ms real sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void sleep() {
        try {
            // Real time for background threads; the looper steps advance Robolectric's clock, not
            // the wall clock.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Scans only rows the RecyclerView has laid out, not adapter items off screen; null when
     * absent, which tests use to prove a row is gone.
     */
    private static View rowNamed(RecyclerView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, nameId).equals(name)) return row;
        }
        return null;
    }

    private static android.webkit.WebView templateWeb(View tab) {
        // The layout's web view is a wrapper; its getView result is cast to the platform WebView
        // so Robolectric's shadow can read what it loaded.
        com.tencent.smtt.sdk.WebView web = tab.findViewById(R.id.template_html_web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        return (android.webkit.WebView) web.getView();
    }

    // ---- profile ----

    @Test
    public void guestSeesLoginRegisterAndTapsLeadToLogin() {
        View tab = showUserTab();
        assertEquals("登录/注册", text(tab, R.id.member_name));
        assertEquals("去开通", text(tab, R.id.vip_statue_tv));
        assertEquals(View.GONE, tab.findViewById(R.id.layout_account_2).getVisibility());

        // a guest's tap on the name or on a grid item opens the login screen (one-tap is unavailable)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SoftApplication.crashReportEnabled = false;
        Intent login = tap(tab.findViewById(R.id.member_name));
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        SoftApplication.crashReportEnabled = false;
        RecyclerView grid = tab.findViewById(R.id.member_recycler);
        assertEquals(NewLoginActivity.class.getName(), tap(grid.getChildAt(0)).getComponent().getClassName());
        // recharge does nothing for a guest
        assertNull(tap(tab.findViewById(R.id.member_recharge)));
    }

    @Test
    public void loggedInTabShowsTheUsersNameBalanceVipBookCountAndTemplate() {
        login("niuniu", "niu123456");
        // Saves one pick first so the count is at least 1; the reply must carry an empty Error.
        String saved = query(Mutation.buildSaveLotteryPickQuery(5, "双色球", 1, 2, "03 09 14 22 27 31|08"));
        assertTrue(saved, saved.contains("\"Error\":\"\""));
        // The count is read straight from the server after the save, so the tab has to show the
        // same number.
        int count = JSON.parseObject(query("{\"query\":\"{caiminbao_get_haomaben_count}\"}")).getJSONObject("data").getIntValue("caiminbao_get_haomaben_count");

        View tab = showUserTab();
        assertEquals("niuniu", text(tab, R.id.member_name));
        assertEquals("88", text(tab, R.id.member_txt_gold));
        assertEquals("已开通", text(tab, R.id.vip_statue_tv));
        assertTrue(text(tab, R.id.vip_time_tv).startsWith("有效期:"));
        assertEquals("ydniu_kefu", text(tab, R.id.wx));
        // a CPS user (status 1) gets the apply entry
        assertEquals(View.VISIBLE, tab.findViewById(R.id.user_apply_iv).getVisibility());
        // grid item 3 (号码本) shows the server's count
        RecyclerView grid = tab.findViewById(R.id.member_recycler);
        assertEquals("号码本", text(grid.getChildAt(3), R.id.member_action_title));
        // For example, a count of 3 must read "3个方案".
        assertEquals(count + "个方案", text(grid.getChildAt(3), R.id.member_action_desc));
        // the template strip shows the server's page for this user
        String html = shadowOf(templateWeb(tab)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("牛牛彩民，号码本共" + count + "个方案"));
        // 复制 copies the service WeChat id
        tap(tab.findViewById(R.id.vip_wx_rl));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ydniu_kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void nonVipUserIsOfferedMembershipWithTheVipDialog() {
        login("lucky88", "lucky888");
        View tab = showUserTab();
        assertEquals("lucky88", text(tab, R.id.member_name));
        assertEquals("20", text(tab, R.id.member_txt_gold));
        assertEquals("去开通", text(tab, R.id.vip_statue_tv));
        assertEquals(View.GONE, tab.findViewById(R.id.vip_wx_rl).getVisibility());
        // The VIP offer is the latest dialog Robolectric saw and must still be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // shown at most once per 12 days
        assertTrue(PreferencesUtil.getLong(app, "end_time") > System.currentTimeMillis() + 11L * 24 * 3600 * 1000);
    }

    @Test
    public void notLoggedInReplyLogsInAgainWithTheSavedToken() {
        login("niuniu", "niu123456");
        // the server session ends (cookies gone); the cached user and the saved token stay
        britenex.ydniu.common.CookieUtils.clearCookies(main);
        // Confirms that the server sees no session before the tab is shown.
        assertTrue(query(GqlRequest.loginedUserInfo()).contains("未登录"));

        View tab = showUserTab();
        // The name still shows because it comes from the cached user.
        assertEquals("niuniu", text(tab, R.id.member_name));
        // Settling lets the tab's refresh meet 未登录 and log in again with the saved token.
        runner.settle(null);
        String reply = query(GqlRequest.loginedUserInfo());
        // The re-login created a new session that the same client now uses.
        assertTrue(reply, reply.contains("\"Name\":\"niuniu\""));
    }

    @Test
    public void templateLinksAreRouted() {
        login("niuniu", "niu123456");
        android.webkit.WebView web = templateWeb(showUserTab());
        // Calls the WebViewClient directly with each URL; the outcome is read from the recorded
        // activity starts and the shadow's last loaded URL.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        String base = britenex.ydniu.config.ServerUrl.baseUrl;

        client.shouldOverrideUrlLoading(web, base + "experts/ssq?zq");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(H5NoTitleHtml.class.getName(), next.getComponent().getClassName());
        assertEquals(base + "experts/ssq?zq", next.getStringExtra("url"));

        client.shouldOverrideUrlLoading(web, base + "user/charge");
        assertEquals(H54PayHtml.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A notify.aspx link opens the recharge list and shows the success toast.
        client.shouldOverrideUrlLoading(web, "http://pay.lottery-app.example/notify.aspx?token=1");
        assertEquals(RechargeListNew.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("充值成功!", ShadowToast.getTextOfLatestToast());

        // a page of the app's own site loads in place
        client.shouldOverrideUrlLoading(web, base + "news/3001.html");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(base + "news/3001.html", shadowOf(web).getLastLoadedUrl());

        // A link to another site is handed off as an ACTION_VIEW intent.
        client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page");
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    // ---- header buttons, member grid ----

    @Test
    public void headerButtonsOpenTheirScreens() {
        login("niuniu", "niu123456");
        View tab = showUserTab();
        String base = britenex.ydniu.config.ServerUrl.baseUrl;
        // Each row holds a view id, the activity class it must open and the expected url extra, or
        // null when there is no url to check.
        Object[][] cases = {
                {R.id.member_photo, UserPersonalData.class, null},
                {R.id.edit_user, UserPersonalData.class, null},
                {R.id.text_setting, More.class, null},
                {R.id.img_message, MessageCenter.class, null},
                {R.id.member_recharge, H54PayHtml.class, base + "user/charge"},
                {R.id.member_exchange, H5NoTitleHtml.class, base + "user/exchange"},
                {R.id.layout_vip_desc_reform, H5NoTitleHtml.class, base + "user/privileges_info"},
                {R.id.user_bind_msg, BindList.class, null},
                {R.id.re_share, H5NoTitleHtml.class, base + "cps/share_vip"},
                {R.id.re_suggest, CommitSuggestActivity.class, null},
                {R.id.re_service, Live800Activity.class, null},
                {R.id.user_apply_iv, H5NoTitleHtml.class, base + "cps/join_rule"},
                {R.id.user_woderuzhu_ll, H5NoTitleHtml.class, base + "cps/apply"},
                {R.id.user_yongjinqianbao_ll, H5NoTitleHtml.class, base + "cps/wallet"},
                {R.id.user_yonghuguanli_ll, H5NoTitleHtml.class, base + "cps/users"},
                {R.id.user_zhuanyongjin_ll, H5NoTitleHtml.class, base + "cps/share"},
        };
        for (Object[] c : cases) {
            // The view's resource name is used as the assertion message, so a failure names the
            // view.
            String name = app.getResources().getResourceEntryName((Integer) c[0]);
            // tap empties the earlier starts, so each row checks only the activity its own click
            // opened.
            Intent next = tap(tab.findViewById((Integer) c[0]));
            assertNotNull(name, next);
            assertEquals(name, ((Class<?>) c[1]).getName(), next.getComponent().getClassName());
            if (c[2] != null) assertEquals(name, c[2], next.getStringExtra("url"));
        }
        // the logged-in user's name does nothing
        assertNull(tap(tab.findViewById(R.id.member_name)));
    }

    @Test
    public void memberGridOpensTheScreenOfEachAction() {
        login("niuniu", "niu123456");
        RecyclerView grid = showUserTab().findViewById(R.id.member_recycler);
        String base = britenex.ydniu.config.ServerUrl.baseUrl;
        // Grid order: 0 is orders and 1 is attention, both web pages; 2 opens BindList and 3 opens
        // NumberBookActivity.
        Intent orders = tap(grid.getChildAt(0));
        assertEquals(base + "user/orders", orders.getStringExtra("url"));
        Intent attention = tap(grid.getChildAt(1));
        assertEquals(base + "user/attention", attention.getStringExtra("url"));
        assertEquals(BindList.class.getName(), tap(grid.getChildAt(2)).getComponent().getClassName());
        assertEquals(NumberBookActivity.class.getName(), tap(grid.getChildAt(3)).getComponent().getClassName());
    }

    // ---- messages ----

    @Test
    public void messagesListTheUsersNoticesAndClearTheTabBadge() {
        login("niuniu", "niu123456");
        View tab = showUserTab();
        TarBottomView bar = main.findViewById(R.id.tar_bottom_container);
        // Forces a badge onto the bar so the test can see opening the messages clear it.
        bar.setMegCount(3, 5);
        // The badge is the second child of the fourth cell of the bar.
        View badge = ((ViewGroup) bar.getChildAt(3)).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());

        runner.open(tap(tab.findViewById(R.id.img_message)));
        // The screen text is taken only when the top activity is MessageCenter; otherwise "" fails
        // the check below, with an empty message.
        String screen = runner.settle(null) instanceof MessageCenter ? runner.screen() : "";
        assertTrue(screen, screen.contains("跟了你的红球，一起中！") && screen.contains("独胆6看好"));
        assertFalse(screen, screen.contains("74号冷了好久了"));
        assertEquals(View.GONE, badge.getVisibility());

        // pull to refresh keeps the same rows, once each
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = runner.top().findViewById(R.id.layout_talk_smart);
        // Starts the pull-to-refresh programmatically; settle waits for its reply.
        refresh.autoRefresh();
        runner.settle(null);
        RecyclerView list = runner.top().findViewById(R.id.talk_content_recycle);
        // Exactly 2 items after the refresh means the reply replaced the rows instead of appending
        // to them.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void messagesShowNoDataWhenTheUserHasNoNotices() {
        login("tester", "test1234");
        runner.open(new Intent(main, MessageCenter.class));
        runner.settle(null);
        Activity center = runner.top();
        // tester has no notices, so the error layout shows the no-data string.
        assertEquals(View.VISIBLE, center.findViewById(R.id.layout_net_error_connect).getVisibility());
        assertEquals(app.getString(R.string.no_data_error), text(center.getWindow().getDecorView(), R.id.error_tv));
    }

    // ---- settings ----

    @Test
    public void settingsSwitchClearShareAndVersion() {
        login("niuniu", "niu123456");
        // runner.open returns the activity it built from the tapped Intent.
        Activity more = runner.open(tap(showUserTab().findViewById(R.id.text_setting)));
        runner.settle(null);
        assertEquals("7.0.6    正式版", text(more.getWindow().getDecorView(), R.id.app_version));
        assertEquals("已是最新版本！", text(more.getWindow().getDecorView(), R.id.new_version_tv));

        // The switch flips the IsArrowOpenTemplateDialog preference; the first tap turns it off
        // and the second turns it back on, each with its own toast.
        tap(more.findViewById(R.id.close_dialog_ll_switch));
        assertEquals("已关闭下次启动生效", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferencesUtil.getBoolean(app, "IsArrowOpenTemplateDialog", true));
        tap(more.findViewById(R.id.close_dialog_ll_switch));
        assertEquals("已开启下次启动生效", ShadowToast.getTextOfLatestToast());

        // The about_suggest row is the clear action here; its toast confirms the clear.
        tap(more.findViewById(R.id.about_suggest));
        assertEquals("清除完成!", ShadowToast.getTextOfLatestToast());

        Intent share = tap(more.findViewById(R.id.about_share));
        assertEquals(britenex.ydniu.config.ServerUrl.baseUrl + "cps/share_vip", share.getStringExtra("url"));

        tap(more.findViewById(R.id.about_layout7));
        // Settling lets the version check's reply come back before its toast is read.
        runner.settle(null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsLogoutEndsTheSessionAndTheTabShowsTheGuest() {
        login("niuniu", "niu123456");
        Activity more = runner.open(tap(showUserTab().findViewById(R.id.text_setting)));
        TextView logout = more.findViewById(R.id.help_qitu_login);
        assertEquals("退出登录", logout.getText().toString());
        assertTrue(logout.isShown());

        tap(logout);
        runner.settle(null);
        // More finishes itself after the logout.
        assertTrue(more.isFinishing());
        assertNull(UserInfoHelper.getInstance().getUserInfo());
        assertEquals("0", PreferencesUtil.getString(app, "autoLogin"));
        // The logout also ended the session on the server.
        assertTrue(query(GqlRequest.loginedUserInfo()).contains("未登录"));
        assertEquals("登录/注册", text(showUserTab(), R.id.member_name));
    }

    // ---- switch accounts ----

    private Activity openSwitchAccounts() {
        // From More, the switch row yields a ContainerActivity Intent whose type_key names the
        // fragment; it is built and idled so the account list is filled.
        Activity more = runner.open(tap(showUserTab().findViewById(R.id.text_setting)));
        Intent intent = tap(more.findViewById(R.id.switch_accounts_tv));
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SwitchAccountsFragment", intent.getStringExtra("type_key"));
        Activity container = runner.open(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    @Test
    public void switchAccountsUsesTheOtherSavedAccount() {
        login("lucky88", "lucky888");
        // Both logins are saved to the account list, and niuniu, logged in last, becomes the
        // current account.
        login("niuniu", "niu123456");
        Activity container = openSwitchAccounts();
        RecyclerView list = container.findViewById(R.id.switch_accounts_recycler_view);
        // Rows are found by nickname; the current account's row shows user_status_tv instead of
        // the 使用 button.
        View current = rowNamed(list, R.id.user_name_tv, "牛牛彩民");
        assertTrue(current.findViewById(R.id.user_status_tv).isShown());
        assertFalse(current.findViewById(R.id.user_status2_tv).isShown());
        TextView use = rowNamed(list, R.id.user_name_tv, "好运连连").findViewById(R.id.user_status2_tv);
        assertEquals("使用", use.getText().toString());

        // performClick instead of tap, because the start only comes after the background login,
        // and awaitStarted polls for it.
        use.performClick();
        Intent next = awaitStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The switch changed the local user, and the query below shows it changed the server
        // session as well.
        assertEquals("lucky88", UserInfoHelper.getInstance().getUserInfo().Name);
        String reply = query(GqlRequest.loginedUserInfo());
        assertTrue(reply, reply.contains("\"Name\":\"lucky88\""));

        // add account opens the login screen, which returns here
        Intent add = tap(container.findViewById(R.id.add_account_ll));
        assertEquals(NewLoginActivity.class.getName(), add.getComponent().getClassName());
        // finish_key asks the login screen to close itself and return here.
        assertTrue(add.getBooleanExtra("finish_key", false));
    }

    @Test
    public void switchAccountsManageDeletesAndAFailedTokenIsDropped() {
        login("tester", "test1234");
        login("lucky88", "lucky888");
        login("niuniu", "niu123456");
        // tester's saved token no longer works on the server
        List<UserTokenBean> beans = JSON.parseArray(SpUtils.getString(UserInfoHelper.LOGIN_LONG_BEAN_TOKEN_KEY, ""), UserTokenBean.class);
        for (UserTokenBean b : beans) if ("tester".equals(b.getName())) b.setToken("expired-token");
        SpUtils.putString(UserInfoHelper.LOGIN_LONG_BEAN_TOKEN_KEY, JSON.toJSONString(beans));

        Activity container = openSwitchAccounts();
        RecyclerView list = container.findViewById(R.id.switch_accounts_recycler_view);
        rowNamed(list, R.id.user_name_tv, "tester").findViewById(R.id.user_status2_tv).performClick();
        // No MainActivity was started during awaitStarted's whole wait.
        assertNull(awaitStarted());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The failed account's row and its saved token are both removed.
        assertNull(rowNamed(list, R.id.user_name_tv, "tester"));
        assertFalse(SpUtils.getString(UserInfoHelper.LOGIN_LONG_BEAN_TOKEN_KEY, "").contains("expired-token"));

        // 管理 turns 使用 into 删除; 删除 removes the saved account
        TextView manage = container.findViewById(R.id.title_right_tv);
        assertTrue(manage.isShown());
        manage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In manage mode the title button reads 完成 and each row's button reads 删除.
        assertEquals("完成", manage.getText().toString());
        TextView delete = rowNamed(list, R.id.user_name_tv, "好运连连").findViewById(R.id.user_status2_tv);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting removes the row at once and removes lucky88 from the saved accounts.
        assertNull(rowNamed(list, R.id.user_name_tv, "好运连连"));
        assertFalse(SpUtils.getString(UserInfoHelper.LOGIN_LONG_BEAN_TOKEN_KEY, "").contains("lucky88"));
    }

    // ---- the screens the tab opens ----

    @Test
    public void profileAndBindScreensShowTheUser() {
        login("niuniu", "niu123456");
        Activity profile = runner.open(tap(showUserTab().findViewById(R.id.edit_user)));
        assertEquals("niuniu", text(profile.getWindow().getDecorView(), R.id.personal_name_text));
        assertEquals("牛牛彩民", text(profile.getWindow().getDecorView(), R.id.personal_nick_name_text));
        // The mobile number is shown masked.
        assertEquals("138****0001", text(profile.getWindow().getDecorView(), R.id.personal_mobile_text));
        assertEquals("未认证", text(profile.getWindow().getDecorView(), R.id.personal_bind_text));

        Activity bind = runner.open(tap(profile.findViewById(R.id.personal_bind_ll)));
        assertEquals("未认证", text(bind.getWindow().getDecorView(), R.id.bind_real_name_text));
        assertEquals(BindStatus.class.getName(), tap(bind.findViewById(R.id.bind_real_name_ll)).getComponent().getClassName());
    }

    @Test
    public void numberBookListsAndDeletesTheSavedPicks() {
        login("lucky88", "lucky888");
        // Saves a 大乐透 pick so the list holds at least one row with that name.
        query(Mutation.buildSaveLotteryPickQuery(39, "大乐透", 1, 2, "04 12 18 25 33|03 09"));
        RecyclerView grid = showUserTab().findViewById(R.id.member_recycler);
        Activity book = runner.open(tap(grid.getChildAt(3)));
        runner.settle(null);
        ViewGroup rows = book.findViewById(R.id.number_book_list);
        // before counts the rows shown in number_book_list; the server count checked below must
        // drop by the same one.
        int before = rows.getChildCount();
        assertTrue(before > 0);
        assertTrue(runner.screen().contains("大乐透"));

        tap(rows.getChildAt(0).findViewById(R.id.number_book_delete));
        // The delete tap opens a confirm AlertDialog, and its positive button carries out the
        // delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runner.settle(null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before - 1, rows.getChildCount());
        String count = query("{\"query\":\"{caiminbao_get_haomaben_count}\"}");
        assertTrue(count, count.contains("\"caiminbao_get_haomaben_count\":" + (before - 1)));
    }

    @Test
    public void suggestionNeedsTextThenGoesToTheServicePage() {
        login("niuniu", "niu123456");
        Activity suggest = runner.open(tap(showUserTab().findViewById(R.id.re_suggest)));
        // With empty text the commit only shows the toast.
        tap(suggest.findViewById(R.id.suggest_commit_btn));
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());

        ((EditText) suggest.findViewById(R.id.suggest_content_edit)).setText("希望增加七星彩");
        // With text, the commit copies the suggestion to the clipboard and opens Live800Activity.
        Intent service = tap(suggest.findViewById(R.id.suggest_commit_btn));
        assertEquals(Live800Activity.class.getName(), service.getComponent().getClassName());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("希望增加七星彩"));

        runner.open(service);
        // Building Live800Activity makes it start the online service page in H5NoTitleHtml.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(H5NoTitleHtml.class.getName(), page.getComponent().getClassName());
        assertEquals(britenex.ydniu.config.ServerUrl.baseUrl + "user/online_service", page.getStringExtra("url"));
    }

    @Test
    public void rechargeListShowsTheBalanceAndOpensCharge() {
        login("niuniu", "niu123456");
        Activity recharge = runner.open(new Intent(main, RechargeListNew.class));
        runner.settle(null);
        assertEquals("88", text(recharge.getWindow().getDecorView(), R.id.recharge_balance_text));
        // The charge button opens the pay page.
        Intent charge = tap(recharge.findViewById(R.id.recharge_btn));
        assertEquals(H54PayHtml.class.getName(), charge.getComponent().getClassName());
    }
}
