/*
 * Renders a list of appointment orders, each row showing status, visit item, hospital, visit time,
 * patient and, when present, a doctor card. getView binds each field from the ItemDataBean at the
 * position and sets each shown text in both branches, since rows are recycled and a skipped field
 * would show the previous order's value. Taps on a row's detail area are passed back by position
 * through the OnItemPositionClick given to the constructor.
 */
package com.selvador.user.business.myorder.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.myorder.bean.resp.OrderListResp;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    OnItemPositionClick mPositionClick;
    /**
     * MessageFormat fills {0} with the visit time, and Html.fromHtml then renders it as a coloured
     * span. MessageFormat treats the single quotes as quoting marks and drops them, so the
     * attribute reaches Html.fromHtml as color=#22b6e7 without quotes.
     */
    private String TEXTFORMAT= "就诊时间：<font color='#22b6e7'>{0}</font>";
    private static class ViewHolder{
        TextView tv_orderitem_status,tv_orderitem_type,
                tv_orderitem_hospital, tv_orderitem_time,
                tv_orderitem_name;

        RoundedImageView rv_avatar;
        TextView item_name;
        TextView item_depart;
        TextView item_address;
        RelativeLayout layout_order_item_detail;
        LinearLayout ll_doctor_info;
        View ll_doctor_info_line;
        TextView item_departname;

    }

    /**
     * Receives the list position of the row whose detail area was tapped.
     */
    public interface OnItemPositionClick{
        void OnItemClick(int position);
    }

    private List<OrderListResp.DataBean.ItemDataBean> list;

    public OrderListAdapter(Context context, List<OrderListResp.DataBean.ItemDataBean> list,OnItemPositionClick Position) {
        this.list = list;
        this.context = context;
        this.mPositionClick = Position;


    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // item复用
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_item, null);
            holder.item_departname=(TextView) convertView.findViewById(R.id.item_departname);
            holder.ll_doctor_info_line=   convertView.findViewById(R.id.ll_doctor_info_line);
            holder.ll_doctor_info=(LinearLayout) convertView.findViewById(R.id.ll_doctor_info);
            holder.rv_avatar= (RoundedImageView) convertView.findViewById(R.id.rv_avatar);
            holder.item_name= (TextView) convertView.findViewById(R.id.item_name);
            holder.item_depart=(TextView) convertView.findViewById(R.id.item_depart);
            holder.item_address=(TextView) convertView.findViewById(R.id.item_address);
            holder.tv_orderitem_status = (TextView) convertView.findViewById(R.id.tv_orderitem_status);
            holder.tv_orderitem_type = (TextView) convertView.findViewById(R.id.tv_orderitem_type);
            holder.tv_orderitem_hospital = (TextView) convertView.findViewById(R.id.tv_orderitem_hospital);
            holder.tv_orderitem_time = (TextView) convertView.findViewById(R.id.tv_orderitem_time);
            holder.tv_orderitem_name = (TextView) convertView.findViewById(R.id.tv_orderitem_name);
            holder.layout_order_item_detail = (RelativeLayout)convertView.findViewById(R.id.layout_order_item_detail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Orders without doctor info hide both the doctor block and its divider line; the texts
        // inside are left as they were, since hidden views show nothing.
        if (list.get(position).getDoctorInfo() != null) {
            holder.ll_doctor_info_line.setVisibility(View.VISIBLE);
            holder.ll_doctor_info.setVisibility(View.VISIBLE);

            // A fixed image-processing query string is appended to the doctor's image address
            // before loading it into the round avatar with the UIUtils.optionshead2 display
            // options.
            ImageLoader.getInstance().displayImage(list.get(position).getDoctorInfo().getDisplayImage()+"?imageView2/1/w/128/h/128/interlace/1", holder.rv_avatar, UIUtils.optionshead2);
            if(!TextUtils.isEmpty(list.get(position).getDoctorInfo().getDepartCode()))
            {
                // The department code is mapped to a name through CodeJsonUtil and 科 is appended;
                // an empty code clears the text so a recycled row shows no old department.
                holder.item_departname.setText(CodeJsonUtil.getDepart(context, list.get(position).getDoctorInfo().getDepartCode())+"科");
            }
            else
            {
                holder.item_departname.setText("");
            }
            holder.item_name.setText(list.get(position).getDoctorInfo().getFullname());
            // The title code is likewise turned into a display name by CodeJsonUtil.
            holder.item_depart.setText(CodeJsonUtil.getTitleName(context, list.get(position).getDoctorInfo().getTitleCode()));
            holder.item_address.setText(list.get(position).getSiteName());
        }
        else
        {
            holder.ll_doctor_info_line.setVisibility(View.GONE);
            holder.ll_doctor_info.setVisibility(View.GONE);
        }

        // A cancelled order shows 已取消 in colour w11; every other order shows 预约成功 in colour w6.
        if (list.get(position).isCanceled()) {
            holder.tv_orderitem_status.setText("已取消");
            holder.tv_orderitem_status.setTextColor(context.getResources().getColor(R.color.w11));
        } else {
            holder.tv_orderitem_status.setText("预约成功");
            holder.tv_orderitem_status.setTextColor(context.getResources().getColor(R.color.w6));
        }

    holder.tv_orderitem_type.setText("就诊项目：" + list.get(position).getOrderItemName());
    // When Utils.isEmpty reports the site name as empty, the row shows 未填写 after the label instead
    // of a blank.
    if (!Utils.isEmpty(list.get(position).getSiteName())) {
        holder.tv_orderitem_hospital.setText("就诊医院：" + list.get(position).getSiteName());

    } else {
        holder.tv_orderitem_hospital.setText("就诊医院：未填写");
    }
        // The day part is kept and the second space-separated part, when present, decides the
        // period.
        String[] strings= list.get(position).getOrderVisitTimeStr().split(" ");
        String strtime=null;
      // Example: a string "a b" splits into "a" and "b"; if "b" contains the character 8 the
      // result is "a 上午", otherwise "a 下午". A string with no space gives one part, so it also ends
      // in 下午.
      if (strings.length > 1 && strings[1].contains("8"))
      {
          strtime=strings[0]+" 上午";
      }else
      {
          strtime=strings[0]+" 下午";
      }

        holder.tv_orderitem_time.setText(Html.fromHtml(MessageFormat.format(TEXTFORMAT,strtime)));

    // Without visitor info only the label is shown, which also clears a name left from a recycled
    // row.
    if (list.get(position).getVisitorInfo() != null) {
        holder.tv_orderitem_name.setText("就诊人：" + list.get(position).getVisitorInfo().getName());
    }else
    {
        holder.tv_orderitem_name.setText("就诊人：");
    }

    // A new listener is attached on each bind so it captures this call's position; a recycled row
    // therefore reports the order it now shows.
    holder.layout_order_item_detail.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            mPositionClick.OnItemClick(position);
        }
    });

        return convertView;
    }

}
