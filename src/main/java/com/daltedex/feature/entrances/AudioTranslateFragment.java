/*
 * Runs a hold-to-record translation screen. Pressing the record button checks the network and
 * permissions, then starts an AudioRecorder and a one-second watchdog. Releasing the button, or a
 * 30-second timeout, stops recording; if the clip passes the length and legality checks, one of
 * four network requests is sent. The selected card (mIsCheckCat) and the pet type set through
 * changeType (currentType) choose the endpoint: text replies fill the pet bubble, while
 * person-card replies go to AudioPlayer and are shown with a wave animation. The touch listener,
 * the watchdog Runnable and finishRecord share mIsRecording, mStartRecordTime and mStillPress, and
 * onDestroy tears down the subscriptions, player, recorder and handler.
 */
package com.daltedex.feature.entrances;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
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
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.NetworkUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.feature.EntranceFragment;
import com.daltedex.feature.entrances.record.AudioPlayer;
import com.daltedex.feature.entrances.record.AudioRecorder;
import com.daltedex.feature.model.CatService;
import com.daltedex.feature.model.CatTransModel;
import com.daltedex.feature.model.DogTransModel;
import com.daltedex.feature.model.PeopleTransModel;
import com.daltedex.feature.usage.StatConst;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.showdetail.dialog.permissions.PermissionGuideDialog;
import com.daltedex.module_callershow.showdetail.dialog.permissions.PermissionGuideListener;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.daltedex.module_feature.R;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AudioTranslateFragment extends PetFragment {

    private ImageView mIvPet;
    private TextView mTvPet;
    private TextView mTvPetDesc;
    private TextView mTvGirlDesc;
    private TextView mTvRecord;
    private RelativeLayout mRlCardCat;
    private RelativeLayout mRlCardGirl;
    private ImageView mIvCheckCat;
    private ImageView mIvCheckGirl;
    private RelativeLayout mRlDialogCat;
    private RelativeLayout mRlDialogGirl;
    private RelativeLayout mRlDialogBtn;
    private TextView mTvDialogCat;
    private TextView mTvDialogBtn;

    private LottieAnimationView mWaveAnimView;
    private LottieAnimationView mLoadingAnimView;

    /**
     * Holds every in-flight translation request so onDestroy can unsubscribe them all at once, and
     * no reply then reaches views that are gone.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Set in onRecord just before the recorder starts; finishRecord and the watchdog measure
     * elapsed time from it.
     */
    private long mStartRecordTime = 0;
    /**
     * True only between onRecord and the end of finishRecord; the watchdog, requestTrans and
     * checkAllPermissionAllow all test it.
     */
    private boolean mIsRecording = false;

    /**
     * Negative codes mean the recording was cut short (timeout or recorder failure);
     * FINISH_RECORD_UP means the user released or the touch was cancelled.
     */
    private static final int FINISH_RECORD_OVER_TIME = -1;
    private static final int FINISH_RECORD_START_EXCEPTION = -2;
    private static final int FINISH_RECORD_STOP_EXCEPTION = -3;
    private static final int FINISH_RECORD_UP = 0;

    /**
     * A Handler created on the UI thread, so the watchdog and finishRecord run on the same thread
     * as the touch listener.
     */
    private Handler mHandler = new Handler();
    /**
     * Watchdog polled once a second while recording. Elapsed milliseconds are truncated to whole
     * seconds, so a reading of 29999 ms gives 29 and reschedules, while 30000 ms gives 30 and ends
     * the recording with FINISH_RECORD_OVER_TIME.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // When the recording has already ended, the Runnable does not repost itself, so
                // the chain of posts stops.
                if (!mIsRecording) {
                    return;
                }
                long curTime = System.currentTimeMillis();
                long duration = curTime - mStartRecordTime;
                long seconds = duration / 1000;
                if ((int) seconds > 29) { //超时29s
                    finishRecord(FINISH_RECORD_OVER_TIME);
                } else {
                    mHandler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private AudioRecorder mAudioRecorder;
    private AudioPlayer mAudioPlayer;

    /**
     * True while the pet card is selected and false for the person card; it picks the endpoint in
     * requestTrans, the bubble in showDialog and the prompt text in resetUI.
     */
    private boolean mIsCheckCat = true;
    private boolean mStillPress = false;//有弹窗时，按钮不可用。按钮第二次置为可用时会执行按钮的点击逻辑，但此时不能执行。

    private String TAG = "AudioTranslateFragment";

    /**
     * Cat or dog mode, changed only through changeType; it is also attached to every stat record.
     */
    private int currentType = EntranceFragment.TYPE_CAT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.cp_fragment_second_layout, container, false);

        initView(root);

        return root;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View root) {
        mIvPet = (ImageView) root.findViewById(R.id.iv_pet);
        mTvPet = (TextView) root.findViewById(R.id.tv_pet);
        mTvPetDesc = (TextView) root.findViewById(R.id.tv_pet_desc);
        mTvGirlDesc = (TextView) root.findViewById(R.id.tv_girl_desc);
        mTvRecord = (TextView) root.findViewById(R.id.cp_tv_record);
        // Acts as a press-and-hold control rather than a click. Returning true for every event
        // keeps this view receiving the gesture through ACTION_UP. ACTION_CANCEL is handled like a
        // release, so an intercepted gesture still stops the recorder.
        mTvRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mTvRecord.setPressed(false);
                    finishRecord(FINISH_RECORD_UP);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The pressed state is read again by the permission guide listener to check
                    // whether the finger is still down when the dialog closes.
                    mTvRecord.setPressed(true);
                    checkNetwork();
                }
                return true;
            }
        });
        mRlCardCat = (RelativeLayout) root.findViewById(R.id.rl_card_cat);
        mRlCardGirl = (RelativeLayout) root.findViewById(R.id.rl_card_girl);
        mIvCheckCat = (ImageView) root.findViewById(R.id.iv_check_cat);
        mIvCheckGirl = (ImageView) root.findViewById(R.id.iv_check_girl);
        mRlDialogCat = (RelativeLayout) root.findViewById(R.id.rl_dialog_cat);
        mRlDialogGirl = (RelativeLayout) root.findViewById(R.id.rl_dialog_girl);
        mRlDialogBtn = (RelativeLayout) root.findViewById(R.id.rl_dialog_btn);
        mTvDialogCat = (TextView) root.findViewById(R.id.tv_dialog_cat);
        mTvDialogBtn = (TextView) root.findViewById(R.id.tv_dialog_btn);

        mWaveAnimView = (LottieAnimationView) root.findViewById(R.id.lav_wave);

        // Switching to the pet card is ignored when it is already selected. Otherwise playback
        // stops, both bubbles and the loading animation are hidden, and the prompt button shows
        // the pet-side text again.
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
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_TRANSLATE_CAT_CLICK, currentType);
            }
        });
        // Mirror of the pet-card handler for the person card; it sets mIsCheckCat to false so the
        // next recording goes to a person endpoint.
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
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_TRANSLATE_PEOPLE_CLICK, currentType);
            }
        });

        mLoadingAnimView = (LottieAnimationView) root.findViewById(R.id.lav_loading);
    }

    /**
     * The player is created on first use and reused after that. The finish listener is set again
     * on each call, and stopPlay comes before startPlay on the same player, so each new reply
     * replaces any clip still playing.
     */
    private void startPlay(String url) {

        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer(getActivity());
        }

        mAudioPlayer.setOnFinishPlayListener(new AudioPlayer.OnFinishPlayListener() {
            @Override
            public void onFinishPlay() {
                hideWaveAnim();
            }
        });

        mAudioPlayer.stopPlay();
        mAudioPlayer.startPlay(url);
    }

    /**
     * The null check lets this run before initView has bound the views, since cancelAudio can
     * reach it through setUserVisibleHint, onPause or changeType.
     */
    private void hideWaveAnim() {
        if (mWaveAnimView != null){
            mWaveAnimView.cancelAnimation();
            mRlDialogGirl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ends a press or an aborted recording. finishCode is one of the FINISH_RECORD_* codes. The
     * recorder is stopped first in every branch. mIsRecording is cleared only at the end
     * because requestTrans() returns early once it is false.
     */
    private void finishRecord(int finishCode) {
        mTvRecord.setText(getResources().getString(R.string.press_transcribe));

        // Stops the recorder in every branch. The result is false when no recorder exists yet, and
        // FINISH_RECORD_UP uses it as the legality test.
        boolean isLegal = stopRecording();

        // A failure to start recording resets the panel and opens RecordPermissionActivity.
        if (finishCode == FINISH_RECORD_START_EXCEPTION) {
            resetUI(null);
            Intent intent = new Intent();
            intent.setClass(getActivity(), RecordPermissionActivity.class);
            getActivity().startActivity(intent);
        } else if (finishCode == FINISH_RECORD_STOP_EXCEPTION) {
            resetUI(null);
        } else if (finishCode == FINISH_RECORD_OVER_TIME) {
            mStillPress = true;
            ToastUtil.showMessage(getActivity(), getResources().getString(R.string.transcribe_over_time));
            requestTrans();
        } else if (finishCode == FINISH_RECORD_UP) {
            // A release that follows a timeout, a no-network toast or a permission dialog only
            // clears the flag.
            if (mStillPress) {
                mStillPress = false;
            } else {
                // The release is checked in this order: under 100 ms is a silent reset, then a
                // failed legality check, then under 1000 ms is too short. For example, a 650 ms
                // hold that passed stopRecording shows the too-short toast. A 40 ms tap resets
                // without a toast even when stopRecording returned false.
                long timeDelta = System.currentTimeMillis() - mStartRecordTime;
                if (timeDelta < 100) { // 点击过快
                    resetUI(null);
                } else if (!isLegal) { // 语音不合格
                    resetUI(getResources().getString(R.string.transcribe_no_ratio));
                } else if (timeDelta < 1000) { // 录音时间小于1s
                    resetUI(getResources().getString(R.string.transcribe_too_short));
                } else { // 合法请求
                    requestTrans();
                }
            }
        }

        mIsRecording = false;
    }

    /**
     * Chooses one of four endpoints from two flags. Pet card in cat mode uses getCatTrans, pet
     * card in any other mode uses getDogTrans, and the person card uses getPeopleTrans or
     * getDogPeopleTrans.
     */
    private void requestTrans() {
        if (!mIsRecording) {
            return;
        }

        if (mIsCheckCat) {
            if (currentType == EntranceFragment.TYPE_CAT) {
                requestCatTrans();
            } else {
                requestDogTrans();
            }
            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_RECORDING_CAT_FINISH, currentType);
        } else {
            if (currentType == EntranceFragment.TYPE_CAT) {
                requestPeopleTrans();
            } else {
                requestDogPeopleTrans();
            }
            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_RECORDING_PEOPLE_FINISH, currentType);
        }
    }

    /**
     * Returns the panel to its idle prompt: an optional toast, the loading animation hidden, and
     * the prompt text that matches the selected card. The reply bubbles are left as they are.
     */
    private void resetUI(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showMessage(getActivity(), msg);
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
     * Swaps the loading indicator for the reply bubble of the selected card. On the person side
     * the wave animation loops until the player's finish listener or cancelAudio calls
     * hideWaveAnim.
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
     * Shows the returned text in the cat bubble. A null or empty result resets the panel, and an
     * error resets it with a message.
     */
    private void requestCatTrans() {
        // The request runs on the io scheduler and the reply is handled on the main thread, so
        // both callbacks can touch views directly.
        Subscription subscription = NetHandler.createService(CatService.class).getCatTrans(CallerEntry.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CatTransModel>>() {
                    @Override
                    public void call(BaseResponse<CatTransModel> response) {
                        if (response != null && response.result != null && !TextUtils.isEmpty(response.result.catTrans)) {
                            mTvDialogCat.setText(response.result.catTrans);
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


    /**
     * Same flow as requestCatTrans, but calls getDogTrans and reads dogTrans into the same pet
     * bubble.
     */
    private void requestDogTrans() {
        Subscription subscription = NetHandler.createService(CatService.class).getDogTrans(CallerEntry.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<DogTransModel>>() {
                    @Override
                    public void call(BaseResponse<DogTransModel> response) {
                        if (response != null && response.result != null && !TextUtils.isEmpty(response.result.dogTrans)) {
                            mTvDialogCat.setText(response.result.dogTrans);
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

    /**
     * The person reply is treated as a playable source: peopleTrans is passed to startPlay instead
     * of being shown as text. An empty value resets the panel, and an error resets it with a
     * toast.
     */
    private void requestPeopleTrans() {
        Subscription subscription = NetHandler.createService(CatService.class).getPeopleTrans(CallerEntry.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<PeopleTransModel>>() {
                    @Override
                    public void call(BaseResponse<PeopleTransModel> response) {
                        if (response != null && response.result != null && !TextUtils.isEmpty(response.result.peopleTrans)) {
                            startPlay(response.result.peopleTrans);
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

    /**
     * Dog-mode version of requestPeopleTrans, which calls getDogPeopleTrans; the reply is handled
     * the same way.
     */
    private void requestDogPeopleTrans() {
        Subscription subscription = NetHandler.createService(CatService.class).getDogPeopleTrans(CallerEntry.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<PeopleTransModel>>() {
                    @Override
                    public void call(BaseResponse<PeopleTransModel> response) {
                        if (response != null && response.result != null && !TextUtils.isEmpty(response.result.peopleTrans)) {
                            startPlay(response.result.peopleTrans);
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
     * First gate of a press. With no connection it shows a toast and sets mStillPress, so the
     * coming release does nothing; otherwise it moves on to the permission checks.
     */
    private void checkNetwork() {
        if (NetworkUtil.getNetworkType(BaseUtil.getAppContext()) == NetworkUtil.NetworkType.TYPE_NO_CONNECTION) {
            ToastUtil.showMessage(getContext(), "未检测到网络");
            mStillPress = true;
            return;
        }
        checkSystemPermission();
    }

    /**
     * The five runtime permissions are required only when the app targets API 23 or higher. Below
     * that the list stays empty and the flow goes straight to checkAllPermissionAllow.
     */
    private void checkSystemPermission() {
        List<String> dangerousPermissionLack = new ArrayList<>();
        if (CallerEntry.getAppContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            dangerousPermissionLack.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            dangerousPermissionLack.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            dangerousPermissionLack.add(android.Manifest.permission.READ_PHONE_STATE);
            dangerousPermissionLack.add(android.Manifest.permission.CALL_PHONE);
            dangerousPermissionLack.add(android.Manifest.permission.RECORD_AUDIO);
        }

        // filterPermission removes granted entries from this list in place and returns it.
        List<String> permissionsNeeded = filterPermission(dangerousPermissionLack);

        if (permissionsNeeded != null && permissionsNeeded.size() > 0) {
            // A dialog will take the gesture, so the release that follows is absorbed instead of
            // being judged as a recording.
            mStillPress = true;

            final String[] reqPermissions = new String[permissionsNeeded.size()];
            for (int i = 0; i < permissionsNeeded.size(); i++) {
                reqPermissions[i] = permissionsNeeded.get(i);
            }
            PermissionGuideDialog permissionGuideDialog = PermissionGuideDialog.getInstance(reqPermissions);
            // Recording resumes from here only when the guide reports a grant and the button is
            // still pressed.
            permissionGuideDialog.setPermissionGuideListener(new PermissionGuideListener() {
                @Override
                public void onGuideDialogDismiss(boolean granted) {
                    TLog.i(TAG, "onGuideDialogDismiss : " + granted);
                    // Recording is not started when the guide closes without a grant, nor once
                    // the finger has left the button.
                    if (granted && mTvRecord.isPressed()) {
                        mStillPress = false;
                        checkAllPermissionAllow();
                    }
                }
            });
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(permissionGuideDialog, "PermissionGuideDialog")
                    .commitAllowingStateLoss();
        } else {
            TLog.i(TAG, "preSetRingtone all permissions granted.");
            checkAllPermissionAllow();
        }
    }

    /**
     * Final gate before recording. If CallerShowUtils reports that all permissions are allowed and
     * no recording is running, onRecord starts one. Otherwise a dialog the user cannot cancel is
     * shown, mStillPress is set so the release is ignored, and the show and action-button clicks
     * are recorded as stats.
     */
    private void checkAllPermissionAllow() {
        if (CallerShowUtils.allPermissionAllow(getActivity())) {
            if (!mIsRecording) {
                onRecord();
            }
        } else {
            mStillPress = true;

            AudioTranslatePermissionDialog permissionDialog = new AudioTranslatePermissionDialog();
            permissionDialog.setCancelable(false);
            getActivity().getSupportFragmentManager().beginTransaction().add(permissionDialog, "AudioTranslatePermissionDialog").commitAllowingStateLoss();
            permissionDialog.setOnPermissionDialogListener(new AudioTranslatePermissionDialog.OnPermissionDialogListener() {
                @Override
                public void onCloseIconClick() {

                }

                @Override
                public void onActionButtonClick() {
                    StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_CLICK_ACCESSIBLE_PERMISSION_DIALOG_BTN, currentType);
                }
            });
            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_SHOW_ACCESSIBLE_PERMISSION_DIALOG, currentType);
        }
    }

    /**
     * 过滤掉已经被赋予的权限
     *
     * @param permissionsNeeded
     * @return 返回还没有被赋予的权限
     */
    private List<String> filterPermission(List<String> permissionsNeeded) {
        // On devices below API 23 runtime permissions do not apply, so an empty list is returned
        // and nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new ArrayList<>();
        }

        if (permissionsNeeded == null || permissionsNeeded.size() == 0) {
            return permissionsNeeded;
        }

        // The iterator's remove is used because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<String> iterator = permissionsNeeded.iterator();
        while (iterator.hasNext()) {
            String permission = iterator.next();
            if (PermissionUtil.isPermissionGranted(permission)) {
                iterator.remove();
            }
        }
        return permissionsNeeded;
    }

    /**
     * Starts a recording. It stops any playback, marks the state, arms the watchdog for its first
     * check one second later, and shows the loading animation before the recorder starts.
     */
    private void onRecord() {
        if (mIsCheckCat) {
            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_RECORDING_CAT_START, currentType);
        } else {
            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_RECORDING_PEOPLE_START, currentType);
        }

        stopPlay();

        mIsRecording = true;
        // Taken before startRecording, so the measured length includes the recorder's start-up
        // time.
        mStartRecordTime = System.currentTimeMillis();
        mHandler.postDelayed(runnable, 1000);
        mTvRecord.setText(getResources().getString(R.string.transcribe_now));
        mRlDialogCat.setVisibility(View.INVISIBLE);
        mRlDialogGirl.setVisibility(View.INVISIBLE);
        showLoadingAnim();

        // The recorder and its listener are created once. Its start and stop failures are routed
        // into finishRecord with the matching negative code.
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
     * Hides the prompt text and shows the looping loading animation inside the same button
     * container.
     */
    private void showLoadingAnim() {
        mTvDialogBtn.setVisibility(View.GONE);
        LottieAnimUtils.startLottieAnim(mLoadingAnimView, "lottie_animations/loading", true);
        mLoadingAnimView.setVisibility(View.VISIBLE);
        mRlDialogBtn.setVisibility(View.VISIBLE);
    }

    private void hideLoadingAnim() {
        mLoadingAnimView.cancelAnimation();
        mLoadingAnimView.setVisibility(View.GONE);
    }

    /**
     * Leaving the screen stops playback and the wave animation; a recording in progress is not
     * stopped here.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelAudio();
    }

    private void stopPlay() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stopPlay();
        }
    }

    /**
     * Returns the recorder's own result, or false when nothing was ever recorded.
     */
    private boolean stopRecording() {
        if (mAudioRecorder != null) {
            return mAudioRecorder.stopRecording();
        }
        return false;
    }

    /**
     * Frees the player, stops the recorder, unsubscribes pending requests so their callbacks never
     * run, and removes any pending watchdog post.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
        stopRecording();
        mCompositeSubscription.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_AUDIO_TRANSLATER_TAB_CLICK, currentType);
        } else {
            cancelAudio();
        }
    }

    private void cancelAudio() {
        stopPlay();
        hideWaveAnim();
    }

    /**
     * Only an actual change of type takes effect. It stops playback, then switches the photo and
     * the three labels. Each view is null-checked because this can be called before onCreateView
     * has bound them, while currentType is still updated.
     */
    @Override
    public void changeType(int type) {
        if (currentType != type) {
            currentType = type;
            cancelAudio();
            if (currentType == EntranceFragment.TYPE_CAT) {
                if (mIvPet != null) {
                    mIvPet.setImageResource(R.drawable.cat_photo);
                }
                if (mTvPet != null) {
                    mTvPet.setText("录制主子");
                }
                if (mTvPetDesc != null) {
                    mTvPetDesc.setText("把主子的话翻译成文字");
                }
                if (mTvGirlDesc != null) {
                    mTvGirlDesc.setText("把你的话翻译给主子听");
                }
            } else {
                if (mIvPet != null) {
                    mIvPet.setImageResource(R.drawable.dog_photo);
                }
                if (mTvPet != null) {
                    mTvPet.setText("录制狗子");
                }
                if (mTvPetDesc != null) {
                    mTvPetDesc.setText("把狗子的话翻译成文字");
                }
                if (mTvGirlDesc != null) {
                    mTvGirlDesc.setText("把你的话翻译给狗子听");
                }
            }
        }
    }
}
