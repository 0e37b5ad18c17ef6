/*
 * Builds a vertical column of TextViews for one ContentBean. Index 0 shows the date and weekday,
 * index 1 the morning, and index 2 the afternoon, which exists only when the table mode read
 * through the Callback is not 1. initContent builds the cells during construction, and fresh later
 * restyles the half-day cells from the am/pm status, fullness and old flags. onClick receives a y
 * position, finds the cell covering it, records a visit time on the bean and notifies the table's
 * click listener. onClick acts only on enabled cells whose text is "预约", so the style helpers'
 * text and enabled flags decide what can be booked.
 */
package com.vallalor.common.customtable;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.R;
import com.vallalor.common.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TableColumn extends LinearLayout {
    private ContentBean content;
    private float maxTextViewWidth;

    private Callback callback;

    public TableColumn(Context context, ContentBean content, Callback callback) {
        super(context);
        this.content = content;
        this.callback = callback;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured by super first, then the column forces its own size to the x154 by
        // y454 dimensions, whatever the parent asks.
        setMeasuredDimension(getContext().getResources().getDimensionPixelSize(R.dimen.x154),getContext().getResources().getDimensionPixelSize(R.dimen.y454));
    }

    private void init(){
        setOrientation(VERTICAL);
        initContent();
    }



    /**
     * isAfterToday only matters for status 1, where it chooses between a blank selectable cell and
     * a disabled one. The casts rely on the child layout built by initContent.
     */
    public void fresh(ContentBean content,boolean isAfterToday){
        this.content = content ;

        //设置上午
        int amStatus = content.getAmStatus();
        switch (amStatus){
            case 1: //无号   可约和禁约
                if(isAfterToday){
                    setUnSelect((TextView) getChildAt(1),"");
                }else{
                    setUnable((TextView) getChildAt(1));
                }
                break;
            case 2: //有号
                setWork((TextView) getChildAt(1));
                break;
            case 3: //停诊
                setStopWork((TextView) getChildAt(1));
                break;
            default:
                break;
        }

        //设置下午
        int pmStatus = getChildCount() > 2 ? content.getPmStatus() : 0;
        switch (pmStatus){
            case 1: //无号   可约和禁约
                if(isAfterToday){
                    setUnSelect((TextView) getChildAt(2),"");
                }else{
                    setUnable((TextView) getChildAt(2));
                }
                break;
            case 2: //有号
                setWork((TextView) getChildAt(2));
                break;
            case 3: //停诊
                setStopWork((TextView) getChildAt(2));
                break;
            default:
                break;
        }


        //判断号约满了吗
        if(content.isAmFulled()||content.isPmFulled()){
            if(content.isAmFulled()){
                setOrderFull((TextView) getChildAt(1));
                ((TextView) getChildAt(1)).setClickable(false);
            }
            if(content.isPmFulled() && getChildCount() > 2){
                setOrderFull((TextView) getChildAt(2));
                ((TextView) getChildAt(2)).setClickable(false);
            }

        }else{
            //不等于同一天正常刷新
            //等于同一天  判断时间放号情况
            if(content.isOld()){
                // setOld disables a cell but keeps its text, so an old "预约" cell is rejected in
                // onClick by its enabled check.
                setOld((TextView) getChildAt(1));
                if(getChildCount() > 2){
                    setOld((TextView) getChildAt(2));
                }
                // 08:00 falls in AM, so isSameHalfDay on this time is true only when the date is
                // today and it is still morning. In that case the afternoon cell is restyled from
                // its status and stays bookable. A date that fails to parse makes isToday throw
                // first.
                String visitTime = content.getDateTime()+" 08:00:00";
                if(getChildCount() > 2&&content.isToday()&&isSameHalfDay(parseDate(visitTime))){
                    // Despite its name, this variable holds the afternoon status from getPmStatus.
                    int amSatus = content.getPmStatus();
                    switch (amSatus){
                        case 1: //无号   可约和禁约
                            if(isAfterToday){
                                setUnSelect((TextView) getChildAt(2),"");
                            }else{
                                setUnable((TextView) getChildAt(2));
                            }
                            break;
                        case 2: //有号
                            setWork((TextView) getChildAt(2));
                            break;
                        case 3: //停诊
                            setStopWork((TextView) getChildAt(2));
                            break;
                        default:
                            break;
                    }

                }
            }
        }
    }

    private boolean isTimeOk(String time){
        // In the afternoon this is true only for dates other than today. In the morning it is true
        // unless the date falls in the current morning.
        if(Calendar.getInstance().get(Calendar.AM_PM)==Calendar.PM){
            //下午判断是否同一天
            return !isSameDay(parseDate(time));
        }else{
            //上午判断是否同一个半天
            return !isSameHalfDay(parseDate(time));
        }
    }

    /**
     * 功能描述：判断输入的日期是否为今天
     *
     * @param date 输入日期
     * @return boolean 判断结果
     */
    public static boolean isSameDay(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("date is null");
        }
        Calendar nowCalendar = Calendar.getInstance();
        // 先判断是否同一天
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        // Compares era, year and day of year in the default time zone, ignoring the time of day.
        return nowCalendar.get(Calendar.ERA) == dateCalendar.get(Calendar.ERA) && nowCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && nowCalendar.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 功能描述：判断输入的日期是否为今天的同一个上午/下午
     *
     * @param date 输入日期
     * @return boolean 判断结果
     */
    public static boolean isSameHalfDay(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("date is null");
        }
        Calendar nowCalendar = Calendar.getInstance();
        // 先判断是否同一天
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        // Adds an AM_PM comparison, which is 0 before 12:00 and 1 from 12:00 on, to the same-day
        // test.
        return nowCalendar.get(Calendar.ERA) == dateCalendar.get(Calendar.ERA) &&
                nowCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) &&
                nowCalendar.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR) &&
                nowCalendar.get(Calendar.AM_PM) == dateCalendar.get(Calendar.AM_PM);
    }

    /*字符串转化为日期*/
    public static Date parseDate(String dateTimeStr) {
        return parseDate(dateTimeStr, "yyyy-MM-dd HH:mm:ss");
    }

    /*字符串转化为日期*/
    public static Date parseDate(String dateTimeStr, String expression) {
        // A failed parse is logged and returns null, which makes isSameDay and isSameHalfDay throw
        // IllegalArgumentException if the null is passed on.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(expression);
            return sdf.parse(dateTimeStr);
        } catch (Exception e) {
            LogUtils.debug(e);

            return null;
        }
    }

    private void initContent(){
        // Clearing first keeps repeated calls from stacking cells.
        removeAllViews();
        callback.getTableLayout().getTableColumnPadding();
        ArrayList<TextView> views = new ArrayList<>();
        // The source text holds literal backslash-n pairs that replace turns into real newlines,
        // giving e.g. "3.5", a blank line, then the weekday.
        views.add(getChildView4Date((content.getCurDate()+ "\\n\\n" + content.getCurWeek()).replace("\\n", "\n")));
        // Mode 1 gives a single half-day cell, and any other mode gives two. The resulting count
        // of 2 or 3 children is what fresh and onClick test with getChildCount.
        if(callback.getTableLayout().getTableMode() == 1){
            views.add(getChildView4HalfDay(""));
        }else{
            views.add(getChildView4HalfDay(""));
            views.add(getChildView4HalfDay(""));
        }
        // The date cell gets top margin y2 and the others y3. The cell at index 2 is y150 high
        // instead of y147.
        for (int i = 0; i < views.size(); i++) {
            if(i == 0){
                setMargins(views.get(i), R.dimen.x150, R.dimen.y147, R.dimen.x2, R.dimen.y2, R.dimen.x2, R.dimen.y0);
            }else if(i ==1){
                setMargins(views.get(i), R.dimen.x150, R.dimen.y147, R.dimen.x2, R.dimen.y3, R.dimen.x2, R.dimen.y0);
            }else {
                setMargins(views.get(i),R.dimen.x150,R.dimen.y150,R.dimen.x2,R.dimen.y3,R.dimen.x2,R.dimen.y0);
            }
            addView(views.get(i));
        }
    }

    /**
     * left, top, right and bottom are dimension resource ids, not pixels; each is resolved to a
     * pixel size here.
     */
    private void setMargins(TextView textView,int widthRes,int heightRes,int left,int top,int right,int bottom){
        LayoutParams params = new LayoutParams(getContext().getResources().getDimensionPixelSize(widthRes), getContext().getResources().getDimensionPixelSize(heightRes));
        params.setMargins(getContext().getResources().getDimensionPixelSize(left), getContext().getResources().getDimensionPixelSize(top), getContext().getResources().getDimensionPixelSize(right), getContext().getResources().getDimensionPixelSize(bottom));
        textView.setLayoutParams(params);
    }

    private TextView getChildView(String text){
        TextView textView = new TextView(getContext()) ;
        // The size is already in pixels, so COMPLEX_UNIT_PX stops the TextView from scaling it
        // again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getContext().getResources().getDimensionPixelSize(R.dimen.z6));
        textView.setTextColor(getContext().getResources().getColor(R.color.w5));
        textView.setGravity(getTextGravity(callback.getTableLayout().getTableTextGravity()));
        textView.setBackgroundColor(Color.WHITE);
        textView.setText(text);
        return textView ;
    }

    private TextView getChildView4Date(String text){
        TextView cell = getChildView(text) ;
        cell.setClickable(false);
        return cell ;
    }

    private TextView getChildView4HalfDay(String text){
        TextView cell = getChildView(text);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getContext().getResources().getDimensionPixelSize(R.dimen.z5));
        // enable sets the base state, and the old, full or status checks below override it.
        if(content.isEnable()){
            setUnSelect(cell,text);
        }else{
            setUnable(cell);
        }
        if(content.isOld()){
            setOld(cell);
        }else{
            // Because these tests use am OR pm, both half-day cells get the same style here, and
            // fresh later tells them apart. For example, dayStatus "31" has no 2, so the 3 marks
            // both cells as "停诊".
            if(content.isAmFulled()||content.isPmFulled()){
                setOrderFull(cell);
                cell.setEnabled(false);
                cell.setClickable(false);
            }else{
                if(content.getAmStatus() == 2||content.getPmStatus() == 2){
                    setWork(cell);
                }else if(content.getAmStatus() == 3||content.getPmStatus() == 3){
                    setStopWork(cell);
                    cell.setClickable(false);
                    cell.setEnabled(false);
                    // In mode 1 a stopped cell stays enabled and clickable.
                    if(callback.getTableLayout().getTableMode() == 1){
                        cell.setEnabled(true);
                        cell.setClickable(true);
                    }
                }
            }
        }



        return cell ;
    }

    private void setWork(TextView cell){
        // This is the only helper that sets the text "预约" and enables the cell, so it is the only
        // path to a cell onClick will act on.
        cell.setClickable(true);
        cell.setEnabled(true);
        cell.setText("预约");
        cell.setTextColor(getContext().getResources().getColor(R.color.b1));
        cell.setBackgroundColor(getContext().getResources().getColor(R.color.w6));
    }

    private void setStopWork(TextView cell){
        // Leaves clickable and enabled unchanged; callers set them when needed.
        cell.setText("停诊");
        cell.setTextColor(getContext().getResources().getColor(R.color.b1));
        cell.setBackgroundColor(getContext().getResources().getColor(R.color.w11));
    }

    private void setOrderFull(TextView cell){
        cell.setText("约满");
        cell.setTextColor(getContext().getResources().getColor(R.color.b1));
        cell.setBackgroundColor(getContext().getResources().getColor(R.color.w8));
    }

    private void setUnSelect(TextView cell,String text){
        // Does not touch enabled, so a cell already disabled stays disabled.
        cell.setClickable(true);
        cell.setText(text);
        cell.setTextColor(getContext().getResources().getColor(R.color.w5));
        cell.setBackground( getContext().getResources().getDrawable(R.drawable.shape_day_unselect));
    }

    private void setUnable(TextView cell){
        // Leaves the current text in place.
        cell.setClickable(false);
        cell.setEnabled(false);
        cell.setTextColor(getContext().getResources().getColor(R.color.w5));
    }

    private void setOld(TextView cell){
        cell.setClickable(false);
        cell.setEnabled(false);
        cell.setTextColor(getContext().getResources().getColor(R.color.b1));
    }

    public void onClick(float yTable){
        // yTable is compared with each child's getBottom, which is in this column's coordinates.
        // The first child whose bottom is at or below yTable is hit, and the loop then stops. For
        // example, with the date cell ending at 149 and the morning cell at 299, y 200 selects the
        // morning cell. A hit on the date cell does nothing.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView textView= (TextView) getChildAt(i);
            if(textView.getBottom()>= yTable ){
                if(i != 0){
                    if(textView.isEnabled()){
                        if(content == null){
                            // A null bean skips to the next child instead of stopping.
                            continue;
                        }
                        if(i == 1){
                            if("预约".equals(textView.getText().toString())&&textView.isEnabled()){
                                // The morning books at a fixed 08:00:00 and the afternoon at
                                // 14:00:00, appended to the yyyy-MM-dd date.
                                content.setOrderVisitTime(content.getDateTime()+" 08:00:00");
                            }else{
                                return;
                            }

                        }else if(i == 2){
                            if("预约".equals(textView.getText().toString())&&textView.isEnabled()){
                                content.setOrderVisitTime(content.getDateTime()+" 14:00:00");
                            }else{
                                return;
                            }
                        }
                        // The listener runs only after orderVisitTime is set, so it receives the
                        // bean with that time.
                        callback.getTableLayout().getTableChildClickLisener().itemClick(content);
                    }
                }
                break;
            }
        }
    }

    private int getTextGravity(int count){
        int gravity ;
        // 1 gives vertical centring only, 2 right alignment with vertical centring, and any other
        // value full centring.
        switch (count){
            case 1:
                gravity = Gravity.CENTER_VERTICAL ;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL ;
                break;
            default:
                gravity = Gravity.CENTER ;
                break;
        }
        return gravity ;
    }

    /**
     * The column's only link to its table. It is read during construction for mode and gravity, so
     * it must return a ready TableLayout before the constructor runs.
     */
    public interface Callback{
        TableLayout getTableLayout();
    }
}
