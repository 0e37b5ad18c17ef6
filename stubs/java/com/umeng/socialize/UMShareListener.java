// Stand-in for the Umeng Social share/sign-in SDK: share result callback.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA media);

    void onError(SHARE_MEDIA media, Throwable error);

    void onCancel(SHARE_MEDIA media);
}
