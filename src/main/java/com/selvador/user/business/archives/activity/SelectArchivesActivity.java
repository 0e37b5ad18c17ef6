/*
 * Shows the user's patient archives in a selectable list and returns or forwards the chosen one
 * according to the "from" extra. A picked archive is either handed back to the caller ("order",
 * "orderDoctor", or a tap under "wz"), or sent to AskQuestionActivity when the commit button is
 * used under "wz". getArchivesListReq sends the list request through ProcessManager, and callBack
 * matches the response by address. The response then reaches call on the handler, where
 * showMapRecord refills mRecordInfos, the same list the adapter was built with. Adding an archive
 * goes through FamilyArchivesInfoActivity and is capped at 10 entries, and a successful add
 * refetches the list and leaves edit mode.
 */
package com.selvador.user.business.archives.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.archives.adapter.ArchivesListAdapter;
import com.selvador.user.business.archives.bean.resp.ArchiveListResp;
import com.selvador.user.business.archives.bean.vo.ArchivesInfo;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.qiniu.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_archives_select)
public class SelectArchivesActivity extends BaseActivity implements ArchivesListAdapter.SelectArchivesListener {

    /**
     * Each initializer reads and increments the shared CommonConstants.FIRST_VAL counter, so these
     * four ids differ from each other and are assigned in declaration order.
     */
    private static final int REQ_FOR_LIST_RECORD = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_LIST_DEL = CommonConstants.FIRST_VAL++;
    private static final int CALL_FOR_ASK_QUESTION = CommonConstants.FIRST_VAL++;
    public static final int CALL_FOR_ADD_RECORD = CommonConstants.FIRST_VAL++;

    @ViewInject(R.id.lv_select_record)
    private ListView mListView;
    @ViewInject(R.id.btn_select_record_commit)
    private Button mBtnCommit;
    @ViewInject(R.id.viewAction)
    private ActionView viewAction;
    @ViewInject(R.id.textViewArchivesCount)
    private TextView textViewArchivesCount;
    @ViewInject(R.id.frameLayoutBottom)
    private FrameLayout frameLayoutBottom;
    /**
     * Found inside the inflated footer rather than injected, so it is null until addAction has
     * inflated footerView.
     */
    private TextView textViewArchivesTips;

    /**
     * Last list response; kept so call can read its data and count.
     */
    private ArchiveListResp recordListResp;
    private String doctorId;
    private Intent intent;
    private boolean isPay;
    private String channel;
    private ArchivesListAdapter mRecordListAdapter;
    private long contractId;
    private String from;
    private View footerView;
    private long relateId;

    /**
     * Currently selected archive. It may be preset from the "recordInfo" extra and is re-resolved
     * against fresh list data in showMapRecord.
     */
    private ArchivesInfo recordInfo;
    private boolean isEditable = false;
    /**
     * Index of the selected row in mRecordInfos, or -1 when nothing has been picked yet.
     */
    private int position = -1;
    /**
     * Owned by this activity and passed to the adapter, so clearing and refilling it here is what
     * changes the rows shown.
     */
    private List<ArchivesInfo> mRecordInfos = new ArrayList<>();

