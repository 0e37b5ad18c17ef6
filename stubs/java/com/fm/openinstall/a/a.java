// Stand-in for the OpenInstall SDK's request result (the SDK is not served): a code, 0 or an Error code, and the reply or message.
package com.fm.openinstall.a;

public class a {
    public final int code;
    public final String data;

    public a() {
        this(0, null);
    }

    public a(int code, String data) {
        this.code = code;
        this.data = data;
    }
}
