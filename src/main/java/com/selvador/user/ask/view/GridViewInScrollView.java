/*
 * A GridView that, when measured, asks for as much height as all its rows need instead of the
 * space its parent offers, so it shows in full inside a ScrollView.
 */
package com.selvador.user.ask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewInScrollView extends GridView
{ 
    public GridViewInScrollView(Context context, AttributeSet attrs) 
    { 
        super(context, attrs); 
    } 
     
    public GridViewInScrollView(Context context) 
    { 
        super(context); 
    } 
     
    public GridViewInScrollView(Context context, AttributeSet attrs, int defStyle) 
    { 
        super(context, attrs, defStyle); 
    } 
     
    @Override 
    /** 
     * 重写该方法，达到使GridView适应ScrollView的效果 
     */ 
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    { 
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30-bit size field can hold.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, 
        MeasureSpec.AT_MOST); 
        super.onMeasure(widthMeasureSpec, expandSpec); 
    } 
}
