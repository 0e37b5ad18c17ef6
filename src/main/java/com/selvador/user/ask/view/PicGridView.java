/*
 * A GridView measured with AT_MOST and a near-unbounded height, so it lays out every row at full
 * height inside a scrolling parent, just as GridViewInScrollView does.
 */
package com.selvador.user.ask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PicGridView extends GridView{

	public PicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PicGridView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		//重写onMeasure,使得GridView适应ScrollView的高度.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The width spec passes through unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	
}
