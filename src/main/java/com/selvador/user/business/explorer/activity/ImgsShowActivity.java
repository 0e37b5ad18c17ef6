/*
 * Displays a full-screen swipeable pager of images whose addresses arrive in the "datas" extra,
 * opening at the "index" extra. The last entry of the list is removed before paging. Each page is
 * a NetworkImageHolderView that loads its image through ImageLoader with display options chosen by
 * the "isFromPhone" extra. Tapping an image closes the screen. No server requests are made, so
 * call and callBack do nothing.
 */
package com.selvador.user.business.explorer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.convenientbanner.CBPageAdapter;
import com.selvador.user.common.view.convenientbanner.CBViewHolderCreator;
import com.selvador.user.common.view.convenientbanner.ConvenientBanner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_imgs_show)
public class ImgsShowActivity extends BaseActivity {
    private ConvenientBanner convenientBanner;
    private ArrayList<String> networkImages=new ArrayList<>();
    private boolean isFromPhone  = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "datas" extra is required: passing null to addAll throws.
        networkImages.addAll(getIntent().getStringArrayListExtra("datas"));
        isFromPhone = getIntent().getBooleanExtra("isFromPhone",false);
        if(networkImages!=null && networkImages.size()>0){
            // The trailing entry is discarded, so 4 passed strings give 3 pages.
            networkImages.remove(networkImages.size()-1);//去掉最后一个
        }
        convenientBanner = (ConvenientBanner)findViewById(R.id.convenientBanner);
        // The start index refers to positions in the trimmed list.
        convenientBanner.setIndex(getIntent().getIntExtra("index",0));
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages);

    }
    @Override
    public void addAction() {

    }
    @Override
    public void call(int key, Object... params) {

    }
    @Override
    protected boolean callBack(BaseResp baseResp) {
        return false;
    }
    /**
     * Each holder builds one LinearLayout around a centred ImageView that fills it. The ImageView
     * is kept in a field so UpdateUI can load into the view this holder created.
     */
    private class NetworkImageHolderView implements CBPageAdapter.Holder<String>{
        private ImageView imageView;
        private LinearLayout mLayout ;
        @Override
        public View createView(Context context) {
            mLayout =new LinearLayout(context);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mLayout.addView(imageView, params);
            return mLayout;
        }
        @Override
        public void UpdateUI(Context context, final int position, String data) {
            // The caller's flag selects the display options: options_bg when it is set, otherwise
            // options2_2.
            if(isFromPhone){
                ImageLoader.getInstance().displayImage(data, imageView, UIUtils.options_bg);
            }else{
                ImageLoader.getInstance().displayImage(data, imageView, UIUtils.options2_2);

            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on any page dismisses the viewer.
                    finish();
                }
            });
        }




    }
}
