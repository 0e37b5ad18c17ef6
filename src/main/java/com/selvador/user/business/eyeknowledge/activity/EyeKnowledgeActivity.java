/*
 * Shows eye-disease encyclopedia entries in a grid and opens each one in a web page. onCreate
 * binds an empty adapter, installs the click handler and starts loadData, which sends one category
 * query for code "ybbk". callBack matches the response by its address key and passes successful
 * results to call through runCallFunctionInHandler with REQ_FOR_EYEKNOWLEDGE. call maps each
 * Consult2Resp item to an EyeKnowledgeBean and swaps the adapter's list. The click handler reads
 * that list, so clicks resolve against whatever call last installed.
 */
package com.selvador.user.business.eyeknowledge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.business.eyeknowledge.adapter.EyeGridAdapter;
import com.selvador.user.business.eyeknowledge.bean.EyeKnowledgeBean;
import com.selvador.user.business.eyeknowledge.bean.QueryByCatReqData;
import com.selvador.user.business.eyeknowledge.customview.MyGridView;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.WebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_eyeknowledge)
public class EyeKnowledgeActivity extends BaseActivity{

    /**
     * Taken from the shared counter, so this code differs from other codes drawn from
     * CommonConstants.FIRST_VAL; call uses it to recognise this screen's response.
     */
    private final static int REQ_FOR_EYEKNOWLEDGE = CommonConstants.FIRST_VAL++;

    @ViewInject(R.id.gridview)
    private MyGridView gridView;

    private EyeGridAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with no list; call replaces it with the converted entries once the
        // query returns.
        mAdapter = new EyeGridAdapter(this, null);
        gridView.setAdapter(mAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list, which is the one call set.
                EyeKnowledgeBean bean = mAdapter.getList().get(position);
                Intent intent = new Intent(EyeKnowledgeActivity.this, WebActivity.class);
                // The WebActivity receives the entry's detail URL under the key "checkId", its
                // name as the title, and "isshow" set to false.
                intent.putExtra("checkId", bean.getDetailUrl());
                intent.putExtra("title", bean.getName());
                intent.putExtra("isshow",false);
                // Records an analytics event "ybbk" tagged with the clicked entry's name before
                // navigating.
                HashMap map = new HashMap();
                map.put("ybbkname",bean.getName());
                MobclickAgent.onEvent(EyeKnowledgeActivity.this, "ybbk", map);
                startActivity(intent);
            }
        });

        loadData();
    }

    private void loadData() {
        // The dialog is closed either in call or in the failure branch of callBack.
        showProgressDialog(true, 0);
        QueryByCatReqData data = new QueryByCatReqData();
        data.setCatCode("ybbk");
        data.setOffset(0);
        // One request fetches up to 50 entries from offset 0; this screen has no further paging.
        data.setPageSize(50);
        BaseReq req = new BaseReq(Service.AddrInerf.QUERYBYCAT.getAddr(), data);
        ProcessManager.getInstance().addProcess(this, req, this, true);
    }

    @Override
    public void call(int req, Object... results) {
        // Dismissed before checking the code, so any routed result clears the loading state.
        cancelLoadingDialog();
        if (req == REQ_FOR_EYEKNOWLEDGE) {
            Consult2Resp resp = (Consult2Resp) results[0];
            ArrayList<EyeKnowledgeBean> list = new ArrayList<>();
            // A null response or null data leaves the list empty, and the grid is cleared rather
            // than left stale.
            if (resp != null && resp.getData() != null) {
                for (Consult2Resp.DataBeanX.DataBean item : resp.getData().getData()) {
                    EyeKnowledgeBean bean = new EyeKnowledgeBean();
                    bean.setName(item.getTitle());
                    bean.setIconUrl(item.getProfileUrl());
                    bean.setDetailUrl(item.getDetailUrl());
                    list.add(bean);
                }
            }
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Ignores the argument and always shows the fixed screen title.
        super.setTitle("眼病百科");
    }

    @Override
    protected boolean callBack(BaseResp result) {
        // Responses are matched by request address; a failed query only closes the dialog and
        // leaves the grid as it was.
        if (result.getKey().equals(Service.AddrInerf.QUERYBYCAT.getAddr())){
            if (result.isOk()) {
                runCallFunctionInHandler(REQ_FOR_EYEKNOWLEDGE, result);
            }else {
                cancelLoadingDialog();
            }
        }

        return false;
    }
}
