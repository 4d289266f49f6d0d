package britenex.ydniu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.LotStr;
import britenex.ydniu.db.dao.MatchDao;
import britenex.ydniu.db.dao.NewsColumnBeanDao;
import britenex.ydniu.entity.Match;
import britenex.ydniu.entity.NewsColumnBean;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.Https;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.lottery.LotteryKl8Activity;
import britenex.ydniu.lottery.Lottery_14C;
import britenex.ydniu.lottery.Lottery_BasketBall;
import britenex.ydniu.lottery.Lottery_Bj;
import britenex.ydniu.lottery.Lottery_Dlt;
import britenex.ydniu.lottery.Lottery_Fc3d_Pl3;
import britenex.ydniu.lottery.Lottery_FootBall;
import britenex.ydniu.lottery.Lottery_Ssq;
import britenex.ydniu.lottery.lotteryList.BasketBallList;
import britenex.ydniu.lottery.lotteryList.BjList;
import britenex.ydniu.lottery.lotteryList.FootBallList;
import britenex.ydniu.lottery.lotteryList.Kl8OrderList;
import britenex.ydniu.lottery.lotteryList.Rx14CList;
import britenex.ydniu.matchData.LotteryDetail;
import britenex.ydniu.more.SimulationActivity;
import britenex.ydniu.news.EditNewsColumnActivity;
import britenex.ydniu.news.ExpertsRecommendActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 模拟选号 grid, the 快乐8 / 双色球 / 大乐透 / 3D pickers with their cart, the match pickers (竞彩足球, 竞彩篮球,
 * 北京单场, 胜负彩) with their order lists and "more" popup, and the expert recommendations with their columns.
 * A tall screen, so every row of a match list is laid out and can be tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class PickerJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppRunner runner;

    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Before
    public void fresh() {
        runner = new AppRunner();
        Kl8OrderList.orders.clear();
        PreferencesUtil.putString(app, "kl8_play_type", "4");
    }

    // ---- jobs ----

    @Test
    public void simulationGridOpensEachPicker() {
        Activity a = open(new Intent(app, SimulationActivity.class));
        RecyclerView grid = a.findViewById(R.id.simulation_recycle);
        Class<?>[] pickers = {Lottery_FootBall.class, Lottery_BasketBall.class, Lottery_Ssq.class, Lottery_Dlt.class,
                Lottery_Fc3d_Pl3.class, Lottery_Fc3d_Pl3.class, Lottery_Bj.class, Lottery_14C.class, LotteryKl8Activity.class};
        assertEquals(pickers.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < pickers.length; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.simulation_relative).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(pickers[i].getName(), next.getComponent().getClassName());
            if (i == 4 || i == 5) {
                assertEquals(i == 4 ? 6 : 63, next.getIntExtra(LotStr.lotteryIdKey, 0));
            }
        }
    }

    @Test
    public void kl8CountsBetsByThePlayAndTheCartShowsThem() {
        Activity a = open(new Intent(app, LotteryKl8Activity.class));
        String screen = runner.screen();
        // the play remembered, the current issue and the last draw from Issues
        assertTrue(screen, screen.contains("选五") && screen.contains("本期截止") && screen.contains("2025150期开奖"));
        // miss numbers from the legacy Lottery.getMissData: 01 came up in none of the six draws
        a.findViewById(R.id.textView_k8_miss).performClick();
        idle();
        assertEquals("6", ((TextView) ball(a, 0).findViewById(R.id.k8_ball_miss)).getText().toString());

        tap(a, 0, 1, 2, 3, 4, 5);
        assertEquals("6注 12元", text(a, R.id.textView_k8_curr_count_money)); // C(6,5)
        a.findViewById(R.id.frameLayout_k8_cart).performClick();
        assertEquals("1", text(a, R.id.textView_k8_count));
        tap(a, 10, 11, 12);
        ball(a, 13).performClick(); // two balls tapped in quick succession both count
        tap(a, 14);
        assertEquals("1注 2元", text(a, R.id.textView_k8_curr_count_money));
        a.findViewById(R.id.textView_k8_next).performClick();
        runner.settle(null);
        screen = runner.screen();
        assertTrue(screen, runner.top() instanceof Kl8OrderList);
        assertTrue(screen, screen.contains("快乐8 选五") && screen.contains("01,02,03,04,05,06") && screen.contains("11,12,13,14,15"));
        assertTrue(screen, screen.contains("共7注 1倍 合计14元"));
    }

    @Test
    public void kl8RefusesTooFewOrTooManyNumbersAndChecksTheDanRules() {
        Activity a = open(new Intent(app, LotteryKl8Activity.class));
        a.findViewById(R.id.textView_k8_next).performClick();
        assertEquals("请至少选择一注号码.", ShadowToast.getTextOfLatestToast());
        tap(a, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17);
        assertEquals("8568注 17136元", text(a, R.id.textView_k8_curr_count_money)); // C(18,5)
        tap(a, 18); // C(19,5) = 11628
        assertEquals("已达玩法最大注数", ShadowToast.getTextOfLatestToast());
        assertEquals("8568注 17136元", text(a, R.id.textView_k8_curr_count_money));

        a.findViewById(R.id.top_play_dan).performClick();
        a.findViewById(R.id.tx_random_more_count2).performClick();
        assertEquals("请先双击号码选择胆码！", ShadowToast.getTextOfLatestToast());
        ball(a, 20).performClick(); // a double tap sets a dan
        ball(a, 20).performClick();
        idle();
        assertEquals("胆", ((TextView) ball(a, 20).findViewById(R.id.textView_k8_ball)).getText().toString());
        tap(a, 30, 31, 32, 33);
        assertEquals("1注 2元", text(a, R.id.textView_k8_curr_count_money)); // C(4,4)
        a.findViewById(R.id.textView_k8_next).performClick();
        assertEquals("胆拖玩法不能只选1注号码", ShadowToast.getTextOfLatestToast());
        tap(a, 34);
        assertEquals("5注 10元", text(a, R.id.textView_k8_curr_count_money)); // C(5,4)

        // 选一 has no 胆拖
        a.findViewById(R.id.fl_k8_choice).performClick();
        click(popupItem("选一"));
        assertEquals("选一", text(a, R.id.tv_k8_plays));
        a.findViewById(R.id.top_play_dan).performClick();
        assertEquals("选一玩法不支持胆拖投注!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kl8OneKeyRecommendPostsTheBetWhenLoggedIn() {
        Https.request(app, Mutation.buildLogoutQuery(), false);
        Activity a = open(new Intent(app, LotteryKl8Activity.class));
        tap(a, 1, 3, 5, 7, 9);
        View recommend = a.findViewById(R.id.one_jian_tuijian_tv);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        recommend.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast()); // the server's errors[0].message
        assertNull(shadowOf(app).getNextStartedActivity());

        login("lucky88", "lucky888");
        recommend.performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(H5NoTitleHtml.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra(AppStr.pathKey).endsWith("/forum/bets/"));
        String posts = Https.request(app, GqlRequest.getBestTalks(), false);
        assertTrue(posts, posts.contains("快乐8 选五") && posts.contains("02 04 06 08 10（1注 2元）"));
        Https.request(app, Mutation.buildLogoutQuery(), false);
    }

    @Test
    public void footballNeedsAMatchThenOpensItsOrderListWithCountAndMoney() {
        Activity a = open(new Intent(app, Lottery_FootBall.class));
        assertFalse(a.findViewById(R.id.match_layout_next).isShown());

        // the matches are cached through MatchDao with the time under pref "72", and the odds shown are the rows' Sp
        List<Match> cached = new MatchDao(app).getMatchesByLotteryId(72);
        assertEquals(14, cached.size());
        assertTrue(PreferencesUtil.getString(app, "72").length() > 0);
        List<View> wins = views(a, "胜 ");
        assertEquals(14, wins.size());
        assertEquals("胜 " + cached.get(0).getSp().split(",")[0], ((TextView) wins.get(0)).getText().toString());

        // the confirm bar follows each pick and unpick
        click(wins.get(0));
        assertTrue(a.findViewById(R.id.match_layout_next).isShown());
        click(wins.get(0));
        assertFalse(a.findViewById(R.id.match_layout_next).isShown());
        click(wins.get(0));
        click(views(a, "负 ").get(0));
        click(views(a, "平 ").get(1));
        assertEquals("2", text(a, R.id.matchCount));
        assertEquals("4", text(a, R.id.txt_CountMoney));
        confirm(a, R.id.txt_mainConfirm);
        runner.settle(null);
        String screen = runner.screen();
        assertTrue(screen, runner.top() instanceof FootBallList);
        assertTrue(screen, screen.contains("混合过关") && screen.contains("胜,负") && screen.contains("2场 2注 1倍 合计4元"));
    }

    @Test
    public void matchPickersMorePopupOffersLoginDetailExpertsHomeAndRules() {
        Activity a = open(new Intent(app, Lottery_FootBall.class));
        click(a.findViewById(R.id.ll_top_function));
        for (String item : new String[]{"登录", "开奖详情", "分享", "专家推荐", "返回首页", "玩法介绍", "赛事数据"}) {
            assertNotNull(item, popupItem(item));
        }
        click(popupItem("专家推荐"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpertsRecommendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(72, next.getIntExtra("lotteryId", 0));
        click(a.findViewById(R.id.ll_top_function));
        click(popupItem("开奖详情"));
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(LotteryDetail.class.getName(), next.getComponent().getClassName());
        click(a.findViewById(R.id.ll_top_function));
        click(popupItem("返回首页"));
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("position", 0));
    }

    @Test
    public void basketballNeedsTwoMatchesThenOpensItsOrderList() {
        Activity a = open(new Intent(app, Lottery_BasketBall.class));
        assertFalse(a.findViewById(R.id.match_layout_next).isShown());
        click(views(a, "主胜 ").get(0));
        click(views(a, "大分 ").get(1));
        assertEquals("2", text(a, R.id.matchCount));
        confirm(a, R.id.txt_mainConfirm);
        runner.settle(null);
        String screen = runner.screen();
        assertTrue(screen, runner.top() instanceof BasketBallList);
        assertTrue(screen, screen.contains("竞彩篮球") && screen.contains("主胜") && screen.contains("2场 1注 1倍 合计2元"));
    }

    @Test
    public void bjRefusesOver20000YuanAndHandsItsPlayToTheOrderList() {
        Activity a = open(new Intent(app, Lottery_Bj.class));
        assertEquals("胜平负", text(a, R.id.top_cp_lottery_name));
        assertFalse(a.findViewById(R.id.match_layout_next).isShown());
        for (String option : new String[]{"胜 ", "平 ", "负 "}) {
            List<View> row = views(a, option);
            for (int m = 0; m < 9; m++) {
                click(row.get(m));
            }
        }
        assertEquals("39366", text(a, R.id.txt_CountMoney)); // 2 × 3^9
        confirm(a, R.id.txt_mainConfirm);
        assertEquals("投注金额不能超过20000元", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the play list and the options follow R.array.arr_bj_plays: 胜平负, 总进球, 上下单双, 比分, 半全场
        click(a.findViewById(R.id.top_cp_lottery_name));
        click(popupItem("比分"));
        assertEquals("比分", text(a, R.id.top_cp_lottery_name));
        String[] sp = new MatchDao(app).getMatchesByLotteryId(45).get(0).getSp().split(",");
        assertEquals(49, sp.length);
        assertEquals("1:0 " + sp[3 + 8 + 4], ((TextView) views(a, "1:0 ").get(0)).getText().toString());
        click(views(a, "1:0 ").get(0));
        click(views(a, "2:1 ").get(1));
        click(views(a, "平其他 ").get(1));
        confirm(a, R.id.txt_mainConfirm);
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertEquals(3, next.getIntExtra("maxNumber", 0));
        runner.settle(null);
        String screen = runner.screen();
        assertTrue(screen, runner.top() instanceof BjList);
        assertTrue(screen, screen.contains("比分") && screen.contains("2:1,平其他") && screen.contains("2场 2注 1倍 合计4元"));
    }

    @Test
    public void sfcNeedsAll14MatchesThenOpensItsOrderList() {
        Activity a = open(new Intent(app, Lottery_14C.class));
        String screen = runner.screen();
        assertTrue(screen, screen.contains("胜负彩25082期"));
        List<View> wins = options(a, "胜");
        assertEquals(14, wins.size());
        for (int m = 0; m < 13; m++) {
            click(wins.get(m));
        }
        assertFalse(a.findViewById(R.id.match_layout_next1).isShown());
        click(wins.get(13));
        click(options(a, "负").get(13));
        assertEquals("2", text(a, R.id.matchCount));
        confirm(a, R.id.main_txt_mainConfirm);
        runner.settle(null);
        screen = runner.screen();
        assertTrue(screen, runner.top() instanceof Rx14CList);
        assertTrue(screen, screen.contains("14场  25082") && screen.contains("14场 2注 1倍 合计4元"));
        // opened again, it shows the 14 matches once (the cached ones, then the server's)
        a.finish();
        a = open(new Intent(app, Lottery_14C.class));
        assertEquals(14, options(a, "胜").size());
    }

    @Test
    public void numberPickersCountBetsBySectionAndPutThemInTheCart() {
        Activity a = open(new Intent(app, Lottery_Ssq.class));
        click(a.findViewById(R.id.lottery_next));
        assertEquals("请至少选择6个红球和1个蓝球", ShadowToast.getTextOfLatestToast());
        tapSection(a, 0, 0, 1, 2, 3, 4, 5, 6);
        tapSection(a, 1, 0, 1);
        assertEquals("14注 28元", text(a, R.id.lottery_summary)); // C(7,6) × C(2,1)
        click(a.findViewById(R.id.lottery_next));
        runner.settle(null);
        String screen = runner.screen();
        assertTrue(screen, runner.top() instanceof Kl8OrderList);
        assertTrue(screen, screen.contains("双色球号码篮") && screen.contains("01,02,03,04,05,06,07|01,02") && screen.contains("共14注 1倍 合计28元"));

        a = open(new Intent(app, Lottery_Dlt.class));
        tapSection(a, 0, 0, 1, 2, 3, 4, 5);
        tapSection(a, 1, 0, 1, 2);
        assertEquals("18注 36元", text(a, R.id.lottery_summary)); // C(6,5) × C(3,2)

        a = open(new Intent(app, Lottery_Fc3d_Pl3.class).putExtra(LotStr.lotteryIdKey, 63).putExtra(LotStr.lotteryNameKey, "排列3"));
        tapSection(a, 0, 1, 2); // one number a place: the second replaces the first
        tapSection(a, 1, 3);
        assertEquals("0注 0元", text(a, R.id.lottery_summary));
        tapSection(a, 2, 4);
        assertEquals("1注 2元", text(a, R.id.lottery_summary));
    }

    @Test
    public void expertsRecommendKeepsItsColumnsInTheDatabase() {
        Activity a = open(new Intent(app, ExpertsRecommendActivity.class).putExtra("lotteryId", 5));
        String screen = runner.screen();
        // the pager has the all-columns page and a tab per column, on the lottery's own page
        assertEquals(1, options(a, "双色球").size());
        assertTrue(screen, screen.contains("双色球第2025062期预测：红球关注03、14"));
        NewsColumnBeanDao dao = new NewsColumnBeanDao(app);
        assertEquals("双色球", dao.getSelectedColumns().get(0).getName());
        click(a.findViewById(R.id.text_four)); // type 7
        runner.settle(null);
        screen = runner.screen();
        assertTrue(screen, screen.contains("双色球奖池升至18.5亿") && !screen.contains("红球关注03、14"));
        // the all-columns page, built beside it, shows the new type too
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(0, false);
        runner.settle(null);
        screen = runner.screen();
        assertTrue(screen, screen.contains("双色球奖池升至18.5亿") && !screen.contains("红球关注03、14"));

        click(a.findViewById(R.id.zjtuijian_show_edit_columns));
        runner.settle(null);
        Activity edit = runner.top();
        assertTrue(edit instanceof EditNewsColumnActivity);
        ViewGroup mine = edit.findViewById(R.id.dglt_gl_show01);
        List<String> removed = new ArrayList<>();
        while (mine.getChildCount() > 1) {
            removed.add(((TextView) mine.getChildAt(0)).getText().toString());
            click(mine.getChildAt(0));
        }
        String kept = ((TextView) mine.getChildAt(0)).getText().toString();
        click(mine.getChildAt(0));
        assertEquals("总要剩一个哦", ShadowToast.getTextOfLatestToast());
        click(edit.findViewById(R.id.tv_save));
        runner.settle(null);
        List<NewsColumnBean> selected = dao.getSelectedColumns();
        assertEquals(1, selected.size());
        assertEquals(kept, selected.get(0).getName());
        List<String> others = new ArrayList<>();
        for (NewsColumnBean column : dao.getUnselectedColumns()) {
            others.add(column.getName());
        }
        assertTrue(others.containsAll(removed));
    }

    // ---- helpers ----

    private Activity open(Intent intent) {
        Activity a = runner.open(intent);
        runner.settle(null);
        return a;
    }

    /** Clicks and lets the looper run (ButterKnife takes one click per frame). */
    private static void click(View v) {
        assertNotNull(v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a match picker's 确认, which must show once the picks are valid. */
    private static void confirm(Activity a, int id) {
        assertTrue(a.findViewById(id).isShown());
        click(a.findViewById(id));
    }

    /** Single taps on 快乐8 balls, far enough apart not to make a double tap. */
    private static void tap(Activity a, int... positions) {
        for (int p : positions) {
            ball(a, p).performClick();
            ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        }
    }

    private static View ball(Activity a, int position) {
        RecyclerView balls = a.findViewById(R.id.rv_k8_list);
        return balls.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps balls of a number picker's section (the section grids follow their labels). */
    private static void tapSection(Activity a, int section, int... positions) {
        LinearLayout sections = a.findViewById(R.id.lottery_sections);
        RecyclerView grid = (RecyclerView) sections.getChildAt(section * 2 + 1);
        for (int p : positions) {
            click(grid.findViewHolderForAdapterPosition(p).itemView);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<View> views(Activity a, String prefix) {
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), prefix, found, true);
        return found;
    }

    /** Views showing exactly this text. */
    private static List<View> options(Activity a, String text) {
        List<View> found = views(a, text);
        found.removeIf(v -> !((TextView) v).getText().toString().equals(text));
        return found;
    }

    private static void collect(View v, String prefix, List<View> found, boolean shownOnly) {
        if (v instanceof TextView && (!shownOnly || v.isShown()) && ((TextView) v).getText().toString().startsWith(prefix)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), prefix, found, shownOnly);
        }
    }

    private View popupItem(String text) {
        List<View> found = new ArrayList<>();
        collect(shadowOf(app).getLatestPopupWindow().getContentView(), text, found, false);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) return v;
        }
        return null;
    }

    private void login(String name, String password) {
        boolean[] done = {false};
        new LoginUtils(app).loginByMode(name, password, "", "", 1, data -> done[0] = true);
        waitFor(() -> done[0]);
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
