/*
 * Abstract base that subclasses extend to parse JSON responses and map keys to addresses; each
 * constructor call registers the newest instance as the static one returned by getInstance, which
 * logs and returns null if none was created.
 */
package com.vallalor.common.server;

import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.LogUtils;

public abstract class Service {

    private static Service mService;

    public Service() {
        mService = this;
    }

    public static final synchronized Service getInstance() {
        if (mService == null)
            LogUtils.debug(mService, "Service 未初始化，请检测基础调用函数");

        return mService;
    }

    public abstract BaseResp parser(String jsonData, String respId);

    public abstract String getAddressByKey(String key);

    /**
     * 获取图片地址
     */
    public final String getImageUrl(String path) {
        // Plain concatenation, so path must carry any '/' needed between it and the base URL.
        return CommonConfig.getBASE_URL() + path;
    }

}
