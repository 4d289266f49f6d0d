/*
 * Robolectric tests that open app screens by intent and check what each one shows, loads, starts
 * or sends to the local GraphQL server that AppRunner starts once per class. Each test begins
 * logged out. A test that needs a user registers a fresh mobile number over raw HTTP, reads back
 * the SMS code the server recorded, and then logs in through the app's own LoginUtils so that the
 * app's client holds the session. Work that finishes on background threads is waited for by
 * pumping the main looper between short real sleeps. Screens that a tap starts are read from the
 * shadow application's queue of started intents.
 */
package britenex.ydniu;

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
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.LoginUtils;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.member.BindList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens an H5 page opens by class name (Android2Js.gotoActivity) and the ones only a missing caller
 * opened: each is opened as gotoActivity opens it, by class name with string extras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OtherScreensJobsTest {

    /**
     * The Robolectric application shared by every helper: intents are built against it, and
     * started activities and the clipboard are read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created fresh in start() before each test; open() and the tests that build their own intents
     * launch screens through it.
     */
    private AppRunner runner;
    /**
     * Static, so the count carries across every test in the class and each logInNewUser call gets
     * a mobile number no earlier call used.
     */
    private static int accounts;

    @BeforeClass
    public static void server() {
        // Starts the server before any test runs; tests call AppRunner.server() again to read the
        // SMS codes it recorded and its web URL.
        AppRunner.server();
    }

    @Before
    public void start() {
        // A new runner per test keeps screens opened by one test from being reused by the next.
        runner = new AppRunner();
        boolean[] done = {false};
        // Logs out and waits for the callback, so a session left by an earlier test (logInNewUser
        // keeps one) cannot leak into this one.
        new LoginUtils(app).logout(r -> done[0] = true);
        pumpUntil(() -> done[0]);
    }

    // ---- helpers ----

    /** Opens a screen as Android2Js.gotoActivity does: by class name, string extras, a new task. */
    private Activity open(String className, String... extras) {
        // The package prefix is added here, so callers pass names such as "member.BindStatus".
        Intent intent = new Intent().setClassName(app, "britenex.ydniu." + className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Extras are read as key, value pairs; an odd count makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        Activity a = runner.open(intent);
        // Runs what onCreate posted to the main looper, so the views hold their first state before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A new account (registered on the server) logged in through the app; returns its mobile. */
    private String logInNewUser() throws Exception {
        // Pads the counter to four digits, so the 12th account gets "13516160012"; from the
        // 10000th call on the number grows to five digits.
        String mobile = "1351616" + String.format("%04d", ++accounts);
        // Holds the server's session cookie between the two raw calls, so the register mutation
        // runs in the same session that asked for the code.
        String[] cookie = new String[1];
        gql(cookie, GqlRequest.buildMobileCodeQuery("t", "r", mobile, "", 5));
        // Registers with the code the server recorded for this mobile, read straight from the
        // server rather than from an SMS.
        String reply = gql(cookie, Mutation.buildMobileRegisterQuery(mobile, AppRunner.server().lastSmsCode(mobile), "pass1616", "pass1616"));
        // A successful registration replies with an empty Error field; the whole reply becomes the
        // failure message.
        assertTrue(reply, reply.contains("\"Error\":\"\""));
        String[] result = {null};
        // String.valueOf turns even a null result into "null", so the wait below ends on any
        // callback.
        new LoginUtils(app).loginByMode(mobile, "pass1616", "", "", 1, r -> result[0] = String.valueOf(r));
        // Also waits for UserInfoHelper to hold the user, because later steps read the logged-in
        // user from it.
        pumpUntil(() -> result[0] != null && UserInfoHelper.getInstance().getUserInfo() != null);
        return mobile;
    }

    /**
     * Posts a raw GraphQL body outside the app's own client, to the URL in the ydniu.api.url
     * system property, and keeps the server's cookie in cookie[0] for the next call.
     */
    private static String gql(String[] cookie, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ydniu.api.url")).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (cookie[0] != null) c.setRequestProperty("Cookie", cookie[0]);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Only the first Set-Cookie header is kept, cut at the first ';', so "sid=abc; Path=/" is
        // stored as "sid=abc".
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) cookie[0] = set.split(";")[0];
        // The "\\A" delimiter makes the whole body a single token; an empty body returns "".
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Sends a query through the app's own client (its cookie session) and returns the reply. */
    private String query(String body) {
        String[] reply = {null};
        // The GqlQueryAsy constructor starts the request itself and the reply arrives on the
        // callback; a null reply never ends the wait and fails with "timed out".
        new GqlQueryAsy(app, body, r -> reply[0] = r);
        pumpUntil(() -> reply[0] != null);
        return reply[0];
    }

    /**
     * Checks the condition before each round, so it returns at once if the condition already
     * holds. Each round moves the main looper clock 100 ms and sleeps 50 ms of real time so
     * background replies can post. After 200 rounds, about 10 s of real time, a false condition
     * fails the test.
     */
    private static void pumpUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String text(View v, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, including views outside the content area.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String toast() {
        // Null when no toast has shown since the last ShadowToast.reset().
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** Taps a view and waits until a new toast shows; returns its text. */
    private String tapForToast(View v) {
        // Clears the latest toast first, so an earlier toast is not taken for this tap's answer.
        ShadowToast.reset();
        v.performClick();
        // Runs handlers posted right away; pumpUntil then waits for a toast that only a server
        // reply posts.
        shadowOf(Looper.getMainLooper()).idle();
        pumpUntil(() -> toast() != null);
        return toast();
    }

    /** Taps a view as a person does (the next tap comes after the screen has run its queue). */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Pops the oldest intent started since the last call, or null if none. Tests call it once
        // before an action to drain earlier starts.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The URL a page (a Tencent X5 WebView over the system one) was asked to load last. */
    private static String loadedUrl(View x5) {
        // getView() of the X5 WebView gives the system WebView, whose shadow records the last
        // loadUrl.
        return shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) x5).getView()).getLastLoadedUrl();
    }

    // ---- member: bind the ID card, reset the pay password, 乐善 ----

    @Test
    public void bindStatusChecksNameAndIdAndBindsOnTheServer() throws Exception {
        logInNewUser();
        Activity bind = open("member.BindStatus");
        EditText name = bind.findViewById(2131363947);
        EditText id = bind.findViewById(2131363948);
        View commit = bind.findViewById(R.id.status_btn_commit);

        // Tapping with both fields empty gives the name error first.
        assertEquals("请填写真实姓名", tapForToast(commit));
        name.setText("张三");
        id.setText("110105194912310021");
        // This 18-character number is refused, while the same number with X as its last character
        // is accepted below.
        assertEquals("身份证输入错误", tapForToast(commit));

        id.setText("11010519491231002X");
        commit.performClick();
        // The commit button turns disabled once the bind has gone through, which ends the wait.
        pumpUntil(() -> !commit.isEnabled());
        assertEquals("无法修改", ((TextView) commit).getText().toString());
        // After binding, the name shows only its last character after "**", and the ID keeps its
        // first 6 and last 4 characters.
        assertEquals("**三", name.getText().toString());
        assertEquals("110105********002X", id.getText().toString());
        // Checks the bind on the server through the app's own session, not only on screen.
        String user = query(GqlRequest.getUserInfoQuery());
        assertTrue(user, user.contains("\"RealName\":\"张三\"") && user.contains("\"IdCard\":\"11010519491231002X\""));
    }

    @Test
    public void findPayPassWordSendsACodeAndSetsTheNewPayPassword() throws Exception {
        String mobile = logInNewUser();
        Activity find = open("member.FindPayPassWord", "mobile", mobile);
        // The mobile is masked as its first 3 and its last 4 of 11 digits, e.g. "13516160001"
        // becomes "135****0001".
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(find, R.id.bind_phoneNumber));
        EditText code = find.findViewById(R.id.payWord_bind_edit_auth);
        EditText pass = find.findViewById(R.id.payWord_new_payWord);

        // Tapping commit with no code and no password gives this toast.
        assertEquals("请输入验证码/支付密码。", tapForToast(find.findViewById(2131363632)));
        // Sending the code starts a countdown whose label ends with "秒".
        assertEquals("发送成功!", tapForToast(find.findViewById(2131363442)));
        assertTrue(text(find, 2131363442).endsWith("秒"));

        // Chooses a code that cannot match: "111111" when the server sent "000000", otherwise
        // "000000".
        code.setText("000000".equals(AppRunner.server().lastSmsCode(mobile)) ? "111111" : "000000");
        pass.setText("123456");
        String wrong = tapForToast(find.findViewById(2131363632));
        assertFalse(wrong, wrong.equals("修改成功!"));
        // A refused change starts no screen.
        assertNull(nextStarted());

        // The code the server actually sent is accepted and leads on to BindList.
        code.setText(AppRunner.server().lastSmsCode(mobile));
        assertEquals("修改成功!", tapForToast(find.findViewById(2131363632)));
        assertEquals(BindList.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void leSanShowsThePrizesItIsHandedAndThePrizeTable() {
        // The data extra is a JSON array of prizes; one element gives one row.
        Activity lesan = open("member.LeSanLayoutActivity", "data", "[{\"Name\":\"乐善三等奖\",\"Content\":\"5+0\",\"Money\":\"500\"}]");
        ListView rows = lesan.findViewById(R.id.contentView);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("乐善三等奖", ((TextView) row.findViewById(R.id.le_san_column1)).getText().toString());
        assertEquals("500", ((TextView) row.findViewById(R.id.le_san_column3)).getText().toString());
        assertEquals(View.GONE, lesan.findViewById(R.id.leShan_noData).getVisibility());
        // The prize explanation table has 7 rows, both here and with nothing handed.
        assertEquals(7, ((ListView) lesan.findViewById(R.id.leSAnExplain)).getAdapter().getCount());

        // nothing handed: the no-data note and the prize table
        Activity empty = open("member.LeSanLayoutActivity");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.leShan_noData).getVisibility());
    }
    // ---- more: calculators, share ----

    @Test
    public void dpCalculationLoadsTheCalculatorOfTheChosenLotteryAndTab() {
        // Opens on the calculator page; each tab below loads its own page into the same WebView.
        Activity calc = open("more.DpCalculation");
        View web = calc.findViewById(R.id.calculation_web_view);
        String site = britenex.ydniu.config.ServerUrl.baseUrl;
        assertEquals(site + "find/find_calculation.html", loadedUrl(web));
        // The top right switch moves to the gallbladder page, and the dlt and kl8 rows then pick
        // the lottery.
        tap(calc.findViewById(R.id.top_right_state));
        assertEquals(site + "find/find_gallbladder.html", loadedUrl(web));
        tap(calc.findViewById(R.id.layout_dlt));
        assertEquals(site + "find/find_gallbladder_dlt.html", loadedUrl(web));
        tap(calc.findViewById(R.id.layout_kl8));
        // The kl8 calculator is loaded from a different path than the others, and choosing it
        // hides state_layout.
        assertEquals(site + "kl8/counter", loadedUrl(web));
        assertEquals(View.GONE, calc.findViewById(R.id.state_layout).getVisibility());
    }

    @Test
    public void shareFriendAsksTheServerThenCopiesOrPreviewsTheShareLink() {
        Activity share = open("more.ShareFriend");
        // The QR code image is set as soon as the screen opens.
        assertNotNull(((android.widget.ImageView) share.findViewById(R.id.layout_share_er_wei_ma)).getDrawable());

        tap(share.findViewById(R.id.text_share_now));
        // Waits for the "分享到" list, which appears only after the server answers.
        pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("分享到", shadowOf(types).getTitle().toString());
        ShadowToast.reset();
        // The third entry copies the share link to the clipboard and toasts.
        shadowOf(types).clickOnItem(2);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.share-app.example/app/download.html", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", toast());

        // 微信: a preview of the page with the link's QR code
        share.findViewById(R.id.text_share_now).performClick();
        // Waits for a dialog other than the first one, so the earlier "分享到" list is not matched
        // again.
        pumpUntil(() -> ShadowDialog.getLatestDialog() != types && ShadowDialog.getLatestDialog().isShowing());
        // The first entry (微信) replaces the list with the "分享预览" dialog.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        pumpUntil(() -> "分享预览".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        assertEquals("保存并分享到微信", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    // ---- news: detail, intelligence, help ----

    @Test
    public void newsDetailLoadsTheArticleOfItsLotteryTypeAndId() {
        // Built by hand because ID is an int extra and open() only puts strings.
        Intent intent = new Intent().setClassName(app, "britenex.ydniu.news.NewsDetailActivity")
                .putExtra("LotCode", "ssq").putExtra("TypeCode", "zx").putExtra("ID", 3).putExtra("LotName", "双色球");
        Activity news = runner.open(intent);
        assertEquals("双色球", text(news, R.id.top_news_txt_title));
        // The article URL is baseUrl + "info/" + LotCode + "/" + TypeCode + "/" + ID + ".html",
        // here "info/ssq/zx/3.html".
        assertEquals(britenex.ydniu.config.ServerUrl.baseUrl + "info/ssq/zx/3.html", loadedUrl(news.findViewById(R.id.wb)));
        // The buy button stays hidden on this article.
        assertEquals(View.GONE, news.findViewById(R.id.top_news_buy).getVisibility());
    }

    @Test
    public void intelligenceListsComingMatchesAndOpensAMatchsDataPage() {
        Activity list = open("news.Intelligence");
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        pumpUntil(() -> rows.getAdapter().getItemCount() > 0);
        // Fetches the not-yet-started (未) matches of lottery 72, ordered by issue and match
        // number; the list must hold as many rows as this reply.
        String reply = query(GqlRequest.liveScore("lotId:72,matchState:\"未\",offset:0,limit:15,order:[[\"IssueName\",\"ASC\"],[\"MatchNumber\",\"ASC\"]]"));
        com.alibaba.fastjson.JSONArray matchs = com.alibaba.fastjson.JSON.parseObject(reply).getJSONObject("data").getJSONObject("liveScore").getJSONArray("matchs");
        assertEquals(matchs.size(), rows.getAdapter().getItemCount());
        // Measuring and laying out the RecyclerView makes it create child views; without this,
        // getChildAt(0) returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        View first = rows.getChildAt(0);
        assertEquals(matchs.getJSONObject(0).getString("HostName"), ((TextView) first.findViewById(R.id.tv_host_name)).getText().toString());

        // Drains earlier starts so the next poll returns the intent this tap starts.
        nextStarted();
        first.findViewById(R.id.item_match_layout).performClick();
        Intent data = nextStarted();
        assertEquals("britenex.ydniu.matchData.FootBallDataByH5", data.getComponent().getClassName());
        // Opening FootBallDataByH5 hands on at once to H5NoTitleHtml, with an empty mid and the
        // match's InfoId in the URL.
        runner.open(data);
        Intent page = nextStarted();
        assertEquals(H5NoTitleHtml.class.getName(), page.getComponent().getClassName());
        assertEquals(britenex.ydniu.config.ServerUrl.baseUrl + "soccer/game/match_situation?mid=&infoid=" + matchs.getJSONObject(0).getString("InfoId"), page.getStringExtra("url"));
    }

    @Test
    public void helpNoticesListTheServersNoticesAndOpenOne() {
        Activity help = open("news.NewsHelpNotice");
        RecyclerView rows = help.findViewById(R.id.swipe_target);
        // Waits for exactly the three notices the server serves.
        pumpUntil(() -> rows.getAdapter().getItemCount() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        nextStarted();
        // The third notice opens the buy protocol page in the H5 host.
        rows.getChildAt(2).performClick();
        Intent page = nextStarted();
        assertEquals(H5NoTitleHtml.class.getName(), page.getComponent().getClassName());
        assertEquals(britenex.ydniu.config.ServerUrl.baseUrl + "help/buyprotocol", page.getStringExtra("url"));
    }

    // ---- recharge: redeem code, coupon, pay pages ----

    @Test
    public void redeemCodeSendsTheCodeAndShowsTheServersAnswer() throws Exception {
        logInNewUser();
        Activity redeem = open("recharge.RedeemCode");
        View commit = redeem.findViewById(R.id.redeem_code_commit);
        ShadowToast.reset();
        // An empty code gives no toast at all.
        commit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toast());
        ((EditText) redeem.findViewById(R.id.edit_redeem_code)).setText("YDN-2026");
        // A code the server does not know gets the server's error text as the toast.
        assertEquals("兑换码不存在或已被使用", tapForToast(commit));
    }

    @Test
    public void payScreensShowTheUserOrLoadThePayPageTheyAreHanded() throws Exception {
        logInNewUser();
        Activity card = open("recharge.pay.Pay_Card");
        // Pay_Card shows the name of the logged-in user cached by UserInfoHelper.
        assertEquals(UserInfoHelper.getInstance().getUserInfo().Name, text(card, R.id.cpr_txt_name));
        String url = AppRunner.server().webUrl() + "user/charge?order_number=1";
        // Both web pay screens load the Url extra unchanged.
        assertEquals(url, loadedUrl(open("recharge.pay.Pay_WeChat", "Url", url).findViewById(R.id.webView)));
        assertEquals(url, loadedUrl(open("recharge.pay.Pay_UmpPayH5", "Url", url).findViewById(R.id.webView)));
    }
    // ---- the screens only a missing caller opened ----

    /** Opens a screen that hands on to the H5 host and returns the URL it hands on. */
    private String handedOnUrl(Intent intent) {
        // Drains earlier starts, so the poll after opening returns the hand-on intent.
        nextStarted();
        Activity a = runner.open(intent);
        Intent page = nextStarted();
        assertEquals(H5NoTitleHtml.class.getName(), page.getComponent().getClassName());
        // The screen finishes itself once it has started the H5 host.
        assertTrue(a.isFinishing());
        return page.getStringExtra("url");
    }

    @Test
    public void chartAndForumScreensHandOnToTheH5HostWithTheirPage() {
        String site = britenex.ydniu.config.ServerUrl.baseUrl;
        // ChartCode is appended as is to "yilou/", so "ssq/" gives "yilou/ssq/".
        Intent miss = new Intent().setClassName(app, "britenex.ydniu.chart.MissChart").putExtra("ChartCode", "ssq/").putExtra("ChartName", "双色球");
        assertEquals(site + "yilou/ssq/", handedOnUrl(miss));
        // lotteryID is an int extra; 63 gives the p3 chart below and 6 with type 1 the sd chart.
        Intent direct = new Intent().setClassName(app, "britenex.ydniu.chart.Fc3DDirectly").putExtra("lotteryID", 63);
        assertEquals(site + "zoushi/p3_xjbzs/", handedOnUrl(direct));
        Intent group = new Intent().setClassName(app, "britenex.ydniu.chart.Fc3D_GroupSelected").putExtra("lotteryID", 6).putExtra("type", 1);
        assertEquals(site + "zoushi/sd_xjbzs/", handedOnUrl(group));
        // TalkUserCenter needs no extras and always hands on the forum page.
        assertEquals(site + "forum/", handedOnUrl(new Intent().setClassName(app, "britenex.ydniu.talk.TalkUserCenter")));
    }

    @Test
    public void talkDetailAndPrizeDetailsShowWhatTheyAreHanded() {
        britenex.ydniu.entity.TalkInfo talk = new britenex.ydniu.entity.TalkInfo();
        talk.setFirstName("牛牛彩民");
        talk.setContent("双色球看好蓝球08");
        // The TalkInfo object is passed in the "info" extra, and the screen shows its name and
        // content.
        Activity detail = runner.open(new Intent().setClassName(app, "britenex.ydniu.talk.TalkDetail").putExtra("info", talk));
        assertEquals("牛牛彩民", text(detail, R.id.talk_detail_user));
        assertTrue(text(detail, R.id.talk_detail_content).contains("双色球看好蓝球08"));

        britenex.ydniu.entity.SchemeDetails scheme = new britenex.ydniu.entity.SchemeDetails();
        scheme.WinMoney = 1250;
        scheme.EditWinMoneyTaxed = 1000;
        // Scale 0.5 of a 1250 win is the 625 passed in; amounts show with two decimals and "元",
        // and the scale as "0.50".
        britenex.ydniu.common.IntentUtils.startPrizeDetails(detail, scheme, 0.5, 625);
        Activity prize = runner.open(nextStarted());
        assertEquals("1250.00元", text(prize, R.id.prize_win_money_text));
        assertEquals("1000.00元", text(prize, R.id.prize_taxed_money_text));
        assertEquals("625.00元", text(prize, R.id.prize_scheme_win_money_text));
        assertEquals("0.50", text(prize, R.id.prize_buy_scale_text));
    }

    @Test
    public void talkPageListsTheBestTalksOfItsModule() {
        // The title comes from the module name extra, and the list from module 1's best talks.
        Intent intent = new Intent().setClassName(app, "britenex.ydniu.talk.TalkPage")
                .putExtra(britenex.ydniu.config.AppStr.TALK_MODULE_ID, 1).putExtra(britenex.ydniu.config.AppStr.TALK_MODULE_NAME, "彩民交流");
        Activity page = runner.open(intent);
        assertEquals("彩民交流", text(page, R.id.top_back_text));
        RecyclerView rows = page.findViewById(R.id.talk_page_list);
        pumpUntil(() -> rows.getAdapter().getItemCount() > 0);
        // The server serves two talks for this module, so the empty note stays hidden.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.talk_page_empty).getVisibility());
    }

    @Test
    public void famousPlansListAndOpenOneByItsNumber() throws Exception {
        logInNewUser();
        Activity all = open("famousRecommend.FamousAllNews");
        RecyclerView rows = all.findViewById(R.id.famous_all_list);
        pumpUntil(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        nextStarted();
        // The first plan opens FamousNewsDetails.
        rows.getChildAt(0).performClick();
        Intent details = nextStarted();
        assertEquals("britenex.ydniu.famousRecommend.FamousNewsDetails", details.getComponent().getClassName());
        Activity plan = runner.open(details);
        // The author field fills in only after the plan's details arrive from the server.
        pumpUntil(() -> text(plan, R.id.famous_detail_author).length() > 0);
        assertTrue(text(plan, R.id.famous_detail_price).endsWith("牛币"));
        assertEquals(View.GONE, plan.findViewById(R.id.famous_detail_empty).getVisibility());
        // the plan's matches are the stand-in's 竞彩足球 matches, with league and race number, in the list row too
        assertEquals(3, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.famous_matches)).getChildCount());
        // The same match list is fetched through the app's session to compare against the plan's
        // rows.
        String jc = query(GqlRequest.getMatchListQuery("lotId:72"));
        ViewGroup matches = plan.findViewById(R.id.famous_detail_matches);
        assertEquals(3, matches.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = matches.getChildAt(i);
            // Each row's number, league, host and guest must appear in the reply adjacent and in
            // this field order, so a row mixing two matches fails.
            String shown = "\"MatchNumber\":\"" + text(row, R.id.num) + "\",\"GameName\":\"" + text(row, R.id.division)
                    + "\",\"HostName\":\"" + text(row, R.id.host) + "\",\"GuestName\":\"" + text(row, R.id.guest) + "\"";
            assertTrue(shown, jc.contains(shown));
        }
    }

    @Test
    public void sfDetailShowsTheResultsOfLottery74() {
        // Lottery id 74 is passed as an int extra.
        Activity sf = runner.open(new Intent().setClassName(app, "britenex.ydniu.matchData.LotterySfDetail").putExtra("id", 74));
        // The screen's visible text must contain "开奖详情"; the title only labels a failure.
        assertTrue(sf.getTitle() + "", runner.screen().contains("开奖详情"));
        assertNotNull(sf.findViewById(R.id.currIssueText));
    }
}
