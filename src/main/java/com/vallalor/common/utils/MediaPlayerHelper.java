/*
 * Plays one URL at a time through a single shared MediaPlayer and reports its life to one
 * listener. play() releases any earlier player, builds a new one, attaches the SurfaceView's
 * holder if one is set, and prepares it asynchronously. The prepared listener starts playback and
 * begins a main-thread progress loop that reposts itself every progressInterval milliseconds while
 * the player is playing. Completion, errors and release() stop that loop, and the surface methods
 * move or detach the current player's video output.
 */
package com.vallalor.common.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * One shared MediaPlayer that plays a URL onto a SurfaceView and reports its states and, at a set
 * interval, its progress in percent.
 */
public class MediaPlayerHelper {

    /**
     * Reported in this order for a good run: PREPARE, START, then PROGRESS repeatedly, then
     * COMPLETE; RELEASE comes only from release(), which play() also calls first.
     */
    public enum CallBackState {
        PREPARE, START, PROGRESS, COMPLETE, ERROR, RELEASE
    }

    /**
     * The extras depend on the state: PROGRESS carries one int percent; ERROR carries either the
     * listener's what and extra ints or the exception thrown while setting up; the other states
     * carry none.
     */
    public interface MediaPlayerHelperCallBack {
        void onCallBack(CallBackState state, MediaPlayerHelper mediaPlayerHelper, Object... objects);
    }

    /**
     * Created lazily by getInstance(), so every caller shares one player, one listener and one
     * surface.
     */
    private static MediaPlayerHelper instance;

    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private MediaPlayerHelperCallBack callBack;
    /**
     * Read again on each repost, so a new value takes effect from the next tick.
     */
    private int progressInterval = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself only while the player is playing; once it finds the player stopped or paused,
     * the chain ends, and only a new onPrepared starts it again.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                // The long multiply keeps position * 100 from overflowing int on long media; for
                // example, 30000 ms of 120000 ms gives 3000000 / 120000 = 25. A duration of 0 or
                // below (unknown) gives 0.
                int progress = duration > 0 ? (int) (mediaPlayer.getCurrentPosition() * 100L / duration) : 0;
                callBack(CallBackState.PROGRESS, progress);
                handler.postDelayed(this, progressInterval);
            }
        }
    };

    public static synchronized MediaPlayerHelper getInstance() {
        if (instance == null) {
            instance = new MediaPlayerHelper();
        }
        return instance;
    }

    public MediaPlayerHelper setProgressInterval(int progressInterval) {
        this.progressInterval = progressInterval;
        return this;
    }

    public MediaPlayerHelper setMediaPlayerHelperCallBack(MediaPlayerHelperCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * Starts playing url once it is prepared; any earlier playback is dropped.
     */
    public void play(String url) {
        // Frees the previous player and reports RELEASE for it before the new one is built.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                callBack(CallBackState.PREPARE);
                mp.start();
                callBack(CallBackState.START);
                // Clears any queued tick first, so only one progress chain runs; the first
                // PROGRESS comes one interval after START.
                handler.removeCallbacks(progressTask);
                handler.postDelayed(progressTask, progressInterval);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                callBack(CallBackState.COMPLETE);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener as well.
                handler.removeCallbacks(progressTask);
                callBack(CallBackState.ERROR, what, extra);
                return true;
            }
        });
        // The display must be attached before prepareAsync; a failure here is reported as ERROR
        // with the exception, and the player stays allocated until the next release().
        try {
            mediaPlayer.setDataSource(url);
            if (surfaceView != null) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            callBack(CallBackState.ERROR, e);
        }
    }

    /**
     * Has the shape of SurfaceHolder.Callback's method, so such a callback can forward to it and
     * point the current player at the new holder.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    /**
     * Clears surfaceView as well, so a later play() shows no video until setSurfaceView is called
     * again.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
        surfaceView = null;
    }

    /**
     * Stops and frees the player; a later play() makes a new one.
     */
    public void release() {
        // Stops the progress chain even when there is no player; RELEASE is reported only when a
        // player was actually freed.
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            callBack(CallBackState.RELEASE);
        }
    }

    private void callBack(CallBackState state, Object... objects) {
        if (callBack != null) {
            callBack.onCallBack(state, this, objects);
        }
    }
}
