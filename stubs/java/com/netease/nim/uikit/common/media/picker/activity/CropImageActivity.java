// Stand-in for the NetEase IM UI kit's image cropper: cuts the centre of an image to the asked
// size, saves it as JPEG to the given path and returns that path ("file_path").
package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The crop is not chosen by the user in this stub: the centre is cut automatically with no screen
 * shown, while the kit's cropper shows a crop frame for the user to place.
 */
public class CropImageActivity extends Activity {
    private static final String EXTRA_SRC = "src_file_path";

    public static void startForFile(Activity activity, String srcFile, int outputX, int outputY, String filePath,
                                    int requestCode) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra(EXTRA_SRC, srcFile);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("file_path", filePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String out = in.getStringExtra("file_path");
        Bitmap src = BitmapFactory.decodeFile(in.getStringExtra(EXTRA_SRC));
        if (src == null || out == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int w = in.getIntExtra("outputX", 0) > 0 ? in.getIntExtra("outputX", 0) : src.getWidth();
        int h = in.getIntExtra("outputY", 0) > 0 ? in.getIntExtra("outputY", 0) : src.getHeight();
        float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(src, Math.max(w, Math.round(src.getWidth() * scale)),
                Math.max(h, Math.round(src.getHeight() * scale)), true);
        Bitmap cropped = Bitmap.createBitmap(scaled, (scaled.getWidth() - w) / 2, (scaled.getHeight() - h) / 2, w, h);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            setResult(RESULT_OK, new Intent().putExtra("file_path", out));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
