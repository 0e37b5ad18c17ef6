/*
 * Shows a read-only list of coupons handed in by the caller and returns the one the user taps.
 * onCreate reads a serialized CouponDataResp from the "BEAN" extra and fills the adapter. It shows
 * an empty state when there is nothing to list and disables paging, since no request is made. A
 * tap puts the row index under "POSITION" and finishes with RESULT_OK.
 */
package com.selvador.user.business.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.business.coupon.adapter.CouponSelectAdapter;
import com.selvador.user.business.coupon.bean.CouponDataResp;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.RecyclerView;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_coupon_select)
public class CouponSelectActivity extends BaseActivity {
    @ViewInject(R.id.textViewErrorData)
    private TextView textViewErrorData;
    @ViewInject(R.id.img_empty_icon)
    private ImageView img_empty_icon;
    @ViewInject(R.id.rv_coupons)
    private RecyclerView listView;
    @ViewInject(R.id.empty_view)
    private View emptyView;
    private CouponSelectAdapter mAdapter;
    private ArrayList<CouponDataResp.Data.DataBean> mCouponList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra or null nested data leaves the list empty, which brings up the empty
        // view below.
        CouponDataResp listBean =(CouponDataResp) getIntent().getSerializableExtra("BEAN");
        if (listBean!=null&&listBean.getData() != null
                &&listBean.getData().getData()!=null) {
            mCouponList.addAll(listBean.getData().getData());
        }
        mAdapter = new CouponSelectAdapter(mCouponList);
        mAdapter.setOnItemClickListener(new CouponSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The result reuses the launching intent, so the caller gets back its own extras
                // plus "POSITION", an index into the same list it sent.
                Intent intent = getIntent();
                intent.putExtra("POSITION",position);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.mRecyclerView.setVerticalScrollBarEnabled(false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        listView.addItemDecoration(itemDecoration);
        listView.setAdapter(mAdapter);
        // All coupons arrive in the intent, so there is nothing more to load.
        listView.disableLoadmore();//嗯不会再有加载触发了；
        if(mCouponList.isEmpty()){
            textViewErrorData.setText("暂无优惠券");
            img_empty_icon.setImageResource(R.drawable.order_bg_nothing);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
        setTitle("选择优惠券");
    }

    /**
     * Left empty because this screen sends no requests, so no request code or response reaches
     * here; the same holds for callBack.
     */
    @Override
    public void call(int reqCode, Object... parameters) {

    }

    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        return false;
    }

}
