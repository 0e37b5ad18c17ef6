/*
 * A chat input-panel action for summary messages: its own button does nothing, and a click on a
 * summary item opens the summary screen for the id last stored with setSummaryId.
 */
package com.selvador.user.contact.session.action;

import android.content.Intent;

import com.selvador.user.R;
import com.selvador.user.ask.activity.AskSummaryActivity;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderSummary;

public class SummaryAction extends BaseAction implements MsgViewHolderSummary.OnItemListener {

    public boolean isPay = false;
    public long summaryId;

    public SummaryAction() {
        super(R.drawable.message_plus_tip_selector, R.string.input_quick_hospital);
        // Static listener, so only the most recently constructed SummaryAction receives clicks on
        // summary items whose attachment carries no listener of its own.
        MsgViewHolderSummary.onItemListener = this;
    }

    public void setSummaryId(long summaryId) {
        this.summaryId = summaryId;
    }

    @Override
    public void onClick() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClickItem(int position) {
        // The clicked position is ignored, so every summary item opens the same stored summaryId,
        // which is 0 until setSummaryId is called.
        AskSummaryActivity.start(UtilsAct.context, summaryId);
    }
}
