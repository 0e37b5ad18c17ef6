/*
 * Shows dialogs with PickerView wheels, anchored to the bottom and stretched to full width, for
 * three cases: one list, a left/right vision pair, or a year/month/day date. On confirm, it passes
 * the dialog and the chosen text to a PickerSureClickListener. Selections live in static fields:
 * each wheel's listener overwrites them and the confirm button reads them, so only one of these
 * dialogs should be open at a time. In the date dialog, the day wheel is rebuilt from the month
 * length whenever the year or month changes. Cancel closes the dialog, while confirm leaves
 * closing to the listener.
 */
package com.selvador.user.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallalor.common.utils.LogUtils;
import com.selvador.user.R;
import com.selvador.user.common.view.PickerView;
import com.selvador.user.common.view.PickerView.onSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**  
 * Picker
 *
 */
public class PickerUtil {
    
	public static void showPickerDialog(Context context,List<String> list,final PickerSureClickListener listener){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_picker, null); 
		PickerView pickerview=(PickerView) view.findViewById(R.id.minute_pv);
		TextView tv_canser =(TextView)view.findViewById(R.id.tv_canser);
		TextView tv_commit =(TextView)view.findViewById(R.id.tv_commit);
		// The middle item is what gets reported if the user confirms without scrolling, for
		// example index 2 in a five-item list. An empty list throws here.
		datastr = list.get(list.size()/2);
		pickerview.setData(list);
		pickerview.setOnSelectListener(new onSelectListener() {			
			@Override
			public void onSelect(String text) {
				datastr = text;
			}
		});
		// The dialog is shown first and its content replaced afterwards. The window is then pinned
		// to the bottom edge and given full width.
		final AlertDialog dialog = new AlertDialog.Builder(context,R.style.dialogOperate).show();
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
		tv_canser.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_commit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reports whatever datastr holds at click time, either the middle default or the
				// last wheel selection. The dialog stays open unless the listener closes it.
				listener.onClickSure(dialog,datastr);
			}
		});
	}
	/**
	 * The current left and right picks for the vision dialog. They are static and shared across
	 * calls.
	 */
	private static String leftVisionStr;
	private static String rightVisionStr;
	/**
	 * 视力的Picker
	 * @param context
	 * @param listLeft
	 * @param listRight
	 * @param listener
	 */
	public static void showPickerDialogVision(Context context,List<String> listLeft,List<String> listRight,final PickerSureClickListener listener){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_picker_vision, null); 
		PickerView pickerviewLeft=(PickerView) view.findViewById(R.id.pv_leftvision);
		PickerView pickerviewRight=(PickerView) view.findViewById(R.id.pv_rightvision);
		TextView tv_canser =(TextView)view.findViewById(R.id.tv_canser);
		TextView tv_commit =(TextView)view.findViewById(R.id.tv_commit);
		
		// Each wheel starts on its list's middle item, which is also the default value reported.
		leftVisionStr = listLeft.get(listLeft.size()/2);
		pickerviewLeft.setData(listLeft);
		pickerviewLeft.setOnSelectListener(new onSelectListener() {			
			@Override
			public void onSelect(String text) {
				leftVisionStr = text;
			}
		});
		
		rightVisionStr = listRight.get(listRight.size()/2);
		pickerviewRight.setData(listRight);
		pickerviewRight.setOnSelectListener(new onSelectListener() {			
			@Override
			public void onSelect(String text) {
				rightVisionStr = text;
			}
		});
		
		final AlertDialog dialog = new AlertDialog.Builder(context,R.style.dialogOperate).show();
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
		tv_canser.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_commit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Strips the "左 " and "右 " prefixes and joins the two values with a semicolon. For
				// example, "左 5.0" and "右 4.8" give "5.0;4.8".
				listener.onClickSure(dialog,leftVisionStr.replace("左 ", "")+";"+rightVisionStr.replace("右 ", ""));
			}
		});
	}
	
	/**
	 * datastr is shared by the single-list and date dialogs. The index and label fields hold the
	 * date dialog's state between its wheel listeners.
	 */
	private static String datastr;
	private static int indexY;
	private static int indexM;
	private static int dindex;
	private static String year;
	private static String month;
	private static String day;
	public static void showPickerDialogTIme(Context context,final PickerSureClickListener listener,String dataStrF){
		// The input is expected as "yyyy-MM-dd". With null, three empty parts are used and no
		// preselection is attempted.
		String dataStr [] = new String [] {"","",""};
		if(dataStrF!=null){
			dataStr = dataStrF.split("-");
		}
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_picker_time, null); 
		PickerView pickerviewYear=(PickerView) view.findViewById(R.id.minute_pv);
		PickerView pickerviewMonth=(PickerView) view.findViewById(R.id.minute_m);
		final PickerView pickerviewDay=(PickerView) view.findViewById(R.id.minute_d);
		final TextView tv_canser =(TextView)view.findViewById(R.id.tv_canser);
		final TextView tv_commit =(TextView)view.findViewById(R.id.tv_commit);
		//年选择
		int p_year = 0;
		List<String> list_year = new ArrayList<String>();
		indexY = list_year.size()/2;
		// Years run from 1900 to the current year, so a year's index is the year minus 1900. For
		// example, 1990 gives index 90. With no matching year, the index stays 0, which is 1900.
		for(int i=1900; i<getYear()+1; i++){
			list_year.add(i + "年");
			if(dataStrF!=null&&dataStr[0].equals(i+"")){
				p_year = i-1900;
				indexY = p_year;
			}
		}
		year = list_year.get(indexY);
		pickerviewYear.setData(list_year);
		pickerviewYear.setSelected(p_year);
		pickerviewYear.setOnSelectListener(new onSelectListener() {			
			@Override
			public void onSelect(String text) {
				year = text;
				//时间选择月变化更新日
				dataDay = getDays(indexY,indexM,daystr);
				pickerviewDay.setData(dataDay);
				pickerviewDay.setSelected(0);
				day = dataDay.get(0);
			}
		});
		//月选择
		dindex = 0;
		if(dataStrF!=null){
			daystr = dataStr[2];
		}else{
			daystr = null;
		}
		int p_month = 0;
		List<String> list_month = new ArrayList<String>();
		
		for(int i=1; i<=12; i++){
			list_month.add(i + "月");
			// Months below 10 match only with a leading zero, and later months match as plain
			// digits. So "03" selects March at index 2, but "3" matches nothing.
			if(dataStrF!=null&&(i<10?(dataStr[1].equals("0"+i)):(dataStr[1].equals(i+"")))){
				p_month = i-1;
			}
		}
		// Without input, the month defaults to the middle index 6, which is "7月".
		indexM = list_month.size()/2;
		if(dataStrF!=null){
			indexM = p_month;
		}
		month = list_month.get(indexM);
		pickerviewMonth.setData(list_month);
		pickerviewMonth.setSelected(indexM);
		pickerviewMonth.setOnSelectListener(new onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				month = text;
				//时间选择月变化更新日
				List<String> mlist_day = getDays(indexY,indexM,daystr);
				pickerviewDay.setData(mlist_day);
				pickerviewDay.setSelected(0);
				day = mlist_day.get(0);
			}
		});
		
		//日选择
		dataDay = getDays(indexY,indexM,daystr);
		pickerviewDay.setData(dataDay);
		pickerviewDay.setSelected(dindex);
		day = dataDay.get(dindex);
		pickerviewDay.setOnSelectListener(new onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				day = text;
			}
		});
		
		// Drops the trailing unit character from each label, for example "1990年" to "1990", to
		// build an initial slash-separated datastr.
		String year_ = list_year.get(indexY).substring(0, list_year.get(indexY).length()-1);
		String month_ = list_month.get(indexM).substring(0, list_month.get(indexM).length()-1);
		String day_ = day.substring(0, day.length()-1);
		datastr = year_+"/"+month_+"/"+day_;
		final AlertDialog dialog = new AlertDialog.Builder(context,R.style.dialogOperate).show();
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
		tv_canser.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_commit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Confirm rebuilds the date from the current labels as year-month-day without zero
				// padding. For example, "1990年", "3月" and "5日" give "1990-3-5".
				datastr = year.substring(0, year.length()-1)+"-"+month.substring(0, month.length()-1)+"-"+day.substring(0, day.length()-1);
				listener.onClickSure(dialog,datastr);
			}
		});
	}

	private static List<String> dataDay;
	private static String daystr;
	/**
	 * Builds the labels "1日" to "N日", where N is the month length taken from the numeric text of
	 * the static year and month labels. When daystr matches a day, written as "05" or "15", dindex
	 * is set to that day's index.
	 */
	private static List<String> getDays(int indexY,int indexM, String daystr) {
		List<String> days = new ArrayList<String>();
		for(int i=1; i<=getDaysByYearMonth(Integer.valueOf(year.substring(0, year.length()-1)),Integer.valueOf(month.substring(0, month.length()-1))); i++){
			days.add(i + "日");
			if(daystr!=null){
				if(i<10?(daystr.equals("0"+i)):(daystr.equals(i+""))){
					dindex= i-1;
				}
			}
		}
		return days;
    }
	
    /**
     * 根据年 月 获取对应的月份 天数
     * */
    public static int getDaysByYearMonth(int year, int month) {
        // Moves the calendar to day 1 of the month and rolls the day back by one. The roll wraps
        // within the month to its last day, so year 2000 with month 2 gives 29. The 1-based month
        // is converted to Calendar's 0-based field.
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }
    /**
     * 
     * @name 获取当前年份
     */
    private static int getYear(){
    	Calendar c = Calendar.getInstance();
    	return  c.get(Calendar.YEAR);
    }
    public static interface PickerSureClickListener{
		/**
		 * dataStr is the single value, the "left;right" pair or the year-month-day string,
		 * depending on which dialog fired.
		 */
		void onClickSure(AlertDialog dialog,String dataStr);
	}
    
    /**
     * Parses "yyyy-MM-dd" and returns the short weekday name in the default locale. Unparseable
     * input is logged and returns "-1".
     */
    public static String getDayOfWeekByDate(String date) {
    	String  	dayofweek = "-1";
	   	SimpleDateFormat  	 	 myFormatter = new SimpleDateFormat ("yyyy-MM-dd");
	   	try {
	   		Date myDate = myFormatter.parse(date);
	   		SimpleDateFormat formatter = new SimpleDateFormat ("E");
	   		dayofweek = formatter.format(myDate);
			} catch (Exception e) {
				LogUtils.debug("错误!");
			}
			return dayofweek;
    }
}
