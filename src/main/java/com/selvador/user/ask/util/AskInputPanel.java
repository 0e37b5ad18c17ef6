/*
 * Builds the input bar from plain views created in code and binds it to a session Container. Every
 * handler reads the container's activity, account, sessionType and proxy. The constructor attaches
 * the bar under askActivityBottomLayout, or directly under the root view when that id is missing,
 * and then installs the given actions. reload later swaps the container and rebuilds the actions.
 * Voice input keeps its state in recorder, audioFile and recordStart, and recorder is non-null
 * only between a successful startRecord and the next stopRecord. The host screen must forward
 * onActivityResult and onPause, so that actions get their results and a running recording is
 * released.
 */
package com.selvador.user.ask.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selvador.user.R;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.actions.ImageAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 问诊详情的输入栏: text with a send button, a hold-to-talk voice button and a "+" row of actions
 * (picture). It lives in the screen's askActivityBottomLayout, so the screen shows or hides it
 * with that layout. Every message goes out through container.proxy.sendMessage.
 */
public class AskInputPanel {
    /**
     * Not final because reload replaces it. Every handler reads this field at call time, so
     * handlers always use the current container.
     */
    private Container container;
    /**
     * A final list that setActions refills. onActivityResult forwards to whatever the list holds
     * at that moment.
     */
    private final List<BaseAction> actions = new ArrayList<>();
    private SessionCustomization customization;

    private final EditText messageEditText;
    private final LinearLayout actionsLayout;
    private final Button audioButton;

    /**
     * Non-null exactly while a recording runs. isRecording and the guards in startRecord and
     * stopRecord all test it.
     */
    private MediaRecorder recorder;
    /**
     * Cache file of the latest recording. It is deleted only when the recording is not sent.
     */
    private File audioFile;
    /**
     * Wall-clock start in milliseconds, used to compute the duration sent with the audio message.
     */
    private long recordStart;

