// Stand-in for the OpenInstall SDK: receives the wake-up parameters (channel, data).
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

public interface AppWakeUpListener {
    void onWakeUpFinish(AppData appData, Error error);
}
