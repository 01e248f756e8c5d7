/*
 * Plays one audio file or URL at a time through a single MediaPlayer owned by the instance, and
 * keeps the activity screen on while playing. startPlay prepares asynchronously and starts
 * playback in the prepared callback. On completion it calls stopPlay and then notifies the
 * OnFinishPlayListener; the listener is also notified when setting the source throws IOException.
 * stopPlay resets the player so it can be reused, while release frees it and nulls the field, so
 * the next startPlay builds a new one.
 */
package com.daltedex.feature.entrances.record;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;

public class AudioPlayer {
    private Activity mActivity;
    private MediaPlayer mMediaPlayer;
    private OnFinishPlayListener finishPlayListener;

    public AudioPlayer(Activity activity) {
        mActivity = activity;
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * The player must be in its idle state here: the constructor, stopPlay's reset, or a null
     * field after release each provide that. setDataSource on a player that already holds a source
     * throws IllegalStateException.
     */
    public void startPlay(final String path) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            Log.e("", "prepare() failed");
            if (finishPlayListener != null) {
                finishPlayListener.onFinishPlay();
            }
            return;
        }
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlay();
                if (finishPlayListener != null) {
                    finishPlayListener.onFinishPlay();
                }
            }
        });
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * reset() after stop() returns the player to idle, so this same instance can accept a new
     * source in the next startPlay.
     */
    public void stopPlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public interface OnFinishPlayListener {
        void onFinishPlay();
    }

    public void setOnFinishPlayListener(OnFinishPlayListener listener) {
        finishPlayListener = listener;
    }
}
