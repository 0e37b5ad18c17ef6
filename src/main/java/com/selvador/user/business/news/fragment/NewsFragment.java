/*
 * Shows a news screen with a rotating banner on top, a paged list of articles below, and shortcut
 * tiles that open category screens. Loading starts in initView with a banner request, and its
 * response, success or failure, triggers the first list request, so the two run one after the
 * other. Both go through ProcessManager to the same QUERYBYCAT address and return through
 * callBack, which uses the isGetBanner flag to route each reply to call under its own request
 * code. The index field holds the current page and is shared by pull-to-refresh, load-more and the
 * response handler, which rolls it back when a page fails.
 */
package com.selvador.user.business.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.business.news.activity.ConstultShowActivity;
import com.selvador.user.business.news.activity.MulinCrActivity;
import com.selvador.user.business.news.activity.SerachActivity;
import com.selvador.user.business.news.activity.ZhuanLanActivity;
import com.selvador.user.business.news.adapter.ConsultAdapter;
import com.selvador.user.business.news.req.Consult2ReqData;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.Navigator;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.BaseFragment;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.common.view.MyScrollView;
import com.selvador.user.common.view.MySwipeRefreshLayout;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.common.view.convenientbanner.CBPageAdapter;
import com.selvador.user.common.view.convenientbanner.CBViewHolderCreator;
import com.selvador.user.common.view.convenientbanner.ConvenientBanner;
import com.selvador.user.common.view.listener.OnLoadMoreDataListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsFragment extends BaseFragment {
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;
    @ViewInject(R.id.ll_p)
    private LinearLayout ll_p;
    @ViewInject(R.id.ll_old)
    private LinearLayout ll_old;
    @ViewInject(R.id.ll_kt)
    private LinearLayout ll_kt;
    private MyScrollView sv_main;
    private MyListView lv_main;
    /**
     * Both codes take the next value of the shared CommonConstants.FIRST_VAL counter when the
     * class loads, so the two codes always differ from each other.
     */
    private static final int REQ_FOR_CONSULT = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_CONSULBANNER = CommonConstants.FIRST_VAL++;
    private NewsFragment fragment;
    @ViewInject(R.id.ll_zl)
    private LinearLayout ll_zl;
    private Consult2Resp.DataBeanX data;
    private ConsultAdapter cadapter;
    private ConvenientBanner convenientBanner;//顶部广告栏控件  网络图片加载例子

    private List<String> networkImages = new ArrayList<>();

    /**
     * True from the moment the banner request is sent until callBack routes its reply; while it is
     * true, refresh and load-more do nothing, so no list reply can be taken for the banner reply.
     */
    private boolean isGetBanner = false;

    private MySwipeRefreshLayout srl_fresh;

    /**
     * Zero-based page number that getData turns into an offset of index * 10, so index 2 asks for
     * items 20 to 29.
     */
    private int index = 0;

    /**
     * posts backs the list adapter and grows page by page; banners keeps the banner items in the
     * same order as the image URLs given to the banner view, so one position indexes both.
     */
    private List<Consult2Resp.DataBeanX.DataBean> posts = new ArrayList<Consult2Resp.DataBeanX.DataBean>();
    private List<Consult2Resp.DataBeanX.DataBean> banners = new ArrayList<Consult2Resp.DataBeanX.DataBean>();


    @Override
    protected void onInit() {

        fragment = (NewsFragment) this.getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_news);
        // Injection must run before initView and addAction, because annotated fields such as
        // rl_search stay null until it does.
        x.view().inject(this, this.getView());
        initView();

        addAction();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCurrent();
    }

    private void initView() {

        convenientBanner = (ConvenientBanner) findView(R.id.convenientBanner);
        srl_fresh = (MySwipeRefreshLayout) findView(R.id.srl_fresh);
        sv_main = (MyScrollView) findView(R.id.sv_main);
        lv_main = (MyListView) findView(R.id.lv_main);
        // The adapter is built on the posts list itself, so updateView only has to change posts
        // and call notifyDataSetChanged.
        cadapter = new ConsultAdapter(getActivity(), posts);
        lv_main.setAdapter(cadapter);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                           @Override
                                           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                               HashMap<String, String> map = new HashMap<String, String>();
                                               // position indexes posts directly, which matches the
                                               // rows because the adapter shows that same list.
                                               map.put("consultname", posts.get(position).getTitle());
                                               MobclickAgent.onEvent(getActivity(), "consultdetail", map);
                                               Intent intent = new Intent(getActivity(), WebActivity.class);
                                               // WebActivity gets the detail URL with &client=c
                                               // appended, plus the title, id and summary of the
                                               // tapped post.
                                               intent.putExtra("checkId", posts.get(position).getDetailUrl() + "&client=c");
                                               intent.putExtra("title", posts.get(position).getTitle());
                                               intent.putExtra("newsId", posts.get(position).getId());
                                               intent.putExtra("content", posts.get(position).getSummary());
                                               // The tapped row is the shared element of the
                                               // transition, matched by the transition_item name.
                                               ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, getString(R.string.transition_item));
                                               ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
                                           }
                                       }
        );
        srl_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 0 so updateView replaces posts instead of appending;
                // index is reset even when the banner reply is still pending and the request is
                // skipped.
                index = 0;
                if (isGetBanner)
                    return;
                getData();
            }
        });
        srl_fresh.setColorSchemeColors(getResources().getColor(R.color.s1));
        sv_main.onLoadMoreData(new OnLoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                if (isGetBanner)
                    return;
                // index is advanced before the request; if that page fails, call steps it back so
                // the next attempt asks for the same page.
                index = index + 1;
                getData();
            }
        });
        // Only the banner is requested here; the first list page is requested from the banner
        // reply in call.
        getDataBanner();
    }

    @Override
    public void addAction() {
        rl_search.setOnClickListener(this);
        ll_p.setOnClickListener(this);
        ll_old.setOnClickListener(this);
        ll_zl.setOnClickListener(this);
        ll_kt.setOnClickListener(this);
    }

    @Override
    public void call(int reqCode, Object... results) {
        if (REQ_FOR_CONSULT == reqCode) {
            if (!((BaseResp) results[0]).isOk()) {
                // On failure the page is rolled back but never below zero, so a failed load of
                // index 3 returns it to 2; canQry is called and the spinner stopped even though no
                // data arrived.
                if (index > 0)
                    index = index - 1;
                sv_main.canQry();
                srl_fresh.setRefreshing(false);
                return;
            }
            data = ((Consult2Resp) results[0]).getData();
            updateView();
        }
        // A failed banner reply still loads the list; on success the banner items are stored, the
        // list requested and the banner view built from them.
        if (REQ_FOR_CONSULBANNER == reqCode) {
            if (!((BaseResp) results[0]).isOk()) {
                getData();
                return;
            }
            Consult2Resp.DataBeanX data = ((Consult2Resp) results[0]).getData();
            banners.addAll(data.getData());
            getData();
            init();
        }
    }

    private void updateView() {
        // Page 0 replaces the list and later pages append, so a reply for index 2 adds items 20 to
        // 29 after the ones already shown.
        if (index == 0)
            posts.clear();
        List<Consult2Resp.DataBeanX.DataBean> data1 = data.getData();
        // canQry is called only when the page brought items, so an empty page leaves it uncalled.
        if (data1.size() > 0)
            sv_main.canQry();
        posts.addAll(data1);
        cadapter.notifyDataSetChanged();
        srl_fresh.setRefreshing(false);
    }

    /**
     * Both requests hit the same QUERYBYCAT address, so the response key cannot tell them apart.
     * The isGetBanner flag decides, and it is cleared after the first match. Failed responses are
     * dispatched too: a banner failure still requests the list, a list failure stops the spinner.
     */
    @Override
    protected boolean callBack(BaseResp resp) {
        if (Service.AddrInerf.QUERYBYCAT.getAddr().equals(resp.getKey())) {
            if (isGetBanner) {
                runCallFunctionInHandler(REQ_FOR_CONSULBANNER, resp);
                isGetBanner = false;
            } else {
                runCallFunctionInHandler(REQ_FOR_CONSULT, resp);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each of the four category tiles logs the consultdetail event with its name in this map
        // plus a tile-specific event, then opens a screen with title and catCode extras; the
        // search tile only opens the search screen.
        HashMap<String, String> map = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.rl_search:
                Intent intent4 = new Intent(getActivity(), SerachActivity.class);
                startActivity(intent4);
                break;
            case R.id.ll_p:
                Intent intent1 = new Intent(getActivity(), ConstultShowActivity.class);
                intent1.putExtra("title", "家长秘籍");
                intent1.putExtra("catCode", "jzmj");
                map.put("consultname", "家长秘籍");
                MobclickAgent.onEvent(getActivity(), "consultdetail", map);
                MobclickAgent.onEvent(getActivity(), "news_jzmj");
                startActivity(intent1);
                break;
            case R.id.ll_old:
                Intent intent2 = new Intent(getActivity(), ConstultShowActivity.class);
                intent2.putExtra("title", "老年眼病");
                intent2.putExtra("catCode", "lnyb");
                map.put("consultname", "老年眼病");
                MobclickAgent.onEvent(getActivity(), "consultdetail", map);
                MobclickAgent.onEvent(getActivity(), "news_lnyb");
                startActivity(intent2);
                break;
            case R.id.ll_zl:
                Intent intent3 = new Intent(getActivity(), ZhuanLanActivity.class);
                intent3.putExtra("title", "医生专栏");
                intent3.putExtra("catCode", "yszl");
                map.put("consultname", "医生专栏");
                MobclickAgent.onEvent(getActivity(), "consultdetail", map);
                MobclickAgent.onEvent(getActivity(), "news_yszl");
                startActivity(intent3);
                break;
            case R.id.ll_kt:
                Intent intent = new Intent(getActivity(), MulinCrActivity.class);
                intent.putExtra("title", "目邻课堂");
                intent.putExtra("catCode", "mlkt");
                map.put("consultname", "目邻课堂");
                MobclickAgent.onEvent(getActivity(), "consultdetail", map);
                MobclickAgent.onEvent(getActivity(), "news_mlkt");
                startActivity(intent);
                break;
        }
    }

    private void getData() {
        Consult2ReqData consultReqData = new Consult2ReqData();
        // The list and banner requests differ only in catCode; both use a page size of 10 and
        // derive the offset from the shared index.
        consultReqData.setCatCode("uzxs");
        consultReqData.setOffset(index * 10);
        consultReqData.setPageSize(10);
        ProcessManager.getInstance().addProcess(getActivity(), new BaseReq(Service.AddrInerf.QUERYBYCAT.getAddr(), consultReqData), this, true);
    }

    private void getDataBanner() {
        // The flag is set before the request is queued so that callBack already sees it when the
        // reply arrives.
        isGetBanner = true;
        Consult2ReqData consultReqData = new Consult2ReqData();
        consultReqData.setCatCode("uzxb");
        // On the first call from initView index is still 0, so the banner request starts at offset
        // 0.
        consultReqData.setOffset(index * 10);
        consultReqData.setPageSize(10);
        ProcessManager.getInstance().addProcess(getActivity(), new BaseReq(Service.AddrInerf.QUERYBYCAT.getAddr(), consultReqData), this, true);
    }

    /** 初始化广告条 **/
    private void init() {
        // URLs are added in banners order, which keeps a banner view position pointing at the
        // matching entry in banners.
        for (int i = 0; i < banners.size(); i++) {
            networkImages.add(banners.get(i).getBannerUrl());
        }
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                .setPageIndicator(new int[]{R.drawable.home_point_shape2,
                        R.drawable.home_point_shape1})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }

    /** 网络加载广告栏  **/
    private class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
        /**
         * Holds the single ImageView that createView makes and that UpdateUI fills for the page at
         * a given position.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            // The default ad image is shown first and stays until ImageLoader replaces it with the
            // image at data.
            imageView.setImageResource(R.drawable.ic_default_adimage);
            ImageLoader.getInstance().displayImage(data, imageView, UIUtils.optionsbanner);
            // Type N sends the detail URL to Navigator for in-app routing; any other type opens it
            // in WebActivity the same way as a list row, with the tapped image as the shared
            // element.
            final boolean toNatives = "N".equals(banners.get(position).getType());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toNatives) {
                        Navigator.navigatorTo(getActivity(), banners.get(position).getDetailUrl());
                    } else {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("consultname", banners.get(position).getTitle());
                        MobclickAgent.onEvent(getActivity(), "consultdetail", map);
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("checkId", banners.get(position).getDetailUrl() + "&client=c");
                        intent.putExtra("title", banners.get(position).getTitle());
                        intent.putExtra("newsId", banners.get(position).getId());
                        intent.putExtra("content", banners.get(position).getSummary());
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v, getString(R.string.transition_item));
                        ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "consult");
        //开始自动翻页
        convenientBanner.startTurning(5000);
        lv_main.setFocusable(false);
        sv_main.setFocusable(true);
        sv_main.setFocusableInTouchMode(true);
        sv_main.requestFocus();
    }

    // 停止自动翻页
    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

    @Override
    public void onSelected() {

    }
}
