/*
 * Tests login, registration, password reset, WeChat sign-in with phone binding, and log-out
 * against the server AppDriver starts, through the real login screens. Most tests launch
 * LoginActivity, type into fields by view id, tap buttons, and read the SMS code the server
 * generated with lastCode instead of receiving a message. Results are checked in Global's token
 * and user id, in Preferences, in the saved user data of the "userinfo" preferences, and in which
 * activity is current. loginReply posts straight to the login endpoint without the UI, so a test
 * can check which password the server accepts after the screens changed it. The expired-token test
 * shortens the server's token lifetime and then lets real time pass, because the server does not
 * follow the test's emulated clock.
 */
package com.selvador.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.login.activity.ForgetActivity;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.business.login.activity.OpenBindActivity;
import com.selvador.user.business.login.activity.RegisterActivity;
import com.selvador.user.business.personal.activity.SettingActivity;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.utils.DataKeeper;
import com.selvador.user.common.view.BaseActivity;
import com.vallalor.common.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Login, registration and password reset, and the log-out / expired-token rules of BaseActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * User 10001 in the server's seed data; several tests log in with it and its password.
     */
    private static final String PHONE = "13800000001"; // seed account, password abc12345
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Reads the user data the app saved after login; the empty default means nothing is saved,
     * which the log-out test relies on.
     */
    private String savedUser() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString("user", "");
    }

    /**
     * Logs in through the screen the user sees, so the app's own login path stores the token and
     * user data.
     */
    private void loginWithPassword(String phone, String password) {
        app.launch(LoginActivity.class, new Intent());
        app.passwordLogin(phone, password);
    }

    /**
     * Sends the login request straight to the server as a type "m" client and returns its reply,
     * whose rspCd is "success" only when the phone and password are accepted.
     */
    private JSONObject loginReply(String phone, String password) throws Exception {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("passwd", password);
        body.put("type", "m");
        return app.post("user/auth/login", null, body);
    }

    @Test
    public void logInWithPhoneAndPassword() {
        loginWithPassword(PHONE, "abc12345");

        // A successful login sets the token and user id in Global and remembers the typed phone
        // number.
        assertNotNull(Global.getTokenId());
        assertEquals("10001", Global.USER_ID);
        assertEquals(PHONE, Preferences.getUserInputnum());
        assertTrue(savedUser().contains("张三")); // patient/info/detail saved for the screens
        // No activity is current because the login screen finished itself after success.
        assertNull(app.current()); // the login screen closed itself
    }

    @Test
    public void aTapInThePhoneFieldMovesTheCursorAndItsClearIconEmptiesIt() {
        app.launch(LoginActivity.class, new Intent());
        // Switches the screen to the form with the account field, which is not the one shown
        // first.
        app.click(R.id.tv_switch_type);
        EditText phone = app.current().findViewById(R.id.edit_login_account);
        app.click(phone);
        app.type(R.id.edit_login_account, PHONE);
        // After the first tap and the typing, the cursor does not sit at the end of the number.
        assertTrue(phone.getSelectionStart() < phone.length());

        app.click(phone); // past the digits
        assertEquals(phone.length(), phone.getSelectionStart());
        // The right edge of the text area, inside the padding; the tap spans its last 6 pixels,
        // where the clear icon's right end lies.
        int right = phone.getWidth() - phone.getPaddingRight();
        app.click(phone, new Rect(right - 6, 0, right, phone.getHeight())); // the clear icon's right end
        assertEquals("", phone.getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() {
        loginWithPassword(PHONE, "wrong1234");

        // A refused login leaves no token and keeps the login screen open.
        assertNull(Global.getTokenId());
        app.current(LoginActivity.class);
    }

    @Test
    public void logInWithSmsCode() {
        app.launch(LoginActivity.class, new Intent());
        app.type(R.id.edit_login_phone, PHONE);
        app.click(R.id.btn_login_code);
        // The server keeps the last code it sent to each phone, so the test reads it instead of
        // receiving an SMS.
        String code = app.server.lastCode(PHONE);
        assertNotNull("verifycode/send made a code", code);
        app.type(R.id.edit_login_code, code);
        app.click(R.id.btn_login);

        assertNotNull(Global.getTokenId());
        assertEquals("10001", Global.USER_ID);
    }

    @Test
    public void registerWithCodeThenSetPassword() throws Exception {
        // A phone number not in the seed data, so the code step registers a new account.
        String phone = "13800000009";
        app.launch(LoginActivity.class, new Intent());
        app.click(R.id.tv_register);
        app.current(RegisterActivity.class);
        app.type(R.id.et_register_tell, phone);
        app.click(R.id.btn_code);
        app.type(R.id.et_register_code, app.server.lastCode(phone));
        app.click(R.id.btn_register_next);

        // registered and logged in through LoginActivity; step 2 sets the password
        assertNotNull(Global.getTokenId());
        RegisterActivity step2 = app.current(RegisterActivity.class);
        assertEquals("设置登录密码", step2.getTitle().toString());
        app.type(R.id.et_register_password, "pass5678");
        app.type(R.id.et_register_password2, "pass5678");
        app.click(R.id.register_continue);

        app.current(HomeActivity.class);
        // The password chosen in step 2 is accepted by the server for the new phone.
        assertEquals("success", loginReply(phone, "pass5678").getString("rspCd"));
    }

    @Test
    public void wrongSmsCodeThenTheRightOneRegisters() {
        String phone = "13966661234";
        app.launch(LoginActivity.class, new Intent());
        app.click(R.id.tv_register);
        app.type(R.id.et_register_tell, phone);
        app.click(R.id.btn_code);
        String code = app.server.lastCode(phone);
        // Picks a code that cannot be the real one: "1111" if the server sent "0000", else "0000".
        app.type(R.id.et_register_code, code.equals("0000") ? "1111" : "0000");
        app.click(R.id.btn_register_next);
        // A wrong code neither registers nor logs in, and the same screen accepts the right code
        // afterwards.
        assertNull(Global.getTokenId());

        app.type(R.id.et_register_code, code);
        app.click(R.id.btn_register_next);
        assertNotNull(Global.getTokenId());
        assertEquals("设置登录密码", app.current(RegisterActivity.class).getTitle().toString());
    }

    @Test
    public void codeButtonStaysOffWhileItCountsDown() {
        String phone = "13800000009";
        app.launch(LoginActivity.class, new Intent());
        app.click(R.id.tv_register);
        app.type(R.id.et_register_tell, phone);
        app.click(R.id.btn_code);
        // Dropping to ten digits and going back to eleven would enable the button again if only
        // the number length counted; the running countdown has to keep it off.
        app.type(R.id.et_register_tell, "1380000000");
        app.type(R.id.et_register_tell, phone); // back to 11 digits mid-countdown

        assertFalse(app.current(RegisterActivity.class).findViewById(R.id.btn_code).isEnabled());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        app.launch(LoginActivity.class, new Intent());
        app.click(R.id.tv_forget_password);
        app.current(ForgetActivity.class);
        app.type(R.id.et_register_tell, PHONE);
        app.click(R.id.btn_code);
        app.type(R.id.et_register_code, app.server.lastCode(PHONE));
        // The reset flow reuses the registration layout, hence the same field ids.
        app.click(R.id.btn_register_next); // verifycode/confirm, then step 2
        app.type(R.id.et_register_password, "newpass99");
        app.type(R.id.et_register_password2, "newpass99");
        app.click(R.id.register_continue);

        assertEquals("success", loginReply(PHONE, "newpass99").getString("rspCd"));
        // After the reset the old password is no longer accepted.
        assertFalse("success".equals(loginReply(PHONE, "abc12345").getString("rspCd")));
    }

    @Test
    public void weixinSignInBindsAPhoneThenLogsInDirectly() {
        app.launch(LoginActivity.class, new Intent());
        app.click(R.id.login_weixin);

        // not bound yet: bind this phone with a code
        OpenBindActivity bind = app.current(OpenBindActivity.class);
        // A WeChat account not yet bound lands on the bind screen titled for phone binding.
        assertEquals("绑定手机", bind.getTitle().toString());
        app.type(R.id.et_register_tell, "13800000021");
        app.click(R.id.btn_code);
        app.type(R.id.et_register_code, app.server.lastCode("13800000021"));
        app.click(R.id.btn_register_next);
        app.current(HomeActivity.class);
        String firstUser = Global.USER_ID;
        assertNotNull(Global.getTokenId());

        // signed out, the same WeChat account now logs in without the bind screen
        BaseActivity.logOut(app.current());
        assertNull(Global.getTokenId());
        app.launch(LoginActivity.class, new Intent());
        app.click(R.id.login_weixin);
        assertNotNull(Global.getTokenId());
        // The second sign-in reaches the same user as the first, through the bound phone.
        assertEquals(firstUser, Global.USER_ID);
        assertFalse("a bound account goes past the bind screen", app.current() instanceof OpenBindActivity);
    }

    @Test
    public void weixinSignInSkipsBinding() {
        app.launch(LoginActivity.class, new Intent());
        app.click(R.id.login_weixin);
        app.current(OpenBindActivity.class);
        // Skipping the binding still logs in and reaches home.
        app.clickText("跳过");
        app.current(HomeActivity.class);
        assertNotNull(Global.getTokenId());
    }

    @Test
    public void bindAPhoneToTheCurrentAccount() throws Exception {
        loginWithPassword(PHONE, "abc12345");
        // The extra makes the bind screen work on the logged-in account instead of starting a new
        // sign-in.
        app.launch(OpenBindActivity.class, new Intent().putExtra("IsPersonCenter", true));
        app.type(R.id.et_register_tell, "13800000055");
        app.click(R.id.btn_code);
        app.type(R.id.et_register_code, app.server.lastCode("13800000055"));
        app.click(R.id.btn_register_next);

        assertNull(app.current()); // BindEvent closed the screen
        // The bound number becomes the remembered phone.
        assertEquals("13800000055", Preferences.getUserInputnum());
        // The new phone is now a login for account 10001, so the account's existing password works
        // with it.
        assertEquals("success", loginReply("13800000055", "abc12345").getString("rspCd"));
    }

    @Test
    public void logOutFromSettings() {
        loginWithPassword(PHONE, "abc12345");
        app.launch(SettingActivity.class, new Intent());
        app.click(R.id.textViewLogout);
        app.clickText("确定");

        assertNull(Global.getTokenId());
        assertNull(Global.USER_ID);
        assertEquals("", savedUser());
        // Restoring saved state after log-out must bring no token back.
        DataKeeper.recover(RuntimeEnvironment.getApplication());
        assertNull("nothing left to restore", Global.getTokenId());
    }

    @Test
    public void expiredTokenLeadsBackToLogin() {
        // The token expires 1500 ms after login, by the server's clock.
        app.server.tokenLifetime(1500);
        loginWithPassword(PHONE, "abc12345");
        assertNotNull(Global.getTokenId());
        // Moves the app's emulated clock; the server uses real time, hence the real sleep after
        // it.
        app.pass(Duration.ofSeconds(2));
        // 1600 ms is past the 1500 ms lifetime, so the server refuses the old token.
        sleep(1600); // the server's clock

        app.launch(HomeActivity.class, new Intent());
        app.clickText("重新登录"); // dialog err_user_authorize_*

        // Re-login from the dialog clears the token and opens the login screen.
        assertNull(Global.getTokenId());
        app.current(LoginActivity.class);
    }

    private static void sleep(long ms) {
        try {
            // Restores the interrupt flag when the sleep is cut short, so the test runner can
            // still see the interruption.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
