/*
 * Formats a count of seconds as zero-padded, colon-separated fields. formatTimeS writes the
 * optional hour field, and changeSeconds appends minutes and seconds to the same buffer.
 */
package com.daltedex.feature.usage;

public class TimeUtil {

    /**
     * The input is seconds: 3725 gives "01:02:05" and 125 gives "02:05". An hour field appears
     * only from 3600 upward.
     */
    public static String formatTimeS(long seconds) {
        StringBuffer sb = new StringBuffer();
        if (seconds >= 3600L) {
            long hours = seconds / 3600L;
            // Hours above 99 print in full, so 360000 gives "100:00:00".
            sb.append(((hours < 10) ? "0" : "") + (int) hours + ":");
            int minutes = (int) (seconds % 3600L / 60L);
            changeSeconds(seconds, minutes, sb);
        } else {
            int minutes = (int) (seconds % 3600L / 60L);
            changeSeconds(seconds, minutes, sb);
        }
        return sb.toString();
    }



    private static void changeSeconds(long seconds, int minutes, StringBuffer sb) {
        sb.append(((minutes < 10) ? "0" : "") + minutes + ":");
        // Equal to seconds % 60; for 3725 it gives 5.
        int secs = (int) (seconds % 3600L % 60L);
        sb.append((secs < 10) ? "0" + secs : "" + secs);
    }


}
