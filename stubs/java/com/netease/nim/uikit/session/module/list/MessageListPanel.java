// Stand-in for the NetEase IM UI kit: shows a conversation's messages (built locally) in the screen's
// MessageListView, one view holder per message kind.
package com.netease.nim.uikit.session.module.list;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.listview.MessageListView;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderAudio;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderPicture;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.msg.LocalMessage;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageListPanel {
    /** The kit's own holders; the app's come from NimUIKit's registrations. */
    private static final int OWN_HOLDERS = 3;

    private Container container;
    private final MessageListView listView;
    private final List<IMMessage> items = new ArrayList<IMMessage>();
    private final MsgAdapter adapter = new MsgAdapter();
    private String patientAvatar;
    private String myAvatar;

    /**
     * Uses the root view's messageListView; a layout without one gets a list added above its
     * input bar (askActivityBottomLayout, in that bar's parent) or at the root's end. anchor, recordOnly and remote only
     * matter for history kept on an IM server, which there is none of here.
     */
    public MessageListPanel(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        View found = rootView.findViewById(R.id.messageListView);
        if (found instanceof MessageListView) {
            listView = (MessageListView) found;
        } else {
            listView = new MessageListView(container.activity);
            addToRoot(rootView);
        }
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    MessageListPanel.this.container.proxy.shouldCollapseInputPanel();
                }
                return false;
            }
        });
    }

    private void addToRoot(View rootView) {
        if (!(rootView instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) rootView;
        int index = parent.getChildCount();
        View bottom = rootView.findViewById(R.id.askActivityBottomLayout);
        if (bottom != null && bottom.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) bottom.getParent();
            index = parent.indexOfChild(bottom);
        }
        ViewGroup.LayoutParams lp = parent instanceof LinearLayout
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(listView, index, lp);
    }

    /** Empties the list for another (or the same) conversation. */
    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    public void onMsgSend(IMMessage message) {
        items.add(message);
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    public void onIncomingMessage(List<IMMessage> messages) {
        if (messages != null) {
            items.addAll(messages);
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /** Rebinds every row, e.g. after the input panel changed the list's height. */
    public void jumpReload() {
        adapter.notifyDataSetInvalidated();
    }

    public void scrollToBottom() {
        scrollToItem(items.size() - 1);
    }

    public void scrollToItem(final int position) {
        if (position < 0) {
            return;
        }
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position + listView.getHeaderViewsCount());
            }
        });
    }

    /** Avatar URL of the other side (the doctor). */
    public void setPatientAvatar(String url) {
        patientAvatar = url;
    }

    /** Avatar URL of the user. */
    public void setMyAvatar(String url) {
        myAvatar = url;
    }

    public String getPatientAvatar() {
        return patientAvatar;
    }

    public String getMyAvatar() {
        return myAvatar;
    }

    public List<IMMessage> getMessages() {
        return items;
    }

    public void onResume() {
        adapter.notifyDataSetChanged();
    }

    /** A voice being played stops when the screen leaves the foreground. */
    public void onPause() {
        MsgViewHolderAudio.stopPlaying();
    }

    public void onDestroy() {
        MsgViewHolderAudio.stopPlaying();
    }

    /** Back first stops a voice being played; otherwise the screen handles it. */
    public boolean onBackPressed() {
        return MsgViewHolderAudio.stopPlaying();
    }

    /**
     * The list starts no activity of its own (results belong to the input panel's actions); on
     * coming back the rows are bound again, as files they show may have arrived meanwhile.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        adapter.notifyDataSetChanged();
    }

    /**
     * The holder registered for the attachment's class (NimUIKit.registerMsgItemViewHolder), the
     * registered tip holder for tip messages, else the kit's picture, voice or text holder.
     */
    static Class<? extends MsgViewHolderBase> holderOf(IMMessage message) {
        MsgAttachment a = message.getAttachment();
        if (a instanceof ImageAttachment) {
            return MsgViewHolderPicture.class;
        } else if (a instanceof AudioAttachment) {
            return MsgViewHolderAudio.class;
        }
        if (a != null) {
            for (Map.Entry<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> e
                    : NimUIKit.getMsgItemViewHolders().entrySet()) {
                if (e.getKey().isInstance(a)) {
                    return e.getValue();
                }
            }
        }
        if (message instanceof LocalMessage && ((LocalMessage) message).getMsgType() == MsgTypeEnum.tip
                && NimUIKit.getTipMsgViewHolder() != null) {
            return NimUIKit.getTipMsgViewHolder();
        }
        return MsgViewHolderText.class;
    }

    private static int viewTypeOf(Class<? extends MsgViewHolderBase> holder) {
        if (holder == MsgViewHolderText.class) {
            return 0;
        } else if (holder == MsgViewHolderPicture.class) {
            return 1;
        } else if (holder == MsgViewHolderAudio.class) {
            return 2;
        } else if (holder == NimUIKit.getTipMsgViewHolder()) {
            return OWN_HOLDERS;
        }
        return OWN_HOLDERS + 1 + new ArrayList<Class<? extends MsgViewHolderBase>>(
                NimUIKit.getMsgItemViewHolders().values()).indexOf(holder);
    }

    private class MsgAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return OWN_HOLDERS + 1 + NimUIKit.getMsgItemViewHolders().size();
        }

        @Override
        public int getItemViewType(int position) {
            return viewTypeOf(holderOf(items.get(position)));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MsgViewHolderBase holder;
            if (convertView != null && convertView.getTag() instanceof MsgViewHolderBase) {
                holder = (MsgViewHolderBase) convertView.getTag();
            } else {
                try {
                    holder = holderOf(items.get(position)).newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                convertView = holder.getView(parent.getContext(), parent);
                convertView.setTag(holder);
            }
            holder.refresh(items.get(position));
            return convertView;
        }
    }
}
