/*
 * Sets up the weekly appointment table inside a FreeScrollView with a two-column adapter, gives
 * the second column a half-day schedule and lays the scroll view out at 1080x1920. Cells are
 * tapped by dispatching touch events to the scroll view, as a user's finger would. Only a bookable
 * half-day should reach the click listener, and it should carry the visit time for that half-day.
 */
package com.vallalor.common.customtable;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The weekly appointment table as GoldDoctorInfoActivity sets it up: columns from an adapter,
 * refreshed with the schedule, tapped through the FreeScrollView around it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppointmentTableTest {

    @Test
    public void tapOnABookableHalfDayBooksItAndAStoppedOneDoesNot() {
        final List<ContentBean> days = Arrays.asList(
                new ContentBean("2030-01-07", false, true), new ContentBean("2030-01-08", false, true));
        // Filled by the table's click listener; stays empty while only non-bookable cells are
        // tapped.
        final List<ContentBean> booked = new ArrayList<>();
        FreeScrollView scroll = new FreeScrollView(RuntimeEnvironment.getApplication());
        TableLayout table = new TableLayout(RuntimeEnvironment.getApplication());
        scroll.addView(table);
        // setAdapter makes one TableColumn per adapter column, so the table's child 1 below is the
        // second day.
        table.setAdapter(new TableAdapter() {
            @Override
            public int getColumnCount() {
                return days.size();
            }

            @Override
            public ContentBean getColumnContent(int index) {
                return days.get(index);
            }
        });
        table.setTableChildClickLisener(new TableLayout.OnTableChildClickLisener() {
            @Override
            public void itemClick(ContentBean contentBean) {
                booked.add(contentBean);
            }
        });
        // Schedule of the second day: morning open (2), afternoon stopped (3).
        days.get(1).setDayStatus("23");
        TableColumn column = (TableColumn) table.getChildAt(1);
        // fresh redraws the column from the status just set; cells 1 and 2 are the morning and
        // afternoon, as the label checks below show.
        column.fresh(days.get(1), false);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1080, 1920);
        assertEquals(2, table.getChildCount());
        assertEquals("预约", ((TextView) column.getChildAt(1)).getText().toString());
        assertEquals("停诊", ((TextView) column.getChildAt(2)).getText().toString());

        // The stopped cell is tapped first, so a wrongly booked tap would show up before the open
        // one is tapped.
        tap(scroll, column, column.getChildAt(2));
        assertTrue(booked.isEmpty());
        tap(scroll, column, column.getChildAt(1));

        assertEquals(1, booked.size());
        // Booking the morning half-day gives 08:00:00 on that column's date.
        assertEquals("2030-01-08 08:00:00", booked.get(0).getOrderVisitTime());
    }

    /**
     * Taps at the middle of a cell, using coordinates in the scroll view's space. It assumes the
     * table sits at the scroll view's origin, unscrolled.
     */
    private static void tap(FreeScrollView scroll, View column, View cell) {
        float x = column.getLeft() + column.getWidth() / 2f;
        // Column top plus the cell's vertical centre within the column.
        float y = column.getTop() + (cell.getTop() + cell.getBottom()) / 2f;
        // Down and up 50 ms apart at one point, with no movement in between, so the gesture is a
        // plain tap rather than a drag.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0);
        scroll.dispatchTouchEvent(down);
        scroll.dispatchTouchEvent(up);
    }
}
