/*
 * Handler message codes are taken in sequence from FIRST_VAL as 13, 14, 15 and 16, leaving
 * FIRST_VAL at 17.
 */
package com.vallalor.common.utils;

public class CommonConstants {
	/**初始值*/
	public static int FIRST_VAL = 13;

	//Handler.what值
	/**调用方法*/
	public static final int CALL_FUNCTION = FIRST_VAL++;

	/**更新图片*/
	public static final int WHAT_UPDATE_IMG = FIRST_VAL++;
	/**显示吐司*/
	public static final int WHAT_SHOW_TOAST_TEXT = FIRST_VAL++;
	public static final int WHAT_CALL_FUNCTION = FIRST_VAL++;
	
	
	
}
