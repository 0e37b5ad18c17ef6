package com.selvador.user.business.personal.activity;

import com.selvador.user.contact.activity.AddFriendActivity;

/**
 * 我的二维码（个人中心）：与“添加好友”同一界面，显示本人的二维码并可分享、按手机号找医生
 */
public class MyCodeActivity extends AddFriendActivity {
}
