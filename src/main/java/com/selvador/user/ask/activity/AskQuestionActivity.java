/*
 * Runs a question-composing screen in which the user writes a question, picks a patient record,
 * selects up to two tags and attaches up to three images, then submits the question. A submit
 * click validates the form and uploads any images not yet uploaded. The last successful upload, or
 * the click itself when nothing is pending, calls selectJump. selectJump either opens a follow-up
 * screen with the built message parts or calls gotoCreateQA, which picks a server endpoint or the
 * paid flow from channel and isPay. Server replies reach callBack, keyed by request path, which
 * forwards successes to call through handler ids. contents, urls, remoteUrls, selectList and
 * tvSelectedTag are shared state across these steps, and the upload token requested at start must
 * be present before any upload.
 */
package com.selvador.user.ask.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.ask.adapter.PicGridViewAdapter;
import com.selvador.user.ask.adapter.TagsAdapter;
import com.selvador.user.ask.req.QACreateReqData;
import com.selvador.user.ask.resp.CreateAskResp;
import com.selvador.user.ask.resp.GetTagResp;
import com.selvador.user.ask.view.GridViewInScrollView;
import com.selvador.user.ask.vo.Content;
import com.selvador.user.ask.vo.EyeInfo;
import com.selvador.user.business.archives.activity.SelectArchivesActivity;
import com.selvador.user.business.archives.bean.vo.ArchivesInfo;
import com.selvador.user.business.home.bean.GetUpImageTokenReqData;
import com.selvador.user.business.home.bean.UpTokenResp;
import com.selvador.user.common.permissionlib.PerUtils;
import com.selvador.user.common.permissionlib.PerimissionsCallback;
import com.selvador.user.common.permissionlib.PermissionEnum;
import com.selvador.user.common.permissionlib.PermissionManager;
import com.selvador.user.common.utils.FileUtil;
import com.selvador.user.common.utils.UploadFileUtil;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.payask.Create4FollowupReqData;
import com.selvador.user.payask.NoticePayAskDetailActivity;
import com.selvador.user.payask.PayAskDetailActivity;
import com.selvador.user.payask.PayQACreateResp;
import com.selvador.user.payask.PayServiceActivity;
import com.selvador.user.payask.privatedoctor.req.SignPayAskCreateReqData;
import com.netease.nim.uikit.common.media.picker.activity.CropImageActivity;
import com.netease.nim.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.netease.nim.uikit.common.media.picker.activity.PickerAlbumPreviewActivity;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the xUtils ContentView annotation and each ViewInject field is bound from
 * it; the activity is both the click listener of its buttons and the response target of every
 * ProcessManager request it sends.
 */
@ContentView(R.layout.activity_ask_question)
public class AskQuestionActivity extends BaseActivity {

    /**
     * Message parts for the server or the next screen, built by initContent. Entries are only ever
     * appended there, so onResume, setDataInit and the failure branches clear the list before it
     * is rebuilt.
     */
    private List<Content> contents = new ArrayList<Content>();
    /**
     * Holds the local paths of images whose upload succeeded. They are matched against selectList
     * paths to decide which images still need uploading; remoteUrls gives the uploaded address
     * that each one is sent as.
     */
    private List<String> urls = new ArrayList<String>();
    /**
     * Keyed by local file path; the value is the second argument passed to uploadSuccess.
     */
    private HashMap<String, String> remoteUrls = new HashMap<String, String>();
    /**
     * Images picked by camera or album; null until the first pick. The same list object is handed
     * to the grid adapter, so appending to it and notifying is enough to show new thumbnails.
     */
    private List<PhotoInfo> selectList;

