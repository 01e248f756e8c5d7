/*
 * A press-and-hold recording screen: pressing the record button checks microphone permission and
 * starts an AudioRecorder. Releasing it stops the recorder and then, depending on the press length
 * and on which card (cat or girl) is selected, either resets the prompt with an optional toast or
 * requests a translation over the network. A Handler-posted runnable checks once a second and ends
 * recording after about 30 seconds. Cat replies fill a text bubble, and people replies are played
 * through an AudioPlayer while a looping wave animation runs until playback ends. The flags
 * mIsRecording, mIsCheckCat and loseFocus tie the touch handler, finishRecord and the callbacks
 * together.
 */
package com.daltedex.feature.entrances;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.feature.entrances.record.AudioPlayer;
import com.daltedex.feature.entrances.record.AudioRecorder;
import com.daltedex.feature.model.CatService;
import com.daltedex.feature.model.CatTransModel;
import com.daltedex.feature.model.PeopleTransModel;
import com.daltedex.feature.usage.StatConst;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.daltedex.module_feature.R;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AudioTranslaterFragment extends BaseFragment {

    /**
     * Reasons passed to finishRecord: zero is a normal button release or cancel, and the negative
     * codes are the timeout and recorder start or stop failures.
     */
    private static final int FINISH_RECORD_UP = 0;
    private static final int FINISH_RECORD_OVER_TIME = -1;
    private static final int FINISH_RECORD_START_EXCEPTION = -2;
    private static final int FINISH_RECORD_STOP_EXCEPTION = -3;

    /**
     * Collects every network subscription so onDestroy can unsubscribe them all, so no reply is
     * delivered after the fragment is destroyed.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    private TextView mTvRecord;
    private ImageView mIvCheckCat;
    private ImageView mIvCheckGirl;
    private TextView mTvDialogCat;
    private TextView mTvDialogBtn;
    private RelativeLayout mRlDialogCat;
    private RelativeLayout mRlDialogGirl;
    private RelativeLayout mRlDialogBtn;
    private RelativeLayout mRlCardCat;
    private RelativeLayout mRlCardGirl;
    private LottieAnimationView mLoadingAnimView;
    private LottieAnimationView mWaveAnimView;
    /**
     * Wall-clock millis at which onRecord began; the timeout runnable and finishRecord measure
     * elapsed time from it.
     */
    private long mStartRecordTime = 0;
    /**
     * True from onRecord until the end of finishRecord; finishRecord handles a result only while
     * it is set.
     */
    private boolean mIsRecording = false;
    private Handler mHandler = new Handler();
    private AudioRecorder mAudioRecorder;
    /**
     * Elapsed whole seconds come from integer division, so 29999 ms gives 29 and keeps polling,
     * while 30000 ms gives 30 and ends with FINISH_RECORD_OVER_TIME. The first check runs one
     * second after the start, and reposting stops as soon as mIsRecording is false.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            try {
                if (!mIsRecording) {
                   return;
                }
                int time = (int) ((System.currentTimeMillis() - mStartRecordTime) / 1000);
                if (time > 29) {
                    finishRecord(FINISH_RECORD_OVER_TIME);
                } else {
                    mHandler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * True while the cat card is selected, false for the girl card; it chooses the request, the
     * prompt text and which bubble is shown.
     */
    private boolean mIsCheckCat = true;
    /**
     * Set when a new press arrives while a recording is still running; the next finishRecord then
     * discards the recording, resets the UI and clears the flag.
     */
    private boolean loseFocus = false;
    private AudioPlayer mAudioPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cp_fragment_second_layout, container, false);
        initView(root);
        return root;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View root) {
        mTvRecord = root.findViewById(R.id.cp_tv_record);
        // Returning true consumes every event so UP and CANCEL arrive after DOWN. A release calls
        // finishRecord even when no recording started, for example while permission is still being
        // requested; finishRecord then takes its plain reset branch because mIsRecording is false.
        mTvRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mTvRecord.setPressed(false);
                    finishRecord(FINISH_RECORD_UP);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTvRecord.setPressed(true);
                    checkPermission();
                }
                return true;
            }
        });

        mRlCardCat = root.findViewById(R.id.rl_card_cat);
        mRlCardGirl = root.findViewById(R.id.rl_card_girl);
        mIvCheckCat = root.findViewById(R.id.iv_check_cat);
        mIvCheckGirl = root.findViewById(R.id.iv_check_girl);
        mRlDialogCat = root.findViewById(R.id.rl_dialog_cat);
        mRlDialogGirl = root.findViewById(R.id.rl_dialog_girl);
        mRlDialogBtn = root.findViewById(R.id.rl_dialog_btn);
        mTvDialogCat = root.findViewById(R.id.tv_dialog_cat);
        mTvDialogBtn = root.findViewById(R.id.tv_dialog_btn);
        mWaveAnimView = root.findViewById(R.id.lav_wave);
        // Ignored if the cat card is already selected. Otherwise it stops playback, moves the
        // highlight and check mark, hides both result bubbles and the loading animation, and
        // restores the cat prompt. A recording in progress is left running.
        mRlCardCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsCheckCat) {
                    return;
                }
                stopPlay();
                mRlCardCat.setBackgroundResource(R.drawable.shadow_pressed);
                mRlCardGirl.setBackgroundResource(R.drawable.shadow_normal);
                mIvCheckCat.setVisibility(View.VISIBLE);
                mIvCheckGirl.setVisibility(View.INVISIBLE);
                mRlDialogCat.setVisibility(View.INVISIBLE);
                mRlDialogGirl.setVisibility(View.INVISIBLE);
                hideLoadingAnim();
                mTvDialogBtn.setText(getResources().getString(R.string.transcribe_cat));
                mTvDialogBtn.setVisibility(View.VISIBLE);
                mRlDialogBtn.setVisibility(View.VISIBLE);
                mIsCheckCat = true;
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_TRANSLATE_CAT_CLICK, 1);
            }
        });

        // Mirror of the cat card handler: it switches the selection to the girl card and shows the
        // girl prompt.
        mRlCardGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsCheckCat) {
                    return;
                }
                stopPlay();
                mRlCardGirl.setBackgroundResource(R.drawable.shadow_pressed);
                mRlCardCat.setBackgroundResource(R.drawable.shadow_normal);
                mIvCheckGirl.setVisibility(View.VISIBLE);
                mIvCheckCat.setVisibility(View.INVISIBLE);
                mRlDialogCat.setVisibility(View.INVISIBLE);
                mRlDialogGirl.setVisibility(View.INVISIBLE);
                hideLoadingAnim();
                mTvDialogBtn.setText(getResources().getString(R.string.transcribe_girl));
                mTvDialogBtn.setVisibility(View.VISIBLE);
                mRlDialogBtn.setVisibility(View.VISIBLE);
                mIsCheckCat = false;
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_TRANSLATE_PEOPLE_CLICK, 1);
            }
        });

        mLoadingAnimView = root.findViewById(R.id.lav_loading);


    }

    /**
     * The player is created on first use. The finish listener is set again on each call so that
     * the end of playback hides the wave and the girl bubble.
     */
    private void startPlay(String peopleTrans) {
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer(getActivity());
        }
        mAudioPlayer.setOnFinishPlayListener(new AudioPlayer.OnFinishPlayListener() {
            @Override
            public void onFinishPlay() {
                hideWaveAnim();
            }
        });
        // Any clip still playing is stopped before the new reply starts.
        mAudioPlayer.stopPlay();
        mAudioPlayer.startPlay(peopleTrans);
    }

    private void hideWaveAnim() {
        // The null check covers calls from setUserVisibleHint or onPause made before initView has
        // run.
        if (mWaveAnimView != null) {
            mWaveAnimView.cancelAnimation();
            mRlDialogGirl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets the button text, stops the recorder, then decides what the press produced. With
     * FINISH_RECORD_UP, a press under 100 ms resets silently whatever the recorder returned. If
     * the recorder's stopRecording result is false, a toast is shown. Under 1000 ms gives the
     * too-short toast, and anything longer sends the request. For example, 600 ms with a true
     * result gives too-short, and 1500 ms sends the cat or people request.
     */
    private void finishRecord(int finishCode) {
        mTvRecord.setText(getResources().getString(R.string.press_transcribe));
        boolean isFinish = stopRecording();
        // A result is handled only for a recording that actually started and was not interrupted
        // by a second press.
        if (!loseFocus && mIsRecording) {
            if (finishCode == FINISH_RECORD_OVER_TIME) {
                resetUI(getResources().getString(R.string.transcribe_over_time));
            } else if (finishCode == FINISH_RECORD_START_EXCEPTION) {
                resetUI(null);
                // A recorder start failure resets the prompt and then opens
                // RecordPermissionActivity.
                Intent intent = new Intent();
                intent.setClass(getActivity(), RecordPermissionActivity.class);
                getActivity().startActivity(intent);
            } else if (finishCode == FINISH_RECORD_STOP_EXCEPTION) {
                resetUI(null);
            } else if (finishCode == FINISH_RECORD_UP) {
                long duration = System.currentTimeMillis() - mStartRecordTime;
                if (duration < 100) {
                    resetUI(null);
                } else if (!isFinish) {
                    resetUI(getResources().getString(R.string.transcribe_no_ratio));
                } else {
                    if (duration < 1000) {
                        resetUI(getResources().getString(R.string.transcribe_too_short));
                    } else {
                        // On this path the loading animation from onRecord keeps running until
                        // the reply, a card switch or the next recording hides it.
                        if (mIsCheckCat) {
                            requestCatTrans();
                            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_RECORDING_CAT_FINISH, 1);
                        } else {
                            requestPeopleTrans();
                            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_RECORDING_PEOPLE_FINISH, 1);
                        }
                    }
                }
            }

        } else {
            // Covers a release with no recording running, an interrupted recording and a repeat
            // call. For example, after the timeout has already finished a recording, the later
            // button release arrives here and only resets the UI.
            resetUI(null);
            loseFocus = false;
        }
        // Cleared last because the branches above read it; a second finishRecord for the same
        // recording then falls into the reset branch.
        mIsRecording = false;
    }

    /**
     * A toast appears only for a non-empty tip. The loading animation is hidden, and the prompt
     * text that showLoadingAnim set to GONE is made visible again with the selected card's
     * wording.
     */
    private void resetUI(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            ToastUtil.showMessage(getActivity(), tip);
        }
        hideLoadingAnim();
        if (mIsCheckCat) {
            mTvDialogBtn.setText(getResources().getString(R.string.transcribe_cat));
            mTvDialogBtn.setVisibility(View.VISIBLE);
            mRlDialogBtn.setVisibility(View.VISIBLE);
        } else {
            mTvDialogBtn.setText(getResources().getString(R.string.transcribe_girl));
            mTvDialogBtn.setVisibility(View.VISIBLE);
            mRlDialogBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the prompt area with the selected card's bubble. The girl bubble also starts the
     * looping wave, which runs until hideWaveAnim stops it.
     */
    private void showDialog() {
        hideLoadingAnim();
        if (mIsCheckCat) {
            mRlDialogCat.setVisibility(View.VISIBLE);
            mRlDialogGirl.setVisibility(View.INVISIBLE);
            mRlDialogBtn.setVisibility(View.INVISIBLE);
        } else {
            mRlDialogCat.setVisibility(View.INVISIBLE);
            mRlDialogGirl.setVisibility(View.VISIBLE);
            mRlDialogBtn.setVisibility(View.INVISIBLE);
            LottieAnimUtils.startLottieAnim(mWaveAnimView, "lottie_animations/wave", true);
        }
    }

    /**
     * The cat result is shown only if response, result and text are all non-null and the text is
     * non-empty; otherwise the prompt is reset, with a message on an error.
     */
    private void requestCatTrans() {
        // The request carries the caller token and runs on the io scheduler. Results are observed
        // on the main thread so both callbacks can touch views; a failure logs the error and
        // resets with an error message.
        Subscription subscription = NetHandler.createService(CatService.class).getCatTrans(CallerEntry.getToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CatTransModel>>() {
                    @Override
                    public void call(BaseResponse<CatTransModel> baseResponse) {
                        if (baseResponse != null && baseResponse.result != null && !TextUtils.isEmpty(baseResponse.result.catTrans)) {
                            mTvDialogCat.setText(baseResponse.result.catTrans);
                            showDialog();
                        } else {
                            resetUI(null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.printStackTrace(throwable);
                        resetUI("网络错误");
                    }
                });
        // Registered so onDestroy can cancel a reply that is still pending.
        mCompositeSubscription.add(subscription);
    }

    /**
     * The people request mirrors the cat one. A non-empty peopleTrans is handed to startPlay and
     * the girl bubble is shown with the wave; an empty or missing result resets the prompt, and an
     * error resets with an error message.
     */
    private void requestPeopleTrans() {
        Subscription subscription = NetHandler.createService(CatService.class).getPeopleTrans(CallerEntry.getToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<PeopleTransModel>>() {
                    @Override
                    public void call(BaseResponse<PeopleTransModel> baseResponse) {
                        if (baseResponse != null && baseResponse.result != null && !TextUtils.isEmpty(baseResponse.result.peopleTrans)) {
                            startPlay(baseResponse.result.peopleTrans);
                            showDialog();
                        } else {
                            resetUI(null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.printStackTrace(throwable);
                        resetUI("网络错误");
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * With permission granted and no recording running, recording starts. A press during a
     * recording only sets loseFocus. Without permission, this press requests it and records
     * nothing, so the user must press again after granting. The listener only logs or shows
     * messages.
     */
    private void checkPermission() {
        if (PermissionUtil.isPermissionGranted(PERMISSIONS[0])) {
            if (!mIsRecording) {
                onRecord();
            } else {
                loseFocus = true;
            }
        } else {
            PermissionUtil.requestPermission(PERMISSIONS, new PermissionListener() {
                @Override
                public void onPermissionGranted(String permission) {
                    TLog.i("", permission + " : granted.");
                }
                @Override
                public void onPermissionDenied(String permission) {
                    if (TextUtils.equals(PERMISSIONS[0], permission)) {
                        ToastUtil.showMessage(getActivity(), "没有录音权限！");
                    }
                }
                @Override
                public void onRequestComplete(List<String> pass, List<String> fail) {
                    // A null pass list is treated as nothing granted and shows a prompt.
                    if (pass == null) {
                        ToastUtil.showMessage(getActivity(), "请授予相应权限");
                    }
                }
            });
        }
    }


    /**
     * Playback is stopped before recording. mIsRecording and the start time are set before the
     * runnable is posted, because the runnable returns at once while the flag is false.
     * startRecording is called last, so a failure reported through the listener finds the flag set
     * and takes the matching exception branch in finishRecord.
     */
    private void onRecord() {
        if (mIsCheckCat) {
            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_RECORDING_CAT_START, 1);
        } else {
            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_RECORDING_PEOPLE_START, 1);
        }

        stopPlay();
        mIsRecording = true;
        mStartRecordTime = System.currentTimeMillis();
        mHandler.postDelayed(runnable, 1000);
        mTvRecord.setText(getResources().getString(R.string.transcribe_now));
        mRlDialogCat.setVisibility(View.INVISIBLE);
        mRlDialogGirl.setVisibility(View.INVISIBLE);
        showLoadingAnim();
        // The recorder is created once and reused; its listener turns start and stop failures into
        // finishRecord calls.
        if (mAudioRecorder == null) {
            mAudioRecorder = new AudioRecorder(getActivity());
            mAudioRecorder.setOnRecordingListener(new AudioRecorder.OnRecordingListener() {
                @Override
                public void onStartException() {
                    finishRecord(FINISH_RECORD_START_EXCEPTION);
                }

                @Override
                public void onStopException() {
                    finishRecord(FINISH_RECORD_STOP_EXCEPTION);
                }
            });
        }
        mAudioRecorder.startRecording();
    }

    /**
     * Hides the prompt text but keeps its container visible, because the looping loading animation
     * is shown inside it.
     */
    private void showLoadingAnim() {
        mTvDialogBtn.setVisibility(View.GONE);
        LottieAnimUtils.startLottieAnim(mLoadingAnimView, "lottie_animations/loading", true);
        mLoadingAnimView.setVisibility(View.VISIBLE);
        mRlDialogBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Only stops and hides the animation; resetUI, showDialog and the card handlers restore
     * whatever replaces it.
     */
    private void hideLoadingAnim() {

        mLoadingAnimView.cancelAnimation();
        mLoadingAnimView.setVisibility(View.GONE);
    }

    /**
     * Stops playback and the wave when the screen pauses; a recording in progress is not stopped
     * here.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelAudioAnim();
    }

    private void stopPlay() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stopPlay();
        }
    }

    /**
     * Returns false when no recorder has been created yet, which finishRecord treats as a failed
     * recording.
     */
    private boolean stopRecording() {
        if (mAudioRecorder != null) {
            return mAudioRecorder.stopRecording();
        }
        return false;
    }

    /**
     * Releases the player, stops the recorder, unsubscribes pending requests and, with a null
     * token, removes every Handler post, including the timeout runnable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mAudioPlayer != null){
            mAudioPlayer.release();
        }
        stopRecording();
        mCompositeSubscription.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Becoming visible records a stat, and becoming hidden stops audio and the wave; both helpers
     * tolerate calls before the views exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_AUDIO_TRANSLATER_TAB_CLICK, 1);
        } else {
            cancelAudioAnim();
        }
    }

    /**
     * Shared by onPause and setUserVisibleHint: it stops playback first, then cancels the wave and
     * hides the girl bubble.
     */
    private void cancelAudioAnim() {
        stopPlay();
        hideWaveAnim();
    }
}
