/*
 * Formats millisecond or second timestamps as display strings in Chinese styles. Some helpers use
 * the device's default time zone, while formatDateTime, formatDateChinese, formatMonthDayTime and
 * formatHourMinute pin the zone to GMT+8 with Locale.CHINA. The two relative helpers take seconds,
 * convert them to milliseconds and ask daysFromToday how many calendar days away the moment is.
 * Each call builds a new SimpleDateFormat, so no formatter is shared between threads.
 */
package com.zentafen.androiddrive.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtils {
    public static String formatDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(date);
    }

    public static String weekdayName(long timestamp) {
        String[] weekDays = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
        Date date = new Date(timestamp);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        //时区设置
        cal.setTimeZone(TimeZone.getDefault());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // array: a Sunday gives 0 and 星期日.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDays[w];
    }


    public static String formatDateWithWeekday(long time) {
        // Any value that CommonUtils treats as empty yields the fixed error text instead of a
        // date.
        if (com.zentafen.androiddrive.utils.CommonUtils.hasEmptyValue(time)) {
            return "时间格式化错误";
        }
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        String dateText = format.format(date);
        String weekday = weekdayName(time);
        return dateText + " " + weekday;
    }

    public static String formatDateTime(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // The long is passed straight to format, which DateFormat accepts as a Number of
        // milliseconds.
        String date = sdf.format(time);
        return date;
    }


    public static String formatDateChinese(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日",Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String date = sdf.format(time);
        return date;
    }

    public static String formatMonthDayTime(long time){
        String date = "";
        // A zero timestamp gives an empty string rather than the epoch.
        if (time != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm",Locale.CHINA);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            date = sdf.format(time);
        }

        return date;
    }

    public static String formatHourMinute(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String date = sdf.format(time);
        return date;
    }

    /**
     * Takes milliseconds and gives the calendar days from today; both callers pass converted values.
     */
    private static int daysFromToday(long seconds) {
        // Both calendars use the device's default zone, so day boundaries follow local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(seconds));
        return CommonUtils.daysBetween(Calendar.getInstance(), calendar);
    }

    public static String formatRelativeDay(long second) {
        // The input is in seconds, so 5 becomes 5000 ms.
        long orderMill = second * 1000;
        int orderDays = daysFromToday(orderMill);

        // These formatters use the default zone, not GMT+8 as formatDateTime does.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日");

        String text;

        // Counts calendar days in the device zone. 0 gives 今天, 1 gives 明天, and any other value,
        // past days included, gives the date only.
        switch (orderDays) {
            case 0:
                text = "今天 " + timeFormat.format(orderMill);
                break;
            case 1:
                text = "明天 " + timeFormat.format(orderMill);
                break;
            default:
                text = dateFormat.format(orderMill);
                break;
        }
        return text;
    }

    public static String formatRelativeDateTime(long second) {
        long orderMill = second * 1000;
        int orderDays = daysFromToday(orderMill);

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日");

        String text;

        switch (orderDays) {
	        case 0:
	            text = "今天 " + timeFormat.format(orderMill);
	            break;
	        case 1:
	            text = "明天 " + timeFormat.format(orderMill);
	            break;
	        default:
	            // Unlike formatRelativeDay, dates beyond tomorrow keep the time, as in 3月5日 14:30.
	            text = dateFormat.format(orderMill) + " " + timeFormat.format(orderMill);
	            break;
        }

        return text;
    }
    /**
     * 结束时间与开始时间的时间差
     * @param endTime 结束时间，用毫秒级的时间表示
     * @param startTime 开始时间，用毫秒级的时间表示
     * @return 返回时间差
     */
    public static String formatTimeDiff(long endTime,long startTime)
    {
    	LogUtils.logWithCaller("time", "===" + endTime);
    	LogUtils.logWithCaller("time", "===" + startTime);
    	// Each unit uses strict greater-than and integer division. For example, 90000000 ms gives
    	// 1天, exactly 86400000 ms gives 24小时, 7200000 ms gives 2小时, 30000 ms gives 1分钟, and zero
    	// or negative gives an empty string.
    	long diff = endTime - startTime;
    	LogUtils.logWithCaller("time", "===" + diff);
    	String msg = "";
    	if (diff > 1000 * 60 * 60 * 24) {
    		long days = diff / (1000 * 60 * 60 * 24);
    		BigDecimal temp = new BigDecimal(String.valueOf(days));
    		temp = temp.setScale(0, BigDecimal.ROUND_HALF_UP);
    		int count = temp.intValue();
    		msg = count + "天";
    	} else if (diff > 1000 * 60 * 60) {
    		int count = (int) (diff / (1000 * 60 * 60));
    		msg = count + "小时";
    	} else if (diff > 1000 * 60) {
    		int count = (int) (diff / (1000 * 60));
    		msg = count + "分钟";
    	} else if (diff > 0) {
    		msg = "1分钟";
    	}
		return msg;
    }
}
