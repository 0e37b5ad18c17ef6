// Stand-in for the NetEase IM UI kit's photo album picker: asks the system gallery for images
// (up to "muti_select_size_limit") and returns them as PhotoInfo files through PickerContract.
package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;

import java.util.ArrayList;

public class PickerAlbumActivity extends Activity {
    private static final int REQUEST_GALLERY = 1;
    private int limit = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the selection limit and multi-select extras are read here; the "support_original"
        // extra is ignored, while the NetEase kit's picker shows its own album grid and offers an
        // original-image choice.
        limit = getIntent().getIntExtra("muti_select_size_limit", 1);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra("muti_select_mode", false) && limit > 1);
            startActivityForResult(pick, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && photos.size() < limit; i++) {
                    add(photos, clip.getItemAt(i).getUri());
                }
            } else {
                add(photos, data.getData());
            }
        }
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, PickerContract.makeDataIntent(photos));
        }
        finish();
    }

    private void add(ArrayList<PhotoInfo> photos, Uri uri) {
        String path = pathOf(uri);
        if (path != null) {
            PhotoInfo info = new PhotoInfo();
            info.setAbsolutePath(path);
            photos.add(info);
        }
    }

    private String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
