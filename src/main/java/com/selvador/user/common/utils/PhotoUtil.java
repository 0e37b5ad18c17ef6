/*
 * Opens the NIM album picker limited to one image, then reads that image's absolute path from the
 * result Intent. The requestCode given to pickPhoto is the one the caller's onActivityResult must
 * match before passing the data to getPhotoPath.
 */
package com.selvador.user.common.utils;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;

import java.util.List;

/**
 * 选择图片的工具
 *
 */
public class PhotoUtil {
    private static final int IMAGE_MAX_NUM = 1;
    public static void pickPhoto(Activity activity,int requestCode) {
        Intent intent = new Intent(activity, PickerAlbumActivity.class);
        // Multi-select mode is on, but the size limit caps it at one image, and original-size
        // output is not offered.
        intent.putExtra("muti_select_mode", true);
        intent.putExtra("muti_select_size_limit", IMAGE_MAX_NUM);
        intent.putExtra("support_original", false);
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getPhotoPath(Intent data){
        List<PhotoInfo> photoInfos = PickerContract.getPhotos(data);
        // Only the first photo's path is read. A null list gives null.
        if(photoInfos != null){
            return photoInfos.get(0).getAbsolutePath();
        }
        return null;
    }
}
