/*
 * Robolectric tests that drive the account screens end to end against the test server. They cover
 * password and SMS login, registration on the SMS and captcha screens, password reset and change,
 * logout, account cancellation and the agreement links. Each screen is started through start,
 * which records its controller so closeScreens can tear it down afterwards. Fields are filled with
 * type, taps go through click, and next follows screen changes, waiting where the app answers from
 * OkHttp callbacks. Most assertions check state shared between screens: the Constants flags, the
 * user and parameter stored through SharedPreUtil, and the server's user records.
 */
package com.wellevel.ytk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.smssdk.SMSSDK;

public class AccountTest extends AppTestBase {
    /**
     * Phone numbers of accounts in distinct states, as the tests use them. DEMO logs in with
     * password 123456, LOCKED and CANCELLED are refused, and NEW and NEW2 are not yet registered.
     */
    private static final String DEMO = "13800138000";
    /**
     * DEMO's unique user id on the server, used to read its record directly.
     */
    private static final String DEMO_UID = "d6f1c2a4b8e94e0f9a3b5c7d1e2f4a60";
    private static final String LOCKED = "13700137000";
    private static final String CANCELLED = "13600136000";
    private static final String NEW = "13500135000";
    private static final String NEW2 = "13400134000";
    /**
     * The device id written before each test. Registration stores it as is, while password login
     * sends LoginActivity.md5 of it.
     */
    private static final String ANDROID_ID = "9774d56d682e549c";

