/*
 * Robolectric tests start the app from its launch intent, switch to the second bottom tab and
 * check the three pages of the NewOpened fragment against answers fetched straight from the server
 * at AppRunner.server().apiUrl(). Each test first calls openTab, which builds a new AppRunner,
 * settles the main activity and keeps it and the NewOpened fragment in fields that the helpers
 * read. Rows are found by scrolling a page's RecyclerView until a title matches. idle pumps the
 * main looper and draws the window so scrolled rows get laid out. The effect of a click is read
 * from the next started-activity intent that the Robolectric shadow of the application records.
 */
package britenex.ydniu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.fragment.DiFanCaiFragment;
import britenex.ydniu.fragment.NewOpened;
import britenex.ydniu.fragment.QuanGuoCaiFragment;
import britenex.ydniu.fragment.SportsCaiFragment;
import britenex.ydniu.html.H5NativeBar;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.matchData.LotteryDetail;
import britenex.ydniu.opened.JCOpenList;
import britenex.ydniu.utils.SpUtils;
import britenex.ydniu.view.tar.TarBottomView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 开奖 tab (全国彩 / 地方彩 / 竞技彩) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenedJobsTest {

    /**
     * The Robolectric application. shadowOf(app) records every activity the app starts, so a test
     * clears that record before a click and then reads the intent the click produced.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on each openTab call, so a second openTab in one test starts the app again from
     * scratch while preferences written earlier stay in place.
     */
    private AppRunner runner;
    /**
     * Set by openTab. idle draws this activity's decor view, so idle must not run before openTab.
     */
    private Activity main;
    /**
     * The opened-draws fragment found in main's fragment manager. page and showPage look up its
     * child pages and tab strip.
     */
    private NewOpened opened;

    /**
     * Runs once for the class so the server is up before any test. query asks AppRunner.server()
     * again only to get the API address.
     */
    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Before
    public void showEverything() {
        // Turns all four display toggles on before every test. This way each row part starts
        // visible, whatever an earlier test wrote through a checkbox.
        for (String key : new String[]{"mShowJiangChiCb", "mShowKaiJiHaoCb", "mShowGongNengCb", "mShowZhuangJiaCb"}) {
            SpUtils.putBoolean(key, true);
        }
    }

    @Test
    public void quanGuoListsDrawsWithTheirNextIssues() throws Exception {
        openTab();
        RecyclerView list = list(QuanGuoCaiFragment.class);
        assertFalse(page(QuanGuoCaiFragment.class).getView().findViewById(R.id.ll_no_data).isShown());
        View ssq = row(list, "双色球");
        assertEquals("2025061期", text(ssq, R.id.item_lottery_issue));
        assertEquals("18.53亿", text(ssq, R.id.item_jiangchi_tv));
        assertTrue(texts(ssq.findViewById(R.id.item_open_ball)).startsWith("03 09 14 22 27 31 08"));
        // rowOrNull walks the whole adapter, so null here means no row on this page has that
        // title.
        assertNull("lottery 74 is on the 竞技彩 page", rowOrNull(list, "胜负彩"));
        // the next issue of 福彩3D comes from get_current_issue_szc
        JSONObject next = null;
        // Keeps the last entry whose lotteryId is 6. If there is none, next stays null and the
        // getString call below throws.
        for (Object o : query(GqlRequest.getCurrentIssueSzc()).getJSONArray("get_current_issue_szc")) {
            if (((JSONObject) o).getIntValue("lotteryId") == 6) next = (JSONObject) o;
        }
        String issue = next.getString("name");
        View fc3d = row(list, "福彩3D");
        // The title uses the last three characters of the issue name. For a name ending in "180",
        // the expected text is "180期开机号：".
        assertEquals(issue.substring(issue.length() - 3) + "期开机号：", text(fc3d, R.id.item_kaiji_title_tv));
        // The server sends numbers separated by commas, and texts joins the shown balls with
        // spaces. So "1,2,3" must read "1 2 3".
        assertEquals(next.getString("firstNumber").replace(",", " "), texts(fc3d.findViewById(R.id.item_kaiji_number_tv)));
        assertEquals(issue.substring(issue.length() - 3) + "期试机号：", text(fc3d, R.id.item_shiji_title_tv));
        assertEquals(next.getString("testNumber").replace(",", " "), texts(fc3d.findViewById(R.id.item_shiji_number_tv)));
    }

    @Test
    public void togglesHideAndShowTheirPartsAndAreRemembered() {
        openTab();
        View page = page(QuanGuoCaiFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.swipe_target);
        // 福彩3D has no prize pool: its 奖池 part is checked on 双色球
        int[][] toggles = {{R.id.show_jiangzhi_cb, R.id.item_jiangchi_ll}, {R.id.show_kaijihao_cb, R.id.item_kaiji_ll},
                {R.id.show_gongnengrukou_cb, R.id.item_gongneng_ll}, {R.id.show_zhuangjia_cb, R.id.item_zhuanjia_recycler_view}};
        // Parallel to toggles: rows[i] is the row whose part toggles[i][1] is checked after
        // clicking checkbox toggles[i][0].
        String[] rows = {"双色球", "福彩3D", "福彩3D", "福彩3D"};
        for (int i = 0; i < toggles.length; i++) {
            assertTrue(row(list, rows[i]).findViewById(toggles[i][1]).isShown());
            page.findViewById(toggles[i][0]).performClick();
            // Without a layout pass the row would still report its old visibility after the click.
            idle();
            assertFalse(row(list, rows[i]).findViewById(toggles[i][1]).isShown());
        }
        // Passing true as the default means the assertion holds only if the click actually stored
        // false.
        assertFalse(SpUtils.getBoolean("mShowJiangChiCb", true));
        assertFalse(SpUtils.getBoolean("mShowZhuangJiaCb", true));
        // the next start keeps them off
        openTab();
        page = page(QuanGuoCaiFragment.class).getView();
        list = page.findViewById(R.id.swipe_target);
        for (int i = 0; i < toggles.length; i++) {
            assertFalse(((CheckBox) page.findViewById(toggles[i][0])).isChecked());
            assertFalse(row(list, rows[i]).findViewById(toggles[i][1]).isShown());
        }
        // A second click on the same checkbox turns the part back on and stores true.
        page.findViewById(R.id.show_jiangzhi_cb).performClick();
        idle();
        assertTrue(row(list, "双色球").findViewById(R.id.item_jiangchi_ll).isShown());
        assertTrue(SpUtils.getBoolean("mShowJiangChiCb", false));
    }

    @Test
    public void headerShowsAnExpertTemplateWhoseLinksOpenPages() throws Exception {
        openTab();
        RecyclerView list = list(QuanGuoCaiFragment.class);
        // Position 0 holds the header with the template web view. The list is scrolled to the top
        // so its view holder exists.
        list.scrollToPosition(0);
        idle();
        com.tencent.smtt.sdk.WebView header = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.template_html_web_view);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The header is a com.tencent.smtt.sdk.WebView, but here its getView() is an
        // android.webkit.WebView, whose shadow records what was loaded.
        android.webkit.WebView web = (android.webkit.WebView) header.getView();
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        boolean fromServer = false;
        for (Object o : query(GqlRequest.getOpenExpertTemplateHtml()).getJSONArray("get_app_open_expert_template_html")) {
            // Passes if the loaded HTML equals any one of the server's template bodies, whatever
            // their order.
            fromServer |= html.equals(((JSONObject) o).getString("ejs_body"));
        }
        assertTrue(html, fromServer);
        // a tap on the template's expert link goes through WebViewHelper.handleUrl
        String link = html.substring(html.indexOf("href=\"") + 6, html.indexOf("\">", html.indexOf("href=\"")));
        // Clearing first makes sure the intent read below comes from this tap and not from app
        // start-up.
        shadowOf(app).clearNextStartedActivities();
        // true means the client handled the link itself instead of letting the header web view
        // load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(H5NoTitleHtml.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("url"));
        // a link off our own sites opens in the browser, not in the header
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.chart.example/dlt/"));
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://m.chart.example/dlt/", next.getDataString());
    }

    @Test
    public void rowsShowTheirExpertsFromTheServerAndOpenThem() throws Exception {
        openTab();
        RecyclerView list = list(QuanGuoCaiFragment.class);
        // The expert list the server returns for lottery id 39. The 大乐透 row is expected to show
        // entries from it.
        JSONArray experts = query(GqlRequest.getNewExpert(39)).getJSONObject("get_new_expert").getJSONArray("new_expert");
        View dlt = row(list, "大乐透");
        RecyclerView grid = dlt.findViewById(R.id.item_zhuanjia_recycler_view);
        // Lets the row's inner grid finish loading and laying out its experts before they are
        // counted.
        idle();
        assertEquals(2, grid.getChildCount());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        JSONObject expert = null;
        for (Object o : experts) {
            // The expert is matched by nickname, so the check does not depend on the order the
            // server lists experts in.
            if (((JSONObject) o).getString("nick_name").contentEquals(((TextView) first.findViewById(R.id.expert_name_tv)).getText())) expert = (JSONObject) o;
        }
        assertNotNull(expert);
        assertEquals(expert.getString("label_rate"), text(first, R.id.expert_play_result_tv));
        assertEquals("命中：", text(first, R.id.expert_play_tv));
        shadowOf(app).clearNextStartedActivities();
        first.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(H5NoTitleHtml.class.getName(), next.getComponent().getClassName());
        // The href's first character is dropped before the base URL is added. An href "/a/b" opens
        // baseUrl + "a/b".
        assertEquals(ServerUrl.baseUrl + expert.getString("href").substring(1), next.getStringExtra("url"));
    }

    @Test
    public void rowWithoutExpertsShowsTheServersError() throws Exception {
        openTab();
        // For id 75 the server answers with an Error text instead of experts. The test needs that
        // text to be non-empty.
        String error = query(GqlRequest.getNewExpert(75)).getJSONObject("get_new_expert").getString("Error");
        assertFalse(error.isEmpty());
        View rj = row(list(QuanGuoCaiFragment.class), "任选九");
        idle();
        assertEquals(0, ((RecyclerView) rj.findViewById(R.id.item_zhuanjia_recycler_view)).getChildCount());
        // The same error text must reach the user as the latest toast.
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowClickOpensTheOpenUrlTemplateOrTheDrawList() throws Exception {
        openTab();
        RecyclerView list = list(QuanGuoCaiFragment.class);
        shadowOf(app).clearNextStartedActivities();
        row(list, "双色球").performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(H5NoTitleHtml.class.getName(), next.getComponent().getClassName());
        // With the stored open_url templates, 双色球 opens a page built from its code and current
        // issue.
        assertEquals(ServerUrl.baseUrl + "ssq/kaijiang/2025061.html", next.getStringExtra("url"));
        // 任选九 has no template: its draw list opens
        row(list, "任选九").performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(JCOpenList.class.getName(), next.getComponent().getClassName());
        assertEquals(75, next.getIntExtra("LotteryID", 0));
        // runner.open starts the captured intent as a real activity, and settle lets its load
        // finish before the list is read.
        Activity drawList = runner.open(next);
        runner.settle(null);
        assertEquals("任选九开奖", text(drawList, R.id.top_back_text));
        RecyclerView draws = drawList.findViewById(R.id.open_list_recycler);
        assertTrue(draws.getAdapter().getItemCount() > 0);
        assertEquals("25081期", text(draws.findViewHolderForAdapterPosition(0).itemView, R.id.k8_history_issue));
        // The back bar must finish the draw list activity.
        drawList.findViewById(R.id.top_ll_back).performClick();
        assertTrue(drawList.isFinishing());
        // without a template for its code, 双色球 opens its draw list too, which shows the server's draws
        PreferencesUtil.putString(app, "open_url", "{}");
        // Two idle rounds run any main-looper work queued since the write before the row is
        // clicked again.
        idle();
        idle();
        row(list, "双色球").performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(5, next.getIntExtra("LotteryID", 0));
        drawList = runner.open(next);
        runner.settle(null);
        draws = drawList.findViewById(R.id.open_list_recycler);
        // The draw list is compared with the server's answer to the same query the app builds, for
        // id 5 with 30 issues.
        JSONArray issues = query(GqlRequest.buildOpenedIssuesQuery(5, 30)).getJSONArray("Issues");
        assertEquals(issues.size(), draws.getAdapter().getItemCount());
        View first = draws.findViewHolderForAdapterPosition(0).itemView;
        // The first row shows the newest issue name plus "期", and its numbers with commas replaced
        // by spaces.
        assertEquals(issues.getJSONObject(0).getString("name") + "期", text(first, R.id.k8_history_issue));
        assertEquals(issues.getJSONObject(0).getString("openNumber").replace(",", " "), text(first, R.id.k8_history_numbers));
        assertFalse(drawList.findViewById(R.id.open_list_empty).isShown());
    }

    @Test
    public void rowButtonsOpenTheirPages() {
        openTab();
        RecyclerView list = list(QuanGuoCaiFragment.class);
        View dlt = row(list, "大乐透");
        shadowOf(app).clearNextStartedActivities();
        // Column 0 is only a label. Column 1 is the path after the base URL that each button must
        // open, in the same order as ids.
        String[][] buttons = {{"zoushi", "zoushi/dlt_xjbzs/"}, {"yilou", "yilou/dlt/"}, {"experts", "experts/dlt"}};
        int[] ids = {R.id.item_zhoushi_tv, R.id.item_yilou_tv, R.id.item_zhuan_jia_tv};
        for (int i = 0; i < ids.length; i++) {
            dlt.findViewById(ids[i]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(H5NoTitleHtml.class.getName(), next.getComponent().getClassName());
            assertEquals(ServerUrl.baseUrl + buttons[i][1], next.getStringExtra("url"));
        }
        // 直播: the official live draw in a page with a native bar
        dlt.findViewById(R.id.item_play_live_iv).performClick();
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(H5NativeBar.class.getName(), live.getComponent().getClassName());
        // The 双色球 live button must carry this fixed address as its url extra.
        row(list, "双色球").findViewById(R.id.item_play_live_iv).performClick();
        assertEquals("http://www.cwl.gov.cn/ygkj/kjzb/", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        // Opens the 大乐透 live intent and checks that its web view loads exactly the url it was
        // given.
        Activity bar = runner.open(live);
        assertEquals("直播开奖", text(bar, R.id.top_back_text));
        com.tencent.smtt.sdk.WebView web = bar.findViewById(R.id.webView);
        assertEquals(live.getStringExtra("url"), shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        bar.findViewById(R.id.top_ll_back).performClick();
        assertTrue(bar.isFinishing());
    }

    @Test
    public void caiZhongButtonSwitchesToTheHomeTabOfThatLottery() {
        openTab();
        View dlt = row(list(QuanGuoCaiFragment.class), "大乐透");
        dlt.findViewById(R.id.item_caizhong_tv).performClick();
        runner.settle(null);
        // The 彩种 button moves the main pager back to its first tab.
        assertEquals(0, ((androidx.viewpager2.widget.ViewPager2) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        // the selected home tab shows 切换彩种 in place of 首页, on the page of 大乐透
        assertTrue(runner.screen(), runner.screen().contains("切换彩种"));
        // The inner home pager must land on page 3 for 大乐透.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.view_pager_home)).getCurrentItem());
    }

    @Test
    public void diFanCaiListsTheLocalLotteries() throws Exception {
        openTab();
        // Switches to the second tab, 地方彩, through its tab strip.
        showPage(1);
        View page = page(DiFanCaiFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.swipe_target);
        JSONArray local = query(GqlRequest.openNumberForLocal()).getJSONArray("ydn_open_number_for_local");
        // The adapter holds one more item than the server's local entries: 4 entries give 5 items.
        assertEquals(local.size() + 1, list.getAdapter().getItemCount());
        JSONObject k3 = local.getJSONObject(0);
        // The first local entry is located by its lotteryName and its issue is checked.
        View row = row(list, k3.getString("lotteryName"));
        assertEquals(k3.getString("name") + "期", text(row, R.id.item_lottery_issue));
        assertFalse(page.findViewById(R.id.ll_no_data).isShown());
        assertTrue(runner.screen().contains(k3.getString("lotteryName")));
        shadowOf(app).clearNextStartedActivities();
        row.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(JCOpenList.class.getName(), next.getComponent().getClassName());
        // Clicking a local row opens the draw list for that entry's lotteryId.
        assertEquals(k3.getIntValue("lotteryId"), next.getIntExtra("LotteryID", 0));
    }

    @Test
    public void sportsCaiSummarisesYesterdaysFootballResults() throws Exception {
        openTab();
        showPage(2);
        RecyclerView list = list(SportsCaiFragment.class);
        // Yesterday is computed from the device clock, so it must match the date the page uses.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        int total = 0, wins = 0, draws = 0, losses = 0, wide = 0;
        // Works out the summary from the server's match list for yesterday and id 72, the same way
        // the row is expected to.
        for (Object o : query(GqlRequest.getLiveScore(yesterday, 72)).getJSONObject("liveScore").getJSONArray("matchs")) {
            // QcBf holds a score such as "2-1", split into home and guest goals.
            String[] score = ((JSONObject) o).getString("QcBf").split("-");
            int home = Integer.parseInt(score[0]), guest = Integer.parseInt(score[1]);
            total++;
            wins += home > guest ? 1 : 0;
            draws += home == guest ? 1 : 0;
            losses += home < guest ? 1 : 0;
            // Only margins above 3 count. 5-1 adds one, 4-1 does not.
            wide += Math.abs(home - guest) > 3 ? 1 : 0;
        }
        assertTrue(total > 0);
        View summary = row(list, "竞彩足球");
        assertEquals(yesterday, text(summary, R.id.open_adapter_issue));
        // A run of 10 matches with 4 home wins, 3 draws, 3 losses and 1 wide win reads "共10场  主胜4
        // 平3  主负3  净胜3球以上1".
        assertEquals("共" + total + "场  主胜" + wins + "  平" + draws + "  主负" + losses + "  净胜3球以上" + wide,
                text(summary, R.id.open_adapter_number));
        View sfc = row(list, "胜负彩");
        assertEquals("第25081期", text(sfc, R.id.open_adapter_issue));
        shadowOf(app).clearNextStartedActivities();
        sfc.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(JCOpenList.class.getName(), next.getComponent().getClassName());
        assertEquals(74, next.getIntExtra("LotteryID", 0));
        summary.performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(72, next.getIntExtra("LotteryID", 0));
        // 竞彩足球 has no draw numbers: its draw list hands on to the match results screen
        assertTrue(runner.open(next).isFinishing());
        assertEquals(LotteryDetail.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void showPage(int index) {
        // Child 0 of the tab layout is the strip holding one view per tab, so index picks the tab
        // to click.
        ViewGroup strip = (ViewGroup) ((ViewGroup) opened.getView().findViewById(R.id.tabLayout)).getChildAt(0);
        strip.getChildAt(index).performClick();
        idle();
        runner.settle(null);
    }

    private void openTab() {
        runner = new AppRunner();
        // Starts from the launch intent, as a user would, and settles on the main activity.
        runner.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        main = runner.settle(null);
        TarBottomView bar = main.findViewById(R.id.tar_bottom_container);
        // Child 1 of the bottom bar is the tab that shows NewOpened. The pager check below
        // confirms position 1.
        bar.getChildAt(1).performClick();
        runner.settle(null);
        // Scans the fragments so opened ends up as the NewOpened instance. The assertion fails the
        // test if none was attached.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof NewOpened) opened = (NewOpened) f;
        }
        assertNotNull(opened);
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) main.findViewById(R.id.main_view_pager)).getCurrentItem());
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Returns the first child page of the wanted type, or throws AssertionError if that page
        // has not been created yet.
        for (Fragment f : opened.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type);
    }

    private RecyclerView list(Class<? extends Fragment> type) {
        // Every page keeps its rows under the same swipe_target id.
        return page(type).getView().findViewById(R.id.swipe_target);
    }

    /** Lets the main looper run (layout passes, posted work, replies) with a little real time for background threads. */
    private void idle() {
        // Five rounds of 100 ms looper time, each followed by 50 ms of real sleep, give background
        // replies time to post back.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
        }
        View decor = main.getWindow().getDecorView();
        // Drawing the whole window triggers the layout and draw work that isShown and view holder
        // lookups rely on. The size is at least 1 because createBitmap rejects zero sizes.
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Scrolls the list until the row titled name is laid out, and returns it (null when there is none). */
    private View rowOrNull(RecyclerView list, String name) {
        // Holders are looked up by adapter position. A position that is not bound or not shown is
        // scrolled to and looked up again.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h == null || !h.itemView.isShown()) {
                list.scrollToPosition(i);
                idle();
                h = list.findViewHolderForAdapterPosition(i);
            }
            // The two kinds of row keep their title under different ids, so both are tried.
            TextView title = h == null ? null : h.itemView.findViewById(R.id.item_lottery_title);
            if (title == null) title = h == null ? null : h.itemView.findViewById(R.id.open_adapter_name);
            // The first row whose title equals name wins, so duplicate titles resolve to the
            // earliest position.
            if (title != null && name.contentEquals(title.getText())) return h.itemView;
        }
        return null;
    }

    private View row(RecyclerView list, String name) {
        View row = rowOrNull(list, name);
        assertNotNull("no row " + name, row);
        return row;
    }

    private static String text(Activity a, int id) {
        // Searches the activity's whole decor view, so the id can be anywhere in the window.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if the id is not found.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a view group shows, in order, joined by spaces (the balls of a draw). */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        // trim drops the trailing space that collect appends after the last text.
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is GONE or INVISIBLE is skipped together with all of its children, so hidden
        // balls do not count.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            // Walks depth-first in child order, which keeps the balls in the order they are shown.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Asks the stand-in server a query of the app's own and returns its data object. */
    private static JSONObject query(String body) throws Exception {
        // Posts the same query text the app builds to the server's API address and reads the whole
        // reply.
        HttpURLConnection c = (HttpURLConnection) new URL(AppRunner.server().apiUrl()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(buf);
        }
        // Returns only the "data" object of the reply. Callers then read fields by the names the
        // query asked for.
        return JSON.parseObject(buf.toString("UTF-8")).getJSONObject("data");
    }
}
