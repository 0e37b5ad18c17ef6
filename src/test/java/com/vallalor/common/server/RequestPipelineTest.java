/*
 * Starts a JDK HttpServer on a free localhost port before each test, points the app.base_url
 * property at it, and resets Service, Global and the push id. One handler records the method,
 * headers and body of each request per path in seen. It then answers from replies, echoes the body
 * back for paths ending in /echo, or returns 404. send and await turn ProcessManager's callback
 * API into a blocking call by polling an AtomicReference. The tests cover short-key posts with a
 * token, full-URL keys, parse and network errors, session cookie reuse, file upload, and the
 * encoded request mode.
 */
package com.vallalor.common.server;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.selvador.user.business.explorer.resp.HospitalResp;
import com.selvador.user.business.home.bean.UpTokenResp;
import com.selvador.user.business.login.bean.UserLoginResp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.req.UploadFileReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.SHA1;
import com.vallalor.common.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Requests go through ProcessManager and TextMessageProcess (or UploadFileProcess) to a small
 * HTTP server on this machine, and come back parsed by the app's Service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestPipelineTest {

    /**
     * Recreated in startServer and stopped in stopServer for every test.
     */
    private HttpServer server;
    /** path -> reply body */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    /** path -> last request seen */
    private final Map<String, Seen> seen = new ConcurrentHashMap<>();

    /**
     * A snapshot of one request; seen keeps only the latest per path, since put replaces it.
     */
    static class Seen {
        String method;
        Map<String, java.util.List<String>> headers;
        byte[] body;
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 makes the system pick a free port, read back below when building the base URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Seen s = new Seen();
                s.method = exchange.getRequestMethod();
                s.headers = exchange.getRequestHeaders();
                // The body is read in full before replying, so tests can compare exact bytes
                // later.
                s.body = Utils.readByteArrayFromStream(exchange.getRequestBody());
                seen.put(path, s);
                // The echo path returns the request body unchanged, letting a test round-trip its
                // own encoded request.
                String reply = path.endsWith("/echo") ? new String(s.body, "UTF-8") : replies.get(path);
                if (reply == null) {
                    // A length of -1 means a response with no body.
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] out = reply.getBytes("UTF-8");
                // The Content-Length matches the exact byte count of the UTF-8 reply.
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        // Service.init runs after the property is set, so it sees this server's address.
        System.setProperty("app.base_url", "http://localhost:" + server.getAddress().getPort());
        com.selvador.user.common.service.http.Service.init();
        // Cleared so a token or net-error flag left by an earlier test does not leak into this
        // one.
        Global.clear();
        CommonConfig.PUSH_ID = null;
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("app.base_url");
        // encodeFlag is static and one test turns it on, so it is reset after every test.
        CommonConfig.encodeFlag = false;
        Global.clear();
    }

    /**
     * fullUrl false means req's key is a short path; true means the key is already a complete
     * address.
     */
    private BaseResp send(BaseReq req, boolean fullUrl) throws InterruptedException {
        final AtomicReference<BaseResp> result = new AtomicReference<>();
        ProcessManager.getInstance().addProcess(RuntimeEnvironment.getApplication(), req, new ProcessListener() {
            @Override
            public boolean onDone(BaseResp resp) {
                result.set(resp);
                return true;
            }
        }, fullUrl);
        return await(result);
    }

    private static BaseResp await(AtomicReference<BaseResp> result) throws InterruptedException {
        // Up to 200 checks 50 ms apart, about 10 seconds, before failing with "no reply".
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("no reply", result.get());
        return result.get();
    }

    @Test
    public void shortKeyRequestIsPostedWithTokenAndParsedIntoItsResponseClass() throws Exception {
        replies.put("/ieye-appserver/user/auth/login",
                "{\"rspCd\":\"success\",\"data\":{\"usrId\":\"7\",\"tokenId\":\"tk-7\",\"phone\":\"13800001111\"}}");
        // A token set in Global shows up twice in the request: as the X-auth-token header and as
        // tokenId in the JSON body.
        Global.setTokenId("old-token");
        BaseReqData data = new BaseReqData();
        data.setDeviceId("dev-1");

        BaseResp resp = send(new BaseReq(com.selvador.user.common.service.http.Service.Key_login, data), false);

        assertTrue(resp instanceof UserLoginResp);
        assertTrue(resp.isOk());
        // The response carries the short key, without the host or the /ieye-appserver prefix that
        // appears in the request path.
        assertEquals("user/auth/login", resp.getKey());
        assertEquals("tk-7", ((UserLoginResp) resp).getData().getTokenId());
        Seen s = seen.get("/ieye-appserver/user/auth/login");
        assertEquals("POST", s.method);
        // Header names are read as the JDK server normalises them, first letter capitalised.
        assertEquals("old-token", s.headers.get("X-auth-token").get(0));
        assertEquals("application/json;charset=UTF-8", s.headers.get("Content-type").get(0));
        assertEquals("dev-1", JSON.parseObject(new String(s.body, "UTF-8")).getString("deviceId"));
        assertEquals("old-token", JSON.parseObject(new String(s.body, "UTF-8")).getString("tokenId"));
    }

    @Test
    public void fullUrlKeyIsSentAsItIsAndParsedByItsAddressBranch() throws Exception {
        replies.put("/ieye-appserver/hospital/count", "{\"rspCd\":\"success\",\"data\":{\"hezuoyiyuan\":3,\"e_zhan\":5}}");
        String key = com.selvador.user.common.service.http.Service.AddrInerf.HOSPITAL_COUNT.getAddr();

        // The key from HOSPITAL_COUNT is already a full address, hence true.
        BaseResp resp = send(new BaseReq(key), true);

        assertTrue(resp instanceof HospitalResp);
        assertEquals(5, ((HospitalResp) resp).getData().getE_zhan());
        // A request made without data sends an empty object, not null.
        assertEquals("{}", new String(seen.get("/ieye-appserver/hospital/count").body, "UTF-8"));
    }

    @Test
    public void noServerGivesNetErrorAndBadReplyGivesParserError() throws Exception {
        // A 200 reply that isn't JSON yields the parser-error code rather than a network error.
        replies.put("/ieye-appserver/user/auth/login", "<html>not json</html>");
        BaseResp bad = send(new BaseReq(com.selvador.user.common.service.http.Service.Key_login), false);
        assertEquals(BaseResp.RESP_PARSER_ERROR, bad.getRspCd());

        // With the server stopped the connection fails, which yields the network-error code, its
        // message and the global isNetError flag.
        server.stop(0);
        BaseResp none = send(new BaseReq(com.selvador.user.common.service.http.Service.Key_login), false);
        assertEquals(BaseResp.RESP_NET_ERROR, none.getRspCd());
        assertEquals("网络连接失败，请检查网络后重试", none.getRspInf());
        assertTrue(Global.isNetError);
    }

    @Test
    public void sessionCookieFromALoginReplyRidesOnLaterRequests() throws Exception {
        // The JDK's HttpServer rewrites header names ("Set-cookie"), so the login reply comes
        // from a socket that writes the header as servers send it.
        final ServerSocket login = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
        // Serves exactly one request: the login call made below.
        Thread responder = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Accepts a single connection, answers it, then closes it.
                    Socket socket = login.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    int length = 0;
                    // Reads header lines up to the blank line, keeping Content-Length so the body
                    // can be consumed.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            // 15 is the length of "content-length:", so the rest of the line is
                            // the number.
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    // Consumes the request body before the reply is written.
                    in.skip(length);
                    String body = "{\"rspCd\":\"success\",\"data\":{}}";
                    // The header is written as "Set-Cookie", which the client must store for the
                    // session.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nSet-Cookie: SESSION=abc123; Path=/\r\n"
                            + "Content-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes("UTF-8"));
                    socket.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        responder.start();
        String appServer = System.getProperty("app.base_url");
        // The base URL points at the login socket only for this one call and is restored right
        // after.
        System.setProperty("app.base_url", "http://localhost:" + login.getLocalPort());
        send(new BaseReq(com.selvador.user.common.service.http.Service.Key_login), false);
        // Waits until the reply has been written before the socket is closed.
        responder.join();
        login.close();
        System.setProperty("app.base_url", appServer);
        replies.put("/ieye-appserver/question/detail", "{\"rspCd\":\"success\",\"data\":{}}");

        send(new BaseReq(com.selvador.user.common.service.http.Service.Key_question_detail), false);

        // A later request to the main server carries the session cookie, showing the client's
        // cookie store persists across requests.
        assertTrue(seen.get("/ieye-appserver/question/detail").headers.get("Cookie").get(0).contains("SESSION=abc123"));
    }

    @Test
    public void uploadSendsTheFileBytesAndParsesTheReply() throws Exception {
        replies.put("/ieye-appserver/image/auth/token", "{\"rspCd\":\"success\",\"data\":\"up-token\"}");
        File file = File.createTempFile("upload", ".bin");
        // The bytes include 0 and 127, and the check below expects them unchanged in the request
        // body.
        byte[] bytes = {1, 2, 3, 4, 5, 0, 127};
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(bytes);
        fos.close();
        UploadFileReqData data = new UploadFileReqData();
        // The file name field holds the full path of the file to send.
        data.setFileName(file.getPath());
        final AtomicReference<BaseResp> result = new AtomicReference<>();

        ProcessManager.getInstance().addFileUploadProcess(RuntimeEnvironment.getApplication(),
                new BaseReq(com.selvador.user.common.service.http.Service.Key_upimage_token, data), new ProcessListener() {
                    @Override
                    public boolean onDone(BaseResp resp) {
                        result.set(resp);
                        return true;
                    }
                });

        // The body equals the file bytes exactly, so the file is sent raw with no JSON wrapper.
        assertEquals("up-token", ((UpTokenResp) await(result)).getData());
        assertArrayEquals(bytes, seen.get("/ieye-appserver/image/auth/token").body);
    }

    @Test
    public void encodedRequestIsSignedEncryptedAndTheReplyDecrypted() throws Exception {
        // Static; reset in stopServer.
        CommonConfig.encodeFlag = true;
        String json = "{\"phone\":\"13800001111\",\"code\":\"1234\"}";

        // A blocking call straight to /echo; the server sends back the encoded body, and the same
        // client decodes it.
        String reply = new NetworkUtils(RuntimeEnvironment.getApplication())
                .sendAndWaitResponse(json, CommonConfig.getBASE_URL() + "/echo", null, false);

        String sent = new String(seen.get("/echo").body, "UTF-8");
        // The plain phone value must not appear in what went over the wire.
        assertTrue(!sent.contains("13800001111"));
        // The expected reply is the original JSON followed by the SHA-1 of each field's key then
        // value, in key order: code before phone.
        assertEquals(json + SHA1.SHA_1("code1234phone13800001111"), reply);
    }
}
