/*
 * Shows the chosen photos in a grid, each cell with the picture and a delete icon. The caller
 * passes its list in through setmSelectPath. The adapter keeps that same list, reads paths from it
 * in getView, and removes entries from it when a delete icon is tapped.
 */
package com.selvador.user.ask.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vallalor.common.utils.BitmapHelp;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;

import java.io.File;
import java.util.List;

public class PicGridViewAdapter extends BaseAdapter {

private Context context;
private List<PhotoInfo> mSelectPath;	
private LayoutInflater inflater;
private int selectedPosition = -1;

BitmapFactory.Options bfOptions = new  BitmapFactory.Options();

public PicGridViewAdapter(Context context){
	this.context=context;
	inflater = LayoutInflater.from(this.context);
	bfOptions.inDither = false;
    bfOptions.inPurgeable = true;
    bfOptions.inTempStorage = new byte[12 * 1024];
}

public List<PhotoInfo> getmSelectPath() {
	return mSelectPath;
}

public void setmSelectPath(List<PhotoInfo> mSelectPath) {
	this.mSelectPath = mSelectPath;
}

@Override
public int getCount() {
	// With no list set yet, the grid shows no cells instead of failing.
	return mSelectPath == null ? 0 : mSelectPath.size();
}

@Override
public Object getItem(int position) {
	return null;
}

@Override
public long getItemId(int position) {
	return 0;
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	 if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pic_gridview,parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imageViewHeader);
			holder.imgeDel = (ImageView) convertView.findViewById(R.id.imageViewDeleteTag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
	}
	 
     // BitmapHelp loads the picture when the file exists, or else when the path is not empty. With
     // a missing file and an empty path, no load is started.
     File file = new File(mSelectPath.get(position).getAbsolutePath());
     if(file.exists()){
           BitmapFactory.Options options=new BitmapFactory.Options();
           options.inJustDecodeBounds=true;
     	BitmapHelp.getBitmapUtils(context, holder.image,mSelectPath.get(position).getAbsolutePath());

     	
     }else if(!Utils.isEmpty(mSelectPath.get(position).getAbsolutePath())) {
    	BitmapHelp.getBitmapUtils(context, holder.image,mSelectPath.get(position).getAbsolutePath());
   }
   holder.imgeDel.setOnClickListener(new View.OnClickListener(){
    	@Override
    	public void onClick(View v) {
    		// The position captured at bind time is used here. notifyDataSetChanged rebinds every
    		// cell, so with three photos, deleting index 1 leaves two and redraws the former index
    		// 2 at position 1 with a fresh listener.
    		mSelectPath.remove(position);
    		notifyDataSetChanged();
    	}
    });
	return convertView;
}

public class ViewHolder {
	public ImageView image;
	private ImageView imgeDel;
}

/**
 * Empties the caller's list in place but does not notify the grid, so a refresh has to follow.
 */
public void clear() {
	if (mSelectPath != null) {
		mSelectPath.clear();
	}
}

}
