/*
 * Supplies the banner's pages. For each page the pager instantiates, it asks the creator for a new
 * Holder, lets the holder build the view, fills it with the item at that position, and adds it to
 * the container. The view itself is the page key, so destroyItem removes it and isViewFromObject
 * compares by identity.
 */
package com.selvador.user.common.view.convenientbanner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播页适配器：每页由 Holder 创建视图并填入数据
 */
public class CBPageAdapter<T> extends PagerAdapter {

    /**
     * 一页的视图
     */
    public interface Holder<T> {
        View createView(android.content.Context context);

        void UpdateUI(android.content.Context context, int position, T data);
    }

    /**
     * The creator's createHolder result is cast to Holder<T> without a check. A creator that
     * returns another type fails with a ClassCastException in instantiateItem.
     */
    private final CBViewHolderCreator holderCreator;
    private final List<T> datas;

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return datas == null ? 0 : datas.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh holder is made for each page, so holders are never shared between pages.
        Holder<T> holder = (Holder<T>) holderCreator.createHolder();
        View view = holder.createView(container.getContext());
        holder.UpdateUI(container.getContext(), position, datas.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
