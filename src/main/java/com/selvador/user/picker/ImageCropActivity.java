/*
 * Shows an image from a file path in a square clipping view and lets the user cancel or save the
 * clipped part. A caller opens it through start, which passes the path under the "file_path" extra
 * and waits for request code GET_CROPIMAGE. onCreate loads the file with the image loader, sets
 * the border weights once loading completes, and wires the cancel and done buttons. On done, the
 * clipped bitmap is written as a JPEG into the disk cache directory, and its path goes back to the
 * caller under the "path" extra with RESULT_OK.
 */
package com.selvador.user.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.ClipSquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * *****************************************************
 * 描述：带边框的裁剪界面
 * *****************************************************
 */
@ContentView(R.layout.activity_imagecrop)
public class ImageCropActivity extends BaseActivity {

    @ViewInject(R.id.clipSquareIV)
    ClipSquareImageView imageView;
    private String imgPath;
    private LinearLayout[] btns = new LinearLayout[5];
    private View[] views = new View[5];
    private TextView[] textViews = new TextView[5];
    /**
     * This request code reaches the caller's onActivityResult, and the result intent carries the
     * cropped file path under "path".
     */
    public static final int GET_CROPIMAGE = 100;

    /**
     * This starts the screen for a result, so the calling Activity must handle GET_CROPIMAGE in
     * onActivityResult to get the crop.
     */
    public static void start(Activity activity, String filePath) {
        Intent intent = new Intent();
        intent.setClass(activity, ImageCropActivity.class);
        intent.putExtra("file_path", filePath);
        activity.startActivityForResult(intent, GET_CROPIMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("图片裁剪");
        imgPath = getIntent().getStringExtra("file_path");
        imageView = (ClipSquareImageView) findViewById(R.id.clipSquareIV);
        // With a null or empty path no image is loaded and no border weights are set.
        if (!TextUtils.isEmpty(imgPath)) {
            ImageLoader.getInstance().displayImage("file://" + imgPath, imageView,
                    UIUtils.options4_3_nocache, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Border weights 1 and 1 are set only after the bitmap has been
                            // displayed in the view.
                            imageView.setBorderWeight(1, 1);
                            // If the view still has no width or height after loading, the user is
                            // told the image is too small, and the screen closes once they
                            // confirm.
                            if (imageView.getHeight() <= 0 || imageView.getWidth() <= 0) {
                                ToastUtils.askToastSingle(ImageCropActivity.this, "您选择的图片尺寸太小，请重新选择",
                                        false, new ToastUtils.ToalstSingleListener() {
                                            @Override
                                            public void clickSure(AlertDialog dialog) {
                                                // The screen finishes without setResult, so the
                                                // caller gets RESULT_CANCELED and no path.
                                                finish();
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
        }
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel also finishes without setResult, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
        findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = imageView.clip();
                saveCroppedImage(bitmap, imgPath);
            }
        });
    }


    @Override
    public void call(int requestCode, Object... responses) {
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        return false;
    }

    @Override
    public void addAction() {
        addBackAction();
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void saveCroppedImage(Bitmap croppedImage, String originalPath) {
        // Only the source file's name is reused, and the crop is written to the cache directory,
        // so the source file itself is not written to.
        String theFileName = new File(originalPath).getName();
        // The file name is split at the last dot. For example, "a.b.jpg" gives "a.b" and ".jpg",
        // and the crop is saved as "a.b_cropped.jpg" in the disk cache directory. A name without
        // a dot is kept whole with an empty extension, so "IMG_0001" gives "IMG_0001_cropped".
        int dot = theFileName.contains(".") ? theFileName.lastIndexOf(".") : theFileName.length();
        String theName = theFileName.substring(0,dot);
        String theExt = theFileName.substring(dot);
        // Cropping the same source twice gives the same path, so the second crop replaces the
        // first.
        String newFilePath = Application.get().getDiskCacheDir() + "/" + theName + "_cropped" + theExt;
        boolean isSuccsess = true;
        File file = new File(newFilePath);
        try {
            // createNewFile returns false when the file already exists; that result is ignored,
            // and the FileOutputStream below truncates the old content.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // The data is always JPEG at quality 50, whatever the source format, so a name
                // ending in ".png" can hold JPEG data.
                croppedImage.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
            } finally {
                // Closing the stream in the inner finally releases it even when compress or flush
                // throws.
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            isSuccsess = false;
        } finally {
            // Both branches finish the screen, but only success sets RESULT_OK with the new path;
            // after an IOException the caller gets the default cancel result.
            if (isSuccsess) {
                Intent intent = new Intent();
                intent.putExtra("path", newFilePath);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        }
    }
}
