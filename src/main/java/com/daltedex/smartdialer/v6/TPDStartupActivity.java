package com.daltedex.smartdialer.v6;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.LoginActivity;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.startup.LandingPageActivity;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.utils.DateAndTimeUtil;
import com.funny.catplay.LogoChannels;

/**
 * Entry activity. It updates the launch records, then opens the landing page, login or
 * TPDTabActivity, and always finishes itself.
 */
public class TPDStartupActivity extends Activity {

    private static final String TAG = "TPDStartupActivity";

    public static final String FIRST_START_TIME = "tp_app_first_startup_time";

    private static final String START_TIMES = "tp_app_start_times";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        long firstLaunch = PrefUtil.getKeyLong(FIRST_START_TIME, 0);
        // 0 means the key was never written, so this is the first launch after install.
        if (firstLaunch == 0) {
            PrefUtil.setKey(FIRST_START_TIME, System.currentTimeMillis());
            PrefUtil.setKey(START_TIMES, 0);
            PrefUtil.setKey("first_launch", true);
            PrefUtil.setKey("tp_app_start_date", DateAndTimeUtil.getDate(System.currentTimeMillis()));
            PrefUtil.setKey("fate_app_start_time", 1);
        } else {
            PrefUtil.setKey("first_launch", false);
        }

        String appStartDate = PrefUtil.getKeyString("tp_app_start_date", "");
        int appStartTime = PrefUtil.getKeyInt("fate_app_start_time", 1);
        // first_launch becomes true again on the first launch of a new day while the day counter
        // is below 3. Example: install day writes 1, day two writes 2, day three writes 3, and
        // from day four it stays false. Later launches on the same day take the else branch and
        // keep it false.
        if (!PrefUtil.getKeyBoolean("first_launch", true)) {
            if (!TextUtils.equals(appStartDate, DateAndTimeUtil.getDate(System.currentTimeMillis()))) {
                if (appStartTime < 3) {
                    PrefUtil.setKey("first_launch", true);
                    PrefUtil.setKey("tp_app_start_date", DateAndTimeUtil.getDate(System.currentTimeMillis()));
                    PrefUtil.setKey("fate_app_start_time", appStartTime + 1);
                    // FIRST_START_TIME is also reset to now on each of those days.
                    PrefUtil.setKey(FIRST_START_TIME, System.currentTimeMillis());
                }
            }
        }

        PrefUtil.setKey("SHOULD_HIDE_SHOW", false);

        // A missing install_type counts as a normal install, so the landing page and forced login
        // apply.
        boolean normalInstall = PrefUtil.getKeyInt("install_type", 1) == 1;

        if (normalInstall && shouldShowLandingPage()) {
            finish();
            return;
        }

        if (normalInstall && !AccountUtil.isLogged() && LoginActivity.sOnPause) {
            TLog.i("NEW_LOGIN " + TAG, "force to login");

            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("login_from", "start_guide");
            intent.putExtra("login_title_type", 2);
            // REORDER_TO_FRONT brings an existing LoginActivity forward instead of stacking a new
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);

            finish();

            return;
        }

        Intent intent = new Intent(this, TPDTabActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);

        finish();
    }

    private boolean shouldShowLandingPage() {
        // Only on API 23 and above. The flag is cleared before the activity starts, so the page is
        // shown at most once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PrefEssentialUtil.getKeyBoolean("need_show_landing_page", true)) {
            PrefEssentialUtil.setKey("need_show_landing_page", false);
            Intent intent = new Intent(this, LandingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    private boolean shouldShowChannelLogoPage() {
        if (shouldShowChannelLogo()) {
            Intent intent = new Intent(this, LandingPageActivity.class);
            intent.putExtra("extra_show_app_guide", false);
            intent.putExtra("extra_show_ads", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    private boolean shouldShowChannelLogo() {
        int startTimes = PrefUtil.getKeyInt(START_TIMES, 0);
        if (startTimes < 3) {
            long firstLaunch = PrefUtil.getKeyLong(FIRST_START_TIME, 0);
            boolean withinFirstDay = System.currentTimeMillis() - firstLaunch < DateUtils.DAY_IN_MILLIS;
            boolean channelMatch = false;
            if (withinFirstDay) {
                String channelCode = ChannelCodeUtils.getChannelCode(this);
                for (String targetChannel : LogoChannels.codes) {
                    if (targetChannel.equals(channelCode)) {
                        channelMatch = true;
                        break;
                    }
                }
            }
            PrefUtil.setKey(START_TIMES, ++startTimes);
            return channelMatch;
        }

        return false;
    }
}
