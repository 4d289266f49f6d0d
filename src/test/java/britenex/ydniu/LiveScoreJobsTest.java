/*
 * Drives the live-score screen under Robolectric against the shared AppRunner server, which is
 * obtained once per class. Each test opens LiveScoreActivity in one of three ways: from the home
 * grid, from a direct intent, or from an ActivityController. It then taps tabs, pages, issue
 * arrows and the poster button, runs the main looper until replies land, and reads back what the
 * RecyclerViews, titles, popups and toasts show. LiveScoreActivity.filterDataList is static and
 * shared across tests, so it is emptied before each one. The filter tests keep the controller so
 * they can pause the screen under MatchFiltratePage and resume it after confirming. The refresh
 * test swaps RxJava's computation scheduler for a TestScheduler so it can step through the
 * 60-second timer.
 */
package britenex.ydniu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import britenex.ydniu.activity.LiveScoreActivity;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.matchLive.pager.MatchFiltratePage;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live scores and results (LiveScoreActivity, its immediate and result pages, the poster button)
 * and the league filter sent back by broadcast, against the stand-in server's matches.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScoreJobsTest {

    /**
     * The Robolectric application, used to build intents and to reach the shadow's started
     * activities, popups and launch intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recreated in noSavedFilter before every test, after the static filter list has been emptied.
     */
    private AppRunner runner;

    @BeforeClass
    public static void server() {
        // Obtains the shared server before any test opens a screen that fetches matches; the
        // returned value is not needed here.
        AppRunner.server();
    }

    @Before
    public void noSavedFilter() {
        // Without this, a filter confirmed in one test would still hide leagues in the next, and
        // filterKeepsOnlyTheChosenLeagues expects every league to be shown at first.
        LiveScoreActivity.filterDataList.clear();
        runner = new AppRunner();
        // Forgets earlier toasts so getTextOfLatestToast only reports messages from this test.
        ShadowToast.reset();
    }

    // ---- jobs ----

    @Test
    public void homeGridOpensLiveScoresWithEachLotteryTabsMatches() {
        // Starts from the launcher intent so the route goes through MainActivity's grid, as a
        // user's would.
        runner.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity main = runner.settle(null);
        assertTrue(runner.screen(), main instanceof MainActivity);
        // clickText climbs from the label to its nearest ancestor that has a click listener.
        clickText(main.getWindow().getDecorView(), "足球比分");
        LiveScoreActivity live = (LiveScoreActivity) runner.settle(null);

        // hosts puts the adapter count first and then one name per row that is laid out, so a
        // count of 8 comes with only the four rows on screen.
        assertEquals(Arrays.asList("8", "曼城", "阿斯顿维拉", "西汉姆", "马竞"), hosts(live, 0));
        assertTrue(texts(page(live, 0)).toString(), texts(page(live, 0)).contains("英超"));
        // Switches the lottery tab; page 0 is read again after settle lets the new list arrive.
        live.findViewById(R.id.text_second).performClick();
        settle();
        // basketball rows put the away team first
        assertEquals(Arrays.asList("2", "太阳", "尼克斯"), hosts(live, 0));
        live.findViewById(R.id.text_three).performClick();
        settle();
        // This tab lists 8 entries, and texts shows the numbered league label next to the team
        // names.
        assertEquals(8, page(live, 0).<RecyclerView>findViewById(R.id.match_immediate_list).getAdapter().getItemCount());
        assertTrue(texts(page(live, 0)).toString(), texts(page(live, 0)).containsAll(Arrays.asList("001 英超", "曼城", "曼联")));
        live.findViewById(R.id.text_four).performClick();
        settle();
        assertTrue(texts(page(live, 0)).toString(), texts(page(live, 0)).containsAll(Arrays.asList("001 英超", "曼城", "曼联")));
        // the current 胜负彩 issue, fetched when the screen opened
        assertEquals(25082, LiveScoreActivity.issueNo);
    }

    @Test
    public void resultsPageStepsThroughIssuesAndThePopupPicksOne() {
        // openResults taps the tab first and then moves the pager to page 1, so the results page
        // loads that tab's data.
        LiveScoreActivity live = openResults(R.id.text_four);
        View results = page(live, 1);
        TextView title = results.findViewById(R.id.currIssueText);
        // Only the prefix is checked because the title continues after the issue number and 期.
        assertTrue(title.getText().toString().startsWith("25082期"));
        assertTrue(texts(results).toString(), texts(results).containsAll(Arrays.asList("曼城", "曼联")));

        // Steps back one issue; the results page's getCurrIssueName follows the title.
        results.findViewById(R.id.up_issue).performClick();
        settle();
        assertTrue(title.getText().toString().startsWith("25081期"));
        assertEquals("25081", live.pagerViews.get(1).getCurrIssueName());
        List<String> shown = texts(results);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("彩果 3", "阿森纳", "2", "1", "切尔西")));
        // the official result (get_open_affiche) of 25081, one cell per match
        assertEquals("3 3 1 3 0 1 3 3 1 3 0 0 3 1", String.join(" ",
                texts(results.findViewById(R.id.recycle_open_num))));

        // 25081 is the oldest issue offered, so a second step back only toasts and leaves the
        // title as it was.
        results.findViewById(R.id.up_issue).performClick();
        settle();
        assertEquals("没有上一期了", ShadowToast.getTextOfLatestToast());
        results.findViewById(R.id.next_issue).performClick();
        settle();
        assertTrue(title.getText().toString().startsWith("25082期"));
        // 25082 is the newest, so stepping forward past it toasts as well.
        results.findViewById(R.id.next_issue).performClick();
        settle();
        assertEquals("没有下一期了", ShadowToast.getTextOfLatestToast());

        // A tap on the title shows a PopupWindow with a header, then every issue, newest first.
        title.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(Arrays.asList("选择期次", "第25082期", "第25081期"), texts(popup.getContentView()));
        // Picking an entry closes the popup and loads that issue, just as up_issue did.
        clickText(popup.getContentView(), "第25081期");
        settle();
        assertFalse(popup.isShowing());
        assertTrue(title.getText().toString().startsWith("25081期"));
        assertTrue(texts(results).toString(), texts(results).contains("阿森纳"));
    }

    @Test
    public void footballResultsByIssueGridAndPosters() {
        // The football tab's results page lists days in issue_list instead of stepping through
        // issues.
        LiveScoreActivity live = openResults(R.id.text_first);
        View results = page(live, 1);
        RecyclerView issues = results.findViewById(R.id.issue_list);
        // Two days are listed; the one shown at first has no finished match, so its count is 0.
        assertEquals(2, issues.getAdapter().getItemCount());
        // the current day has no finished match yet: the poster says so
        assertEquals(0, live.pagerViews.get(1).getItemCount2());
        tapPoster(live);
        assertEquals("当前暂无比赛", ShadowToast.getTextOfLatestToast());

        // the older day: its finished matches, and the poster of that day's results
        String day = ((TextView) issues.getChildAt(0).findViewById(R.id.issue_adapter_name)).getText().toString();
        // The day's label is read before the click because the poster URL carries it as
        // jc_open_issue_name.
        issues.getChildAt(0).performClick();
        settle();
        // The older day holds 14 finished matches.
        assertEquals(14, live.pagerViews.get(1).getItemCount2());
        assertTrue(texts(results).toString(), texts(results).containsAll(Arrays.asList("阿森纳", "切尔西", "完")));
        tapPoster(live);
        // A results poster uses tid=83 and names the selected day.
        assertEquals(ServerUrl.baseUrl + "eshop/posters/view?tid=83&jc_open_issue_name=" + day, posterUrl());

        ((ViewPager) live.findViewById(R.id.viewPager)).setCurrentItem(0);
        settle();
        tapPoster(live);
        // Back on page 0, the poster uses tid=88 with no_qrcode=1 and carries no day.
        assertEquals(ServerUrl.baseUrl + "eshop/posters/view?tid=88&no_qrcode=1", posterUrl());
    }

    @Test
    public void filterKeepsOnlyTheChosenLeagues() {
        // Built through a controller instead of runner.open so the test can pause and resume the
        // screen around the filter page.
        ActivityController<LiveScoreActivity> c = Robolectric.buildActivity(LiveScoreActivity.class).setup();
        LiveScoreActivity live = c.get();
        settle();
        Activity filter = openFilter(c);
        // Each league is shown with its match count on the immediate page: 3 + 2 + 2 + 1 = 8, the
        // same 8 rows the list showed.
        assertEquals(Arrays.asList("英超（3场）", "西甲（2场）", "意甲（2场）", "德甲（1场）"), texts(filter.findViewById(R.id.filtrate_leagues)));
        ((CheckBox) ((ViewGroup) filter.findViewById(R.id.filtrate_leagues)).getChildAt(0)).setChecked(false);
        confirm(c, filter);
        // Unchecking 英超 removes its 3 matches, leaving 8 − 3 = 5 rows.
        assertEquals(Arrays.asList("5", "马竞", "毕尔巴鄂", "AC米兰", "亚特兰大"), hosts(live, 0));
        ViewPager pager = live.findViewById(R.id.viewPager);
        // The page title gains the number of hidden matches, here the 3 that were dropped.
        assertEquals(live.getString(R.string.immediate) + " 隐藏 3 场 ", pager.getAdapter().getPageTitle(0));

        // the results page of a finished day: only 西甲 kept, fetched by match id
        pager.setCurrentItem(1);
        settle();
        RecyclerView issues = page(live, 1).findViewById(R.id.issue_list);
        // Opens the older day with its 14 finished matches, so the filter below lists that day's
        // leagues.
        issues.getChildAt(0).performClick();
        settle();
        filter = openFilter(c);
        ViewGroup leagues = filter.findViewById(R.id.filtrate_leagues);
        // That day's matches span 8 leagues.
        assertEquals(8, leagues.getChildCount());
        // Invert, then a single check on child 1, leaves 西甲 as the chosen league, as the count of
        // 2 below confirms.
        filter.findViewById(R.id.filtrate_invert).performClick();
        ((CheckBox) leagues.getChildAt(1)).setChecked(true);
        assertEquals("西甲（2场）", ((CheckBox) leagues.getChildAt(1)).getText().toString());
        confirm(c, filter);
        // Of the day's 14 matches, only the 2 from 西甲 remain.
        assertEquals(2, live.pagerViews.get(1).getItemCount2());
        assertTrue(texts(page(live, 1)).toString(), texts(page(live, 1)).containsAll(Arrays.asList("皇马", "巴萨")));
        assertFalse(texts(page(live, 1)).contains("阿森纳"));

        // 全选 sends an empty id list: the filter is dropped
        filter = openFilter(c);
        // With every league chosen, all 14 matches come back and the static filterDataList ends
        // empty, which is the state the next test's setup also sets.
        filter.findViewById(R.id.filtrate_all).performClick();
        confirm(c, filter);
        assertEquals(14, live.pagerViews.get(1).getItemCount2());
        assertTrue(LiveScoreActivity.filterDataList.isEmpty());
    }

    /** Taps 筛选: the live-score screen pauses under the filter page. */
    private Activity openFilter(ActivityController<LiveScoreActivity> c) {
        // Robolectric does not move a controller-built activity through its lifecycle by itself,
        // so pause() stands for the screen going under the new page.
        c.get().findViewById(R.id.text_filtrate_layout).performClick();
        c.pause();
        // runner.settle returns the page that the click opened.
        Activity filter = runner.settle(null);
        assertTrue(filter instanceof MatchFiltratePage);
        return filter;
    }

    /** Taps 确定: the broadcast arrives, the filter page closes and the live-score screen resumes. */
    private void confirm(ActivityController<LiveScoreActivity> c, Activity filter) {
        // settle runs the looper so the page can finish and the screen can reload before it is
        // resumed.
        filter.findViewById(R.id.filtrate_confirm).performClick();
        settle();
        assertTrue(filter.isFinishing());
        // resume() is needed because openFilter paused the screen, and the next openFilter pauses
        // it again.
        c.resume();
        settle();
    }

    @Test
    public void immediateMatchesAreFetchedAgainEvery60Seconds() {
        // Must be installed before the activity is built, because the timer takes its scheduler
        // when it is created.
        TestScheduler clock = new TestScheduler();
        // Every lookup of the computation scheduler now returns this clock, so the interval only
        // fires when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            ActivityController<LiveScoreActivity> c = Robolectric.buildActivity(LiveScoreActivity.class).setup();
            LiveScoreActivity live = c.get();
            settle();
            RecyclerView list = page(live, 0).findViewById(R.id.match_immediate_list);
            // A one-element array, because the anonymous observer cannot assign to a local int.
            int[] shown = {0};
            // onChanged counts whole data-set changes, one for each refetch.
            list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    shown[0]++;
                }
            });
            // At 59 seconds the timer has not fired yet.
            clock.advanceTimeBy(59, TimeUnit.SECONDS);
            settle();
            assertEquals(0, shown[0]);
            // The 60th second brings the first refetch, and the list still holds 8 matches.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            settle();
            assertEquals(1, shown[0]);
            assertEquals(8, list.getAdapter().getItemCount());
            // Another 60 seconds brings a second refetch, which shows the period is 60 seconds.
            clock.advanceTimeBy(60, TimeUnit.SECONDS);
            settle();
            assertEquals(2, shown[0]);
            // a closed screen is no longer refreshed
            c.pause().stop().destroy();
            // After destroy, a further 60 seconds leaves the count at 2.
            clock.advanceTimeBy(60, TimeUnit.SECONDS);
            settle();
            assertEquals(2, shown[0]);
        } finally {
            // Inside finally, so RxJava's default schedulers come back even when an assertion
            // fails and later tests do not run on the frozen clock.
            RxJavaPlugins.reset();
        }
    }

    // ---- rules ----

    @Test
    public void filterIsRefusedFor14MatchesAndNeedsOneLeague() {
        LiveScoreActivity live = open();
        live.findViewById(R.id.text_four).performClick();
        settle();
        live.findViewById(R.id.text_filtrate_layout).performClick();
        // On the fourth tab the filter is refused with a toast, and no activity is started.
        assertEquals("该模块暂无筛选功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Opens the filter page directly with lottery 72, page 0 and an empty issue name.
        Intent intent = new Intent(app, MatchFiltratePage.class).putExtra(AppStr.LOTTERY_ID, 72).putExtra(AppStr.PAGE_INDEX, 0)
                .putExtra(AppStr.ISSUE_NAME, "");
        Activity filter = runner.open(intent);
        runner.settle(null);
        // After invert no league is chosen, so confirm is refused and the page stays open.
        filter.findViewById(R.id.filtrate_invert).performClick();
        filter.findViewById(R.id.filtrate_confirm).performClick();
        assertEquals("请至少选择一个赛事", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
    }

    // ---- helpers ----

    private LiveScoreActivity open() {
        runner.open(new Intent(app, LiveScoreActivity.class));
        // Hands back whatever screen runner.settle reports, cast to LiveScoreActivity.
        return (LiveScoreActivity) runner.settle(null);
    }

    private LiveScoreActivity openResults(int tab) {
        LiveScoreActivity live = open();
        live.findViewById(tab).performClick();
        ((ViewPager) live.findViewById(R.id.viewPager)).setCurrentItem(1);
        settle();
        return live;
    }

    /** Runs the main looper (time passing) until the screen has stayed the same for a while: the replies are in. */
    private void settle() {
        // Ends after 8 steps in a row with the same screen text, or after 200 steps. The 50 ms
        // real sleep lets background replies arrive, so the worst case is 200 × 50 ms = 10 s of
        // real waiting.
        String last = "";
        for (int step = 0, quiet = 0; step < 200 && quiet < 8; step++) {
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            String screen = runner.screen();
            // quiet goes back to 0 whenever the screen text changes.
            quiet = screen.equals(last) ? quiet + 1 : 0;
            last = screen;
        }
    }

    /** The poster button ignores a tap less than a second (System.currentTimeMillis) after the last one. */
    private static void tapPoster(LiveScoreActivity live) {
        try {
            // 1100 ms clears the one-second guard with 100 ms to spare; the guard reads wall-clock
            // time, which idling the looper does not advance.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        live.findViewById(R.id.shengchenghaibao_ll).performClick();
    }

    private String posterUrl() {
        // Takes the next started intent off the queue, so each poster tap needs its own call.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(H5NoTitleHtml.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(AppStr.URL);
    }

    private static View page(LiveScoreActivity live, int index) {
        // pagerViews holds one page object per pager position, and getView returns its root.
        return live.pagerViews.get(index).getView();
    }

    /** How many matches the immediate page lists, then the home team of each row on screen, in order. */
    private static List<String> hosts(LiveScoreActivity live, int index) {
        RecyclerView list = page(live, index).findViewById(R.id.match_immediate_list);
        List<String> out = new ArrayList<>();
        // The count comes first so one assertion covers both the list size and its rows.
        out.add(String.valueOf(list.getAdapter().getItemCount()));
        // Loops over child views that are laid out, not over every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView host = list.getChildAt(i).findViewById(R.id.item_host_team);
            out.add(host.getText().toString());
        }
        return out;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE skips its whole subtree, so labels under GONE or INVISIBLE
        // parents never appear; empty TextViews are left out too.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Taps the view showing text (or its nearest clickable parent), as a person would. */
    private static void clickText(View root, String text) {
        View found = find(root, text);
        assertNotNull(text + " shown", found);
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) found = (View) found.getParent();
        found.performClick();
    }

    private static View find(View v, String text) {
        // isShown also checks every ancestor; the first match in depth-first order wins.
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
