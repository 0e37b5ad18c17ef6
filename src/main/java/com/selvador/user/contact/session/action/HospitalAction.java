/*
 * A chat input-panel action for hospital tips: its button opens the online order screen with this
 * action passed along, and setHospitalInfo stores an order item and site that a later click on a
 * hospital-tips item forwards to the same screen. Those stored fields are the state shared between
 * the two steps, so setHospitalInfo must run before an item click for the click to carry real
 * values.
 */
package com.selvador.user.contact.session.action;

import android.content.Intent;

import com.selvador.user.R;
import com.selvador.user.business.myorder.activity.OnlineOrderActivity;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderHospitalTips;

public class HospitalAction extends BaseAction implements MsgViewHolderHospitalTips.OnItemListener {

    public boolean isPay = false;

    /**
     * Both ids stay -1 until setHospitalInfo is called.
     */
    public long orderItemId = -1;
    public int siteId = -1;
    private String orderItemName ;
    private String siteName  ;
    public HospitalAction() {
        super(R.drawable.message_plus_tip_selector, R.string.input_quick_hospital);
        // Static listener: the last constructed HospitalAction handles clicks on hospital-tips
        // items whose attachment carries no listener of its own.
        MsgViewHolderHospitalTips.onItemListener = this;
    }

    public void setHospitalInfo(long orderItemId, int siteId , String orderItemName, String siteName) {
        this.orderItemId = orderItemId;
        this.siteId = siteId;
        this.orderItemName = orderItemName ;
        this.siteName = siteName ;
    }

    @Override
    public void onClick() {
        OnlineOrderActivity.start(getActivity(), this, true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClickItem() {
        // Launched from UtilsAct.context rather than getActivity(), unlike onClick.
        OnlineOrderActivity.start(UtilsAct.context, orderItemId, siteId, orderItemName, siteName , true);
    }
}
