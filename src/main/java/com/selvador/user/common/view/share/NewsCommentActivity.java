/*
 * Shows the comment list for one news item, selected by the "newsId" extra, and lets the user post
 * a new comment or reply to an existing one. Requests go through ProcessManager with keys
 * "content/comment/list" and "content/comment/create". callBack() maps each response key to a
 * CALL_ code, and call() then updates the list or the reply row. Pull-to-refresh resets the paging
 * offset to 0, and the scroll view's load-more callback sets it to the loaded count. Tapping a row
 * and confirming puts the screen into reply mode by setting parentId and commentPosition. Hiding
 * the keyboard clears that mode again.
 */
package com.selvador.user.common.view.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.listener.KeyboardChangeListener;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.common.view.MyScrollView;
import com.selvador.user.common.view.listener.OnLoadMoreDataListener;
import com.selvador.user.common.view.share.CommentListResp.Data.DataBean.Replies;
import com.netease.nim.uikit.common.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 新闻评论
 */
@ContentView(R.layout.activity_news_comment)
public class NewsCommentActivity extends BaseActivity implements KeyboardChangeListener.KeyBoardListener,
        TextWatcher{
	@ViewInject(R.id.img_comment_totop)
	private ImageView img_comment_totop;// 回到顶部
	@ViewInject(R.id.srl_fresh)
	private SwipeRefreshLayout srl_fresh;
	@ViewInject(R.id.sv_main)
	private MyScrollView sv_main;
	@ViewInject(R.id.item_comment_count)
	private TextView item_comment_count;// 所有评论

	@ViewInject(R.id.layout_comment_root)
	private LinearLayout layout_comment_root;// 根布局
	@ViewInject(R.id.lv_comment)
	private MyListView lv_comment;
	@ViewInject(R.id.img_comment_nodata)
	private ImageView img_comment_nodata;

	// 底部输入框相关
	@ViewInject(R.id.layout_bottom_comment_input)
	private RelativeLayout layout_bottom_comment_input;
	@ViewInject(R.id.et_bottom_comment_input)
	private EditText et_bottom_comment_input;
	@ViewInject(R.id.tv_bottom_comment_send)
	private TextView tv_bottom_comment_send;
	
	private KeyboardChangeListener mKeyboardChangeListener;

	private List<CommentListResp.Data.DataBean> msgDatas = new ArrayList<>(); // 列表数据
	private CommentAdapter msgAdapter; // listview数据适配器

	private View itemView;

	/**
	 * Offset of the page to request. It is 0 on a refresh and equals msgDatas.size() when loading
	 * more, so each page is appended at the end of the list.
	 */
	private int index = 0;

	private int newsId = -1; // 新闻id
	/**
	 * A value of -1 means the next send is a top-level comment. A row selected for reply stores
	 * that comment's id here.
	 */
	private int parentId = -1; // 父评论的id
	/**
	 * Row index of the comment being replied to, used by updateView() to find its visible child
	 * view.
	 */
	private int commentPosition = -1; // listview中的position

	public static void start(Activity activity,int newsId){
		Intent intent = new Intent();
		intent.setClass(activity, NewsCommentActivity.class);
		intent.putExtra("newsId", newsId);
		activity.startActivity(intent);
	}
	
	/**
	 * Each constant takes the shared counter's current value and then increments it, so the two
	 * codes differ.
	 */
	private static final int CALL_COMMENT_CREATE = CommonConstants.FIRST_VAL++;// 评论
	private static final int CALL_COMMENT_LIST = CommonConstants.FIRST_VAL++;// 评论列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to -1 when the extra is absent, and that value is sent unchanged as the
		// content id.
		newsId = getIntent().getIntExtra("newsId", -1);
		initView();
		// Runs while msgDatas is still empty, so the no-data image shows until the first page
		// arrives.
		updataUI();
		setTitle("查看评论");
		reqGetCommentList();
	}

	private void initView() {
		msgAdapter = new CommentAdapter(this, msgDatas);
		lv_comment.setAdapter(msgAdapter);
	}

	private void updataUI() {
		// 当没有评论时显示
		if (msgDatas == null || msgDatas.size() == 0) {
			layout_comment_root.setVisibility(View.INVISIBLE);
			img_comment_nodata.setVisibility(View.VISIBLE);
		} else {
			img_comment_nodata.setVisibility(View.INVISIBLE);
			layout_comment_root.setVisibility(View.VISIBLE);
		}
	}

	public void reqGetCommentList(){
		showProgressDialog(false, 0);
		GetCommentListReq req = new GetCommentListReq();
		req.setContentId(newsId);
		req.setOffset(index);
		// Pages hold 10 items. For example, after 10 items load-more sends offset 10 and the
		// response is inserted at index 10.
		req.setPageSize(10);
		BaseReq breq = new BaseReq("content/comment/list",req);
		ProcessManager.getInstance().addProcess(this, breq, this, false);
	}
	

	@Override
	protected boolean callBack(BaseResp resp) {
		// Any other key is ignored, yet true is still returned.
		if(resp.getKey().equals("content/comment/list")){
			runCallFunctionInHandler(CALL_COMMENT_LIST,resp);
		}else if(resp.getKey().equals("content/comment/create")){
			runCallFunctionInHandler(CALL_COMMENT_CREATE,resp);
		}
		return true;
	}
	
	@Override
	public void call(int what, Object... objs) {
		// The progress dialog is dismissed for every callback code, whether it succeeded or not.
		cancelLoadingDialog();
		if(what == CALL_COMMENT_LIST){//评论列表获取
			BaseResp resp = (BaseResp) objs[0];
			srl_fresh.setRefreshing(false);
			if(resp != null && resp.isOk()){
				CommentListResp listreps = (CommentListResp) objs[0];
				if(listreps.getData() != null && listreps.getData().getData() != null){
					// On a refresh the old rows are dropped before the new page goes in. Otherwise
					// the page is inserted at index, which equals the current size.
					if(index == 0){//是刷新数据
						msgDatas.clear();
						msgAdapter.notifyDataSetChanged();
					}
					msgDatas.addAll(index, listreps.getData().getData());
					msgAdapter.notifyDataSetChanged();
					item_comment_count.setText("所有评论（"+listreps.getData().getTotalRecords()+"）");
					updataUI();
					// Runs only after a page with data has been added.
					sv_main.canQry();
				}
			}
		}else if(what == CALL_COMMENT_CREATE){//评论
			BaseResp resp = (BaseResp) objs[0];
			if(resp != null && resp.isOk()){
				// A new top-level comment reloads from offset 0 so that it appears in the list. A
				// reply is instead added locally to the row it answers.
				if (parentId < 0) {// 发表评论
					showToastText("评论成功");
					index = 0;
					reqGetCommentList();
				} else {// 回复评论
					showToastText("回复成功");
					Replies replies = new Replies();
					replies.setComment(et_bottom_comment_input.getText()
							.toString());
					Replies.RepliesUserInfoBean userInfo = new Replies.RepliesUserInfoBean();
					String str = "";
					// The display name falls back from full name to nickname to phone. Without
					// user info, the stored input number is used.
					if(UserUtil.getUserInfo(this)!=null){
						str = UserUtil.getUserInfo(this).getFullname();
						if (StringUtil.isEmpty(str)) {
							str = UserUtil.getUserInfo(this).getNickName();
							if (StringUtil.isEmpty(str)) {
								str = UserUtil.getUserInfo(this).getPhone();
							}
						}
					}else{
						str =Preferences.getUserInputnum();
					}
					userInfo.setName(str);
					replies.setUserInfo(userInfo);

					updateView(replies); // 刷新界面数据
				}
				// Emptying the field also triggers afterTextChanged(), which disables the send
				// button.
				et_bottom_comment_input.setText("");// 点击发送按钮之后，立即清空输入框
				// 发布评论后，隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}else{
				showToastText(resp.getRspInf());
			}
		}
	}

	/**
	 * 刷新回复列表。
	 * 
	 * @param replies
	 */
	public void updateView(Replies replies) {
		// Only rows currently on screen have child views, so the target row's child index is its
		// list position minus the first visible position. For example, commentPosition 7 with
		// first visible 3 gives child 4.
		int visiblePosition = lv_comment.getFirstVisiblePosition();// 当前可见状态的第一个条目的索引值
		int offset = commentPosition - visiblePosition;// 要更新的索引在listview中的偏移量
		// A negative offset means the row has scrolled above the screen, so there is no view to
		// update.
		if (offset < 0) {
			return;
		}
		View view = lv_comment.getChildAt(offset);
		((CommentAdapter) lv_comment.getAdapter()).updateListItem(view,
				commentPosition, replies);
	}

	@Override
	public void addAction() {
		addBackAction();
		img_comment_totop.setOnClickListener(this);
		mKeyboardChangeListener = new KeyboardChangeListener(this);
		mKeyboardChangeListener.setKeyBoardListener(this);
		lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, final int position, long id) {
				// Reply mode is entered only after the user confirms. Without a login token, the
				// login screen opens instead.
				ToastUtils.askToast(NewsCommentActivity.this, "是否对这条评论进行回复？",
						new ToastUtils.ToalstListener() {
							@Override
							public void clickLeft(AlertDialog askCodeDialog) {
								askCodeDialog.cancel();
							}
							
							@Override
							public void clickRight(AlertDialog askCodeDialog) {
								askCodeDialog.cancel();
								if(Global.getTokenId()!=null){
									commentPosition = position;
									// The row position is also the index into msgDatas, because
									// the adapter is built on that same list.
									parentId = msgDatas.get(position).getId();
									et_bottom_comment_input.setText("");
									et_bottom_comment_input.setHint("回复"+msgDatas.get(position).getUserInfo().getName()+":");
									
									showInputMethod(et_bottom_comment_input,
											false, 0);
									
								}else{
									LoginActivity.start(NewsCommentActivity.this);
								}
							}
						},false);
				
			}
		});
		srl_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clears the list and resets the offset before the request. call() also sees index
				// 0 and clears again, which is harmless.
				index = 0;
				msgDatas.clear();
				msgAdapter.notifyDataSetChanged();
				reqGetCommentList();
			}
		});
		srl_fresh.setColorSchemeColors(getResources().getColor(R.color.s1));

		sv_main.onLoadMoreData(new OnLoadMoreDataListener() {

			@Override
			public void loadMoreData() {
				// Requests the next page starting right after the rows already loaded.
				index=msgDatas.size();
				reqGetCommentList();
			}
		});
		sv_main.setOnScrollListener(new MyScrollView.OnScrollListener() {

			@Override
			public void onScroll(int scrollY, int sVheight) {
				updateReturnTop(scrollY, sVheight);
			}
		});
		et_bottom_comment_input.addTextChangedListener(this);
		tv_bottom_comment_send.setOnClickListener(this);
	}

	// ScrollView滚动时更新回到顶部按钮
	private void updateReturnTop(int scrollY, int sVheight) {
		// The back-to-top button appears only after scrolling more than one scroll-view height.
		if (scrollY > sVheight) {// 滑动超过一屏
			img_comment_totop.setVisibility(View.VISIBLE);
		} else {
			img_comment_totop.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * @param edit
	 *            输入框
	 * @param delay
	 *            是否延时显示键盘
	 * @param delayMillis
	 *            延时时间(毫秒)
	 */
	private void showInputMethod(final EditText edit, boolean delay,
			int delayMillis) {
		// With delay true, the keyboard is shown later from a Timer task. This screen only calls
		// it with delay false.
		if (delay) {
			new Timer().schedule(new TimerTask() {
				public void run() {
					InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (m != null) {
						m.showSoftInput(edit, 0);
					}
				}
			}, delayMillis);
		} else {
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.showSoftInput(edit, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv_bottom_comment_send) {// 发送
			if(Global.getTokenId()!=null){
				// Sending requires a login token and Application's isCanSend() check. Otherwise a
				// "too fast" notice is shown.
				if (Application.get().isCanSend()) {
					reqCreateComment();
				} else {
					ToastUtils.askToastSingle(this, "您提交过快，请休息一下吧");
				}
			}else{
				LoginActivity.start(this);
			}
		
		} else if (v == img_comment_totop) {
			sv_main.smoothScrollTo(0, 0);
			img_comment_totop.setVisibility(View.GONE);
		}

	}
	
	
	/**
	 * 发送评论
	 */
	public void reqCreateComment(){
		showProgressDialog(false, 0);
		CreateCommentReq req = new CreateCommentReq();
		req.setContentId(newsId);
		// parentId is attached only when it is positive, so -1 creates a top-level comment.
		if (parentId > 0) {
			req.setParentId(parentId);
		}
		req.setUserType("m");
		req.setComment(et_bottom_comment_input.getText()
				.toString());
		BaseReq breq = new BaseReq("content/comment/create",req);
		ProcessManager.getInstance().addProcess(this, breq, this, false);
	}

	@Override
	public void onKeyboardChange(boolean isShow, int keyboardHeight) {
		Log.d("软键盘监听",
				"onKeyboardChange() called with: isShow = [" + isShow
						+ "], keyboardHeight = [" + keyboardHeight + "]");
		// Hiding the keyboard leaves reply mode. The hint and text are reset so the next send is a
		// top-level comment.
		if (!isShow) {
			// 软键盘隐藏时：
			if (parentId > 0) {
				parentId = -1;
				commentPosition = -1;
				et_bottom_comment_input.setHint("在这里发表您的评论");
				et_bottom_comment_input.setText("");
			}
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// 输入文字后的状态
		// 当输入框不为空时：

		if (s.length() > 0) {
			
			tv_bottom_comment_send.setEnabled(true);
			// 当大于等于规定的字数：
			if (s.length() >= 200) {
				ToastUtils.askToastSingle(this, "最多只能输入200字符！");
			}
		} else {// 当输入框为空时：
			tv_bottom_comment_send.setEnabled(false);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

}
