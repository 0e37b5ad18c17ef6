/*
 * Holds a question row's clickable layout, name text and checkbox, each found once by id at
 * construction. AssessAdapter binds the item's name and check state to them and listens for clicks
 * on the layout.
 */
package com.selvador.user.business.test.eyeassess.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

public class AssessViewHolder extends UltimateRecyclerviewViewHolder {

    public LinearLayout itemLaout;
    public TextView itemName;
    public CheckBox itemCheck;

    public AssessViewHolder(View itemView) {
        super(itemView);
        itemLaout = (LinearLayout) itemView.findViewById(R.id.assess_item_ll);
        itemName = (TextView) itemView.findViewById(R.id.assess_item_name);
        itemCheck = (CheckBox) itemView.findViewById(R.id.assess_item_checkbox);

    }
}
