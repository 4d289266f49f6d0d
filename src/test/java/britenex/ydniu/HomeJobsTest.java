/*
 * Launches the app from its launch intent under Robolectric and checks the home tab's behaviour
 * from end to end. It covers the tab strip and its reorder popup, the broadcast that picks a tab,
 * the first page's refresh, daily popup, banners, image buttons, tool grid, expert lists and news,
 * and the link routing of two web-view tabs. Each test calls start(), which builds a fresh
 * AppRunner and returns the settled MainActivity; helpers later reuse that runner to open started
 * intents. After every click or broadcast, pump() advances the main looper so that queued work
 * finishes. Started activities are popped from the application shadow's queue, so drainStarted()
 * empties it before each assertStarted() check.
 */
package britenex.ydniu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import britenex.ydniu.activity.LiveScoreActivity;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.fragment.ExpertFragment;
import britenex.ydniu.fragment.HomeFragment;
import britenex.ydniu.fragment.HomeJcH5Page;
import britenex.ydniu.fragment.HomeP5H5Page;
import britenex.ydniu.fragment.NewHomeFirstPage;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.html.H54MzHtml;
import britenex.ydniu.html.H54PayHtml;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.html.NewsH5;
import britenex.ydniu.html.TrendMissHtml;
import britenex.ydniu.login.NewLoginActivity;
import britenex.ydniu.more.SimulationActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's jobs, from the program's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Titles in the order the server returns them. When no order is saved, a title's index here is
     * its page index in the home pager, for example "3D" at 5.
     */
    private static final List<String> SERVER_TABS = Arrays.asList("推荐", "足球", "双色球", "大乐透", "快乐8", "3D", "排列3", "排列5");

    /**
     * Robolectric's application object. The app code shares it, so the preferences and
     * started-activity queue the test reads are the app's own.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by every start(). The grid tests use it to turn a started intent into a running
     * activity, so start() must be called before them.
     */
    private AppRunner runner;

    @BeforeClass
    public static void server() {
        // Runs once for the whole class, before any test launches the app.
        AppRunner.server();
    }

    // ---- tab strip, tab popup, broadcast, refreshCurrentTab, showTabMenu ----

    @Test
    public void tabStripComesFromTheServerInTheSavedOrder() {
        // With no saved order, the first launch shows SERVER_TABS unchanged.
        MainActivity main = start();
        assertEquals(SERVER_TABS, tabTitles(main));

        // "local_sort" holds comma-separated tab codes. Putting "zq" before "top" moves "足球" ahead
        // of "推荐" and leaves the rest in place. A second start() is needed for the new order to
        // show.
        PreferencesUtil.putString(app, "local_sort", "zq,top,ssq,dlt,kl8,sd,pl3,pl5");
        main = start();
        assertEquals(Arrays.asList("足球", "推荐", "双色球", "大乐透", "快乐8", "3D", "排列3", "排列5"), tabTitles(main));
    }

    @Test
    public void tabPopupMovesATabUpAndSavesTheOrder() {
        MainActivity main = start();
        main.findViewById(R.id.tab_more).performClick();
        PopupWindow popup = popup();
        // row() returns the parent of the "足球" label, so the "上移" button found there belongs to
        // that row. One step up puts it before "推荐".
        click(row(popup, "足球"), "上移");
        // an entry picked before saving does not switch pages
        click(popup.getContentView(), "足球");
        // Before saving, picking an entry still closes the popup, but it only shows a toast.
        assertFalse(popup.isShowing());
        assertEquals("请先保存更改！", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.tab_more).performClick();
        click(popup().getContentView(), "保存");
        // Five rounds give the strip time to be rebuilt before its titles are read.
        pump(5);
        assertEquals(Arrays.asList("足球", "推荐", "双色球", "大乐透", "快乐8", "3D", "排列3", "排列5"), tabTitles(main));
        // The saved string starts with the codes in their new order.
        assertTrue(PreferencesUtil.getString(app, "local_sort").startsWith("zq,top,ssq,"));

        // after saving, an entry switches to its page
        main.findViewById(R.id.tab_more).performClick();
        click(popup().getContentView(), "大乐透");
        pump(3);
        // In the saved order "大乐透" is fourth (足球, 推荐, 双色球, 大乐透), so its page index is 3.
        assertEquals(3, homePager(main).getCurrentItem());
    }

    @Test
    public void homeBroadcastSelectsTheTabOfItsCode() {
        MainActivity main = start();
        // Moving to the "开奖" bottom tab first proves that the broadcast brings the main pager back
        // to page 0.
        bottomTab(main, "开奖").performClick();
        pump(3);
        // The "type" extra carries a lottery code; "fc3d" must select the "3D" tab.
        app.sendBroadcast(new Intent(MainActivity.ACTION_HOME).putExtra("type", "fc3d"));
        pump(3);
        assertEquals(0, ((androidx.viewpager2.widget.ViewPager2) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        assertEquals(SERVER_TABS.indexOf("3D"), homePager(main).getCurrentItem());
    }

    @Test
    public void tappingHomeOpensTheTabMenuAndATapTwiceReturnsToTheFirstTab() {
        MainActivity main = start();
        // Starting from page 4 makes the later return to page 0 visible.
        homePager(main).setCurrentItem(4);
        pump(2);
        // The first tap opens the popup with "彩种排序". The second tap, made while that popup shows,
        // must reset the home pager to its first tab.
        bottomTab(main, "切换彩种").performClick();
        assertTrue(popup().isShowing());
        assertNotNull(findText(popup().getContentView(), "彩种排序"));
        bottomTab(main, "切换彩种").performClick();
        pump(2);
        assertEquals(0, homePager(main).getCurrentItem());
    }

    // ---- 头条 page: pull-to-refresh and the daily popup ----

    @Test
    public void pullToRefreshReloadsTheSections() {
        MainActivity main = start();
        NewHomeFirstPage page = firstPage(main);
        TextView notice = page.getView().findViewById(R.id.home_notice_tv);
        // As a guest, the notice line stays hidden.
        assertEquals(View.GONE, notice.getVisibility());
        // Login goes before the refresh. The finally block logs out so that the shared user state
        // does not carry into later tests.
        login();
        try {
            SmartRefreshLayout layout = page.getView().findViewById(R.id.smartRefreshLayout);
            pull(layout);
            // The refresh state is set as soon as the drag ends, before any pumping.
            assertTrue(layout.isRefreshing());
            // Twelve rounds move the looper 3 s forward and sleep 1.2 s in real time, which lets
            // the reload finish.
            pump(12);
            assertFalse(layout.isRefreshing());
            assertEquals(View.VISIBLE, notice.getVisibility());
            assertEquals("好运连连：跟了你的红球，一起中！", notice.getText().toString());
            // Emptying the queue here ensures the notice click is the only start that is checked.
            drainStarted();
            notice.performClick();
            assertStarted(britenex.ydniu.member.MessageCenter.class, null);
        } finally {
            logout();
        }
    }

    @Test
    public void dailyExpertPopupShowsOnceADayAndOpensItsLinks() {
        MainActivity main = start();
        ViewPager pager = homePager(main);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The first launch must store today's day of year under this key. Later the test expects
        // no second popup on the same day.
        assertEquals(today, PreferencesUtil.getInt(app, "expert_template_dialog_key"));
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        WebView web = find(popup.getContentView(), WebView.class);
        // The popup's content is loaded as data with a base URL, so the check reads that data
        // rather than a loaded URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("牛人榜"));

        drainStarted();
        String link = ServerUrl.baseUrl + "experts/ssq/expert-zj01-sha1?zq";
        // Calls the web client as a tapped link would. The link must close the popup and pass
        // itself as the "url" extra.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertFalse(popup.isShowing());
        assertStarted(H5NoTitleHtml.class, link);

        // the same day: no second popup
        pager.setCurrentItem(1);
        // Leaving page 0 and coming back enters the first page again. popup() returns the latest
        // popup, which must now be closed.
        pump(2);
        pager.setCurrentItem(0);
        pump(5);
        assertFalse(popup().isShowing());
    }

    // ---- banners ----

    @Test
    public void bannerClickOpensItsPageByType() {
        MainActivity main = start();
        Banner banner = firstPage(main).getView().findViewById(R.id.home_banner);
        drainStarted();
        // Banner 0 opens the lottery news page at baseUrl + "ssq".
        clickBanner(banner, 0);
        assertStarted(NewsH5.class, ServerUrl.baseUrl + "ssq");

        // type 4 needs login: a guest gets the login screen
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        clickBanner(banner, 2);
        // Three rounds let the login check post its start before the queue is read.
        pump(3);
        assertStarted(NewLoginActivity.class, null);
    }

    // ---- three image buttons ----

    @Test
    public void imageButtonsOpenShareSignInAndVipPages() {
        // Each image button opens H5NoTitleHtml at a fixed path under baseUrl.
        View page = firstPage(start()).getView();
        drainStarted();
        page.findViewById(R.id.fenxianglinghuiyuan_iv).performClick();
        assertStarted(H5NoTitleHtml.class, ServerUrl.baseUrl + "cps/share_vip");
        page.findViewById(R.id.qiandao_iv).performClick();
        assertStarted(H5NoTitleHtml.class, ServerUrl.baseUrl + "user/qiandao?zq");
        page.findViewById(R.id.huiyuankaitong_iv).performClick();
        assertStarted(H5NoTitleHtml.class, ServerUrl.baseUrl + "user/privileges_info");
    }

    // ---- tool grid ----

    @Test
    public void gridShowsTheServerEntriesAndOpensEachTarget() {
        View page = firstPage(start()).getView();
        RecyclerView grid = page.findViewById(R.id.item_grid_content);
        // The grid holds the server's 10 entries, and "走势图" carries the "热门" badge.
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals("热门", ((TextView) listItem(grid, "走势图").findViewById(R.id.new_tab_tv)).getText().toString());
        drainStarted();

        // assertGridOpens checks both the intent's "url" extra and the URL the opened page loads.
        // "遗漏表" leaves baseUrl for an outside chart site and uses H54MzHtml.
        assertGridOpens(grid, "走势图", TrendMissHtml.class, ServerUrl.baseUrl + "app_chart");
        assertGridOpens(grid, "遗漏表", H54MzHtml.class, "https://m.chart.lottery.example/zoushi/kl8_xjbzs/");
        assertGridOpens(grid, "奖金计算", H5NoTitleHtml.class, ServerUrl.baseUrl + "find/calculation");
        assertGridOpens(grid, "快乐8计算", H5NoTitleHtml.class, ServerUrl.baseUrl + "find/calculation/kl8.html");
        assertGridOpens(grid, "足球专家", H5NoTitleHtml.class, ServerUrl.baseUrl + "jczq/index");

        // With no "mnxh_url" stored, this entry opens the native SimulationActivity without a
        // "url" extra.
        gridItem(grid, "模拟选号").performClick();
        // The opened page's lottery label, "双色球", must appear in its views.
        Activity simulation = runner.open(assertStarted(SimulationActivity.class, null));
        assertNotNull(findText(simulation.getWindow().getDecorView(), "双色球"));

        gridItem(grid, "足球比分").performClick();
        Activity live = runner.open(assertStarted(LiveScoreActivity.class, null));
        assertFalse(live.isFinishing());
    }

    @Test
    public void simulationOpensTheWebPickerWhenTheConfigNamesOne() {
        View page = firstPage(start()).getView();
        // This is written after start() and still takes effect, so the setting is read when the
        // entry is clicked.
        PreferencesUtil.putString(app, "mnxh_url", ServerUrl.baseUrl + "mnxh");
        drainStarted();
        gridItem(page.findViewById(R.id.item_grid_content), "模拟选号").performClick();
        assertStarted(H5NoTitleHtml.class, ServerUrl.baseUrl + "mnxh");
    }

    // ---- expert section ----

    @Test
    public void expertTabsSwitchPlaysAndAnExpertOpensItsPage() {
        MainActivity main = start();
        // Picks the expert page whose "title" argument is "kl8" and whose view exists.
        ExpertFragment kl8 = expertFragment(main, "kl8");
        View v = kl8.getView();
        assertEquals("杀一码", ((TextView) v.findViewById(R.id.ekh_tv4)).getText().toString());
        // Switching the play to "推胆" reloads the list and renames the headers from "杀一码" to "独胆"
        // and "三胆".
        click(v.findViewById(R.id.ek_tv1), "推胆");
        View loading = v.findViewById(R.id.home_loadingBar);
        // Waits while the loading bar shows, for at most 40 rounds, which is 10 s of looper time.
        for (int i = 0; i < 40 && loading.getVisibility() == View.VISIBLE; i++) pump(1);
        assertEquals("独胆", ((TextView) v.findViewById(R.id.ekh_tv4)).getText().toString());
        assertEquals("三胆", ((TextView) v.findViewById(R.id.ekh_tv2)).getText().toString());

        RecyclerView list = v.findViewById(R.id.ek_recyclerview);
        assertEquals(8, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        String name = ((TextView) first.findViewById(R.id.home_expert_name)).getText().toString();
        drainStarted();
        first.performClick();
        // The link is built from the displayed expert name, placed between "expert-" and the
        // "-dan1" suffix of the chosen play.
        assertStarted(H5NoTitleHtml.class, ServerUrl.baseUrl + "experts/kl8/expert-" + name + "-dan1");
    }

    @Test
    public void anUncachedExpertNeedsTheNetwork() {
        MainActivity main = start();
        View v = expertFragment(main, "ssq").getView();
        // Removing the active network makes the connectivity check fail, so clicking this expert
        // header gives the network toast instead of a page.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        v.findViewById(R.id.ekh_tv3).performClick();
        assertEquals("网络不可用,请先检查网络!", ShadowToast.getTextOfLatestToast());
    }

    // ---- MainExpertMode: the best expert of each lottery ----

    @Test
    public void bestExpertsShowEachLotteryPlanAndOpenIt() {
        View page = firstPage(start()).getView();
        RecyclerView list = page.findViewById(R.id.main_expert_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        View ssq = listItem(list, "双色球");
        String text = ((TextView) ssq.findViewById(R.id.text_content)).getText().toString();
        // The regex fixes the text layout of the "杀一码" plan; only the digits may vary.
        assertTrue(text, text.matches(".+: 杀一码\\d+连中, 上期 杀一码号码\\d\\d 本期杀码继续上车 "));
        assertTrue(ssq.findViewById(R.id.text_content).isShown());
        String kl8 = ((TextView) listItem(list, "快乐8").findViewById(R.id.text_content)).getText().toString();
        assertTrue(kl8, kl8.matches("\\d{3}期 +选五: +(\\d\\d,){4}\\d\\d .*命中\\d个 .*"));

        drainStarted();
        ssq.findViewById(R.id.layout_item_content).performClick();
        Intent opened = assertStarted(H5NoTitleHtml.class, null);
        // The dots in baseUrl are escaped so the regex matches them literally.
        assertTrue(opened.getStringExtra("url").matches(ServerUrl.baseUrl.replace(".", "\\.") + "ssq/expert-zj\\d\\d-杀一码"));
        listItem(list, "快乐8").findViewById(R.id.layout_item_content).performClick();
        assertStarted(H5NoTitleHtml.class, ServerUrl.baseUrl + "gpdq/8/xuan5");
        listItem(list, "福彩3D").findViewById(R.id.layout_item_content).performClick();
        assertStarted(H5NoTitleHtml.class, ServerUrl.baseUrl + "fc3d/ai.html");
    }

    // ---- news ----

    @Test
    public void newsListOpensTheArticle() {
        View page = firstPage(start()).getView();
        RecyclerView news = page.findViewById(R.id.best_goods_content);
        assertEquals(8, news.getAdapter().getItemCount());
        drainStarted();
        listItem(news, "快乐8第2025151期选十推荐").findViewById(R.id.best_good_cell).performClick();
        // News articles open under infoUrl, not baseUrl.
        assertStarted(H5NoTitleHtml.class, ServerUrl.infoUrl + "kl8/yc/3008.html");
    }

    // ---- the WebView tabs ----

    @Test
    public void footballTabLoadsItsHomeAndRoutesLinks() {
        MainActivity main = start();
        HomeJcH5Page jc = childPage(main, HomeJcH5Page.class);
        // The layout holds the SDK's web view; getView() yields the Android WebView whose shadow
        // records loads and the client.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) jc.getView().findViewById(R.id.h5_webView)).getView();
        // The tab's home is loaded with "?app_header=true" appended.
        assertEquals(ServerUrl.baseUrl + "jczq/index?app_header=true", shadowOf(web).getLastLoadedUrl());
        pull(jc.getView().findViewById(R.id.layout_home_smart_dp));
        // A pull-to-refresh reloads the page with an added "&t=" parameter, so its URL differs
        // from the first load.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ServerUrl.baseUrl + "jczq/index?app_header=true&t="));
        drainStarted();

        // Each link is routed as a tapped link would be; its host and path choose between opening
        // an activity, loading in place, going home or showing a toast.
        route(web, ServerUrl.baseUrl + "jczq/expert/12");
        assertStarted(H5NoTitleHtml.class, ServerUrl.baseUrl + "jczq/expert/12");
        route(web, "https://m.chart.lottery.example/zoushi/ssq/");
        assertStarted(H54MzHtml.class, "https://m.chart.lottery.example/zoushi/ssq/");
        route(web, ServerUrl.baseUrl + "user/charge?order_number=88");
        assertStarted(H54PayHtml.class, ServerUrl.baseUrl + "user/charge?order_number=88");
        route(web, "weixin://dl/business");
        // A non-http scheme is handed to the system as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        route(web, ServerUrl.baseUrl + "login?from=jc");
        pump(3);
        assertStarted(NewLoginActivity.class, null);
        route(web, ServerUrl.baseUrl + "news/9");
        // A news link stays in this web view.
        assertEquals(ServerUrl.baseUrl + "news/9", shadowOf(web).getLastLoadedUrl());
        route(web, "https://m.sports.lottery.example/sports");
        // A link to this sports host reloads the tab's home URL instead.
        assertEquals(ServerUrl.baseUrl + "jczq/index?app_header=true", shadowOf(web).getLastLoadedUrl());
        route(web, "http://pay.lottery.example/receive.aspx?token=7");
        // A pay-return link shows the success toast and then opens the recharge list.
        assertEquals("充值成功!", ShadowToast.getTextOfLatestToast());
        assertStarted(britenex.ydniu.recharge.RechargeListNew.class, null);
        // the page's script asks the app to load a link in place
        ((britenex.ydniu.html.Android2Js) shadowOf(web).getJavascriptInterface("Android")).jump2Native(ServerUrl.baseUrl + "jczq/match/5");
        // The load is checked only after a pump, because it may be run later on the main thread.
        pump(1);
        assertEquals(ServerUrl.baseUrl + "jczq/match/5", shadowOf(web).getLastLoadedUrl());
        // another home URL goes back instead of loading
        route(web, ServerUrl.baseUrl);
        // The last load is still the match link, so going back loaded nothing new, and no activity
        // starts.
        assertEquals(ServerUrl.baseUrl + "jczq/match/5", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lotteryTabLoadsItsHomeAndRoutesLinks() {
        MainActivity main = start();
        HomeP5H5Page ssq = null;
        // Keeps the last HomeP5H5Page found. If none exists, getView() below fails with an
        // exception.
        for (Fragment f : home(main).getChildFragmentManager().getFragments()) {
            if (f instanceof HomeP5H5Page) ssq = (HomeP5H5Page) f;
        }
        List<com.tencent.smtt.sdk.WebView> views = new ArrayList<>();
        collect(ssq.getView(), com.tencent.smtt.sdk.WebView.class, views);
        // the page's own web view, added after the layout's
        WebView web = (WebView) views.get(views.size() - 1).getView();
        // The lottery tab's home is "ssq" plus "?app_header=true".
        assertEquals(ServerUrl.baseUrl + "ssq?app_header=true", shadowOf(web).getLastLoadedUrl());
        pull(ssq.getView().findViewById(R.id.layout_home_smart_dp));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ServerUrl.baseUrl + "ssq?app_header=true&t="));
        drainStarted();

        route(web, "https://m.chart.site.example/zoushi/ssq_jbzs/");
        assertStarted(H54MzHtml.class, "https://m.chart.site.example/zoushi/ssq_jbzs/");
        // a second link while that page opens is ignored
        route(web, ServerUrl.baseUrl + "ssq/expert_list?zq");
        // The ignored link leaves the started-activity queue empty.
        assertNull(shadowOf(app).getNextStartedActivity());
        route(web, ServerUrl.baseUrl + "ssq/kaijiang/2025061.html");
        // A draw-result page loads in place.
        assertEquals(ServerUrl.baseUrl + "ssq/kaijiang/2025061.html", shadowOf(web).getLastLoadedUrl());
        route(web, ServerUrl.baseUrl + "ssq");
        // The tab's own home link starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- helpers ----

    private MainActivity start() {
        runner = new AppRunner();
        // Opens the app the way the launcher does. settle(null) returns the top activity, which
        // must be MainActivity; otherwise runner.screen() goes into the failure message.
        runner.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity top = runner.settle(null);
        assertTrue(runner.screen(), top instanceof MainActivity);
        return (MainActivity) top;
    }

    /**
     * Each round moves the main looper 250 ms forward, then sleeps 100 ms in real time so that
     * other threads can post results. The final idle runs anything now due. pump(4), for example,
     * gives 1 s of looper time and 0.4 s of real time.
     */
    private static void pump(int rounds) {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            SystemClock.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    private void login() {
        // A one-element array lets the lambda set the flag, since lambdas can only capture
        // effectively final locals.
        final boolean[] done = {false};
        new LoginUtils(app).loginByMode("niuniu", "niu123456", "", "", 1, data -> done[0] = true);
        // Waits for the callback for up to 50 rounds, which is 12.5 s of looper time. Afterwards a
        // user must be present.
        for (int i = 0; i < 50 && !done[0]; i++) pump(1);
        assertNotNull(UserInfoHelper.getInstance().getUserInfo());
    }

    private void logout() {
        new LoginUtils(app).logout(null);
        // Five rounds let the logout finish before the next test.
        pump(5);
    }

    private void drainStarted() {
        // Pops every queued start so that the next assertStarted sees only what the following
        // action opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    private Intent assertStarted(Class<? extends Activity> type, String url) {
        // Pops exactly one intent. A null url skips the extra check, and the intent is returned
        // for runner.open or further reads.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        if (url != null) assertEquals(url, next.getStringExtra("url"));
        return next;
    }

    private void assertGridOpens(RecyclerView grid, String title, Class<? extends Activity> type, String url) {
        gridItem(grid, title).performClick();
        // Runs the started intent as an activity, waits two rounds, then reads the first SDK web
        // view found in its window.
        Activity page = runner.open(assertStarted(type, url));
        pump(2);
        com.tencent.smtt.sdk.WebView x5 = find(page.getWindow().getDecorView(), com.tencent.smtt.sdk.WebView.class);
        assertNotNull(type.getSimpleName() + " shows no web view", x5);
        WebView web = (WebView) x5.getView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    private static void route(WebView web, String url) {
        // Calls the client directly. Its return value is dropped, so tests check effects such as
        // starts, loads and toasts.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private HomeFragment home(MainActivity main) {
        // Returns the first HomeFragment among the activity's fragments and fails the test if
        // there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no HomeFragment");
    }

    private <T extends Fragment> T childPage(MainActivity main, Class<T> type) {
        // Searches only the home fragment's children and returns the first of the given type.
        for (Fragment f : home(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private NewHomeFirstPage firstPage(MainActivity main) {
        return childPage(main, NewHomeFirstPage.class);
    }

    private ExpertFragment expertFragment(MainActivity main, String code) {
        for (Fragment f : firstPage(main).getChildFragmentManager().getFragments()) {
            // The view check skips an expert page of that code whose view has not been created
            // yet.
            if (f instanceof ExpertFragment && code.equals(f.getArguments().getString("title")) && f.getView() != null) {
                return (ExpertFragment) f;
            }
        }
        throw new AssertionError("no expert page " + code);
    }

    private ViewPager homePager(MainActivity main) {
        return home(main).getView().findViewById(R.id.view_pager_home);
    }

    private List<String> tabTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        // Keeps only the title views inside the indicator. Their depth-first order in the view
        // tree matches the tab order.
        for (TextView t : texts(home(main).getView().findViewById(R.id.magic_indicator_home))) {
            if (t.getId() == R.id.textView_indicator_title) titles.add(t.getText().toString());
        }
        return titles;
    }

    private static View bottomTab(MainActivity main, String text) {
        View label = findText(main.findViewById(R.id.tar_bottom_container), text);
        assertNotNull("no bottom tab " + text, label);
        View v = label;
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    private PopupWindow popup() {
        // A popup is still returned after it closes, so tests check isShowing() themselves.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        return popup;
    }

    private static View row(PopupWindow popup, String name) {
        // The label's parent is the row that also holds that row's buttons.
        return (View) findText(popup.getContentView(), name).getParent();
    }

    private static void click(View root, String text) {
        TextView t = findText(root, text);
        assertNotNull("no '" + text + "'", t);
        // performClick() returns true only when a listener handled the click.
        assertTrue(t.performClick());
    }

    private static View gridItem(RecyclerView grid, String title) {
        // The clickable container inside a grid entry is layout_item_grid, not the title text.
        return (View) listItem(grid, title).findViewById(R.id.layout_item_grid);
    }

    private static View listItem(RecyclerView list, String text) {
        // Searches only attached children, so the item must be laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no item '" + text + "'");
    }

    private void clickBanner(Banner banner, int position) {
        // Banner pages sit one place later in the pager's adapter, so position 0 is adapter item
        // 1. A jump without animation plus one pump binds that page before its holder is clicked.
        banner.setCurrentItem(position + 1, false);
        pump(1);
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pages.findViewHolderForAdapterPosition(position + 1).itemView.performClick();
    }

    private static void pull(View layout) {
        // Builds a downward drag by hand: a press at y 10, seven moves from 60 to 600 in steps of
        // 90, and a release at 600 after 700 ms, 590 px in all.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 600; y += 90) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
    }

    private static List<TextView> texts(View root) {
        List<TextView> out = new ArrayList<>();
        collect(root, TextView.class, out);
        return out;
    }

    private static TextView findText(View root, String text) {
        for (TextView t : texts(root)) {
            // Needs an exact match of the whole text. It returns the first match in depth-first
            // order, or null if there is none.
            if (text.equals(t.getText().toString())) return t;
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        // Returns the first match, checking the root itself first, or null if there is none.
        return out.isEmpty() ? null : out.get(0);
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // Visits in pre-order, parent before children. The lottery test relies on this when it
        // takes the last web view found as the page's own.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }
}
