/*
 * Drives the app's HTTP code against the local test server, which AppRunner.server() starts once
 * per class. The tests check what the launch saves from the config request, what a login stores,
 * and how the session cookie survives a rebuilt client. They also check the re-login after a
 * not-logged-in reply, and which replies HttpsAsync drops. waitFor and idle alternate running the
 * paused Robolectric main looper with real sleeps, so results that background threads post back to
 * the main thread get delivered. The tests share static state (the UserInfoHelper singleton, the
 * OkHttp client, SoftApplication fields), so four of the six start by logging out.
 */
package britenex.ydniu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import britenex.ydniu.async.GetAppVersionAsy;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.AppVersionBean;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.Https;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.http.OkHttpUtilsNoVerify;
import britenex.ydniu.utils.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's HTTP layer against the stand-in server: the start's config load, login, session cookies, reply rules. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Robolectric builds a new Application for each test, so this field always refers to the
     * current test's app.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Runs before any test, so the server is up before the app sends its first request.
        AppRunner.server();
    }

    @Test
    public void welcomeLoadsInfoConfigFromTheStandInAndSavesIt() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so the launch below starts from empty preferences and every
        // saved value checked afterwards comes from this launch.
        prefs.edit().clear().commit();
        AppRunner runner = new AppRunner();
        runner.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity top = runner.settle(null);

        assertTrue(runner.screen(), top instanceof MainActivity);
        // the 社区 tab shows because MainActivity read the saved is_show_talk
        assertTrue(runner.screen(), runner.screen().contains("社区"));
        // Fetches info_config from the server again, independently of the app, and compares it
        // with what the app saved as initConfig; fastjson's JSONObject compares as a map, so key
        // order does not matter.
        JSONObject config = JSON.parseObject(Https.request(app, GqlRequest.getInfoConfig(), false))
                .getJSONObject("data").getJSONObject("info_config");
        assertEquals(config, JSON.parseObject(SpUtils.getString("initConfig")));
        for (String key : new String[]{"is_show_gp", "is_show_talk", "is_use_umeng_login", "ydn_show_interest", "is_show_eshop", "is_show_cps"}) {
            // The default is the opposite of the expected value, so a key the app never wrote
            // fails; for example, if is_show_talk is true and missing, getBoolean returns false.
            assertEquals(key, config.getBoolean(key), prefs.getBoolean(key, !config.getBoolean(key)));
        }
        for (String key : new String[]{"is_hotfix", "weixin", "app_open_option", "index_lottery_config", "eshop_page", "mnxh_url"}) {
            assertEquals(key, config.getString(key), prefs.getString(key, null));
        }
        for (String key : new String[]{"public_key", "umeng_app_key", "tencent_captcha", "umeng_app_secret"}) {
            // These four keys are saved with a "ydn_" prefix, for example public_key is read back
            // from ydn_public_key.
            assertEquals(key, config.getString(key), prefs.getString("ydn_" + key, null));
        }
        // open_url is saved as JSON text, so it is parsed back and compared as an object.
        assertEquals(config.getJSONObject("open_url"), JSON.parseObject(prefs.getString("open_url", "")));
        // PreloadingAsync cached the news, the kl8/ssq experts of the saved index_lottery_config and the banners
        for (String key : new String[]{"5,6,8,39,64", "kl8sha130", "ssqsha130", "一定牛100"}) {
            // Only the start of each cached reply is checked, which proves that a reply was stored
            // for the key but not what it holds.
            assertTrue(key, prefs.getString(key, "").startsWith("{\"data\":"));
        }
    }

    @Test
    public void loginAsASeededUserStoresTheUserAndItsAppToken() {
        UserInfoHelper.getInstance().logout();
        // Starts from a new bean, so no version info left by an earlier test can make the isInSale
        // check below pass.
        SoftApplication.appVersionInfo = new AppVersionBean();
        Object result = login("niuniu", "niu123456");

        // On success the login listener receives an empty string; on failure it receives the
        // server's error text, as the next test shows.
        assertEquals("", result);
        assertEquals("niuniu", UserInfoHelper.getInstance().getUserInfo().Name);
        assertFalse(SpUtils.getString(UserInfoHelper.LOGIN_LONG_TOKEN_KEY).isEmpty());
        // loggedInName asks the server through the app's own client, so this proves the session
        // cookie was stored, not only the cached user.
        assertEquals("niuniu", loggedInName());
        // then, as PwdLoginFragment does, the app version switches through the legacy AppCall API
        boolean[] done = {false};
        new GetAppVersionAsy(data -> done[0] = true);
        // waitFor keeps pumping the main looper until the GetAppVersionAsy callback has set the
        // flag.
        waitFor(() -> done[0]);
        assertTrue(SoftApplication.appVersionInfo.isInSale());
    }

    @Test
    public void loginWithAWrongPasswordFailsWithTheServersError() {
        UserInfoHelper.getInstance().logout();
        Object result = login("niuniu", "niu000000");

        // The server's error message reaches the listener unchanged.
        assertEquals("用户名或密码错误", result);
        assertNull(UserInfoHelper.getInstance().getUserInfo());
        assertEquals("0", PreferencesUtil.getString(app, "autoLogin"));
        // The failed login left no server session behind either.
        assertEquals("", loggedInName());
    }

    @Test
    public void theSessionCookiePersistsAndANewClientSendsIt() {
        // the shared client was built over an earlier test's application; start from this one's
        OkHttpUtilsNoVerify.resetClient(app);
        UserInfoHelper.getInstance().logout();
        assertEquals("", login("lucky88", "lucky888"));
        // The cookie jar writes to the CookiePersistence preferences file; the check only looks
        // for the session cookie's name in the dumped map.
        assertTrue(app.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE).getAll().toString().contains("ydn_session"));

        // a new client over the persisted cookies, as after a restart of the app
        OkHttpUtilsNoVerify.resetClient(app);
        // The new client has no cookies in memory, so the name matches only if it loaded the
        // session from that file.
        assertEquals("lucky88", loggedInName());
    }

    @Test
    public void aNotLoggedInReplyLogsInAgainWithTheSavedToken() {
        UserInfoHelper.getInstance().logout();
        assertEquals("", login("tester", "test1234"));
        // Ends the server session while the cached user and the saved AppToken stay, so the check
        // that follows answers 未登录.
        CookieUtils.clearCookies(app);
        assertEquals("", loggedInName());

        // the 10-minute login check finds "未登录" and logs in with the AppToken
        PreferencesUtil.putString(app, "loginMode", "");
        // Backdating the last check by 11 minutes (now minus 660000 ms) puts it past the 10-minute
        // window, so isLoggedIn starts a server check.
        SpUtils.putLong(UserInfoHelper.UPDATE_LOGIN_TIME_KEY, System.currentTimeMillis() - 11 * 60 * 1000);
        // isLoggedIn answers true from local state; the server check and the re-login finish
        // later, and clearing loginMode above lets waitFor see them through its value turning "3".
        assertTrue(UserInfoHelper.isLoggedIn());
        waitFor(() -> "3".equals(PreferencesUtil.getString(app, "loginMode")));
        assertEquals("tester", loggedInName());
    }

    @Test
    public void httpsAsyncDropsMultiLineAndGatewayErrorRepliesAfterItsRetries() throws Exception {
        List<String> replies = new ArrayList<>();
        // Three contexts on one server: a JSON reply split over two lines with status 200, an HTML
        // 404 page, and a one-line JSON reply; each counter records how many requests its path
        // received.
        AtomicInteger multiLine = serve("multi", "{\"data\":{\"info_config\":\n{}}}", 200);
        AtomicInteger notFound = serve("gone", "<html><head><title>404 Not Found</title></head></html>", 404);
        AtomicInteger good = serve("good", "{\"data\":{\"info_config\":{}}}", 200);
        // apiBaseUrl is a static field used by every request, so it is saved here and restored in
        // the finally block for the tests that follow.
        String api = ServerUrl.apiBaseUrl;
        try {
            for (String path : new String[]{"multi", "gone", "good"}) {
                // fixture was set by serve on this same thread, so the ThreadLocal yields the
                // gateway's base URL.
                ServerUrl.apiBaseUrl = fixture.get() + path + "/";
                new HttpsAsync(app, GqlRequest.getInfoConfig()).setSaveCache(false).execute((fresh, reply) -> replies.add(reply));
                AtomicInteger hits = path.equals("multi") ? multiLine : path.equals("gone") ? notFound : good;
                // A rejected path must reach 4 requests (the first try plus its retries); the good
                // path needs 1 request and a reply delivered to the listener.
                waitFor(() -> hits.get() == (path.equals("good") ? 1 : 4) && (!path.equals("good") || !replies.isEmpty()));
                // The extra 300 ms gives any further retry time to arrive, so a fifth request
                // would show in the counts checked below.
                idle(300);
            }
        } finally {
            ServerUrl.apiBaseUrl = api;
        }
        // each rejected reply was asked for 4 times and never reached the listener
        assertEquals(4, multiLine.get());
        assertEquals(4, notFound.get());
        assertEquals(1, good.get());
        assertEquals(1, replies.size());
        assertEquals("{\"data\":{\"info_config\":{}}}", replies.get(0));
    }

    /**
     * Holds the gateway's base URL; serve sets it and the test reads it on the same thread.
     */
    private static final ThreadLocal<String> fixture = new ThreadLocal<>();
    /**
     * Created lazily by the first serve call and then reused by every later call; it is not
     * stopped here.
     */
    private static HttpServer gateway;

    /** A plain HTTP endpoint on 127.0.0.1 giving one fixed reply, like a gateway in front of the API. */
    private static synchronized AtomicInteger serve(String path, String reply, int status) throws Exception {
        if (gateway == null) {
            // Port 0 lets the system pick a free port, which is read back below; a backlog of 0
            // means the system default.
            gateway = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            gateway.start();
        }
        fixture.set("http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
        AtomicInteger hits = new AtomicInteger();
        try {
            // removeContext throws IllegalArgumentException when the path has no context, so a
            // path can be served again with a new reply and a new counter.
            gateway.removeContext("/" + path + "/");
        } catch (IllegalArgumentException ignored) {
            // not there yet
        }
        gateway.createContext("/" + path + "/", exchange -> {
            // Counted before replying, so every request is counted even if writing the reply
            // fails.
            hits.incrementAndGet();
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // Giving the exact byte length sends a Content-Length header; close ends the exchange.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        return hits;
    }

    /** Logs in as PwdLoginFragment does (mode 1) and returns what its listener got. */
    private Object login(String name, String password) {
        Object[] result = {null};
        boolean[] done = {false};
        // Mode 1 with empty third and fourth arguments; the one-element arrays let the lambda hand
        // its result back.
        new LoginUtils(app).loginByMode(name, password, "", "", 1, data -> {
            result[0] = data;
            done[0] = true;
        });
        waitFor(() -> done[0]);
        return result[0];
    }

    /** The Name the server's GetLoginedUserInfo gives the app's current session, "" when not logged in. */
    private String loggedInName() {
        JSONObject info = JSON.parseObject(Https.request(app, GqlRequest.buildLoginedUserInfoQuery(), false))
                .getJSONObject("data").getJSONObject("GetLoginedUserInfo");
        // An empty Error means there is a session, and the Result then carries the user; any other
        // Error yields "".
        return info.getString("Error").isEmpty() ? info.getJSONObject("Result").getString("Name") : "";
    }

    private static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of idle(50), which is at least 10 s of real sleep before giving up.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        // Checked once more after the loop, so a condition that turns true in the last round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void idle(long ms) {
        // Advancing the looper clock runs the posted tasks that are due; the sleep gives
        // background threads real time; the second idle runs whatever they posted meanwhile.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }
}
