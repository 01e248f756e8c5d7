/*
 * Shows an AudioAdDialog on a FragmentActivity and records a show statistic. On the dialog's
 * action button it records a click and, unless BackyardUtil.showNetworkToast returns true, starts
 * FullScreenActivity with a fixed TU code and the category name.
 */
package com.daltedex.feature.usage;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.feature.ad.FullScreenActivity;
import com.daltedex.feature.backyard.BackyardUtil;
import com.daltedex.feature.backyard.dialog.OnDialogListener;
import com.daltedex.feature.entrances.AudioAdDialog;

public class DialogUtil {

    public static void showAudioAdDialog(final String catName,final FragmentActivity activity, final int currentType) {
        final AudioAdDialog audioAdDialog = new AudioAdDialog();
        // commitAllowingStateLoss does not throw if the activity has already saved its state. The
        // listener is attached after the commit is queued.
        activity.getSupportFragmentManager().beginTransaction().add(audioAdDialog, "AudioAdDialog").commitAllowingStateLoss();
        audioAdDialog.setOnDialogListener(new OnDialogListener() {
            @Override
            public void onActionButtonClick() {
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_CLICK_AUDIO_AD_DIALOG_BTN, currentType);
                // A true result ends the click here, so no activity starts.
                if (BackyardUtil.showNetworkToast(activity)) {
                    return;
                }

                Intent intent = new Intent( activity,FullScreenActivity.class);
                intent.putExtra(FullScreenActivity.TT_TAG_TU, 301826);
                intent.putExtra(FullScreenActivity.KEY_CAT_NAME, catName);
                activity.startActivity(intent);
            }

            @Override
            public void onCloseIconClick() {
            }
        });
        StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_SHOW_AUDIO_AD_DIALOG, currentType);
    }
}
