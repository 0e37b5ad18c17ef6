/*
 * Turns a list of SignedInfo records into RecyclerView rows, each showing a doctor, a price and a
 * set of action buttons that depends on the record's status. onBindViewHolder fills a ViewHolder
 * from the record at its position. It also tags every clickable view with that record, so the
 * holder's single onClick can read the record back from whichever view was tapped. A click either
 * opens another screen through the shared intent field or hands the record to the hosting
 * SignedRecordActivity. The list starts empty and is filled through setList or insertAll.
 */
package com.selvador.user.payask.privatedoctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.common.utils.BitmapHelp;
import com.vallalor.common.utils.Utils;
import com.vallalor.common.widget.image.CircleImageView;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.payask.PayServiceActivity;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorDetailActivity;
import com.selvador.user.payask.privatedoctor.activity.SignedDoctorActivity;
import com.selvador.user.payask.privatedoctor.activity.SignedRecordActivity;
import com.selvador.user.payask.privatedoctor.vo.PersonalDoctorConsumeDtosBean;
import com.selvador.user.payask.privatedoctor.vo.SignedInfo;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignedRecordAdapter extends UltimateViewAdapter<SignedRecordAdapter.ViewHolder> {

    private List<SignedInfo> list;
    private Context context;
    /**
     * Set in onBindViewHolder for every row, to zero when the row has no consume record. It is read right
     * after to enable or disable the ask button.
     */
    private long leftCount;
    /**
     * MessageFormat pattern for the name line, parsed with Html.fromHtml. {0} is the doctor name
     * and {1} is the title resolved from the title code, wrapped in a grey font tag. MessageFormat
     * treats the single quotes as quoting, so they do not appear in the produced markup.
     */
    private String
            DOCTORINFO = "{0}  &nbsp&nbsp<font color='#828282'> {1} </font>";
    /**
     * Suffix appended to a non-empty avatar URL before the URL is handed to BitmapHelp.
     */
    private String headhumbnail = "?imageView2/1/w/320/h/320/interlace/1";
    /**
     * Shared by all rows and overwritten by each click that opens a screen; it is read only by the
     * startActivity call at the end of onClick.
     */
    private Intent intent;
    /**
     * Set from context on every accepted click. The cast requires the adapter to be built with a
     * SignedRecordActivity as its context; any other context makes the first such click throw
     * ClassCastException.
     */
    private SignedRecordActivity activity;




    public SignedRecordAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public List<SignedInfo> getList() {
        return list;
    }

    /**
     * Stores the given reference itself, and nothing here notifies the RecyclerView of the change.
     * A null list is tolerated by getAdapterItemCount and clear.
     */
    public void setList(List<SignedInfo> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_signed_doctor_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SignedInfo signedInfo = list.get(position);
        holder.signedInfo = signedInfo;
        holder.textViewDoctorName.setText(Html.fromHtml(MessageFormat.format(DOCTORINFO,
                signedInfo.getDoctorName(), CodeJsonUtil.getTitleName(context, signedInfo.getTitleCode()))));
        holder.textViewDoctorDegree.setText(signedInfo.getDoctorDepart());
        holder.textViewDoctorServicePrice.setText("¥" + signedInfo.getPrice());

        List<PersonalDoctorConsumeDtosBean> personalDoctorConsumeDtos = signedInfo.getPersonalDoctorConsumeDtos();
        leftCount = 0;
        if (null != personalDoctorConsumeDtos && personalDoctorConsumeDtos.size() > 0) {
            // Only the first consume record counts. For example, total 10 and consumed 7 leave 3,
            // so the ask button stays enabled; total 10 and consumed 10 leave 0.
            leftCount = personalDoctorConsumeDtos.get(0).getTotalTimes() - personalDoctorConsumeDtos.get(0).getConsumeTimes();

        }

        // 进行中
        if ("paid".equals(signedInfo.getStatus())) {
            // Status "paid" shows the ask button, enabled only while leftCount is above zero.
            // "init" shows only the pay button and "closed" shows only the re-sign button. Any
            // other status touches none of these views, so a recycled row keeps the text, icon and
            // buttons from its previous binding.
            holder.textViewSignedStatus.setText("进行中");
            holder.textViewSignedStatus.setTextColor(context.getResources().getColor(R.color.a1));
            holder.imageViewIco.setImageResource(R.drawable.personal_bg_conduct);
            holder.textViewGo2PayAsk.setVisibility(View.VISIBLE);
            //问题次数使用完了  置为不可用状态
            if(leftCount<=0){
                holder.textViewGo2PayAsk.setEnabled(false);
            }else{
                holder.textViewGo2PayAsk.setEnabled(true);
            }
            holder.textViewGo2ReSign.setVisibility(View.GONE);
            holder.textViewGo2Pay.setVisibility(View.GONE);
        }
        // 未支付
        else if ("init".equals(signedInfo.getStatus()))
        {
            holder.textViewSignedStatus.setText("未支付");
            holder.imageViewIco.setImageResource(R.drawable.personal_bg_conduct3);
            holder.textViewSignedStatus.setTextColor(context.getResources().getColor(R.color.a6));
            holder.textViewGo2PayAsk.setVisibility(View.GONE);
            holder.textViewGo2ReSign.setVisibility(View.GONE);
            holder.textViewGo2Pay.setVisibility(View.VISIBLE);
        }

        // 已结束
        else if ("closed".equals(signedInfo.getStatus()))
        {
            holder.textViewSignedStatus.setText("已结束");
            holder.textViewSignedStatus.setTextColor(context.getResources().getColor(R.color.w1));
            holder.imageViewIco.setImageResource(R.drawable.personal_bg_conduct2);
            holder.textViewGo2PayAsk.setVisibility(View.GONE);
            holder.textViewGo2ReSign.setVisibility(View.VISIBLE);
            holder.textViewGo2Pay.setVisibility(View.GONE);

        }

        if (!Utils.isEmpty(signedInfo.getDoctorAvatar())) {
            BitmapHelp.getBitmapUtils(context,holder.roundImageDoctor,signedInfo.getDoctorAvatar() + headhumbnail);
        } else {
            // Clearing the image keeps a recycled row from showing the previous doctor's avatar.
            holder.roundImageDoctor.setImageDrawable(null);
        }
        // All five clickable views carry the same record, which onClick reads back with getTag.
        holder.textViewGo2Detail.setTag(holder.signedInfo);
        holder.textViewGo2PayAsk.setTag(holder.signedInfo);
        holder.textViewGo2ReSign.setTag(holder.signedInfo);
        holder.textViewGo2Pay.setTag(holder.signedInfo);
        holder.roundImageDoctor.setTag(holder.signedInfo);
    }

    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    // The served UltimateViewAdapter (0.7.0) asks for header and footer holders here, not through getViewHolder.
    @Override
    public ViewHolder newFooterHolder(View view) {
        return getViewHolder(view);
    }

    @Override
    public ViewHolder newHeaderHolder(View view) {
        return getViewHolder(view);
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position shares header id 0.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when rows are inserted before it.
        return position;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // No header holder is created here.
        return null;
    }

    @Override
    public int getAdapterItemCount() {
        // Guards against a null list passed to setList.
        return list == null ? 0 : list.size();
    }


    public void clear() {
        if (null != list && !list.isEmpty()) {
            list.clear();
        }
    }


    public boolean isEmpty() {
        return list.isEmpty();
    }


    /**
     * Appends all of the elements in the specified collection to the end of this list.
     */
    public void insertAll(final List<SignedInfo> items) {
        // Null or empty input adds nothing.
        if (items == null || items.isEmpty()) return;
        for (SignedInfo item : items) {
            // Each item is inserted at the current count, which is the end of the list, so the
            // input order is kept.
            insertInternal(list, item, getAdapterItemCount());
        }
    }


    /**
     * Holds a row's views and the record bound to it. It is the click listener for the detail
     * link, the ask, re-sign and pay buttons, and the avatar.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
        TextView textViewDoctorName;
        TextView textViewDoctorDegree;
        TextView textViewDoctorServicePrice;
        TextView textViewGo2ReSign;
        TextView textViewGo2Detail;
        TextView textViewGo2PayAsk;
        TextView textViewSignedStatus;
        TextView textViewGo2Pay;
        ImageView imageViewIco;
        CircleImageView roundImageDoctor;
        SignedInfo signedInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            roundImageDoctor = (CircleImageView) itemView.findViewById(R.id.roundImageDoctor);
            textViewDoctorName = (TextView) itemView.findViewById(R.id.textViewDoctorName);
            textViewDoctorDegree = (TextView) itemView.findViewById(R.id.textViewDoctorDegree);
            textViewDoctorServicePrice = (TextView) itemView.findViewById(R.id.textViewDoctorServicePrice);
            textViewGo2ReSign = (TextView) itemView.findViewById(R.id.textViewGo2ReSign);
            textViewGo2Detail = (TextView) itemView.findViewById(R.id.textViewGo2Detail);
            textViewGo2PayAsk = (TextView) itemView.findViewById(R.id.textViewGo2PayAsk);
            textViewSignedStatus = (TextView) itemView.findViewById(R.id.textViewSignedStatus);
            textViewGo2Pay = (TextView) itemView.findViewById(R.id.textViewGo2Pay);
            imageViewIco = (ImageView) itemView.findViewById(R.id.imageViewIco);

            textViewGo2Detail.setOnClickListener(this);
            textViewGo2PayAsk.setOnClickListener(this);
            textViewGo2ReSign.setOnClickListener(this);
            textViewGo2Pay.setOnClickListener(this);
            roundImageDoctor.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is read before the click check; a null tag is ignored below.
            SignedInfo tag = (SignedInfo) v.getTag();
            // Clicks rejected by the application's isNormalClick check do nothing.
            if (!Application.get().isNormalClick(v)){
                return;
            }
            if (null != context && null != tag) {

                activity = (SignedRecordActivity) context;
                if (v == textViewGo2Detail) {
                    intent = new Intent(context, PrivateDoctorDetailActivity.class);
                    intent.putExtra("contractId", tag.getId());
                } else if (v == textViewGo2PayAsk) {
                    // Asking is delegated to the hosting activity's handler along with the record.
                    // No screen is opened here, and the method returns before startActivity.
                    activity.runCallFunctionInHandler(activity.CALL_FOR_2PAY_ASK, tag);
                    return;
                } else if (v == textViewGo2ReSign) {
                    Map<String, String> map2 = new HashMap<>();
                    // Analytics event for the re-sign tap, carrying the doctor's name and uid
                    // joined by "@@".
                    map2.put("private_doctor_signed", "签约医生(名字@@ID)：" + tag.getDoctorName() + "@@" + tag.getDoctorUid());
                    MobclickAgent.onEvent(getContext(), "private_doctor", map2);

                    intent = new Intent(context, SignedDoctorActivity.class);
                    intent.putExtra("doctorUid", tag.getDoctorUid());
                } else if (v == textViewGo2Pay) {
                    intent = new Intent(context, PayServiceActivity.class);
                    intent.putExtra("price", tag.getPrice());
                    intent.putExtra("doctorUid", tag.getDoctorUid());
                    // These extras mark the payment as a repay for the existing contract id at the
                    // record's price.
                    intent.putExtra("serviceType", "srys");
                    intent.putExtra("isRepay", true);
                    intent.putExtra("contractId", tag.getId());
                } else if (v == roundImageDoctor){
                    // Level code "skilled" opens the gold doctor profile; every other level,
                    // including null, opens the plain one. Both take the uid as a string and
                    // return without using intent.
                    if ("skilled".equals(tag.getLevelCode())){
                        GoldDoctorInfoActivity.start(context,tag.getDoctorUid()+"");
                    } else{
                        DoctorInfoActivity.start(context,tag.getDoctorUid()+"");
                    }

                    return;
                }

                // Reached only from the detail, re-sign and pay branches, each of which has just
                // set intent.
                activity.startActivity(intent);
            }
        }
    }

}
