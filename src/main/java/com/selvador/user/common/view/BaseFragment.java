/*
 * Base for tab fragments that lay loading, error and empty-data panels over the fragment's root
 * view and pass network replies to subclasses. The public show and cancel methods only record
 * state and post a message. The handler then runs the matching private method, which looks up the
 * panel views once through confirmFindView and switches their visibility. Retry taps and delayed
 * work return through the same handler as WHAT_CALL_FUNCTION messages, whose arg1 goes to the
 * subclass's call method. onDone filters replies, hands them to callBack, and then to the hosting
 * BaseActivity.
 */
package com.selvador.user.common.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessListener;
import com.vallalor.common.server.TextMessageProcess;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.LollipopUtils;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.contact.fragment.MainTabFragment;

/**
 * Fragment父类，负责加载/错误页面的显示及数据监听
 */
public abstract class BaseFragment extends MainTabFragment implements View.OnClickListener, ProcessListener {
	// 显示一个进度对话框
	private static final int WHAT_SHOW_PROGRESS_DIALOG = CommonConstants.FIRST_VAL++;
	// 首次进入全页面显示的
	private static final int WHAT_SHOW_FULL_PROGRESS_DIALOG = CommonConstants.FIRST_VAL++;
	// 显示网络异常的
	private static final int WHAT_NET_ERROR_PROGRESS_DIALOG = CommonConstants.FIRST_VAL++;
	// 显示错误对话框
	private static final int WHAT_ERROR_PROGRESS_DIALOG = CommonConstants.FIRST_VAL++;
	// 显示没有数据的
	private static final int WHAT_NODATA_PROGRESS_DIALOG = CommonConstants.FIRST_VAL++;
	// 取消对话框
	private static final int WHAT_CANCEL_DIALOG = CommonConstants.FIRST_VAL++;
	/**
	 * These are function numbers handed to call(), where 0 means none was given.
	 * CALL_ONCLICK_PROGRESS is what a tap on an error or no-data panel runs.
	 */
	protected int CALL_CANCEL_PROGRESS = 0;// 点击取消的回调方法的实现,默认不传
	public int CALL_ONCLICK_PROGRESS = 0;// 点击重试的回调方法的实现,默认不传
	public String errorPageMsg = null;
	/**
	 * The subclass must set this before any panel is shown, because confirmFindView searches for
	 * the panel views inside it.
	 */
	protected View root;
	protected boolean isCanCancel = false;
	protected boolean isShowLoading = false;// 如果正在显示,不要清除
	public boolean isShowDialog = false;// 表单显示对话框
	protected boolean isNetError = false;// 用于记录网络异常的
	private boolean isSelect = false;
	/**
	 * Set once the panel views have been looked up, so later calls skip the findViewById pass.
	 * Nothing in this class resets it, so a new root is not searched again.
	 */
	protected boolean isConfirmed = false;
	private LinearLayout linearErrorData;
	private View linearShowLoading;
	private View linearFullLoading;
	private ImageView spaceshipImage;
	private ImageView spaceshipImage1;
	private TextView textViewErrorData;

	public void cancelProcess(TextMessageProcess process) {
		if (process != null) {
			process.cancel();
		}
	}

	/**
	 * 显示对话框
	 * 
	 * @param isCancel
	 *            是否可以点击取消
	 */
	public void showProgressDialog(boolean isCancel, int CALL_CANCEL_PROGRESS) {
		// The fields are set before posting so that the handler and a later cancelLoadingDialog
		// see them; the panel only appears once the message is handled.
		this.isCanCancel = isCancel;
		this.CALL_CANCEL_PROGRESS = CALL_CANCEL_PROGRESS;
		isShowDialog = true;
		isShowLoading = true;
		sendMessageToHanler(WHAT_SHOW_PROGRESS_DIALOG);
	}

	/**
	 * 显示一个全页面的对话框
	 * 
	 * @param isCancel
	 *            是否可以点击取消
	 */
	public void showFullProgressDialog(boolean isCancel, int CALL_CANCEL_PROGRESS) {
		this.isCanCancel = isCancel;
		this.CALL_CANCEL_PROGRESS = CALL_CANCEL_PROGRESS;
		isShowDialog = true;
		isShowLoading = true;
		sendMessageToHanler(WHAT_SHOW_FULL_PROGRESS_DIALOG);
	}

