/*
 * Shows the signed-in user's patient archives in a list, with swipe-to-delete rows and a footer
 * that opens the screen for adding an archive. addAction builds the list around mRecordInfos, the
 * same list object the adapter holds, and requests the archive list. Each server reply reaches
 * callBack, which matches it by its key. List and delete replies are passed to call through the
 * handler; unbind replies are handled in callBack itself. A delete is confirmed in a dialog, then
 * dialDelete sends an unbind request and removes the row locally right away. The set sets holds
 * the rows that are currently swiped open.
 */
package com.selvador.user.business.archives.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.ask.req.DelArchivesReqData;
import com.selvador.user.business.archives.adapter.FamilyArchivesListAdapter;
import com.selvador.user.business.archives.bean.req.BindArchivesReqData;
import com.selvador.user.business.archives.bean.resp.ArchiveListResp;
import com.selvador.user.business.archives.bean.vo.ArchivesInfo;
import com.selvador.user.business.archives.view.SwipeListLayout;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_archives_list)
public class FamilyArchivesListActivity extends BaseActivity implements FamilyArchivesListAdapter.FamilyArchivesListener{
    /**
     * Each constant takes the shared counter's current value and then advances it, so these four
     * request ids all differ from each other.
     */
    private static final int REQ_FOR_LIST_RECORD = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_LIST_DEL = CommonConstants.FIRST_VAL++;
    private static final int CALL_FOR_ASK_QUESTION = CommonConstants.FIRST_VAL++;
    public static final int CALL_FOR_ADD_RECORD = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.lv_select_record)
    private ListView mListView;
    @ViewInject(R.id.textViewArchivesCount)
    private TextView textViewArchivesCount;
    private TextView textViewArchivesTips;
    private FamilyArchivesListAdapter mRecordListAdapter;
    private ArchiveListResp recordListResp;
    private View footerView;
    private Intent intent;
    private ArchivesInfo recordInfo;

    /**
     * Holds the rows currently swiped open; both the scroll listener and MyOnSlipStatusListener
     * close and clear them.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    private boolean isEditable = false;

    /**
     * The adapter is built on this list object, so any change here shows up after
     * notifyDataSetChanged.
     */
    private List<ArchivesInfo> mRecordInfos = new ArrayList<ArchivesInfo>();
    @Override
    public void addAction() {
        addBackAction();

        /*****友盟统计事件开始***********/
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", "家庭档案"); // 属性
        MobclickAgent.onEvent(this, "fastask", map);
        /*****友盟统计事件结束***********/

        setTitle("就诊人档案");
        // The list request is sent before the adapter exists; its result later fills mRecordInfos,
        // which the adapter then displays.
        getArchivesListReq();
        mRecordListAdapter = new FamilyArchivesListAdapter(this,mRecordInfos);
        footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.archives_item_family_footer, null, false);
        textViewArchivesTips = footerView.findViewById(R.id.textViewArchivesTips);
        textViewArchivesTips.setText(R.string.archive_personal_tips);
        // The footer is added before setAdapter, as older ListView versions require for footers.
        mListView.addFooterView(footerView);
        mListView.setAdapter(mRecordListAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A finger-driven scroll closes every row left swiped open, so no open row scrolls
                // out of view.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (sets.size() > 0) {
                        for (SwipeListLayout s : sets) {
                            s.setStatus(SwipeListLayout.Status.Close, true);
                            sets.remove(s);
                        }
                    }
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        textViewArchivesCount.setOnClickListener(this);
        // Both views send clicks to onClick, but only a view with id layout_archive_footer starts
        // archive creation; other ids go to the base class only.
        footerView.setOnClickListener(this);
    }
    public void getArchivesListReq() {
        // Loading the list shows the full-screen progress dialog, while delete and unbind show the
        // smaller one.
        showFullProgressDialog(false,0);
        BaseReq req = new BaseReq(Service.AddrInerf.PATIENT_ARCHIVE_LIST.getAddr(), new BaseReqData());
        ProcessManager.getInstance().addProcess(this, req, this, true);
    }
    public void delRecordListReq(String id) {
        showProgressDialog(false,0);
        DelArchivesReqData data = new DelArchivesReqData();
        data.setId(id);
        BaseReq req = new BaseReq(Service.AddrInerf.PATIENT_ARCHIVE_DEL.getAddr(), data);
        ProcessManager.getInstance().addProcess(this, req, this, true);
    }
    public void unbindArchives(String memberId) {
        showProgressDialog(false,0);
        BindArchivesReqData data = new BindArchivesReqData();
        // memberId must be a decimal long string; otherwise Long.valueOf throws
        // NumberFormatException before any request is sent.
        data.setMemberId(Long.valueOf(memberId));
        // The unbind reply is recognised in callBack by this same literal key.
        BaseReq req = new BaseReq("patient/archive/unbind", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }
    @Override
    public void call(int req, Object... param) {
        if (req == REQ_FOR_LIST_RECORD) {
            /**获取信息**/
            cancelLoadingDialog();
            recordListResp = (ArchiveListResp) param[0];
            // A null data list counts as zero. Example: 3 archives gives a text saying 3 added and
            // 7 more allowed.
            int count = recordListResp.getData() == null ? 0 : recordListResp.getData().size();
            textViewArchivesCount.setText("已添加" + count + "个，还能添加" + (10 - count) + "个");
            // Only a non-empty result replaces the list contents and refreshes the adapter. An
            // empty or null result shows the no-archive dialog instead.
            if (recordListResp.getData() != null && recordListResp.getData().size() > 0) {
                mRecordInfos.clear();
                mRecordInfos.addAll(recordListResp.getData());
                mRecordListAdapter.notifyDataSetChanged();
            } else {
                showNoArchiveDataProgressDialog(false, 0,0);
            }
        } else if (req == REQ_FOR_LIST_DEL) {
            cancelLoadingDialog();
            showToastText("删除成功");
        } else if (req == CALL_ONCLICK_PROGRESS) {
            go2CreateArchive();
        }
    }

    /**
     * 改变提示信息
     */
    private void setTipInfoUpdate(){
        // The count is computed from the local list, so it is right right after dialDelete removes
        // a row and before the server replies. Example: 4 rows left gives 4 added and 6 allowed.
        textViewArchivesCount.setText("已添加" + mRecordInfos.size() + "个，还能添加" + (10 - mRecordInfos.size()) + "个");
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // A reply is routed by comparing its key with the address it was sent to. Every branch
        // returns false.
        if (resp.getKey().equals(Service.AddrInerf.PATIENT_ARCHIVE_LIST.getAddr())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_LIST_RECORD, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                }
            }
        } else if (resp.getKey().equals(Service.AddrInerf.PATIENT_ARCHIVE_DEL.getAddr())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_LIST_DEL, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                }
            }
        }else if(resp.getKey().equals("patient/archive/unbind")){
            cancelLoadingDialog();
            if (resp.isOk()) {
                showToastText("删除成功");
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    showToastText(resp.getRspInf());
                } else {
                    showToastText(resp.getRspInf());
                }
                // After a failed unbind the list is fetched again from the server, so the row
                // dialDelete already removed on screen comes back.
                getArchivesListReq();
            }
        }
        return false;
    }

    private void go2CreateArchive() {
        /*****友盟统计事件开始***********/
        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("item", "新增档案"); // 属性
        MobclickAgent.onEvent(this, "fastask", map1);
        /*****友盟统计事件结束***********/
        /**去写家庭档案**/
        if (mRecordInfos != null && mRecordInfos.size() >= 10) {
            showToastText("最多新增10个就诊人档案");
        } else {
            intent = new Intent(FamilyArchivesListActivity.this, FamilyArchivesInfoActivity.class);
            // isFrist is true only when no archive exists yet.
            if (mRecordInfos != null && mRecordInfos.size() > 0) {
                intent.putExtra("isFrist", false);
            } else {
                intent.putExtra("isFrist", true);
            }
            // When the add screen finishes with RESULT_OK, onActivityResult reloads the list under
            // this request code.
            startActivityForResult(intent, CALL_FOR_ADD_RECORD);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.layout_archive_footer) {
            go2CreateArchive();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back into view, any open keyboard is closed.
        closeKeyboard(this);
    }

    @Override
    public void selectPosition(int position) {
        // position must be a valid index into mRecordInfos, or get throws.
        recordInfo = mRecordInfos.get(position);
    }

    @Override
    public void deleteItem(final int position) {
        // The confirmation names the archive. Only the right-hand button goes on to delete; the
        // left one just closes the dialog.
        ToastUtils.askToast(FamilyArchivesListActivity.this, "是否确定要删除“" + mRecordInfos.get(position).getName() + "”的档案", new ToastUtils.ToalstListener() {
            @Override
            public void clickLeft(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void clickRight(AlertDialog dialog) {
                dialog.dismiss();
                dialDelete(position);
            }
        }, false);
    }

    private void dialDelete(int position) {
        // The id is read before the row is removed, because position indexes the list as it was
        // when the user confirmed.
        unbindArchives(mRecordInfos.get(position).getId());
        // The row goes away at once, without waiting for the unbind reply. A failed reply reloads
        // the list from the server.
        mRecordInfos.remove(position);
        mRecordListAdapter.notifyDataSetChanged();
        setTipInfoUpdate();
        // Removing the last archive shows the same no-archive dialog as an empty server list.
        if(mRecordInfos.isEmpty()) showNoArchiveDataProgressDialog(false, 0,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CALL_FOR_ADD_RECORD && resultCode == RESULT_OK) {   //完成档案新增添加
            getArchivesListReq();
        }else if(CALL_FOR_ASK_QUESTION == requestCode && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Attached to each row's SwipeListLayout by the adapter. Keeps at most one row swiped open. Opening a row closes every row held in sets, then records
     * the new one. Closing a row only forgets it.
     */
    public class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        /**
         * The row this listener belongs to; each row gets its own instance.
         */
        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            if (status == SwipeListLayout.Status.Open) {
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                // The newly opened row becomes the tracked open row.
                sets.add(slipListLayout);
            } else {
                // A row that closes is dropped from sets only if it was being tracked, so closing
                // a row that was never tracked leaves sets unchanged.
                if (sets.contains(slipListLayout)) sets.remove(slipListLayout);
            }
        }

        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {

        }
    }
}
