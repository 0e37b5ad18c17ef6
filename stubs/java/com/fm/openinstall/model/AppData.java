// Stand-in for the OpenInstall SDK: install/wake-up parameters (channel code and JSON data).
package com.fm.openinstall.model;

public class AppData {
    public String channel;
    public String data;

    public String getData() {
        return data;
    }
}