    @Override
    public void addAction() {
        // Reads all launch extras, starts the list request, then wires the footer and adapter.
        // contractId and relateId default to -1 when absent.
        addBackAction();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", "选择提问档案");
        MobclickAgent.onEvent(this, "fastask", map);
        setTitle("选择就诊人档案");
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        doctorId = getIntent().getStringExtra("DoctorID");
        isPay = getIntent().getBooleanExtra("isPay", false);
        channel = getIntent().getStringExtra("channel");
        contractId = getIntent().getLongExtra("contractId", -1);
        relateId = getIntent().getLongExtra("relateId", -1);
        recordInfo = (ArchivesInfo) intent.getSerializableExtra("recordInfo");
        getArchivesListReq();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.archives_item_family_footer, null, false);
        // The footer is added before setAdapter, which older ListView implementations require for
        // footers to show.
        mListView.addFooterView(footerView);
        textViewArchivesTips = (TextView) footerView.findViewById(R.id.textViewArchivesTips);
        // Only the two order flows keep the bottom area visible; every other "from" value hides it
        // and shows the ask tips instead.
        if ("order".equals(from) || "orderDoctor".equals(from)) {
            textViewArchivesTips.setText(R.string.archive_order_tips);
        } else {
            frameLayoutBottom.setVisibility(View.GONE);
            textViewArchivesTips.setText(R.string.archive_ask_tips);
        }
        textViewArchivesCount.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        footerView.setOnClickListener(this);
        mRecordListAdapter = new ArchivesListAdapter(this, mRecordInfos, from);
        mListView.setAdapter(mRecordListAdapter);
    }

    /**
     * True until initRightAction has installed the edit button, so the button is created only once
     * and is reset after an empty response clears it.
     */
    private boolean isRightActionHide = true;

    private void initRightAction() {
        // Toggles edit mode. Entering it removes the add footer and switches the title; leaving it
        // restores both, and the adapter is told the new mode either way.
        initRightView(1, "编辑", null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isEditable) {
                    isEditable = false;
                    ((ActionView) v).updateView(1, "编辑", null);
                    if (mListView.getFooterViewsCount() <= 0) {
                        mListView.addFooterView(footerView);
                    }
                    setTitle("选择就诊人档案");
                } else {
                    isEditable = true;
                    ((ActionView) v).updateView(1, "完成", null);
                    if (mListView.getFooterViewsCount() > 0) {
                        mListView.removeFooterView(footerView);
                    }
                    setTitle("编辑就诊人档案");
                }
                if (mRecordListAdapter != null) {
                    mRecordListAdapter.setIsEditable(isEditable);
                }
            }
        });
    }

    public void getArchivesListReq() {
        // Shows the full-screen progress dialog; it is dismissed in call or in callBack on
        // failure.
        showFullProgressDialog(false, 0);
        BaseReq request = new BaseReq(Service.AddrInerf.PATIENT_ARCHIVE_LIST.getAddr(), new BaseReqData());
        ProcessManager.getInstance().addProcess(this, request, this, true);
    }

    @Override
    public void call(int functionId, Object... paramsObj) {
        if (functionId == REQ_FOR_LIST_RECORD) {
            cancelLoadingDialog();
            recordListResp = (ArchiveListResp) paramsObj[0];
            // A null data list counts as 0. For example, 3 archives make the label read
            // "已添加3个，还能添加7个" against the limit of 10.
            int count = recordListResp.getData() == null ? 0 : recordListResp.getData().size();
            textViewArchivesCount.setText("已添加" + count + "个，还能添加" + (10 - count) + "个");
            // With no archives, the empty-state dialog replaces the list, and its click arrives
            // back here as CALL_ONCLICK_PROGRESS, which opens the create screen.
            if (recordListResp.getData() != null && recordListResp.getData().size() > 0) {
                showMapRecord(recordListResp.getData());
            } else {
                showNoArchiveDataProgressDialog(false, 0, 0);
                // 清空右侧按钮
                initRightView(1, "", null, null);
                isRightActionHide = true;
            }
        } else if (functionId == CALL_ONCLICK_PROGRESS) {
            go2CreateArchive();
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // Only the archive list response is handled; it is moved to the handler thread via
        // runCallFunctionInHandler before it touches any views. Returning false applies to every
        // key.
        if (resp.getKey().equals(Service.AddrInerf.PATIENT_ARCHIVE_LIST.getAddr())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_LIST_RECORD, resp);
            } else if (!Utils.isEmpty(resp.getRspInf())) {
                cancelLoadingDialog();
                showToastText(resp.getRspInf());
            } else {
                cancelLoadingDialog();
                showToastText(resp.getRspInf());
            }
        }
        return false;
    }

    private void go2CreateArchive() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", "新增档案");
        MobclickAgent.onEvent(this, "fastask", map);
        // Guards the same 10-archive limit that the footer click enforces.
        if (mRecordInfos != null && mRecordInfos.size() >= 10) {
            showToastText("最多新增10个就诊人档案");
            return;
        }
        intent = new Intent(this, FamilyArchivesInfoActivity.class);
        intent.putExtra("from", from);
        if (mRecordInfos != null && mRecordInfos.size() > 0) {
            // "isFrist" tells the create screen whether this will be the user's first archive.
            intent.putExtra("isFrist", false);
        } else {
            intent.putExtra("isFrist", true);
        }
        startActivityForResult(intent, CALL_FOR_ADD_RECORD);
    }

    private void showMapRecord(List<ArchivesInfo> records) {
        // At 10 or more archives the add footer is removed; below that it is re-added if missing,
        // using getFooterViewsCount to avoid duplicates.
        if (records != null && records.size() >= 10) {
            if (mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(footerView);
            }
        } else {
            if (mListView.getFooterViewsCount() <= 0) {
                mListView.addFooterView(footerView);
            }
        }
        if (isRightActionHide) {
            initRightAction();
        }
        mRecordInfos.clear();
        mRecordInfos.addAll(records);
        // A preset or earlier selection is mapped onto the new list. A known position is reused
        // directly; otherwise the archive is located by id, so a passed-in archive becomes
        // highlighted once the list arrives.
        if (recordInfo != null) {
            if (position != -1) {
                recordInfo = mRecordInfos.get(position);
            } else {
                for (int i = 0; i < mRecordInfos.size(); i++) {
                    if (mRecordInfos.get(i).getId().equals(recordInfo.getId())) {
                        position = i;
                        recordInfo = mRecordInfos.get(position);
                    }
                }
            }
        }
        // setTemp marks the selected row in the adapter before the refresh.
        if (position != -1) {
            mRecordListAdapter.setTemp(position);
        }
        mRecordListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_select_record_commit:
                // The commit button needs a selection. Level -1 is rejected for every flow before
                // the flow-specific checks run.
                if (recordInfo == null) {
                    showToastText("请先选择一个提问档案");
                } else {
                    // 就诊人档案选择
                    // 如果就诊人等级为-1，需先完善
                    if (recordInfo.getLevel() == -1) {
                        showToastText("您所选的档案信息不完善，请先编辑完善");
                        return;
                    }

                    if ("order".equals(from) || "orderDoctor".equals(from)) {
                        // Order flows additionally need level 2 plus a non-empty contact and card
                        // number.
                        if (recordInfo.getLevel() != 2 || StringUtils.isNullOrEmpty(recordInfo.getContact())
                                || StringUtils.isNullOrEmpty(recordInfo.getCardNo())) {
                            showToastText("您所选的档案信息不完善，请先编辑完善");
                            return;
                        }
                        Intent intent = new Intent();
                        if (recordInfo != null && recordInfo.getId() != null) {
                            // The archive id is sent as an int, so a non-numeric id would make
                            // Integer.parseInt throw.
                            intent.putExtra("patientId", Integer.parseInt(recordInfo.getId()));
                            if ("orderDoctor".equals(from)) {
                                // For example, this produces "Name (sex , age )", where the sex
                                // and age text come from UserUtil.getSex and Utils.getAge.
                                intent.putExtra("patientName", recordInfo.getName() + " (" + UserUtil.getSex(recordInfo.getGender()) + " , " +
                                        Utils.getAge("" + recordInfo.getBirthday()) + " )");
                            } else {
                                intent.putExtra("patientName", recordInfo.getName());
                            }
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } else if ("wz".equals(from)) {
                        // Forwards every launch extra to the question screen; its OK result is
                        // relayed in onActivityResult.
                        intent = new Intent(SelectArchivesActivity.this, AskQuestionActivity.class);
                        intent.putExtra("recordInfo", recordInfo);
                        intent.putExtra("DoctorID", doctorId);
                        intent.putExtra("channel", channel);
                        intent.putExtra("contractId", contractId);
                        intent.putExtra("relateId", relateId);
                        intent.putExtra("isPay", isPay);
                        startActivityForResult(intent, CALL_FOR_ASK_QUESTION);
                    }
                }
                break;
            case R.id.layout_archive_footer:
                // The footer click applies the same limit and the same "isFrist" rule as
                // go2CreateArchive, but logs a different analytics event.
                if (mRecordInfos != null && mRecordInfos.size() >= 10) {
                    showToastText("最多新增10个就诊人档案");
                    return;
                }
                HashMap<String, String> map1 = new HashMap<String, String>();
                map1.put("wdyy_add", "添加患者信息");
                MobclickAgent.onEvent(this, "wdyy", map1);

                intent = new Intent(SelectArchivesActivity.this, FamilyArchivesInfoActivity.class);
                intent.putExtra("from", from);
                if (mRecordInfos != null && mRecordInfos.size() > 0) {
                    intent.putExtra("isFrist", false);
                } else {
                    intent.putExtra("isFrist", true);
                }
                startActivityForResult(intent, CALL_FOR_ADD_RECORD);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        closeKeyboard(this);//关闭键盘
    }

    @Override
    public void selectPosition(int pos) {
        position = pos;
        recordInfo = mRecordInfos.get(pos);
        if ("wz".equals(from)) {
            if (recordInfo.getLevel() == -1 || recordInfo.getLevel() == 0) {
                showToastText("您所选的档案信息不完善，请先编辑完善");
            } else {
                Intent intent = new Intent();
                intent.putExtra("recordInfo", recordInfo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an archive is added, the list is refetched and edit mode is reset, including the
        // footer, title and adapter, just as the edit toggle does when leaving edit mode.
        if (requestCode == CALL_FOR_ADD_RECORD && resultCode == Activity.RESULT_OK) {
            getArchivesListReq();
            isEditable = false;
            viewAction.updateView(1, "编辑", null);
            if (mListView.getFooterViewsCount() <= 0) {
                mListView.addFooterView(footerView);
            }
            setTitle("选择就诊人档案");
            if (mRecordListAdapter != null) {
                mRecordListAdapter.setIsEditable(isEditable);
            }
        } else if (CALL_FOR_ASK_QUESTION == requestCode && resultCode == Activity.RESULT_OK) {
            // Passes an OK result back to this activity's caller and closes it once the question
            // flow succeeds.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void deleteItem(int position) {
    }
}
