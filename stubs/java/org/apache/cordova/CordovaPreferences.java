// Stand-in for Apache Cordova: the <preference name value> entries of res/xml/config.xml.
package org.apache.cordova;

import java.util.HashMap;
import java.util.Map;

public class CordovaPreferences {
    private final Map<String, String> values = new HashMap<String, String>();

    public void set(String name, String value) {
        values.put(name.toLowerCase(), value);
    }

    public String getString(String name, String defaultValue) {
        String value = values.get(name.toLowerCase());
        return value != null ? value : defaultValue;
    }
}
