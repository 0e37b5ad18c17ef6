// Stand-in for the NetEase IM UI kit's photo preview: shows the picked photos one at a time,
// starting at the tapped one; a tap moves to the next photo.
package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class PickerAlbumPreviewActivity extends Activity {
    private static final String EXTRA_PHOTOS = "photo_list";
    private static final String EXTRA_POSITION = "current_pos";

    private ArrayList<PhotoInfo> photos;
    private int position;
    private ImageView imageView;

    public static void start(Activity activity, List<PhotoInfo> photos, int position, boolean supportOriginal,
                             boolean isOriginal, List<PhotoInfo> selectPhotos, int mutiSelectLimit) {
        Intent intent = new Intent(activity, PickerAlbumPreviewActivity.class);
        intent.putExtra(EXTRA_PHOTOS, new ArrayList<PhotoInfo>(photos));
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra("support_original", supportOriginal);
        intent.putExtra("is_original", isOriginal);
        intent.putExtra("muti_select_size_limit", mutiSelectLimit);
        // The preview is started with startActivity, so no result comes back to the caller.
        activity.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra(EXTRA_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<PhotoInfo>();
        }
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Photos change by tapping in this stub, wrapping from the last back to the first, where
        // the kit's preview pages through them by swiping.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!photos.isEmpty()) {
                    position = (position + 1) % photos.size();
                    show();
                }
            }
        });
        setContentView(imageView);
        show();
    }

    private void show() {
        if (position >= 0 && position < photos.size()) {
            setTitle((position + 1) + "/" + photos.size());
            imageView.setImageBitmap(BitmapFactory.decodeFile(photos.get(position).getAbsolutePath()));
        }
    }
}
