/*
 * Numeric field that shows each non-empty text it is given as a grouped amount with at most two
 * decimals, keeping the parsed value in mMoney. startAnim counts the display up from 0 toward that
 * value: a Handler runs mRunnable every 15 ms, and each tick pushes the running total back through
 * setText. isAnim reports whether the count has not yet reached the target.
 */
package com.vallalor.common.widget.text;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalor.common.utils.Utils;

import java.text.DecimalFormat;

public class MoneyEditText extends EditText{

    private DecimalFormat mMoneyFormat;

    private String mChinaMoney;

    private double mMoney;

    public MoneyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoneyEditText(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Empty text resets mMoney to 0 but leaves mChinaMoney at its last value.
        if(TextUtils.isEmpty(text)){
            super.setText(text, type);
            mMoney = 0;
        }else {
            mMoney = Utils.StringToNumber(text.toString()).doubleValue();
            if (mMoneyFormat == null) {
                // The pattern groups integer digits in threes and keeps up to two decimals, so
                // 1234567.891 gives "1,234,567.89".
                mMoneyFormat = new DecimalFormat("###,###,##0.##");
            }
            mChinaMoney = mMoneyFormat.format(mMoney);
            super.setText(mChinaMoney, type);
        }
    }

    /**
     * 设置hint字体大小
     * @param size
     */
    public void setHintSize(int size){
        CharSequence sequence = getHint();
        if(!TextUtils.isEmpty(sequence)){
            Spannable ss = new SpannableString(sequence);
            // true makes size a dip value, and the span covers the whole hint.
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(size,true);
            ss.setSpan(span, 0, ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setHint(new SpannedString(ss));
        }
    }

    double oldnum,newnum,tempnum;

    private Handler mHandler;

    Runnable mRunnable = null;

    private void initAnim(){
        // Handler() binds to the calling thread's Looper, so the first startAnim must come from a
        // thread that has one, normally the UI thread.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {

                oldnum+=tempnum;
                // Clamping makes the last step land exactly on newnum, which also ends the loop.
                if(oldnum>newnum){
                    oldnum=newnum;
                }
                // Each tick goes through setText, which reformats the value and overwrites mMoney
                // with it.
                setText(String.valueOf(oldnum));
                if (oldnum!=newnum){
                    mHandler.postDelayed(mRunnable, 15);
                }

            }
        };
    }

    public void startAnim(){
        if(mHandler == null || mRunnable == null){
            initAnim();
        }
        oldnum=0;
        newnum=mMoney;
        // The step is the whole part of a 21st of the target: 1000 gives 47, and the count reaches
        // 1000 on the 22nd tick after clamping.
        tempnum= (int)(newnum/21);
        // 金额太小时步长为0，直接跳到目标值
        if(tempnum <= 0){
            tempnum=newnum;
        }
        // Drops a pending tick so that a restart never runs two loops at once.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 15);
    }

    public boolean isAnim(){
        // False before any startAnim, since both values start at 0.
        return oldnum != newnum;
    }

    public double getMoney() {
        return mMoney;
    }

    /**
     * Changes only the stored value; the displayed text stays as it is until startAnim or setText.
     */
    public void setMoney(double money) {
        this.mMoney = money;
    }

    public String getChinaMoney() {
        return mChinaMoney;
    }

    public void setChinaMoney(String chinaMoney) {
        this.mChinaMoney = chinaMoney;
    }
}
