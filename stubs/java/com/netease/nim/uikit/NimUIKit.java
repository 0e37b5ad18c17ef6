// Stand-in for the NetEase IM UI kit: the kit's application context, avatar listener and caches.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.LinkedHashMap;
import java.util.Map;

public class NimUIKit {
    /** Whether message views show avatars (screens turn it off while showing a read-only thread). */
    public static boolean ISSHOW = true;

    private static Context context;
    private static SessionEventListener sessionListener;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> holders =
            new LinkedHashMap<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>>();
    private static Class<? extends MsgViewHolderBase> tipHolder;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** The view holder that shows messages whose attachment is of the given class. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        holders.put(attach, viewHolder);
    }

    /** The view holder that shows tip (notice) messages. */
    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipHolder = viewHolder;
    }

    public static Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> getMsgItemViewHolders() {
        return holders;
    }

    public static Class<? extends MsgViewHolderBase> getTipMsgViewHolder() {
        return tipHolder;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    /** Drops the kit's per-account state (the avatar listener of the last conversation). */
    public static void clearCache() {
        sessionListener = null;
    }
}
