/*
 * Shows one category's articles as a paged list, taking the category code and screen title from
 * the launching intent. getData() sends a QUERYBYCAT request for the page held in index.
 * callBack() receives the reply, dismisses the loading dialog and routes it to call(). call()
 * either rolls the page back on failure or passes the rows to updateView(). Pull-to-refresh resets
 * index to 0 and reloads, reaching the bottom of the scroll view advances index and loads the next
 * page, and tapping a row opens the article in WebActivity.
 */
package com.selvador.user.business.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.news.adapter.ConsultZlAdapter;
import com.selvador.user.business.news.req.Consult2ReqData;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.business.news.resp.UserActionResp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.common.view.MyScrollView;
import com.selvador.user.common.view.MySwipeRefreshLayout;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.common.view.listener.OnLoadMoreDataListener;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.contact.Bean.DoctorInfoResp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 专栏
 *
 */

@ContentView(R.layout.activity_zl)
public class ZhuanLanActivity extends BaseActivity implements HomeActivity.DoctorInfoListener {

    /**
     * Reads the shared counter and advances it when the class is initialised, so this request id
     * differs from ids taken the same way elsewhere; call() matches replies against it.
     */
    private static final int REQ_FOR_QUERYBYCAT = CommonConstants.FIRST_VAL++;
    private Listener listener = new Listener() {
        @Override
        public void toDoctor(String userId) {

        }
    };

    @ViewInject(R.id.lv_main)
    private MyListView lv_main;


    private ConsultZlAdapter zladapter;
    /**
     * index is the zero-based page number and pageSize the rows per page; the request offset is
     * their product, so page 2 starts at row 30.
     */
    private int index = 0, pageSize = 15;
    /**
     * The same list object is given to the adapter, so rows are changed in place here and shown by
     * notifyDataSetChanged(); replacing the reference would detach it from the adapter.
     */
    private List<Consult2Resp.DataBeanX.DataBean> data = new ArrayList<>();
    @ViewInject(R.id.sv_main)
    private MyScrollView sv_main;
    @ViewInject(R.id.srl_fresh)
    private MySwipeRefreshLayout srl_fresh;
    private String catCode;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are null if the caller did not put them.
        catCode = getIntent().getStringExtra("catCode");
        title = getIntent().getStringExtra("title");
        setTitle(title);
        // init() must run before getData() so the adapter and listeners exist by the time a reply
        // reaches updateView().
        init();
        getData();
    }

    private void getData() {
        showProgressDialog(false, 0);
        Consult2ReqData reqData = new Consult2ReqData();
        reqData.setCatCode(catCode);
        // With index 1 and pageSize 15 this asks for rows from offset 15.
        reqData.setOffset(index * pageSize);
        reqData.setPageSize(pageSize);
        // The request key is the QUERYBYCAT address; callBack() compares each reply's key with the
        // same address.
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.QUERYBYCAT.getAddr(), reqData), this, true);
    }

    @Override
    public void call(int source, Object... param) {
        if (REQ_FOR_QUERYBYCAT == source) {
            if (!((BaseResp) param[0]).isOk()) {
                // A failed page undoes the index++ made by load-more, so the next scroll asks for
                // the same page again; a failed first page leaves index at 0.
                if (index > 0)
                    index--;
                sv_main.canQry();
                srl_fresh.setRefreshing(false);
                return;
            }
            // A successful reply is cast to Consult2Resp and its nested row list is passed on.
            updateView(((Consult2Resp) param[0]).getData().getData());
        }
    }

    private void updateView(List<Consult2Resp.DataBeanX.DataBean> list) {
        // canQry() is only called for a non-empty page, so an empty page does not re-arm it.
        if (list.size() > 0)
            sv_main.canQry();
        // Index 0 means a first load or a refresh, which replaces the list; after three pages, a
        // refresh clears 45 rows and adds the new 15, while later pages are appended.
        if (index == 0)
            data.clear();
        data.addAll(list);
        zladapter.notifyDataSetChanged();
        srl_fresh.setRefreshing(false);
    }

    private void init() {
        zladapter = new ConsultZlAdapter(this, data, listener);
        lv_main.setAdapter(zladapter);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends an analytics event carrying the tapped article's title.
                HashMap<String , String > map = new HashMap<>();
                map.put("consultname",data.get(position).getTitle());
                MobclickAgent.onEvent(ZhuanLanActivity.this ,"consultdetail", map );
                Intent intent = new Intent(ZhuanLanActivity.this, WebActivity.class);
                // The detail URL gets "&client=c" appended, so it is expected to already carry a
                // query string.
                intent.putExtra("checkId", data.get(position).getDetailUrl()+ "&client=c");
                intent.putExtra("title", data.get(position).getTitle());
                intent.putExtra("newsId", data.get(position).getId());
                intent.putExtra("content", data.get(position).getSummary());
                // The tapped row is the shared element of the transition, named by the
                // transition_item string.
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(ZhuanLanActivity.this, view, ZhuanLanActivity.this.getString(R.string.transition_item));
                ActivityCompat.startActivity(ZhuanLanActivity.this, intent, compat.toBundle());
            }
        });
        srl_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from the first page; updateView() then clears the old
                // rows.
                index = 0;
                getData();
            }
        });
        srl_fresh.setColorSchemeColors(getResources().getColor(R.color.s1));
        sv_main.onLoadMoreData(new OnLoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                // The page is advanced before the request, and call() steps it back if the request
                // fails.
                index++;
                getData();
            }
        });
    }

    /**
     * docInfo, doAction, doZl and createZan satisfy HomeActivity.DoctorInfoListener and have empty
     * bodies here.
     */
    @Override
    public void docInfo(DoctorInfoResp doctorInfoResp) {

    }

    @Override
    public void doAction(UserActionResp.DataBean data) {

    }

    @Override
    public void addAction() {
        addBackAction();
    }

    /**
     * The loading dialog is dismissed on every response. Every QUERYBYCAT response is forwarded to
     * call(); a failed one stops the spinner and steps back the page.
     */
    @Override
    protected boolean callBack(BaseResp bResp) {
        cancelLoadingDialog();
        if (Service.AddrInerf.QUERYBYCAT.getAddr().equals(bResp.getKey())) {
            runCallFunctionInHandler(REQ_FOR_QUERYBYCAT, bResp);
        }
        return false;
    }

    @Override
    public void toUserProfileActivity(AddDoctorResp addDoctorResp) {
        // A null response shows a "user does not exist" dialog. A "skilled" level opens
        // GoldDoctorInfoActivity with just the user id. Any other level passes the whole response
        // to DoctorInfoActivity.
        cancelLoadingDialog();
        if (addDoctorResp == null) {
            ToastUtils.askToastSingle(this, getString(R.string.user_not_exsit), getString(R.string.user_tips), false, null);
        } else {
            if ("skilled".equals(addDoctorResp.getData().getLevelCode()))
                GoldDoctorInfoActivity.start(this, addDoctorResp.getData().getUserId());
            else
                DoctorInfoActivity.start(ZhuanLanActivity.this, addDoctorResp);
        }
    }

    @Override
    public void doZl(List<Consult2Resp.DataBeanX.DataBean> dataBeans) {

    }

    @Override
    public void createZan(String msg) {

    }

    public interface Listener {
        void toDoctor(String userId);

    }
}
