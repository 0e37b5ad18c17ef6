/*
 * Lists question items as rows, each with a radio button, and tracks which ones are checked. The
 * constructor builds listChecked with one InquryInfo per NaireInfo at the same index, holding the
 * item's content and a false checked flag. getView shows the content, gives the button the row
 * position as its id, and restores its checked state from listChecked. A tap on the row or on the
 * button flips that state and reports it to the hosting activity through MorInfoListener.
 */
package com.selvador.user.ask.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.ask.activity.AskMoreInfoActivity;
import com.selvador.user.ask.vo.NaireInfo;
import com.netease.nim.uikit.model.InquryInfo;

import java.util.ArrayList;
import java.util.List;

public class MoreInfoListAdapter extends BaseAdapter {

    private  Activity context;
    private List<NaireInfo> list;
    private List<InquryInfo> listChecked;
    private  MorInfoListener listener ;


    public MoreInfoListAdapter(Activity context, List<NaireInfo> list) {
        this.list = list;
        this.context = context;
        // The context is cast to AskMoreInfoActivity. Building this adapter from any other
        // Activity throws ClassCastException here.
        this.listener = (AskMoreInfoActivity)context;
        listChecked = new ArrayList<>();
        for(NaireInfo info :list){
            InquryInfo info1 = new InquryInfo();
            info1.setChecked(false);
            info1.setContext(info.getContent());
            listChecked.add(info1);
        }
    }

    //选择的条目
    public List<InquryInfo> getCheckeItems(){
        // The live list is returned, not a copy. Callers see later taps, and any change they make
        // reaches getView.
        return listChecked;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ask_more, null);
            viewHolder.mMoreItem = (RelativeLayout) convertView.findViewById(R.id.layout_ask_more_item);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_ask_more_item);
            viewHolder.mRbtnCheck = (RadioButton) convertView.findViewById(R.id.rbtn_ask_more_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTvName.setText(list.get(position).getContent());
        // The position doubles as the view id. Both click handlers below use it to find the button
        // and to index listChecked.
        viewHolder.mRbtnCheck.setId(position);
        viewHolder.mMoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is looked up across the whole activity by the id set above. If no
                // view has that id, the tap does nothing.
                if ((RadioButton)context.findViewById(position) != null) {
                    if (((RadioButton)context.findViewById(position)).isChecked()) {
                        // setChecked also fires the change listener, so unchecking calls
                        // deleteItem and checking in the next branch calls selectPosition. For
                        // example, tapping unchecked row 2 sets entry 2 to true and then calls
                        // selectPosition(2).
                        listChecked.get(position).setChecked(false);
                        ((RadioButton)context.findViewById(position)).setChecked(false);
                    } else {
                        listChecked.get(position).setChecked(true);
                        ((RadioButton)context.findViewById(position)).setChecked(true);
                    }
                }
            }
        });

        // The listener is replaced on each bind so that a recycled button reports with its new
        // position id.
        viewHolder.mRbtnCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The button id, which is the row position, is passed on. Every checked change,
                // including ones made while binding a row, reaches the listener. A tap on the button
                // itself is kept in the InquryInfo entry too.
                listChecked.get(compoundButton.getId()).setChecked(b);
                if (b) {
                    listener.selectPosition(compoundButton.getId());
                } else {
                    listener.deleteItem(compoundButton.getId());
                }
            }
        });


        if (listChecked.get(position).isChecked()) {
            viewHolder.mRbtnCheck.setChecked(true);
        } else {
            viewHolder.mRbtnCheck.setChecked(false);
        }

        return convertView;
    }

    private static class ViewHolder {
        RelativeLayout mMoreItem;
        RadioButton mRbtnCheck;
        TextView mTvName;
    }

    public interface MorInfoListener{
        void selectPosition(int position);
        void deleteItem(int position);
    }

}
