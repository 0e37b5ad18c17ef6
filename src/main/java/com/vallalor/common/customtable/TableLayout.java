package com.vallalor.common.customtable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Appointment table: one TableColumn per day from a TableAdapter, side by side, as wide as all
 * columns together (it sits in a FreeScrollView). Taps forwarded to onClick reach the column
 * under them, and a booked cell is reported to the OnTableChildClickLisener.
 */
public class TableLayout extends LinearLayout implements TableColumn.Callback {

    public interface OnTableChildClickLisener {
        void itemClick(ContentBean contentBean);
    }

    /** 1：每天只有一个半天单元格；其他：上午和下午两个单元格 */
    private int tableMode = 0;
    /** 1：左对齐；2：右对齐；其他：居中 */
    private int tableTextGravity = 0;
    private int tableColumnPadding = 0;

    private OnTableChildClickLisener tableChildClickLisener;

    public TableLayout(Context context) {
        this(context, null);
    }

    public TableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds the columns again from the adapter.
     */
    public void setAdapter(TableAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getColumnCount(); i++) {
            addView(new TableColumn(getContext(), adapter.getColumnContent(i), this));
        }
    }

    public void setTableChildClickLisener(OnTableChildClickLisener tableChildClickLisener) {
        this.tableChildClickLisener = tableChildClickLisener;
    }

    public OnTableChildClickLisener getTableChildClickLisener() {
        return tableChildClickLisener;
    }

    public int getTableMode() {
        return tableMode;
    }

    public void setTableMode(int tableMode) {
        this.tableMode = tableMode;
    }

    public int getTableTextGravity() {
        return tableTextGravity;
    }

    public void setTableTextGravity(int tableTextGravity) {
        this.tableTextGravity = tableTextGravity;
    }

    public int getTableColumnPadding() {
        return tableColumnPadding;
    }

    @Override
    public TableLayout getTableLayout() {
        return this;
    }

    /**
     * Columns are measured at their own width, not cut to the parent's.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
    }

    /**
     * A tap at (x, y) in this layout's coordinates: the column spanning x handles it.
     */
    public void onClick(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                if (child instanceof TableColumn) {
                    ((TableColumn) child).onClick(y);
                }
                return;
            }
        }
    }
}
