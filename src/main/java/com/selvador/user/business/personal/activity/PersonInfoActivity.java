/*
 * Shows the signed-in user's profile and lets them edit and save it. Setup reads the cached user
 * and asks the server for the detail record. callBack matches each response by its request address
 * and hands it on with a request code to call(), which refreshes the fields and the saved copies.
 * Leaving edit mode starts a chain: fetch an upload token, upload a newly cropped avatar if there
 * is one, post the edited fields, then fetch the detail again. isEditing, isFirstEntry,
 * displayimg, idCardString and the static token are shared across these steps, so the order of the
 * calls matters.
 */
package com.selvador.user.business.personal.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.vallalor.common.utils.ValidateUtils;
import com.selvador.user.R;
import com.selvador.user.business.home.bean.GetUpImageTokenReqData;
import com.selvador.user.business.home.bean.UpTokenResp;
import com.selvador.user.business.login.activity.OpenBindActivity;
import com.selvador.user.business.personal.adapter.PersonInfoAdapter;
import com.selvador.user.business.personal.bean.UserBean;
import com.selvador.user.business.personal.req.UserBindData;
import com.selvador.user.business.personal.req.UserReqData;
import com.selvador.user.business.personal.resp.UserResp;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.permissionlib.PerUtils;
import com.selvador.user.common.permissionlib.PerimissionsCallback;
import com.selvador.user.common.permissionlib.PermissionEnum;
import com.selvador.user.common.permissionlib.PermissionManager;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.PhotoUtil;
import com.selvador.user.common.utils.PickerUtil;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.utils.UploadFileUtil;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.wheelview.picker.OptionPicker;
import com.selvador.user.common.view.wheelview.picker.SexPicker;
import com.selvador.user.picker.ImageCropActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人信息页面
 */
@ContentView(R.layout.activity_person_info)
public class PersonInfoActivity extends BaseActivity {
    @ViewInject(R.id.iv_head)
    private RoundedImageView iv_head;
    /**
     * Arrow icons beside the editable rows. In edit mode updateView shows all of them except
     * imgGo3 and imgGo4, and in view mode it hides all of them. showPhone and updateViewValues
     * alone decide imgGo3.
     */
    @ViewInject(R.id.iv_go1)
    private ImageView imgGo1;
    @ViewInject(R.id.iv_go2)
    private ImageView imgGo2;
    @ViewInject(R.id.iv_go3)
    private ImageView imgGo3;
    @ViewInject(R.id.iv_go4)
    private ImageView imgGo4;
    @ViewInject(R.id.iv_go5)
    private ImageView imgGo5;
    @ViewInject(R.id.iv_go6)
    private ImageView imgGo6;
    @ViewInject(R.id.iv_go7)
    private ImageView imgGo7;
    @ViewInject(R.id.iv_go8)
    private ImageView imgGo8;

