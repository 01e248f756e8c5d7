/*
 * Records mono AAC audio from the microphone into one fixed MPEG-4 file in the app cache,
 * overwriting it on every start. While recording, updateMicStatus reposts itself on mHandler every
 * 100 ms, logs the level and sets mIsRatioValid once any peak exceeds RATIO_VALID_VALUE.
 * stopRecording releases the recorder, cancels the polling and returns that flag. Start failures
 * release the recorder and are reported through OnRecordingListener.onStartException.
 */
package com.daltedex.feature.entrances.record;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;

import com.daltedex.base.tplog.TLog;

import java.io.File;

public class AudioRecorder {

    /**
     * A single poll's peak amplitude must exceed this for the recording to count as valid; by the
     * formula in updateMicStatus it is 20 × log10(1200) ≈ 61.58 dB.
     */
    private static final int RATIO_VALID_VALUE = 1200;
    private MediaRecorder mRecorder = null;
    private String mFilePath = null;
    private boolean mIsRatioValid = false;
    /**
     * Created on the constructing thread, so the polling runnable runs on that thread's Looper.
     */
    private final Handler mHandler = new Handler();
    private Activity mActivity;
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };
    private OnRecordingListener onRecordingListener;

    public AudioRecorder(Activity activity) {
        mActivity = activity;

    }

    private void initRecorder() {
        setFileNameAndPath();
        mRecorder = new MediaRecorder();
        // MediaRecorder requires this order: audio source, then output format, then output file
        // and encoder settings; calling them out of order throws IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFilePath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioChannels(1);  //单声道
        mRecorder.setAudioSamplingRate(44100);
        mRecorder.setAudioEncodingBitRate(192000);
    }

    public void startRecording() {
        // Cleared first so the returned flag reflects only the recording that starts here.
        mIsRatioValid = false;
        initRecorder();

        try {
            mRecorder.prepare();
            mRecorder.start();
            updateMicStatus();
        } catch (Exception e) {
            e.printStackTrace();
            TLog.i("C__T", "startRecording Exception: " + e.toString());
            mRecorder.release();
            mRecorder = null;
            mHandler.removeCallbacksAndMessages(null);
            if (onRecordingListener != null) {
                onRecordingListener.onStartException();
            }
        }
    }

    private void setFileNameAndPath() {
        File directory = new File(mActivity.getCacheDir().getPath() + RecordManager.RECORD_FILE_PATH);
        if (!directory.exists()) {
            directory.mkdir();
        }
        mFilePath = mActivity.getCacheDir().getPath() + RecordManager.RECORD_FILE_PATH + RecordManager.RECORD_FILE_NAME;
    }

    public boolean stopRecording() {
        if (mRecorder != null) {
            try {
                // stop() can throw, for example when no valid audio was captured; catching it lets
                // release() still run.
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                TLog.i("C__T", "stopRecording Exception: " + e.toString());
            }
            mRecorder.release();
            mRecorder = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        return mIsRatioValid;
    }

    private void updateMicStatus() {
        if (mRecorder != null) {
            //mRecorder.getMaxAmplitude()这个is the maximum absolute amplitude that was sampled since the last call to this method.
            //返回自上次调用该方法以来音频源的最大振幅。
            double ratio = (double) mRecorder.getMaxAmplitude() / 1;
            // Example: a peak of 1500 sets the flag, and it stays true until the next
            // startRecording even if later peaks are quiet. For peaks of 0 or 1, db stays 0.
            if (ratio > RATIO_VALID_VALUE) {
                mIsRatioValid = true;
            }
            double db = 0;// 分贝
            if (ratio > 1)
                db = 20 * Math.log10(ratio);
            TLog.i("C__T", "分贝值：" + db + "    ratio:" + ratio);
            // Reschedules only while mRecorder is non-null; stopRecording and the start-failure
            // path both remove the pending runnable.
            mHandler.postDelayed(mUpdateMicStatusTimer, 100);
        }
    }

    public interface OnRecordingListener {
        void onStartException();

        void onStopException();

    }

    public void setOnRecordingListener(OnRecordingListener onRecordingListener) {
        this.onRecordingListener = onRecordingListener;
    }


}
