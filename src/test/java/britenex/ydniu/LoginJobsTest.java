/*
 * Exercises the login, registration and password screens end to end under Robolectric. The tests
 * type into EditTexts, pass the captcha through the WebView's JavaScript bridge, and poll the main
 * looper until server replies show up as toasts, finished activities or a logged-in
 * UserInfoHelper. Every test starts logged out with cookies cleared, so the server opens a new
 * session and a code issued in one test cannot satisfy another. SMS codes are read back from
 * AppRunner's server. Accounts for the reset tests are created by posting GqlRequest and Mutation
 * bodies straight to the API URL. Taps that run into one-second click guards wait real time
 * between them.
 */
package britenex.ydniu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SubscriptionManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import britenex.ydniu.common.CookieUtils;
import butterknife.internal.DebouncingOnClickListener;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.dialog.CheckCodeDialog;
import britenex.ydniu.dialog.ReisgerWarnDialog;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.login.CodeLoginFragment;
import britenex.ydniu.login.NewLoginActivity;
import britenex.ydniu.login.PwdLoginFragment;
import britenex.ydniu.login.RegisterActivity;
import britenex.ydniu.login.SettingPwdActivity;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.register.Register_SetName;
import britenex.ydniu.view.tar.TarBottomView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration and passwords against the stand-in server, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The Robolectric application, whose shadow supplies started intents and granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test method, so every test gets its own runner.
     */
    private final AppRunner runner = new AppRunner();

    @BeforeClass
    public static void server() {
        // Obtains the shared server before any test starts, since codes and accounts live there.
        AppRunner.server();
    }

    @Before
    public void loggedOut() {
        // A login left over from an earlier test would skip the screens these tests drive.
        UserInfoHelper.getInstance().logout();
        CookieUtils.clearCookies(app); // a new server session, as on a fresh install
        ShadowToast.reset();
        // ButterKnife re-enables its clicks on the next main-looper message; an earlier test's looper may have
        // been reset before that message ran
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void runPendingMessages() {
        // Runs whatever is still queued on the main looper, such as ButterKnife's re-enable
        // message, before the looper is reset for the next test.
        ShadowLooper.idleMainLooper();
    }

    // ---- jobs ----

    @Test
    public void needsLoginPointFallsBackToOwnLoginScreen() {
        // a phone with one SIM whose user allows READ_PHONE_STATE; the one-tap stand-in reports unavailable
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // One active subscription, so the device looks like a phone with a single SIM.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo());
        SoftApplication.crashReportEnabled = false; // as at start: no login screen was opened before
        // Starts from the launcher so MainActivity comes up the way it does on a device.
        runner.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity main = runner.settle(null);
        assertTrue(runner.screen(), main instanceof MainActivity);
        // the one-tap page is laid out for the portrait phone: narrower than it is tall
        assertTrue(UMengOneLogin.screenWidth + "x" + UMengOneLogin.screenHeight, UMengOneLogin.screenWidth < UMengOneLogin.screenHeight);
        TarBottomView bar = main.findViewById(R.id.tar_bottom_container);
        // tapText climbs from the tab label to a clickable ancestor.
        tapText(bar, "我的");
        // Waits up to 5 s for the member header to be laid out and shown.
        waitFor(() -> main.findViewById(R.id.member_name) != null && main.findViewById(R.id.member_name).isShown(), 5);
        // Empties the queue of started intents so the next read is the one this tap starts.
        drainStarted();
        // click also idles the looper, so anything the tap posts runs before the intent is read.
        click(main.findViewById(R.id.member_name));

        Intent next = shadowOf(app).getNextStartedActivity();
        // The app falls back to its own NewLoginActivity.
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity login = (FragmentActivity) runner.open(next);
        String screen = runner.screen();
        assertTrue(screen, screen.contains("验证码登录") && screen.contains("密码登录") && screen.contains("获取验证码"));
        // Opened with no tab extra, the login screen starts on tab 0, the code-login page.
        assertEquals(0, ((ViewPager) login.findViewById(R.id.login_view_pager)).getCurrentItem());

        // The right-hand title text opens ContainerActivity with the SwitchAccountsFragment type.
        login.findViewById(R.id.title_right_tv).performClick();
        Intent switchAccounts = shadowOf(app).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), switchAccounts.getComponent().getClassName());
        assertEquals("SwitchAccountsFragment", switchAccounts.getStringExtra("type_key"));
        login.findViewById(R.id.back_iv).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordLoginAsSeededUserAndPrefillNextTime() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Tab 1 is the password page; openLogin passes it as TYPE_KEY.
        FragmentActivity login = openLogin(1);
        assertEquals(1, ((ViewPager) login.findViewById(R.id.login_view_pager)).getCurrentItem());
        View page = page(login, PwdLoginFragment.class);
        type(page, R.id.input_phone_edit, "niuniu");
        type(page, R.id.input_pwd_edit, "niu123456");
        // The agreement box must be ticked, or login stops at a toast, as
        // passwordLoginChecksAndWrongPassword shows.
        tick(page);
        page.findViewById(R.id.login_btn).performClick();
        // waitFor returns quietly on timeout, so the assertion after it reports the screen if
        // login never finished.
        waitFor(login::isFinishing, 10);

        assertTrue(runner.screen(), login.isFinishing());
        assertEquals("niuniu", UserInfoHelper.getInstance().getUserInfo().Name);
        // A password login stores autoLogin 1 and loginMode 0; the code login below stores
        // loginMode 1.
        assertEquals("1", PreferencesUtil.getString(app, "autoLogin"));
        assertEquals("0", PreferencesUtil.getString(app, "loginMode"));
        // the next visit offers the account and its saved password
        View again = page(openLogin(1), PwdLoginFragment.class);
        // The next visit fills in both the account and its saved password.
        assertEquals("niuniu", text(again, R.id.input_phone_edit));
        assertEquals("niu123456", text(again, R.id.input_pwd_edit));
    }

    @Test
    public void smsLoginWithTheCodeTheServerIssued() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity login = openLogin(0);
        View page = page(login, CodeLoginFragment.class);
        type(page, R.id.input_phone_edit, "13700000003");
        // A valid 11-digit phone makes the code button show a CheckCodeDialog first.
        page.findViewById(R.id.get_code_tv).performClick();
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(captcha instanceof CheckCodeDialog);
        // passCaptcha reports a pass through the dialog's bridge; the code is only requested after
        // that.
        passCaptcha(captcha);
        waitFor(() -> "已发送".equals(toast()), 10);

        assertEquals("已发送", toast());
        assertFalse(captcha.isShowing());
        // The button turns into a seconds countdown and is disabled while it runs.
        assertTrue(text(page, R.id.get_code_tv), text(page, R.id.get_code_tv).matches("\\d+秒"));
        assertFalse(page.findViewById(R.id.get_code_tv).isEnabled());
        // The server keeps the last code it issued for each phone, so the test can type what a
        // user would receive.
        String code = AppRunner.server().lastSmsCode("13700000003");
        assertNotNull(code);

        // a wrong code: the server's error without its "错误(n):" prefix, and the field is cleared
        type(page, R.id.input_code_edit, code.equals("000000") ? "111111" : "000000");
        tick(page);
        page.findViewById(R.id.login_btn).performClick();
        // The field is cleared when the error arrives, so its emptiness marks the reply.
        waitFor(() -> text(page, R.id.input_code_edit).isEmpty(), 10);
        assertEquals("验证码不正确", toast());

        // The earlier login click was moments ago, and the button's one-second guard reads real
        // time.
        sleepPastMultiClick();
        // The agreement box is still ticked from the first attempt.
        type(page, R.id.input_code_edit, code);
        page.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing, 10);
        assertTrue(runner.screen(), login.isFinishing());
        // tester is the name on that phone's account on the server.
        assertEquals("tester", UserInfoHelper.getInstance().getUserInfo().Name);
        assertEquals("1", PreferencesUtil.getString(app, "loginMode"));
        // the phone that logged in is offered next time
        assertEquals("13700000003", text(page(openLogin(0), CodeLoginFragment.class), R.id.input_phone_edit));
    }

    @Test
    public void registerSetPasswordAndNicknameThenLogIn() {
        View pwdPage = page(openLogin(1), PwdLoginFragment.class);
        pwdPage.findViewById(R.id.register_btn).performClick();
        // getNextStartedActivity pops the intent the button started, and runner.open builds that
        // screen.
        Activity register = runner.open(shadowOf(app).getNextStartedActivity());
        assertTrue(register instanceof RegisterActivity);
        assertTrue(runner.screen(), runner.screen().contains("注册"));

        type(register, R.id.input_phone_edit, "13512340001");
        register.findViewById(R.id.get_code_tv).performClick();
        passCaptcha(ShadowDialog.getLatestDialog());
        waitFor(() -> "已发送".equals(toast()), 10);
        assertEquals("已发送", toast());
        // Uses the code issued for this phone in this session.
        type(register, R.id.input_code_edit, AppRunner.server().lastSmsCode("13512340001"));
        tick(register);
        // Next is accepted only with a code, a valid phone and the agreement ticked, as
        // registerAndPasswordScreenChecks shows.
        register.findViewById(R.id.next_btn).performClick();

        Activity setPwd = runner.open(shadowOf(app).getNextStartedActivity());
        assertTrue(setPwd instanceof SettingPwdActivity);
        assertTrue(runner.screen(), runner.screen().contains("设置密码"));
        type(setPwd, R.id.input_pwd_edit, "abc12345");
        type(setPwd, R.id.input_pwd2_edit, "abc12345");
        setPwd.findViewById(R.id.commit_tv).performClick();
        // Waits for the warning dialog and the login together, since both come from a successful
        // set-password.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReisgerWarnDialog && UserInfo.isLogin(), 10);
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(runner.screen(), warn instanceof ReisgerWarnDialog && warn.isShowing());
        assertEquals("13512340001", UserInfoHelper.getInstance().getUserInfo().Mobile);
        // the password login that follows registration
        waitFor(() -> "0".equals(PreferencesUtil.getString(app, "loginMode")), 10);

        // This tap can queue other intents ahead of the nickname screen.
        warn.findViewById(R.id.reisger_warn_set_name).performClick();
        // Discards queued intents until it reaches Register_SetName and opens it.
        drainUntil(Register_SetName.class);
        Activity setName = runner.top();
        assertTrue(setName instanceof Register_SetName);
        // The password screen finished once the nickname screen took over.
        assertTrue(setPwd.isFinishing());
        type(setName, R.id.reg_edit_setName, "新牛友abc");
        // Empties the queue so the check below only sees what the commit starts.
        drainStarted();
        setName.findViewById(R.id.reg_btn_commit).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // log out, then log in with the new phone and password: the server kept the account and the nickname
        UserInfoHelper.getInstance().logout();
        // A fresh login screen with no account prefilled, since the saved details were for the new
        // phone.
        FragmentActivity login = openLogin(1);
        View page = page(login, PwdLoginFragment.class);
        type(page, R.id.input_phone_edit, "13512340001");
        type(page, R.id.input_pwd_edit, "abc12345");
        tick(page);
        page.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing, 10);
        assertTrue(runner.screen(), login.isFinishing());
        // The nickname typed during registration comes back from the server.
        assertEquals("新牛友abc", UserInfoHelper.getInstance().getUserInfo().NickName);
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        // The account is made directly on the server, so this test only exercises the reset
        // screens.
        registerOnServer("13512340002", "old12345");
        View pwdPage = page(openLogin(1), PwdLoginFragment.class);
        pwdPage.findViewById(R.id.forgot_pwd_tv).performClick();
        Activity find = runner.open(shadowOf(app).getNextStartedActivity());
        // forgot_pwd opens RegisterActivity too; its title, 找回密码, marks the reset mode.
        assertTrue(runner.screen(), find instanceof RegisterActivity && runner.screen().contains("找回密码"));

        type(find, R.id.input_phone_edit, "13512340002");
        find.findViewById(R.id.get_code_tv).performClick();
        passCaptcha(ShadowDialog.getLatestDialog());
        // The reset screen's success toast differs from the registration screen's 已发送.
        waitFor(() -> "发送成功!".equals(toast()), 10);
        assertEquals("发送成功!", toast());
        type(find, R.id.input_code_edit, AppRunner.server().lastSmsCode("13512340002"));
        tick(find);
        find.findViewById(R.id.next_btn).performClick();

        Activity reset = runner.open(shadowOf(app).getNextStartedActivity());
        assertTrue(runner.screen(), runner.screen().contains("重置密码"));
        type(reset, R.id.input_pwd_edit, "new54321");
        type(reset, R.id.input_pwd2_edit, "new54321");
        reset.findViewById(R.id.commit_tv).performClick();
        waitFor(reset::isFinishing, 10);
        assertEquals("重置密码成功", toast());
        // A finished reset starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        FragmentActivity login = openLogin(1);
        View page = page(login, PwdLoginFragment.class);
        type(page, R.id.input_phone_edit, "13512340002");
        // The old password must now fail.
        type(page, R.id.input_pwd_edit, "old12345");
        tick(page);
        // Forgets the reset toast so the wait below stops on the login reply rather than the
        // earlier success.
        ShadowToast.reset();
        page.findViewById(R.id.login_btn).performClick();
        waitFor(() -> toast() != null, 10);
        assertEquals("用户名或密码错误", toast());
        type(page, R.id.input_pwd_edit, "new54321");
        page.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing, 10);
        assertTrue(runner.screen(), login.isFinishing());
        assertEquals("13512340002", UserInfoHelper.getInstance().getUserInfo().Mobile);
    }

    @Test
    public void oldResetScreenWithItsInlineCaptcha() throws Exception {
        registerOnServer("13512340003", "old12345");
        // Opened by class name, since the class is not imported here.
        Activity found = runner.open(new Intent().setClassName(app, "britenex.ydniu.found.FoundPwdByPhone"));
        click(found.findViewById(R.id.findPwd_btn_auth));
        // With no phone typed, the code button only toasts.
        assertEquals("请输入手机号码", toast());

        type(found, R.id.find_pwd_phone, "13512340003");
        click(found.findViewById(R.id.findPwd_btn_auth));
        android.webkit.WebView web = found.findViewById(R.id.ckWebview);
        assertTrue(web.isShown());
        // The page is loaded as base64 data; captchaPage decodes it and checks that it calls back
        // into the bridge.
        assertTrue(captchaPage(web).contains("window.checkCodeJsBridge.getData"));
        // Plays the page's part after a pass: code 0 with a randstr and a ticket.
        bridge(web).getData("{\"randstr\":\"r-found\",\"ticket\":\"t-found\",\"code\":0}");
        waitFor(() -> "发送成功!".equals(toast()), 10);
        assertEquals("发送成功!", toast());
        // The inline WebView hides once the code is sent, and the button counts down in seconds.
        assertFalse(web.isShown());
        assertTrue(text(found, R.id.findPwd_btn_auth).matches("\\d+秒"));

        type(found, R.id.find_pwd_verify, AppRunner.server().lastSmsCode("13512340003"));
        type(found, R.id.find_pwd_pwd, "new54321");
        // The second password differs by one character, so commit stops at a toast.
        type(found, R.id.find_pwd_pwd_two, "new5432");
        click(found.findViewById(R.id.find_pwd_commit));
        assertEquals("两次密码不一致", toast());
        type(found, R.id.find_pwd_pwd_two, "new54321");
        click(found.findViewById(R.id.find_pwd_commit));
        waitFor(found::isFinishing, 10);
        assertEquals("修改成功!", toast());
        assertTrue(found.isFinishing());
        // Logs in with the new password on a separate, cookie-less connection; an empty Error
        // field in the reply means success.
        assertTrue(gql(new String[1], Mutation.buildLoginQuery("13512340003", "new54321")).contains("\"Error\":\"\""));
    }

    // ---- input checks and error paths ----

    @Test
    public void codeLoginInputChecks() {
        View page = page(openLogin(0), CodeLoginFragment.class);
        page.findViewById(R.id.login_btn).performClick();
        // With an empty phone, login stops at the first check.
        assertEquals("请输入手机号码", toast());

        // a 12th digit is cut off with a toast
        type(page, R.id.input_phone_edit, "138000000019");
        // The field keeps only the first 11 digits, 13800000001.
        assertEquals("手机号格式不对", toast());
        assertEquals("13800000001", text(page, R.id.input_phone_edit));

        // 10 digits: no captcha is offered, and login asks for a code first
        type(page, R.id.input_phone_edit, "1380000000");
        // With 10 digits, no captcha is offered.
        page.findViewById(R.id.get_code_tv).performClick();
        // getLatestDialog may return null here, and instanceof is false in that case too.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CheckCodeDialog);
        sleepPastMultiClick();
        page.findViewById(R.id.login_btn).performClick();
        assertEquals("请先获取验证码", toast());

        // a captcha closed by the user (code 2) sends nothing
        type(page, R.id.input_phone_edit, "13800000001");
        page.findViewById(R.id.get_code_tv).performClick();
        // Code 2 means the user closed the captcha.
        bridge(webIn(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getData("{\"randstr\":\"\",\"ticket\":\"\",\"code\":2}");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // After 100 ms of looper time the latest toast is still the earlier one, so no code was
        // sent.
        assertEquals("请先获取验证码", toast());
        page.findViewById(R.id.get_code_tv).performClick();
        passCaptcha(ShadowDialog.getLatestDialog());
        waitFor(() -> "已发送".equals(toast()), 10);

        sleepPastMultiClick();
        page.findViewById(R.id.login_btn).performClick();
        // A code is now requested but the field is empty.
        assertEquals("请输入验证码", toast());
        type(page, R.id.input_code_edit, "12345");
        sleepPastMultiClick();
        page.findViewById(R.id.login_btn).performClick();
        assertEquals("您还没有同意用户协议", toast());
        tick(page);
        sleepPastMultiClick();
        page.findViewById(R.id.login_btn).performClick();
        // 12345 has 5 digits, so the format check refuses it.
        assertEquals("验证码格式不对", toast());
        // a digit deleted after the code was sent: the login is refused before it is sent
        type(page, R.id.input_phone_edit, "1380000000");
        type(page, R.id.input_code_edit, "123456");
        sleepPastMultiClick();
        page.findViewById(R.id.login_btn).performClick();
        // The phone is checked again at login, so a shortened number is refused even after a code
        // was sent.
        assertEquals("手机号格式不对", toast());
        assertFalse(UserInfo.isLogin());
    }

    @Test
    public void codeLoginServerErrors() {
        // the server refuses to send a code to this number; its error is shown and a login then has no code to check
        View page = page(openLogin(0), CodeLoginFragment.class);
        // The server refuses this number with its own message.
        type(page, R.id.input_phone_edit, "23800000001");
        page.findViewById(R.id.get_code_tv).performClick();
        passCaptcha(ShadowDialog.getLatestDialog());
        waitFor(() -> toast() != null, 10);
        assertEquals("手机号格式不正确", toast());
        // The button keeps its label, so no countdown started.
        assertEquals("获取验证码", text(page, R.id.get_code_tv));

        type(page, R.id.input_code_edit, "123456");
        tick(page);
        page.findViewById(R.id.login_btn).performClick();
        // No code was issued in this session, so the server cannot check the one typed.
        waitFor(() -> "验证码验证失败，请重试！".equals(toast()), 10);
        assertEquals("验证码验证失败，请重试！", toast());
        assertFalse(UserInfo.isLogin());
    }

    @Test
    public void passwordLoginChecksAndWrongPassword() {
        FragmentActivity login = openLogin(1);
        View page = page(login, PwdLoginFragment.class);
        page.findViewById(R.id.login_btn).performClick();
        assertEquals("用户名不能为空", toast());
        type(page, R.id.input_phone_edit, "lucky88");
        page.findViewById(R.id.login_btn).performClick();
        // Each empty field is caught on the phone before any request is made.
        assertEquals("密码不能为空", toast());
        type(page, R.id.input_pwd_edit, "lucky000");
        page.findViewById(R.id.login_btn).performClick();
        assertEquals("您还没有同意用户协议", toast());

        tick(page);
        page.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "用户名或密码错误".equals(toast()), 10);
        assertEquals("用户名或密码错误", toast());
        // A failed login leaves autoLogin at 0, and the screen stays open.
        assertEquals("0", PreferencesUtil.getString(app, "autoLogin"));
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.isLogin());
    }

    @Test
    public void registerAndPasswordScreenChecks() {
        // Opened directly with RegisterActivity.typeKey set to 0.
        Activity register = runner.open(new Intent(app, RegisterActivity.class).putExtra(RegisterActivity.typeKey, 0));
        // Ten digits: both the code button and next refuse the number.
        type(register, R.id.input_phone_edit, "1351234000");
        register.findViewById(R.id.get_code_tv).performClick();
        assertEquals("请正确输入手机号码", toast());
        register.findViewById(R.id.next_btn).performClick();
        assertEquals("请正确输入手机号码", toast());
        // Twelve digits: cut back to 11, with a toast.
        type(register, R.id.input_phone_edit, "135123400011");
        assertEquals("手机号格式不对", toast());
        type(register, R.id.input_phone_edit, "13512340009");
        register.findViewById(R.id.next_btn).performClick();
        // A valid phone, but no code has been requested yet.
        assertEquals("请先获取验证码", toast());

        // an existing phone can't register: the server's error
        type(register, R.id.input_phone_edit, "13900000002");
        // This phone already has an account, so the server refuses to send a code.
        register.findViewById(R.id.get_code_tv).performClick();
        passCaptcha(ShadowDialog.getLatestDialog());
        waitFor(() -> "该手机号已注册".equals(toast()), 10);
        assertEquals("该手机号已注册", toast());
        register.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入验证码", toast());
        type(register, R.id.input_code_edit, "123456");
        register.findViewById(R.id.next_btn).performClick();
        assertEquals("您还没有同意用户协议", toast());
        // None of the refused steps started the password screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        Activity setPwd = runner.open(new Intent(app, SettingPwdActivity.class)
                .putExtra("code_key", "123456").putExtra("phone_key", "13512340009").putExtra("type_Key", 0));
        setPwd.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入密码", toast());
        type(setPwd, R.id.input_pwd_edit, "abc12345");
        setPwd.findViewById(R.id.commit_tv).performClick();
        assertEquals("请再次输入密码", toast());
        type(setPwd, R.id.input_pwd2_edit, "abc12346");
        setPwd.findViewById(R.id.commit_tv).performClick();
        assertEquals("两次输入密码不一致", toast());
        // a code the server never sent in this session
        type(setPwd, R.id.input_pwd2_edit, "abc12345");
        // Cookies were cleared before this test, so no code exists in this session and the server
        // refuses the commit.
        setPwd.findViewById(R.id.commit_tv).performClick();
        waitFor(() -> "请先获取验证码".equals(toast()), 10);
        assertEquals("请先获取验证码", toast());
        // The registered-account warning never appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReisgerWarnDialog);
    }

    @Test
    public void nicknameLengthAndSkip() {
        Activity setName = runner.open(new Intent(app, Register_SetName.class));
        // Two characters, one fewer than the minimum of 3.
        type(setName, R.id.reg_edit_setName, "ab");
        setName.findViewById(R.id.reg_btn_commit).performClick();
        assertEquals("最少3个字符最多14个字符", toast());
        // Fifteen characters, one more than the maximum of 14.
        type(setName, R.id.reg_edit_setName, "abcdefghijklmno");
        setName.findViewById(R.id.reg_btn_commit).performClick();
        assertEquals("最少3个字符最多14个字符", toast());
        drainStarted();
        // Skip goes straight to MainActivity without a nickname.
        setName.findViewById(R.id.reg_text_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** A tap, then the messages it posted (ButterKnife's click guard is lifted by one). */
    private static void click(View view) {
        view.performClick();
        // Runs the posted messages, including the one that re-enables ButterKnife clicks, so the
        // next click is not swallowed.
        ShadowLooper.idleMainLooper();
    }

    private FragmentActivity openLogin(int tab) {
        // tab selects the login page: 0 for code login, 1 for password login.
        return (FragmentActivity) runner.open(new Intent(app, NewLoginActivity.class).putExtra(NewLoginActivity.TYPE_KEY, tab));
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the root view of the first fragment of that type, and fails the test if none is
        // attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void type(Object where, int id, String text) {
        // where is either an Activity or a View; both offer findViewById.
        EditText edit = where instanceof Activity ? ((Activity) where).findViewById(id) : ((View) where).findViewById(id);
        edit.setText(text);
    }

    private static String text(Object where, int id) {
        TextView view = where instanceof Activity ? ((Activity) where).findViewById(id) : ((View) where).findViewById(id);
        return view.getText().toString();
    }

    private static void tick(Object where) {
        // Every login and registration screen uses the same agree_user_cb id.
        CheckBox box = where instanceof Activity ? ((Activity) where).findViewById(R.id.agree_user_cb) : ((View) where).findViewById(R.id.agree_user_cb);
        box.setChecked(true);
    }

    private static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        // Returns null when no toast has been shown since the last reset.
        return t == null ? null : t.toString();
    }

    /** The login button ignores a click within a second of the last one it took. */
    private static void sleepPastMultiClick() {
        try {
            // 1050 ms clears the one-second guard with 50 ms to spare.
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void waitFor(BooleanSupplier done, int seconds) {
        // The condition is checked before each step. Each step idles the looper for 100 ms and
        // sleeps 30 ms of real time, so 10 seconds gives at most 100 steps and 3 s of real sleep.
        // It returns quietly on timeout, and callers assert afterwards.
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void drainStarted() {
        // Pops queued intents until none remain.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens' requests (permissions, pages) are not part of this step
        }
    }

    private void drainUntil(Class<? extends Activity> type) {
        Intent next;
        // Intents ahead of the match are dropped; if none matches, the queue is emptied and
        // nothing is opened.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                runner.open(next);
                return;
            }
        }
    }

    private static boolean tapText(View v, String text) {
        // Matches the whole label exactly; the first match in depth-first order is tapped.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            View target = v;
            while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            // Returns performClick's result, so the search ends at the first matching label.
            return target.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static android.webkit.WebView webIn(View v) {
        // Finds the first WebView in the tree by depth-first search.
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webIn(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static britenex.ydniu.html.CheckCodeJsBridge bridge(android.webkit.WebView web) {
        // Fetches the object the screen registered as checkCodeJsBridge, which is what the page's
        // script would call.
        return (britenex.ydniu.html.CheckCodeJsBridge) shadowOf(web).getJavascriptInterface("checkCodeJsBridge");
    }

    private static String captchaPage(android.webkit.WebView web) {
        // getLastLoadData holds the base64 body given to loadData, which is decoded here as UTF-8.
        return new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** Plays the Tencent captcha page's part: the page loaded into the dialog's WebView reports a pass. */
    private static void passCaptcha(Dialog dialog) {
        android.webkit.WebView web = webIn(dialog.getWindow().getDecorView());
        // Checks that the dialog's page actually builds the captcha before reporting a pass.
        assertTrue(captchaPage(web).contains("new TencentCaptcha("));
        // nanoTime makes each randstr different, so repeated passes within one test never reuse
        // one.
        bridge(web).getData("{\"randstr\":\"r-" + System.nanoTime() + "\",\"ticket\":\"t-1\",\"code\":0}");
        // Lets the code request that the pass triggers start on the main looper.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** An account made on the server directly (its own cookie session), for the reset jobs. */
    private static void registerOnServer(String mobile, String pass) throws Exception {
        // cookie[0] carries the session cookie from the first request to the second, so the
        // registration sees the code the first request issued.
        String[] cookie = new String[1];
        // Requests an SMS code with a fixed ticket and randstr for this phone.
        gql(cookie, GqlRequest.buildMobileCodeQuery("t", "r", mobile, "", 5));
        String reply = gql(cookie, Mutation.buildMobileRegisterQuery(mobile, AppRunner.server().lastSmsCode(mobile), pass, pass));
        // An empty Error field in the reply means the account was created.
        assertTrue(reply, reply.contains("\"Error\":\"\""));
    }

    private static String gql(String[] cookie, String body) throws Exception {
        // The API URL comes from the system property ydniu.api.url.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ydniu.api.url")).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Only sent once an earlier reply has set a cookie.
        if (cookie[0] != null) c.setRequestProperty("Cookie", cookie[0]);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String set = c.getHeaderField("Set-Cookie");
        // Keeps only the name=value part before the first semicolon.
        if (set != null) cookie[0] = set.split(";")[0];
        // The \A delimiter reads the whole stream as one token; an empty body returns an empty
        // string.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
