/*
 * Displays a full-screen swipeable pager over every string in the "datas" extra, starting at the
 * "index" extra, with a "current/total" counter. Each page is a NetworkImageHolderView that
 * refreshes the counter whenever it is updated. Strings starting with "http" are loaded directly,
 * and other non-empty strings are loaded as local files. No server requests are made, so call and
 * callBack do nothing.
 */
package com.selvador.user.business.explorer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.convenientbanner.CBPageAdapter;
import com.selvador.user.common.view.convenientbanner.CBViewHolderCreator;
import com.selvador.user.common.view.convenientbanner.ConvenientBanner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_imgs_show2)
public class ImgsShowActivity2 extends BaseActivity {
    private ConvenientBanner convenientBanner;
    private ArrayList<String> networkImages=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "datas" extra is required; unlike ImgsShowActivity, no entry is removed.
        networkImages.addAll(getIntent().getStringArrayListExtra("datas"));
        convenientBanner = (ConvenientBanner)findViewById(R.id.convenientBanner);
        // imgs_num is declared below onCreate but set here, before any holder reads it.
        imgs_num = (TextView)findViewById(R.id.imgs_num);
        int index = getIntent().getIntExtra("index",0);
        convenientBanner.setIndex(index);
        if(networkImages!=null && !networkImages.isEmpty()){
            // The counter is 1-based: an index of 0 with 5 images shows "1/5".
            imgs_num.setText((index+1)+"/"+networkImages.size());
        }
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages);

    }
    private TextView imgs_num;
    @Override
    public void addAction() {
        addBackAction();
        // Clears the title so only the counter identifies the page.
        setTitle("");
    }
    @Override
    public void call(int key, Object... params) {

    }
    @Override
    protected boolean callBack(BaseResp baseResp) {
        return false;
    }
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
            if(!networkImages.isEmpty()){
                // Uses the banner's current item rather than this holder's position, so the
                // counter follows the page in view when this holder is updated.
                int s = convenientBanner.getCurrentItem();
                imgs_num.setText((s+1)+"/"+networkImages.size());
            }

            // Strings starting with "http", which includes "https", are treated as remote
            // addresses.
            if(data.startsWith("http")){
                ImageLoader.getInstance().displayImage(data, imageView, UIUtils.optionsbanner);
            }else{
                if(!Utils.isEmpty(data)){
                    ImageLoader.getInstance().displayImage("file://"+data, imageView, UIUtils.optionsbanner);
                }

            }

        }
    }
}
