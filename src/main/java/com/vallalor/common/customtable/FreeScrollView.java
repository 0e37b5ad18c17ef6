/*
 * A FrameLayout with exactly one child that it scrolls in both directions. Every touch is
 * intercepted and handed to a GestureDetector. Its onScroll clamps the new offsets to the child's
 * size and calls scrollTo, and its onSingleTapUp forwards the tap, shifted into child coordinates,
 * to a TableLayout child. smoothScrollTo and smoothScrollBy drive a Scroller that computeScroll
 * advances once per frame. smoothScrollTo also adds up horizontal targets in totalX to derive the
 * page index.
 */
package com.vallalor.common.customtable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.vallalor.common.R;

/**
 * 功能描述：可以自由滚动（上下左右）
 */
public class FreeScrollView extends FrameLayout {

    private Scroller    mScroller;
    private GestureDetector gestureDetector ;
    /**
     * Set from outside and cleared in computeScroll once the Scroller's x equals scrollToX.
     */
    private boolean     startScroll = false;
    private int         scrollToX   = 0 ; //滚动到的坐标
    /**
     * Running horizontal target: reset to the current scrollX when the Scroller is idle, then
     * increased by each smoothScrollTo delta.
     */
    private int         totalX   = 0 ; //累计横向滚动距离
    /**
     * totalX divided by the pixel size of R.dimen.x1080, using integer division.
     */
    private int         page   = 0 ; //当前页

    public FreeScrollView(Context context) {
        super(context);
        mScroller = new Scroller(context);
        init();
    }

    public FreeScrollView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        init();
    }

    public FreeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        init();
    }

    public FreeScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mScroller = new Scroller(context);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onScroll and onSingleTapUp read getChildAt(0) and its size, so exactly one child is
        // required. This check runs only when the view is inflated from XML.
        if (getChildCount()!= 1){
            throw new RuntimeException("FreeScrollView must contain only one child!");
        }
    }

    public void setStartScroll(boolean startScroll) {
        this.startScroll = startScroll;
    }

    /**
     * 获取正在显示的页面
     * @return
     */
    public int getPage() {
        return page;
    }

    private void init(){
        gestureDetector = new GestureDetector(getContext(),new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                // distanceX and distanceY are the previous position minus the current one, so they
                // are positive when the finger moves left or up. That moves the content toward
                // larger scroll offsets.
                View v = getChildAt(0);
                int height = v.getHeight();
                int width = v.getWidth();
                int newScrollX;
                int newScrollY;
                // The largest offset is the child width minus the view width. For example, with a
                // 3000 px child, a 1080 px view, scrollX 1900 and distanceX 50, the sum is 3030,
                // which is at least 3000, so newScrollX becomes 1920. A child no wider than the
                // view is pinned at 0.
                if (distanceX > 0){
                    //要往右边滚动
                    if (width > getWidth()){
                        //要往右边滚动
                        if (getScrollX() + distanceX + getWidth() >= width){
                            //滚动到边界了   false
                            newScrollX = width  - getWidth() ;
                        }else {
                            //可以滚动
                            newScrollX = (int) (getScrollX() + distanceX);
                        }
                    }else{
                        //不要求滚动    false
                        newScrollX = 0;
                    }
                }else{
                    //要往左边滚动
                    if (getScrollX() + distanceX < 0) {  //滚动到边界了
                        // Moving toward smaller X needs only the lower bound, e.g. scrollX 30 with
                        // distanceX -50 gives -20, clamped to 0.
                        newScrollX = 0;
                    }else{ //可以滚动
                        newScrollX = (int) (getScrollX() + distanceX);
                    }
                }
                // The vertical axis uses the same bounds, with heights in place of widths.
                if (distanceY > 0){
                    //要往下边滚动
                    if (height > getHeight()){
                        if (getScrollY() + distanceY + getHeight() >= height){
                            //滚动到边界了  false
                            newScrollY = height  - getHeight() ;
                        }else{
                            //可以滚动
                            newScrollY = (int) (getScrollY() + distanceY);
                        }
                    }else{
                        //不要求滚动
                        newScrollY = 0;
                    }
                }else{
                    //要往上边滚动
                    if (getScrollY() + distanceY < 0){  //滚动到边界了
                        newScrollY = 0;
                    }else{
                        //可以滚动
                        newScrollY = (int) (getScrollY() + distanceY);
                    }
                }
                // This applies the offset directly. If a Scroller animation is still running,
                // computeScroll replaces it with the Scroller's position on the next frame.
                scrollTo(newScrollX,newScrollY);
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding the scroll offsets converts the tap from view coordinates to the child's
                // content coordinates. Only a TableLayout child receives the tap.
                View v = getChildAt(0);
                if(v instanceof TableLayout){
                    ((TableLayout)v).onClick(e.getX() + getScrollX(),e.getY() + getScrollY());
                }

                return false;
            }
        });
    }



    public void smoothScrollTo(int destX, int destY) {
        // When idle, a zero-length scroll is started at the current position so that getFinalX/Y
        // equal where the view is now.
        if (mScroller.isFinished()) {
            mScroller.startScroll(getScrollX(), getScrollY(), 0, 0);
            totalX = getScrollX();
        }
        // The deltas are measured from the previous target rather than the current position, so
        // calls made mid-animation chain from the last destination.
        int dx = destX - mScroller.getFinalX();
        int dy = destY - mScroller.getFinalY();
        totalX += dx;
        // If the dimension resolves to 1000 px and totalX is 2500, page is 2.
        page = totalX/getContext().getResources().getDimensionPixelOffset(R.dimen.x1080);
        smoothScrollBy(dx, dy);
    }

    public void smoothScrollBy(int dx, int dy) {
        // Starting from the previous final position keeps chained calls consistent. invalidate
        // leads to a redraw, which calls computeScroll.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs, and postInvalidate requests the
        // next frame until it ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            if(scrollToX == mScroller.getCurrX()){
                startScroll = false ;
            }
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Always returning true keeps this view receiving the rest of each gesture.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting means the child and its descendants never receive touches directly.
        // Taps reach a TableLayout only through onSingleTapUp.
        return true;
    }
}
