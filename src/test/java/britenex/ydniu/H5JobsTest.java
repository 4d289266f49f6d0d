/*
 * Opens the program's H5 host activities with a "url" extra and drives the system WebView inside
 * each X5 WebView through Robolectric's shadows. Link taps go to the WebViewClient's
 * shouldOverrideUrlLoading, and page scripts are played by calling the registered JavaScript
 * bridge objects directly. Each test then checks the next started activity, the last loaded URL,
 * toasts, views or whether the page is finishing. pump() runs the main looper between steps so
 * that posted work completes. Tests that need a session call login(), which waits for the login
 * callback, and end with logout(), which clears both the user and the cookies.
 */
package britenex.ydniu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.View;
import android.webkit.WebResourceRequest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import britenex.ydniu.cling.BrowserActivity;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.IntentUtils;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.html.Android2Js;
import britenex.ydniu.html.H54MzHtml;
import britenex.ydniu.html.H54PayHtml;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.login.NewLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H5 page hosts and their JavaScript bridges as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class H5JobsTest {

    /**
     * Robolectric's application for the running test; started intents and granted permissions are
     * read through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh runner for each test, set in setUp.
     */
    private AppRunner runner;

    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Before
    public void setUp() {
        runner = new AppRunner();
        // Granted before each test, so the hosts' permission checks for phone state, storage and
        // camera report them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    // ---- helpers ----

    private Activity open(Class<? extends Activity> type, String url) {
        // Every host here takes the page to load from the "url" extra; pump lets the first load
        // and its posted work run before the caller checks anything.
        Intent intent = new Intent(app, type).putExtra("url", url);
        Activity a = runner.open(intent);
        pump();
        return a;
    }

    private static void pump() {
        // Five rounds of 100 ms looper time, a 50 ms real sleep for background threads, then an
        // idle that runs whatever is due at the new time.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The system WebView the X5 WebView (without its core) draws with. */
    private static android.webkit.WebView sys(Activity a, int id) {
        // The id must name an X5 WebView in the activity's layout, or the call on a null view
        // throws.
        com.tencent.smtt.sdk.WebView x5 = a.findViewById(id);
        return (android.webkit.WebView) x5.getView();
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf(sys(a, R.id.h5_webView));
    }

    /** A tap on a link of the page: the WebView asks its client whether the host takes the URL. */
    private static boolean tap(android.webkit.WebView view, String url) {
        // The request looks like a user's tap in the main frame: a GET with a gesture that is not
        // a redirect. A return of true means the host took the URL instead of letting the WebView
        // load it.
        boolean taken = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        pump();
        return taken;
    }

    /** A page script calling a @JavascriptInterface method of a bridge object by name. */
    private static void call(Object bridge, String method, String... args) {
        try {
            // Every parameter is typed String, so only methods whose parameters are all strings
            // are found; getMethod finds public methods only.
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
            // Fails for a method without @JavascriptInterface, which a page script could not reach
            // through the WebView.
            assertNotNull(m.getAnnotation(android.webkit.JavascriptInterface.class));
            // Lets the call go through when the bridge's own class is not public, such as an inner
            // or anonymous class.
            m.setAccessible(true);
            m.invoke(bridge, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            // Turns a missing method or a failed call into a test failure carrying the cause.
            throw new AssertionError(e);
        }
        pump();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void login() {
        // A one-element array lets the callback lambda set the flag; up to 100 pump rounds wait
        // for it before login is asserted.
        final boolean[] done = {false};
        new LoginUtils(app).loginByMode("13800000001", "niu123456", "", "", 1, data -> done[0] = true);
        for (int i = 0; i < 100 && !done[0]; i++) pump();
        assertTrue(UserInfo.isLogin());
    }

    private void logout() {
        // Clears both the stored user and the WebView cookies, so the next test starts logged out.
        UserInfoHelper.getInstance().logout();
        CookieUtils.clearCookies(app);
    }

    @Test
    public void noTitlePageLoadsItsUrlWithTheSessionCookie() {
        login();
        String url = ServerUrl.baseUrl + "forum/";
        Activity page = open(H5NoTitleHtml.class, url);
        ShadowWebView web = web(page);
        assertEquals(url, web.getLastLoadedUrl());
        // The first load carries a non-empty Cookie header, taken from the session login() set up.
        assertTrue(web.getLastAdditionalHttpHeaders().get("Cookie").length() > 0);
        logout();
    }

    @Test
    public void noTitlePageRoutesLinksByKind() {
        Activity page = open(H5NoTitleHtml.class, ServerUrl.baseUrl + "forum/");
        android.webkit.WebView view = sys(page, R.id.h5_webView);

        // Routing by kind: a "?zq" link opens a new H5NoTitleHtml with that URL, a chart-site link
        // opens H54MzHtml, user/pay opens H54PayHtml, a plain forum link loads in place and
        // "?ydn_back" finishes the page.
        assertTrue(tap(view, ServerUrl.baseUrl + "news/1?zq"));
        Intent zq = next();
        assertEquals(H5NoTitleHtml.class.getName(), zq.getComponent().getClassName());
        assertEquals(ServerUrl.baseUrl + "news/1?zq", zq.getStringExtra("url"));

        tap(view, "https://m.chart.app.example/ssq/");
        Intent chart = next();
        assertEquals(H54MzHtml.class.getName(), chart.getComponent().getClassName());
        // Opening the started intent checks that the chart page loads the very link it was handed.
        Activity chartPage = runner.open(chart);
        assertEquals("https://m.chart.app.example/ssq/", web(chartPage).getLastLoadedUrl());

        tap(view, ServerUrl.baseUrl + "user/pay?order_number=A1001");
        Intent pay = next();
        assertEquals(H54PayHtml.class.getName(), pay.getComponent().getClassName());

        tap(view, ServerUrl.baseUrl + "forum/2");
        assertNull(next());
        assertEquals(ServerUrl.baseUrl + "forum/2", web(page).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        tap(view, ServerUrl.baseUrl + "forum/?ydn_back");
        assertTrue(page.isFinishing());
    }

    @Test
    public void homeLinkClosesThePage() {
        Activity page = open(H5NoTitleHtml.class, ServerUrl.baseUrl + "forum/");
        // A link to baseUrl + "ssq" finishes the page rather than loading it.
        tap(sys(page, R.id.h5_webView), ServerUrl.baseUrl + "ssq");
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginLinkOpensLoginAndTheLoggedInPageReloadsWithItsCookie() {
        logout();
        Activity page = open(H5NoTitleHtml.class, ServerUrl.baseUrl + "user/info");
        tap(sys(page, R.id.h5_webView), ServerUrl.baseUrl + "login?from=info");
        Intent loginIntent = next();
        assertEquals(NewLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The reload count is read after the login screen starts and before logging in, so the +1
        // counts only the reload that follows the login.
        int reloads = web(page).getReloadInvocations();
        login();
        pump();
        assertEquals(reloads + 1, web(page).getReloadInvocations());
        // After the login the CookieManager holds a non-empty cookie for the page's URL.
        String cookie = android.webkit.CookieManager.getInstance().getCookie(ServerUrl.baseUrl + "user/info");
        assertTrue(cookie, cookie != null && cookie.length() > 0);
        logout();
    }

    @Test
    public void ydncpLinkOpensItsTargetInTheApp() {
        Activity page = open(H5NoTitleHtml.class, ServerUrl.baseUrl + "forum/");
        String target = ServerUrl.baseUrl + "eshop/";
        // The target is URL-encoded into the ydncp link's url parameter; the router must hand on
        // exactly the same target.
        tap(sys(page, R.id.h5_webView), "ydncp://britenex.ydniu?url=" + Uri.encode(target));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // the system resolves the link through the manifest's ydncp filter
        ResolveInfo ri = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(RouterActivity.class.getName(), ri.activityInfo.name);
        // The resolved class is set on the intent so that runner.open starts the router itself.
        view.setClassName(app, ri.activityInfo.name);
        Activity router = runner.open(view);
        Intent opened = next();
        assertEquals(H5NoTitleHtml.class.getName(), opened.getComponent().getClassName());
        assertEquals(target, opened.getStringExtra("url"));
        assertTrue(router.isFinishing());
    }

    @Test
    public void externalAppLinkWithoutTheAppShowsAHint() {
        Activity page = open(H5NoTitleHtml.class, ServerUrl.baseUrl + "forum/");
        // With checkActivities on, starting an intent nothing resolves throws; the finally turns
        // it off again so later tests keep the default.
        shadowOf(app).checkActivities(true);
        try {
            assertTrue(tap(sys(page, R.id.h5_webView), "weixin://wap/pay?prepayid=1"));
        } finally {
            shadowOf(app).checkActivities(false);
        }
        // The external scheme had no app to take it, so the host caught the failure and showed
        // this hint.
        assertEquals("您未安装该应用!", ShadowToast.getTextOfLatestToast());
    }

    private Android2Js bridge(Activity page) {
        // The bridge the hosts register for page scripts under the name "Android".
        return (Android2Js) web(page).getJavascriptInterface("Android");
    }

    @Test
    public void gotoActivityOpensTheNamedScreenWithTheJsonAsExtras() {
        Activity page = open(H5NoTitleHtml.class, ServerUrl.baseUrl + "forum/");
        android.webkit.WebView view = sys(page, R.id.h5_webView);
        // a partner page followed from a link opens no screen through the bridge
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://m.chart.example/dlt/", null);
        bridge(page).gotoActivity(H54MzHtml.class.getName(), "{}");
        assertNull(next());
        shadowOf(view).getWebViewClient().onPageStarted(view, ServerUrl.baseUrl + "forum/", null);
        bridge(page).gotoActivity(H54MzHtml.class.getName(), "{\"url\":\"https://m.chart.example/dlt/\",\"title\":\"走势\"}");
        Intent intent = next();
        assertEquals(H54MzHtml.class.getName(), intent.getComponent().getClassName());
        assertEquals("走势", intent.getStringExtra("title"));
        Activity chart = runner.open(intent);
        assertEquals("https://m.chart.example/dlt/", web(chart).getLastLoadedUrl());
    }

    @Test
    public void startRouterOpensTheRouterWithAYdncpLink() {
        Activity page = open(H5NoTitleHtml.class, ServerUrl.baseUrl + "forum/");
        // The JSON becomes a ydncp data URI aimed at RouterActivity; opening it leads the router
        // on to LotteryKl8Activity for this lotId.
        bridge(page).startRouter("{\"lotId\":\"8\"}");
        Intent intent = next();
        assertEquals(RouterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ydncp", intent.getData().getScheme());
        runner.open(intent);
        Intent target = next();
        assertNotNull(target);
        assertEquals(britenex.ydniu.lottery.LotteryKl8Activity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void pageActionsFromTheBridge() {
        login();
        Activity page = open(H5NoTitleHtml.class, ServerUrl.baseUrl + "forum/");
        Android2Js js = bridge(page);

        // jump2Native loads the URL in the same page and adds the Cookie header for the logged-in
        // user.
        js.jump2Native(ServerUrl.baseUrl + "forum/3");
        pump();
        assertEquals(ServerUrl.baseUrl + "forum/3", web(page).getLastLoadedUrl());
        assertTrue(web(page).getLastAdditionalHttpHeaders().containsKey("Cookie"));

        // Only checks that getSystemInfo returns text containing JSON braces.
        assertTrue(js.getSystemInfo().contains("{"));

        // access2Tv opens BrowserActivity with the given URL as its "url" extra.
        js.access2Tv("http://127.0.0.1/img/1.png");
        pump();
        Intent tv = next();
        assertEquals(BrowserActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals("http://127.0.0.1/img/1.png", tv.getStringExtra("url"));

        // "1" asks the page activity for landscape orientation.
        js.changeOrientation("1");
        pump();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        js.save2Album("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        // The save completes later, so up to 40 pump rounds wait for the success toast;
        // String.valueOf keeps a null toast from breaking the compare.
        for (int i = 0; i < 40 && !"保存成功，请在相册中查看！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) pump();
        assertEquals("保存成功，请在相册中查看！", ShadowToast.getTextOfLatestToast());

        // webGoBack with an empty argument finishes the page.
        js.webGoBack("");
        pump();
        assertTrue(page.isFinishing());
        logout();
    }

    // ---- page start, finish and errors ----

    @Test
    public void noTitlePageInjectsLocalStorageAndShowsNetworkErrors() {
        // Each key and value of the bundle under localStorageKey is written into the page when it
        // starts; here ydn_user_pref = kl8 becomes localStorage.setItem('ydn_user_pref','kl8').
        Bundle storage = new Bundle();
        storage.putString("ydn_user_pref", "kl8");
        Intent intent = new Intent(app, H5NoTitleHtml.class)
                .putExtra("url", ServerUrl.baseUrl + "forum/")
                .putExtra(H5NoTitleHtml.localStorageKey, storage);
        Activity page = runner.open(intent);
        android.webkit.WebView view = sys(page, R.id.h5_webView);
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();

        client.onPageStarted(view, ServerUrl.baseUrl + "forum/", null);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("localStorage.setItem('ydn_user_pref','kl8')"));
        // On finish the client loads a javascript: URL that calls jump2Native with 5 as its first
        // argument.
        client.onPageFinished(view, ServerUrl.baseUrl + "forum/");
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:window.Android.jump2Native(5,"));

        // A load error with code -2 gives a toast joining a timeout prefix with the error text,
        // shows layout_net_error, and its return button finishes the page.
        client.onReceivedError(view, -2, "net::ERR_TIMED_OUT", ServerUrl.baseUrl + "forum/");
        pump();
        assertEquals("超时异常net::ERR_TIMED_OUT", ShadowToast.getTextOfLatestToast());
        assertTrue(page.findViewById(R.id.layout_net_error).isShown());
        page.findViewById(R.id.net_error_return).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void eshopPageLoadsAndRoutesLikeTheMainHost() {
        // H5Activity is opened with an eshop URL and checked for the same in-place loading and
        // "?ydn_back" closing as H5NoTitleHtml.
        Activity page = open(britenex.ydniu.html.H5Activity.class, ServerUrl.baseUrl + "eshop?zq");
        assertEquals(ServerUrl.baseUrl + "eshop?zq", web(page).getLastLoadedUrl());
        android.webkit.WebView view = sys(page, R.id.h5_webView);
        tap(view, ServerUrl.baseUrl + "eshop/goods/1");
        assertEquals(ServerUrl.baseUrl + "eshop/goods/1", web(page).getLastLoadedUrl());
        // the bridge hands the session to our own pages only
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://m.chart.example/dlt/", null);
        assertNull(bridge(page).getSystemInfo());
        shadowOf(view).getWebViewClient().onPageStarted(view, ServerUrl.baseUrl + "eshop/goods/1", null);
        assertNotNull(bridge(page).getSystemInfo());
        tap(view, ServerUrl.baseUrl + "eshop?ydn_back");
        assertTrue(page.isFinishing());
    }

    @Test
    public void chartPageHidesItsBarOnTrendChartsAndRoutesLinks() {
        // A "zoushi" URL hides the top bar; the next page, with a "title" extra, shows the bar
        // with that title.
        Activity trend = open(H54MzHtml.class, "https://m.chart.example/zoushi/ssq/");
        assertEquals(View.GONE, trend.findViewById(R.id.layout_top_mz).getVisibility());

        Intent titled = new Intent(app, H54MzHtml.class).putExtra("url", "https://m.chart.example/ssq/kjfb").putExtra("title", "开奖分布");
        Activity page = runner.open(titled);
        assertTrue(page.findViewById(R.id.layout_top_mz).isShown());
        assertEquals("开奖分布", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        android.webkit.WebView view = sys(page, R.id.h5_webView);

        // From the chart page a "?zq" link opens H5NoTitleHtml, and another chart-site link opens
        // a new H54MzHtml with that URL.
        tap(view, ServerUrl.baseUrl + "experts/1?zq");
        assertEquals(H5NoTitleHtml.class.getName(), next().getComponent().getClassName());
        tap(view, "https://m.chart.example/dlt/kjfb");
        Intent other = next();
        assertEquals(H54MzHtml.class.getName(), other.getComponent().getClassName());
        assertEquals("https://m.chart.example/dlt/kjfb", other.getStringExtra("url"));
    }

    @Test
    public void payPageShowsTheNoticeKeepsTheOrderAndHandsPaymentToTheApp() {
        Activity page = open(H54PayHtml.class, ServerUrl.baseUrl + "user/charge");
        assertEquals(ServerUrl.baseUrl + "user/charge", web(page).getLastLoadedUrl());
        // The notice dialog is already showing once the pay page opens, and its texts include
        // "不售彩".
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(dialogText(notice).contains("不售彩"));

        android.webkit.WebView view = sys(page, R.id.h5_webView);
        // A pay link with order_number stores the order id in SoftApplication.pendingOrderId and
        // still loads in place; the static field is reset afterwards so it cannot leak into later
        // tests.
        tap(view, ServerUrl.baseUrl + "user/pay?order_number=B2002");
        assertEquals("B2002", SoftApplication.pendingOrderId);
        assertEquals(ServerUrl.baseUrl + "user/pay?order_number=B2002", web(page).getLastLoadedUrl());
        SoftApplication.pendingOrderId = "";

        // An external payment scheme is handed to the system as ACTION_VIEW, and the pay page
        // finishes.
        tap(view, "alipays://platformapi/startapp?appId=1");
        Intent pay = next();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("alipays", pay.getData().getScheme());
        assertTrue(page.isFinishing());
    }

    private static String dialogText(Dialog d) {
        // Joins every TextView text in the dialog's window, each followed by a newline, so
        // contains() can search across all of them.
        StringBuilder out = new StringBuilder();
        collect(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void newsPageBridgeShowsTheLampButtonAndOffersTheLight() {
        login();
        // NewsH5 uses the webView id and shows the "title" extra in top_back_text.
        Intent intent = new Intent(app, britenex.ydniu.html.NewsH5.class).putExtra("url", ServerUrl.baseUrl + "news/9").putExtra("title", "资讯详情");
        Activity page = runner.open(intent);
        android.webkit.WebView view = sys(page, R.id.webView);
        assertEquals(ServerUrl.baseUrl + "news/9", shadowOf(view).getLastLoadedUrl());
        assertEquals("资讯详情", ((TextView) page.findViewById(R.id.top_back_text)).getText().toString());

        // The news page's bridge is registered as "JSObject"; its methods are reached by name
        // through call(), which also checks their annotation.
        Object jsObject = shadowOf(view).getJavascriptInterface("JSObject");
        // only the lamp page is handed the user's number and names
        shadowOf(view).getWebViewClient().onPageStarted(view, ServerUrl.baseUrl + "news/9", null);
        // On the news URL itself this call loads nothing new; once the lamp page has started, the
        // same call loads a javascript:OfferLight(...) URL.
        call(jsObject, "GetOfferLighttAndStrMessage", "1", "0");
        assertEquals(ServerUrl.baseUrl + "news/9", shadowOf(view).getLastLoadedUrl());
        // createMyLampSupply shows layout_more, and clicking it loads the lamp page with an id
        // parameter.
        call(jsObject, "createMyLampSupply");
        pump();
        View more = page.findViewById(R.id.layout_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://wx.lamp.example/app/mylamp.html?id="));
        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);

        call(jsObject, "GetOfferLighttAndStrMessage", "1", "0");
        pump();
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith("javascript:OfferLight('"));
        logout();
    }

    @Test
    public void userAgreementShowsTheLocalPage() throws Exception {
        // The agreement is started from an opened page; the screen it starts is LocalHtml, loading
        // zcxieyi.html from the app's assets.
        IntentUtils.startUserAgreement(open(H5NoTitleHtml.class, ServerUrl.baseUrl + "forum/"));
        Activity page = runner.open(next());
        assertEquals(britenex.ydniu.html.LocalHtml.class, page.getClass());
        assertEquals("file:///android_asset/zcxieyi.html", shadowOf(sys(page, R.id.webView)).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.top_back_text)).getText().toString());
        try (InputStream in = app.getAssets().open("zcxieyi.html")) {
            // Reads the whole asset as UTF-8 and checks its title matches the text shown in the
            // top bar.
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<title>用户协议</title>"));
        }
        // A user/online_service link on the agreement page opens Live800Activity.
        tap(sys(page, R.id.webView), ServerUrl.baseUrl + "user/online_service");
        assertEquals(britenex.ydniu.live800.Live800Activity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void liveDrawPageIsATitledPage() {
        // H5NativeBar loads the "url" extra, titles its bar with "title", and its back button
        // finishes it.
        Intent intent = new Intent(app, britenex.ydniu.html.H5NativeBar.class).putExtra("title", "直播开奖").putExtra("url", ServerUrl.baseUrl + "live/ssq");
        Activity page = runner.open(intent);
        assertEquals(ServerUrl.baseUrl + "live/ssq", shadowOf(sys(page, R.id.webView)).getLastLoadedUrl());
        assertEquals("直播开奖", ((TextView) page.findViewById(R.id.top_back_text)).getText().toString());
        page.findViewById(R.id.top_ll_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void trendPageOpensNewPagesForZqAndChartLinks() {
        // From the trend page a "?zq" link opens H5NoTitleHtml with nativeHeadColor 1, and a
        // chart-site link opens H54MzHtml.
        Intent intent = new Intent(app, britenex.ydniu.html.TrendMissHtml.class).putExtra("url", ServerUrl.baseUrl + "app_chart").putExtra("title", "走势遗漏");
        Activity page = runner.open(intent);
        pump();
        assertEquals(ServerUrl.baseUrl + "app_chart", web(page).getLastLoadedUrl());
        android.webkit.WebView view = sys(page, R.id.h5_webView);
        tap(view, ServerUrl.baseUrl + "miss/ssq?zq");
        Intent zq = next();
        assertEquals(H5NoTitleHtml.class.getName(), zq.getComponent().getClassName());
        assertEquals(1, zq.getIntExtra("nativeHeadColor", 0));
        tap(view, "https://m.chart.sample.example/ssq/");
        assertEquals(H54MzHtml.class.getName(), next().getComponent().getClassName());
        ((Android2Js) web(page).getJavascriptInterface("Android")).webGoBack("");
        pump();
        assertTrue(page.isFinishing());
    }

    // ---- H5Html, ShowByHtml, Html4Match, H54MzHtmlReform, TemplateDialog ----

    @Test
    public void chartIndexOpensItsLinksInH5Html() {
        // Links on the chart index open H5Html, which loads them in miss_webView; an external
        // scheme there is sent out as a view intent and the page finishes.
        Intent intent = new Intent(app, britenex.ydniu.html.ShowByHtml.class).putExtra("title", "走势图").putExtra("url", ServerUrl.baseUrl + "zstindex.html");
        Activity index = runner.open(intent);
        tap(sys(index, R.id.webView), ServerUrl.baseUrl + "zoushi/ssq.html");
        Intent h5 = next();
        assertEquals(britenex.ydniu.html.H5Html.class.getName(), h5.getComponent().getClassName());
        Activity page = runner.open(h5);
        assertEquals(ServerUrl.baseUrl + "zoushi/ssq.html", shadowOf(sys(page, R.id.miss_webView)).getLastLoadedUrl());
        tap(sys(page, R.id.miss_webView), "weixin://dl/business");
        assertEquals("weixin", next().getData().getScheme());
        assertTrue(page.isFinishing());
    }

    @Test
    public void matchPageShowsNoDataForTheProvidersErrorPage() {
        // A link to the data source's error URL is not followed; the page shows ll_no_data
        // instead.
        Intent intent = new Intent(app, britenex.ydniu.html.Html4Match.class).putExtra("title", "赛事分析").putExtra("url", ServerUrl.baseUrl + "match/1");
        Activity page = runner.open(intent);
        android.webkit.WebView view = sys(page, R.id.webView_content);
        assertEquals(ServerUrl.baseUrl + "match/1", shadowOf(view).getLastLoadedUrl());
        tap(view, "https://data.provider.example/error?id=1");
        assertTrue(page.findViewById(R.id.ll_no_data).isShown());
    }

    @Test
    public void kl8MissChartLoadsWithZoom() {
        // A "zoom" extra of 1 turns on zoom support in the X5 WebView's settings.
        Intent intent = new Intent(app, britenex.ydniu.html.H54MzHtmlReform.class).putExtra("url", ServerUrl.baseUrl + "miss/kl8/").putExtra("zoom", 1);
        Activity page = runner.open(intent);
        assertEquals(ServerUrl.baseUrl + "miss/kl8/", web(page).getLastLoadedUrl());
        assertTrue(((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.h5_webView)).getSettings().supportZoom());
    }

    @Test
    public void templateDialogShowsItsHtmlAndOpensLinksInH5Activity() {
        Activity host = open(H5NoTitleHtml.class, ServerUrl.baseUrl + "forum/");
        // The dialog shows its HTML through loadDataWithBaseURL, and a link in it opens H5Activity
        // with the link as "url".
        britenex.ydniu.dialog.TemplateDialog dialog = new britenex.ydniu.dialog.TemplateDialog(host);
        dialog.setHtml("<p>活动</p><a href='" + ServerUrl.baseUrl + "act/1'>去看看</a>");
        dialog.show();
        android.webkit.WebView view = dialog.findViewById(R.id.content_web_view);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("去看看"));
        tap(view, ServerUrl.baseUrl + "act/1");
        Intent intent = next();
        assertEquals(britenex.ydniu.html.H5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ServerUrl.baseUrl + "act/1", intent.getStringExtra("url"));
    }

    @Test
    public void scanPageBridgeResetsToTheCamera() {
        Activity page = runner.open(new Intent(app, britenex.ydniu.activity.ScanCodeActivity.class));
        android.webkit.WebView view = sys(page, R.id.web_view);
        Object js = shadowOf(view).getJavascriptInterface("Android");
        // content_ll is hidden first, so resetScan itself must make it visible again and hide
        // web_view.
        page.findViewById(R.id.content_ll).setVisibility(View.GONE);
        call(js, "resetScan");
        assertEquals(View.VISIBLE, page.findViewById(R.id.content_ll).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.web_view).getVisibility());
    }
}