    @ViewInject(R.id.editAskQuestion)
    private EditText editAskQuestion;
    @ViewInject(R.id.tagGridView)
    private GridViewInScrollView tagGridView;
    @ViewInject(R.id.button_ask_submit)
    private Button btnAskSubmit;
    @ViewInject(R.id.textViewUpTips)
    private TextView textViewUpTips;
    @ViewInject(R.id.imageViewUpASk)
    private ImageView imageViewUpASk;
    @ViewInject(R.id.picGridView)
    private GridView picGridView;
    @ViewInject(R.id.tv_archives_info)
    private TextView tv_archives_info;
    private PicGridViewAdapter adapter;
    /**
     * Filled in call when the token reply arrives; every upload passes whatever value it holds at
     * that moment.
     */
    private String token;// 上传所需要的签名
    /**
     * Comes from the launching intent or from SelectArchivesActivity; submission is refused while
     * it is null.
     */
    private ArchivesInfo recordInfo;
    /**
     * Texts of the selected tags, capped at two by onItemClickClass, and sent as tag codes.
     */
    private ArrayList<String> tvSelectedTag = new ArrayList<>();
    /**
     * Each FIRST_VAL++ initializer takes the next value of a shared counter at class
     * initialization, which keeps these handler ids apart from other ids drawn from that counter;
     * the plain constants below are activity request codes.
     */
    private static final int REQ_FOR_UP_IMAGE_TOKEN = CommonConstants.FIRST_VAL++;
    private static final int CAMERA_TAKE = 100;
    private static final int CAMERA_SELECT = 101;
    private static final int SELECT_ARCHIVES = 102;
    private static final int REQUEST_CODE_CROP = 3;
    private static final int PHOTO_SELECT = 1001;
    /**
     * Public Pictures directory, set in initData; camera shots are saved there as takefile.
     */
    private File path;
    private File takefile;
    private String name;
    private static final int CALL_FOR_MORE_INFO = 1000;
    private static final int REQ_FOR_PAY_ORDER = 1002;
    private static final int CALL_FOR_QUESTIONS = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_GETTAG = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_SIGN_PAYASK = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_4FOLLOWUP = CommonConstants.FIRST_VAL++;
    private TagsAdapter tagsAdapter;
    private boolean isPay;
    private String channel;
    private String sex;
    private String doctorId;
    private long relateId;
    private long contractId;
    private String from;

