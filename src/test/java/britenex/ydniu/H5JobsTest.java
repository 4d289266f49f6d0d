package britenex.ydniu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import britenex.ydniu.cling.BrowserActivity;
import britenex.ydniu.common.CookieUtils;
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

/** H5 page hosts (H1-H7) and their JavaScript bridges (M1, M3) as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class H5JobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppRunner runner;

    @BeforeClass
    public static void server() {
        AppRunner.server();
    }

    @Before
    public void setUp() {
        runner = new AppRunner();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- helpers ----

    private Activity open(Class<? extends Activity> type, String url) {
        Intent intent = new Intent(app, type).putExtra("url", url);
        Activity a = runner.open(intent);
        pump();
        return a;
    }

    private static void pump() {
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
        com.tencent.smtt.sdk.WebView x5 = a.findViewById(id);
        return (android.webkit.WebView) x5.getView();
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf(sys(a, R.id.h5_webView));
    }

    /** A tap on a link of the page: the WebView asks its client whether the host takes the URL. */
    private static boolean tap(android.webkit.WebView view, String url) {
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

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void login() {
        final boolean[] done = {false};
        new LoginUtils(app).loginByMode("13800000001", "niu123456", "", "", 1, data -> done[0] = true);
        for (int i = 0; i < 100 && !done[0]; i++) pump();
        assertTrue(UserInfo.isLogin());
    }

    private void logout() {
        UserInfoHelper.getInstance().logout();
        CookieUtils.clearCookies(app);
    }

    // ---- H1 ----

    @Test
    public void noTitlePageLoadsItsUrlWithTheSessionCookie() {
        login();
        String url = ServerUrl.baseUrl + "forum/";
        Activity page = open(H5NoTitleHtml.class, url);
        ShadowWebView web = web(page);
        assertEquals(url, web.getLastLoadedUrl());
        assertTrue(web.getLastAdditionalHttpHeaders().get("Cookie").length() > 0);
        logout();
    }

    @Test
    public void noTitlePageRoutesLinksByKind() {
        Activity page = open(H5NoTitleHtml.class, ServerUrl.baseUrl + "forum/");
        android.webkit.WebView view = sys(page, R.id.h5_webView);

        assertTrue(tap(view, ServerUrl.baseUrl + "news/1?zq"));
        Intent zq = next();
        assertEquals(H5NoTitleHtml.class.getName(), zq.getComponent().getClassName());
        assertEquals(ServerUrl.baseUrl + "news/1?zq", zq.getStringExtra("url"));

        tap(view, "https://m.chart.app.example/ssq/");
        Intent chart = next();
        assertEquals(H54MzHtml.class.getName(), chart.getComponent().getClassName());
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
        int reloads = web(page).getReloadInvocations();
        login();
        pump();
        assertEquals(reloads + 1, web(page).getReloadInvocations());
        String cookie = android.webkit.CookieManager.getInstance().getCookie(ServerUrl.baseUrl + "user/info");
        assertTrue(cookie, cookie != null && cookie.length() > 0);
        logout();
    }

    @Test
    public void ydncpLinkOpensItsTargetInTheApp() {
        Activity page = open(H5NoTitleHtml.class, ServerUrl.baseUrl + "forum/");
        String target = ServerUrl.baseUrl + "eshop/";
        tap(sys(page, R.id.h5_webView), "ydncp://britenex.ydniu?url=" + Uri.encode(target));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // the system resolves the link through the manifest's ydncp filter
        ResolveInfo ri = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(RouterActivity.class.getName(), ri.activityInfo.name);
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
        shadowOf(app).checkActivities(true);
        try {
            assertTrue(tap(sys(page, R.id.h5_webView), "weixin://wap/pay?prepayid=1"));
        } finally {
            shadowOf(app).checkActivities(false);
        }
        assertEquals("您未安装该应用!", ShadowToast.getTextOfLatestToast());
    }

    // ---- M1 ----

    private Android2Js bridge(Activity page) {
        return (Android2Js) web(page).getJavascriptInterface("Android");
    }

    @Test
    public void gotoActivityOpensTheNamedScreenWithTheJsonAsExtras() {
        Activity page = open(H5NoTitleHtml.class, ServerUrl.baseUrl + "forum/");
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

        js.jump2Native(ServerUrl.baseUrl + "forum/3");
        pump();
        assertEquals(ServerUrl.baseUrl + "forum/3", web(page).getLastLoadedUrl());
        assertTrue(web(page).getLastAdditionalHttpHeaders().containsKey("Cookie"));

        assertTrue(js.getSystemInfo().contains("{"));

        js.access2Tv("http://127.0.0.1/img/1.png");
        pump();
        Intent tv = next();
        assertEquals(BrowserActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals("http://127.0.0.1/img/1.png", tv.getStringExtra("url"));

        js.changeOrientation("1");
        pump();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        js.save2Album("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        for (int i = 0; i < 10; i++) pump();
        assertEquals("保存成功，请在相册中查看！", ShadowToast.getTextOfLatestToast());

        js.webGoBack("");
        pump();
        assertTrue(page.isFinishing());
        logout();
    }
}
