/*
 * Lets the user pick a province and then a city from an AreaBean supplied by the caller, and
 * returns the two names as its result. onCreate reads the AREA_BEAN, ADDRESS and PROVINCE_CODE
 * extras before initView runs. initView copies the area data into ProvinceBean lists for the two
 * adapters and preselects the province whose id equals the code. Tapping a province refills the
 * city list in place; tapping a city puts PROVINCE and CITY into the result with RESULT_OK and
 * finishes.
 */
package com.selvador.user.business.myorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.business.explorer.adapter.CityAdapter;
import com.selvador.user.business.explorer.adapter.ProviceAdapter;
import com.selvador.user.business.explorer.bean.ProvinceBean;
import com.selvador.user.business.myorder.bean.AreaBean;
import com.selvador.user.common.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_area)
public class ChooseAreaActivity extends BaseActivity {

    @ViewInject(R.id.lv_province)
    private ListView lv_province;

    @ViewInject(R.id.lv_city)
    private ListView lv_city;

    @ViewInject(R.id.tv_address)
    private TextView tv_address;


    private ProviceAdapter proviceAdapter;
    private CityAdapter cityadapter;
    private List<ProvinceBean> province = new ArrayList<>();
    private List<ProvinceBean.CityBean> citys = new ArrayList<>();
    private AreaBean mAreaBean;
    /**
     * Province id from the caller. It is compared with equals against each id, so a null extra
     * simply matches nothing.
     */
    private String mProvinceCode = "";
    private String mProvince = "湖南省";
    private String mCity = "长沙市";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAreaBean = (AreaBean) getIntent().getSerializableExtra("AREA_BEAN");
        String address = (String) getIntent().getSerializableExtra("ADDRESS");
        mProvinceCode = (String) getIntent().getSerializableExtra("PROVINCE_CODE");
        initView();
        setTitle("选择城市");
        tv_address.setText(address);
    }

    private void initView() {
        // Row index of the matched province. It stays 0 when nothing matches, so the list starts
        // at the top and the city list starts empty.
        int pos = 0;
        if(mAreaBean != null && mAreaBean.getData() != null) {
            int i=0;
            for (AreaBean.DataBean.ProvinceBean areaProvinceBean : mAreaBean.getData().getProvince()) {
                ProvinceBean provinceBean = new ProvinceBean();
                provinceBean.setName(areaProvinceBean.getName());
                provinceBean.setId(areaProvinceBean.getId());
                // This list is set on provinceBean and then filled, so it is both the province's
                // stored cities and, on a match, the source of the initial city rows.
                List<ProvinceBean.CityBean> provinceCities = new ArrayList<>();
                provinceBean.setCity(provinceCities);
                this.province.add(provinceBean);
                for (AreaBean.DataBean.ProvinceBean.CityBean city : areaProvinceBean.getCity()) {
                    ProvinceBean.CityBean c = new ProvinceBean.CityBean();
                    c.setName(city.getName());
                    c.setId(city.getId());
                    provinceCities.add(c);
                }
                // For example, a code matching the third province gives pos 2, makes its name
                // mProvince and makes its cities the first city rows shown.
                if (areaProvinceBean.getId().equals(mProvinceCode)) {
                    provinceBean.setSelect(true);
                    mProvince = areaProvinceBean.getName();
                    pos = i;
                    citys.addAll(provinceCities);
                }
                i++;
            }
        }
        proviceAdapter = new ProviceAdapter(this, this.province);
        lv_province.setAdapter(proviceAdapter);
        lv_province.setSelection(pos);
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is exclusive: every flag is cleared before the tapped row is marked
                // and the adapter redraws.
                for (int i = 0; i < province.size(); i++) {
                    province.get(i).setSelect(false);
                }
                province.get(position).setSelect(true);
                mProvince = province.get(position).getName();
                proviceAdapter.notifyDataSetChanged();
                // citys is the list object given to CityAdapter, so it is cleared and refilled
                // rather than replaced before the adapter is notified.
                citys.clear();
                citys.addAll(province.get(position).getCity());
                cityadapter.notifyDataSetChanged();
            }
        });

        // Created after the province listener is set; that listener only reaches cityadapter on a
        // tap, which comes after initView returns.
        cityadapter = new CityAdapter(citys, this);
        lv_city.setAdapter(cityadapter);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result carries names only, not ids.
                mCity = citys.get(position).getName();
                Intent intent = new Intent();
                intent.putExtra("PROVINCE", mProvince);
                intent.putExtra("CITY", mCity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        // This screen sends no requests, so there are no responses to handle.
        return false;
    }

    @Override
    public void call(int reqCode, Object... objects) {

    }

    @Override
    public void addAction() {
        addBackAction();
    }
}
