/*
 * Screen that shows the signed-in user's own card with a QR code for sharing it, and lets them
 * search for another user by typed text. findViews fills the card from UserUtil or a placeholder
 * and starts QR encoding, while it and updateDocInfo fill the userBean that the share button
 * serializes. Both search paths go through doSearch, which hands the text to the HomeActivity
 * instance. toUserProfileActivity then closes the loading dialog and opens a screen chosen from
 * the reply.
 */
package com.selvador.user.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.contacts.activity.MyDoctorSettingActivity;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.business.news.resp.UserActionResp;
import com.selvador.user.business.personal.bean.UserBean;
import com.selvador.user.business.qrcode.decoding.EncodeTask;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.utils.DemoCache;
import com.selvador.user.common.utils.SystemUtil;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.contact.Bean.DoctorInfoResp;
import com.selvador.user.external.share.bean.ShareUserBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_contact_add)
public class AddFriendActivity extends BaseActivity implements HomeActivity.DoctorInfoListener {

    @ViewInject(R.id.viewAction)
    private ActionView mBtnShare;

    @ViewInject(R.id.et_contact_search)
    private ClearableEditTextWithIcon mEtSearch;
    @ViewInject(R.id.btn_contact_search)
    private Button mBtnSearch;
    @ViewInject(R.id.iv_head)
    private RoundedImageView mImgHead;
    @ViewInject(R.id.img_contact_docqrcode)
    private ImageView mImgDocQR;
    @ViewInject(R.id.tv_contact_docname)
    private TextView mTvDocName;
    @ViewInject(R.id.tv_contact_docloc)
    private TextView mTvDocLoc;
    @ViewInject(R.id.tv_contact_docdepartment)
    private TextView mTvDocDepartment;
    @ViewInject(R.id.tv_contact_doctitle)
    private TextView mTvDocTitle;
    /**
     * Share payload built up as the screen loads: updateDocInfo sets sex, name and portrait, and
     * findViews adds the QR link only when Global.USER_ID is non-empty; onClick serializes it with
     * fastjson.
     */
    private ShareUserBean userBean = new ShareUserBean();

    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AddFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setTitle(R.string.home_add_str);
        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void addAction() {
        addBackAction();
        mBtnShare.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        // The keyboard's search key runs the same doSearch as the button; returning true consumes
        // it, and any other action returns false so the default handling still applies.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 搜索按钮
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void findViews() {
        mEtSearch.setDeleteImage(R.drawable.login_icon_close);
        mEtSearch.setIconResource(R.drawable.public_icon_search);
        mBtnShare.setVisibility(View.VISIBLE);
        final Drawable shareDrawable = getResources().getDrawable(R.drawable.public_icon_share);
        mBtnShare.updateView(2, "", shareDrawable);
        // With no stored user info a placeholder is shown: userId -1, which later stops avatar
        // loading, the saved input number as the name, and a prompt to complete the profile in the
        // sex field.
        UserBean bean = UserUtil.getUserInfo(this);
        if (bean == null) {
            bean = new UserBean();
            bean.setUserId(-1);
            bean.setFullname(Preferences.getUserInputnum());
            bean.setSex("请到个人中心完善个人信息");
        }
        updateDocInfo(bean);

        // Encodes the share link into a QR image for mImgDocQR, at sizes read from the x500 and
        // y500 dimension resources.
        EncodeTask encodeTask = new EncodeTask(mImgDocQR, getResources()
                .getDimensionPixelSize(R.dimen.x500), getResources().getDimensionPixelSize(
                R.dimen.y500));
        // With a user id, the link gets the id appended and is also stored as userBean's qrcode;
        // without one, a bare link is encoded and qrcode stays unset.
        if (!Utils.isEmpty(Global.USER_ID)) {
            encodeTask.execute("http://app.share-host.example/share/APP/userSoftmsg.jsp?client=m&channel=appshare&share_id=mulin_"
                    + Global.USER_ID);
            userBean.setQrcode("http://app.share-host.example/share/APP/userSoftmsg.jsp?client=m&channel=appshare&share_id=mulin_"
                    + Global.USER_ID);
        } else {
            encodeTask.execute("http://app.share-host.example/share/APP/userSoftmsg.jsp?");
        }
    }

    /**
     * 显示当前用户基本信息
     */
    private void updateDocInfo(UserBean userBean) {
        // Only the title, location and department views are used: the title shows the name, the
        // location view shows the sex and the department view shows the address.
        mTvDocName.setVisibility(View.GONE);
        mTvDocLoc.setVisibility(View.VISIBLE);
        mTvDocDepartment.setVisibility(View.VISIBLE);
        // The name falls back in order: fullname, then nickname, then the saved input number; for
        // example, an empty fullname with nickname "Ann" shows "Ann".
        String fullname = Preferences.getUserInputnum();
        if (!StringUtil.isEmpty(userBean.getFullname())) {
            fullname = userBean.getFullname();
        } else if (!StringUtil.isEmpty(userBean.getNickName())) {
            fullname = userBean.getNickName();
        }
        mTvDocTitle.setText(fullname);
        mTvDocDepartment.setText(userBean.getAddress());
        // The sex value is converted by UserUtil.getSex, and that converted text is both shown and
        // put in the share payload.
        String sex = UserUtil.getSex(userBean.getSex());
        mTvDocLoc.setText(sex);
        if (userBean.getUserId() != -1) {
            ImageLoader.getInstance().displayImage(userBean.getDisplayImage(), mImgHead, UIUtils
                    .optionshead);
        }
        this.userBean.setSex(sex);
        // The share payload takes getFullname() as is, not the fallback name shown in the title.
        this.userBean.setUserName(userBean.getFullname());
        this.userBean.setUserPortrait(userBean.getDisplayImage());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first; then the search button starts a search, and the share button
        // sends the share page link, the userBean JSON, a title built from the app name and a
        // fixed description.
        if (v == this.mBtnSearch) {
            doSearch();
        } else if (this.mBtnShare == v) {
            begainShare("http://app.share-host.example/share/APP/userQrcode.jsp", JSONObject.toJSONString(userBean), "【" + SystemUtil.getApplicationName(this)
                    + "】等你来", "一款全方位的眼健康管理应用，总是看世界，这一次关注自己");
        }
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        return false;
    }

    private void doSearch() {
        // Empty input only shows a toast, and input equal to DemoCache's account shows the
        // add-self tip; neither case opens the progress dialog.
        if (TextUtils.isEmpty(mEtSearch.getText().toString())) {
            showToastText(getResources().getString(R.string.not_allow_empty));
            return;
        }
        if (mEtSearch.getText().toString().equals(DemoCache.getAccount())) {
            showToastText(getResources().getString(R.string.add_friend_self_tip));
            return;
        }
        // The dialog opened here is closed by toUserProfileActivity, or straight away below when
        // there is no HomeActivity instance to send the request to.
        showProgressDialog(false, 0);
        if (mEtSearch.getText() != null && HomeActivity.getInstance() != null) {
            HomeActivity.getInstance().getDoctorByPhoneReq(mEtSearch.getText().toString(), this);
        } else {
            cancelLoadingDialog();
        }
    }

    @Override
    public void createZan(String consultId) {

    }

    @Override
    public void docInfo(DoctorInfoResp docinfo) {

    }

    @Override
    public void doZl(List<Consult2Resp.DataBeanX.DataBean> list) {

    }

    @Override
    public void doAction(UserActionResp.DataBean dataBean) {

    }

    @Override
    public void toUserProfileActivity(AddDoctorResp bean) {
        // Closes the dialog from doSearch. A null reply shows the user-not-exist notice, a friend
        // opens a doctor info screen, and anyone else opens MyDoctorSettingActivity with 1.
        cancelLoadingDialog();
        if (bean == null) {
            /**
             * 如果医生不存在
             */
            ToastUtils.askToastSingle(AddFriendActivity.this, getString(R.string.user_not_exsit), getString(R.string.user_tips), false, null);
        } else if (bean.getData().isIfFriend()) {
            // Putting the literal first in equals means a null level code takes the
            // DoctorInfoActivity branch; only "skilled" opens the gold screen, which gets just the
            // user id rather than the whole reply.
            if ("skilled".equals(bean.getData().getLevelCode())) {
                GoldDoctorInfoActivity.start(AddFriendActivity.this, bean.getData().getUserId());
            } else {
                DoctorInfoActivity.start(AddFriendActivity.this, bean);
            }
        } else {
            MyDoctorSettingActivity.start(AddFriendActivity.this, bean, 1);
        }
    }

    @Override
    public void call(int callId, Object... o) {

    }
}
