/*
 * Underlined text button that shares the icon, label and dot wiring of the other home buttons but
 * inflates the underline layout. The selected look of the icon and text is changed together by
 * click(), which flips it using a private flag. click(boolean) forces a state without changing
 * that flag, and initSelected starts the button selected. setPointVisiable toggles the dot between
 * visible and gone.
 */
package com.selvador.user.business.home.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvador.user.R;

/**
 * 自定义imgview
 */
public class ImageTextUnderLineButton extends RelativeLayout {
    /**
     * Holds what the next click() will apply: true selects, false deselects; it begins true to
     * match the unselected views.
     */
    private boolean isSelected;
    private ImageView imgView;
    private TextView textView;
    private View viewMorePoint;
    public ImageTextUnderLineButton(Context context) {
        this(context,null);
    }

    public ImageTextUnderLineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The views are looked up by id inside this inflated layout, so it must contain all three
        // ids.
        LayoutInflater.from(context).inflate(R.layout.custom_btn_txt_underline2, this, true);
        imgView = (ImageView) findViewById(R.id.imgview_custombtn);
        textView = (TextView) findViewById(R.id.tv_custombtn);
        //显示更多的消息点
        viewMorePoint = findViewById(R.id.viewMorePoint);
        isSelected=true;
        setClickable(true);
        setFocusable(true);
    }

    public void setImgResource(int resid){
        imgView.setImageResource(resid);
    }


    public void setText(String content){
        textView.setText(content);
    }

    public void setTextColor(int color){
        textView.setTextColor(color);
    }

    public void setTextSize(float size){
        // setTextSize with unit 0 (COMPLEX_UNIT_PX) treats size as pixels.
        textView.setTextSize(0, size);
    }

    public void setPointVisiable(boolean pointVisible){
        if (pointVisible){
            viewMorePoint.setVisibility(VISIBLE);
        }else{
            // GONE also drops the dot's layout space.
            viewMorePoint.setVisibility(GONE);
        }
    }

    //开始时将home切换
    public void initSelected(){
        textView.setSelected(true);
        imgView.setSelected(true);
        isSelected = false;
    }

    public void click(){
        if (isSelected){
            textView.setSelected(true);
            imgView.setSelected(true);
            isSelected = false;
        }else {
            isSelected = true;
            textView.setSelected(false);
            imgView.setSelected(false);
        }
    }

    /**
     * The argument shadows nothing here but is independent of isSelected, which stays as it was.
     */
    public void click(boolean selected){
        if (selected){
            textView.setSelected(true);
            imgView.setSelected(true);
        }else {
            textView.setSelected(false);
            imgView.setSelected(false);
        }

    }

}
