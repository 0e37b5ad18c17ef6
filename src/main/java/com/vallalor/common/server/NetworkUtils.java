/*
 * Sends HTTP requests through HttpURLConnection: text and byte requests, raw byte fetches,
 * downloads to a file or a listener, and a form post over HTTPS. Every request method except
 * sendPostReq2Pay opens its connection through creatConnection, which adds the token header and
 * the shared SESSION cookie. The text path encrypts the body and decrypts the reply when
 * CommonConfig.encodeFlag is set, and stores Set-Cookie headers as SESSION for session URLs.
 * SESSION is static and shared by all instances: constructors load it from SharedPreferences when
 * it is empty, and synCookies copies it into the WebView CookieManager. cancel sets a flag that
 * later steps check before connecting, writing and reading, and nothing clears that flag.
 */
package com.vallalor.common.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.LogUtils;
import com.vallalor.common.utils.SHA1;
import com.vallalor.common.utils.Utils;
import com.vallalor.common.utils.XXTEA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkUtils {

    /**
     * Captured once when the class loads, so setDefaultHostnameVerifier can put the platform's
     * default verifier back as the process-wide default for HttpsURLConnection.
     */
    private static final HostnameVerifier SYSTEM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Counter used only to number log lines, so a request and its response can be matched in the
     * log.
     */
    private static int reqIndex = 0;
    /**
     * Cookie header value shared by every instance. saveCookies builds it from each Set-Cookie
     * value followed by ';', for example "a=1;b=2;", and persists it under the key Session.
     */
    private static String SESSION;
    /**
     * Holds the connection of the latest request; closeConnection and cancel act on whatever was
     * opened last, so overlapping calls on one instance share this field.
     */
    private HttpURLConnection httpURLConnection;

    /**
     * Timeouts are in milliseconds, 30 seconds each, and are applied to every connection in
     * creatConnection.
     */
    private int connectTimeout = 30 * 1000;

    private int readTimeout = 30 * 1000;

    /**
     * Nothing in this class assigns it, and detectProxy has an empty body, so connections open
     * without a proxy.
     */
    private Proxy mProxy = null;

    /**
     * Charset for request bodies and decoded replies whenever a caller passes a null encoding.
     */
    public String encoding = "UTF-8";

    private Context mContext;
    private DownloadListener downloadListener;
    /**
     * volatile so that a cancel called on another thread is seen by the thread running the
     * request.
     */
    private volatile boolean isCanceled = false;

    /**
     * Sets the flag before disconnecting, so the copy loops in urlDownloadToFile and downloadFiles
     * stop at their next chunk; errors from disconnect are printed and ignored.
     */
    public void cancel() {
        isCanceled = true;
        try {
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NetworkUtils(Context context) {
        mContext = context;
        setDefaultHostnameVerifier();
        initCookies();
    }

    /**
     * Unlike the other two constructors, this one does not reset the default hostname verifier.
     */
    public NetworkUtils(Context context, DownloadListener downloadListener) {
        mContext = context;
        this.downloadListener = downloadListener;
        initCookies();
    }

    public NetworkUtils(Context context, String encoding) {
        mContext = context;
        this.encoding = encoding;
        setDefaultHostnameVerifier();
        initCookies();
    }

    /**
     * Opens the connection without connecting. Callers add their own headers after this call, but
     * before writing the body or reading, because the request is sent at that point. The Cookie
     * header is added only when SESSION is non-empty.
     */
    private void creatConnection(URL url) throws Exception {
        if (mProxy != null) {
            httpURLConnection = (HttpURLConnection) url.openConnection(mProxy);
        } else {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        }
        httpURLConnection.setConnectTimeout(connectTimeout);
        httpURLConnection.setReadTimeout(readTimeout);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setRequestProperty("x-auth-token", Global.getTokenId());
        httpURLConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest");

        if (!TextUtils.isEmpty(SESSION)) {
            httpURLConnection.setRequestProperty("Cookie", SESSION);
            LogUtils.debug(this, "设置SESSION=" + SESSION);
        }
    }

    /**
     * Uses the configured base URL as the cookie target.
     */
    @SuppressWarnings("deprecation")
    public static synchronized void synCookies(Context context) {
        String url = CommonConfig.getBASE_URL();
        synCookies(context, url);
    }

    /**
     * Removes every WebView cookie, both session and persistent and for all hosts, before setting
     * SESSION for url. TOKENID is added only when logged in and url is on the configured host.
     * sync flushes the change, and any exception is logged rather than thrown.
     */
    @SuppressWarnings("deprecation")
    public static synchronized void synCookies(Context context, String url) {
        try {
            CookieSyncManager.createInstance(context);
            LogUtils.debug(context, "Nat: webView.syncCookie.url:" + url);
            CookieManager cookieManager = CookieManager.getInstance(); //创建或者获取实例
            cookieManager.setAcceptCookie(true); //打开cookie
            cookieManager.removeSessionCookie(); //删除会话信息
            cookieManager.removeAllCookie();

            String oldCookie = cookieManager.getCookie(url);
            if (oldCookie != null) {
                LogUtils.debug(context, "Nat: webView.syncCookieOutter.oldCookie:" + oldCookie);
            }

            cookieManager.setCookie(url, SESSION); //将cookie注入指定的url中
            if (Global.isLogin() && CommonConfig.isSameHost(url)) {
                cookieManager.setCookie(url, "TOKENID=" + Global.getTokenId());
            }

            CookieSyncManager.getInstance().sync();

            String newCookie = cookieManager.getCookie(url);
            if (newCookie != null) {
                LogUtils.debug(context, "Nat: webView.syncCookie.newCookie:" + newCookie);
            }
        } catch (Exception e) {
            LogUtils.debug(context, "Nat: webView.syncCookie failed:" + e.toString());
        }

    }

    /**
     * Replaces SESSION only when the reply has a Set-Cookie header; a reply without one keeps the
     * old session. The lookup uses the exact key "Set-Cookie".
     */
    public synchronized void saveCookies(Map<String, List<String>> headers) {
        List<String> cookies = headers.get("Set-Cookie");
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        StringBuilder cookieSb = new StringBuilder();
        for (String value : cookies) {
            cookieSb.append(value).append(";");
        }
        SESSION = cookieSb.toString();

        LogUtils.debug(this, "得到的SESSION=" + SESSION);
        // Save The Cookies
        SharedPreferences.Editor editor = mContext.getSharedPreferences(CommonConfig.getAppPackageName(mContext), Context.MODE_APPEND).edit();
        if (SESSION == null)
            editor.putString("Session", null);
        else
            editor.putString("Session", SESSION);
        // commit writes synchronously, so a constructor that runs later reads the new value.
        editor.commit();
    }

    /**
     * Reads storage only when SESSION is empty, so a value already set in this process takes
     * precedence over the stored one.
     */
    private synchronized void initCookies() {
        if (TextUtils.isEmpty(SESSION) && mContext != null) {
            SESSION = mContext.getSharedPreferences(CommonConfig.getAppPackageName(mContext), Context.MODE_APPEND)
                    .getString("Session", null);
        }
    }

    private void setDefaultHostnameVerifier() {
        // Keep the platform's hostname checks in place
        HttpsURLConnection.setDefaultHostnameVerifier(SYSTEM_HOSTNAME_VERIFIER);
    }

    private void closeConnection() {
        try {
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the body only for status 200. It returns null for a null URL, a cancelled instance,
     * any other status or any exception, and the connection is closed in finally in all cases.
     */
    public byte[] sendAndGetByteArray(String urlStr) {
        if (urlStr == null || isCanceled)
            return null;
        detectProxy();
        try {
            URL url = new URL(urlStr);
            creatConnection(url);

            if (!isCanceled) {
                httpURLConnection.connect();
            }

            if (httpURLConnection.getResponseCode() == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                byte[] data = null;
                try {
                    data = Utils.readByteArrayFromStream(inputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return data;
            } else {
                LogUtils.debug(this, "图片下载失败:" + urlStr);
                LogUtils.debug(this, "ResponseCode:" + httpURLConnection.getResponseCode());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConnection();
        }

        return null;
    }

    /**
     * Note the argument order: url comes before data here, while the five-argument form it calls
     * takes data first. The header becomes, for example, "application/json;charset=UTF-8" when
     * encoding is null.
     */
    public String sendAndWaitResponse(String url, String data, String encoding,
                                      boolean showLog) {
        Map<String, String> heads = new HashMap<>();
        if (encoding == null)
            encoding = this.encoding;
        heads.put("Content-type", "application/json;charset=" + encoding);
        return sendAndWaitResponse(url, data, encoding, heads, showLog);
    }

    /**
     * Adds the same JSON Content-type header as the string overload; the byte body is sent as
     * given, never encrypted.
     */
    public String sendAndWaitResponse(byte[] data, String url, String encoding,
                                      boolean showLog) {
        Map<String, String> heads = new HashMap<>();
        if (encoding == null)
            encoding = this.encoding;
        heads.put("Content-type", "application/json;charset=" + encoding);
        return sendAndWaitResponse(data, url, encoding, heads, showLog);
    }

    /**
     * Posts reqText, URL-encoded, as the single form field req_data. The URL must use https
     * because the connection is cast to HttpsURLConnection. It does not use this instance's token,
     * cookie, timeouts or cancel flag, and it returns the reply decoded as UTF-8 only for status
     * 200, otherwise null.
     */
    public String sendPostReq2Pay(String urlString, String reqText) {
        HttpsURLConnection connection = null;
        InputStream is = null;
        OutputStream os = null;
        String respText = null;
        try {
            LogUtils.debug(this, "\nHttpURLConnection");
            LogUtils.debug(this, reqText);
            URL url = new URL(urlString);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            connection.connect();

            os = connection.getOutputStream();
            // getBytes uses the platform charset, but URL-encoded text is plain ASCII, so the
            // bytes are the same under any charset.
            os.write(("req_data=" + URLEncoder.encode(reqText, "UTF-8"))
                    .getBytes());

            if (HttpURLConnection.HTTP_OK == connection .getResponseCode()) {
                is = connection.getInputStream();
                byte[] temp = readMessageAndClose(is);
                respText = new String(temp, "UTF-8");
                LogUtils.debug(this, respText);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return respText;
    }

    /**
     * Grows the buffer in 1024-byte steps. Example with 1500 bytes: the first read fills 1024
     * bytes, offset reaches size so the buffer grows to 2048, the next read returns 476, and -1
     * then ends the loop with offset 1500, which is the trimmed length returned. The stream is
     * closed even when a read throws.
     */
    private static byte[] readMessageAndClose(InputStream is)
            throws IOException {
        byte[] out = new byte[1024];
        int size = 1024;
        int offset = 0;
        int received = 0;
        try {
            while (received >= 0) {
                offset += received;
                if (offset >= size) {
                    byte buf[] = new byte[size + 1024];
                    System.arraycopy(out, 0, buf, 0, size);
                    out = buf;
                    size += 1024;
                }
                received = is.read(out, offset, size - offset);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        byte[] array = new byte[offset];
        System.arraycopy(out, 0, array, 0, offset);
        return array;
    }

    /**
     * Setting doOutput makes HttpURLConnection send a POST; with null data the request stays a
     * GET. Unlike the string overload, this one never encrypts, decrypts or saves cookies. Any
     * exception results in null.
     */
    public String sendAndWaitResponse(byte[] data, String url, String encoding,
                                      Map<String, String> heads, boolean showLog) {
        int index = reqIndex + 1;
        reqIndex = index;
        String resp = null;
        if (encoding == null)
            encoding = this.encoding;
        if (showLog)
            LogUtils.debug(this, "文件上传至服务器地址[" + index + "]:" + url);

        detectProxy();
        try {
            URL realUrl = new URL(url);
            creatConnection(realUrl);
            if (heads != null) {
                Iterator<Map.Entry<String, String>> it = heads.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    httpURLConnection.addRequestProperty(key, value);
                }
            }
            if (!isCanceled && data != null) {
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.write(data);
                outputStream.flush();
            }

            if (!isCanceled) {
                InputStream is = httpURLConnection.getInputStream();
                byte[] result = Utils.readByteArrayFromStream(is);
                resp = new String(result, encoding);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConnection();
        }
        if (showLog)
            LogUtils.debug(this, "回应数据[" + index + "]:" + resp);
        return resp;
    }

    /**
     * Appends the signature from genSignStr to the text, then passes the UTF-8 bytes through
     * XXTEA.encrypt with the REQ_KEY bytes and base64-encodes the result. Null or empty text is
     * returned unchanged. If the UTF-8 step throws, the text with the signature appended is
     * returned unencrypted.
     */
    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        text += genSignStr(text);
        try {
            byte[] encrypt = XXTEA.encrypt(text.getBytes("UTF-8"), CommonConfig.getREQ_KEY().getBytes());
            text = XXTEA.base64Encode(encrypt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Uses the same encryption as encode but adds no signature, and it removes any line feeds from
     * the base64 text.
     */
    public static String encodePsw(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            byte[] encrypt = XXTEA.encrypt(text.getBytes("UTF-8"), CommonConfig.getREQ_KEY().getBytes());
            text = XXTEA.base64Encode(encrypt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text.replace("\n", "");
    }

    /**
     * Reverses the base64 and encryption steps. It returns null on any failure, so
     * sendAndWaitResponse yields null for a reply that cannot be decrypted.
     */
    private String unEncode(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String unText = null;
        try {
            byte[] decode = XXTEA.base64Decode(text);
            byte[] decrypt = XXTEA.decrypt(decode, CommonConfig.getREQ_KEY().getBytes());
            unText = new String(decrypt, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unText;
    }

    /**
     * Builds the signed string by joining keys in sorted order, each followed by its value. For
     * example, {"b":"2","a":"1"} gives "a1b2", which is then hashed. Text that is not a JSON
     * object makes getJosn throw, leaving the map empty, so an empty string is hashed. Nested
     * values contribute their Map or List toString form.
     */
    private static String genSignStr(String text) {
        Map<String, Object> param = new HashMap<>();
        try {
            param = getJosn(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] keys = param.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder buffer = new StringBuilder();
        for (String key : keys) {
            buffer.append(key).append(param.get(key));
        }
        return SHA1.SHA_1(buffer.toString());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getJosn(String json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(json)) {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = obj.getString(key);
                if (value.indexOf("{") == 0) {
                    map.put(key.trim(), getJosn(value));
                } else if (value.indexOf("[") == 0) {
                    map.put(key.trim(), getList(value));
                } else {
                    map.put(key.trim(), value.trim());
                }
            }
        }
        return map;
    }

    /**
     * Keeps only elements whose string form begins with "{", so [1,{"a":"x"}] yields a single map;
     * scalar values and nested arrays are dropped.
     */
    public static List<Map<String, Object>> getList(String json) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            Object o = array.get(i);
            String text = o + "";
            if (text.indexOf("{") == 0) {
                list.add(getJosn(text));
            }
        }
        return list;
    }

    /**
     * Steps run in this order: log, optionally encrypt, connect with headers, write the body in
     * encoding, read, save cookies for session URLs, close, then optionally decrypt. Decryption
     * happens after the connection is closed and passes a null reply through unchanged.
     */
    public String sendAndWaitResponse(String data, String url, String encoding,
                                      Map<String, String> heads, boolean showLog) {
        int index = reqIndex + 1;
        reqIndex = index;
        if (encoding == null) {
            encoding = this.encoding;
        }
        if (showLog) {
            LogUtils.debug(this, "请求服务地址[" + index + "]:" + url);
            LogUtils.debug(this, "请求原始参数[" + index + "]:" + data);
        }
        if (CommonConfig.encodeFlag) {
            data = encode(data);
            if (showLog)
                LogUtils.debug(this, "请求加密参数[" + index + "]:" + data);
        }

        String resp = null;

        detectProxy();
        try {
            URL realUrl = new URL(url);
            creatConnection(realUrl);
            if (heads != null) {
                Iterator<Map.Entry<String, String>> it = heads.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    httpURLConnection.addRequestProperty(key, value);
                }
            }
            if (!isCanceled && data != null) {
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.write(data.getBytes(encoding));
                outputStream.flush();
            }

            if (!isCanceled) {
                InputStream is = httpURLConnection.getInputStream();
                byte[] result = Utils.readByteArrayFromStream(is);
                resp = new String(result, encoding);
            }
            // Header fields are read only after the body is read, so cookies are not saved when
            // reading throws.
            if (CommonConfig.isSessionUrl(url)) {
                saveCookies(httpURLConnection.getHeaderFields());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConnection();
        }

        if (showLog)
            LogUtils.debug(this, "回应原始数据[" + index + "]:" + resp);

        if (CommonConfig.encodeFlag) {
            resp = unEncode(resp);
            if (showLog)
                LogUtils.debug(this, "回应解密数据数[" + index + "]:" + resp);
        }

        return resp;
    }

    /**
     * Downloads only when createNewFile succeeds, so an existing file returns false without any
     * request being read. Returns true only when the copy finished without a cancel. A cancel in
     * the middle leaves a partial file, and any exception, including an error status that makes
     * getInputStream throw, returns false.
     */
    public boolean urlDownloadToFile(Context context, String urlStr, String file) {
        boolean fund = false;
        InputStream in = null;
        FileOutputStream out = null;
        detectProxy();

        try {
            URL url = new URL(urlStr);
            creatConnection(url);
            if (!isCanceled) {
                File f = new File(file);
                if (f.createNewFile()) {
                    out = new FileOutputStream(f);
                    byte[] buffer = new byte[1024];
                    int byteRead;

                    in = httpURLConnection.getInputStream();
                    // read on a non-empty buffer blocks until data arrives and returns -1 at end
                    // of stream, which ends the loop.
                    while ((byteRead = in.read(buffer)) > 0) {
                        if (isCanceled)
                            break;
                        out.write(buffer, 0, byteRead);
                    }
                    out.close();
                    in.close();
                    fund = !isCanceled;
                }
            }
        } catch (Exception e) {
            LogUtils.debug(this, e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            closeConnection();
        }
        return fund;
    }

    /**
     * Calls the listener in order: setMaxDownloadCount with Content-Length (-1 when unknown),
     * downloadStarted, one download per chunk, then downloadfinished. The same 8 KB buffer is
     * reused for every chunk, so the listener must copy the bytes before returning. Errors go to
     * downloadError unless the instance was cancelled, and returning this allows chaining.
     */
    public NetworkUtils downloadFiles(String urlStr) {
        detectProxy();

        try {
            URL url = new URL(urlStr);
            creatConnection(url);
            if (downloadListener != null && !isCanceled)
                downloadListener.setMaxDownloadCount(httpURLConnection.getContentLength());
            InputStream in = httpURLConnection.getInputStream();
            if (downloadListener != null && !isCanceled)
                downloadListener.downloadStarted();

            byte[] buffer = new byte[8 * 1024];
            int byteRead = -1;
            while ((byteRead = in.read(buffer)) > 0) {
                if (isCanceled)
                    break;
                if (downloadListener != null && !isCanceled)
                    downloadListener.download(buffer, 0, byteRead);
            }
            if (downloadListener != null && !isCanceled)
                downloadListener.downloadfinished();
            in.close();
            httpURLConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            if (downloadListener != null && !isCanceled)
                downloadListener.downloadError(e);
        } finally {
            closeConnection();
        }
        return this;
    }

    /**
     * Called before each request; it has an empty body.
     */
    public void detectProxy() {
    }


    /**
     * Callback for downloadFiles. There, download(data, start, end) receives the shared buffer, 0
     * and the byte count of the chunk.
     */
    public interface DownloadListener {
        public void download(byte data[], int start, int end);

        public void download(int progress);

        public void setMaxDownloadCount(int maxCount);

        public void downloadStarted();

        public void downloadfinished();

        public void downloadError(Exception e);
    }

    /**
     * Implements every callback with an empty body, so callers override only the ones they need.
     */
    public static class DownloadAdapter implements DownloadListener {

        @Override
        public void download(byte[] data, int start, int end) {

        }

        @Override
        public void download(int progress) {

        }

        @Override
        public void downloadError(Exception e) {

        }

        @Override
        public void downloadfinished() {

        }

        @Override
        public void downloadStarted() {

        }

        @Override
        public void setMaxDownloadCount(int maxCount) {

        }
    }
}
