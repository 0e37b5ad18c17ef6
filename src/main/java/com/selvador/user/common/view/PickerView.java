/*
 * A wheel picker that draws up to five items around the selected index. While a finger drags, the
 * movement builds up in offset; each time offset passes half an item height, the selection moves
 * by one and offset shifts back by a full item height, so the text moves smoothly. On release or
 * cancel, offset resets to zero and the listener receives the selected text. Item height is a
 * fifth of the view height.
 */
package com.selvador.user.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：居中显示选中项，上下拖动切换，松手时回调选中的文字
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private final List<String> data = new ArrayList<String>();
    private int selected;
    private onSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    private float offset;//拖动中的偏移

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // The list is copied, and the middle item is selected. For example, 7 items select index
        // 3, and an empty list selects 0.
        selected = data.isEmpty() ? 0 : data.size() / 2;
        offset = 0;
        invalidate();
    }

    public void setSelected(int index) {
        // An index outside the data is ignored, and the current selection is kept.
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // Before layout, when the height is 0, the item height falls back to 40dp.
        return getHeight() > 0 ? getHeight() / 5f : 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f + offset;
        float size = h * 0.5f;
        // Draws rows from selected-2 to selected+2, skipping any that fall outside the list.
        for (int i = -2; i <= 2; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * h;
            // Text shrinks with distance from the centre, down to a floor of 0.6. Example: in a
            // 500 px view, a row 200 px from the centre scales to about 1 - 200/501 = 0.6.
            float scale = Math.max(0.6f, 1f - Math.abs(y - getHeight() / 2f) / (getHeight() + 1f));
            paint.setTextSize(size * scale);
            paint.setColor(i == 0 ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xAA, 0xAA, 0xAA));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(data.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float h = itemHeight();
                // Dragging down (positive offset) selects earlier items. With h = 100, an offset
                // of 130 moves the selection up by one and leaves 30. At either end the loops
                // stop, so offset can keep growing while nothing changes.
                while (offset > h / 2 && selected > 0) {
                    selected--;
                    offset -= h;
                }
                while (offset < -h / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += h;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                // The listener fires on every release or cancel, even when the selection did not
                // change.
                if (listener != null && !data.isEmpty()) {
                    listener.onSelect(data.get(selected));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