    /**
     * Setup order matters: initData reads the extras and sends the tag request, the adapter exists
     * before the observer is registered on it, and the image token is requested early so uploads
     * have it when submit is pressed.
     */
    @Override
    public void addAction() {
        HashMap<String, String> map = new HashMap<>();
        map.put("item", "进入快速问题");
        MobclickAgent.onEvent(this, "fastask", map);
        addBackAction();
        initData();
        btnAskSubmit.setOnClickListener(this);
        imageViewUpASk.setOnClickListener(this);
        ll_ask_question_select.setOnClickListener(this);
        adapter = new PicGridViewAdapter(this);
        picGridView.setAdapter(adapter);
        getUpImageToken();
        View.inflate(this, R.layout.item_add_pic, null);
        adapter.registerDataSetObserver(observer);
        // Tapping a thumbnail opens the album preview at that position over the current selection;
        // nothing happens while no image is selected.
        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (selectList != null && selectList.size() > 0) {
                    PickerAlbumPreviewActivity.start(AskQuestionActivity.this, selectList, position, false, false, selectList, 9);
                }
            }
        });

        // The listener returns false from onCreateActionMode, so no action mode starts; tag
        // selection is driven by onItemClickClass instead.
        tagGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        tagGridView.setMultiChoiceModeListener(multiChoiceModeListener);
    }

    /**
     * contractId and relateId default to -1 when the extra is absent; the title depends on isPay.
     */
    private void initData() {
        doctorId = getIntent().getStringExtra("DoctorID");
        isPay = getIntent().getBooleanExtra("isPay", false);
        channel = getIntent().getStringExtra("channel");
        contractId = getIntent().getLongExtra("contractId", -1);
        relateId = getIntent().getLongExtra("relateId", -1);
        recordInfo = (ArchivesInfo) getIntent().getSerializableExtra("recordInfo");
        from = getIntent().getStringExtra("from");
        if (isPay) {
            setTitle("图文问诊");
        } else {
            setTitle("快速提问");
        }
        getTagReq();
        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Unregistering stops the observer from touching this activity's views after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.unregisterDataSetObserver(observer);
    }

    /**
     * Used when channel is "srys"; builds contents, then posts them with tags, doctor id, contract
     * id and channel. The reply arrives under the "pay-question/create4channel" key.
     */
    public void createSignQACreate() {
        initContent();
        showProgressDialog(false, 0);
        SignPayAskCreateReqData reqData = new SignPayAskCreateReqData();
        reqData.setContent(contents);
        reqData.setTagCodes(tvSelectedTag);
        reqData.setLastOpUserId(doctorId);
        reqData.setContractId(contractId);
        reqData.setChannel(channel);
        BaseReq req = new BaseReq("pay-question/create4channel", reqData);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Used when channel is "sftz"; relateId is sent as text, so a missing extra goes out as "-1".
     * No tags are sent on this path.
     */
    public void create4FollowCreate() {
        initContent();
        showProgressDialog(false, 0);
        Create4FollowupReqData reqData = new Create4FollowupReqData();
        reqData.setContent(contents);
        reqData.setLastOpUserId(doctorId);
        reqData.setRelateId(relateId + "");
        reqData.setChannel(channel);
        BaseReq req = new BaseReq("pay-question/create4followup", reqData);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Shows a progress dialog that is dismissed in call on success or in callBack on failure.
     */
    public void getTagReq() {
        showProgressDialog(false, 0);
        BaseReq req = new BaseReq("initinquire/getAllTag", new BaseReqData());
        ProcessManager.getInstance().addProcess(this, req, this);
    }
    /**
     * Toggles one tag. With two tags already selected, tapping a third shows the limit toast and
     * returns before its checkbox changes; tapping a selected tag removes every entry whose text
     * matches it.
     */
    TagsAdapter.OnItemClickClass onItemClickClass = new TagsAdapter.OnItemClickClass() {
        @Override
        public void OnItemClick(View v, int Position, CheckBox cb, TextView tv) {
            if (cb.isChecked()) {
                cb.setChecked(false);
                tv.setBackgroundResource(R.drawable.ask_tag_normal);
                tv.setTextColor(getResources().getColor(R.color.a1));
                for (int i = 0; i < tvSelectedTag.size(); i++) {
                    if (tv.getText().toString().equals(tvSelectedTag.get(i))) {
                        tvSelectedTag.remove(i);

                    }
                }
            } else {
                if (tvSelectedTag.size() >= 2) {
                    showToastText("最多选择2个标签");
                    return;
                }
                cb.setChecked(true);
                tv.setBackgroundResource(R.drawable.ask_tag_pressed);
                tv.setTextColor(getResources().getColor(R.color.white));
                tvSelectedTag.add(tv.getText() + "");
            }
            // Hands the updated list back so the adapter draws checked states from it.
            tagsAdapter.setTagSelectedList(tvSelectedTag);
            tagsAdapter.notifyDataSetChanged();
        }
    };

    private AbsListView.MultiChoiceModeListener multiChoiceModeListener = new AbsListView.MultiChoiceModeListener() {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

    };

    /**
     * Free-question path, taken when channel is neither "srys" nor "sftz" and isPay is false; it
     * sends the global user id.
     */
    public void getQACreate() {
        initContent();
        showProgressDialog(false, 0);
        QACreateReqData reqData = new QACreateReqData();
        reqData.setContent(contents);
        reqData.setTagCodes(tvSelectedTag);
        reqData.setUserId(Global.USER_ID);
        BaseReq req = new BaseReq("question/create", reqData);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Appends, in order, an optional text part, one image part per uploaded path in urls, and an
     * eyeInfo part that is always added. Text is added only when the box is non-empty and a record
     * is chosen: gender "M" with age 30 turns "eye pain" into "eye pain(男,30岁)". A gender other
     * than "M" or "F" is copied unchanged.
     */
    public void initContent() {
        Content content = new Content();
        if (!Utils.isEmpty(getTextFromEditText(editAskQuestion)) && recordInfo != null) {
            content.setType("text");
            int age = Utils.getAge(recordInfo.getBirthday() + "");
            if ("M".equals(recordInfo.getGender())) {
                sex = "男";
            } else if ("F".equals(recordInfo.getGender())) {
                sex = "女";
            } else {
                sex = recordInfo.getGender();
            }
            content.setText(getTextFromEditText(editAskQuestion) + "(" + sex + "," + age + "岁)");
            contents.add(content);
        }
        for (String s : urls) {
            Content imgContent = new Content();
            imgContent.setType("image");
            // The stored remote address is sent, not the local path.
            imgContent.setFile(remoteUrls.get(s));
            contents.add(imgContent);
        }
        Content content2 = new Content();
        content2.setType("eyeInfo");
        EyeInfo eyeInfo = new EyeInfo();
        // recordInfo is non-null here on the submit path, because onClick returns early when it is
        // null. The eyeInfo part carries no eye data when the record has no archive info.
        if (recordInfo.getArchiveInfo() != null) {
            if (recordInfo.getArchiveInfo().getFluidFluid() != null) {
                eyeInfo.setFluidFluid(recordInfo.getArchiveInfo().getFluidFluid());
            }
            if (recordInfo.getArchiveInfo().getOptician() != null) {
                eyeInfo.setOptician(recordInfo.getArchiveInfo().getOptician());
            }
            content2.setEyeInfo(eyeInfo);
        }
        contents.add(content2);
    }


    /**
     * Dispatches on the request path. Successes are posted to call with the matching handler id;
     * failures dismiss the loading dialog and show the server message. The create failures also
     * clear contents so the next attempt rebuilds it. Always returns false.
     */
    @Override
    protected boolean callBack(BaseResp resp) {
        if (resp.getKey().equals("question/create")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(CALL_FOR_QUESTIONS, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                    // Without this, a retry would send the earlier parts twice, since initContent
                    // only appends.
                    if (contents != null) {
                        contents.clear();
                    }
                } else {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                }
            }
        } else if (resp.getKey().equals("image/auth/token")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_UP_IMAGE_TOKEN, resp);
            } else {
                cancelLoadingDialog();
                showToastText(resp.getRspInf());
            }
        } else if (resp.getKey().equals("initinquire/getAllTag")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_GETTAG, resp);
            } else {
                cancelLoadingDialog();
                showToastText(resp.getRspInf());
            }
        } else if (resp.getKey().equals("pay-question/create4channel")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_SIGN_PAYASK, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                }
                contents.clear();
            }
        } else if (resp.getKey().equals("pay-question/create4followup")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_4FOLLOWUP, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                }
                contents.clear();
            }
        }
        return false;
    }

    /**
     * Resets the form after a free question is created: message parts, uploaded-path list, text,
     * thumbnails and tags.
     */
    private void setDataInit() {
        if (contents != null) {
            contents.clear();
        }
        if (urls != null) {
            urls.clear();
        }
        editAskQuestion.setText("");
        adapter.clear();
        adapter.notifyDataSetChanged();
        tvSelectedTag.clear();
    }

    /**
     * Receives the ids posted by callBack; params[0] is the response object passed there.
     */
    @Override
    public void call(int callBackid, Object... params) {
        if (callBackid == CALL_FOR_QUESTIONS) {
            cancelLoadingDialog();
            setDataInit();
            // The form is already reset, so a null data payload leaves an empty form and only
            // shows the failure toast.
            CreateAskResp resp = (CreateAskResp) params[0];
            if (resp.getData() == null) {
                showToastText("问题创建失败");
                return;
            }
            Intent intent = new Intent(this, AskDetailActivity.class);
            intent.putExtra("questionId", resp.getData().getQuestionId() + "");
            startActivity(intent);
            showToastText("提问已提交");
            setResult(RESULT_OK);

            HashMap<String, String> map = new HashMap<>();
            map.put("item", "快速提问成功提问");
            MobclickAgent.onEvent(this, "fastask", map);

            finish();
        }else if(callBackid == REQ_FOR_SIGN_PAYASK || callBackid == REQ_FOR_4FOLLOWUP){
            cancelLoadingDialog();
            PayQACreateResp resp = (PayQACreateResp) params[0];
            if (resp.getData() == null) {
                contents.clear();
                showToastText("问题创建失败");
                return;
            }
            Intent intent;
            if ("sftz".equals(channel)) {
                intent = new Intent(AskQuestionActivity.this, NoticePayAskDetailActivity.class);
                intent.putExtra("isNotice", true);
            } else {
                intent = new Intent(AskQuestionActivity.this, PayAskDetailActivity.class);
            }
            intent.putExtra("questionId", resp.getData().getQuestionId() + "");
            startActivity(intent);
            showToastText("提问已提交");
            setResult(RESULT_OK);

            HashMap<String, String> map = new HashMap<>();
            map.put("item", "图文问诊成功提问");
            MobclickAgent.onEvent(this, "fastask", map);

            finish();
        } else if (callBackid == REQ_FOR_UP_IMAGE_TOKEN) {
            token = ((UpTokenResp) params[0]).getData();
        } else if (callBackid == REQ_FOR_GETTAG) {
            cancelLoadingDialog();
            GetTagResp resp = (GetTagResp) params[0];
            tagsAdapter = new TagsAdapter(resp.getData(), AskQuestionActivity.this, onItemClickClass);
            tagGridView.setAdapter(tagsAdapter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reattaching the adapter and reapplying the selection keeps checked tags visible after
     * returning from another screen. Clearing contents on each resume drops parts built for a
     * screen that was opened and then left, so they are not sent again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(tagsAdapter != null){
            tagGridView.setAdapter(tagsAdapter);
            tagsAdapter.setTagSelectedList(tvSelectedTag);
            tagsAdapter.notifyDataSetChanged();
        }
        if (contents != null) {
            contents.clear();
        }
    }

    @ViewInject(R.id.ll_ask_question_select)
    private LinearLayout ll_ask_question_select;

    /**
     * Bottom-anchored, full-width dialog offering camera, album or close. On Android M and later,
     * both choices first request camera and storage permission; below M, the camera choice checks
     * PerUtils.cameraIsCanUse before opening the camera.
     */
    private void showOperateDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_operate, null);
        // Builder.show() creates and shows the dialog; its content view and window width are then
        // replaced.
        final AlertDialog dialog = new AlertDialog.Builder(this).show();
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.show();

        ImageView iv_camer_now = (ImageView) view.findViewById(R.id.iv_camer_now);
        ImageView iv_camer_choose = (ImageView) view.findViewById(R.id.iv_camer_choose);
        ImageView iv_operate_close = (ImageView) view.findViewById(R.id.iv_operate_canser);
        iv_operate_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        iv_camer_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    PermissionManager.with(AskQuestionActivity.this)
                            .tag(10)
                            .permission(PermissionEnum.CAMERA,PermissionEnum.WRITE_EXTERNAL_STORAGE)
                            .callback(new PerimissionsCallback() {
                                @Override
                                public void onGranted(ArrayList<PermissionEnum> permissionEnums) {
                                    getSelectPhoto();
                                }

                                @Override
                                public void onDenied(ArrayList<PermissionEnum> permissionEnums) {
                                    PerUtils.PermissionDenied(AskQuestionActivity.this,permissionEnums);
                                }
                            }).checkAsk();
                }else{
                    getSelectPhoto();
                }
            }
        });

        iv_camer_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    PermissionManager.with(AskQuestionActivity.this)
                            .tag(10)
                            .permission(PermissionEnum.CAMERA,PermissionEnum.WRITE_EXTERNAL_STORAGE)
                            .callback(new PerimissionsCallback() {
                                @Override
                                public void onGranted(ArrayList<PermissionEnum> permissionEnums) {
                                    getPhoto(CAMERA_TAKE);
                                }

                                @Override
                                public void onDenied(ArrayList<PermissionEnum> permissionEnums) {
                                    PerUtils.PermissionDenied(AskQuestionActivity.this,permissionEnums);
                                }
                            }).checkAsk();
                }else{
                    if (PerUtils.cameraIsCanUse()) {
                        getPhoto(CAMERA_TAKE);
                    } else {
                        PerUtils.PermissionDenied(AskQuestionActivity.this, PermissionEnum.CAMERA);
                    }
                }
            }
        });
    }

    /**
     * Album picker in multi-select mode, limited to what remains of three images: with one already
     * selected the limit is 2. Results arrive as PHOTO_SELECT.
     */
    public void getSelectPhoto() {
        Intent intent = new Intent(this, PickerAlbumActivity.class);
        intent.putExtra("muti_select_mode", true);
        if (selectList != null) {
            intent.putExtra("muti_select_size_limit", 3 - selectList.size());
        } else {
            intent.putExtra("muti_select_size_limit", 3);
        }
        intent.putExtra("support_original", false);
        startActivityForResult(intent, PHOTO_SELECT);
    }

    /**
     * CAMERA_TAKE inserts a MediaStore row whose DATA column is the target file and passes the
     * returned Uri as EXTRA_OUTPUT, so the camera writes to that entry. takefile is kept for
     * onActivityResult. CAMERA_SELECT opens the system picker for a single image.
     */
    public void getPhoto(int type) {
        switch (type) {
            case CAMERA_TAKE:
                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name uses yyyyMMdd_kkmmss, where kk is the hour from 1 to 24.
                name = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                takefile = new File(path, name);
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.ImageColumns.DATA, takefile.getAbsolutePath());
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
                startActivityForResult(intent2, CAMERA_TAKE);
                break;
            case CAMERA_SELECT:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, CAMERA_SELECT);
                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK is handled; a cancelled camera, picker or follow-up screen leaves all state
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Adds the captured file to selectList, creating the list on the first image, and
                // refreshes the grid; the observer then updates the tip and add button.
                case CAMERA_TAKE:
                    PhotoInfo info = new PhotoInfo();
                    info.setAbsolutePath(takefile.getAbsolutePath());
                    if (selectList != null) {
                        selectList.add(info);
                    } else {
                        selectList = new ArrayList<>();
                        selectList.add(info);
                    }
                    adapter.setmSelectPath(selectList);
                    adapter.notifyDataSetChanged();
                    break;
                // A single system-picked image is resolved to a file path and uploaded at once,
                // behind a progress dialog.
                case CAMERA_SELECT:
                    getContentResolver();
                    Uri originalUri = data.getData();
                    String imagePath = FileUtil.getImagePath(this, originalUri);
                    showProgressDialog(false, 0);
                    uploadImage(imagePath);
                    break;
                // Replaces the chosen record and shows it as, for example, "Name (男 , 30岁)" in the
                // w6 colour.
                case SELECT_ARCHIVES:
                    recordInfo = (ArchivesInfo) data.getSerializableExtra("recordInfo");
                    int age = Utils.getAge(recordInfo.getBirthday() + "");
                    if ("M".equals(recordInfo.getGender())) {
                        sex = "男";
                    } else if ("F".equals(recordInfo.getGender())) {
                        sex = "女";
                    } else {
                        sex = recordInfo.getGender();
                    }
                    tv_archives_info.setTextColor(getResources().getColor(R.color.w6));
                    tv_archives_info.setText(recordInfo.getName() + " (" + sex + " , " + age + "岁)");
                    break;
                case REQUEST_CODE_CROP:
                    break;
                // Appends the picked photos, or adopts the returned list when none were selected
                // yet.
                case PHOTO_SELECT:
                    if (selectList != null) {
                        for (PhotoInfo photoInfo : PickerContract.getPhotos(data)) {
                            selectList.add(photoInfo);
                        }
                    } else {
                        selectList = PickerContract.getPhotos(data);
                    }
                    adapter.setmSelectPath(selectList);
                    adapter.notifyDataSetChanged();
                    break;
                // The follow-up screen finished the submission, so the result is passed back and
                // this screen closes; REQ_FOR_PAY_ORDER is handled the same way for the pay
                // screen.
                case CALL_FOR_MORE_INFO:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case REQ_FOR_PAY_ORDER:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    //裁剪
    private void crop(String path) {
        // Reads outputX, outputY and file_path from this activity's launching intent, with 0 as
        // the size default, and asks for the result under REQUEST_CODE_CROP.
        Intent intentCrop = getIntent();
        CropImageActivity.startForFile(this, path, intentCrop.getIntExtra("outputX", 0), intentCrop.getIntExtra("outputY", 0), intentCrop.getStringExtra("file_path"), REQUEST_CODE_CROP);
    }

    /**
     * With at least one image the upload tip hides; with more than two, that is three, the add
     * button hides, which matches the picker limit of three.
     */
    DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (adapter.getmSelectPath() != null && adapter.getmSelectPath().size() > 0) {
                textViewUpTips.setVisibility(View.GONE);
            } else {
                textViewUpTips.setVisibility(View.VISIBLE);
            }
            if (adapter.getmSelectPath() != null && adapter.getmSelectPath().size() > 2) {
                imageViewUpASk.setVisibility(View.GONE);
            } else {
                imageViewUpASk.setVisibility(View.VISIBLE);
            }
        }
    };

    //获得上传图片的加密数据
    public void getUpImageToken() {
        // Requests a token of type "common"; the reply is handled under the "image/auth/token"
        // key.
        GetUpImageTokenReqData reqData = new GetUpImageTokenReqData();
        reqData.setType("common");
        BaseReq req = new BaseReq("image/auth/token", reqData);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    //上传图片
    private void uploadImage(final String filepath) {
        // On success the local path and its remote address are recorded, then all selected paths
        // are compared with urls. With images a, b and c uploading together, urls holding only a
        // or a and b does not pass; the success that completes all three dismisses the dialog and
        // calls selectJump. On failure the dialog closes and the path stays out of urls, so the
        // next submit uploads only the missing ones.
        UploadFileUtil.upload(token, filepath, new UploadFileUtil.UploadDataObserver() {

            @Override
            public void uploadSuccess(String arg0, String arg1) {
                urls.add(filepath);
                remoteUrls.put(filepath, arg1);
                List<String> listAbs = new ArrayList<>();
                for (PhotoInfo info : selectList) {
                    listAbs.add(info.getAbsolutePath());
                }
                if (urls != null) {
                    if (urls.containsAll(listAbs)) {
                        cancelLoadingDialog();
                        selectJump();
                    }
                }
            }

            @Override
            public void uploadProgress(String arg0, double arg1) {
            }

            @Override
            public void uploadFail(String arg0) {
                cancelLoadingDialog();
                showToastText("上传图片失败");
            }
        }, false);
    }

    /**
     * Paid path for channels other than "srys" and "sftz"; tags, doctor, channel and the
     * serialized contents go to PayServiceActivity, whose OK result closes this screen.
     */
    private void gotoPayService(){
        initContent();
        Intent intent = new Intent(this, PayServiceActivity.class);
        intent.putStringArrayListExtra("tvSelectedTag", tvSelectedTag);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("channel", channel);
        Bundle bundle = new Bundle();
        bundle.putSerializable("contents", (Serializable) contents);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_FOR_PAY_ORDER);
    }

    /**
     * Channel decides first: "srys" goes to createSignQACreate and "sftz" to create4FollowCreate;
     * otherwise isPay chooses the pay screen or a free question. A null channel reaches the isPay
     * check, because equals is called on the literal.
     */
    private void gotoCreateQA(){
        if ("srys".equals(channel)) {
            createSignQACreate();
        }else if ("sftz".equals(channel)) {
            create4FollowCreate();
        } else {
            if (isPay) {
                gotoPayService();
            } else {
                getQACreate();
            }
        }
    }

    /**
     * With no tags, or with only the "其他" tag, the question is created directly. Any other
     * selection builds contents and opens AskMoreInfoActivity with tags, ids, channel, isPay and
     * the parts, expecting CALL_FOR_MORE_INFO.
     */
    public void selectJump() {
        if (tvSelectedTag != null && tvSelectedTag.size() != 0) {
            if(tvSelectedTag.size() == 1 && "其他".equals(tvSelectedTag.get(0))){
                gotoCreateQA();
            }else{
                initContent();
                Intent intent = new Intent(this, AskMoreInfoActivity.class);
                intent.putStringArrayListExtra("tvSelectedTag", tvSelectedTag);
                intent.putExtra("doctorId", doctorId);
                intent.putExtra("isPay", isPay);
                intent.putExtra("channel", channel);
                intent.putExtra("contractId", contractId);
                intent.putExtra("relateId", relateId);
                Bundle bundle = new Bundle();
                bundle.putSerializable("contents", (Serializable) contents);
                intent.putExtras(bundle);
                startActivityForResult(intent, CALL_FOR_MORE_INFO);
            }
        } else {
            gotoCreateQA();
        }
    }

    /**
     * Submit checks in order that a record is chosen, that text is present, and that it has at
     * least 10 characters once all whitespace is removed: "a b c" becomes "abc", length 3, and is
     * rejected. If every selected image is already uploaded it moves on; otherwise it uploads only
     * the pending ones.
     */
    @Override
    public void onClick(View view) {
        if (view == btnAskSubmit) {
            if(recordInfo == null) {
                showToastText("请选择就诊人");
                return;
            }
            String remoNullStr = getTextFromEditText(editAskQuestion).replaceAll("\\s*", "");
            if (remoNullStr.equals("")) {
                showToastText("请输入提问内容");
                return;
            }
            if (remoNullStr.length() < 10) {
                showToastText("问题内容不能少于10个字");
                return;
            }
            if (selectList != null && selectList.size() > 0) {
                List<String> listAbs = new ArrayList<>();
                for (PhotoInfo info : selectList) {
                    listAbs.add(info.getAbsolutePath());
                }
                if (urls != null && urls.containsAll(listAbs)) {
                    selectJump();
                } else {
                    showProgressDialog(false, 0);
                    // Each pending upload runs on its own; the uploadSuccess that completes the
                    // set calls selectJump.
                    for (PhotoInfo info : selectList) {
                        if (!urls.contains(info.getAbsolutePath())) {
                            uploadImage(info.getAbsolutePath());
                        }
                    }
                }
            } else {
                selectJump();
            }
        } else if (view == imageViewUpASk) {
            showOperateDialog();
        } else if (view == ll_ask_question_select) {
            // Reuses the launching intent and only changes its target class, so its extras also
            // reach SelectArchivesActivity along with the current record.
            Intent intent = getIntent();
            intent.setClass(this, SelectArchivesActivity.class);
            intent.putExtra("recordInfo", recordInfo);
            startActivityForResult(intent, SELECT_ARCHIVES);
        }
    }

    /**
     * Any touch the views leave to the activity hides the soft keyboard while a view has focus,
     * returning the hide result instead of the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (getCurrentFocus() != null) {

            InputMethodManager manager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            return manager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

}
