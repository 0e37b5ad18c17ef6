/*
 * Shows one serialized item, with an optional author, in a fixed layout. newInstance stores the
 * item in the arguments. onCreateView reads it back and initView fills in text and images and
 * wires up clicks. The root view is cached, so later onCreateView calls detach and return it
 * instead of building it again. A tap on the main image or the detail text logs two analytics
 * events and opens the item's detail page in WebActivity. A tap on the author avatar opens a
 * doctor profile page, chosen by the author's level code.
 */
package com.selvador.user.business.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.business.news.resp.UserActionResp;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.contact.Bean.DoctorInfoResp;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MuLinClassroomFragment extends Fragment implements HomeActivity.DoctorInfoListener {

    /**
     * Cached root view that survives view recreation. Once it is set, initView does not run again
     * for this instance.
     */
    private View v;

    RelativeLayout mMainLayout;
    public static MuLinClassroomFragment newInstance(Consult2Resp.DataBeanX.DataBean cList) {
        MuLinClassroomFragment ppFragment = new MuLinClassroomFragment();
        Bundle bundle = new Bundle();
        // The key "data" must match the key read back in onCreateView.
        bundle.putSerializable("data", cList);
        ppFragment.setArguments(bundle);
        return ppFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (v != null) {
            // Android refuses to add a view that already has a parent, so the cached view is
            // detached from its old container before it is returned.
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
            return v;
        }
        v = inflater.inflate(R.layout.fragment_mulin_cr, container, false);
        Consult2Resp.DataBeanX.DataBean cList= (Consult2Resp.DataBeanX.DataBean) getArguments().getSerializable("data");
        mMainLayout= (RelativeLayout) v.findViewById(R.id.main_layout);
        initView(cList);
        return v;
    }

    /**
     * 为控件设置点击跳转
     * @param dataBean
     */
    private void addAction(View v, final Consult2Resp.DataBeanX.DataBean dataBean) {
        // Each of the three views from initView gets its own listener, but the branch taken
        // depends on the clicked view's id.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getId() == R.id.tv_detail|| view.getId() == R.id.iv_main_show) {
                    //咨询详情事件
                    HashMap<String, String> map = new HashMap<>();
                    map.put("consultname", dataBean.getTitle());
                    MobclickAgent.onEvent(getActivity(), "consultdetail", map);


                    HashMap<String, String> map_new = new HashMap<>();
                    map_new.put("news_item", dataBean.getTitle());
                    MobclickAgent.onEvent(getActivity(), "news_mlkt", map_new);

                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    // The fixed string "&client=c" is appended to the detail URL as it was
                    // received.
                    intent.putExtra("checkId", dataBean.getDetailUrl() + "&client=c");
                    intent.putExtra("title", dataBean.getTitle());
                    intent.putExtra("newsId", dataBean.getId());
                    intent.putExtra("content", dataBean.getSummary());
                    // The clicked view becomes the shared element of the transition, named by the
                    // transition_item string.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, getString(R.string.transition_item));
                    // When the detail URL is null or empty, both analytics events have still been
                    // logged but no page opens.
                    if(dataBean.getDetailUrl() != null && dataBean.getDetailUrl().length()>0) {
                        ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
                    }
                }
                if(view.getId() == R.id.iv_show){
                    // The phone is only checked for null. The profile page itself is opened with
                    // the author's user id, turned into a string.
                    if(dataBean!=null&&dataBean.getAuther()!=null&&dataBean.getAuther().getPhone()!=null){
                        // A level code of "skilled" picks the gold profile page. Any other code,
                        // including null, picks the regular one.
                        if("skilled".equals(dataBean.getAuther().getLevelCode())){
                            GoldDoctorInfoActivity.start(v.getContext(),""+dataBean.getAuther().getUserId());
                        }else{
                            DoctorInfoActivity.start(v.getContext(),""+dataBean.getAuther().getUserId());
                        }

                    }
                }
            }
        });
    }

    private void initView(final Consult2Resp.DataBeanX.DataBean dataBean) {
        TextView tv_name  = (TextView) mMainLayout.findViewById(R.id.tv_name);
        RoundedImageView iv_show  = (RoundedImageView) mMainLayout.findViewById(R.id.iv_show);
        RoundedImageView iv_main  = (RoundedImageView) mMainLayout.findViewById(R.id.iv_main_show);
        ImageLoader.getInstance().displayImage(dataBean.getProfileUrl(), iv_main, UIUtils.options4_3);
        ((TextView)mMainLayout.findViewById(R.id.tv_title)).setText(dataBean.getTitle());
        ((TextView)mMainLayout.findViewById(R.id.tv_content)).setText(dataBean.getSummary());
        TextView tv_address = ((TextView)mMainLayout.findViewById(R.id.tv_site_name));
        TextView tv_title = ((TextView)mMainLayout.findViewById(R.id.tv_type));
        TextView tv_detail = ((TextView)mMainLayout.findViewById(R.id.tv_detail));
        // Without an author, the site, title, name and avatar keep their layout defaults. The
        // avatar still gets a click handler, but its author check makes a tap do nothing.
        if(dataBean.getAuther() != null){
            tv_address.setText(dataBean.getAuther().getSiteName());
            tv_title.setText(CodeJsonUtil.getTitleName(getActivity(),dataBean.getAuther().getTitleCode()));
            tv_name.setText(dataBean.getAuther().getName());
            ImageLoader.getInstance().displayImage(dataBean.getAuther().getProfileUrl(), iv_show, UIUtils.optionshead);
        }
        addAction(iv_main,dataBean);
        addAction(tv_detail,dataBean);
        addAction(iv_show,dataBean);
    }

    /**
     * The fragment reacts only to toUserProfileActivity. The other listener callbacks are left
     * empty.
     */
    @Override
    public void docInfo(DoctorInfoResp resp) {

    }

    @Override
    public void toUserProfileActivity(AddDoctorResp resp) {
        // Expects both resp and resp.getData() to be non-null.
        if("skilled".equals(resp.getData().getLevelCode())){
            GoldDoctorInfoActivity.start(getActivity(),resp.getData().getUserId());
        }else{
            DoctorInfoActivity.start(getActivity(),resp);
        }
    }

    @Override
    public void doZl(List<Consult2Resp.DataBeanX.DataBean> data) {

    }

    @Override
    public void createZan(String id) {

    }

    @Override
    public void doAction(UserActionResp.DataBean dataBean) {

    }
}
