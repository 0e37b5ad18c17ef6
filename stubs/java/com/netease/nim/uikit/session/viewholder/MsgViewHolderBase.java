// Stand-in for the NetEase IM UI kit: the frame of one message row (time, avatar, content) that a
// subclass fills from getContentResId(); getView() builds it once, refresh() binds a message.
package com.netease.nim.uikit.session.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class MsgViewHolderBase {
    protected Context context;
    protected View view;
    protected IMMessage message;
    protected TextView timeTextView;
    protected FrameLayout contentContainer;
    private ImageView avatarLeft;
    private ImageView avatarRight;
    private LinearLayout row;

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /** Tap on the message content. */
    protected void onItemClick() {
    }

    /** A notice shown centred, without avatars. */
    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    protected View findView(int id) {
        return view.findViewById(id);
    }

    public View getView(Context context, ViewGroup parent) {
        this.context = context;
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        int avatarSize = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        timeTextView = new TextView(context);
        timeTextView.setGravity(Gravity.CENTER);
        timeTextView.setTextColor(Color.GRAY);
        root.addView(timeTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        avatarLeft = avatar(context);
        avatarRight = avatar(context);
        contentContainer = new FrameLayout(context);
        contentContainer.setPadding(pad, 0, pad, 0);
        row.addView(avatarLeft, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        row.addView(contentContainer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(avatarRight, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        view = root;
        inflateContentView();
        return view;
    }

    public void refresh(IMMessage message) {
        this.message = message;
        // Every row shows its time here, whereas the UI kit shows the time label only on rows that
        // begin a new time span and hides it on the rest.
        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.getTime())));
        boolean showAvatar = NimUIKit.ISSHOW && !isMiddleItem();
        avatarLeft.setVisibility(showAvatar && isReceivedMessage() ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(showAvatar && !isReceivedMessage() ? View.VISIBLE : View.GONE);
        if (isMiddleItem()) {
            row.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            row.setGravity(isReceivedMessage() ? Gravity.LEFT : Gravity.RIGHT);
        }
        bindContentView();
    }

    private ImageView avatar(Context context) {
        ImageView avatar = new ImageView(context);
        // A flat colour square stands in for the contact's picture, which the UI kit loads as the
        // user's head image.
        avatar.setImageDrawable(new ColorDrawable(Color.rgb(0xB0, 0xC4, 0xDE)));
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionEventListener listener = NimUIKit.getSessionListener();
                if (listener != null && message != null) {
                    listener.onAvatarClicked(v.getContext(), message);
                }
            }
        });
        avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SessionEventListener listener = NimUIKit.getSessionListener();
                if (listener != null && message != null) {
                    listener.onAvatarLongClicked(v.getContext(), message);
                }
                return true;
            }
        });
        return avatar;
    }
}
