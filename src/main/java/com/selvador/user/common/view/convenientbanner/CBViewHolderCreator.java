/*
 * CBPageAdapter calls this factory once per instantiated page to get a new holder.
 */
package com.selvador.user.common.view.convenientbanner;

/**
 * 创建轮播页的 Holder
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
