/*
 * Renders one banner page of the carousel adapter and decides where a tap on it leads. createView
 * builds a single full-stretch ImageView, and UpdateUI fills it from a
 * Consult2Resp.DataBeanX.DataBean and attaches the click handler. Every tap first logs an
 * analytics event, then goes to an external browser, to native navigation, to a "no content"
 * toast, or to an in-app web screen, chosen by the detail URL, the Android version, the item type
 * and whether a banner image exists.
 */
package com.selvador.user.business.home.customview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.vallalor.common.utils.LogUtils;
import com.selvador.user.R;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.common.utils.Navigator;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.common.view.convenientbanner.CBPageAdapter;
import com.selvador.user.cordova.CordovaWebActivity2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class HomeRoundImgHolderView implements CBPageAdapter.Holder<Consult2Resp.DataBeanX.DataBean> {

    /**
     * UpdateUI draws into this field, so createView must already have run on this holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // 用代码创建翻页控件
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final Consult2Resp.DataBeanX.DataBean data) {
        //判断是否有图片，如果没有 使用默认
        String bannerUrl=data.getBannerUrl();
        // toWebs becomes true only when a non-empty banner URL exists; it later decides between
        // the in-app web page and the toast, whatever the detail URL holds.
        boolean toWebs=false;
        if (bannerUrl!=null &&!bannerUrl.equals("")){
            ImageLoader.getInstance().displayImage(bannerUrl, imageView, UIUtils.optionsbanner);
            toWebs=true;
        }else{
            imageView.setImageResource(R.drawable.icon_consult_banner);
        }

        // Type "N" sends the tap to native navigation no matter whether an image was loaded.
        final boolean toNatives= "N".equals(data.getType())? true: false;
        // The listener can only read effectively final locals, so toWebs is copied before the
        // anonymous class captures it.
        final boolean finalToWebs = toWebs;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                // The event is logged on every tap, before the route is chosen, including taps
                // that end in the toast.
                map.put("adtitile", data.getTitle());
                //统计访问广告点统计
                MobclickAgent.onEvent(context, "adv1", map);

                // This route is checked before type: a detail URL containing "external=true" opens
                // externally only on API 19 (KITKAT), exactly; on any other version the same URL
                // falls through to the type rules.
                if (!TextUtils.isEmpty(data.getDetailUrl()) && data.getDetailUrl().contains("external=true") && Build.VERSION.SDK_INT
                        == Build.VERSION_CODES.KITKAT) {
                    Navigator.navigatorToExternalWeb(context, data.getDetailUrl());
                } else {
                    if (toNatives){
                        Navigator.navigatorTo(context, data.getDetailUrl());
                    }else {
                        // Reached when the type is not "N" and no banner image was loaded.
                        if (!finalToWebs){
                            ToastUtils.askToast(context,"暂无内容");
                        }else{
                            LogUtils.debug("HomeRoundImgHolderView", "HomeRoundImagHolder checkId =" + data.getDetailUrl() + ";content =" +
                                    data.getSummary() + ";title =" + data.getTitle()+";Type ="+data.getType()+";newsId ="+data.getId());
                            String detailUrl;
                            Intent intent;
                            // The literal is the receiver of endsWith, so a type of "H" picks the
                            // Cordova screen, and an empty type matches as well.
                            if("H".endsWith(data.getType())){
                                intent = new Intent(context, CordovaWebActivity2.class);
                            }else{
                                intent = new Intent(context, WebActivity.class);
                            }
                            detailUrl=data.getDetailUrl();
                            // Only the exact "?external=true" text is removed: "p?external=true"
                            // becomes "p", but "p?a=1&external=true" is passed on unchanged.
                            if (detailUrl != null && detailUrl.contains("?external=true")){
                                detailUrl = detailUrl.replace("?external=true", "");
                            }
                            intent.putExtra("checkId", detailUrl);
                            intent.putExtra("content", data.getSummary());
                            intent.putExtra("title", data.getTitle());
                            // The news id extra is added only for type "A"; every other type
                            // carries only checkId, content and title.
                            if("A".endsWith(data.getType())){
                                intent.putExtra("newsId",data.getId());
                            }
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
    }
}
