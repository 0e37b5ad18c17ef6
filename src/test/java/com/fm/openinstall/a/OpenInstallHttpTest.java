/*
 * Tests OpenInstall's HTTP calls against a real local HTTPS server. Once per class, keytool makes
 * a self-signed key in a temporary PKCS12 file, which the JVM is told to trust. Before each test,
 * a server on a free port is built from that same file. One handler records the method, raw query
 * and body of each request and answers with the status and text the test set beforehand. The tests
 * then check what was sent and the code and data returned.
 */
package com.fm.openinstall.a;

import android.app.Application;

import com.fm.openinstall.model.Error;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * OpenInstall's HTTPS calls against an HTTPS server on this machine, whose certificate (made here
 * by keytool) is trusted through javax.net.ssl.trustStore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenInstallHttpTest {

    /**
     * Shared by all tests: created in makeCertificate, read in startServer, deleted in
     * forgetCertificate.
     */
    private static File keystore;
    private HttpsServer server;
    private String url;
    /**
     * Written by the server's handler thread and read by the test only after the call under test
     * has returned.
     */
    private String seenMethod, seenQuery, seenBody;
    private int replyCode;
    private String replyBody;

    @BeforeClass
    public static void makeCertificate() throws Exception {
        keystore = File.createTempFile("openinstall", ".p12");
        // createTempFile leaves an empty file, which keytool refuses as a keystore; deleting it
        // only reserves the name so keytool can create the file.
        keystore.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keystore.getPath(), "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // Must be set before the JVM's default SSL context is first built, because that context
        // reads these properties only once.
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @AfterClass
    public static void forgetCertificate() {
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        keystore.delete();
    }

    @Before
    public void startServer() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // No trust managers are given, so the server does not ask for a client certificate.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port; the real one is read back for the url.
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                seenMethod = ex.getRequestMethod();
                seenQuery = ex.getRequestURI().getRawQuery();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = ex.getRequestBody();
                for (int b; (b = in.read()) != -1; ) {
                    body.write(b);
                }
                seenBody = body.toString("UTF-8");
                byte[] reply = replyBody.getBytes(StandardCharsets.UTF_8);
                // A 0-byte reply, as in the callback test, makes HttpExchange send a chunked empty
                // body rather than no body.
                ex.sendResponseHeaders(replyCode, reply.length);
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        url = "https://localhost:" + server.getAddress().getPort() + "/api/link";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void paramsGoInTheQueryAndAnOkReplyComesBackAsOneLine() {
        replyCode = 200;
        replyBody = "{\"channel\":\"shop\",\n\"data\":\"x\"}";
        HashMap<String, String> link = new HashMap<>();
        link.put("a", "x y");

        a res = g.a(url, link);

        assertEquals("POST", seenMethod);
        // The space is form-encoded as +, and the parameters travel in the query even though the
        // method is POST.
        assertEquals("a=x+y", seenQuery);
        assertEquals(0, res.code);
        // The line break in the reply is expected to be gone from the returned data.
        assertEquals("{\"channel\":\"shop\",\"data\":\"x\"}", res.data);
    }

    @Test
    public void anotherStatusIsAFailureWithCodeAndBody() {
        replyCode = 404;
        replyBody = "no such app";
        // TreeMap fixes the key order at k then m, so the exact query string can be checked; a
        // HashMap with two keys gives no such order.
        Map<String, String> install = new TreeMap<>();
        install.put("k", "1");
        install.put("m", "2");

        a res = g.a(url, install);

        assertEquals("k=1&m=2", seenQuery);
        assertEquals(Error.FAILURE, res.code);
        // A non-200 status is expected as FAILURE, with data made from the status, " : " and the
        // reply body.
        assertEquals("404 : no such app", res.data);
    }

    @Test
    public void callbackSendsParamsAsTheBodyAndReturnsTheDefaultResult() {
        replyCode = 500;
        replyBody = "";
        HashMap<String, String> params = new HashMap<>();
        params.put("event", "open");

        a res = g.b(url, params);

        assertEquals("event=open", seenBody);
        // Null means the request line had no query at all; the parameters are expected only in the
        // body.
        assertNull(seenQuery);
        // Even a 500 reply is expected to come back as code 0 with null data.
        assertEquals(0, res.code);
        assertNull(res.data);
    }

    @Test
    public void aRefusedConnectionIsAnException() throws Exception {
        int port;
        // Binds a free port, then closes it, so nothing is listening there when the call connects.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }

        a res = g.a("https://localhost:" + port + "/api/link", new HashMap<String, String>());

        assertEquals(Error.EXCEPTION, res.code);
        // res.data is the failure message, so a failed check shows what came back.
        assertTrue(res.data, res.data.contains("ConnectException"));
    }
}
