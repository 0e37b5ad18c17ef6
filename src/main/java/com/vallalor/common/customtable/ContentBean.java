/*
 * Holds the state of one day cell in the table. That state is a yyyy-MM-dd date string, a
 * two-character dayStatus, fullness flags, enable/old/selected flags and a chosen visit time. In
 * dayStatus the first digit is the morning status and the second the afternoon status. The
 * date-derived getters (getCurWeek, getCurDate, isToday) re-parse dateTime on every call through
 * getDateByStr2, so dateTime must be set first. The am/pm status getters and setters keep the
 * cached int fields and dayStatus in step by reading or rewriting the matching digit.
 */
package com.vallalor.common.customtable;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ContentBean implements Serializable{

    /**
     * Defaults to false, so a bean built without the three-argument constructor or setEnable
     * starts disabled.
     */
    private boolean enable = false;
    private boolean isOld;
    /**
     * "11" puts both halves at status 1, matching the amStatus and pmStatus defaults below.
     */
    private String dayStatus = "11";
    private int amStatus = 1 ;
    private int pmStatus = 1 ;
    private String dateTime ;
    /**
     * Kept separately from dateTime; nothing in this class converts one into the other.
     */
    private long dateTimeLong ;
    private boolean amFulled;
    private boolean pmFulled;
    private boolean isSelectDay;
    /**
     * Filled when a half-day cell is tapped, as the date plus a fixed clock time.
     */
    private String orderVisitTime ;

    public ContentBean() {
    }

    public String getOrderVisitTime() {
        return orderVisitTime;
    }

    public void setOrderVisitTime(String orderVisitTime) {
        this.orderVisitTime = orderVisitTime;
    }

    public boolean isAmFulled() {

        return amFulled;
    }


    public void setAmFulled(boolean amFulled) {
        this.amFulled = amFulled;
    }

    public boolean isPmFulled() {
        return pmFulled;
    }

    public void setPmFulled(boolean pmFulled) {
        this.pmFulled = pmFulled;
    }

    /**
     * Delegates with isOld false; enable keeps its default of false.
     */
    public ContentBean(String dateTime) {
        this(dateTime, false);
    }
    public ContentBean(String dateTime, boolean isOld) {
        this.dateTime = dateTime;
        this.isOld = isOld;
    }

    public ContentBean(String dateTime, boolean isOld, boolean enable) {
        this.dateTime = dateTime;
        this.isOld = isOld;
        this.enable = enable;
    }

    public boolean isOld() {
        return isOld;
    }

    public void setOld(boolean old) {
        isOld = old;
    }

    public String getCurWeek(){
        return getDayofweek();
    }

    public String getCurDate(){
       return getDayOfDate();
    }

    /**
     * dateTime must parse as yyyy-MM-dd, otherwise the null from getDateByStr2 makes getTime()
     * throw NullPointerException.
     */
    public boolean isToday(){
        return isSameDay(new Date(getDateByStr2(dateTime).getTime()));
    }

    /**
     * 功能描述：判断输入的日期是否为今天
     *
     * @param date 输入日期
     * @return boolean 判断结果
     */
    public static boolean isSameDay(Date date) {
        // A null date throws rather than returning false.
        if (date == null) {
            throw new IllegalArgumentException("date is null");
        }
        Calendar nowCalendar = Calendar.getInstance();
        // 先判断是否同一天
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        // Compares era, year and day of year in the default time zone, so the same calendar day in
        // another year gives false.
        return nowCalendar.get(Calendar.ERA) == dateCalendar.get(Calendar.ERA) && nowCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && nowCalendar.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public boolean isSelectDay() {
        return isSelectDay;
    }

    public void setSelectDay(boolean selectDay) {
        isSelectDay = selectDay;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getDayStatus() {
        return dayStatus;
    }

    public void setDayStatus(String dayStatus) {
        this.dayStatus = dayStatus;
    }

    public int getAmStatus() {
        // Re-reads the first digit on each call, e.g. dayStatus "21" yields 2. If dayStatus is
        // empty or shorter than two characters, the last cached value is returned. A non-digit
        // first character throws NumberFormatException.
        if(!TextUtils.isEmpty(dayStatus)&&dayStatus.length()>=2){
            amStatus = Integer.parseInt(dayStatus.substring(0,1));
        }
        return amStatus;
    }

    /**
     * The parameter shadows the field, so the field itself is not written here. Instead dayStatus
     * is rebuilt from the new morning value and the current afternoon digit, e.g. "23" with
     * setAmStatus(1) becomes "13". With a dayStatus shorter than two characters the call does
     * nothing.
     */
    public void setAmStatus(int amStatus) {
        if(!TextUtils.isEmpty(dayStatus)&&dayStatus.length()>=2){
            pmStatus = Integer.parseInt(dayStatus.substring(1,2));
            dayStatus = ""+amStatus+pmStatus;
            System.out.println("setAmStatus dayStatus = "+dayStatus+";amStatus = "+amStatus+";pmStatus = "+pmStatus);
        }
    }

    public int getPmStatus() {
        if(!TextUtils.isEmpty(dayStatus)&&dayStatus.length()>=2){
            pmStatus = Integer.parseInt(dayStatus.substring(1,2));
        }
        return pmStatus;
    }

    /**
     * Mirror of setAmStatus that keeps the morning digit, e.g. "21" with setPmStatus(3) becomes
     * "23".
     */
    public void setPmStatus(int pmStatus) {
        if(!TextUtils.isEmpty(dayStatus)&&dayStatus.length()>=2){
            amStatus = Integer.parseInt(dayStatus.substring(0,1));
            dayStatus = ""+amStatus+pmStatus;
            System.out.println("setPmStatus dayStatus = "+dayStatus+";amStatus = "+amStatus+";pmStatus = "+pmStatus);
        }
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public long getDateTimeLong() {
        return dateTimeLong;
    }

    public void setDateTimeLong(long dateTimeLong) {
        this.dateTimeLong = dateTimeLong;
    }

    public String longToDateStr(long dateLong) {
        Date date = new Date(dateLong);
        return dateToStr4Day(date);
    }

    /**
     * Formats in the default time zone with a fresh formatter per call.
     */
    private String dateToStr4Day(Date date) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }



    //获取当前日期是星期几
    private String  getDayofweek() {
        // Like the other date getters, this needs dateTime to parse, or getTime() on the null
        // result throws.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(getDateByStr2(dateTime).getTime()));
        int w = cal.get(Calendar.DAY_OF_WEEK);
        String week = "日";
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Values 2 to 7 map to the Chinese
        // numerals for Monday to Saturday, and Sunday keeps the default "日".
        switch (w) {
            case 2:
                week =  "一";
                break;
            case 3:
                week =  "二";
                break;
            case 4:
                week =  "三";
                break;
            case 5:
                week =  "四";
                break;
            case 6:
                week =  "五";
                break;
            case 7:
                week =  "六";
                break;
            case 1:
                week =  "日";
                break;
            case 0:
                week =  "日";
                break;
        }
        return week;
    }

    public String getDayOfDate() {
        //获得日期的月和日
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(getDateByStr2(dateTime).getTime()));
        // Calendar.MONTH is zero-based, hence the +1. Values are not zero-padded, so the fifth day
        // of the third month gives "3.5".
        int month = 1 + cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return  month+"."+day;
    }


    /**
     * 时间字符串yyyy-MM-dd转Date
     * @param time
     * @return
     */
    private Date getDateByStr2(String time){
        // SimpleDateFormat is lenient by default and parses only a leading match, so out-of-range
        // fields roll over and trailing text is ignored. Only an unparseable prefix returns null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
