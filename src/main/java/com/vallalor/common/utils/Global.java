/*
 * Process-wide static session state: the login token, cached user objects, identity fields, the
 * unread count and the network error flag that request processing sets. Login is judged solely by
 * a non-null token. clear resets the session fields but leaves UNREAD and isNetError untouched.
 */
package com.vallalor.common.utils;

import android.text.TextUtils;

public class Global {

	/**
	 * 网络是否出错
	 */
	public static boolean isNetError;

	/**
	 * 未读信息数量
	 */
	public static int UNREAD;

	
	/**
	 * 产品类型P2P
	 */
	public static String PROD_TYPE_P2P = "1";

	/**
	 * 最大银行卡数量限制
	 */
	public static final int MAX_BANK_CARD_COUNT = 10;

	/**
	 * token
	 */
	private static String TOKEN_ID;


	/**
	 * 用户个人信息
	 */
	private static Object userinfo;

	/**
	 * 用户首页信息
	 */
	private static Object indexUserInfo;

	/**
	 * 当前用户ID
	 */
	public static String USER_ID;
	/**
	 * 当前用户的电话号码
	 */
	public static String MOBILE;

	/**
	 * 默认银行卡卡号
	 */
	public static String CARD_NO;

	/**
	 * 获取用户是否登录
	 */
	public static boolean isLogin() {
		// Only null counts as logged out, so an empty token stored by setTokenId still counts as
		// logged in.
		return TOKEN_ID != null;
	}


	/**
	 * 获取用户信息
	 */
	public static <T> T getUserinfo(Class<T> type) {
		// The type argument is not checked here, so a mismatched class fails with
		// ClassCastException where the caller assigns the result.
		return (T) userinfo;
	}


	/**
	 * 获取用户首页信息
	 */
	public static <T> T getIndexUserInfo(Class<T> type) {
		// Same unchecked cast as getUserinfo.
		return (T) indexUserInfo;
	}

	/**
	 * 清除信息
	 */
	public static void clear() {
		TOKEN_ID = null;
		userinfo = null;
		indexUserInfo = null;

		USER_ID = null;
		CARD_NO = null;
		MOBILE = null;
	}

	public static String getTokenId() {
		return TOKEN_ID;
	}

	/**
	 * 设置tokenId
	 */
	public static void setTokenId(String tokenId) {
		// An empty or null token is logged but still stored.
		if (TextUtils.isEmpty(tokenId)) {
			LogUtils.debug("Global:TokenId无效");
		}
		TOKEN_ID = tokenId;
	}

	public static void setUserinfo(Object userinfo) {
		Global.userinfo = userinfo;
	}

	public static void setIndexUserInfo(Object indexUserInfo) {
		Global.indexUserInfo = indexUserInfo;
	}
}
