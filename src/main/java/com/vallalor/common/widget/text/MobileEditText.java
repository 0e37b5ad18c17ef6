/*
 * Phone number input that regroups digits as 3-4-4 with spaces on each edit and shows a clear icon
 * at the right edge. init picks the icon and registers the view as its own focus, touch and text
 * listener; focus and text callbacks toggle the icon, and a finger lifted over it empties the
 * field. afterTextChanged strips spaces, reinserts them through addSpace and writes the result
 * back with isIgnore set so the nested callbacks skip. It then moves the cursor using the start
 * and length saved in beforeTextChanged and reports the bare digits to the TextWatch.
 */
package com.vallalor.common.widget.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.vallalor.common.R;
import com.vallalor.common.utils.DisplayUtil;

public class MobileEditText extends EditText implements View.OnFocusChangeListener,View.OnTouchListener,TextWatcher {

    /**
     * Right-hand icon. Its bounds are set once in init, and it is swapped in and out of the
     * compound drawables rather than recreated.
     */
    private Drawable mClearDrawable;

    //是否有焦点
    private boolean hasFoucs;

    private TextWatch mTextWatch;

    public MobileEditText(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        init();
    }

    public MobileEditText(Context context) {
        this(context,null);
    }

    public MobileEditText(Context context,AttributeSet attrs) {
        //这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        this(context,attrs,android.R.attr.editTextStyle);
    }

    private void init() {
        //获取EditText的DrawableRight,假如没有设置我们就使用自己的默认图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable =getResources().getDrawable(R.drawable.ic_edit_clear);
        }


        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here, as
        // a 20dp square.
        int padding= DisplayUtil.dip2px(getContext(),20);
        mClearDrawable.setBounds(0, 0, padding, padding);

        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
        setOnTouchListener(this);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记录抬起的位置来模拟它
     * 所以当我们抬起的位置 在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度  和
     * EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向没有考虑
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The right slot is null whenever the icon is hidden, so touches then pass straight
        // through.
        if (getCompoundDrawables()[2] == null) {
            return false;
        }
        // A finger lifted over the icon clears the text. Every touch still goes on to the EditText
        // itself, so the cursor, selection and long-press menu work as usual.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight()- mClearDrawable.getIntrinsicWidth()) {
            setText("");
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        // The icon shows only while the view is focused, enabled and non-empty.
        if (hasFoucs) {
            if(v.isEnabled()) {
                setClearIconVisible(getText().length() > 0);
            }else{
                setClearIconVisible(false);
            }
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置隐藏图标
     * @param conver
     */
    protected void setClearIconVisible(boolean conver) {
        Drawable right = conver ? mClearDrawable :null;
        // Keeps the left, top and bottom drawables as they are and replaces only the right one.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right,  getCompoundDrawables()[3]);
    }


    /**
     * 实现TextWatcher 的方法
     */

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // isIgnore is true only during the setText in afterTextChanged, so the reformatting write
        // neither toggles the icon nor overwrites the saved cursor data.
        if (isIgnore) {
            return;
        }
        if(hasFoucs){
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (isIgnore) {
            return;
        }
        // start is where the edit begins in the spaced text, and total is the spaced length before
        // the edit.
        selection = start;
        total = length();
    }

    @Override
    public void afterTextChanged(Editable s){
        // This is the nested call from our own setText, so the flag is cleared here so that the
        // next user edit is handled.
        if (isIgnore) {
            isIgnore = false;
            return;
        }
        String mobileNo = getMobileNo();
        CharSequence newText = addSpace(mobileNo);
        isIgnore = true;
        setText(newText);
        // Growth assumes one typed character. Typing where a space comes next (index 3 or 8) puts
        // the cursor after the new space: "138" with the cursor at 3, typing 1, gives "138 1" with
        // the cursor at 5.
        if (newText.length() - total > 0) {
            if (selection == 3 || selection == 8) {
                setSelection(selection + 2);
            } else {
                setSelection(selection+1);
            }
        } else {
            // On deletion, a cursor just after a space (index 4 or 9) steps back over it.
            if (selection == 4 || selection == 9) {
                setSelection(selection-1);
            } else {
                if (selection > 0) {
                    setSelection(selection);
                } else {
                    setSelection(0);
                }
            }
        }
        if(mTextWatch != null) {
            mTextWatch.onTextChanged(getMobileNo());
        }
    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation(){
        this.setAnimation(shakeAnimation(5));
    }


    /**
     * 晃动动画
     * @param counts 1秒钟晃动多少下
     * @return
     */
    public static Animation shakeAnimation(int counts){
        // Moves 10px to the right and back, and CycleInterpolator repeats the swing counts times
        // over the 1000 ms duration.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public String getMobileNo() {
        Editable editable = super.getText();
        if(editable == null){
            return null;
        }
        // Spaces are stripped so callers get bare digits.
        return editable.toString().replace(" ","");
    }

    /**
     * Guard against re-entry from the setText in afterTextChanged.
     */
    boolean isIgnore = false;

    private int selection;

    private int total;

    public CharSequence addSpace(String str){
        if(str == null){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < str.length(); i++){
            sb.append(str.charAt(i));
            // (i+1)%4==3 holds at i = 2, 6, 10, so spaces follow the 3rd and 7th characters but
            // never trail the string: "13812345678" becomes "138 1234 5678", with spaces at
            // indexes 3 and 8.
            if(((i+1) % 4 == 3) && (i != str.length() - 1)){
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public void setTextWatch(TextWatch mTextWatch) {
        this.mTextWatch = mTextWatch;
    }
}
