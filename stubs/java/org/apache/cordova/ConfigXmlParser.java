// Stand-in for Apache Cordova: reads res/xml/config.xml, <feature name><param name="android-package"
// value/></feature> into plugin entries and <preference name value/> into preferences.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class ConfigXmlParser {
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();
    private final CordovaPreferences preferences = new CordovaPreferences();

    public void parse(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            String service = null;
            int event = xml.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = xml.getName();
                    // Reads only features, android-package params and preferences; Cordova also
                    // reads the content src start page and the onload param.
                    if ("feature".equals(tag)) {
                        service = xml.getAttributeValue(null, "name");
                    } else if ("param".equals(tag) && service != null
                            && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                        pluginEntries.add(new PluginEntry(service, xml.getAttributeValue(null, "value")));
                    } else if ("preference".equals(tag)) {
                        preferences.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    service = null;
                }
                event = xml.next();
            }
        } catch (Exception e) {
            // Cordova prints a parse error and keeps what it read; this stub throws instead.
            throw new RuntimeException("config.xml: " + e.getMessage(), e);
        } finally {
            xml.close();
        }
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public CordovaPreferences getPreferences() {
        return preferences;
    }
}
