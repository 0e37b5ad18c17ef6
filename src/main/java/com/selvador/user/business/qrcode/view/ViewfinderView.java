/*
 * Draws the overlay that sits over the camera preview. It darkens everything outside the framing
 * rectangle taken from CameraManager, then fills that rectangle in one of two ways: with a result
 * bitmap, or with corner brackets, a moving horizontal scan line and a hint text below the frame.
 * While no bitmap is set, each onDraw schedules a redraw of only the frame area, so the scan line
 * steps downward and wraps around. drawResultBitmap stops that loop by setting a bitmap, and
 * drawViewfinder clears it so the animated display resumes.
 */
package com.selvador.user.business.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.selvador.user.R;
import com.selvador.user.business.qrcode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation.
 * 
 */
public final class ViewfinderView extends View {

	/**
	 * Delay in milliseconds before each scheduled redraw of the frame area; together with
	 * SPEEN_DISTANCE it sets how fast the scan line sweeps.
	 */
	private static final long ANIMATION_DELAY = 10L;
	private static final int OPAQUE = 0xFF;

	/**
	 * 四个边角的宽度
	 */
	private static final int CORNER_WIDTH = 10;
	/**
	 * 扫描线移动的距离
	 */
	private static final int SPEEN_DISTANCE = 5;
	private static final String TAG = "log";
	/**
	 * 中间滑动线的最顶端位置
	 */
	private int slideTop;

	/**
	 * 中间滑动线的最底端位置
	 */
	private int slideBottom;

	/**
	 * 第一次绘制 后面的扫描
	 */
	boolean isFirst;

	private final int maskColor;
	private final int resultColor;
	private final int resultPointColor;
	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastPossibleResultPoints;
	private Bitmap resultBitmap;
	private Paint paint;
	private float ScreenRate_x;
	private float ScreenRate_y;
	Context mContext;
	
	//屏幕密度
	private static float density;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		// The density is stored in a static field, so it is shared by all instances and
		// overwritten by each new one.
		density = context.getResources().getDisplayMetrics().density;

		// Lengths in pixels of the bracket arms along x and y, read from dimension resources;
		// CORNER_WIDTH gives their thickness.
		ScreenRate_x = getResources().getDimension(R.dimen.x70);
		ScreenRate_y = getResources().getDimension(R.dimen.y70);
		

		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// With no framing rect, nothing is drawn and no redraw is posted, so the animation starts
		// only after some other invalidate.
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		// The scan line position is initialised only on the first draw that has a frame; if the
		// frame changes later, slideTop keeps its old value until it wraps.
		if(isFirst != true){
			isFirst = true;
			slideTop = frame.top;
			slideBottom = frame.bottom;
		}
		int width = canvas.getWidth();
		// The four mask bands tile the canvas around the frame; the right and bottom bands start
		// at +1, so the frame.right column and the frame.bottom row count as inside the frame.
		int height = canvas.getHeight();

		// 绘制取景框外的暗灰色的表面，分四个区域绘制
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		//扫描框顶部灰框
		canvas.drawRect(0, 0, width, frame.top, paint);
		//扫描框左边灰框
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		//扫描框右边灰框
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		//扫描框底部灰框
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		// In result mode no redraw is posted, so the scan line animation halts until
		// drawViewfinder invalidates again.
		if (resultBitmap != null) {
			 //在取景框内绘制不透明的result Bitmap
	        paint.setAlpha(OPAQUE);
	        // The bitmap is drawn unscaled with its top-left corner at the frame's top-left
	        // corner.
	        canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {

			// 画扫描框边上的角，总共8个部分
			paint.setColor(getResources().getColor(R.color.bg_titlebar_blue));
			//左上角水平线
			canvas.drawRect(frame.left, frame.top, frame.left + ScreenRate_x,
					frame.top + CORNER_WIDTH, paint);
			//左上角竖直线
			canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH,
					frame.top + ScreenRate_y, paint);
			//右上角水平线
			canvas.drawRect(frame.right - ScreenRate_x, frame.top, frame.right,
					frame.top + CORNER_WIDTH, paint);
			//右上角竖直线
			canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right,
					frame.top + ScreenRate_y, paint);
			//左下角水平线
			canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH,
					frame.left + ScreenRate_x, frame.bottom, paint);
			//左下角竖直线
			canvas.drawRect(frame.left, frame.bottom - ScreenRate_y,
					frame.left + CORNER_WIDTH, frame.bottom, paint);
			//右下角水平线
			canvas.drawRect(frame.right - ScreenRate_x, frame.bottom
					- CORNER_WIDTH, frame.right, frame.bottom, paint);
			//右下角竖直线
			canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom
					- ScreenRate_y, frame.right, frame.bottom, paint);

			// 绘制中间的线,每次刷新界面，中间的线往下移动SPEEN_DISTANCE
			slideTop += SPEEN_DISTANCE;
			// The line advances before it is drawn, so it first appears at frame.top + 5. For
			// example, with top 100 and bottom 400 it steps 105, 110, … and on reaching 400 jumps
			// back to 100, taking 60 steps per sweep.
			if (slideTop >= frame.bottom) {
				slideTop = frame.top;
			}
			// The line is MIDDLE_LINE_WIDTH tall, spanning 3 pixels above and below slideTop, and
			// is inset MIDDLE_LINE_PADDING from each side. It reuses the corner colour still set
			// on the paint.
			canvas.drawRect(frame.left + MIDDLE_LINE_PADDING, slideTop
					- MIDDLE_LINE_WIDTH/2, frame.right - MIDDLE_LINE_PADDING,
					slideTop + MIDDLE_LINE_WIDTH/2, paint);

			// 画扫描框下面的字
			paint.setColor(mContext.getResources().getColor(R.color.text_color_gray));
			// Text size and typeface stay on the shared paint after this; the next frame resets
			// only the colour.
			paint.setTextSize(mContext.getResources().getDimension(R.dimen.x35));
			paint.setTypeface(Typeface.create("System", Typeface.BOLD));
			// The hint's x is offset from frame.left and its baseline sits a fixed dimension below
			// frame.bottom, outside the area that postInvalidateDelayed refreshes.
			canvas.drawText(getResources().getString(R.string.tips_scan),frame.left+mContext.getResources().getDimension(R.dimen.x45), frame.bottom
					+ mContext.getResources().getDimension(R.dimen.y100), paint);

			// 可能的结果点不绘制，每帧丢弃
			possibleResultPoints = new HashSet<ResultPoint>(5);

			// 只刷新扫描框的内容，其他地方不刷新
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top,
					frame.right, frame.bottom);

		}
	}
	/**
	 * Clears the result bitmap and returns to the live scanning display.
	 */
	public void drawViewfinder() {
		// Invalidating the whole view redraws the mask in maskColor, and because onDraw then
		// reposts its delayed redraw, the scan loop restarts.
		this.resultBitmap = null;
		invalidate();
	}

	/**
	 * Draw a bitmap instead of the live scanning display.
	 * 
	 * @param barcode
	 *            An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		// Setting a non-null bitmap switches the mask colour to resultColor and stops the
		// animation on the next draw.
		resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}
    private static final int MIDDLE_LINE_PADDING = 5;

    
    private static final int MIDDLE_LINE_WIDTH = 6;

	private static final int TEXT_PADDING_TOP = 30;

	private static final int TEXT_SIZE = 35;

}
