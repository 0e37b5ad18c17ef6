// Stand-in for the NetEase IM UI kit: the input panel's "picture" action; picks one image from the
// album and sends it as an image message through the conversation's proxy.
package com.netease.nim.uikit.session.actions;

import android.content.Intent;

import com.netease.nim.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;
import java.util.List;

public class ImageAction extends BaseAction {
    /** Request code of the album picker started by this action. */
    public static final int REQUEST_PICK_IMAGE = 0x4A01;
    private Container container;

    public ImageAction() {
        super(android.R.drawable.ic_menu_gallery, android.R.string.untitled);
    }

    /** The conversation the picked image is sent to. */
    public void setContainer(Container container) {
        this.container = container;
        setActivity(container.activity);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getActivity(), PickerAlbumActivity.class);
        intent.putExtra("muti_select_mode", false);
        intent.putExtra("muti_select_size_limit", 1);
        intent.putExtra("support_original", false);
        getActivity().startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != android.app.Activity.RESULT_OK || container == null) {
            return;
        }
        List<PhotoInfo> photos = PickerContract.getPhotos(data);
        if (photos == null) {
            return;
        }
        for (PhotoInfo photo : photos) {
            container.proxy.sendMessage(MessageBuilder.createImageMessage(container.account, container.sessionType,
                    new File(photo.getAbsolutePath())));
        }
    }
}
