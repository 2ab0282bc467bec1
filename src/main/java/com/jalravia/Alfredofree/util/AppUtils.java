/*
 * Static helpers for converting dp to pixels and for computing and formatting dates; none of the
 * methods share state.
 */
package com.jalravia.Alfredofree.util;

import android.app.Application;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Simple methods to avoid typing the same stuff over and over
 */
public class AppUtils {

    public static String placeholderText = "";

    public static String fallbackText = "";

    /**
     * Scales dp by the display density and truncates the result, so 10 dp at density 1.5 gives 15
     * pixels.
     */
    public static int toPixels(Application app, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                app.getResources().getDisplayMetrics());
    }

    /**
     * Returns 0 when either date is null.
     */
    public static int secondsBetween(Date d1, Date d2) {
        if (d1 != null && d2 != null) {
            // Both times are truncated to whole seconds before subtracting, so 1500 ms and 3999 ms
            // give 3 - 1 = 2; the result is negative when d2 is earlier than d1.
            long diff = d2.getTime() / 1000 - d1.getTime() / 1000;
            return (int) diff;
        } else {
        return 0;
    }
    }

    public static String formatDate(boolean midnight, int offset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        GregorianCalendar start = new GregorianCalendar();
        // The offset in hours is applied to the current local time before the day is taken, so the
        // date can move to another day.
        start.add(Calendar.HOUR_OF_DAY, offset);
        String day = format.format(start.getTime());
        String dateTime = format2.format(start.getTime());
        // When midnight is set, the time part is always 00:00:00.
        if (midnight)
            return day + " 00:00:00";
        else
            return dateTime;

    }
}