	/**
	 * 显示一个全页面的网络异常提示页面
	 * 
	 * @param isCancel
	 *            是否可以点击取消
	 */
	public void showNetErrorProgressDialog(boolean isCancel, int CALL_CANCEL_PROGRESS, int CALL_ONCLICK_PROGRESS) {
		// Unlike the loading variants, the error and empty-data panels leave isShowLoading
		// unchanged.
		this.isCanCancel = isCancel;
		this.CALL_CANCEL_PROGRESS = CALL_CANCEL_PROGRESS;
		this.CALL_ONCLICK_PROGRESS = CALL_ONCLICK_PROGRESS;
		isShowDialog = true;
		sendMessageToHanler(WHAT_NET_ERROR_PROGRESS_DIALOG);
	}

	/**
	 * 显示一个全页面的用户异常提示页面
	 * 
	 * @param isCancel
	 *            是否可以点击取消
	 */
	public void showErrorProgressDialog(boolean isCancel, int CALL_CANCEL_PROGRESS, int CALL_ONCLICK_PROGRESS, String msg) {
		this.isCanCancel = isCancel;
		this.CALL_CANCEL_PROGRESS = CALL_CANCEL_PROGRESS;
		this.CALL_ONCLICK_PROGRESS = CALL_ONCLICK_PROGRESS;
		this.errorPageMsg = msg;
		isShowDialog = true;
		sendMessageToHanler(WHAT_ERROR_PROGRESS_DIALOG);
	}

	/**
	 * 显示一个全页面的数据为空提示页面
	 * 
	 * @param isCancel
	 *            是否可以点击取消
	 */
	public void showNoDataProgressDialog(boolean isCancel, int CALL_CANCEL_PROGRESS, int CALL_ONCLICK_PROGRESS) {
		this.isCanCancel = isCancel;
		this.CALL_CANCEL_PROGRESS = CALL_CANCEL_PROGRESS;
		this.CALL_ONCLICK_PROGRESS = CALL_ONCLICK_PROGRESS;
		isShowDialog = true;
		sendMessageToHanler(WHAT_NODATA_PROGRESS_DIALOG);
	}

	/**
	 * 取消对话框
	 */
	public void cancelLoadingDialog() {
		// Does nothing unless a show method has run since the last cancel, so repeated calls post
		// at most one cancel message.
		if (isShowDialog) {
			isShowLoading = false;
			isShowDialog = false;
			isCanCancel = false;
			CALL_CANCEL_PROGRESS = 0;
			CALL_ONCLICK_PROGRESS = 0;
			errorPageMsg = null;
			sendMessageToHanler(WHAT_CANCEL_DIALOG);
		}
	}

