/*
 * Countdown label that subtracts one second each tick and reposts itself on the view's handler
 * once a second. setTimes loads day, hour, minute and second; beginRun starts ticking at once on
 * the calling thread. Each tick decrements, formats the time between the two tip strings and sets
 * the text; stopRun or reaching zero clears the run flag, and the next tick removes the callback.
 */
package com.selvador.user.business.home.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 倒计时控件
 */
public class TimerTextView extends AppCompatTextView implements Runnable {
    private String tips="";
    private String tips2="";
    private boolean run = false;
    private long mday;
    private long mhour;
    private long mmin;
    private long msecond;// 天，小时，分钟，秒

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The array must have at least four entries in the order day, hour, minute, second; a shorter
     * one throws ArrayIndexOutOfBoundsException.
     */
    public void setTimes(long[] times) {
        mday = times[0];
        mhour = times[1];
        mmin = times[2];
        msecond = times[3];
    }

    // 倒计时减一秒，依次向分、时、天借位
    private void ComputeTime() {
        if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) {
            // Clearing the flag does not stop this tick; run() still renders and posts once more,
            // and that later call removes the callback.
            run = false;
            return;
        }
        msecond--;
        // Example: 0d 1h 0m 0s becomes 0d 0h 59m 59s.
        if (msecond < 0) {
            mmin--;
            msecond = 59;
            if (mmin < 0) {
                mmin = 59;
                mhour--;
                if (mhour < 0) {
                    mhour = 23;
                    mday--;
                }
            }
        }
    }

    public boolean isRun() {
        return run;
    }

    public void beginRun() {
        run = true;
        run();
    }

    public void setTips(String tip,String tip2) {
        tips = tip;
        tips2=tip2;
    }

    public void stopRun() {
        run = false;
    }

    @Override
    public void run() {
        if (run) {
            String timetip;
            ComputeTime();
                // Days are never shown; with hour 0 it shows minutes and seconds (5分钟9秒),
                // otherwise hours and minutes (2小时5分钟).
                timetip = mhour == 0 ? (mmin + "分钟" + msecond + "秒") : (mhour + "小时" + mmin + "分钟");
                timetip = tips + timetip+tips2;
                setText(timetip);
                // 每隔一秒绘制一次界面
                postDelayed(this, 1000);

        } else {
            // Reached on the tick after stopRun or after zero, so a pending post fires once before
            // the chain ends.
            removeCallbacks(this);
        }
    }
}
