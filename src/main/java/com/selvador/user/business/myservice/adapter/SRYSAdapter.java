/*
 * Binds a list of signed private-doctor service records into RecyclerView rows, with one inflated
 * adapter_srys_item layout per record. onBindViewHolder picks the status line from the record's
 * status: a pending-payment label, a closed label for closed or timeout, or otherwise a
 * remaining-time label from calculateTime plus a count of remaining consultations. Callers fill
 * the backing list through setList, insertAll or clear, and the count methods read that same list.
 * Each holder keeps the record it was last bound to, so its click handler can open the contract
 * detail screen or the doctor's profile for that record.
 */
package com.selvador.user.business.myservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.utils.Utils;
import com.vallalor.common.widget.image.CircleImageView;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.myservice.resp.SRYSResp;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.wheelview.util.DateUtils;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorDetailActivity;
import com.selvador.user.payask.privatedoctor.activity.SignedRecordActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class SRYSAdapter extends UltimateViewAdapter<SRYSAdapter.ViewHolder> {

    /**
     * Starts with an empty ArrayList so getAdapterItemCount, isEmpty and insertAll work before any
     * data arrives.
     */
    public SRYSAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it appear on the next
     * bind.
     */
    public List<SRYSResp.DataBean> getList() {
        return list;
    }

    /**
     * Stores the caller's list by reference, so a later clear empties that same object; passing
     * null makes getAdapterItemCount report 0.
     */
    public void setList(List<SRYSResp.DataBean> list) {
        this.list = list;
    }

    private Context context;
    private List<SRYSResp.DataBean> list;
    private String DOCTORINFO = "{0}  &nbsp&nbsp<font color='#828282'> {1} </font>";
    /**
     * Query suffix appended unchanged to each non-empty avatar URL before the image is loaded.
     */
    private String headhumbnail = "?imageView2/1/w/320/h/320/interlace/1";
    /**
     * MessageFormat patterns whose {0} is filled in at bind time and then rendered through
     * Html.fromHtml, so the font tags color only the inserted value.
     */
    private String TEXTFORSERVICE = "<font color='#ff6e6e'> {0} </font>以后过期";
    private String TEXTFORPAYASK = "剩余<font color='#ff6e6e'> {0} </font>次图文问诊";
    private String TEXTFORINIT = "<font color='#ff6e6e'>{0}</font>";
    private String TEXTFORCLOSE = "<font color='#b1b1b1'>{0}</font>";
    /**
     * Shared by all holders: the click handler builds the next Intent here just before starting
     * it.
     */
    private Intent intent;
    /**
     * Scratch value for the row being bound; it is overwritten on each bind and means nothing
     * between binds.
     */
    private long leftCount;
    private SignedRecordActivity activity;


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Keeping the bound record on the holder lets onClick act on the row's current item after
        // the holder is recycled.
        SRYSResp.DataBean item = list.get(position);
        holder.signedInfo = item;
        holder.textViewDoctorName.setText(item.getDoctorName());
        holder.textViewDoctorDegree.setText(item.getDoctorDepart());
        holder.tv_creattime.setText(DateUtils.parseDateStr2("" + item.getCreateTime()));
        // Every branch sets both tv_lefttime and tv_leftcounts, so a recycled row never keeps the
        // previous record's text.
        if ("init".equals(item.getStatus())) {
            holder.tv_lefttime.setText(Html.fromHtml(MessageFormat.format(TEXTFORINIT, "待支付")));
            holder.tv_leftcounts.setText("");
        } else if (("closed".equals(item.getStatus()))
                || ("timeout".equals(item.getStatus()))) {
            holder.tv_lefttime.setText(Html.fromHtml(MessageFormat.format(TEXTFORCLOSE, "已关闭")));
            holder.tv_leftcounts.setText("");
        } else {
            // Only the largest non-zero unit is shown: 1 day 2 hours gives "1 天", and 0 days 5
            // hours gives "5 小时". An expiry already in the past yields zero or negative parts,
            // which fail every > 0 test and fall through to "0 分钟".
            long[] times = calculateTime(item.getExpiredTime());
            String leftHour;
            if (times != null && times.length >= 4) {
                if (times[0] > 0) {
                    leftHour = (times[0] + " 天");
                } else {
                    if (times[1] > 0) {
                        leftHour = (times[1] + " 小时");
                    } else {
                        if (times[2] > 0) {
                            leftHour = (times[2] + " 分钟");
                        } else {
                            leftHour = ("0 " + "分钟");
                        }
                    }
                }
            } else {
                leftHour = "";
            }
            holder.tv_lefttime.setText(Html.fromHtml(MessageFormat.format(TEXTFORSERVICE, leftHour)));
            List<SRYSResp.DataBean.PersonalDoctorConsumeDtosBean> doctorConsumeDtos = item.getPersonalDoctorConsumeDtos();
            if (doctorConsumeDtos != null && doctorConsumeDtos.size() > 0) {
                // Only the first consume entry counts. Remaining is total minus consumed, clamped
                // at zero, so total 10 and consumed 12 shows 0 rather than -2.
                leftCount = doctorConsumeDtos.get(0).getTotalTimes() -
                        doctorConsumeDtos.get(0).getConsumeTimes();
                if (leftCount <= 0) {
                    leftCount = 0;
                }
                holder.tv_leftcounts.setText(Html.fromHtml(MessageFormat.format
                        (TEXTFORPAYASK, leftCount)));
            } else {
                holder.tv_leftcounts.setText("");
            }
        }

        if (!Utils.isEmpty(item.getDoctorAvatar())) {
            ImageLoader.getInstance().displayImage(item.getDoctorAvatar() +
                    headhumbnail, holder.roundImageDoctor, UIUtils.optionshead2);
        } else {
            // Calling the loader with a null URI instead of skipping the call lets the loader
            // decide what this view shows, rather than leaving the avatar from a recycled row.
            ImageLoader.getInstance().displayImage(null, holder.roundImageDoctor, UIUtils.optionshead2);
        }

    }

    /**
     * Splits the time remaining until completeTime into days, hours, minutes and seconds.
     */
    public long[] calculateTime(long completeTime) {
        // Works in truncated whole units. For example, 93,784,000 ms left gives 93784 s and 1563
        // minutes, then 26 hours, then 1 day. The remainders are 26 % 24 = 2 hours, 1563 % 60 = 3
        // minutes and 93784 % 60 = 4 seconds, so the result is {1, 2, 3, 4}. A past completeTime
        // makes every part zero or negative, because Java division truncates toward zero.
        long currentTime = System.currentTimeMillis();
        currentTime = completeTime - currentTime;
        currentTime = currentTime / 1000;
        long[] times = new long[4];
        times[2] = currentTime / 60;
        times[1] = times[2] / 60;
        times[0] = times[1] / 24;
        times[1] = times[1] % 24;
        times[2] = times[2] % 60;
        times[3] = currentTime % 60;
        return times;
    }

    /**
     * Shared by the header and footer factories, so every holder the adapter creates is this same
     * ViewHolder class.
     */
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
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with attachToRoot false keeps the parent's layout params but lets the
        // RecyclerView attach the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_srys_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        // Tolerates null because setList may store null.
        return list == null ? 0 : list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    /**
     * Uses the position as the item id, so an item's id changes when items before it are inserted
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Empties the backing list in place, including a list handed in through setList; a null or
     * already empty list is left alone.
     */
    public void clear() {
        if (list != null && !list.isEmpty()) {
            list.clear();
        }
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * Null or empty input is ignored. Each item is passed with the current item count as its
     * position, and that count grows with each insert, so the batch keeps its order at the end.
     */
    public void insertAll(List<SRYSResp.DataBean> listNew) {

        if (listNew == null || listNew.isEmpty()) {
            return;
        }
        for (SRYSResp.DataBean data : listNew) {
            insertInternal(list, data, getAdapterItemCount());
        }
    }

    class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {

        CircleImageView roundImageDoctor;
        TextView textViewDoctorName;
        TextView textViewDoctorDegree;
        LinearLayout linearDoctorInfo;
        TextView tv_lefttime;
        TextView tv_leftcounts;
        TextView tv_creattime;
        /**
         * Set on every bind; the click handler reads it to know which record the row shows.
         */
        SRYSResp.DataBean signedInfo;

        public ViewHolder(View v) {
            super(v);
            roundImageDoctor = (CircleImageView) v.findViewById(R.id.roundImageDoctor);
            textViewDoctorName = (TextView) v.findViewById(R.id.textViewDoctorName);
            textViewDoctorDegree = (TextView) v.findViewById(R.id.textViewDoctorDegree);
            linearDoctorInfo = (LinearLayout) v.findViewById(R.id.linearDoctorInfo);
            tv_lefttime = (TextView) v.findViewById(R.id.tv_lefttime);
            tv_leftcounts = (TextView) v.findViewById(R.id.tv_leftcounts);
            tv_creattime = (TextView) v.findViewById(R.id.tv_creattime);
            // Only the doctor-info block and the avatar react to taps.
            linearDoctorInfo.setOnClickListener(this);
            roundImageDoctor.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps that Application's isNormalClick rejects are dropped before any Intent is
            // built.
            if (!Application.get().isNormalClick(view))
                return;

            if (context != null) {
                if (view == linearDoctorInfo) {
                    // The info block opens the contract detail screen keyed by the record id as
                    // contractId, then falls through to the shared startActivity below.
                    intent = new Intent(context, PrivateDoctorDetailActivity.class);
                    intent.putExtra("contractId", signedInfo.getId());

                } else if (view == roundImageDoctor) {
                    // Level code "skilled" opens GoldDoctorInfoActivity and any other value opens
                    // DoctorInfoActivity; both get the doctor uid as a String. The return stops
                    // the shared startActivity below from running for avatar taps.
                    if ("skilled".equals(signedInfo.getLevelCode())) {
                        GoldDoctorInfoActivity.start
                                (context, "" + signedInfo.getDoctorUid());
                    } else {
                        DoctorInfoActivity.start(context, "" + signedInfo.getDoctorUid());
                    }
                    return;
                }
                context.startActivity(intent);
            }
        }

    }

}
