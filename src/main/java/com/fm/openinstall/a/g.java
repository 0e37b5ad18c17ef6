/*
 * Sends HTTPS POST requests built from string maps and wraps each reply in an `a` instance. The
 * two `a(String, ...)` overloads put the URL-encoded parameters in the query string and read the
 * reply body. They pair it with 0 on HTTP 200, with Error.FAILURE and the status otherwise, and
 * with Error.EXCEPTION when anything throws. `b` sends the same encoding as the request body
 * instead. All requests share the query encoder, the line-joining reader and a default TLS socket
 * factory, and disconnect in a finally block.
 */
package com.fm.openinstall.a;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import com.fm.openinstall.model.Error;

public final class g {


    /**
     * A HashMap argument binds to this overload rather than the Map one below. Any exception,
     * including a malformed URL or a failed read, yields Error.EXCEPTION with the exception's
     * toString text.
     */
    public static a a(String path, HashMap<String, String> params) {
        a res = new a();
        HttpsURLConnection conn = null;
        try {
            String query = a(params);
            // Parameters travel in the query string although the method is POST and no body is
            // written; an empty map still leaves a trailing "?".
            URL url = new URL(path + "?" + query);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(a());
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // Only the connect timeout is set to 10 seconds; reading the reply has no timeout set
            // here.
            conn.setConnectTimeout(10 * 1000);
            conn.connect();
            int HTTP_CODE = conn.getResponseCode();
            if(HTTP_CODE == HttpURLConnection.HTTP_OK) {
                String jsonStr = a(conn.getInputStream());
                com.fm.openinstall.b.a.a("OpenInstall > OpenInstallHttp","remote-link jsonStr : " + jsonStr);
                res = new a(0, jsonStr);
            } else {
                // 发送错误
                int code = conn.getResponseCode();
                // On a non-200 status the body comes from the error stream, and the result text is
                // the status then the body, e.g. "404 : not found".
                String errorBody = a(conn.getErrorStream());
                com.fm.openinstall.b.a.b("OpenInstall > OpenInstallHttp","remote-link error : " + errorBody);
                res = new a(Error.FAILURE, code + " : " + errorBody);
            }
        } catch (Exception e) {
            String message = e.toString();
            com.fm.openinstall.b.a.b(message);
            res = new a(Error.EXCEPTION, message);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }

    /**
     * Same steps as the HashMap overload, reached when the argument's static type is Map.
     */
    public static a a(String path, Map<String, String> params) {
        a res = new a();
        HttpsURLConnection conn = null;
        try {
            String query = a(params);
            URL url = new URL(path + "?" + query);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(a());
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10 * 1000);
            conn.connect();
            int HTTP_CODE = conn.getResponseCode();
            if(HTTP_CODE == HttpURLConnection.HTTP_OK) {
                String jsonStr = a(conn.getInputStream());
                com.fm.openinstall.b.a.a("OpenInstall > OpenInstallHttp","remote-install jsonStr : " + jsonStr);
                res = new a(0, jsonStr);
            } else {
                // 发送错误
                int code = conn.getResponseCode();
                String errorBody = a(conn.getErrorStream());
                com.fm.openinstall.b.a.b("OpenInstall > OpenInstallHttp","remote-install error : " + errorBody);
                res = new a(Error.FAILURE, code + " : " + errorBody);
            }
        } catch (Exception e) {
            String message = e.toString();
            com.fm.openinstall.b.a.b(message);
            res = new a(Error.EXCEPTION, message);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }

	/**
	 * Uses the platform default charset and drops line breaks when joining, so "a\nb" becomes
	 * "ab"; closing the reader closes the stream.
	 */
	private static String a(InputStream is) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        String line;
        while ((line = in.readLine()) != null) {
            buffer.append(line);
        }
        in.close();
        return buffer.toString();
    }

	private static String a(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
        	sb.append(URLEncoder.encode(entry.getKey(), "utf-8"));
        	sb.append("=");
        	sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
        	sb.append("&");
        }
        String ret = sb.toString();
        // Every pair ends in "&", so the last one is cut: {"k": "a b"} gives "k=a+b&" and then
        // "k=a+b", while an empty map gives "". Pair order follows the map's iteration order.
        return ret.length()>0 ? ret.substring(0, ret.length() - 1) : ret;
    }

	private static SSLSocketFactory a() throws KeyManagementException, NoSuchAlgorithmException{
        // Null key managers, trust managers and random source make the context use the platform
        // defaults; a new context is built for each request.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        SSLSocketFactory ssf = sslContext.getSocketFactory();
        return ssf;
    }

	/**
	 * The status and any exception go only to the helper calls; res stays the instance built at
	 * the start whatever happens.
	 */
	public static a b(String path, HashMap<String, String> params) {
		a res = new a();
		HttpsURLConnection conn = null;
		try {
			String query = a(params);
			URL url = new URL(path);
			conn = (HttpsURLConnection) url.openConnection();
			conn.setSSLSocketFactory(a());
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10 * 1000);
			conn.connect();

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// writeBytes keeps only the low byte of each char, which holds the text intact because
			// URLEncoder output is ASCII.
			dos.writeBytes(query);
			dos.flush();
			dos.close();

			int HTTP_CODE = conn.getResponseCode();

			if (HTTP_CODE == HttpURLConnection.HTTP_OK) {
				com.fm.openinstall.b.a.a("OpenInstall > OpenInstallHttp", "CallBack Success");
			} else {
				com.fm.openinstall.b.a.a("OpenInstall > OpenInstallHttp", "CallBack Error : HTTP_CODE = " + conn.getResponseCode());
			}
		} catch (Exception e) {
			com.fm.openinstall.b.a.a("OpenInstall > OpenInstallHttp", "CallBack Exception : " + e.getLocalizedMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return res;
	}
}
