/*
 * An input-panel action with the tip icon and the panel-tip label, whose click does nothing.
 */
package com.selvador.user.contact.session.action;

import com.selvador.user.R;
import com.netease.nim.uikit.session.actions.BaseAction;

public class UrlAction extends BaseAction {
    public UrlAction() {
        super(R.drawable.message_plus_tip_selector, R.string.input_panel_tip);
    }

    @Override
    public void onClick() {
    }
}
