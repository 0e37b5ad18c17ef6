/*
 * Renders a list of doctor contact records as cards inside MyDoctorActivity. onCreateViewHolder
 * inflates one card and SimpleViewHolder looks up its child views once; onBindViewHolder then
 * fills them from the record at that position and wires three click handlers: share, chat and
 * portrait. The handlers re-read the holder's current position when clicked, so they act on the
 * right record after addItem or removeItem shift rows. The adapter keeps the caller's list by
 * reference, so changes made through addItem and removeItem land in that same list.
 */
package com.selvador.user.business.contacts.customview;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GetContactResp;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.contacts.activity.MyDoctorActivity;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.SystemUtil;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.contact.DoctorInfo;
import com.selvador.user.external.share.bean.ShareDoctorBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.List;

public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {


    /**
     * Used as the inflater context, the resource source, the Intent context and the share entry
     * point through begainShare, which is why it is typed as MyDoctorActivity rather than a plain
     * Context.
     */
    private final MyDoctorActivity mContext;

    /**
     * Caches the card's child views so findViewById runs once per inflated view, not on every
     * bind.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public TextView count;
        public TextView title;
        public TextView work;
        public ImageView share;
        public TextView name;
        public TextView skill;
        public RoundedImageView headView;
        public TextView chat;
        public RelativeLayout layoutBg;

        public SimpleViewHolder(final View view) {
            super(view);
            layoutBg = (RelativeLayout) view.findViewById(R.id.gallery_layout_topbg);
            count = (TextView) view.findViewById(R.id.tv_coupon_count);
            name = (TextView) view.findViewById(R.id.gallery_tv_name);
            title = (TextView) view.findViewById(R.id.gallery_tv_title);
            work = (TextView) view.findViewById(R.id.gallery_tv_work);
            headView = (RoundedImageView) view.findViewById(R.id.gallery_img_head);
            share = (ImageView) view.findViewById(R.id.imageViewShareTo);
            chat = (TextView) view.findViewById(R.id.gallery_btn_chat);
            skill = (TextView) view.findViewById(R.id.text_layout_tag);
        }
    }

    /**
     * getItemCount reads its size directly, so it must not be null once the adapter is attached.
     */
    private List<GetContactResp.DataBean.DoctorUserVoListBean> data;

    public LayoutAdapter(MyDoctorActivity myDoctorActivity, RecyclerView mRecyclerView, List<GetContactResp.DataBean.DoctorUserVoListBean> data) {
        this.mContext = myDoctorActivity;
        this.data = data;
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item diffing or animation.
     */
    public void setData(List<GetContactResp.DataBean.DoctorUserVoListBean> t) {
        data = t;
        notifyDataSetChanged();
    }

    /**
     * The position must lie between 0 and the list size inclusive, or List.add throws;
     * notifyItemInserted shifts the later rows and animates the new one.
     */
    public void addItem(int position, GetContactResp.DataBean.DoctorUserVoListBean bean) {
        data.add(position, bean);
        notifyItemInserted(position);
    }

    /**
     * The position must be an existing index, between 0 and size minus one.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater.from(mContext).inflate(R.layout.gallery_item_layout, parent, false);
        return new SimpleViewHolder(view);
    }

    /**
     * A single instance is reused by every share click; each click overwrites all its fields
     * before it is serialized.
     */
    private ShareDoctorBean doctorBean = new ShareDoctorBean();

    /**
     * {0} is replaced by MessageFormat and the font tag colours that number once Html.fromHtml
     * parses it; a free count of 3 shows as 3 in that colour.
     */
    private String TEXTFORMAT = "图文咨询(免费<font color='#f05a50'>{0}</font>次)";

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        //优惠券
        if (data.get(position).getServiceVoList() != null && data.get(position).getServiceVoList().size() > 0) {
            // Only the first service entry's free count is shown.
            holder.count.setText(Html.fromHtml(MessageFormat.format(TEXTFORMAT, data.get(position).getServiceVoList().get(0).getFreeCount())));
        } else {
            // With no service entries the label still appears, showing 0 free consultations.
            holder.count.setText(Html.fromHtml(MessageFormat.format(TEXTFORMAT, 0)));
        }

        holder.title.setText(CodeJsonUtil.getTitleName(mContext, data.get(position).getTitleCode()));
        holder.name.setText(data.get(position).getFullname());
        holder.work.setText(data.get(position).getSiteName());
        // Defaults to empty so a recycled holder does not keep the previous doctor's skills when
        // the codes are null.
        String mText = "";
        if (!(data.get(position).getSkillCodes() == null)) {
            mText = CodeJsonUtil.getSkills(mContext, data.get(position).getSkillCodes());
        }
        holder.skill.setText(mText);

        ImageLoader.getInstance().displayImage(data.get(position).getDisplayImage(), holder.headView, UIUtils.optionshead2);

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bound position can be stale after inserts or removals; NO_POSITION means the
                // holder is being removed or a layout is pending, so the click is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                doctorBean.setDoctorPortrait(data.get(position).getDisplayImage());
                doctorBean.setDoctorName(data.get(position).getFullname());
                doctorBean.setWorkUnits(data.get(position).getSiteName());
                doctorBean.setIntroduction(data.get(position).getSummary());
                doctorBean.setDoctorPost(CodeJsonUtil.getRoleName(mContext, data.get(position).getRoleCode()));
                // The comma-joined skill text is split back into an array for the share payload.
                doctorBean.setGoodAtField(CodeJsonUtil.getSkills(mContext, data.get(position).getSkillCodes()).split(","));
                // Passes the share page URL, the doctor bean as JSON, a title built from the app
                // name and doctor name, and a recommendation text.
                mContext.begainShare("http://share.example/share/APP/doctorInfo.jsp", JSONObject.toJSONString(doctorBean),
                        "【" + SystemUtil.getApplicationName(mContext) + "】" + data.get(position).getFullname() + "医生的主页", "我在" + "示例app上" + "咨询了" + data.get(position).getFullname() + "医生，非常不错，推荐给你");
            }
        });

        // Every bind first resets the button to disabled and gray because holders are recycled;
        // without this, a card once bound to an accepting doctor would stay blue. A disabled view
        // does not deliver clicks, so a listener left from an earlier bind does not fire.
        holder.chat.setEnabled(false);
        holder.chat.setTextColor(mContext.getResources().getColor(R.color.w2));
        holder.chat.setBackgroundResource(R.drawable.btn_roundstoke_gray);
        if (data.get(position).getServiceVoList() != null) {
            if (data.get(position).getServiceVoList().size() > 0) {
                // Chat is enabled only when the first service entry's status is exactly "accept".
                if ("accept".equals(data.get(position).getServiceVoList().get(0).getStatus())) {
                    holder.chat.setEnabled(true);
                    holder.chat.setBackgroundResource(R.drawable.btn_roundstoke_blue);
                    holder.chat.setTextColor(mContext.getResources().getColor(R.color.a1));
                    holder.chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = holder.getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) return;
                            Intent intent = new Intent(mContext, AskQuestionActivity.class);
                            // The user id is sent as a string, with flags marking the visit as
                            // paid and coming from this screen.
                            intent.putExtra("DoctorID", String.valueOf(data.get(position).getUserId()));
                            intent.putExtra("isPay", true);
                            intent.putExtra("from", "wz");

                            mContext.startActivity(intent);

                        }
                    });
                }
            }
        }


        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Doctors at the "skilled" level open GoldDoctorInfoActivity with only their id;
                // all others open DoctorInfoActivity with a DoctorInfo built from this record and
                // marked as a friend.
                if ("skilled".equals(data.get(position).getLevelCode())) {

                    GoldDoctorInfoActivity.start(mContext, data.get(position).getUserId() + "");
                } else {
                    DoctorInfo info = new DoctorInfo();
                    info.setUserId(data.get(position).getUserId() + "");
                    info.setFullname(data.get(position).getFullname());
                    info.setDisplayImage(data.get(position).getDisplayImage());
                    info.setSiteName(data.get(position).getSiteName());
                    info.setSummary(data.get(position).getSummary());
                    info.setSkillCodes(data.get(position).getSkillCodes());
                    info.setStatus(data.get(position).getStatus());
                    info.setLevelCode(data.get(position).getLevelCode());
                    info.setIfFriend(true);
                    DoctorInfoActivity.start(mContext, info);
                }

            }
        });
        // cycle through three card backgrounds
        int p = position % 3;
        // The position is never negative, so the three cases cover every row: position 4 gives 1
        // and bg02, and position 5 gives 2 and bg03.
        switch (p) {
            case 0:
                holder.layoutBg.setBackgroundResource(R.drawable.dr_card_bg01);
                break;
            case 1:
                holder.layoutBg.setBackgroundResource(R.drawable.dr_card_bg02);
                break;
            case 2:
                holder.layoutBg.setBackgroundResource(R.drawable.dr_card_bg03);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list directly, so the list must change only through setData,
        // addItem or removeItem, or be followed by a matching notify call.
        return data.size();
    }


}
