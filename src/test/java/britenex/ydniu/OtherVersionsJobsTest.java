/*
 * Robolectric tests that host fragments, a dialog and background tasks directly, in a bare
 * FragmentActivity or in MainActivity, and check what they show, start or send against the local
 * server. They cover the prize optimiser, the talk tabs, an HTML template dialog, two store tabs,
 * the opened-draws list, and GraphQL and older tasks that report through callbacks. Login is
 * switched on and off with one fixed account through LoginUtils, and each test that logs in logs
 * out again before it ends. Async work is advanced with pump, which idles the main looper between
 * short real sleeps.
 */
package britenex.ydniu;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import android.content.Intent;
import android.webkit.WebView;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.android.controller.ActivityController;
import britenex.ydniu.async.DataAsync;
import britenex.ydniu.async.DeleteFollowAsync;
import britenex.ydniu.async.DpOpenNumberAsy;
import britenex.ydniu.async.GetBetSingleAsync;
import britenex.ydniu.async.GetJHBOrderByAsync;
import britenex.ydniu.async.GetListIssueAsy;
import britenex.ydniu.async.GetMatchIssuesAsy;
import britenex.ydniu.async.GetReChargeChannelsAsync;
import britenex.ydniu.async.RechargeByH5;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.dialog.TemplateDialog;
import britenex.ydniu.entity.Issue;
import britenex.ydniu.entity.OpenedNumber;
import britenex.ydniu.fragment.Opened;
import britenex.ydniu.fragment.CdFragment;
import britenex.ydniu.fragment.talk.NewTalkModules;
import britenex.ydniu.html.Android2Js;
import britenex.ydniu.html.H5Activity;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.entity.Match;
import britenex.ydniu.fragment.ChildOptimizeFragment;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.lottery.lotteryList.BasketBallList;
import britenex.ydniu.lottery.lotteryList.FootBallList;
import britenex.ydniu.activity.NumberBookActivity;
import britenex.ydniu.http.Https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Classes from other versions of the app: what each does when its host calls it. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsJobsTest {

    /**
     * The Robolectric application; started activities and the login helpers use it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Starts the server before any test; the tasks and login below send their requests to it.
        AppRunner.server();
    }

    // ---- ChildOptimizeFragment: the prize optimiser ----

    private static Match match(int id, String number, String host, String show, String... sps) {
        // Builds a selected match whose options pair each odds value with the title at the same
        // index in show, e.g. "胜,平" with "1.50","3.20" gives {0,胜,1.50} and {1,平,3.20}. show needs
        // at least as many comma parts as sps, or split(",")[i] throws.
        Match m = new Match();
        m.setId(id);
        m.setIssueName("20240601");
        m.setMatchNumber(number);
        m.setHostName(host);
        m.setSelectShow(show);
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < sps.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("index", i);
            item.put("title", show.split(",")[i]);
            item.put("sp", sps[i]);
            items.add(item);
        }
        m.setSelectItem(items);
        return m;
    }

    private View optimiser(int type) {
        // Lottery 72 is football.
        return optimiser(type, 72);
    }

    private View optimiser(int type, int lottery) {
        // The optimiser reads its matches from the static list of FootBallList or BasketBallList;
        // any lottery other than 72 uses basketball.
        List<Match> selected = lottery == 72 ? FootBallList.selectedMatches : BasketBallList.selectedMatches;
        // Cleared first, because the static list keeps matches from earlier tests.
        selected.clear();
        // Two options on the first match and one on the second give 2 × 1 = 2 tickets of 2串1.
        selected.addAll(Arrays.asList(match(1, "001", "曼城", "胜,平", "1.50", "3.20"), match(2, "002", "切尔西", "负", "2.10")));
        Bundle args = new Bundle();
        args.putStringArrayList("plays", new ArrayList<>(Arrays.asList("2串1")));
        args.putInt("Lottery", lottery);
        args.putInt("money", 4);
        args.putInt(ChildOptimizeFragment.typeKey, type);
        Fragment f = new ChildOptimizeFragment();
        f.setArguments(args);
        // A bare host activity is enough; commitNow below creates the fragment's view at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        pump(2);
        return f.getView();
    }

    @Test
    public void optimiserSplitsTheStakeAndSavesThePlanToTheNumberBook() {
        View v = optimiser(0);
        RecyclerView tickets = v.findViewById(R.id.optimize_recycler_view);
        assertEquals(2, tickets.getAdapter().getItemCount());
        ((EditText) v.findViewById(R.id.optimiza_edit_money)).setText("20");
        v.findViewById(R.id.optimiza_text_avg).performClick();
        pump(1);
        // 2 × 1.50 × 2.10 = 6.30 and 2 × 3.20 × 2.10 = 13.44: 7 and 3 units return about the same
        String rows = texts(tickets);
        // Stake 20 at 2 per unit is 10 units: 7 × 6.30 = 44.10 and 3 × 13.44 = 40.32, and texts()
        // wraps each in '|' so only whole fields match.
        assertTrue(rows, rows.contains("|44.10|") && rows.contains("|7|") && rows.contains("|40.32|") && rows.contains("|3|"));

        logout();
        v.findViewById(R.id.save_programme_tv).performClick();
        // Saving goes through the server, so the pumps give its reply time to arrive.
        pump(20);
        assertEquals("请先登录", String.valueOf(ShadowToast.getTextOfLatestToast()));
        login();
        v.findViewById(R.id.save_programme_tv).performClick();
        pump(20);
        assertEquals("保存成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // A successful save opens the number book screen.
        assertEquals(NumberBookActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Reads the number book from the server through the app's session; the football plan is
        // saved with multiple 7.
        String book = Https.request(app, "{\"query\":\"{caiminbao_get_haomaben}\"}", false);
        assertTrue(book, book.contains("\"name\":\"竞彩足球\"") && book.contains("\"mulitpe\":7"));
        // a basketball plan is saved under basketball
        View basket = optimiser(0, 73);
        basket.findViewById(R.id.save_programme_tv).performClick();
        pump(20);
        assertEquals("保存成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        book = Https.request(app, "{\"query\":\"{caiminbao_get_haomaben}\"}", false);
        // The second plan, built with lottery 73, is saved under 竞彩篮球.
        assertTrue(book, book.contains("\"name\":\"竞彩篮球\""));
        logout();
    }

    @Test
    public void optimiserRefusesAnEmptyOrTooLargeAmountAndAMultipleBelowOne() {
        View v = optimiser(0);
        EditText money = v.findViewById(R.id.optimiza_edit_money);
        money.setText("");
        v.findViewById(R.id.optimiza_text_avg).performClick();
        // An empty amount is refused before anything is computed.
        assertEquals("请输入本金", String.valueOf(ShadowToast.getTextOfLatestToast()));
        money.setText("100001");
        v.findViewById(R.id.optimiza_text_cold).performClick();
        // 100001 is over the 100000 limit; the cold split button checks the same limit as the
        // average one.
        assertEquals("暂不支持100000以上优化", String.valueOf(ShadowToast.getTextOfLatestToast()));
        RecyclerView tickets = v.findViewById(R.id.optimize_recycler_view);
        // Every ticket starts at multiple 1, so reducing it is refused.
        tickets.getChildAt(0).findViewById(R.id.opt_multi_reduce).performClick();
        assertEquals("最低1倍", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // a cleared multiple steps from the ticket's own multiple
        ((EditText) tickets.getChildAt(0).findViewById(R.id.opz_multi)).setText("");
        tickets.getChildAt(0).findViewById(R.id.opt_multi_add).performClick();
        pump(1);
        // The add step starts from the ticket's multiple 1 and gives 2.
        assertEquals("2", ((EditText) tickets.getChildAt(0).findViewById(R.id.opz_multi)).getText().toString());
        v.findViewById(R.id.copy_programme_tv).performClick();
        assertEquals("已复制到剪贴板", String.valueOf(ShadowToast.getTextOfLatestToast()));

        // Type 1 optimises by expected prize and checks its own empty and over-limit input.
        View byPrize = optimiser(1);
        EditText prize = byPrize.findViewById(R.id.optimiza_edit_money);
        prize.setText("");
        byPrize.findViewById(R.id.optimiza_text_commit).performClick();
        assertEquals("请输入预计奖金", String.valueOf(ShadowToast.getTextOfLatestToast()));
        prize.setText("200000");
        byPrize.findViewById(R.id.optimiza_text_commit).performClick();
        assertEquals("暂不支持100000以上优化", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    // ---- NewTalkModules: the old native 社区 tab, its sub-tab receiver and the talk adapter ----

    @Test
    public void talkModulesListTheBestTalksToPraiseAndSwitchSubTabOnMainActivitysBroadcast() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        NewTalkModules talk = new NewTalkModules();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, talk).commitNow();
        // Twenty pumps give the best-talk list time to arrive from the server.
        pump(20);
        ViewPager pager = talk.getView().findViewById(R.id.view_pager);
        // Four sub-tabs, the fourth titled "足彩乐园".
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("足彩乐园", String.valueOf(pager.getAdapter().getPageTitle(3)));
        // The first child fragment's root view is the RecyclerView of best talks.
        RecyclerView best = (RecyclerView) talk.getChildFragmentManager().getFragments().get(0).getView();
        assertTrue(best.getAdapter().getItemCount() > 0);
        // lucky88 likes its own post, so no other user gets a notice
        int row = 0;
        while (!"好运连连".equals(((TextView) best.getChildAt(row).findViewById(R.id.item_user_name)).getText().toString())) row++;
        // The count before the tap; the tap needs a logged-in user.
        int before = Integer.parseInt(praiseOf(best, row));
        login();
        best.getChildAt(row).findViewById(R.id.talk_praise_img).performClick();
        // Pumps up to 40 times until the shown count changes.
        for (int i = 0; i < 40 && praiseOf(best, row).equals(String.valueOf(before)); i++) pump(1);
        assertEquals(String.valueOf(before + 1), praiseOf(best, row));
        logout();

        // A new intent to MainActivity with position 3 and data 2 switches this fragment's pager
        // to sub-tab 2.
        c.newIntent(new Intent(app, MainActivity.class).putExtra("position", 3).putExtra("data", 2));
        pump(1);
        assertEquals(2, pager.getCurrentItem());
    }

    // ---- TemplateDialog: a full-screen HTML dialog with the Android bridge ----

    @Test
    public void templateDialogShowsItsHtmlAndRoutesItsLinks() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TemplateDialog dialog = new TemplateDialog(host);
        dialog.setHtml("<p>今日推荐</p>");
        dialog.show();
        WebView web = dialog.findViewById(R.id.content_web_view);
        // The HTML is loaded with loadDataWithBaseURL, which the shadow records.
        assertEquals("<p>今日推荐</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // The bridge is registered under the JavaScript name "Android".
        Android2Js bridge = (Android2Js) shadowOf(web).getJavascriptInterface("Android");
        String page = ServerUrl.baseUrl + "ssq/";
        // jump2Native with a site page loads it in the dialog's own WebView.
        bridge.jump2Native(page);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // A link the WebViewClient intercepts opens H5Activity, with the link under
        // AppStr.pathKey.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "1.html");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(page + "1.html", next.getStringExtra(AppStr.pathKey));
        // webGoBack closes the dialog.
        bridge.webGoBack("");
        assertFalse(dialog.isShowing());
    }

    // ---- CdFragment: two StoreFragment pages (posters, TV charts) ----

    @Test
    public void storeTabsLoadThePostersAndTheTvCharts() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CdFragment cd = new CdFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cd).commitNow();
        pump(5);
        List<String> urls = new ArrayList<>();
        for (Fragment page : cd.getChildFragmentManager().getFragments()) {
            // Each page holds an X5 WebView; its getView() gives the system WebView whose shadow
            // records the loaded URL.
            WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.getView().findViewById(R.id.h5_webView)).getView();
            urls.add(shadowOf(web).getLastLoadedUrl());
        }
        // The child pages load the posters URL first and the TV charts URL second.
        assertEquals(Arrays.asList(ServerUrl.postersUrl, ServerUrl.tvListUrl), urls);
    }

    // ---- the old 开奖 list and the tasks nothing starts: their requests reach the server and its replies are read ----

    @Test
    public void oldOpenedListShowsTheDrawsAndTheFootballIssue() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Opened()).commitNow();
        pump(20);
        final Object[] got = new Object[1];
        // The constructor starts the request; the callback gets a map keyed by lottery name.
        new GetMatchIssuesAsy(app, issues -> got[0] = issues);
        for (int i = 0; i < 40 && got[0] == null; i++) pump(1);
        Map<?, ?> issues = (Map<?, ?>) got[0];
        Issue football = (Issue) issues.get("竞彩足球");
        assertEquals(72, football.getLotteryId());
        // The list is read as flattened text, so both draw names must be on screen.
        String list = texts(host.findViewById(R.id.swipe_target));
        assertTrue(list, list.contains("双色球") && list.contains("竞彩足球"));
    }

    @Test
    public void graphqlTasksDeliverTheServersDrawsAndIssues() {
        final Object[] got = new Object[3];
        // The three tasks run at the same time; the loop below waits until all have reported.
        new DpOpenNumberAsy(app, 5, data -> got[0] = data);
        new GetListIssueAsy(app, 5, data -> got[1] = data);
        new DataAsync(app, GqlRequest.openNumber(), json -> got[2] = json);
        for (int i = 0; i < 40 && (got[0] == null || got[1] == null || got[2] == null); i++) pump(1);
        OpenedNumber ssq = (OpenedNumber) got[0];
        assertEquals(5, ssq.getLottery_id());
        // The draw name is a 7-digit issue, and the open number holds only digits, ',' and '|'.
        assertTrue(ssq.getName(), ssq.getName().matches("\\d{7}"));
        assertTrue(ssq.getOpenNumber(), ssq.getOpenNumber().matches("[\\d,|]+"));
        List<?> issues = (List<?>) got[1];
        assertTrue(issues.size() > 0);
        // The first issue of lottery 5 has type 1.
        assertEquals(1, ((Issue) issues.get(0)).getType());
        // The raw openNumber reply must contain the same number DpOpenNumberAsy delivered.
        assertTrue(String.valueOf(got[2]), String.valueOf(got[2]).contains(ssq.getOpenNumber()));
    }

    @Test
    public void legacyTasksReachTheServerAndShowItsErrors() {
        logout();
        final Object[] got = new Object[4];
        new DeleteFollowAsync(app, "101,", data -> got[0] = data);
        for (int i = 0; i < 40 && got[0] == null; i++) pump(1);
        // Logged out, the delete callback gets "" and the server's "未登录" is toasted.
        assertEquals("", got[0]);
        assertEquals("未登录", String.valueOf(ShadowToast.getTextOfLatestToast()));
        login();
        got[0] = null;
        new DeleteFollowAsync(app, "101,", data -> got[0] = data);
        new GetReChargeChannelsAsync(app, 1, channels -> got[1] = channels);
        new GetBetSingleAsync(5, 1, 10, details -> got[2] = details);
        for (int i = 0; i < 40 && (got[0] == null || got[1] == null || got[2] == null); i++) pump(1);
        // Logged in, the id list "101," comes back as "101".
        assertEquals("101", got[0]);
        // This account has no recharge channels and no bet details on the server, so both lists
        // are empty.
        assertEquals(0, ((List<?>) got[1]).size());
        assertEquals(0, ((List<?>) got[2]).size());

        ShadowToast.reset();
        new GetJHBOrderByAsync(app, 7, order -> got[3] = "done");
        for (int i = 0; i < 40 && got[3] == null; i++) pump(1);
        // Both recharge tasks only toast "暂不支持充值" and start no screen.
        assertEquals("暂不支持充值", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        new RechargeByH5(app, "return", "{}", "key");
        for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) pump(1);
        assertEquals("暂不支持充值", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        logout();
    }

    // ---- helpers ----

    private static String texts(View v) {
        // Walks the view tree depth first and appends each TextView's text followed by '|', so a
        // contains("|x|") check matches one whole field and not part of a longer number.
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static String praiseOf(RecyclerView list, int row) {
        // Reads the praise count shown in the row; the row must already be laid out.
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_Praise)).getText().toString();
    }

    private void login() {
        final boolean[] done = {false};
        // Logs in the fixed account, pumps up to 50 times for the callback, then requires
        // UserInfoHelper to hold the user.
        new LoginUtils(app).loginByMode("lucky88", "lucky888", "", "", 1, data -> done[0] = true);
        for (int i = 0; i < 50 && !done[0]; i++) pump(1);
        assertNotNull(UserInfoHelper.getInstance().getUserInfo());
    }

    private void logout() {
        // Passes no callback, so the five pumps below give the logout time to finish.
        new LoginUtils(app).logout(null);
        pump(5);
    }

    /**
     * Each step moves the main looper 100 ms and sleeps 50 ms of real time so background replies
     * can post; the final idle runs whatever is due. Unlike a wait on a condition, it never fails
     * by itself.
     */
    private static void pump(int steps) {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