	/**
	 * 显示对话框
	 */
	private void showLoadConfirm() {
		// Returns without error if root is unset or the layout lacks any of the panel views.
		confirmFindView(root);
		if (linearShowLoading == null || linearFullLoading == null || linearErrorData == null || spaceshipImage == null) {
			return;
		}
		linearShowLoading.setVisibility(View.VISIBLE);
		linearFullLoading.setVisibility(View.GONE);
		linearErrorData.setVisibility(View.GONE);
		// Loading the animation needs a Context, so it is skipped while the fragment is detached;
		// the panel is still shown.
		if (isAdded()) {
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
			spaceshipImage.startAnimation(anim);
		}
		// The empty listener makes the overlay take every tap, so views beneath it cannot be
		// clicked while it is shown.
		linearShowLoading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拦截点击，不传递到下层
			}
		});
	}

	private void showFullLoadConfirm() {
		confirmFindView(root);
		if (linearShowLoading == null || linearFullLoading == null || linearErrorData == null || spaceshipImage == null || spaceshipImage1 == null) {
			return;
		}
		linearShowLoading.setVisibility(View.GONE);
		linearFullLoading.setVisibility(View.VISIBLE);
		linearErrorData.setVisibility(View.GONE);
		if (isAdded()) {
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
			spaceshipImage1.startAnimation(anim);
		}
		linearFullLoading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拦截点击，不传递到下层
			}
		});
	}

	private void showNetErrorConfirm() {
		confirmFindView(root);
		if (linearShowLoading == null || linearFullLoading == null || linearErrorData == null || spaceshipImage == null || textViewErrorData == null) {
			return;
		}
		linearShowLoading.setVisibility(View.GONE);
		linearFullLoading.setVisibility(View.GONE);
		linearErrorData.setVisibility(View.VISIBLE);
		textViewErrorData.setText(R.string.xfq_err_net_error);
		linearErrorData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the retry function through the handler, so call() executes on the handler's
				// thread. With no retry number set, this calls call(0).
				runCallFunctionInHandler(CALL_ONCLICK_PROGRESS);
			}
		});
	}

	private void showErrorConfirm() {
		confirmFindView(root);
		if (linearShowLoading == null || linearFullLoading == null || textViewErrorData == null
				|| linearErrorData == null || spaceshipImage == null || textViewErrorData == null) {
			return;
		}
		linearShowLoading.setVisibility(View.GONE);
		linearFullLoading.setVisibility(View.GONE);
		linearErrorData.setVisibility(View.VISIBLE);
		// errorPageMsg is null if a cancel ran before this message was handled, and the text then
		// shows empty.
		textViewErrorData.setText(errorPageMsg);
		linearErrorData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runCallFunctionInHandler(CALL_ONCLICK_PROGRESS);
			}
		});
	}

	private void showNoDataConfirm() {
		confirmFindView(root);
		if (linearShowLoading == null || linearFullLoading == null || textViewErrorData == null
				|| linearErrorData == null || spaceshipImage == null || textViewErrorData == null) {
			return;
		}
		linearShowLoading.setVisibility(View.GONE);
		linearFullLoading.setVisibility(View.GONE);
		linearErrorData.setVisibility(View.VISIBLE);
		textViewErrorData.setText(R.string.xfq_err_no_data);
		// Here the listener sits on the message text rather than the whole panel, so only taps on
		// the text run the retry function.
		textViewErrorData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runCallFunctionInHandler(CALL_ONCLICK_PROGRESS);
			}
		});
	}

	/**
	 * 取消对话框
	 */
	private void cancelLoadingConfirm() {
		// There is no confirmFindView call here: if no panel has ever been shown, the views are
		// null and nothing happens.
		if (linearShowLoading == null || linearFullLoading == null || linearErrorData == null || spaceshipImage == null) {
			return;
		}
		linearShowLoading.setVisibility(View.GONE);
		linearFullLoading.setVisibility(View.GONE);
		linearErrorData.setVisibility(View.GONE);
		spaceshipImage.clearAnimation();
		// spaceshipImage1 is optional at this step, unlike in showFullLoadConfirm.
		if (spaceshipImage1 != null) {
			spaceshipImage1.clearAnimation();
		}
	}

	public void confirmFindView(View view) {
		// Checks the root field, not the view argument. Without a root it prints a stack trace
		// instead of throwing and leaves the panels unresolved.
		if (root == null) {
			try {
				throw new RuntimeException("请在xml文件中配置");
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return;
		}
		if (isConfirmed) {
			return;
		}
		linearShowLoading = view.findViewById(R.id.linearShowLoading);
		linearFullLoading = view.findViewById(R.id.linearFullLoading);
		linearErrorData = (LinearLayout) view.findViewById(R.id.linearErrorData);
		spaceshipImage = (ImageView) view.findViewById(R.id.spaceshipImage);
		spaceshipImage1 = (ImageView) view.findViewById(R.id.spaceshipImage1);
		textViewErrorData = (TextView) view.findViewById(R.id.textViewErrorData);
		isConfirmed = true;
	}

	/**
	 * 显示一个Toast
	 */
	public void showToastText(String toastText) {
		// Posted so the toast is built on the handler's thread even when this is called from
		// another thread.
		sendMessageToHanler(CommonConstants.WHAT_SHOW_TOAST_TEXT, toastText);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 当Fragment被选择时，会执行此函数
	 */
	public abstract void onSelected();

	public void onRealSelected() {

	}

	/**
	 * Created in a field initializer without a Looper, so it is bound to the thread that
	 * constructs the fragment. Every panel change and every call() runs there.
	 */
	protected Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// runCallFunctionInHandler always sends its varargs array, which is empty rather than
			// null when no params are given. The call(arg1) branch is therefore taken only when
			// obj is posted as null directly.
			if (msg.what == CommonConstants.WHAT_CALL_FUNCTION) { // 需要执行的函数
				if (msg.obj == null) {
					call(msg.arg1);
				} else {
					call(msg.arg1, (Object[]) msg.obj);
				}
				return true;
			} else if (msg.what == WHAT_SHOW_PROGRESS_DIALOG) {
				showLoadConfirm();
				return true;
			} else if (msg.what == WHAT_SHOW_FULL_PROGRESS_DIALOG) {
				showFullLoadConfirm();
				return true;
			} else if (msg.what == WHAT_NET_ERROR_PROGRESS_DIALOG) {
				showNetErrorConfirm();
				return true;
			} else if (msg.what == WHAT_ERROR_PROGRESS_DIALOG) {
				showErrorConfirm();
				return true;
			} else if (msg.what == WHAT_NODATA_PROGRESS_DIALOG) {
				showNoDataConfirm();
				return true;
			} else if (msg.what == WHAT_CANCEL_DIALOG) {
				cancelLoadingConfirm();
				return true;
			} else if (msg.what == CommonConstants.WHAT_SHOW_TOAST_TEXT) {
				// A detached fragment has no Activity to build the toast with, so the message is
				// dropped but still reported as handled.
				if (getActivity() == null) {
					return true;
				}
				String str = (String) msg.obj;
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				Toast toast = new Toast(getActivity());
				LayoutInflater inflat = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflat.inflate(R.layout.hisun_common_toast_item, null);
				TextView textViewToast = (TextView) v.findViewById(R.id.textViewToast);
				textViewToast.setText(str);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setView(v);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
				return true;
			}
			// Unknown codes return false so that the Handler's own handleMessage can process them.
			return false;
		}
	});

	/**
	 * 执行业务回调方法
	 * 
	 * @param to
	 */
	public abstract void call(int to, Object... params);

	/**
	 * 在Handle中执行一个函数
	 * 
	 * @param to
	 *            要执行的函数编号
	 */
	public void runCallFunctionInHandler(int to, Object... params) {
		sendMessageToHanler(CommonConstants.WHAT_CALL_FUNCTION, params, to);
	}

	/**
	 * 在Handler中延时执行一个函数
	 * 
	 * @param to
	 */
	public void runCallFunctionInHandlerDelayed(int delayMillis, int to, Object... params) {
		sendMessageToHanlerDelayed(delayMillis, CommonConstants.WHAT_CALL_FUNCTION, params, to);
	}

	/**
	 * Removes pending messages whose what code equals the argument.
	 */
	public void removeMessages(int to) {
		handler.removeMessages(to);
	}

	/**
	 * 发送一个带arg1的消息给主线程
	 */
	public void sendMessageToHanler(int what, int arg1) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.sendToTarget();
	}

	/**
	 * 发送一个无参数的消息给主线程
	 */
	public void sendMessageToHanler(int what) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.sendToTarget();
	}

	/**
	 * 发送一个有1个参数的消息给主线程
	 */
	public void sendMessageToHanler(int what, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	/**
	 * 发送一个有2个参数的消息给主线程
	 */
	public void sendMessageToHanler(int what, Object obj, int arg1) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.arg1 = arg1;
		msg.sendToTarget();
	}

	/**
	 * 在handler中延时执行一个函数
	 */
	public void sendMessageToHanlerDelayed(int delayMillis, int what, Object obj, int arg1) {
		// A new Message works here because sendMessageDelayed sets its target. The function number
		// travels in arg1, as in the immediate variant.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		msg.arg1 = arg1;
		handler.sendMessageDelayed(msg, delayMillis);
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onSelected runs on every resume, not only the first time the tab is selected.
		onSelected();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onDone(BaseResp resp) {
		// Replies that arrive after the fragment is detached are swallowed and reported as
		// handled.
		if (!isAdded()) {
			return true;
		}
		String rspCd = resp.getRspCd();
		// isNetError records whether the latest reply carried the network-error code, so
		// subclasses can read it inside callBack.
		if ("RESP_NET_ERROR".equals(rspCd)) {
			isNetError = true;
		} else {
			isNetError = false;
		}
		// If a subclass returns true from callBack, processing stops. Otherwise a BaseActivity
		// host decides through authorize, and any other host gets true.
		if (callBack(resp)) {
			return true;
		}
		if (getActivity() instanceof BaseActivity) {
			return ((BaseActivity) getActivity()).authorize(rspCd);
		}
		return true;
	}

	/**
	 * 收到网络请求的返回请求通知
	 * 
	 * @param resp
	 */
	protected abstract boolean callBack(BaseResp resp);

	/**
	 * SDK 19 及以上时为状态栏留出顶部间距
	 * 
	 * @param view
	 */
	public void fixStatusTransparent(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Replaces all padding: left, right and bottom become 0, and the top equals the status
			// bar height.
			view.setPadding(0, LollipopUtils.getStatusBarHeight(getActivity()), 0, 0);
		}
	}

	/**
	 * 点击事件入口，先过滤非正常点击
	 */

	@Override
	public void onClick(View arg0) {
		// Clicks that the application's isNormalClick rejects return here; this base
		// implementation does nothing for accepted clicks.
		if (!Application.get().isNormalClick(arg0)) {
			return;
		}
	}

	/**
	 * 添加控件的点击事件
	 */
	public abstract void addAction();

	/**
	 * 返回键处理，默认不拦截
	 * 
	 * @return
	 */
	public boolean onBackPressed() {
		return false;
	}

	public void findViews(View view) {

	}
}
