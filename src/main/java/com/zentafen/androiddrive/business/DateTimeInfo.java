/*
 * Holds a date and time as zero-padded string fields plus a Date and a fare amount, working in one
 * time zone. setNow, setDate and addMinutes load the fields from a Calendar through fillFields,
 * while toDate parses them back through toString's "yyyy:MM:dd:HH:mm" form, so addMinutes
 * round-trips through the strings. applyServiceDetail shifts the time and sets the amount from a
 * service detail string by product type, and getDayLabel names the day relative to today.
 */
package com.zentafen.androiddrive.business;

import com.zentafen.androiddrive.business.model.FeeParser;
import com.zentafen.androiddrive.utils.CommonUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeInfo implements Serializable {

    public static final TimeZone DEFAULT_ZONE = TimeZone.getTimeZone("GMT+8");

    private String year = "";

    private String month = "";

    private String day = "";

    private String hour = "";

    private String minute = "";

    private TimeZone zone = null;

    private double amount = 0d;

    /**
     * Set only by fillFields; setHour and setMinute change the strings without touching it, and
     * getDayLabel reads this field.
     */
    private Date date;

    private final String pattern = "yyyy:MM:dd:HH:mm";

    public DateTimeInfo() {
        setZone(DEFAULT_ZONE);
    }

    public DateTimeInfo(TimeZone zone) {
        setZone(zone);
    }

    public TimeZone getZone() {
        return zone;
    }

    /**
     * Also installs the zone as the JVM-wide default, which every Calendar.getInstance and
     * SimpleDateFormat in the process then uses; each constructor goes through here.
     */
    public DateTimeInfo setZone(TimeZone zone) {
        this.zone = zone;
        TimeZone.setDefault(zone);
        return this;
    }

    /**
     * Unlike setDate, this also resets amount to 0.
     */
    public DateTimeInfo setNow() {
        Calendar cal = Calendar.getInstance();
        fillFields(cal);
        this.amount = 0;
        return this;
    }

    public void setDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        fillFields(cal);
    }

    /**
     * Calendar months are 0-based, hence the +1: Calendar month 2 becomes "03", and hour 9 becomes
     * "09".
     */
    private void fillFields(Calendar cal) {
        year = pad(cal.get(Calendar.YEAR));
        month = pad(cal.get(Calendar.MONTH) + 1);
        day = pad(cal.get(Calendar.DATE));
        hour = pad(cal.get(Calendar.HOUR_OF_DAY));
        minute = pad(cal.get(Calendar.MINUTE));
        this.date = cal.getTime();
    }

    /**
     * Starts from toDate(), the current string fields, so edits made with setHour or setMinute are
     * included; Calendar carries over the day, e.g. 23:50 plus 20 gives 00:10 of the next day, and
     * negative minutes move back.
     */
    public DateTimeInfo addMinutes(int minutes) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(toDate());
        cal.add(Calendar.MINUTE, minutes);
        fillFields(cal);
        return this;
    }

    private String pad(int number) {
        return String.format("%02d", number);
    }

    @Override
    public String toString() {
        return getYear() + ":" + getMonth() + ":"
                + getDay() + ":" + getHour() + ":" + getMinute();
    }

    /**
     * If parsing fails the current time is returned instead; parsing uses whatever default zone
     * setZone installed.
     */
    public Date toDate() {
        Date dt = Calendar.getInstance(Locale.CHINA).getTime();
        try {
            dt = new SimpleDateFormat("yyyy:MM:dd:HH:mm").parse(toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }

    public String getYear() {
        return year;
    }

    /**
     * Every getter but getYear parses and re-pads its field, so setHour("7") reads back as "07";
     * an empty or non-numeric field throws NumberFormatException.
     */
    public String getMonth() {
        return pad(Integer.parseInt(month));
    }

    public String getDay() {
        return pad(Integer.parseInt(day));
    }

    public String getHour() {
        return pad(Integer.parseInt(hour));
    }

    public DateTimeInfo setHour(String hour) {
        this.hour = hour;
        return this;
    }

    public String getMinute() {
        return pad(Integer.parseInt(minute));
    }

    public DateTimeInfo setMinute(String minute) {
        this.minute = minute;
        return this;
    }

    public double getAmount() {
        return amount;
    }

    public DateTimeInfo setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    /**
     * For types 1, 8, 11, 7 and 12 the matching FeeParser value is treated as hours, multiplied by
     * 60 and truncated, e.g. 1.5 adds 90 minutes; type 15 adds a fixed 30 minutes. The amount
     * comes from the matching lenient parser; any other pid changes neither time nor amount.
     */
    public DateTimeInfo applyServiceDetail(String serviceDetail, int pid) {
        switch (pid) {
            case 1:
                addMinutes((int) (FeeParser.type1Fee(serviceDetail) * 60));
                setAmount(FeeParser.type1FeeLenient(serviceDetail));
                break;
            case 8:
                addMinutes((int) (FeeParser.type8Fee(serviceDetail) * 60));
                setAmount(FeeParser.type8FeeLenient(serviceDetail));
                break;
            case 11:
                addMinutes((int) (FeeParser.type11Fee(serviceDetail) * 60));
                setAmount(FeeParser.type11FeeLenient(serviceDetail));
                break;
            case 7:
                addMinutes((int) (FeeParser.type7Fee(serviceDetail) * 60));
                setAmount(FeeParser.type7FeeLenient(serviceDetail));
                break;
            case 12:
                addMinutes((int) (FeeParser.type12Fee(serviceDetail) * 60));
                setAmount(FeeParser.type12FeeLenient(serviceDetail));
                break;
            case 15:
                addMinutes(30);
                setAmount(FeeParser.type15FeeLenient(serviceDetail));
                break;
        }

        return this;
    }

    /**
     * Returns "今天", "明天" or "后天" by calendar day difference from now. Otherwise it returns the
     * short weekday name in the default locale.
     */
    public String getDayLabel() {
        String label;
        SimpleDateFormat sdf = new SimpleDateFormat("EEE");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        if(CommonUtils.isDaysFromNow(cal, 0)){
            label = "今天";
        }else if(CommonUtils.isDaysFromNow(cal, 1)){
            label = "明天";
        }else if(CommonUtils.isDaysFromNow(cal, 2)){
            label = "后天";
        }else{
            label = sdf.format(cal.getTime());
        }

        return label;
    }
}
