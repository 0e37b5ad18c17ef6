/*
 * Shows SysMsgBean entries as comment rows, reading every shown value from each entry's getOther()
 * part: commenter name and avatar, the user's own comment, the reply, a fixed sentence and the
 * day. Rows are recycled through ViewHolder, which getView fills when a row is inflated and reuses
 * from the view tag afterwards. Each text field and the avatar are written on every bind, so
 * nothing left over from a recycled row stays in them.
 */
package com.selvador.user.business.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.personal.bean.SysMsgBean;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InteractionMsgAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getCount and getView read it directly, so the caller must notify the
     * adapter after changing it.
     */
    private List<SysMsgBean.DataBean> list;

    public InteractionMsgAdapter(Context c, List<SysMsgBean.DataBean> list) {
        this.list = list;
        this.context = c;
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
        ViewHolder holder = null;

        // Child views are looked up only when a row is inflated; recycled rows reuse the holder in
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_interactionmsg_item, null);
            holder.item_comment_reply = (TextView) convertView.findViewById(R.id.item_comment_reply);
            holder.item_comment_content = (TextView) convertView.findViewById(R.id.item_comment_content);
            holder.item_comment_date = (TextView) convertView.findViewById(R.id.item_comment_date);
            holder.item_comment_name = (TextView) convertView.findViewById(R.id.item_comment_name);
            holder.img_redpoint=(ImageView)convertView.findViewById(R.id.img_redpoint);
            holder.tv_fixedSentence=(TextView)convertView.findViewById(R.id.tv_fixedSentence);
            holder.item_commment_head = (RoundedImageView) convertView.findViewById(R.id.item_commment_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When getOther() is null the row's texts and avatar are cleared.
        if (list.get(position).getOther()!=null){
            // Keeps only the text before the first space of the comment time: for "D T" the row
            // shows "D", and a value with no space is shown whole.
            holder.item_comment_date.setText(list.get(position).getOther().getCommentTime().split(" ")[0]);
            ImageLoader.getInstance().displayImage(list.get(position).getOther().getImageUrl(),
                    holder.item_commment_head, UIUtils.optionsheaddef);
            holder.item_comment_name.setText(list.get(position).getOther().getUserName());
            holder.item_comment_content.setText(list.get(position).getOther().getSelfComment());
            holder.item_comment_reply.setText(list.get(position).getOther().getCommentContent());
            holder.tv_fixedSentence.setText(list.get(position).getOther().getFixedSentence());
        } else {
            holder.item_comment_date.setText("");
            // The avatar is also passed a null URL with the default-head options, alongside the
            // cleared texts.
            ImageLoader.getInstance().displayImage(null, holder.item_commment_head, UIUtils.optionsheaddef);
            holder.item_comment_name.setText("");
            holder.item_comment_content.setText("");
            holder.item_comment_reply.setText("");
            holder.tv_fixedSentence.setText("");
        }
        return convertView;
    }

    /**
     * Caches the row's child views found when a row is inflated.
     */
    private static class ViewHolder {
        TextView item_comment_reply,
                item_comment_content,
                item_comment_date,tv_fixedSentence,
                item_comment_name;

        RoundedImageView item_commment_head;
       ImageView img_redpoint;
    }
}