    @ViewInject(R.id.tv_nick_name)
    private EditText tv_nick_name;
    @ViewInject(R.id.tv_true_name)
    private EditText tv_true_name;
    @ViewInject(R.id.et_item_id)
    private EditText et_item_id;
    /**
     * Plain TextView, so it can't be typed in. A tap opens the bind page only while the user has
     * no number bound.
     */
    @ViewInject(R.id.et_item_tel)
    private TextView et_item_tel;
    /**
     * In view mode this shows the masked number. The unmasked value is kept in idCardString so
     * that edit mode can restore it.
     */
    @ViewInject(R.id.tv_idcard)
    private EditText tv_idcard;
    @ViewInject(R.id.tv_address)
    private EditText tv_address;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_birth)
    private TextView tv_birth;
    @ViewInject(R.id.viewAction)
    private ActionView viewAction;
    private PersonInfoAdapter personInfoAdapter;

    /**
     * Set from the intent at start, then toggled only by the action bar button. onClick, showPhone
     * and updateViewValues read it to choose between full and masked text.
     */
    private boolean isEditing = false;
    /**
     * Stays true until the first updateView(false) call, so the initial call made from initView
     * doesn't trigger a save.
     */
    private boolean isFirstEntry = true;//是否是第一次进入
    /**
     * Holds a local file path after a crop, then the uploaded URL once uploadSuccess runs. The
     * token callback uploads only while this names an existing file.
     */
    private String displayimg; //调用系统相机返回的图片路径
    private UserBean userBean;  //用户信息
    private UserBean temp;
    /**
     * Static, so every instance of this page shares it. The token response writes it and
     * uploadImage reads it.
     */
    private static String token;  //图片上传校验码


    /**
     * Used both as the getPhoto type and as the activity request code, so onActivityResult can
     * tell the camera result from the album result.
     */
    private static final int CAMERA_TAKE = 1;
    private static final int CAMERA_SELECT = 2;
    /**
     * Set in getPhoto before the camera starts. onActivityResult reads it back to find where the
     * photo was written.
     */
    private File takefile;
    public String name;

    /**
     * Each constant takes the shared counter's current value and then increments it at class
     * initialization. The five codes are therefore consecutive and differ from any other code
     * drawn from the same counter. call() matches them.
     */
    private static final int REQ_FOR_EDIT = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_EXITS = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_BIND = CommonConstants.FIRST_VAL++;
    private static final int REQ_POST = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_GETINFO = CommonConstants.FIRST_VAL++;

    /**
     * Camera photos are written into this folder of external storage.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM";

    @Override
    public void addAction() {
        getInitialize();
    }

    //初始化
    private void getInitialize() {
        addBackAction();
        setTitle("个人信息");
        // This is the copy UserUtil.saveInfo stored after an earlier detail response, so the
        // fields are filled before the request from getExits returns.
        userBean = UserUtil.getUserInfo(this);

        // The "isDdit" extra opens the page directly in edit mode; clearing isFirstEntry makes the
        // first "完成" save.
        isEditing = getIntent().getBooleanExtra("isDdit", false);
        if (isEditing) {
            isFirstEntry = false;
        }
        // An earlier page may already have set the card number. updateViewValues takes it from the
        // user record only while it is still null.
        et_item_id.setText(Global.CARD_NO);
        et_item_tel.setOnClickListener(this);

        initView();
        // Requests the detail record. callBack routes the response to REQ_FOR_GETINFO, which
        // refreshes the fields and the saved copies.
        getExits();
    }

    //初始化UI
    private void initView() {
        viewAction.setVisibility(View.VISIBLE);
        viewAction.setOnClickListener(this);  //操作栏监听
        // updateView must run first: its showPhone call fills the phone text, and updateViewValues
        // then reads that text's length to decide the arrow.
        updateView(isEditing);//更新UI
        updateViewValues(); //更新内容
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The number is re-read on every resume, so a number bound in OpenBindActivity appears
        // when the user returns.
        showPhone();
    }

    /**
     * 显示手机号
     */
    private void showPhone() {
        // Empty means no number is bound.
        String phone = Preferences.getUserInputnum();
        if (!Utils.isEmpty(phone)) {
            // Shows the full number while editing and the number masked by getPhone while viewing.
            if (isEditing) {
                et_item_tel.setText(phone);
            } else {
                et_item_tel.setText(getPhone(phone));
            }
            imgGo3.setVisibility(View.GONE);
        } else {
            // onClick checks for the 去绑定 hint before opening the bind page, so the hint text here
            // and that check must stay in sync.
            if (isEditing) {
                et_item_tel.setHint("未绑定");
                imgGo3.setVisibility(View.GONE);
            } else {
                et_item_tel.setHint("去绑定");
                imgGo3.setVisibility(View.VISIBLE);
            }
        }
    }

    //跟新控件的值
    private void updateViewValues() {
        if (userBean != null) {
            tv_nick_name.setText(userBean.getNickName());
            tv_true_name.setText(userBean.getFullname());
            // A card number already in Global is kept. The user record fills it only when it is
            // null.
            if (Global.CARD_NO == null) {
                Global.CARD_NO = userBean.getCardNo();
            }
            et_item_id.setText(Global.CARD_NO);
            // Keeps the unmasked number, because the view-mode field holds only the masked form.
            idCardString = userBean.getPersonNo();
            if (isEditing) {
                tv_idcard.setText(idCardString);
            } else {
                tv_idcard.setText(getIdcard(idCardString));
            }
            // Same hint rules as showPhone, but the arrow here depends on the text already shown
            // rather than on Preferences.
            if (isEditing) {
                et_item_tel.setHint("未绑定");
                imgGo3.setVisibility(View.GONE);
            } else {
                et_item_tel.setHint("去绑定");
                if (et_item_tel.getText().length() > 0) {  //手机号存在
                    imgGo3.setVisibility(View.GONE);
                } else {    //手机号不存在
                    imgGo3.setVisibility(View.VISIBLE);
                }
            }

            tv_address.setText(userBean.getAddress());
            tv_sex.setText(UserUtil.getSex(userBean.getSex()));
            // Zero means no birth date, and the field then keeps its layout text.
            if (userBean.getBirthDate() != 0) {
                tv_birth.setText(Utils.changeDate(userBean.getBirthDate(), "yyyy-MM-dd"));
            }
            ImageLoader.getInstance().displayImage(userBean.getDisplayImage(), iv_head, UIUtils.optionshead);
        }
    }

    /**
     * Unmasked ID number from the last user record. It starts empty and refills tv_idcard when
     * editing starts.
     */
    private String idCardString = "";

    /**
     * 更新UI状态(保存和编辑)
     *
     * @param isEditing 是否编辑
     */
    private void updateView(boolean isEditing) {
        if (isEditing) {
            // Edit mode: the button reads 完成, the text fields are enabled and the full ID number
            // is restored. The sex and birth rows respond only through onClick's isEditing checks.
            viewAction.updateView(1, "完成", null);
            tv_nick_name.setEnabled(true);
            tv_true_name.setEnabled(true);
            tv_idcard.setEnabled(true);
            tv_address.setEnabled(true);
            tv_nick_name.requestFocus();
            tv_idcard.setText(idCardString);
            showPhone();
            imgGo1.setVisibility(View.VISIBLE);
            imgGo2.setVisibility(View.VISIBLE);
            imgGo4.setVisibility(View.GONE);
            imgGo5.setVisibility(View.VISIBLE);
            imgGo6.setVisibility(View.VISIBLE);
            imgGo7.setVisibility(View.VISIBLE);
            imgGo8.setVisibility(View.VISIBLE);
        } else {
            // View mode leaves the typed ID number unmasked. It is masked again only when
            // updateViewValues runs after the refreshed detail arrives.
            viewAction.updateView(1, "编辑", null);
            tv_nick_name.setEnabled(false);
            tv_true_name.setEnabled(false);
            tv_idcard.setEnabled(false);
            tv_address.setEnabled(false);
            showPhone();
            imgGo1.setVisibility(View.GONE);
            imgGo2.setVisibility(View.GONE);
            imgGo4.setVisibility(View.GONE);
            imgGo5.setVisibility(View.GONE);
            imgGo6.setVisibility(View.GONE);
            imgGo7.setVisibility(View.GONE);
            imgGo8.setVisibility(View.GONE);

            // Only a switch back to view mode after the first one saves: leaving edit mode fetches
            // an upload token, and the token response drives the avatar upload and the post. The
            // call from initView is skipped because isFirstEntry is still true, unless the page was
            // opened in edit mode.
            if (!isFirstEntry) {
                showProgressDialog(false, 0);
                getUpImageToken(); //更新至服务器

            }
            // Cleared after the first view-mode call, so every later switch saves.
            isFirstEntry = false;
        }
    }


    //获取个人信息
    private void getUserData() {
        // Refetch after a save. The response is handled as REQ_FOR_GETINFO.
        showProgressDialog(true, 0);
        BaseReq baseReq = new BaseReq(Service.AddrInerf.PATITENT_INFO_DETAIL.getAddr());
        ProcessManager.getInstance().addProcess(this, baseReq, this, true);
    }

    @Override
    public void call(int requestCode, Object... param) {
        // Receives the code that callBack passed to runCallFunctionInHandler; param[0] is the
        // response itself.
        if (requestCode == REQ_FOR_GETINFO) {
            UserResp resp = (UserResp) param[0];
            userBean = resp.getData();  //取得用户信息
            updateViewValues();  //更新界面
            // Saved as JSON so the next getInitialize can show it at once. The card number also
            // goes to Global and Preferences.
            UserUtil.saveInfo(this, JSONObject.toJSONString(resp.getData())); //保存用户信息
            Global.CARD_NO = resp.getData().getCardNo();
            Preferences.saveCardNo(Global.CARD_NO);
        } else if (requestCode == REQ_FOR_EDIT) {//编辑
            cancelLoadingDialog();
            // After a successful save, the detail is fetched again so the page shows the server's
            // values, masked for view mode.
            getUserData();
        } else if (requestCode == REQ_FOR_EXITS) {  //用户信息是否存在
            cancelLoadingDialog();
            getUserData();
        } else if (requestCode == REQ_FOR_BIND) { //用户绑定
            cancelLoadingDialog();
            UserResp resp = (UserResp) param[0];
            userBean = resp.getData();
            updateViewValues();
            UserUtil.saveInfo(this, JSONObject.toJSONString(resp.getData()));
            personInfoAdapter.setId(resp.getData().getId());
            personInfoAdapter.notifyDataSetChanged();
        } else if (requestCode == REQ_POST) {
            //获得图片token后才允许提交，信息为不为空
            if (!StringUtil.isEmpty(tv_birth.getText().toString().trim()) &&
                    !StringUtil.isEmpty(tv_true_name.getText().toString().trim()) &&
                    !StringUtil.isEmpty(tv_sex.getText().toString().trim())) {
                // If any of the three fields is blank, nothing is posted and no message is shown.
                // callBack already closed the progress dialog from updateView.
                post();
            }
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        cancelLoadingDialog();
        if (resp.getKey().equals(Service.AddrInerf.PATITENT_INFO_DETAIL.getAddr())) {//获取信息
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_GETINFO, resp);
            }
        } else if (resp.getKey().equals("image/auth/token")) {//获得图片token
            if (resp.isOk()) {
                // The token is stored before the branch below because uploadImage reads it from
                // the static field.
                token = ((UpTokenResp) resp).getData();
                // A non-empty path to an existing file means a cropped avatar is still waiting to
                // be uploaded. Once the upload has replaced it with a URL that doesn't name a
                // file, later saves go straight to REQ_POST.
                if (displayimg != null && displayimg.length() > 0 && new File(displayimg).exists()) {  //修改头像
                    updateAvatar(displayimg);
                } else {
                    runCallFunctionInHandler(REQ_POST, resp);
                }
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    showToastText(resp.getRspInf());
                } else {
                    showToastText(resp.getRspInf());
                }
            }
        } else if (resp.getKey().equals(Service.AddrInerf.PATITENT_INFO_EDIT.getAddr())) {//编辑
            // Result of the save. Success leads to REQ_FOR_EDIT, which fetches the detail again.
            cancelLoadingDialog();
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_EDIT, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    showToastText(resp.getRspInf());
                } else {
                    showToastText(resp.getRspInf());
                }
            }
        } else if (resp.getKey().equals(Service.AddrInerf.PATITENT_INFO_DETAIL.getAddr())) { //用户信息是否存在
            cancelLoadingDialog();
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_EXITS, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    showToastText(resp.getRspInf());
                } else {
                    showToastText(resp.getRspInf());
                }
            }
        } else if (resp.getKey().equals(Service.AddrInerf.PATITENT_INFO_BIND.getAddr())) {  //用户绑定
            cancelLoadingDialog();
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_BIND, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    showToastText(resp.getRspInf());
                } else {
                    showToastText(resp.getRspInf());
                }
            }

        }

        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The head, birth and sex rows act only in edit mode. The phone row opens the bind page
        // only when it shows the 去绑定 hint with no text, which showPhone sets for an unbound user
        // in view mode.
        switch (view.getId()) {
            case R.id.iv_head:
                if (isEditing)
                    showOperateDialog();
                break;
            case R.id.fl_birth:
                if (isEditing)
                    getBirth();
                break;
            case R.id.fl_sex:
                if (isEditing)
                    getSex();
                break;
            case R.id.et_item_tel:
                if (et_item_tel.getHint().equals("去绑定") && et_item_tel.getText().toString().length() == 0) {
                    Intent intent = new Intent(PersonInfoActivity.this, OpenBindActivity.class);
                    intent.putExtra("IsPersonCenter", true);
                    startActivity(intent);
                }
                break;
            case R.id.viewAction:
                // Leaving edit mode needs an empty or valid ID number. Otherwise the page stays in
                // edit mode after the toast.
                if (isEditing) {
                    if (isCanPost()) {
                        isEditing = !isEditing;
                        updateView(isEditing);
                    }
                } else {
                    isEditing = !isEditing;
                    updateView(isEditing);
                }
                break;
        }
    }

    private void getBirth() {
        PickerUtil.PickerSureClickListener listener = new PickerUtil.PickerSureClickListener() {
            @Override
            public void onClickSure(AlertDialog alertDialog, String value) {
                alertDialog.cancel();
                tv_birth.setText(value);
            }
        };
        // The picker starts at the saved birth date when it is positive, otherwise at this
        // default. It doesn't read what tv_birth currently shows.
        String time = "1980-01-01";
        if (userBean != null && userBean.getBirthDate() > 0)
            time = Utils.changeDate(userBean.getBirthDate(), "yyyy-MM-dd");
        PickerUtil.showPickerDialogTIme(this, listener, time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves displayimg unchanged.
        if (resultCode == RESULT_OK) {  // 图片选择
            switch (requestCode) {
                case CAMERA_TAKE: //拍照
                    // The photo path comes from takefile, because getPhoto pointed the capture
                    // output at a MediaStore entry for that file.
                    displayimg = takefile.getAbsolutePath();
                    ImageCropActivity.start(this, displayimg);
                    break;
                case CAMERA_SELECT:  //相册选择
                    getContentResolver();
                    displayimg = PhotoUtil.getPhotoPath(data);
                    ImageCropActivity.start(this, displayimg);
                    break;

                // Crop result, returned under code 100 with the cropped file in the "path" extra.
                // Keeping it in displayimg makes the next save upload it.
                case 100:
                    displayimg = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + displayimg, iv_head, UIUtils.options_nocache);
                    break;

            }
        }

    }


    //呼出拍照或相册选编自定义择对话框
    private void showOperateDialog() {
        // Builds a dialog anchored to the bottom at full width. The custom view is set after
        // show(), and the window width is then widened to match the parent.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_operate, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).show();
        alertDialog.setContentView(view);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        alertDialog.show();

        ImageView btn_cancel = (ImageView) view.findViewById(R.id.iv_operate_canser);
        ImageView btn_select = (ImageView) view.findViewById(R.id.iv_camer_choose);
        ImageView btn_take = (ImageView) view.findViewById(R.id.iv_camer_now);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                // Both permissions are requested before the picker opens; below Android M the
                // picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionManager.with(PersonInfoActivity.this)
                            .tag(10)
                            .permission(PermissionEnum.CAMERA, PermissionEnum.WRITE_EXTERNAL_STORAGE).callback(new PerimissionsCallback() {
                        @Override
                        public void onGranted(ArrayList<PermissionEnum> arrayList) {
                            getPhoto(CAMERA_SELECT);
                        }

                        @Override
                        public void onDenied(ArrayList<PermissionEnum> arrayList) {
                            PerUtils.PermissionDenied(PersonInfoActivity.this, arrayList);
                        }
                    }).checkAsk();
                } else {
                    getPhoto(CAMERA_SELECT);
                }
            }
        });
        btn_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();

                // Camera path: on Android M and later the same two permissions are requested.
                // Below M, PerUtils.cameraIsCanUse probes the camera before it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionManager.with(PersonInfoActivity.this)
                            .tag(10)
                            .permission(PermissionEnum.CAMERA, PermissionEnum.WRITE_EXTERNAL_STORAGE).callback(new PerimissionsCallback() {
                        @Override
                        public void onGranted(ArrayList<PermissionEnum> arrayList) {
                            getPhoto(CAMERA_TAKE);
                        }

                        @Override
                        public void onDenied(ArrayList<PermissionEnum> arrayList) {
                            PerUtils.PermissionDenied(PersonInfoActivity.this, arrayList);
                        }
                    }).checkAsk();
                } else {
                    if (PerUtils.cameraIsCanUse()) {
                        getPhoto(CAMERA_TAKE);
                    } else {
                        PerUtils.PermissionDenied(PersonInfoActivity.this, PermissionEnum.CAMERA);
                    }

                }
            }
        });
    }

    //调用系统的拍照和相册功能
    public void getPhoto(int type) {
        // CAMERA_TAKE registers a MediaStore entry whose data path is takefile and passes its URI
        // as the capture output, so the photo lands in that file. CAMERA_SELECT hands off to
        // PhotoUtil. The type also serves as the request code.
        switch (type) {
            case CAMERA_TAKE:
                Intent img_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Name built from the current time and kept in the public name field.
                name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                takefile = new File(PATH, name);
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, takefile.getAbsolutePath());
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                img_intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(img_intent, type);
                break;

            case CAMERA_SELECT:
                PhotoUtil.pickPhoto(PersonInfoActivity.this, CAMERA_SELECT);
                break;
        }
    }

    //更换头像
    private void updateAvatar(String path) {
        // With an empty path nothing happens. Otherwise it shows progress and uploads, and the
        // post then happens in uploadSuccess.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        showProgressDialog(false, 0);
        uploadImage(path);
    }

    //选择性别
    private void getSex() {
        String sex[] = {"男", "女"};
        SexPicker optionPicker = new SexPicker(this, sex);
        // The picker always starts on index 1, which is 女, whatever the current value.
        optionPicker.setSelectedIndex(1);
        optionPicker.setTextSize(getResources().getDimensionPixelSize(R.dimen.x48));
        optionPicker.setTopBackgroundColor(getResources().getColor(R.color.b3));
        optionPicker.setTopLineColor(getResources().getColor(R.color.x1));
        optionPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                tv_sex.setText(option);
            }
        });
        optionPicker.show();
    }

    // 身份证是否合法
    private boolean isCanPost() {
        // An empty ID number passes. Any non-zero result from validateIDCard blocks the switch
        // back to view mode.
        String value = tv_idcard.getEditableText().toString().trim();
        if (!value.isEmpty()) {
            int flag = ValidateUtils.validateIDCard(value);
            if (flag != 0) {
                ToastUtils.askToastSingle(this, "身份证错误！");
                return false;
            }
        }
        return true;
    }


    //提交用户信息
    private void post() {
        postToServer();
    }


    //提交到服务器
    private void postToServer() {
        UserReqData userReqData = new UserReqData();
        // The id is sent only when it is positive; otherwise it is left unset.
        if (userBean != null && userBean.getId() > 0) {
            userReqData.setId(Long.valueOf(userBean.getId() + ""));
        }
        userReqData.setNickName(tv_nick_name.getEditableText().toString().trim());
        userReqData.setFullname(getFullName());
        userReqData.setPersonNo(tv_idcard.getEditableText().toString().trim());
        // UserUtil.getSexCode turns the shown label back into a code.
        userReqData.setSex(UserUtil.getSexCode(tv_sex.getText().toString().trim()));
        // Removes the 未填写 placeholder so a blank date is sent as empty text.
        userReqData.setBirthDate(tv_birth.getText().toString().trim().replace("未填写", ""));
        userReqData.setAddress(tv_address.getEditableText().toString().trim());
        // After an upload, displayimg holds the new URL. With no new image, the previous image is
        // sent again.
        if (displayimg != null) {
            userReqData.setDisplayImage(displayimg);
        } else {
            if (userBean != null) {
                userReqData.setDisplayImage(userBean.getDisplayImage());
            }
        }
        BaseReq baseReq = new BaseReq(Service.AddrInerf.PATITENT_INFO_EDIT.getAddr(), userReqData);
        ProcessManager.getInstance().addProcess(this, baseReq, this, true);
    }

    /**
     * Uses the real-name field when it has text, then the nickname, and finally
     * Utils.ChangeMobileNum of the saved phone number.
     */
    private String getFullName() {
        if (tv_true_name.getEditableText().toString().trim().length() > 0) {
            return tv_true_name.getEditableText().toString().trim();
        }
        if (tv_nick_name.getEditableText().toString().trim().length() > 0) {
            return tv_nick_name.getEditableText().toString().trim();
        }

        return Utils.ChangeMobileNum(Preferences.getUserInputnum());
    }

    //获取图片上传Token
    public void getUpImageToken() {
        // The response comes back under the key "image/auth/token", which callBack matches to
        // continue the save.
        GetUpImageTokenReqData reqData = new GetUpImageTokenReqData();
        reqData.setType("common");
        BaseReq baseReq = new BaseReq("image/auth/token", reqData);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    //上传头像
    public void uploadImage(String srcImagePath) {
        // Uses the static token. On success the URL replaces displayimg and the post runs. On
        // failure the dialog closes, the error is shown and nothing is posted.
        UploadFileUtil.upload(token, srcImagePath, new UploadFileUtil.UploadDataObserver() {
            @Override
            public void uploadSuccess(String key, String url) {
                displayimg = url;
                post();
            }

            @Override
            public void uploadProgress(String key, double percent) {

            }

            @Override
            public void uploadFail(String error) {
                cancelLoadingDialog();
                showToastText(error);
            }
        }, false);
    }


    /**
     * 是否有该用户
     */
    private void getExits() {
        // Same detail request as getUserData but without its progress dialog call. The response
        // goes through the same callBack branch.
        BaseReq baseReq = new BaseReq(Service.AddrInerf.PATITENT_INFO_DETAIL.getAddr());
        ProcessManager.getInstance().addProcess(this, baseReq, this, true);
    }

    /**
     * 绑定
     *
     * @param id
     */
    private void bind(long id) {
        UserBindData userBindData = new UserBindData();
        userBindData.setPatientId(id);
        BaseReq baseReq = new BaseReq(Service.AddrInerf.PATITENT_INFO_BIND.getAddr(), userBindData);
        ProcessManager.getInstance().addProcess(this, baseReq, this, true);
    }

    public String getPhone(String num) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(num) && num.length() > 6) {
            for (int i = 0; i < num.length(); i++) {
                char c = num.charAt(i);
                // Characters at indices 3 to 6 become '*', so "12345678901" gives "123****8901".
                // Input of six characters or fewer, or empty, is returned unchanged.
                if (i >= 3 && i <= 6) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            num = sb.toString();
        }

        return num;
    }

    public String getIdcard(String id) {
        StringBuilder sb = new StringBuilder();
        // For input longer than four characters, all but the last four are kept and "****" is
        // appended, so "123456789012345678" gives "12345678901234****". Shorter, empty or null
        // input is returned unchanged.
        if (!TextUtils.isEmpty(id) && id.length() > 4) {
            sb.append(id.substring(0, id.length() - 4));
            sb.append("****");
            id = sb.toString();
        }

        return id;
    }
}
