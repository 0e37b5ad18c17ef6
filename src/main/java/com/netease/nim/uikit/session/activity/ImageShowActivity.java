/*
 * Full-screen viewer for a local image file. start passes the path in the intent extra
 * "imageFilePath", onCreate reads it back after setting the layout, and addAction decodes the file
 * into the zoomable image view.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.MultiTouchZoomableImageView;

import java.io.File;

public class ImageShowActivity extends Activity {
	private TextView imageTextView;
	private MultiTouchZoomableImageView imageView;
	private String imageUrl = null;
	private String imageFilePath = null;
	private Bitmap mBitmap = null;

	/**
	 * 跳转到当前activity
	 * @param context
	 * @param imageFilePath
	 */
	public static void start(Context context, String imageFilePath) {
		Intent intent = new Intent();

		intent.putExtra("imageFilePath", imageFilePath);

		intent.setClass(context, ImageShowActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nim_activity_show_image);
		// The key must match the one written in start; a missing extra gives null, and addAction
		// then leaves the image view empty.
		imageFilePath = getIntent().getStringExtra("imageFilePath");

		addAction();
	}


	/**
	 * 初始化图片显示
	 */
	public void addAction() {
		imageTextView = (TextView) findViewById(R.id.show_webimage_imagepath_textview);
		// Made invisible rather than gone, so the path text view still takes its space in the
		// layout.
		imageTextView.setVisibility(View.INVISIBLE);
		imageView = (MultiTouchZoomableImageView) findViewById(R.id.show_webimage_imageview);
		// Decoding is skipped when the path is null or no file exists at it.
		if (imageFilePath != null && new File(imageFilePath).exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(imageFilePath));
		}
	}
}
