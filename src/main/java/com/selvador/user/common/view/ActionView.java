/*
 * A LinearLayout that inflates custom_item_tx_img and shows either its text child or its image
 * child. The XML constructor reads title, drawable and type from the ActionView styleable. init
 * then inflates the layout, looks up both children and calls updateView to choose which one is
 * visible.
 */
package com.selvador.user.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvador.user.R;

public class ActionView extends LinearLayout {
	private TextView btn_action_name;// 标题
	private ImageView img_action;// 图片
	private String view_name;// 标题名称
	/**
	 * Static, so every ActionView shares it. Each XML-inflated view overwrites it, and a view
	 * built with the one-argument constructor uses whatever value setType or another view set
	 * last.
	 */
	private static int type = 1;// 类型
	private Drawable srcDraTemp;
	public static void setType(int _type) {
		type = _type;
	}

	public ActionView(Context context) {
		super(context, null);
		init(context);
	}

	public ActionView(Context context, AttributeSet attrs) {

		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionView);

		// 属性下标：0 - 标题，1 - 图片，2 - 类型
		view_name = (String) typedArray.getText(0);
		// A missing type attribute defaults to 1, text mode.
		type = typedArray.getInteger(2, 1);
		srcDraTemp=typedArray.getDrawable(1);
		typedArray.recycle();
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.custom_item_tx_img, this, true);
		// 标题
		btn_action_name = (TextView) findViewById(R.id.btn_action_name);
		// 图片
		img_action = (ImageView) findViewById(R.id.img_action);
		
		// Must run after both findViewById calls, because updateView dereferences both children.
		updateView( type,  view_name,  srcDraTemp);

	}

	/**
	 * 重新设置
	 * 
	 * @param _type 1 - 文字，2 - 图片
	 * @param _name
	 * @param srcDraTemp
	 */
	public void updateView(int _type, String _name, Drawable srcDraTemp) {
		// A type other than 1 or 2 changes neither child, which keeps the layout's own visibility.
		// The arguments are not stored in the fields.
		switch (_type) {
		case 1:// 文字
			img_action.setVisibility(View.GONE);
			btn_action_name.setVisibility(View.VISIBLE);
			btn_action_name.setText(_name);
			break;
		case 2:// 图片
			btn_action_name.setVisibility(View.GONE);
			img_action.setVisibility(View.VISIBLE);
			img_action.setImageDrawable(srcDraTemp);

			break;
		}

	}

}
