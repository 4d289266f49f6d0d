/*
 * Drives the launched program under Robolectric through its interest-choice dialog, its bottom tab
 * bar and the expert pager, then checks saved preferences, tab titles and the URLs that page
 * WebViews were asked to load. Each test first clears the saved "preferences" choice. It then
 * either starts from the launcher intent through AppRunner or builds MainActivity itself with a
 * choice already set. Helpers read state back out of the views: tab titles come from the
 * TarBottomView's beans, the dialog from Robolectric's list of shown dialogs, and a page's URL
 * from the shadow of the system WebView inside its X5 WebView. UI steps are mostly followed by
 * idle(), so that posted and delayed work runs before the assertions.
 */
package britenex.ydniu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.dialog.UserOptionDialog;
import britenex.ydniu.entity.BannerInfo;
import britenex.ydniu.entity.OpenOptionBean;
import britenex.ydniu.fragment.H5PageFragment;
import britenex.ydniu.fragment.HomeExpertFragment;
import britenex.ydniu.fragment.HomeP5H5Page;
import britenex.ydniu.html.H54MzHtml;
import britenex.ydniu.html.H54MzHtmlReform;
import britenex.ydniu.html.H54PayHtml;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.login.NewLoginActivity;
import britenex.ydniu.view.tar.TarBean;
import britenex.ydniu.view.tar.TarBottomView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Expert pages, 社区/店主 tabs and the interest dialog, from the program's start. The X5 WebView
 * (com.tencent.smtt.sdk.WebView) runs without its core here and wraps a system WebView (getView()), so
 * the URL it was asked to load is read from that WebView's shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertTabJobsTest {

    /**
     * Robolectric's application for the running test; every preference read and write goes through
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs once before any test of the class, which is why JUnit requires this method to be
     * static.
     */
    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    /**
     * Clears the saved interest choice before each test, so a value left by an earlier test cannot
     * decide whether the dialog appears or which tabs are built; tests that need a choice set it
     * again.
     */
    @Before
    public void noChoiceYet() {
        PreferencesUtil.putString(app, "preferences", "");
    }

    // ---- jobs ----

    @Test
    public void startAsksForInterestAndEshopChoiceRebuildsBottomBar() {
        // With an empty choice, the program is started from its launcher intent; the result of
        // settle is cast to MainActivity, so the test fails with a ClassCastException if the
        // launch ends on another screen.
        AppRunner runner = new AppRunner();
        runner.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        MainActivity main = (MainActivity) runner.settle(null);
        assertEquals(list("首页", "开奖", "专家", "社区", "我的"), tabs(main));

        // optionDialog asserts that a UserOptionDialog is showing, so this line also checks that
        // the dialog opens by itself on the first start.
        Dialog dialog = optionDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(list("双色球", "快乐8", "福彩3D", "店主", "确定")));
        // Picking "店主" is expected to save "eshop", toast success, close the dialog and cut the
        // bar to three tabs, where the shop fragment loads the eshop URL with noback=1.
        choose(dialog, "店主");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("eshop", PreferencesUtil.getString(app, "preferences"));
        assertEquals(list("店主", "首页", "我的"), tabs(main));
        // fragment() returns the first HomeP5H5Page the manager holds and throws an AssertionError
        // if none is attached.
        HomeP5H5Page shop = fragment(main.getSupportFragmentManager(), HomeP5H5Page.class);
        assertEquals(ServerUrl.baseUrl + "eshop?noback=1", loadedUrl(shop));

        // back to a lottery from the 我的 tab: the normal tabs return
        clickTab(main, "我的");
        // re_interest is looked up on the activity only after switching to the "我的" tab, so that
        // tab's layout must be attached for the lookup and click to reopen the dialog.
        main.findViewById(R.id.re_interest).performClick();
        // Lets the dialog be shown before optionDialog scans the shown dialogs for it.
        idle();
        choose(optionDialog(), "大乐透");
        assertEquals("dlt", PreferencesUtil.getString(app, "preferences"));
        assertEquals(list("首页", "开奖", "专家", "社区", "我的"), tabs(main));
    }

    @Test
    public void expertTabLoadsOnePageForEachOptionFromTheSavedChoice() {
        // start("kl8") saves the choice before launch, so no UserOptionDialog may appear among all
        // dialogs shown so far.
        MainActivity main = start("kl8");
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("asked again", d instanceof UserOptionDialog);
        clickTab(main, "专家");
        ViewPager pager = expertPager(main);
        // The page count is compared with the option list the launch stored under
        // "app_open_option", parsed with fastjson; the filtering test below shows this equality
        // needs every stored option to have experts shown.
        List<OpenOptionBean> options = JSON.parseArray(PreferencesUtil.getString(app, "app_open_option"), OpenOptionBean.class);
        assertEquals(options.size(), pager.getAdapter().getCount());
        assertEquals("快乐8", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // Expected URL per option: "eshop" maps to eshop/index2, "fc3d" is sent as "sd" in the
        // experts path, any other code is used as is; e.g. "kl8" gives baseUrl +
        // "experts/kl8?zqe&app_header=true".
        for (int i = 0; i < options.size(); i++) {
            // Selecting the page and idling lets the pager create and attach its fragment, so that
            // fragment has a view when loadedUrl searches it for the WebView.
            pager.setCurrentItem(i);
            idle();
            String code = options.get(i).getCode();
            String expected = code.equals("eshop") ? ServerUrl.baseUrl + "eshop/index2"
                    : ServerUrl.baseUrl + "experts/" + (code.equals("fc3d") ? "sd" : code) + "?zqe&app_header=true";
            assertEquals(options.get(i).getName(), pager.getAdapter().getPageTitle(i));
            assertEquals(expected, loadedUrl((Fragment) pager.getAdapter().instantiateItem(pager, i)));
        }

        // a new choice moves the expert tab to that option's page
        main.findViewById(R.id.re_interest).performClick();
        idle();
        choose(optionDialog(), "福彩3D");
        assertEquals("福彩3D", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertEquals(ServerUrl.baseUrl + "experts/sd?zqe&app_header=true",
                loadedUrl((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())));
    }

    @Test
    public void expertPageRoutesItsLinks() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        start("ssq");
        // a MainActivity of our own, to send it away and back between links
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        clickTab(c.get(), "专家");
        ViewPager pager = expertPager(c.get());
        H5PageFragment page = (H5PageFragment) ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()));
        android.webkit.WebView web = systemWebView(page);
        String base = ServerUrl.baseUrl;

        // Each call hands one URL to the page's WebViewClient and checks the started screen:
        // chart-site links go to H54MzHtml except miss/kl8, which goes to H54MzHtmlReform rebased
        // on baseUrl with zoom 1; "?zq" goes to H5NoTitleHtml, user/login to NewLoginActivity,
        // user/charge to H54PayHtml.
        assertRoute(c, web, "https://m.chart.site.example/ssq/jbzs/", H54MzHtml.class);
        Intent reform = assertRoute(c, web, "https://m.chart.site.example/miss/kl8/", H54MzHtmlReform.class);
        assertEquals(base + "miss/kl8/", reform.getStringExtra("url"));
        assertEquals(1, reform.getIntExtra("zoom", 0));
        assertRoute(c, web, base + "info/detail/1?zq", H5NoTitleHtml.class);
        assertRoute(c, web, base + "user/login?back=1", NewLoginActivity.class);
        assertRoute(c, web, base + "user/charge", H54PayHtml.class);

        // a link of the own site stays in the page
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "ssq/kaijiang/2025061.html");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(base + "ssq/kaijiang/2025061.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bannerOfType5OpensInterestDialog() {
        MainActivity main = start("ssq");
        ShadowToast.reset();
        com.youth.banner.Banner banner = main.findViewById(R.id.home_banner);
        // Keeps the index of the last real banner item whose article_target_type is "5"; -1 means
        // none and fails the next assertion.
        int type5 = -1;
        for (int i = 0; i < banner.getRealCount(); i++) {
            if ("5".equals(((BannerInfo) banner.getAdapter().getData(i)).article_target_type)) type5 = i;
        }
        assertTrue("a type 5 banner is shown", type5 >= 0);
        // The banner's adapter positions are offset by getStartPosition, so the real index is
        // shifted before selecting it without animation.
        banner.setCurrentItem(type5 + banner.getStartPosition(), false);
        idle();
        // ViewPager2's first child is its RecyclerView; clicking the item view held at the current
        // position acts as a tap on the slide shown.
        androidx.recyclerview.widget.RecyclerView slides = (androidx.recyclerview.widget.RecyclerView) banner.getViewPager2().getChildAt(0);
        slides.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
        idle();
        choose(optionDialog(), "快乐8");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("kl8", PreferencesUtil.getString(app, "preferences"));
    }

    // ---- rules ----

    @Test
    public void onlyOptionsWithExpertsGetAPageAndTheDefaultCountsShownOnes() {
        // Three options, of which jczq has is_show_experts 0; with "fc3d" chosen the pager gets
        // two pages, and the current item is 1 because fc3d is second among shown options though
        // third in the full list.
        PreferencesUtil.putString(app, "app_open_option", "[{\"code\":\"ssq\",\"name\":\"双色球\",\"is_show_experts\":1},"
                    + "{\"code\":\"jczq\",\"name\":\"竞彩足球\",\"is_show_experts\":0},{\"code\":\"fc3d\",\"name\":\"福彩3D\",\"is_show_experts\":1}]");
            PreferencesUtil.putString(app, "preferences", "fc3d");
            // MainActivity is built directly with the option list and choice written above instead
            // of starting from the launcher.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            clickTab(main, "专家");
            ViewPager pager = expertPager(main);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            assertEquals(ServerUrl.baseUrl + "experts/sd?zqe&app_header=true",
                    loadedUrl((Fragment) pager.getAdapter().instantiateItem(pager, 1)));
    }

    @Test
    public void expertTabFetchesTheOptionsWhenNoneAreSaved() {
        // Precondition: no option list is saved, so the expert tab has to get the options itself
        // before its first page, "双色球", can load the ssq experts URL.
        assertEquals("", PreferencesUtil.getString(app, "app_open_option"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickTab(main, "专家");
        ViewPager pager = expertPager(main);
        assertEquals("双色球", pager.getAdapter().getPageTitle(0));
        assertEquals(ServerUrl.baseUrl + "experts/ssq?zqe&app_header=true",
                loadedUrl((Fragment) pager.getAdapter().instantiateItem(pager, 0)));
    }

    @Test
    public void communityTabOnlyWhenTheConfigShowsTalk() {
        MainActivity main = start("ssq");
        // The launch has left is_show_talk set true, which goes with the "社区" tab loading the
        // forum page.
        assertTrue(PreferencesUtil.getBoolean(app, "is_show_talk", false));
        clickTab(main, "社区");
        assertEquals(ServerUrl.baseUrl + "forum/", loadedUrl(fragment(main.getSupportFragmentManager(), HomeP5H5Page.class)));

        // With the flag cleared, a newly built MainActivity has the same tabs except "社区".
        PreferencesUtil.putBoolean(app, "is_show_talk", false);
        MainActivity noTalk = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(list("首页", "开奖", "专家", "我的"), tabs(noTalk));
    }

    @Test
    public void closingTheDialogKeepsTheOptionAndNoToast() {
        MainActivity main = start("ssq");
        // Drops any toast shown earlier, so the null check at the end sees only what closing the
        // dialog did.
        ShadowToast.reset();
        clickTab(main, "我的");
        main.findViewById(R.id.re_interest).performClick();
        idle();
        Dialog dialog = optionDialog();
        // interest_back closes the dialog without confirming, so the choice stays "ssq", no toast
        // appears and the tab bar keeps all five tabs.
        dialog.findViewById(R.id.interest_back).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("ssq", PreferencesUtil.getString(app, "preferences"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(list("首页", "开奖", "专家", "社区", "我的"), tabs(main));
    }

    // ---- helpers ----

    /** Starts the program from its launcher with this option already chosen; returns the main screen. */
    private MainActivity start(String option) {
        // Saving the choice before launch keeps the interest dialog from being asked on start.
        PreferencesUtil.putString(app, "preferences", option);
        AppRunner runner = new AppRunner();
        runner.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return (MainActivity) runner.settle(null);
    }

    private Intent assertRoute(ActivityController<MainActivity> c, android.webkit.WebView web, String url, Class<? extends Activity> to) {
        // The client must take the URL by returning true; the URL is the failure message of every
        // assertion here, so a failing route names its link.
        assertTrue(url, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        idle();
        // Reads and removes the next started intent, so each route sees only the activity its own
        // link started; the intent is returned for extra checks by the caller.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(url, next);
        assertEquals(url, to.getName(), next.getComponent().getClassName());
        c.pause().resume(); // the user comes back from the opened page
        return next;
    }

    private static void idle() {
        // Ten rounds, each advancing the main looper clock by 200 ms and running what falls due,
        // then sleeping 50 ms of real time so work from other threads can post back; the last call
        // runs whatever is left without moving the clock.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it; the loop keeps going.
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static List<String> list(String... s) {
        // Builds a mutable ArrayList so that it compares equal with the lists tabs() and texts()
        // return.
        List<String> l = new ArrayList<>();
        for (String x : s) l.add(x);
        return l;
    }

    private static List<String> tabs(MainActivity main) {
        List<String> titles = new ArrayList<>();
        // Titles come from the bar's TarBean list in order, so comparing lists also checks the tab
        // order.
        for (TarBean t : ((TarBottomView) main.findViewById(R.id.tar_bottom_container)).getTars()) titles.add(t.getTitle());
        return titles;
    }

    private static void clickTab(MainActivity main, String title) {
        TarBottomView bar = main.findViewById(R.id.tar_bottom_container);
        // Assumes the bar's child views follow the order of getTars(); a missing title gives
        // indexOf -1, getChildAt returns null and the click fails with a NullPointerException.
        bar.getChildAt(tabs(main).indexOf(title)).performClick();
        idle();
    }

    private static Dialog optionDialog() {
        Dialog found = null;
        // Keeps the last UserOptionDialog still showing, so dialogs closed earlier in the same
        // test are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UserOptionDialog && d.isShowing()) found = d;
        }
        assertNotNull("interest dialog showing", found);
        return found;
    }

    /** Taps the option's cell, then 确定. */
    private static void choose(Dialog dialog, String name) {
        // The list is measured and laid out at a fixed 1080 by 1800 so its cells exist as child
        // views to search.
        ViewGroup grid = dialog.findViewById(R.id.recycleList);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1800);
        View cell = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each cell's subtree is searched with texts, so a name in any nested TextView
            // matches; the last matching cell is taken.
            if (texts(grid.getChildAt(i)).contains(name)) cell = grid.getChildAt(i);
        }
        assertNotNull(name, cell);
        cell.performClick();
        // Confirms straight after the cell click; idle then lets the toast, the saved choice and
        // the tab rebuild happen.
        dialog.findViewById(R.id.confirm).performClick();
        idle();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Depth-first: a view's own text comes before the texts of its children.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        // Returns the first match among the manager's fragments.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ViewPager expertPager(MainActivity main) {
        // Fails if HomeExpertFragment is not attached, and throws a NullPointerException if its
        // view has not been created yet.
        return fragment(main.getSupportFragmentManager(), HomeExpertFragment.class).getView().findViewById(R.id.viewPager);
    }

    private static String loadedUrl(Fragment page) {
        return shadowOf(systemWebView(page)).getLastLoadedUrl();
    }

    /** The system WebView the X5 WebView of the page wraps. */
    private static android.webkit.WebView systemWebView(Fragment page) {
        // Fails with the fragment's class name when its view does not exist yet.
        assertNotNull(page.getClass().getSimpleName() + " has a view", page.getView());
        com.tencent.smtt.sdk.WebView x5 = find(page.getView());
        assertNotNull(x5);
        return (android.webkit.WebView) x5.getView();
    }

    /** The X5 WebView on top (the page adds its own over the layout's). */
    private static com.tencent.smtt.sdk.WebView find(View v) {
        // A matching view is returned at once, so X5 WebViews nested inside another are never
        // searched.
        if (v instanceof com.tencent.smtt.sdk.WebView) return (com.tencent.smtt.sdk.WebView) v;
        com.tencent.smtt.sdk.WebView top = null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                com.tencent.smtt.sdk.WebView w = find(((ViewGroup) v).getChildAt(i));
                // Each later match overwrites the earlier one, so the last X5 WebView in child
                // order wins.
                if (w != null) top = w;
            }
        }
        return top;
    }
}
