/*
 * Caches child views per item view: a SparseArray kept in the view's tag maps each id to its
 * findViewById result, so later lookups skip the search.
 */
package com.selvador.user.business.eyeknowledge.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 得到ViewHolder
 */
public class BaseViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The view's tag must be unset or already this array.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
