/*
 * Uploads local files through one shared UploadManager and reports the outcome to an
 * UploadDataObserver. The path-based entry points wrap the path in a File and pass it to
 * upload(String, File, ...). uploadFile first shrinks image files and writes the smaller JPEG back
 * over the original path. The File overload registers completion and progress handlers that put
 * one of two URL heads, chosen by isAudit, in front of the storage key. getSmallBitmap and
 * saveBitmap2file do the image shrinking, and calculateInSampleSize applies the same ratio rule
 * with caller-chosen bounds.
 */
package com.selvador.user.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileUtil {

	/**
	 * Created on the first call to getMapperInstance and reused for every later upload; it holds
	 * no per-upload state.
	 */
	private static UploadManager mUploadManager;
	/**
	 * Values for the type argument of uploadFile; only TYPE_IMAGE changes behaviour, by triggering
	 * the shrink-and-overwrite step.
	 */
	private static final int TYPE_AUDIO = 10000;
	private static final int TYPE_IMAGE = 10001;
	private static UploadManager getMapperInstance(){
		if(mUploadManager == null){
			mUploadManager = new UploadManager();
		}
		return mUploadManager;
	}
	
	/**
	 * 直接上传文件，不做压缩
	 * @param uploadToken
	 * @param uploadDataPath		路径
	 * @param uploadDataObserver	监听
	 * @param isAudit
	 */
	public static void upload(String uploadToken, String uploadDataPath, UploadDataObserver uploadDataObserver, boolean isAudit){
		File file = new File(uploadDataPath);
		upload(uploadToken, file, uploadDataObserver, isAudit);
	}
	
	/**
	 * 上传图片使用时用上边的预先压缩一下
	 * @param uploadToken
	 * @param uploadDataPath		路径
	 * @param uploadDataObserver	监听
	 * @param isAudit - true - 上传到审核桶
	 * @param type	10000 - audio 10001 - image
	 */
	public static void uploadFile(String uploadToken, String uploadDataPath, UploadDataObserver uploadDataObserver, boolean isAudit, int type){
		// The compressed JPEG replaces the file at uploadDataPath, so the original image on disk
		// is lost. For example, a photo 2400 high and 1000 wide is decoded at half size
		// (1200x500), rotated, and saved back at quality 100 before upload.
		if(type == TYPE_IMAGE) {
			saveBitmap2file(getSmallBitmap(uploadDataPath), uploadDataPath);
		}
		File file = new File(uploadDataPath);
		upload(uploadToken, file, uploadDataObserver, isAudit);
	}
	
	/**
	 * 上传结果监听器
	 *
	 */
	public interface UploadDataObserver{
		/**
		 * remoteDataPath is the bucket's URL head joined with the key that the server returned.
		 */
		void uploadSuccess(String localDataPath, String remoteDataPath);

		void uploadFail(String error);
		
		/**
		 * key arrives with the same URL head in front; percent is passed through unchanged from
		 * the library's progress callback.
		 */
		void uploadProgress(String key,double percent);
		
	}
	/**
	 * 上传文件并把结果回调给监听器
	 * @param uploadToken
	 * @param file
	 * @param uploadDataObserver
	 * @param isAudit
	 */
	public static void upload(String uploadToken, final File file, final UploadDataObserver uploadDataObserver, final boolean isAudit){
		UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
			
			@Override
			public void complete(String key1, ResponseInfo info, JSONObject response) {
				// On success the response must carry a "key" field. If reading it throws
				// JSONException, the stack trace is printed and no observer callback runs.
				if(info.isOK()){
					String url_head = "";
					// isAudit chooses which of the two URL heads goes in front of the key.
					if(isAudit) {
						url_head = "http://ieye-app-audit/";
						
					} else {
						url_head = "http://ieye-app/";
						
					}
					// A null observer is allowed; the upload still runs and its result is dropped.
					if(uploadDataObserver != null) {
						try {
							uploadDataObserver.uploadSuccess(file.getAbsolutePath(), url_head + response.getString("key"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					if(uploadDataObserver != null) {
						// info.error holds the library's error text for the failed request.
						uploadDataObserver.uploadFail(info.error);
					}
				}
			}
		};
		UpProgressHandler upProgressHandler = new UpProgressHandler() {
			
			@Override
			public void progress(String key1, double percent) {
				String url_head = "";
				if(isAudit) {
					url_head = "http://ieye-app-audit/";
					
				} else {
					url_head = "http://ieye-app/";
					
				}
				if(uploadDataObserver != null) {
					uploadDataObserver.uploadProgress(url_head+key1, percent);
				}
			}
		};
		// Only the progress handler is supplied; the other options are left null or false.
		UploadOptions options = new UploadOptions(null, null, false,
				upProgressHandler, null);
		// A null key is passed, so the final key is read back from the server response in complete
		// rather than chosen here.
		getMapperInstance().put(file, null, uploadToken, upCompletionHandler, options);
		
	}
	
	/**
	 * 计算图片压缩的采样率
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {

	    // These fields are filled by a bounds-only decode. With an undecoded Options both are zero
	    // and the result stays 1.
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    // Example: height 1600 and width 900 against 800x480 give heightRatio 2 and widthRatio
	    // round(1.875)=2, so the result is 2. An image within both bounds keeps 1.
	    if (height > reqHeight || width > reqWidth) {
	        // 计算出实际宽高和目标宽高的比率
	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        final int widthRatio = Math.round((float) width / (float) reqWidth);
	        // 选择宽和高中最小的比率作为inSampleSize的值,这样可以保证最终图片的宽和高
	        // 一定都会大于等于目标的宽和高。
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	    return inSampleSize;
	}
	
	/**
	 * Writes bmp to dataPath as a full-quality JPEG, overwriting any existing file. Returns false
	 * when the file can't be opened, compression fails or closing the stream throws.
	 */
	static boolean saveBitmap2file(Bitmap bmp, String dataPath) {
	    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
	    int quality = 100;
	    FileOutputStream stream = null;
	    boolean isDone = false;
		try {
			stream = new FileOutputStream(dataPath);
			isDone = bmp.compress(format, quality, stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file handle whether or not compress succeeded.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
					isDone = false;
				}
			}
		}
	    
	    return isDone;
	}
	/**
	 * Decodes the file twice, first for its bounds only and then for its pixels at the chosen
	 * inSampleSize, with fixed bounds of 800 high and 480 wide. The result is then rotated by the
	 * degree that FileUtil reads from the file.
	 */
	public static Bitmap getSmallBitmap(String filePath) {  
		 BitmapFactory.Options options = new BitmapFactory.Options();  
		 options.inJustDecodeBounds = true;  
		 BitmapFactory.decodeFile(filePath, options);  
		    // Raw height and width of image  
		    final int height = options.outHeight;  
		    final int width = options.outWidth;  
		    int inSampleSize = 1;  
		  
		    if (height > 800 || width > 480) {  
		      
		        // Calculate ratios of height and width to requested height and width  
		        final int heightRatio = Math.round((float) height / (float) 800);  
		        final int widthRatio = Math.round((float) width / (float) 480);  
		  
		        // Choose the smallest ratio as inSampleSize value, this will guarantee  
		        // a final image with both dimensions larger than or equal to the  
		        // requested height and width.  
		        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
		    }
	    	// BitmapFactory rounds inSampleSize down to a power of two, so a ratio of 3 still
	    	// decodes at half size.
	    	options.inSampleSize = inSampleSize;  
		    // Decode bitmap with inSampleSize set  
		    options.inJustDecodeBounds = false;  
		    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);  
		    bitmap = FileUtil.rotaingImageView(bitmap, FileUtil
					.readPictureDegree(filePath));
		    
	    return bitmap;

	}
	  
}
