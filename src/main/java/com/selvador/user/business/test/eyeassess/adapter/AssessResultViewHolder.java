/*
 * Holds a result row's name and detail text views. They are looked up once when the holder is
 * made, so each bind only sets text on them.
 */
package com.selvador.user.business.test.eyeassess.adapter;

import android.view.View;
import android.widget.TextView;

import com.selvador.user.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

public class AssessResultViewHolder extends UltimateRecyclerviewViewHolder {

    public TextView itemName;
    public TextView itemDetail;

    public AssessResultViewHolder(View itemView) {
        super(itemView);
        itemName = (TextView) itemView.findViewById(R.id.assess_item_name);
        itemDetail = (TextView) itemView.findViewById(R.id.assess_item_detail);
    }
}
