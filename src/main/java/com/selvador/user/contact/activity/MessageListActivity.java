/*
 * Builds a plain vertical list of four message categories in code, with no layout file, and opens
 * the matching screen when one is tapped. The click goes from each row through its tag, which
 * holds the row's index, to the screen class at that index. The activity itself is the click
 * handler. It sends no server requests, so its request callbacks are empty.
 */
package com.selvador.user.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.business.personal.activity.AccessMsgActivity;
import com.selvador.user.business.personal.activity.InteractionMsgActivity;
import com.selvador.user.business.personal.activity.SummaryActivity;
import com.selvador.user.business.personal.activity.SysMsgActivity;
import com.selvador.user.common.view.BaseActivity;

/**
 * 消息：系统消息、互动消息、随访通知、问诊小结四类，点一类打开它的列表
 */
public class MessageListActivity extends BaseActivity {

    /**
     * Kept parallel to SCREENS: the title at index i opens the screen at index i. Both arrays must
     * keep the same length and order.
     */
    private static final String[] TITLES = {"系统消息", "互动消息", "随访通知", "问诊小结"};
    private static final Class<?>[] SCREENS = {SysMsgActivity.class, InteractionMsgActivity.class,
            AccessMsgActivity.class, SummaryActivity.class};

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // Converts 16dp to pixels. For example, a display density of 2.0 gives 32 px of padding on
        // every side of each row.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < TITLES.length; i++) {
            TextView item = new TextView(this);
            item.setText(TITLES[i]);
            item.setTextSize(16);
            item.setPadding(pad, pad, pad, pad);
            // The row's index is stored as an Integer tag, and onClick reads it back to pick the
            // screen.
            item.setTag(i);
            item.setOnClickListener(this);
            list.addView(item);
        }
        setSuperContentView(list);
        setTitle("消息");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views without an Integer tag are left to BaseActivity's own handling in super.onClick.
        if (v.getTag() instanceof Integer) {
            startActivity(new Intent(this, SCREENS[(Integer) v.getTag()]));
        }
    }

    @Override
    public void addAction() {
    }

    /**
     * The screen sends no requests, so there is no response to handle here.
     */
    @Override
    protected boolean callBack(BaseResp resp) {
        return false;
    }

    @Override
    public void call(int callId, Object... obj) {
    }
}