    public AskInputPanel(Container container, View rootView, List<BaseAction> actions) {
        this.container = container;
        Context context = container.activity;
        // Falls back to the root view when the layout lacks this id. In that case the cast throws
        // ClassCastException if the root is not a ViewGroup.
        ViewGroup host = (ViewGroup) rootView.findViewById(R.id.askActivityBottomLayout);
        if (host == null) {
            host = (ViewGroup) rootView;
        }
        // A vertical panel with the input bar on top and the action row beneath it.
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        audioButton = new Button(context);
        audioButton.setText("按住说话");
        messageEditText = new EditText(context);
        messageEditText.setHint("请输入回复内容");
        ImageButton moreButton = new ImageButton(context);
        moreButton.setImageResource(android.R.drawable.ic_input_add);
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        bar.addView(audioButton);
        // Width 0 with weight 1 makes the text field take all the width the three buttons leave.
        bar.addView(messageEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(moreButton);
        bar.addView(sendButton);

        actionsLayout = new LinearLayout(context);
        actionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Starts hidden; the more button toggles it.
        actionsLayout.setVisibility(View.GONE);
        panel.addView(bar);
        panel.addView(actionsLayout);
        host.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the row is not visible, it opens and the proxy is told the panel expanded. A
                // second tap hides the row without that callback.
                boolean show = actionsLayout.getVisibility() != View.VISIBLE;
                actionsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    AskInputPanel.this.container.proxy.onInputPanelExpand();
                }
            }
        });
        audioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN, UP and CANCEL are handled. Moves are ignored, so sliding off the
                // button still sends the recording on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecord(true);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture, for example when a parent view takes over the touch,
                    // discards the recording instead of sending it.
                    stopRecord(false);
                }
                // Consuming every event keeps the whole gesture, up to UP or CANCEL, on this
                // button.
                return true;
            }
        });
        // Called last because setActions fills actionsLayout, which must already exist.
        setActions(actions);
    }

    /**
     * Replaces rather than appends. Both the list and the button row are cleared first, so a null
     * list leaves the panel with no actions.
     */
    private void setActions(List<BaseAction> list) {
        actions.clear();
        actionsLayout.removeAllViews();
        if (list == null) {
            return;
        }
        actions.addAll(list);
        for (final BaseAction action : actions) {
            // Each action gets the current activity. An ImageAction also receives the container.
            action.setActivity(container.activity);
            if (action instanceof ImageAction) {
                ((ImageAction) action).setContainer(container);
            }
            // Creates one icon button per action, in list order. A click is passed straight to the
            // action.
            ImageButton button = new ImageButton(container.activity);
            button.setImageResource(action.getIconResId());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionsLayout.addView(button);
        }
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    /** Binds the panel to another conversation; the customization's actions follow the picture action. */
    public void reload(Container container, SessionCustomization customization) {
        // The new container must be set before setActions, which hands container.activity to each
        // action.
        this.container = container;
        this.customization = customization;
        // A new list is built on every call, so ImageAction is created again and the previous
        // action instances are dropped.
        List<BaseAction> list = new ArrayList<>();
        list.add(new ImageAction());
        // A null customization, or one with a null action list, leaves only the picture action.
        if (customization != null && customization.actions != null) {
            list.addAll(customization.actions);
        }
        setActions(list);
        // setActions does not touch the row's visibility, so the row is hidden explicitly here.
        closeAction();
    }

    /** Hides the row of actions. */
    public void closeAction() {
        actionsLayout.setVisibility(View.GONE);
    }

    /** Hides the actions and the soft keyboard. */
    public void collapse(boolean immediately) {
        closeAction();
        // getSystemService may return null, hence the check before hiding the keyboard.
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
    }

    public void setMsg(String text) {
        messageEditText.setText(text);
        // Moves the cursor after the inserted text so typing continues at the end.
        messageEditText.setSelection(messageEditText.getText().length());
    }

    public boolean isRecording() {
        // True only between a successful start and the following stop. A start that failed leaves
        // this false.
        return recorder != null;
    }

    /** A recording under way is dropped when the screen leaves the foreground. */
    public void onPause() {
        // Passing false means a recording cut off by pausing is deleted, never sent.
        stopRecord(false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every action sees every result, so each action must check requestCode itself.
        for (BaseAction action : actions) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void sendText() {
        String text = messageEditText.getText().toString();
        // Input that is only whitespace is ignored. Otherwise the original text is sent with its
        // spaces, so "  hi " goes out unchanged.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMMessage msg = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        // The field is cleared only when sendMessage reports success, so a rejected message stays
        // in place for a retry.
        if (container.proxy.sendMessage(msg)) {
            messageEditText.setText("");
        }
    }

    private void startRecord() {
        // A second DOWN during a recording is ignored, and the first recording keeps running.
        if (recorder != null) {
            return;
        }
        Activity activity = container.activity;
        // The name comes from the current time in milliseconds, so successive recordings get
        // different files.
        audioFile = new File(activity.getCacheDir(), "voice_" + System.currentTimeMillis() + ".aac");
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            // An ADTS container with AAC encoding, matching the .aac suffix.
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(audioFile.getAbsolutePath());
            // MediaRecorder needs source, format, encoder and output set in this order before
            // prepare and start.
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            // Any failure here, such as a missing microphone permission, releases the recorder and
            // leaves the panel idle.
            r.release();
            return;
        }
        // Stored only after start succeeded, so a non-null recorder always means a live recording.
        recorder = r;
        recordStart = System.currentTimeMillis();
        audioButton.setText("松开发送");
    }

    private void stopRecord(boolean send) {
        if (recorder == null) {
            return;
        }
        // Measured before stop, so the time spent stopping is not counted. For example, DOWN at
        // 10000 ms and UP at 10800 ms gives 800, which is too short to send.
        long duration = System.currentTimeMillis() - recordStart;
        try {
            // stop throws when nothing usable was recorded, and that case is treated as not
            // sending.
            recorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        // Release and reset run on every path, so the next DOWN can start a new recorder.
        recorder.release();
        recorder = null;
        audioButton.setText("按住说话");
        // The message is sent only if the recorder stopped normally, the recording lasted at least
        // 1000 ms and the file has bytes. In every other case the file is deleted.
        if (send && duration >= 1000 && audioFile.length() > 0) {
            container.proxy.sendMessage(MessageBuilder.createAudioMessage(container.account,
                    container.sessionType, audioFile, duration));
        } else {
            audioFile.delete();
        }
    }
}
