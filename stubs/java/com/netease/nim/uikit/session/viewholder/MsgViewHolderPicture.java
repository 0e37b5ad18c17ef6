// Stand-in for the NetEase IM UI kit: an image message, shown from its local file once it exists.
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

import java.io.File;

public class MsgViewHolderPicture extends MsgViewHolderBase {
    private ImageView imageView;
    private TextView textView;

    @Override
    protected int getContentResId() {
        return android.R.layout.activity_list_item;
    }

    @Override
    protected void inflateContentView() {
        imageView = (ImageView) findViewById(android.R.id.icon);
        textView = (TextView) findViewById(android.R.id.text1);
    }

    @Override
    protected void bindContentView() {
        String path = ((ImageAttachment) message.getAttachment()).getPath();
        Bitmap bitmap = path != null && new File(path).isFile() ? decode(path) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            textView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(android.R.drawable.ic_menu_gallery);
            textView.setVisibility(View.VISIBLE);
            textView.setText("[图片]");
        }
    }

    /** A thumbnail no wider than about 240 px. */
    private static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, bounds.outWidth / 240);
        return BitmapFactory.decodeFile(path, options);
    }
}
