package com.selvador.user.common.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its tags out left to right, wrapping onto new lines; every tag view gets the background,
 * text colour and text size set on the list, and a tap is reported with the tag.
 */
public class TagListView extends ViewGroup {
    private static final int SPACING_DP = 8;

    private final List<Tag> mTags = new ArrayList<Tag>();
    private OnTagClickListener mOnTagClickListener;
    private int mTagViewBackgroundRes;
    private int mTagViewTextColorRes;
    private int mTagViewSizeRes;
    private final int mSpacing;

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setTagViewBackgroundRes(int res) {
        mTagViewBackgroundRes = res;
    }

    public void setTagViewTextColorRes(int res) {
        mTagViewTextColorRes = res;
    }

    /** Text size of the tag views, as a dimension resource. */
    public void setTagViewSizeColorRes(int res) {
        mTagViewSizeRes = res;
    }

    /** Replaces the tags shown. */
    public void setTags(List<? extends Tag> tags) {
        mTags.clear();
        removeAllViews();
        if (tags != null) {
            for (Tag tag : tags) {
                addTag(tag);
            }
        }
    }

    public void addTag(int id, String title) {
        Tag tag = new Tag();
        tag.setId(id);
        tag.setTitle(title);
        addTag(tag);
    }

    public void addTag(final Tag tag) {
        mTags.add(tag);
        final TagView tagView = new TagView(getContext());
        tagView.setText(tag.getTitle());
        tagView.setTag(tag);
        tagView.setSelected(tag.isChecked());
        tagView.setPadding(tag.getPaddingLeft(), tag.getPaddingTop(), tag.getPaddingRight(), tag.getPaddingBottom());
        if (mTagViewBackgroundRes != 0) {
            tagView.setTagBackground(mTagViewBackgroundRes);
        }
        if (mTagViewTextColorRes != 0) {
            tagView.setTextColor(getResources().getColorStateList(mTagViewTextColorRes));
        }
        if (mTagViewSizeRes != 0) {
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(mTagViewSizeRes));
        }
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(tagView, tag);
                }
            }
        });
        addView(tagView);
    }

    public List<Tag> getTags() {
        return mTags;
    }

    /** The view showing the given tag, or null. */
    public View getViewByTag(Tag tag) {
        return findViewWithTag(tag);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            if (!unbounded && x > 0 && x + w > available) {
                height += lineHeight + mSpacing;
                x = 0;
                lineHeight = 0;
            }
            x += w + mSpacing;
            widest = Math.max(widest, x - mSpacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : maxWidth;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > available) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
