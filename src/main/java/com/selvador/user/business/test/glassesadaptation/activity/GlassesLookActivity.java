/*
 * Timed look step shared by both eyes. Three seconds after creation it moves to the single-result
 * screen, unless a left swipe gets there first. The comfrom value from the left or right screen is
 * passed on unchanged, so later screens know which eye was tested. Touches go through a
 * GestureDetector whose only acting callback is onFling, and onDestroy removes the pending delayed
 * task.
 */
package com.selvador.user.business.test.glassesadaptation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.common.view.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_glasses_look)
public class GlassesLookActivity extends BaseActivity implements
        GestureDetector.OnGestureListener {
    private GestureDetector detector;

    /**
     * Set once a left swipe has already opened the result screen, so the delayed task does not
     * open it a second time.
     */
    private boolean isLeft = false;
    private int comfrom = 0;
    private Handler handler = new Handler();
    private Runnable resultRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detector = new GestureDetector(this);
        comfrom = getIntent().getIntExtra("comfrom", 0);
        // Keeps a reference to the task so onDestroy can remove it. The delay of 3000 is in
        // milliseconds.
        handler.postDelayed(resultRunnable = new Runnable() {
            @Override
            public void run() {

                if (!isLeft) {
                    getResult();
                }
            }
        }, 3000);

    }


    private void getResult() {

        Intent intent = new Intent(GlassesLookActivity.this, GlassesSingleResultActivity.class);
        intent.putExtra("comfrom", comfrom);
        startActivity(intent);
        finish();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        Log.d("tag", "onFling");
        // A left swipe needs more than 100 px of travel and more than 200 px/s of horizontal
        // speed. For example, x going from 500 to 350 at -800 px/s gives 150 and 800, so it
        // counts. A right swipe is checked but does nothing.
        if ((e1.getX() - e2.getX() > 100) && Math.abs(velocityX) > 200) {
            getResult();
            isLeft = true;
        } else if ((e2.getX() - e1.getX()) > 100) {
            if (Math.abs(velocityX) > 200) {

            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(resultRunnable);
        super.onDestroy();
    }

    @Override
    public void addAction() {

    }

    @Override
    public void call(int what, Object... list) {

    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        return false;
    }


    @Override
    public void onClick(View vId) {

    }
}
