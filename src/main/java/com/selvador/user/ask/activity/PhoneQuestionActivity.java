/*
 * Screen for booking a phone consultation with one doctor. It starts by requesting an image-upload
 * token and the doctor's visit info. The visit info fills the doctor's details and builds the day
 * list and the half-hour slot lists used by the time picker. The user then picks a patient, a
 * slot, a description and up to six photos. Committing validates the form and asks for
 * confirmation. It then uploads each photo; once the number of returned URLs equals the number of
 * selected photos, it builds the content list and opens the payment screen. When payment returns
 * OK, this screen finishes with OK as well.
 */
package com.selvador.user.ask.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.ask.adapter.PicGridViewAdapter;
import com.selvador.user.ask.resp.VisitInfoResp;
import com.selvador.user.ask.vo.Content;
import com.selvador.user.ask.vo.EyeInfo;
import com.selvador.user.business.archives.activity.SelectArchivesActivity;
import com.selvador.user.business.archives.bean.vo.ArchivesInfo;
import com.selvador.user.business.coupon.bean.CouponReq;
import com.selvador.user.business.home.bean.GetUpImageTokenReqData;
import com.selvador.user.business.home.bean.UpTokenResp;
import com.selvador.user.common.permissionlib.PerUtils;
import com.selvador.user.common.permissionlib.PerimissionsCallback;
import com.selvador.user.common.permissionlib.PermissionEnum;
import com.selvador.user.common.permissionlib.PermissionManager;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.FileUtil;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.utils.UploadFileUtil;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.wheelview.picker.LinkagePicker;
import com.selvador.user.payask.PayServiceActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_phone_question)
public class PhoneQuestionActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult; each one is routed back through onActivityResult.
     */
    private static final int CAMERA_TAKE = 100;
    private static final int CAMERA_SELECT = 101;
    private static final int PHOTO_SELECT = 102;
    private final static int SELECT_ARCHIVES = 103;
    private static final int REQ_FOR_PAY_ORDER = 104;
    /**
     * Each post-increment takes the next value of the shared counter, so these two ids differ from
     * each other and from any other id drawn from it. They arrive as the what argument of call.
     */
    private static final int REQ_FOR_VISITINFO = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_UP_IMAGE_TOKEN = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.ll_ask_question_select)
    private LinearLayout ll_ask_question_select;
    @ViewInject(R.id.tv_archives_info)
    private TextView tv_archives_info;
    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.rb_time1)
    private RadioButton rb_time1;
    @ViewInject(R.id.rb_time2)
    private RadioButton rb_time2;
    @ViewInject(R.id.rg_timegroup)
    private RadioGroup rg_timegroup;
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;

    @ViewInject(R.id.iv_avatar)
    private RoundedImageView iv_avatar;
    @ViewInject(R.id.tv_name_depart)
    private TextView tv_name_depart;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_service_time)
    private TextView tv_service_time;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    /**
     * Filled from the visit-info response and reused in the confirmation dialog and the payment
     * intent.
     */
    private String doctorName;
    private String doctorDepart;
    private double price;
    private String skills;
    @ViewInject(R.id.editAskQuestion)
    private EditText editAskQuestion;
    /**
     * 上传图片提示按钮
     **/
    @ViewInject(R.id.textViewUpTips)
    private TextView textViewUpTips;
    @ViewInject(R.id.imageViewUpASk)
    private ImageView imageViewUpASk;
    @ViewInject(R.id.picGridView)
    private GridView picGridView;
    private PicGridViewAdapter adapter;//上传图片数据适配器
    private ArchivesInfo recordInfo;//当前选择的就诊人信息
    private String doctorId;
    /**
     * Stays null until the first photo is added. The same list is handed to the adapter, and its
     * size is the count that the upload step waits for.
     */
    private List<PhotoInfo> selectList;//选择的图片
    /**
     * Set when the token response arrives. Each upload reads it at the moment that upload starts.
     */
    private String token;

    /**
     * Set only by the picker. Both must be non-null to commit, and selectTime has the form
     * "HH:mm-HH:mm".
     */
    private String selectDate;
    private String selectTime;
    /**
     * Parallel lists: times.get(i) holds the slots offered for the day date.get(i).
     */
    private ArrayList<String> date = new ArrayList<>();//第一项
    private ArrayList<ArrayList<String>> times = new ArrayList<>();//第二项
    private File path;
    private String name;
    /**
     * The file the camera is told to write into; the CAMERA_TAKE result reads its path back.
     */
    private File takefile;
    /**
     * Rebuilt from scratch by initContent just before each payment launch.
     */
    private List<Content> contents=new ArrayList<>();//上传后台的内容信息
    /**
     * Grows by one per successful upload and is cleared before a new upload round, so its size
     * shows how many photos of the current round are done.
     */
    private List<String> urls=new ArrayList<>();//上传后返回的图片url

    @Override
    public void addAction() {
        setTitle("预约电话问诊");
        addBackAction();
        adapter = new PicGridViewAdapter(PhoneQuestionActivity.this);
        picGridView.setAdapter(adapter);
        adapter.registerDataSetObserver(observer);
        imageViewUpASk.setOnClickListener(this);
        ll_ask_question_select.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        initData();
        tv_price.setText(Html.fromHtml("本次费用："+"<font color='#ff6e6e'>*元</font>"));
        postData();
    }

    /**
     * The token request starts here, well before commit, so that it has usually arrived by the
     * time photos are uploaded.
     */
    private void initData() {
        doctorId = getIntent().getStringExtra("doctorId");
        getUpImageToken();
        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);//拍照图片路径
    }

    /**
     * Nothing is requested when the doctorId extra is missing or empty. Otherwise it must be a
     * decimal long string for Long.valueOf to accept it.
     */
    private void postData() {
        if (TextUtils.isEmpty(doctorId)) {
            return;
        }
        showProgressDialog(false, 0);
        CouponReq req = new CouponReq();
        req.setDoctorUid(Long.valueOf(doctorId));
        BaseReq req1 = new BaseReq("tel-question/get-tel-visitInfo", req);
        ProcessManager.getInstance().addProcess(this, req1, this);
    }

    @Override
    public void call(int what, Object... objects) {
        cancelLoadingDialog();
        if (what == REQ_FOR_VISITINFO) {
            VisitInfoResp resp = (VisitInfoResp) objects[0];
            if (resp.getData() != null) {
                for (long item : resp.getData()
                        .getAvaibleVisitDayList()) {
                    // Days are formatted as yyyy-MM-dd so that they compare with tdate below when
                    // today is detected.
                    date.add(Utils.changeDate(item, "yyyy-MM-dd"));
                }
                // Start, end and the current time are all parsed as "HH时mm分". They therefore fall
                // on the same fixed day, and comparing them compares only the time of day.
                Date d1 = getDateByStr24hour(resp.getData().getStartTime());
                Date d2 = getDateByStr24hour(resp.getData().getEndTime());
                long start = d1.getTime();
                long end = d2.getTime();
                ArrayList<String> modelList = new ArrayList<>();//所有时间段
                ArrayList<String> modelListToday = new ArrayList<>();//当天时间段,不能预约过去时间的
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH时mm分");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String tdate = simpleDateFormat.format(curDate);
                String tt = simpleDateFormat1.format(curDate);
                long tstart = getDateByStr24hour(tt).getTime();
                // Example: start 09时00分, end 11时00分, now 09时45分. modelList gets 09:00-09:30,
                // 09:30-10:00, 10:00-10:30 and 10:30-11:00. Today gets only 10:00-10:30 and
                // 10:30-11:00, because a slot must start strictly after now. If the span is not a
                // multiple of 30 minutes, the last slot runs past end, as with end 10:15, which
                // yields 10:00-10:30.
                while (start < end) {
                    if (start > tstart) {
                        modelListToday.add(Utils.changeDate(start, "HH:mm") + "-" + Utils.changeDate(start + 30 * 60 * 1000, "HH:mm"));
                    }
                    modelList.add(Utils.changeDate(start, "HH:mm") + "-"
                            + Utils.changeDate(start+30*60*1000, "HH:mm"));
                    start = start + 30 * 60 * 1000;

                }
                // Each day string gets the full slot list, and the same list instance is shared by
                // all those days. Today gets only its remaining slots, and is dropped from the
                // day list when none remain.
                for (int i = 0; i < date.size(); i++) {
                    if (tdate.equals(date.get(i))) {
                        if (!modelListToday.isEmpty()) {
                            times.add(modelListToday);
                        } else {
                            // Decrementing i makes the loop revisit the element that shifted into
                            // this index, so no day is skipped and times stays aligned with date.
                            date.remove(i--);
                        }
                    } else {
                        times.add(modelList);
                    }
                }
                doctorName=resp.getData().getDoctorName();
                doctorDepart=CodeJsonUtil.getTitleName(this, resp.getData().getDoctorDepart());
                tv_name_depart.setText(doctorName + "   " +doctorDepart );
                tv_address.setText(resp.getData().getSiteName() + "");
                tv_service_time.setText(String.format("服务时长 %d 分钟", resp.getData().getMaxCallDuration()));
                price=resp.getData().getPrice();
                skills = CodeJsonUtil.getSkills(this, resp.getData().getSkillCodes());
                // "#0.##" drops zero decimals and keeps at most two, so 50.0 shows as "50" and
                // 49.5 as "49.5".
                DecimalFormat df = new DecimalFormat("#0.##");
                tv_price.setText(Html.fromHtml(String.format("本次费用：" + "<font color='#ff6e6e'>%s元</font>",df.format(price))));
                // The tag holds the avatar URL (without the size suffix) that is loaded or
                // loading, so a repeated response with the same URL does not reload it. Failure or
                // cancellation resets the tag to "", which lets the next response try again.
                String oldtag = (String) iv_avatar.getTag();
                if (oldtag == null || !oldtag.equals(resp.getData().getDoctorAvatar())) {
                    if (resp.getData().getDoctorAvatar() != null) {
                        ImageLoader.getInstance().displayImage(resp.getData().getDoctorAvatar() + "?imageView2/1/w/128/h/128/interlace/1"
                                , iv_avatar, UIUtils.optionshead2, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        iv_avatar.setTag(resp.getData().getDoctorAvatar());
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        iv_avatar.setTag("");
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        iv_avatar.setTag(resp.getData().getDoctorAvatar());
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        iv_avatar.setTag("");
                                    }
                                });
                    }

                }
            }
        }else if(what==REQ_FOR_UP_IMAGE_TOKEN){
            // Only the token string is kept. An upload started before this point is given whatever
            // token holds at that time.
            UpTokenResp resp= (UpTokenResp) objects[0];
            token=resp.getData();
        }
    }


    /**
     * Parses a "HH时mm分" string, so "09时30分" gives 09:30 on the formatter's default date. On a
     * parse failure it prints the trace and returns null.
     */
    public static Date getDateByStr24hour(String strDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH时mm分");
        Date date = null;
        try {
            date = simpleDateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    protected boolean callBack(BaseResp response) {
        if ("tel-question/get-tel-visitInfo".equals(response.getKey())) {
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_VISITINFO, response);
            } else {
                if (!Utils.isEmpty(response.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(response.getRspInf());
                } else {
                    cancelLoadingDialog();
                }
            }
        }else if(response.getKey().equals("image/auth/token")){
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_UP_IMAGE_TOKEN, response);
            } else {
                cancelLoadingDialog();
                showToastText(response.getRspInf());
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in addAction.
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity. super.onClick runs first for any handling the base
        // class does.
        super.onClick(v);
        if (v == imageViewUpASk) {//点击照片添加
            showOperateDialog();
        } else if (v == ll_ask_question_select) {//就诊者选择
            Intent intent = new Intent();
            intent.setClass(PhoneQuestionActivity.this, SelectArchivesActivity.class);
            intent.putExtra("recordInfo", recordInfo);
            intent.putExtra("from", "wz");
            startActivityForResult(intent, SELECT_ARCHIVES);
        } else if (v == ll_time) {
            String dateString = null;
            String timeString = null;
            // With no earlier choice, the picker defaults to the first day and that day's first
            // slot.
            if (selectDate == null || "".equals(selectDate)) {
                if (date.size() > 0) {
                    dateString = date.get(0);
                }
                if (times.size() > 0 &&times.get(0).size() > 0) {
                    timeString = times.get(0).get(0);
                }
            }
            // The picker only opens when at least one day is available. A tap before visit info
            // arrives, or when no days remain, does nothing.
            if (!date.isEmpty() && !times.isEmpty()) {
                LinkagePicker picker = new LinkagePicker(PhoneQuestionActivity.this, date, times);
                picker.setOffset(2);
                // An earlier pick takes precedence over the default.
                if (selectDate != null && selectTime != null) {
                    picker.setSelectedItem(selectDate, selectTime);
                } else if (dateString != null && timeString != null) {
                    picker.setSelectedItem(dateString, timeString);
                }

                picker.setTextSize(getResources().getDimensionPixelSize(R.dimen.x48));//字号
                picker.setTopBackgroundColor(getResources().getColor(R.color.b3));
                picker.setTopLineColor(getResources().getColor(R.color.x1));

                picker.setOnLinkageListener(new LinkagePicker.OnLinkageListener() {
                    @Override
                    public void onPicked(String firstPicked, String secondPicked, String thirdPicked) {
                        selectDate = firstPicked;
                        selectTime = secondPicked;
                        tv_time.setTextColor(getResources().getColor(R.color.w6));
                        tv_time.setText(firstPicked + " " + secondPicked);
                        rg_timegroup.setVisibility(View.VISIBLE);
                    }
                });
                picker.show();
            }
        }else if(v==tv_commit){
            // Checks run in order: time, patient, then description. The first failure toasts and
            // stops the commit.
            if (selectDate == null || selectTime == null) {
                showToastText("请选择预约服务时间");
                return;
            }
            if (recordInfo == null) {
                showToastText("请选择就诊人");
                return;
            }
            // All whitespace is removed before counting, so "头 痛" counts as 2 characters. The text
            // sent later still comes unstripped from the field in initContent.
            String content = getTextFromEditText(editAskQuestion).replaceAll("\\s*", "");
            if (content.equals("")) {
                showToastText("请填写病情描述");
                return;
            }
            if (content.length() < 10) {
                showToastText("病情描述内容不能少于10个字");
                return;
            }
            ToastUtils.askToast(this, "电话问诊服务订单信息确认：<br>预约 " + selectDate + " " + selectTime + "<br>"
                    + doctorName + doctorDepart + "的擅长领域：" + skills + "<br>确定要提交订单吗？", new ToastUtils.ToalstListener() {

                @Override
                public void clickLeft(AlertDialog alertDialog) {
                    alertDialog.cancel();
                }

                @Override
                public void clickRight(AlertDialog alertDialog) {
                    alertDialog.cancel();
                    if(selectList==null || selectList.size()<=0){//没有选择图片要上传
                        gotoPayQuestion();
                    }else {
                        if(urls==null || urls.size()!=selectList.size()){
                            urls.clear();
                            for (PhotoInfo ph:selectList) {
                                uploadImage(ph.getAbsolutePath());
                            }
                        }else{
                            gotoPayQuestion();
                        }
                    }
                }
            }, false);

        }
    }
    /**
     * Builds the list in this order: an optional text item carrying a "(gender,age岁)" suffix, one
     * image item per URL in upload-completion order, then an eyeInfo item, which is always added.
     * recordInfo must be non-null, which the commit checks guarantee. A gender other than M or F
     * is appended as is, so null becomes "null".
     */
    public void initContent(){
        Content content = new Content();
        contents.clear();
        if(!Utils.isEmpty(getTextFromEditText(editAskQuestion)) && recordInfo != null){
            content.setType("text");
            int age = Utils.getAge(recordInfo.getBirthday() + "");
            String gender="";
            if ("M".equals(recordInfo.getGender())) {
                gender = "男";
            } else if ("F".equals(recordInfo.getGender())) {
                gender = "女";
            }else {
                gender=recordInfo.getGender();
            }
            content.setText(getTextFromEditText(editAskQuestion)+"("+gender+","+age+"岁)");
            contents.add(content);
        }
       for(String item:urls){
           Content tempContent=new Content();
           tempContent.setType("image");
           tempContent.setFile(item);
           contents.add(tempContent);
       }
        Content shuxingzhuangtai =new Content();
        shuxingzhuangtai.setType("eyeInfo");
        EyeInfo eyeInfo=new EyeInfo();
        // Without archive info, the eyeInfo item goes out with no EyeInfo attached. With it, only
        // the non-null fields are copied.
        if(recordInfo.getArchiveInfo() !=null) {
            if (recordInfo.getArchiveInfo().getFluidFluid() != null)
                eyeInfo.setFluidFluid(recordInfo.getArchiveInfo().getFluidFluid());
            if (recordInfo.getArchiveInfo().getOptician() != null)
                eyeInfo.setOptician(recordInfo.getArchiveInfo().getOptician());
            shuxingzhuangtai.setEyeInfo(eyeInfo);
        }
        contents.add(shuxingzhuangtai);
    }

    /**
     * 弹出选择图片选择框
     */
    private void showOperateDialog() {
        LayoutInflater inflater = LayoutInflater.from(PhoneQuestionActivity.this);
        View dialog_operate = inflater.inflate(R.layout.dialog_operate, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(PhoneQuestionActivity.this).show();
        alertDialog.setContentView(dialog_operate);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        alertDialog.show();
        ImageView iv_operate_canser = (ImageView) dialog_operate.findViewById(R.id.iv_operate_canser);
        iv_operate_canser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        ImageView iv_camer_choose = (ImageView) dialog_operate.findViewById(R.id.iv_camer_choose);
        iv_camer_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionManager.with(PhoneQuestionActivity.this)
                            .tag(10)
                            .permission(PermissionEnum.CAMERA,PermissionEnum.WRITE_EXTERNAL_STORAGE)
                            .callback(new PerimissionsCallback() {
                                @Override
                                public void onGranted(ArrayList<PermissionEnum> permissions) {
                                    getSelectPhoto();
                                }

                                @Override
                                public void onDenied(ArrayList<PermissionEnum> permissions) {
                                    PerUtils.PermissionDenied(PhoneQuestionActivity.this, permissions);
                                }
                            })
                            .checkAsk();
                }else{
                    getSelectPhoto();
                }

            }
        });
        ImageView iv_camer_now = (ImageView) dialog_operate.findViewById(R.id.iv_camer_now);
        iv_camer_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionManager.with(PhoneQuestionActivity.this)
                            .tag(10)
                            .permission(PermissionEnum.CAMERA,PermissionEnum.WRITE_EXTERNAL_STORAGE)
                            .callback(new PerimissionsCallback() {
                                @Override
                                public void onGranted(ArrayList<PermissionEnum> permissions) {
                                    getPhoto(CAMERA_TAKE);
                                }

                                @Override
                                public void onDenied(ArrayList<PermissionEnum> permissions) {
                                    PerUtils.PermissionDenied(PhoneQuestionActivity.this, permissions);
                                }
                            })
                            .checkAsk();
                }else{
                    if(PerUtils.cameraIsCanUse()){
                        getPhoto(CAMERA_TAKE);
                    }else {
                        PerUtils.PermissionDenied(PhoneQuestionActivity.this, PermissionEnum.CAMERA);
                    }
                }
            }
        });
    }

    /**
     * 选择图片
     */
    public void getSelectPhoto() {
        Intent intent = new Intent(PhoneQuestionActivity.this, PickerAlbumActivity.class);
        intent.putExtra("muti_select_mode", true);// 是否开启多选true：开启，false：不开启
        if (selectList != null) {
            intent.putExtra("muti_select_size_limit", 6-selectList.size());// 最大选数量
        } else {
            intent.putExtra("muti_select_size_limit", 6);// 最大选数量
        }
        intent.putExtra("support_original", false);// 是否显示原图按钮
        startActivityForResult(intent, PHOTO_SELECT);
    }

    /**
     * 打开相机或者本地相册
     */
    public void getPhoto(int flag) {
        // CAMERA_TAKE names the file from the current time and inserts a MediaStore row whose DATA
        // column points at takefile. The camera writes to that row's Uri, and the result handler
        // reads takefile. CAMERA_SELECT opens a generic image chooser instead.
        Intent intent;
        switch (flag) {
            case CAMERA_TAKE:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                name = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                takefile = new File(path, name);
                // 图片保存在外部存储设备上
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.Media.DATA, takefile.getAbsolutePath());
                // 获取外部存储设备返回给相机的图片Uri
                Uri imgUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // 指定返回给系统时要保存的外部存储设备上的URI
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                startActivityForResult(intent, CAMERA_TAKE);
                break;
            case CAMERA_SELECT:
                intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                startActivityForResult(intent, CAMERA_SELECT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are handled. Cancelled or failed returns leave all state
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_TAKE:// 系统的拍照
                    PhotoInfo takenPhoto = new PhotoInfo();
                    takenPhoto.setAbsolutePath(takefile.getAbsolutePath());
                    if (selectList != null) {
                        selectList.add(takenPhoto);
                    } else {
                        selectList = new ArrayList<>();
                        selectList.add(takenPhoto);
                    }
                    // The adapter gets the same list instance. notifyDataSetChanged refreshes the
                    // grid and triggers the observer, which updates the tip and the add button.
                    adapter.setmSelectPath(selectList);
                    adapter.notifyDataSetChanged();
                    break;
                // This path uploads the chosen image right away, without adding it to selectList.
                case CAMERA_SELECT:
                    ContentResolver resolver = getContentResolver();
                    // 照片的原始资源地址
                    Uri originalUri = intent.getData();
                    // 获取图片路径
                    String imagePath = FileUtil.getImagePath(PhoneQuestionActivity.this, originalUri);
                    // 开始上传
                    showProgressDialog(false, 0);
                    uploadImage(imagePath);
                    break;
                case PHOTO_SELECT://选择照片
                    // New picks are appended. With no list yet, the returned list itself is
                    // adopted.
                    if(selectList!=null){
                        for (PhotoInfo item:PickerContract.getPhotos(intent)) {
                            selectList.add(item);
                        }
                    }else{
                        selectList=PickerContract.getPhotos(intent);
                    }
                    adapter.setmSelectPath(selectList);
                    adapter.notifyDataSetChanged();
                    break;
                case SELECT_ARCHIVES:
                    // The chosen patient replaces any earlier one and is shown as "name (gender ,
                    // age岁)", with the same gender mapping as initContent.
                    recordInfo = (ArchivesInfo) intent.getSerializableExtra("recordInfo");
                    int age = Utils.getAge(recordInfo.getBirthday() + "");
                    String gender="";
                    if ("M".equals(recordInfo.getGender())) {
                        gender = "男";
                    } else if ("F".equals(recordInfo.getGender())) {
                        gender = "女";
                    }else {
                        gender=recordInfo.getGender();
                    }
                    tv_archives_info.setTextColor(getResources().getColor(R.color.w6));
                    tv_archives_info.setText(recordInfo.getName() + " (" +gender
                            + " , " + age + "岁)");
                    break;
                // A successful payment closes this screen as well and reports OK to its caller.
                case REQ_FOR_PAY_ORDER:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * 获取图片上传凭证
     */
    public void getUpImageToken() {
        // The response comes back through callBack under the key "image/auth/token" and is stored
        // in token.
        GetUpImageTokenReqData data = new GetUpImageTokenReqData();
        data.setType("common");
        BaseReq bReq = new BaseReq("image/auth/token", data);
        ProcessManager.getInstance().addProcess(PhoneQuestionActivity.this, bReq, this);
    }

    /**
     * 上传本地图片
     */
    private void uploadImage(String path) {
        // Uploads run independently and can finish in any order. Each success appends its URL.
        // Payment proceeds once the count equals selectList's size, so with 3 photos only the
        // third success continues. Progress callbacks re-show the dialog. A failure only toasts,
        // leaving urls short, so the next confirmation re-uploads everything.
        UploadFileUtil.upload(token, path, new UploadFileUtil.UploadDataObserver() {
            @Override
            public void uploadSuccess(String fileName, String fileUrl) {
                cancelLoadingDialog();
                urls.add(fileUrl);
                if(urls!=null && urls.size()==selectList.size()){
                    gotoPayQuestion();
                }
            }

            @Override
            public void uploadFail(String error) {
                cancelLoadingDialog();
                showToastText("上传图片失败");
            }

            @Override
            public void uploadProgress(String text, double per) {
                showProgressDialog(false, 0);
            }
        }, false);
    }
    private void gotoPayQuestion(){
        initContent();
        // The slot is split on "-" and seconds are added, so day D with slot 10:00-10:30 gives "D
        // 10:00:00" and "D 10:30:00".
        String startTime = selectDate + " " + selectTime.split("-")[0] + ":00";
        String end = selectDate + " " + selectTime.split("-")[1] + ":00";
        // ifBefore is true exactly when rb_time1 is not checked.
        boolean service = rb_time1.isChecked() == true ? false : true;
        Intent intent = new Intent(PhoneQuestionActivity.this, PayServiceActivity.class);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("serviceType", "dhwz");//电话问诊
        intent.putExtra("visitStartTime", startTime);
        intent.putExtra("visitEndTime", end);
        intent.putExtra("ifBefore", service);
        intent.putExtra("memberArchiveId", Long.valueOf(recordInfo.getId()).longValue());
        intent.putExtra("price", price);
        Bundle bundle = new Bundle();
        // contents is passed as Serializable, so the payment screen receives its own deserialized
        // copy.
        bundle.putSerializable("contents", (Serializable) contents);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_FOR_PAY_ORDER);
    }

    /**
     * The tip is hidden once any photo is selected. The add button is hidden at 6 or more photos,
     * which is the picker's overall limit.
     */
    DataSetObserver observer = new DataSetObserver() {

        @Override
        public void onChanged() {
            if (PhoneQuestionActivity.this.adapter.getmSelectPath() != null && PhoneQuestionActivity.this.adapter.getmSelectPath().size() > 0) {
                PhoneQuestionActivity.this.textViewUpTips.setVisibility(View.GONE);
            } else {
                PhoneQuestionActivity.this.textViewUpTips.setVisibility(View.VISIBLE);
            }
            if (PhoneQuestionActivity.this.adapter.getmSelectPath() != null && PhoneQuestionActivity.this.adapter.getmSelectPath().size() > 5) {
                PhoneQuestionActivity.this.imageViewUpASk.setVisibility(View.GONE);
            } else {
                PhoneQuestionActivity.this.imageViewUpASk.setVisibility(View.VISIBLE);
            }
        }
    };
}
