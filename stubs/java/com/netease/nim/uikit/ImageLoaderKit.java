// Stand-in for the NetEase IM UI kit: sets up Universal Image Loader for the kit's images.
package com.netease.nim.uikit;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderKit {
    public ImageLoaderKit(Context context, ImageLoaderConfiguration config) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(config != null ? config
                    : ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
