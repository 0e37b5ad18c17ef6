/*
 * Adapts a list of cities to list rows that show each city's name, coloured by its selection
 * state. getView reuses a recycled row's ViewHolder from the view tag, so the TextView lookup runs
 * only when a row is first inflated.
 */
package com.selvador.user.business.explorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.explorer.bean.ProvinceBean;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and read again on every getView call, so changes to these items show the
     * next time rows are drawn.
     */
    private List<ProvinceBean.CityBean> city;
    public CityAdapter(List<ProvinceBean.CityBean> city, Context context) {
        this.city = city;
        this.context = context;
    }

    @Override
    public int getCount() {
        return city.size();
    }

    @Override
    public Object getItem(int i) {
        return city.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if(view==null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(

                    R.layout.adapter_city_item, null);
            holder.tv_service_name = (TextView) view
                    .findViewById(R.id.tv_service_name);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_service_name.setText(city.get(i).getName());
        // Both branches set a colour because a recycled row still carries the colour of the city
        // it showed before; selected rows use w6, others w5.
        if(city.get(i).isSelect()){
            holder.tv_service_name.setTextColor(context.getResources().getColor(R.color.w6));
        }else{
            holder.tv_service_name.setTextColor(context.getResources().getColor(R.color.w5));
        }

        return view;
    }
    private static class ViewHolder {
        TextView tv_service_name;

    }
}
