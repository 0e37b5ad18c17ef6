/*
 * Shows one image in a zoomable view, loaded from a web URL or from a local file path passed as
 * intent extras. A URL is handed to ImageLoader, which reports back through mHandler. A file path
 * is decoded directly in addAction. The status text shows the failure message when neither source
 * is given or when the loader sends message 2.
 */
package com.selvador.user.ask.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.graphics.BitmapFactory;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.common.imageutils.ImageLoader;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.ZoomableImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_show_image)
public class ShowImageActivity extends BaseActivity {

    @ViewInject(R.id.show_webimage_imagepath_textview)
    private TextView imageTextView;

    private ImageLoader mImageLoader;
    private String imageUrl = null;
    private String imageFilePath = null;

    private Bitmap mBitmap = null;

    @ViewInject(R.id.show_webimage_imageview)
    private ZoomableImageView imageView;

    @Override
    public void addAction() {
        this.addBackAction();
        mImageLoader = ImageLoader.getInstance(2, ImageLoader.Type.LIFO);
        imageUrl = getIntent().getStringExtra("imageUrl");
        imageFilePath=getIntent().getStringExtra("imageFilePath");
        imageTextView.setText(R.string.tv_loading_str);
        // If neither extra has a value, no load starts and the failure text stays visible.
        if(Utils.isEmpty(imageUrl)&&Utils.isEmpty(imageFilePath)){
            imageTextView.setVisibility(View.VISIBLE);
            imageTextView.setText(R.string.tv_loading_fail_str);
        }else{
            imageTextView.setVisibility(View.INVISIBLE);
            // A URL wins when both extras are set. The file path is used only when the URL is
            // empty.
            if(!Utils.isEmpty(imageUrl)){
                // The handler is registered before loadImage so that the loader can post the
                // outcome to this screen.
                mImageLoader.setShowWebImageActivityHandler(mHandler);
                mImageLoader.loadImage(imageUrl, imageView, true);
            }else if(!Utils.isEmpty(imageFilePath)){
                imageView.setImageBitmap(BitmapFactory.decodeUriAsBitmap(ShowImageActivity.this, imageFilePath));
            }
        }
    }




    @Override
    public void onDestroy() {
        // Detaching the handler and dropping its queued messages keeps a late load result from
        // touching this activity's views after it is destroyed.
        if (mImageLoader != null) {
            mImageLoader.setShowWebImageActivityHandler(null);
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 hides the status text and leaves the loaded image in view.
                case 1:{
                    imageTextView.setVisibility(View.INVISIBLE);
                    break;
                }
                // what 2 shows the status text again with the failure message. Other values are
                // ignored.
                case 2:{
                    imageTextView.setVisibility(View.VISIBLE);
                    imageTextView.setText(R.string.tv_loading_fail_str);
                    break;
                }

            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onClick(View v) {

    }

    @Override
    protected boolean callBack(BaseResp response) {
        return false;
    }

    @Override
    public void call(int event, Object... params) {

    }
}
