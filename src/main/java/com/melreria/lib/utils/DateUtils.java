/*
 * Converts between the app's timestamp strings, epoch milliseconds and display text through static
 * helpers that keep no state. The main pattern, DATE_FORMAT, ends in a quoted literal Z, so the
 * zone set on each SimpleDateFormat decides which instant a string means. Incoming strings are
 * parsed as UTC and then written out in the device zone, either as display text or as local
 * wall-time strings in the same pattern. Those local strings are later read back with no zone set,
 * which means the device zone, by dateDifference, timeInMilliSeconds and the duration helpers. The
 * relative-time methods turn two Dates into one count plus a unit string from the app's resources.
 */
package com.melreria.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melreria.lib.R;
import com.melreria.lib.helpers.logs.LocalLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {

    private static final String LOG_TAG = "DateUtils";
    public static final boolean IS_INTERNAL = false;
    /**
     * Has a space instead of T and no zone marker, so the zone comes only from the formatter that
     * parses or writes it.
     */
    private static final String DATE_FORMAT_FOR_CREATION_OF_CONFLICT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Z is quoted, so it is matched and printed as a plain character and carries no offset. A
     * formatter with no zone set reads "2016-01-05T12:53:59.344Z" as device wall time, not as UTC.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Returns epoch milliseconds as a decimal string, which does not depend on the zone, and logs
     * the value at error level.
     */
    public static String getCurrentDateInLong(){
        String currentDate = "" + Calendar.getInstance().getTimeInMillis();
        LocalLog.e(LOG_TAG,"           From Utils       DateUtils Date     "+currentDate);
        return currentDate;
    }
    /**
     * Compare the two dates with timestamp
     * @param comparisonDate
     * @param originalDate
     * @return 1 if comparisonDate is later, 0 if equal, -1 if earlier or on parse failure
     */
    public static int dateDifference(String comparisonDate, String originalDate) {

        // This local copy hides the field of the same name and holds the same pattern; no zone is
        // set, so both inputs are read in the device zone.
        String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        // Starts at 0, and the catch block replaces it with a negative value, so the sign test
        // below sees every case.
        long diff = 0;
        try {
            Date d1 = sdf.parse(comparisonDate);
            Date d2 = sdf.parse(originalDate);

            //in milliseconds
            diff = d1.getTime() - d2.getTime();
            LocalLog.d("DATE_DIFFERENCE_DATES:",d1.getTime()+" - "+d2.getTime());
            LocalLog.d("DATE_DIFFERENCE_IS:",diff+"");

        } catch (Exception e) {
            LocalLog.printStackTrace(e);
            // Any negative value here makes the method return -1, so an input that fails to parse
            // gives the same answer as an earlier date.
            diff = -123123;
        }
        // Example: comparing "2016-01-05T12:53:59.344Z" with "2016-01-05T12:53:59.000Z" gives diff
        // = 344, which is positive, so the result is 1.
        if(diff == 0){
            return 0;
        }
        else if(diff > 0){
            return 1;
        }
        else{
            return -1;
        }
    }

    /**
     * Returns 1, 0 or -1 as the given UTC string is after, equal to or before now. Both sides are
     * first turned into device wall-time strings, so dateDifference's zone-less parsing reads them
     * the same way.
     */
    public static int getDateDifferenceWithCurrentDate(String dateYouWantToCompare) {

        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        dateFormat.setTimeZone(TimeZone.getDefault());
        // Now is written in the device zone, and the literal Z is added only because the pattern
        // contains it.
        String formattedDate = dateFormat.format(Calendar.getInstance().getTime());
        // An empty or unparsable argument becomes "", which then fails to parse in dateDifference
        // and gives -1.
        String dateYouWantToCompareFormatted = getFormattedDateForLicenceAccessRight(dateYouWantToCompare);
        return dateDifference(dateYouWantToCompareFormatted,formattedDate);
    }

    /**
     * Device-zone time such as "2016-01-05 12:53:59.344", in the pattern that
     * getCurrentDateAndTimeConsoleLog parses.
     */
    public static String getCurrentDateAndTime(){
        String currentDate;
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_FOR_CREATION_OF_CONFLICT);
        dateFormat.setTimeZone(TimeZone.getDefault());
        currentDate = dateFormat.format(Calendar.getInstance().getTime());
        return currentDate;
    }

    /**
     * Current time in /Date(1506162600000)/ format
     **/
    public static String toDotNetTodayTimeStringForPayment(){
        // Calendar.getInstance() only supplies the current epoch milliseconds, so the device zone
        // has no effect on the result.
        Calendar cal = Calendar.getInstance();
        return "/Date("+ cal.getTimeInMillis()+")/";
    }

    /**
     * Wraps a caller-supplied epoch value in the same way, for example 1000 gives "/Date(1000)/".
     */
    public static String toDotNetTodayTimeStringForPayment(long currentTime){
        return "/Date("+ currentTime+")/";
    }

    /**
     * Adds whole minutes to currentTime and returns the result in the /Date(ms)/ form. A negative
     * count moves the time back.
     */
    public static String addMinutesAndConvertForPayment(int minutes, long currentTime){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTime);
        LocalLog.d("CURRENT_DATE : ","CURRENT_DATE : "+cal.getTime().toString());
        // A minute is a fixed length, so this shifts the epoch value by exactly minutes * 60000
        // ms.
        cal.add(Calendar.MINUTE,minutes);
        LocalLog.d("RESULT_DATE : ","RESULT_DATE : "+cal.getTime().toString());
        return "/Date("+ cal.getTimeInMillis()+")/";
    }

    /**
     * Adds calendar months in the device zone and returns /Date(ms)/.
     */
    public static String addMonthsAndConvertForPayment(int months, long currentTime){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTime);
        LocalLog.d("CURRENT_DATE : ","CURRENT_DATE : "+cal.getTime().toString());
        // Calendar clamps the day to the target month, so Jan 31 plus one month lands on the last
        // day of February with the time of day kept.
        cal.add(Calendar.MONTH,months);
        LocalLog.d("RESULT_DATE : ","RESULT_DATE : "+cal.getTime().toString());
        return "/Date("+ cal.getTimeInMillis()+")/";
    }

    /**
     * Adds calendar days in the device zone and returns /Date(ms)/.
     */
    public static String addDaysAndConvertForPayment(int days, long currentTime){
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(currentTime);

        LocalLog.d("CURRENT_DATE : ","CURRENT_DATE : "+cal.getTime().toString());

        // Calendar days keep the local time of day, so across a daylight-saving change the shift
        // is not a multiple of 24 hours.
        cal.add(Calendar.DAY_OF_MONTH,days);

        LocalLog.d("RESULT_DATE : ","RESULT_DATE : "+cal.getTime().toString());

        return "/Date("+ cal.getTimeInMillis()+")/";
    }


    /**
     * Device-zone time changed into the T/Z shape, for example "2016-01-05 12:53:59.344" becomes
     * "2016-01-05T12:53:59.344Z". The Z here does not mean UTC.
     */
    public static String getCurrentDateAndTimeForCreateConflict(){
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_FOR_CREATION_OF_CONFLICT);
        String date = format.format(Calendar.getInstance().getTime()).replace(" ","T")+"Z";
        LocalLog.d("CONFLICT_CREATION_DATE",date+"");
        return date;
    }

    /**
     * Same shape as getCurrentDateAndTimeForCreateConflict, but formatted in UTC, so the trailing
     * Z matches the zone actually used.
     */
    public static String getCurrentDateAndTimeForCreateConflictOffline(){
        String currentDate;
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_FOR_CREATION_OF_CONFLICT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        currentDate = dateFormat.format(Calendar.getInstance().getTime()).replace(" ","T")+"Z";
        LocalLog.d("CONFLICT_CREATION_DATE",currentDate+"");
        return currentDate;
    }


    /**
     * Reads a DATE_FORMAT_FOR_CREATION_OF_CONFLICT string, such as one from getCurrentDateAndTime,
     * and rewrites it for a log display. A string that fails to parse gives "".
     */
    public static String getCurrentDateAndTimeConsoleLog(String date_) {
        DateFormat targetFormat = new SimpleDateFormat(DATE_FORMAT_FOR_CREATION_OF_CONFLICT);
        Date source = null;
        try {
            source = targetFormat.parse(date_);
            // The formatter is replaced only after the parse succeeds. Both steps use the device
            // zone and default locale, so "2016-01-05 13:00:00.000" prints as 05-Jan-2016 01:00.00
            // followed by the locale's PM marker.
            targetFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm.ss aaa");
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        return targetFormat.format(source);

    }

    /**
     * Turns a UTC DATE_FORMAT string into device-zone display text with a numeric offset. Null,
     * empty or unparsable input gives "".
     */
    public static String changeDateFormat(String date_){
        String date = "";
        if(date_ != null && !date_.isEmpty()) {
            SimpleDateFormat sourceFormat = new SimpleDateFormat(DATE_FORMAT);
        /*1990-01-01T13:00:00.000Z    2016-01-05T12:53:59.344Z*/
            sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsed = null; // => Date is in UTC now
            try {
                parsed = sourceFormat.parse(date_);
            } catch (ParseException e) {
                LocalLog.printStackTrace(e);
                return date;
            }

            TimeZone tz = TimeZone.getDefault();

            // Here Z is unquoted, so it prints the device offset such as +0530, and hh with aaa
            // gives a 12-hour clock.
            SimpleDateFormat destFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aaa Z");
            destFormat.setTimeZone(tz);

            date = destFormat.format(parsed);
        }
        return date;
    }

    /**
     * Same conversion as changeDateFormat without the null and empty check. An empty string fails
     * the parse and returns "".
     */
    public static String changeDateFormatForConflictInfo(String date_){
        SimpleDateFormat sourceFormat = new SimpleDateFormat(DATE_FORMAT);
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsed = null; // => Date is in UTC now
        try {
            parsed = sourceFormat.parse(date_);
        } catch (ParseException e) {
            LocalLog.printStackTrace(e);
            return "";
        }

        TimeZone tz = TimeZone.getDefault();

        SimpleDateFormat destFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aaa Z");
        destFormat.setTimeZone(tz);

        String result = destFormat.format(parsed);
        return result;
    }

    /**
     * Moves a UTC DATE_FORMAT string into device wall time in the same pattern. The literal Z
     * stays, so only readers that parse in the device zone get the original instant back.
     */
    public static String changeDateFormatForConflict(String date_){
        SimpleDateFormat sourceFormat = new SimpleDateFormat(DATE_FORMAT);
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsed = null; // => Date is in UTC now
        try {
            parsed = sourceFormat.parse(date_);
        } catch (ParseException e) {
            LocalLog.printStackTrace(e);
            return "";
        }

        TimeZone tz = TimeZone.getDefault();

        SimpleDateFormat destFormat = new SimpleDateFormat(DATE_FORMAT);
        destFormat.setTimeZone(tz);

        String result = destFormat.format(parsed);
        return result;
    }

    /**
     * Returns epoch milliseconds for a device wall-time string in DATE_FORMAT.
     */
    public static long timeInMilliSeconds(String date_) {
        SimpleDateFormat sourceFormat = new SimpleDateFormat(DATE_FORMAT);
        // Parsing in the device zone treats the string as local wall time. That matches strings
        // produced by changeDateFormatForConflict or getFormattedDateForLicenceAccessRight, not
        // raw UTC strings. An unparsable string is logged and gives 0.
        sourceFormat.setTimeZone(TimeZone.getDefault());
        Date parsed = null;
        try {
            parsed = sourceFormat.parse(date_);
        } catch (ParseException e) {
            LocalLog.printStackTrace(e);
        }

        // Because a failed parse gives 0, callers cannot tell a failure from an input that names
        // the epoch itself.
        return parsed != null ? parsed.getTime() : 0;
    }

    /**
     * UTC string to a display form such as 05-Jan-2016, 06:23:59 PM +0530 in the device zone and
     * default locale. Any exception is caught, logged and turned into "".
     */
    public static String getFormattedDate(String date_){
        String date = "";
        if(date_ != null && !date_.isEmpty()) {
            try {
                SimpleDateFormat sourceFormat = new SimpleDateFormat(DATE_FORMAT);
            /*1990-01-01T13:00:00.000Z    2016-01-05T12:53:59.344Z*/
                sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date parsed = sourceFormat.parse(date_);
                TimeZone tz = TimeZone.getDefault();
                SimpleDateFormat destFormat = new SimpleDateFormat("dd-MMM-yyyy, hh:mm:ss aaa Z");
                destFormat.setTimeZone(tz);
                date = destFormat.format(parsed);
            } catch (Exception e) {
                LocalLog.d("Harmony", "Exception while formatting date : " + e);
            }
        }
        return date;
    }
    /**
     * Fetch the date into user's current timezone.
     * @param date_
     * @return converted date by current timezone.
     */
    public static String getFormattedDateForLicenceAccessRight(String date_){
        // Output keeps DATE_FORMAT with its literal Z but holds device wall time.
        // getDateDifferenceWithCurrentDate depends on this to compare with a now value written the
        // same way.
        String date = "";
        if(date_ != null && !date_.isEmpty()) {
            try {
                SimpleDateFormat sourceFormat = new SimpleDateFormat(DATE_FORMAT);
            /*1990-01-01T13:00:00.000Z    2016-01-05T12:53:59.344Z*/
                sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date parsed = sourceFormat.parse(date_);
                TimeZone tz = TimeZone.getDefault();
                SimpleDateFormat destFormat = new SimpleDateFormat(DATE_FORMAT);
                destFormat.setTimeZone(tz);
                date = destFormat.format(parsed);
            } catch (Exception e) {
                LocalLog.d("Harmony", "Exception while formatting date : " + e);
            }
        }
        return date;
    }
    /**
     * Shorter display form with a two-digit year, minutes only and the device offset. Failure or
     * empty input gives "".
     */
    public static String getFormattedDate1(String date_){
        String date = "";
        if(date_ != null && !date_.isEmpty()) {
            try {
                SimpleDateFormat sourceFormat = new SimpleDateFormat(DATE_FORMAT);
            /*1990-01-01T13:00:00.000Z    2016-01-05T12:53:59.344Z*/
                sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date parsed = sourceFormat.parse(date_);
                TimeZone tz = TimeZone.getDefault();
                SimpleDateFormat destFormat = new SimpleDateFormat("dd/MM/yy, hh:mm aaa Z");
                destFormat.setTimeZone(tz);
                date = destFormat.format(parsed);
            } catch (Exception e) {
                LocalLog.d("Harmony", "Exception while formatting date : " + e);
            }
        }
        return date;
    }

    /**
     * Same as getFormattedDate1 but with no offset printed.
     */
    public static String getFormattedDate2(String date_){
        String date = "";
        if(date_ != null && !date_.isEmpty()) {
            try {
                SimpleDateFormat sourceFormat = new SimpleDateFormat(DATE_FORMAT);
            /*1990-01-01T13:00:00.000Z    2016-01-05T12:53:59.344Z*/
                sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date parsed = sourceFormat.parse(date_);
                TimeZone tz = TimeZone.getDefault();
                SimpleDateFormat destFormat = new SimpleDateFormat("dd/MM/yy, hh:mm aaa");
                destFormat.setTimeZone(tz);
                date = destFormat.format(parsed);
            } catch (Exception e) {
                LocalLog.d("Harmony", "Exception while formatting date : " + e);
            }
        }
        return date;
    }

    /**
     * Produces the same device wall-time string as getFormattedDateForLicenceAccessRight, which
     * the duration methods then parse again in the device zone.
     */
    public static String getFormattedDateForDuration(String date_){
        String date = "";
        if(date_ != null && !date_.isEmpty()) {
            try {
                SimpleDateFormat sourceFormat = new SimpleDateFormat(DATE_FORMAT);
            /*1990-01-01T13:00:00.000Z    2016-01-05T12:53:59.344Z*/
                sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date parsed = sourceFormat.parse(date_);
                TimeZone tz = TimeZone.getDefault();
                SimpleDateFormat destFormat = new SimpleDateFormat(DATE_FORMAT);
                destFormat.setTimeZone(tz);
                date = destFormat.format(parsed);
            } catch (Exception e) {
                LocalLog.d("Harmony", "Exception while formatting date : " + e);
            }
        }
        return date;
    }

    /**
     * Returns relative text such as "3 " plus the days_ago resource for a UTC DATE_FORMAT string
     * measured against now. Empty input or a string of one character gives "".
     */
    public static String getDateDuration(Context activity, String date_){
        //1899-12-30T06:57:00.000Z
        String formatted = "";
        if(date_ != null && !date_.equals("")) {
            if(date_.length() > 1) {
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                try {
                    // getFormattedDateForDuration moves the string into device wall time, and sdf
                    // has no zone set, so parsing it in the device zone recovers the original
                    // instant. If the conversion fails it yields "", the parse throws, and the
                    // result stays "".
                    formatted = printDifference(activity, sdf.parse(getFormattedDateForDuration(date_)), Calendar.getInstance().getTime());

                } catch (Exception e) {
                    LocalLog.printStackTrace(e);
                }
            }
        }
        return formatted;
    }


    /**
     * Same path as getDateDuration, but uses printDifferenceForMyConf, whose last branch returns
     * the less_than_min_ago text instead of "".
     */
    public static String getDateDurationMyConf(Context activity, String date_){
        //1899-12-30T06:57:00.000Z
        String formatted = "";
        if(date_ != null && !date_.equals("")) {
            if(date_.length() > 1) {
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                try {
                    formatted = printDifferenceForMyConf(activity, sdf.parse(getFormattedDateForDuration(date_)), Calendar.getInstance().getTime());

                } catch (Exception e) {
                    LocalLog.printStackTrace(e);
                }
            }
        }
        return formatted;
    }


    /**
     * Returns a Date for a UTC DATE_FORMAT string, or null for null, empty, one-character or
     * unparsable input.
     */
    public static Date getFormattedDateObj(String date_){
        if(date_ != null && !date_.equals("")) {
            if(date_.length() > 1) {
                SimpleDateFormat sourceFormat = new SimpleDateFormat(DATE_FORMAT);
                sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {

                    Date parsed = sourceFormat.parse(date_);

                    TimeZone tz = TimeZone.getDefault();

                    // The formatter now writes and reads in the same device zone, so formatting
                    // and then parsing returns the instant that was first parsed.
                    sourceFormat.setTimeZone(tz);

                    String strFormat = sourceFormat.format(parsed);

                    Date finalDate = sourceFormat.parse(strFormat);
                    return finalDate;

                } catch (Exception e) {
                    LocalLog.printStackTrace(e);
                }
            }
        }
        return null;
    }

    /**
     * Whole days from now until the expiry date. -1 means the date was missing or did not parse,
     * and -1 is also what getDaysInBetween returns for an expiry between one and two days in the
     * past.
     */
    public static int getLicenseDateExpiredInDays(String expire_date){
        Date expireDate = getFormattedDateObj(expire_date);
        if(expireDate == null){
            return -1;
        }else {
            LocalLog.d("LICENSE_EXPIRE_DATE",expireDate.toString()+"");
            Date currentDate = new Date();
            LocalLog.d("CURRENT_DATE+30_days",currentDate.toString()+"");

            // Current time goes first, so a future expiry gives a positive count.
            return getDaysInBetween(currentDate,expireDate);
        }


    }


    /**
     * Returns the elapsed time from startDate to endDate as one count and a resource string. Years
     * and months are tried first, then days, hours, minutes and seconds taken from the millisecond
     * difference.
     */
    public static String printDifference(Context context,Date startDate,Date endDate) {

        LocalLog.d("START_DATE",startDate+"");
        LocalLog.d("END_DATE",endDate+"");


        Calendar startCalendar = new GregorianCalendar();
        startCalendar.setTime(startDate);

        Calendar endCalendar = new GregorianCalendar();
        endCalendar.setTime(endDate);

        // Years and months come from calendar fields, and a month counts only once its day of
        // month is reached. Dec 31 to Jan 1 gives years = 0 and months = 0.
        int years = endCalendar.get(Calendar.YEAR)-startCalendar.get(Calendar.YEAR);
        int months = 12*(years) + endCalendar.get(Calendar.MONTH)-startCalendar.get(Calendar.MONTH);
        if(endCalendar.get(Calendar.DAY_OF_MONTH) < startCalendar.get(Calendar.DAY_OF_MONTH)){
            months--;
        }
        // Years are worked out again from the adjusted month count, so 13 full months give years =
        // 1 and the year branch wins.
        years = months / 12;
        long different = endDate.getTime() - startDate.getTime();

        // This is long division, so days holds a whole number of days even though the variable is
        // a double.
        double days = (different/ (1000 * 60 * 60 * 24));

        Calendar mCalendar = Calendar.getInstance();
        // maxDays is the length of the current month on the device, not of either input's month.
        int maxDays = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);


        // Example: start Jan 5 and end Mar 4 in a leap year give months = 1 after the day rule and
        // days = 59, which is at least maxDays, so months stays 1. A month shorter than maxDays
        // days is pushed down to the day branches.
        if(months == 1 && days < maxDays){
            months = 0;
        }

        // Each division takes the whole units, and the remainder that follows feeds the next
        // smaller unit. For 90061000 ms this gives 1 day, 1 hour, 1 minute and 1 second.
        long diffDays = different / (24 * 60 * 60 * 1000);

        different %= (24 * 60 * 60 * 1000);
        long diffHours = different / (60 * 60 * 1000);

        different %= (60 * 60 * 1000);
        long diffMinutes = different / (60 * 1000);

        different %= (60 * 1000);
        long diffSeconds = different / 1000;

        if(years != 0 && years > 1){
            return years+" "+context.getString(R.string.years_ago);
        }else if(years == 1){
            return years+" "+context.getString(R.string.year_ago);
        }else if(months != 0 && months > 1){
            return months+" "+context.getString(R.string.months_ago);
        }else if(months == 1){
            return months+" "+context.getString(R.string.month_ago);

        }else if(diffDays != 0 && diffDays > 1){
            return diffDays +" "+context.getString(R.string.days_ago);
        }else if(diffDays == 1){
            return diffDays +" "+context.getString(R.string.day_ago);
        }else if(diffHours != 0 && diffHours > 1){
            return diffHours +" "+context.getString(R.string.hours_ago);
        }else if(diffHours == 1){
            return diffHours +" "+context.getString(R.string.hour_ago);
        }else if(diffMinutes != 0 && diffMinutes > 1){
            return diffMinutes + " "+context.getString(R.string.mins_ago);
        }else if(diffMinutes == 1){
            return diffMinutes + " "+context.getString(R.string.min_ago);
        }else if(diffSeconds != 0 && diffSeconds > 1){
            return diffSeconds + " "+context.getString(R.string.secs_ago);
        }else if(diffSeconds == 1 || diffSeconds == 0){
            // Zero and one second both give the seconds text with no number in front of it.
            return context.getString(R.string.sec_ago);
        }else {
            // Reached only when the seconds remainder is negative, which needs endDate to be
            // before startDate. A negative difference with a zero seconds remainder takes the
            // branch above instead.
            return "";
        }

    }

    /**
     * Same calculation and branches as printDifference. Only the final fallback differs.
     */
    public static String printDifferenceForMyConf(Context context,Date startDate,Date endDate) {

        LocalLog.d("START_DATE",startDate+"");
        LocalLog.d("END_DATE",endDate+"");


        Calendar startCalendar = new GregorianCalendar();
        startCalendar.setTime(startDate);

        Calendar endCalendar = new GregorianCalendar();
        endCalendar.setTime(endDate);

        int years = endCalendar.get(Calendar.YEAR)-startCalendar.get(Calendar.YEAR);
        int months = 12*(years) + endCalendar.get(Calendar.MONTH)-startCalendar.get(Calendar.MONTH);
        if(endCalendar.get(Calendar.DAY_OF_MONTH) < startCalendar.get(Calendar.DAY_OF_MONTH)){
            months--;
        }
        years = months / 12;
        long different = endDate.getTime() - startDate.getTime();

        double days = (different/ (1000 * 60 * 60 * 24));

        Calendar mCalendar = Calendar.getInstance();
        int maxDays = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);


        if(months == 1 && days < maxDays){
            months = 0;
        }

        long diffDays = different / (24 * 60 * 60 * 1000);

        different %= (24 * 60 * 60 * 1000);
        long diffHours = different / (60 * 60 * 1000);

        different %= (60 * 60 * 1000);
        long diffMinutes = different / (60 * 1000);

        different %= (60 * 1000);
        long diffSeconds = different / 1000;

        if(years != 0 && years > 1){
            return years+" "+context.getString(R.string.years_ago);
        }else if(years == 1){
            return years+" "+context.getString(R.string.year_ago);
        }else if(months != 0 && months > 1){
            return months+" "+context.getString(R.string.months_ago);
        }else if(months == 1){
            return months+" "+context.getString(R.string.month_ago);

        }else if(diffDays != 0 && diffDays > 1){
            return diffDays +" "+context.getString(R.string.days_ago);
        }else if(diffDays == 1){
            return diffDays +" "+context.getString(R.string.day_ago);
        }else if(diffHours != 0 && diffHours > 1){
            return diffHours +" "+context.getString(R.string.hours_ago);
        }else if(diffHours == 1){
            return diffHours +" "+context.getString(R.string.hour_ago);
        }else if(diffMinutes != 0 && diffMinutes > 1){
            return diffMinutes + " "+context.getString(R.string.mins_ago);
        }else if(diffMinutes == 1){
            return diffMinutes + " "+context.getString(R.string.min_ago);
        }else if(diffSeconds != 0 && diffSeconds > 1){
            return diffSeconds + " "+context.getString(R.string.secs_ago);
        }else if(diffSeconds == 1 || diffSeconds == 0){
            return context.getString(R.string.sec_ago);
        }else {
            // With a negative difference, this text is returned whenever the seconds remainder is
            // below zero.
            return context.getString(R.string.less_than_min_ago);
        }

    }


    /**
     * Returns the millisecond difference divided into whole days and cast to int, truncated toward
     * zero. Something 36 hours ahead gives 1, and something 12 hours past gives 0.
     */
    public static int getDaysInBetween(Date startDate,Date endDate) {

        LocalLog.d("START_DATE",startDate+"");
        LocalLog.d("END_DATE",endDate+"");


        Calendar startCalendar = new GregorianCalendar();
        startCalendar.setTime(startDate);

        Calendar endCalendar = new GregorianCalendar();
        endCalendar.setTime(endDate);

        int years = endCalendar.get(Calendar.YEAR)-startCalendar.get(Calendar.YEAR);
        int months = 12*(years) + endCalendar.get(Calendar.MONTH)-startCalendar.get(Calendar.MONTH);
        long different = endDate.getTime() - startDate.getTime();

        // days, maxDays and the year and month values are worked out but never affect the returned
        // value.
        long days = (different/ (1000 * 60 * 60 * 24));

        Calendar mCalendar = Calendar.getInstance();
        int maxDays = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        long diffDays = different / (24 * 60 * 60 * 1000);

        different %= (24 * 60 * 60 * 1000);
        long diffHours = different / (60 * 60 * 1000);

        different %= (60 * 60 * 1000);
        long diffMinutes = different / (60 * 1000);

        different %= (60 * 1000);
        long diffSeconds = different / 1000;

        // Prints the breakdown to standard output, separately from LocalLog.
        System.out.printf("%d days, %d hours, %d minutes, %d seconds%n", diffDays,diffHours,diffMinutes,diffSeconds);

        // The cast keeps only the low 32 bits, which only matters for spans of millions of years.
        return  (int) diffDays;


    }

    /**
     * Relative time from now until the expiry date, formatted by getTimeInBetween with the unit
     * strings that have no "ago" wording.
     */
    public static String getLicenseDateExpiredRelativeTime(Context activity, String expire_date){
        Date expireDate = getFormattedDateObj(expire_date);
        LocalLog.d("LICENSE_EXPIRE_DATE",expireDate.toString()+"");
        Date currentDate = new Date();
        LocalLog.d("CURRENT_DATE+30_days",currentDate.toString()+"");

        String relativeTime = getTimeInBetween(activity,currentDate,expireDate);
        LocalLog.d("RELATIVE_TIME : ",""+relativeTime);
        return relativeTime;

    }

    /**
     * Follows printDifference but uses neither the day-of-month adjustment nor the recomputation
     * of years from months. years is the plain difference of calendar years, so Dec 31 to the next
     * Jan 1 gives 1 and the year branch wins.
     */
    public static String getTimeInBetween(Context context,Date startDate,Date endDate) {

        LocalLog.d("START_DATE",startDate+"");
        LocalLog.d("END_DATE",endDate+"");


        Calendar startCalendar = new GregorianCalendar();
        startCalendar.setTime(startDate);

        Calendar endCalendar = new GregorianCalendar();
        endCalendar.setTime(endDate);

        int years = endCalendar.get(Calendar.YEAR)-startCalendar.get(Calendar.YEAR);
        int months = 12*(years) + endCalendar.get(Calendar.MONTH)-startCalendar.get(Calendar.MONTH);
        long different = endDate.getTime() - startDate.getTime();

        double days = (different/ (1000 * 60 * 60 * 24));

        Calendar mCalendar = Calendar.getInstance();
        int maxDays = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);


        // With no day adjustment, Jan 31 to Feb 1 gives months = 1, and days = 1 is below maxDays,
        // so the month is dropped and the day branches decide.
        if(months == 1 && days < maxDays){
            months = 0;
        }

        long diffDays = different / (24 * 60 * 60 * 1000);

        different %= (24 * 60 * 60 * 1000);
        long diffHours = different / (60 * 60 * 1000);

        different %= (60 * 60 * 1000);
        long diffMinutes = different / (60 * 1000);

        different %= (60 * 1000);
        long diffSeconds = different / 1000;

        if(years != 0 && years > 1){
            return years+" "+context.getString(R.string.years);
        }else if(years == 1){
            return years+" "+context.getString(R.string.year);
        }else if(months != 0 && months > 1){
            return months+" "+context.getString(R.string.months);
        }else if(months == 1){
            return months+" "+context.getString(R.string.month);

        }else if(diffDays != 0 && diffDays > 1){
            return diffDays +" "+context.getString(R.string.days_difference);
        }else if(diffDays == 1){
            return diffDays +" "+context.getString(R.string.day_difference);
        }else if(diffHours != 0 && diffHours > 1){
            return diffHours +" "+context.getString(R.string.hours);
        }else if(diffHours == 1){
            return diffHours +" "+context.getString(R.string.hour);
        }else if(diffMinutes != 0 && diffMinutes > 1){
            return diffMinutes + " "+context.getString(R.string.mins);
        }else if(diffMinutes == 1){
            return diffMinutes + " "+context.getString(R.string.min);
        }else if(diffSeconds != 0 && diffSeconds > 1){
            return diffSeconds + " "+context.getString(R.string.secs);
        }else if(diffSeconds == 1 || diffSeconds == 0){
            return context.getString(R.string.sec);
        }else {
            return "";
        }

    }
    /**
     * @return current UTC date time
     */
    public static String getCurrentDateTime(){
        // Current instant as a UTC string in DATE_FORMAT, where the literal Z matches the zone
        // used.
        try {
            Date date = new Date();
            DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormat.format(date);
        }catch (Exception ex)
        {
            LocalLog.printStackTrace(ex);
        }
        // Returned only when formatting throws. updateLastSyncDate skips storing in that case.
        return null;
    }

    //Update Last sync date in Preference
    public static void updateLastSyncDate(){
        try{
            String date = getCurrentDateTime();
            // TextUtils.isEmpty treats null and "" alike, so a failed timestamp leaves the stored
            // LAST_SYNC_DATE unchanged.
            if(!TextUtils.isEmpty(date)) {
                Preferences.setSharedPreferences("LAST_SYNC_DATE",date);
            }
        }catch (Exception ex)
        {
            LocalLog.printStackTrace(ex);
        }
    }
}
