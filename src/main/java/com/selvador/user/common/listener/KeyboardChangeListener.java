/*
 * Registers itself on the activity's content view at construction, and on each global layout pass
 * compares the visible window bottom with the root view height. The callback fires only when the
 * shown or hidden state flips, not on every layout.
 */
package com.selvador.user.common.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示/隐藏监听：窗口可见区域比根视图矮出四分之一以上即认为键盘已显示
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        /**
         * @param isShow         键盘是否显示
         * @param keyboardHeight 键盘高度（像素），隐藏时为0
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View contentView;
    private KeyBoardListener keyBoardListener;
    /**
     * Starts false, so a first layout with the keyboard already open is reported as a show.
     */
    private boolean showing = false;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.keyBoardListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = contentView.getRootView().getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        // Example: with a root of 2000 px and a visible bottom of 1200, the difference is 800,
        // which exceeds 2000 / 4 = 500, so the keyboard counts as shown. Checking rootHeight > 0
        // avoids a reading before the view has been laid out.
        boolean show = rootHeight > 0 && keyboardHeight > rootHeight / 4;
        if (show != showing) {
            showing = show;
            if (keyBoardListener != null) {
                keyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        }
    }
}