    /**
     * Controllers of every screen a test started, in start order; closeScreens tears them down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** A real device always has an ANDROID_ID; the login screens hash it. No SMS code is pending from an earlier test. */
    @Before
    public void device() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Each code still pending for a test number is submitted back. As the method comment
        // states, this leaves none pending, so smsCode waits for a fresh code instead of returning
        // a stale one.
        for (String tel : new String[]{DEMO, LOCKED, CANCELLED, NEW, NEW2}) {
            if (SMSSDK.getLastCode(tel) != null) {
                SMSSDK.submitVerificationCode("+86", tel, SMSSDK.getLastCode(tel));
            }
        }
    }

    /** Closes this test's screens, so none is left listening to the SMS service. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) {
            try {
                // Follows the normal lifecycle order. A screen that is already gone may throw, and
                // that is ignored so the remaining screens still close.
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and visible, so the screen is
        // interactive when it is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Every tap is followed by one waitFor call whose condition is already met, so whatever
        // waitFor does before checking also happens after each click.
        waitFor(() -> true);
    }

    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields null when no dialog was shown or the latest one lacks the view, so callers can
        // poll it without their own null checks.
        TextView t = d == null ? null : d.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    private static void dialog(String msg) {
        // Polls until the latest dialog shows exactly msg; an older dialog with other text does
        // not satisfy it.
        waitFor(() -> msg.equals(dialogText(R.id.dialog_msg)));
    }

    /** The next screen the activity started, past system permission requests (waits: OkHttp callbacks start screens too). */
    private static Intent next(Activity a, Class<?> type) {
        Intent i;
        do {
            waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            i = shadowOf(a).getNextStartedActivity();
        } while (i.getComponent() == null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()));
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** No request is running: the app has handled the last answer (e.g. kept the new captcha's token). */
    private static boolean idle() {
        // Reads the dispatcher of the shared OkHttp client; zero running calls means the callbacks
        // for the requests already sent have returned.
        return OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
    }

    private static void noNext(Activity a) {
        // Uses peek, so the queue of started activities is left unchanged.
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    /** The SMS code the SMS service "sent" to this phone (it is waited for). */
    private static String smsCode(String tel) {
        // Waits until the SMS service holds a code for this number; the code is read again after
        // the wait because the lambda cannot hand it back.
        waitFor(() -> SMSSDK.getLastCode(tel) != null);
        return SMSSDK.getLastCode(tel);
    }

    private LoginActivity loginScreen(String tel, String password, boolean agree) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.log_username, tel);
        type(login, R.id.log_password, password);
        if (agree) {
            // A fresh screen starts with the agreement box unticked, as the refusal case below
            // relies on, so one click ticks it.
            click(login, R.id.bg_check_box_check);
        }
        return login;
    }

    /** The stored parameter as the start screens keep it (message_open picks the registration screen). */
    private void messageOpen(String value) {
        // Reads the stored parameter, changes one field and saves it back, so the other fields
        // keep their values. In these tests "1" sends MobileActivity on to MobileRegistActivity
        // and "0" to MobileRegistActivity1.
        Parameter p = SharedPreUtil.getParameter(context);
        p.setMessage_open(value);
        SharedPreUtil.saveParameter(context, p);
    }

    private MobileActivity mobileScreen(String tel, boolean agree) {
        MobileActivity mobile = start(MobileActivity.class, new Intent());
        type(mobile, R.id.regist_mobile_input, tel);
        if (agree) {
            click(mobile, R.id.regist_lisense_check);
        }
        return mobile;
    }

    // ------------------------------------------------------------------ password login

    @Test
    public void passwordLoginStoresTheUserAndSyncsTheDevice() {
        LoginActivity login = loginScreen(DEMO, "123456", true);
        click(login, R.id.log_login);
        toast("登录成功");
        // Login also loads the demo account's car plate into Constants.
        assertTrue(Constants.if_login);
        assertEquals("京A12345", Constants.CAR_ID);
        User user = SharedPreUtil.getUserInfo(context);
        assertEquals(DEMO, user.getTel());
        assertTrue(login.isFinishing());
        // The device model and hashed device id reach the server record through a separate request
        // after login, so the first check waits for it.
        JSONObject stored = server.userByUid(user.getUseruniqueid());
        waitFor(() -> Build.MODEL.equals(stored.getString("unittype")));
        assertEquals(LoginActivity.md5(ANDROID_ID), stored.getString("androidid"));
    }

    @Test
    public void loginIsRefusedBeforeAnyRequestWithoutInputOrAgreement() {
        // Each case gets a fresh screen, so earlier input and a toggled agreement box do not carry
        // into the next case.
        LoginActivity login = loginScreen("", "123456", true);
        click(login, R.id.log_login);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        login = loginScreen(DEMO, "", true);
        click(login, R.id.log_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login = loginScreen(DEMO, "123456", false);
        click(login, R.id.log_login);
        assertEquals("请阅读并同意服务协议与隐私政策", ShadowToast.getTextOfLatestToast());
        assertFalse(Constants.if_login);
        // A loginNum still at "0" on the server shows that none of the three taps sent a login
        // request.
        assertEquals("0", server.userByUid(DEMO_UID).getString("loginNum"));
    }

    @Test
    public void wrongPasswordCancelledAndLockedAccountsGetTheirMessages() {
        LoginActivity login = loginScreen(DEMO, "654321", true);
        click(login, R.id.log_login);
        toast("用户不存在或密码错误");
        assertFalse(login.isFinishing());

        // This tap skips click's extra wait and relies on the toast helper to wait for the answer.
        loginScreen(CANCELLED, "123456", true).findViewById(R.id.log_login).performClick();
        toast("用户已注销");

        login = loginScreen(LOCKED, "123456", true);
        click(login, R.id.log_login);
        // A locked account gets a dialog rather than a toast.
        dialog("账号异常请联系客服");
        assertFalse(Constants.if_login);
    }

    @Test
    public void storedCredentialsLogInWhenTheServerIsGone() throws Exception {
        // logIn leaves the credentials stored locally; resetting the flag and stopping the server
        // leaves only that stored copy to check against.
        logIn(DEMO, "123456");
        Constants.if_login = false;
        server.stop();
        LoginActivity first = loginScreen(DEMO, "123456", true);
        click(first, R.id.log_login);
        // The first tap with the server gone only marks the app offline; it does not log in.
        waitFor(() -> Constants.offLine);
        assertFalse(Constants.if_login);

        LoginActivity wrong = loginScreen(DEMO, "000000", true);
        click(wrong, R.id.log_login);
        // A password that differs from the stored one gets the network message instead of an
        // offline login.
        waitFor(() -> ShadowToast.showedToast("网络波动,请检查网络并重新打开app"));
        assertFalse(Constants.if_login);

        User stored = SharedPreUtil.getUserInfo(context);
        stored.setPassword("abc123");
        SharedPreUtil.saveUserInfo(context, stored);
        // Typing ABC123 against a stored abc123 finishes the screen yet leaves if_login false. The
        // stored password is then put back for the next attempt.
        LoginActivity otherCase = loginScreen(DEMO, "ABC123", true);
        click(otherCase, R.id.log_login);
        waitFor(otherCase::isFinishing);
        assertFalse(Constants.if_login);
        stored.setPassword("123456");
        SharedPreUtil.saveUserInfo(context, stored);

        // With the server still down, a matching stored password logs in.
        LoginActivity again = loginScreen(DEMO, "123456", true);
        click(again, R.id.log_login);
        waitFor(() -> ShadowToast.showedToast("登录成功"));
        assertTrue(Constants.if_login);
        assertTrue(again.isFinishing());
        // Starts a new server on port 0, meaning any free port, and puts it back in the field for
        // code that runs after this test.
        server = backend.BackendServer.start(0);
    }

    // ------------------------------------------------------------------ SMS login

    private LoginActivity1 smsLoginScreen(String tel) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.log_sms);
        // Robolectric only records the started intent, so the SMS screen is built by hand from the
        // intent the login screen sent.
        LoginActivity1 sms = start(LoginActivity1.class, next(login, LoginActivity1.class));
        type(sms, R.id.log_username, tel);
        return sms;
    }

    @Test
    public void smsCodeLogsInAndOpensHome() {
        LoginActivity1 sms = smsLoginScreen(DEMO);
        click(sms, R.id.regist_mobilecode_reget);
        String code = smsCode(DEMO);
        toast("验证码已经发送");
        type(sms, R.id.log_password, code);
        click(sms, R.id.bg_check_box_check);
        click(sms, R.id.log_login);
        // Unlike password login, SMS login opens MainActivity.
        next(sms, MainActivity.class);
        toast("登录成功");
        assertTrue(Constants.if_login);
        assertEquals("京A12345", Constants.CAR_ID);
        User user = SharedPreUtil.getUserInfo(context);
        assertEquals(DEMO, user.getTel());
        waitFor(() -> Build.MODEL.equals(server.userByUid(user.getUseruniqueid()).getString("unittype")));
    }

    @Test
    public void smsLoginRefusesBadNumbersLockedCancelledAccountsAndWrongCodes() {
        LoginActivity1 sms = smsLoginScreen("");
        click(sms, R.id.regist_mobilecode_reget);
        assertEquals("请正确输入电话号码", ShadowToast.getTextOfLatestToast());
        // A number written with dashes fails the format check before any request is sent.
        type(sms, R.id.log_username, "138-0013-8000");
        click(sms, R.id.regist_mobilecode_reget);
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());

        type(sms, R.id.log_username, LOCKED);
        click(sms, R.id.regist_mobilecode_reget);
        dialog("账号异常请联系客服");
        type(sms, R.id.log_username, CANCELLED);
        click(sms, R.id.regist_mobilecode_reget);
        toast("用户已注销");
        // Neither refused account was sent a code.
        assertNull(SMSSDK.getLastCode(LOCKED));
        assertNull(SMSSDK.getLastCode(CANCELLED));

        type(sms, R.id.log_username, DEMO);
        click(sms, R.id.regist_mobilecode_reget);
        String code = smsCode(DEMO);
        // Picks any code other than the one sent: "1111" when the sent code happens to be "0000",
        // otherwise "0000".
        type(sms, R.id.log_password, code.equals("0000") ? "1111" : "0000");
        click(sms, R.id.bg_check_box_check);
        click(sms, R.id.log_login);
        toast("用户提交校验的验证码错误");
        assertFalse(Constants.if_login);
        // A wrong code opens no screen.
        noNext(sms);
    }

    // ------------------------------------------------------------------ registration

    @Test
    public void registeringWithAnSmsCodeLogsTheNewUserIn() {
        messageOpen("1");
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.log_regist);
        MobileActivity mobile = start(MobileActivity.class, next(login, MobileActivity.class));
        type(mobile, R.id.regist_mobile_input, NEW);
        click(mobile, R.id.regist_lisense_check);
        click(mobile, R.id.regist_mobile_button);
        MobileRegistActivity regist = start(MobileRegistActivity.class, next(mobile, MobileRegistActivity.class));
        click(regist, R.id.regist_mobilecode_reget);
        type(regist, R.id.regist_mobilecode_input, smsCode(NEW));
        // The '?' in the password checks that the value reaches the server unchanged, as the
        // assertion below confirms.
        type(regist, R.id.regist_mobilemystery_input, "abc?123");
        click(regist, R.id.regist_mobilecode_button);
        next(regist, MainActivity.class);
        toast("注册并登录成功");
        assertTrue(Constants.if_login);
        User user = SharedPreUtil.getUserInfo(context);
        assertEquals(NEW, user.getTel());
        JSONObject stored = server.userByUid(user.getUseruniqueid());
        assertEquals("abc?123", stored.getString("password"));
        // Registration sends the device id as is, unlike the digest password login sends.
        assertEquals(ANDROID_ID, stored.getString("androidid"));
        // the OAID SDK stand-in reports no OAID, which does not block registration
        assertEquals("", stored.getString("oaid"));
    }

    @Test
    public void registrationRefusesBadNumbersMissingAgreementAndKnownNumbers() {
        messageOpen("1");
        MobileActivity mobile = mobileScreen("", true);
        click(mobile, R.id.regist_mobile_button);
        assertEquals("请正确输入电话号码", ShadowToast.getTextOfLatestToast());
        // Spaces and a trailing letter fail the format check.
        type(mobile, R.id.regist_mobile_input, "138 0013 800a");
        click(mobile, R.id.regist_mobile_button);
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        mobile = mobileScreen(NEW, false);
        click(mobile, R.id.regist_mobile_button);
        assertEquals("请阅读并同意服务协议与隐私政策", ShadowToast.getTextOfLatestToast());
        noNext(mobile);

        MobileActivity known = mobileScreen(DEMO, true);
        click(known, R.id.regist_mobile_button);
        toast("该用户已注册，请使用账号密码登录");
        // A registered number closes the screen and opens nothing else.
        assertTrue(known.isFinishing());
        noNext(known);
    }

    @Test
    public void aWrongSmsCodeRegistersNothing() {
        // Started directly with the tel and area_code extras the previous screen would pass.
        Intent i = new Intent().putExtra("tel", NEW).putExtra("area_code", "+86");
        MobileRegistActivity regist = start(MobileRegistActivity.class, i);
        click(regist, R.id.regist_mobilecode_reget);
        String code = smsCode(NEW);
        type(regist, R.id.regist_mobilecode_input, code.equals("0000") ? "1111" : "0000");
        type(regist, R.id.regist_mobilemystery_input, "abc123");
        click(regist, R.id.regist_mobilecode_button);
        toast("验证码有误");
        // After the failure the submit button is enabled again, so the user can retry.
        assertTrue(regist.findViewById(R.id.regist_mobilecode_button).isEnabled());
        noNext(regist);
        assertFalse(Constants.if_login);
    }

    @Test
    public void registeringWithTheCaptchaScreenLogsTheNewUserIn() {
        messageOpen("0");
        MobileActivity mobile = mobileScreen(NEW, true);
        click(mobile, R.id.regist_mobile_button);
        MobileRegistActivity1 regist = start(MobileRegistActivity1.class, next(mobile, MobileRegistActivity1.class));
        type(regist, R.id.regist_mobilemystery_input, "abc?123");
        click(regist, R.id.regist_mobilecode_button);
        next(regist, MainActivity.class);
        toast("注册并登录成功");
        assertTrue(Constants.if_login);
        assertEquals(NEW, SharedPreUtil.getUserInfo(context).getTel());
    }

    @Test
    public void aSecondAccountFromTheSameDeviceNeedsThePictureCode() {
        messageOpen("0");
        // The first registration from this device goes through without a captcha.
        MobileRegistActivity1 first = start(MobileRegistActivity1.class, new Intent().putExtra("tel", NEW));
        type(first, R.id.regist_mobilemystery_input, "abc123");
        click(first, R.id.regist_mobilecode_button);
        next(first, MainActivity.class);

        MobileRegistActivity1 second = start(MobileRegistActivity1.class, new Intent().putExtra("tel", NEW2));
        type(second, R.id.regist_mobilemystery_input, "abc123");
        click(second, R.id.regist_mobilecode_button);
        dialog("该设备已注册过账号，请输入图形验证码");
        // Waits until the server has issued a captcha and no request is still running, so the app
        // has handled the answer before a code is typed.
        waitFor(() -> server.lastCaptcha() != null && idle());
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_captcha).getVisibility());
        noNext(second);

        String code = server.lastCaptcha();
        type(second, R.id.et_captcha, code.equals("0000") ? "1111" : "0000");
        click(second, R.id.regist_mobilecode_button);
        dialog("图形验证码错误，请重新输入");
        // A wrong code makes the server issue a new captcha. Waiting for a different value with no
        // request running means the code typed next matches what the app now holds.
        waitFor(() -> !code.equals(server.lastCaptcha()) && idle());
        noNext(second);

        type(second, R.id.et_captcha, server.lastCaptcha());
        click(second, R.id.regist_mobilecode_button);
        next(second, MainActivity.class);
        // This path's success message differs from the one the SMS registration shows.
        toast("注册成功");
    }

    // ------------------------------------------------------------------ password reset

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.log_forget_password);
        // Without the agreement ticked, the forgotten-password link opens nothing.
        noNext(login);
        click(login, R.id.bg_check_box_check);
        click(login, R.id.log_forget_password);
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, next(login, ForgetPwdActivity.class));
        type(forget, R.id.mobile_input, DEMO);
        // the first pass through the permission notice only asks for the permissions
        for (int pass = 0; pass < 2; pass++) {
            click(forget, R.id.submit);
            // Waits until the permission notice is the latest dialog and is showing before
            // pressing its OK button.
            waitFor(() -> "权限使用提示".equals(dialogText(R.id.dialog_title)) && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        }
        Intent i = next(forget, RemakePswActivity.class);
        // The reset screen receives the number typed on the previous screen.
        assertEquals(DEMO, i.getStringExtra("tel"));
        RemakePswActivity reset = start(RemakePswActivity.class, i);
        click(reset, R.id.regist_mobilecode_reget);
        type(reset, R.id.regist_mobilecode_input, smsCode(DEMO));
        // The percent sign and its digits must reach the server unchanged, as the last assertion
        // checks.
        type(reset, R.id.regist_mobilemystery_input, "new%41pass1");
        click(reset, R.id.regist_mobilecode_button);
        next(reset, MainActivity.class);
        toast("密码重置成功");
        assertEquals("new%41pass1", server.userByUid(DEMO_UID).getString("password"));
    }

    @Test
    public void passwordResetStopsForBadNumbersAndUnusableAccounts() {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, new Intent());
        click(forget, R.id.submit);
        assertEquals("请正确输入电话号码", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.mobile_input, "1380013800x");
        click(forget, R.id.submit);
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        // Each row pairs a number with the dialog it must produce; NEW is simply not registered.
        String[][] cases = {{LOCKED, "账号异常请联系客服"}, {CANCELLED, "用户已注销"}, {NEW, "用户未注册"}};
        for (String[] c : cases) {
            type(forget, R.id.mobile_input, c[0]);
            click(forget, R.id.submit);
            dialog(c[1]);
            // Presses OK on each dialog before the next number is tried.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        }
        noNext(forget);
    }

    @Test
    public void loggedInUserChangesThePasswordFromPersonalSettings() throws Exception {
        logIn(DEMO, "123456");
        PersonalActivity personal = start(PersonalActivity.class, new Intent());
        assertEquals(DEMO, ((TextView) personal.findViewById(R.id.per_username)).getText().toString());
        ListView list = personal.findViewById(R.id.per_infolist);
        // Clicks the first row of the settings list, which opens RemakePswActivity with the user's
        // area code.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent i = next(personal, RemakePswActivity.class);
        assertEquals("+86", i.getStringExtra("area_code"));
        RemakePswActivity reset = start(RemakePswActivity.class, i);
        click(reset, R.id.regist_mobilecode_reget);
        type(reset, R.id.regist_mobilecode_input, smsCode(DEMO));
        type(reset, R.id.regist_mobilemystery_input, "new?pass2");
        click(reset, R.id.regist_mobilecode_button);
        toast("密码重置成功");
        // Logging in with the new password shows that the reset reached the server.
        LoginActivity login = loginScreen(DEMO, "new?pass2", true);
        click(login, R.id.log_login);
        toast("登录成功");
    }

    @Test
    public void verifiedPhoneOnTheChangeScreenGoesOn() throws Exception {
        logIn(DEMO, "123456");
        ChangeTelActivity change = start(ChangeTelActivity.class, new Intent().putExtra("tel", DEMO).putExtra("area_code", "+86"));
        click(change, R.id.regist_mobilecode_reget);
        type(change, R.id.regist_mobilecode_input, smsCode(DEMO));
        click(change, R.id.regist_mobilecode_button);
        // Once the code is verified, the change screen moves on to MobileRegistActivity with the
        // same number.
        assertEquals(DEMO, next(change, MobileRegistActivity.class).getStringExtra("tel"));
    }

    // ------------------------------------------------------------------ logout and cancel

    private MainActivity userPage(Intent intent) {
        MainActivity main = start(MainActivity.class, intent);
        // Waits for the home screen's fragments before tapping the user tab; the logout view only
        // exists once that tab's page is built.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        main.findViewById(R.id.rb_user).performClick();
        waitFor(() -> main.findViewById(R.id.logout) != null);
        return main;
    }

    /** The home screen reopened after logout or cancel: 我的 shows nobody logged in, and 订单 asks to log in. */
    private void reopensLoggedOut(MainActivity main) {
        // The reopened home screen is built by hand from the intent the old one sent.
        MainActivity again = userPage(next(main, MainActivity.class));
        assertFalse(Constants.if_login);
        assertEquals("点击登录/注册", ((TextView) again.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.ll_set).getVisibility());
        click(again, R.id.rb_order);
        // Tapping the order tab while logged out shows the log-in prompt dialog.
        assertEquals("请先登录/注册再操作。", dialogText(R.id.dialog_msg));
    }

    @Test
    public void logoutClearsTheUserAndReopensHome() throws Exception {
        logIn(DEMO, "123456");
        MainActivity main = userPage(new Intent());
        // Waits for the car plate to load, so the check after logout shows it being cleared to an
        // empty string.
        waitFor(() -> "京A12345".equals(Constants.CAR_ID));
        click(main, R.id.logout);
        assertEquals("确定要退出吗", dialogText(R.id.dialog_msg));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertFalse(Constants.if_login);
        assertEquals("", Constants.CAR_ID);
        assertEquals("", SharedPreUtil.getUserInfo(context).getTel());
        assertTrue(main.isFinishing());
        reopensLoggedOut(main);
    }

    @Test
    public void cancellingTheAccountClosesItOnTheServer() throws Exception {
        User user = logIn(DEMO, "123456");
        MainActivity main = userPage(new Intent());
        click(main, R.id.cancel);
        assertEquals("是否注销", dialogText(R.id.dialog_msg));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        reopensLoggedOut(main);
        // Cancelling sets the server record's state to "logout", and the local user is cleared as
        // it is on logout.
        assertEquals("logout", server.userByUid(user.getUseruniqueid()).getString("state"));
        assertEquals("", SharedPreUtil.getUserInfo(context).getTel());
    }

    // ------------------------------------------------------------------ agreement links

    @Test
    public void agreementLinksOpenTheServiceTermsAndPrivacyPolicy() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.login_lisense);
        LisenseActivity terms = start(LisenseActivity.class, next(login, LisenseActivity.class));
        assertEquals("服务协议", ((TextView) terms.findViewById(R.id.tv_head_title)).getText().toString());
        // The intents are still read from the login screen; the terms screen was only built
        // alongside it.
        click(login, R.id.login_privacy);
        PrivacyActivity privacy = start(PrivacyActivity.class, next(login, PrivacyActivity.class));
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tv_head_title)).getText().toString());
        // A policy text longer than 1000 characters shows the full text was loaded into the view.
        assertTrue(((TextView) privacy.findViewById(R.id.lisense_start)).getText().length() > 1000);
        click(privacy, R.id.image_back_button);
        assertTrue(privacy.isFinishing());

        // The registration screen has its own pair of links to the same two screens.
        MobileActivity mobile = start(MobileActivity.class, new Intent());
        click(mobile, R.id.regist_lisense);
        next(mobile, LisenseActivity.class);
        click(mobile, R.id.regist_privacy);
        next(mobile, PrivacyActivity.class);
    }
}
