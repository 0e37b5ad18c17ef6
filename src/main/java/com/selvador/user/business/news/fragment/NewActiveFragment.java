/*
 * Loads posts page by page from the NEW_LIST service and shows them through NewActivityAdapter,
 * with pull-to-refresh and load-more. getData sends a request for currentpage. callBack forwards
 * the reply through runCallFunctionInHandler to call, which updates posts and the footer state.
 * currentpage is the shared state: refresh sets it to 1, load-more raises it by one, and a failed
 * reply lowers it again. Avatar taps in the adapter call showDoctor, which asks HomeActivity to
 * look up the doctor.
 */
package com.selvador.user.business.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.news.adapter.NewActivityAdapter;
import com.selvador.user.business.news.bean.ConsultBean;
import com.selvador.user.business.news.req.ConsultReqData;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.business.news.resp.ConsultResp;
import com.selvador.user.business.news.resp.UserActionResp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.SpaceItemDecoration;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseFragment;
import com.selvador.user.common.view.UiRecycleView;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.contact.Bean.DoctorInfoResp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewActiveFragment extends BaseFragment implements View.OnClickListener, HomeActivity.DoctorInfoListener {
    /**
     * Takes the shared counter's current value as this fragment's request code, then increments
     * the counter. call() matches replies on this code.
     */
    private static final int REQ_FOR_CONSULTA = CommonConstants.FIRST_VAL++;
    private View view;
    private UiRecycleView lv_main;
    private NewActivityAdapter cadapter;
    /**
     * Number of the most recently requested page, starting at 1.
     */
    private int currentpage = 1;
    /**
     * The same list object is handed to the adapter, so it is changed in place and never replaced.
     */
    private List<ConsultBean.PostsBean> posts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_consult_eye, container, false);
        initView();
        return view;
    }

    private void initView(){
        lv_main = (UiRecycleView) view.findViewById(R.id.lv_main);
        lv_main.addItemDecoration(new SpaceItemDecoration(25));
        cadapter = new NewActivityAdapter(getActivity(),posts,this);
        lv_main.setAdapter(cadapter);
        cadapter.setOnItemClickListener(new NewActivityAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                //咨询详情事件
                HashMap<String, String> map = new HashMap<>();
                // The adapter passes the post bound to the tapped row, so this cast matches what
                // it sends.
                ConsultBean.PostsBean item = (ConsultBean.PostsBean) data;
                map.put("consultname",item.getTitle());
                MobclickAgent.onEvent(getActivity(), "consultdetail",map);
                HashMap<String, String> map_new = new HashMap<>();
                map_new.put("news_item",item.getTitle());
                MobclickAgent.onEvent(getActivity(), "news_yszl",map_new);

                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("checkId", item.getUrl() + "&client=c");
                intent.putExtra("title", item.getTitle());
                intent.putExtra("newsId", item.getId());
                intent.putExtra("content", item.getExcerpt());
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, getString(R.string.transition_item));
                ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
            }
        });

        lv_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes updateView clear the list before adding the reply.
                currentpage =1;
                getData();
            }
        });
        lv_main.setLoadMoreListener(new UiRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request goes out. If the reply fails, call()
                // lowers it again, for example from 3 back to 2.
                currentpage++;
                cadapter.changeMoreStatus(cadapter.LOADING_MORE);
                getData();
            }
        });
        // Initial load of page 1.
        getData();
    }



    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSelected() {

    }

    @Override
    protected void onInit() {

    }

    @Override
    public void call(int req, Object... obj) {
        if(REQ_FOR_CONSULTA == req){
            // A failed response or one whose post list is null leaves the list untouched but
            // stops the refresh indicator and the loading footer.
            if(!((BaseResp)obj[0]).isOk()){
                // The page never drops below 1, so a failed first page keeps page 1.
                if(currentpage >1){
                    currentpage--;
                }
                lv_main.setRefreshing(false);
                cadapter.changeMoreStatus(cadapter.PULLUP_LOAD_MORE);
                return;
            }
            // Assumes a successful reply for this request code is a ConsultResp.
            ConsultBean cresp = ((ConsultResp)obj[0]).getData();
            if(cresp.getPosts()!= null){
                updateView(cresp);
            }else{
                lv_main.setRefreshing(false);
                cadapter.changeMoreStatus(cadapter.PULLUP_LOAD_MORE);
            }
        }
    }

    private void updateView(ConsultBean cresp){
        lv_main.setRefreshing(false);
        // Page 1 replaces the list, while later pages append to it.
        if(currentpage ==1){
            posts.clear();
        }
        // Any non-empty page sets PULLUP_LOAD_MORE and an empty page sets NO_MORE_DATA. Either way
        // changeMoreStatus triggers the notify that displays the new contents, including a cleared
        // list.
        if(cresp.getPosts().size()>0){
            posts.addAll(cresp.getPosts());
            cadapter.changeMoreStatus(cadapter.PULLUP_LOAD_MORE);
        }else{
            cadapter.changeMoreStatus(cadapter.NO_MORE_DATA);
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        //线程回调
        if (Service.AddrInerf.NEW_LIST.getAddr().equals(resp.getKey())) {
            // Failed NEW_LIST responses also reach call(), which resets the loading state.
            if (!resp.isOk()){
                runCallFunctionInHandler(REQ_FOR_CONSULTA, resp);
                return false;
            }
            // A successful NEW_LIST reply is passed on the same way, and call() then updates the
            // list.
            runCallFunctionInHandler(REQ_FOR_CONSULTA, resp);
        }

        return false;
    }

    private void getData(){
        ConsultReqData req = new ConsultReqData();
        req.setAppid("2");
        req.setCat("7");
        // Each request sets appid 2, cat 7 and count 5, plus the current page number as a string.
        req.setCount("5");
        req.setPage(""+currentpage);
        // The reply comes back through callBack, which recognizes it by the NEW_LIST address key.
        ProcessManager.getInstance().addProcess(getActivity(),new BaseReq(Service.AddrInerf.NEW_LIST.getAddr(),req),this,true );
    }

    /**
     * 患者展示联系人
     * @param req
     */
    @Override
    public void toUserProfileActivity(AddDoctorResp req) {
        // A null lookup result shows a single toast built from the user_not_exsit and user_tips
        // strings. Otherwise the level code picks the page.
        if(req==null){
            ToastUtils.askToastSingle(getActivity(), getString(R.string.user_not_exsit), getString(R.string.user_tips), false, null);
        }else if("skilled".equals(req.getData().getLevelCode())){
            //黄金联系人 跳转
            GoldDoctorInfoActivity.start(getActivity(),req.getData().getUserId());
        }else{
            DoctorInfoActivity.start(getActivity(),req);
        }
    }



    public void showDoctor(String phone){
        // Passes this fragment to HomeActivity as the DoctorInfoListener for the phone lookup.
        HomeActivity.getInstance().getDoctorByPhoneReq(phone,NewActiveFragment.this);
    }





    /**
     * Only toUserProfileActivity does anything here. The remaining listener callbacks are empty.
     */
    @Override
    public void docInfo(DoctorInfoResp resp) {

    }

    @Override
    public void createZan(String id) {

    }

    @Override
    public void addAction() {

    }

    @Override
    public void doAction(UserActionResp.DataBean data) {

    }

    @Override
    public void doZl(List<Consult2Resp.DataBeanX.DataBean> data) {

    }
}
