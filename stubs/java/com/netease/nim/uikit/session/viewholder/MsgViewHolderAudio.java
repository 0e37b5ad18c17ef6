// Stand-in for the NetEase IM UI kit: a voice message; a tap plays its local file.
package com.netease.nim.uikit.session.viewholder;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;

import java.io.IOException;

public class MsgViewHolderAudio extends MsgViewHolderBase {
    private static MediaPlayer player;
    private TextView textView;

    @Override
    protected int getContentResId() {
        // Borrows the platform's list-item layout, with its icon and text views, where the UI kit
        // inflates its own audio bubble layout.
        return android.R.layout.activity_list_item;
    }

    @Override
    protected void inflateContentView() {
        ((ImageView) findViewById(android.R.id.icon)).setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        textView = (TextView) findViewById(android.R.id.text1);
    }

    @Override
    protected void bindContentView() {
        long seconds = (((AudioAttachment) message.getAttachment()).getDuration() + 500) / 1000;
        textView.setText(seconds + "″");
    }

    @Override
    protected void onItemClick() {
        stopPlaying();
        String path = ((AudioAttachment) message.getAttachment()).getPath();
        MediaPlayer p = new MediaPlayer();
        try {
            p.setDataSource(path);
            p.prepare();
            p.start();
            player = p;
        } catch (IOException | RuntimeException e) {
            p.release();
        }
    }

    /** Stops and frees the voice being played; false if none was. */
    public static boolean stopPlaying() {
        if (player == null) {
            return false;
        }
        player.release();
        player = null;
        return true;
    }
}
