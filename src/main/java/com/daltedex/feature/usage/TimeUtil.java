package com.daltedex.feature.usage;

public class TimeUtil {

    /**
     * The input is seconds, despite the name: 3725 gives "01:02:05" and 125 gives "02:05". An hour
     * field appears only from 3600 upward.
     */
    public static String formatTimeS(long ms) {
        String ftime;
        StringBuffer sb = new StringBuffer();
        if (ms >= 3600L) {
            long a = ms / 3600L;
            sb.append(((a < 10) ? "0" : "") + (int) a + ":");
            int c = (int) (ms % 3600L / 60L);
            changeSeconds(ms, c, sb);
        } else {
            int c = (int) (ms % 3600L / 60L);
            changeSeconds(ms, c, sb);
        }
        ftime = sb.toString();
        return ftime;
    }



    private static void changeSeconds(long ms, int c, StringBuffer sb) {
        sb.append(((c < 10) ? "0" : "") + c + ":");
        int d = (int) (ms % 3600L % 60L);
        sb.append((d < 10) ? "0" + d : "" + d);
    }


}
