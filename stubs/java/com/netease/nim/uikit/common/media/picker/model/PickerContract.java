// Stand-in for the NetEase IM UI kit's photo picker: how picked photos travel in a result intent.
package com.netease.nim.uikit.common.media.picker.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PickerContract {
    private static final String EXTRA_PHOTO_LISTS = "photo_list";

    public static Intent makeDataIntent(ArrayList<PhotoInfo> photos) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PHOTO_LISTS, photos);
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> getPhotos(Intent intent) {
        if (intent == null) {
            return null;
        }
        return (List<PhotoInfo>) intent.getSerializableExtra(EXTRA_PHOTO_LISTS);
    }
}
