/*
 * An EditText whose right compound drawable acts as a toggle: a tap in that area switches the text
 * between masked and plain display and swaps the icon to match. init registers the view as its own
 * touch and text listener and keeps the layout's left drawable as icon. showButton and hideButton
 * then rebuild the drawables with icon on the left and showImage or hideImage on the right.
 * onTouch tells the current state by comparing the right drawable with those two objects by
 * identity, so the toggle only responds once one of them has been placed there, as
 * setPasswordImage does.
 */
package com.selvador.user.business.login.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.selvador.user.R;

/**
 * 可显示密码的输入框
 */
public class PasswordEditText extends EditText implements View.OnTouchListener, TextWatcher {
	/**
	 * 密码可见时显示的图标，点击后隐藏密码
	 */
	Drawable hideImage = getResources().getDrawable(
			R.drawable.nim_icon_edit_delete);

	/**
	 * 密码隐藏时显示的图标，点击后显示密码
	 */
	Drawable showImage = getResources().getDrawable(
			R.drawable.nim_icon_edit_delete);

	/**
	 * 是否隐藏密码
	 */
	private boolean isHidePassword = true;

	/**
	 * Left drawable that is kept through every rebuild of the compound drawables. It is taken from
	 * the layout in init or replaced by setIconResource.
	 */
	Drawable icon;
	
	
	/**
	 * Caret position saved just before the transformation method changes, then restored by
	 * showButton or hideButton so the caret returns to where it was.
	 */
	int cursorIndex = 0;
	
	
	public PasswordEditText(Context context) {
		super(context);
		init();
	}
	
	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}




	/**
	 * 初始化图标与事件
	 */
	private void init() {
		setOnTouchListener(this);
		this.addTextChangedListener(this);
		icon = getCompoundDrawables()[0];

		hideImage.setBounds(0, 0, hideImage.getIntrinsicWidth(),
				hideImage.getIntrinsicHeight());
		showImage.setBounds(0, 0, showImage.getIntrinsicWidth(),
				showImage.getIntrinsicHeight());

		// Re-applies the drawables the view already has. showImage and hideImage are only sized
		// here; neither is placed on the right.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], getCompoundDrawables()[2],
				getCompoundDrawables()[3]);

	}

	/**
	 * 插入图标
	 */
	public void setIconResource(int iconResource) {
		icon = getResources().getDrawable(iconResource);
		icon.setBounds(0, 0, icon.getIntrinsicWidth(),
				icon.getIntrinsicHeight());

		setCompoundDrawables(icon,
				getCompoundDrawables()[1], getCompoundDrawables()[2],
				getCompoundDrawables()[3]);
	}
	
	/**
	 * 设置显示或隐藏密码的图标
	 */
	public void setPasswordImage(int showResource, int hideResource) {
		showImage = getResources().getDrawable(
				showResource);
		// Bounds are 10 pixels larger than intrinsic in each direction, so both icons are drawn
		// bigger than their natural size.
		showImage.setBounds(0, 0, showImage.getIntrinsicWidth()+10,
				showImage.getIntrinsicHeight()+10);
		hideImage = getResources().getDrawable(
				hideResource);
		hideImage.setBounds(0, 0, hideImage.getIntrinsicWidth()+10,
				hideImage.getIntrinsicHeight()+10);
		
		showButton();
	}
	
	/**
	 * 显示密码的图标
	 */
	void showButton() {
		setSelection(cursorIndex);
		setCompoundDrawables(icon, getCompoundDrawables()[1],
				showImage, getCompoundDrawables()[3]);
	}

	/**
	 * 隐藏密码的图标
	 */
	void hideButton() {
		setSelection(cursorIndex);
		setCompoundDrawables(icon, getCompoundDrawables()[1],
				hideImage, getCompoundDrawables()[3]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no right drawable there is nothing to toggle, so the event is left to normal
		// EditText handling.
		if (getCompoundDrawables()[2] == null) {
			return false;
		}

		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}

		// The hit area is the strip just inside the right padding, as wide as showImage's
		// intrinsic width. For example, a width of 600, right padding of 20 and an icon 40 wide
		// accept taps with x above 540.
		if (event.getX() > getWidth() - getPaddingRight()
				- showImage.getIntrinsicWidth()) {
			
			
			// Plain text is paired with hideImage and masked text with showImage. Returning true
			// consumes the tap.
			if (getCompoundDrawables()[2] == showImage) {
				cursorIndex = getSelectionStart();
				setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				hideButton();
				return true;
			} else if (getCompoundDrawables()[2] == hideImage) {
				cursorIndex = getSelectionStart();
				setTransformationMethod(PasswordTransformationMethod.getInstance());
				showButton();
				return true;
			}
		}
		return false;
	}



	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int end, int before) {
		
	}



	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}



	@Override
	public void afterTextChanged(Editable s) {
	}


	

}
