/*
 * A popup window with two full-width rows: a red "退出应用" row, whose click goes to the caller's
 * listener, and a "取消" row, which dismisses the popup. The exit row does not dismiss the popup
 * itself. Showing and positioning it are up to the caller.
 */
package com.selvador.user.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 底部退出确认：“退出应用”交给调用者，“取消”关闭
 */
public class ExitPopWindow extends PopupWindow {

    public ExitPopWindow(Activity context, View.OnClickListener exitListener) {
        super(context);
        // Converts 14dp to pixels for the padding of both rows.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        TextView exit = new TextView(context);
        exit.setText("退出应用");
        exit.setTextColor(Color.RED);
        exit.setGravity(Gravity.CENTER);
        exit.setPadding(pad, pad, pad, pad);
        exit.setOnClickListener(exitListener);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(exit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together let the back key and outside taps close the
        // popup. The background drawable is set because on older platform versions a PopupWindow
        // dismisses on outside touch only when it has one.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
