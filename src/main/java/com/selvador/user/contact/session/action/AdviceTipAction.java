/*
 * A chat input-panel action that registers itself in its constructor as the static item listener
 * of the advice view holder. Its own button does nothing, and a click on an advice item opens the
 * order detail screen for that order id.
 */
package com.selvador.user.contact.session.action;

import android.content.Intent;

import com.selvador.user.R;
import com.selvador.user.business.myorder.activity.MyOrderDetailActivity;
import com.selvador.user.contact.session.viewholder.MsgViewHolderAdvice;
import com.netease.nim.uikit.session.actions.BaseAction;

public class AdviceTipAction extends BaseAction implements MsgViewHolderAdvice.OnItemListener {

    public boolean isPay = false;

    public AdviceTipAction() {
        super(R.drawable.message_plus_tip_selector, R.string.input_quick_hospital);
        MsgViewHolderAdvice.onItemListener = this;
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClickItem(int orderId) {
        // Started from UtilsAct.context, not from this action's activity.
        MyOrderDetailActivity.start(UtilsAct.context,orderId);

    }
}
