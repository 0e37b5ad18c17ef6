/*
 * Drives the backend's account flows through the app's ProcessManager: sending a code, registering
 * with a code, setting a password and logging in. Each test runs against a StandInServer started
 * fresh. setUp points the app at that server through the app.base_url system property and clears
 * the stored token; tearDown stops the server and clears the property. send turns each
 * asynchronous request into a blocking call. Tests chain steps by copying the token from one reply
 * into Global before the next request.
 */
package com.selvador.user.common.service.http;

import com.selvador.user.business.login.bean.GetCodeReqData;
import com.selvador.user.business.login.bean.LoginReqData;
import com.selvador.user.business.login.bean.RegisterReqData;
import com.selvador.user.business.login.bean.UserLoginResp;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessListener;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The stand-in backend's account paths, reached through the app's own request code. */
@RunWith(RobolectricTestRunner.class)
public class BackendAccountTest {

    private StandInServer server;

    @Before
    public void start() {
        server = StandInServer.start(0);
        // The request code is expected to build its URL from this property, so it must be set
        // before any send.
        System.setProperty("app.base_url", server.baseUrl());
        // The token lives in Global rather than in the test, so it is cleared before each test and
        // every test starts unauthenticated.
        Global.setTokenId(null);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("app.base_url");
    }

    /**
     * Queues one request under the given service key and waits up to 20 seconds for onDone,
     * failing with "no reply" otherwise. The one-element array carries the reply out of the
     * anonymous listener, which can only capture effectively final locals. countDown comes after
     * the write, so the reply is visible once await returns.
     */
    private BaseResp send(String key, BaseReqData data) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final BaseResp[] out = new BaseResp[1];
        ProcessManager.getInstance().addProcess(RuntimeEnvironment.getApplication(), new BaseReq(key, data), new ProcessListener() {
            @Override
            public boolean onDone(BaseResp resp) {
                out[0] = resp;
                done.countDown();
                return true;
            }
        });
        assertTrue("no reply", done.await(20, TimeUnit.SECONDS));
        return out[0];
    }

    /**
     * Builds a login body of type m. Code-based registration passes a null password and sets a
     * code instead.
     */
    private LoginReqData login(String phone, String passwd) {
        LoginReqData login = new LoginReqData();
        login.setPhone(phone);
        login.setPasswd(passwd);
        login.setType("m");
        return login;
    }

    /**
     * Builds a password-setting body with the fixed password abc12345, which the later logins in
     * this class use.
     */
    private RegisterReqData setPass(String phone) {
        RegisterReqData pass = new RegisterReqData();
        pass.setPhone(phone);
        pass.setType("m");
        pass.setTermTyp("ANDROID");
        pass.setPasswd("abc12345");
        return pass;
    }

    @Test
    public void registerWithCodeThenLogIn() throws Exception {
        GetCodeReqData code = new GetCodeReqData();
        code.setPhone("13912345678");
        code.setType("m");
        code.setMode("checknouser");
        assertEquals("success", send(Service.Key_send, code).getRspCd());

        LoginReqData wrong = login("13912345678", null);
        // Picks a code that cannot match the one the server issued: 1111 if lastCode is 0000,
        // otherwise 0000. So verifycode_failed is expected whatever code was sent.
        wrong.setCode(server.lastCode("13912345678").equals("0000") ? "1111" : "0000");
        assertEquals("verifycode_failed", send(Service.Key_register_with_code, wrong).getRspCd());

        LoginReqData reg = login("13912345678", null);
        reg.setCode(server.lastCode("13912345678"));
        BaseResp registered = send(Service.Key_register_with_code, reg);
        // The response's info text is used as the assertion message, so a refused registration
        // reports the server's reason.
        assertEquals(registered.getRspInf(), "success", registered.getRspCd());

        // Registration answers with a UserLoginResp, and its token authorises the Key_set_pass
        // call that follows.
        Global.setTokenId(((UserLoginResp) registered).getData().getTokenId());
        assertEquals("success", send(Service.Key_set_pass, setPass("13912345678")).getRspCd());

        // Clearing the token makes the login below depend on the new password alone.
        Global.setTokenId(null);
        BaseResp resp = send(Service.Key_login, login("13912345678", "abc12345"));
        assertTrue(resp instanceof UserLoginResp);
        assertNotNull(((UserLoginResp) resp).getData().getTokenId());
    }

    @Test
    public void wrongPasswordAndUnknownPhoneAreRefused() throws Exception {
        // 13800000001 is expected to be an existing account refused for a wrong password, while
        // 13700000000 has no account.
        assertEquals("passwd_error", send(Service.Key_login, login("13800000001", "wrong999")).getRspCd());
        assertEquals("user_notexist", send(Service.Key_login, login("13700000000", "abc12345")).getRspCd());
    }

    @Test
    public void protectedPathWithoutTokenIsUnauthorized() throws Exception {
        // A successful login does not put its token into Global by itself. The set_pass call is
        // refused until the reply's token is copied there.
        BaseResp resp = send(Service.Key_login, login("13800000001", "abc12345"));
        assertEquals("success", resp.getRspCd());
        assertEquals("unauthorized", send(Service.Key_set_pass, setPass("13800000001")).getRspCd());
        Global.setTokenId(((UserLoginResp) resp).getData().getTokenId());
        assertEquals("success", send(Service.Key_set_pass, setPass("13800000001")).getRspCd());
    }
}
