/*
 * Reports an outcome: onSuccess with nothing, or onFail with a message.
 */
package com.selvador.user.business.login.activity;

public interface ILoginCallBack {
    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     */
    void onFail(String msg);

}
