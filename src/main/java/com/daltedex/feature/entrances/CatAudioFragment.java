/*
 * Loads the sound sections for the current animal type, builds one grid per section, and plays a
 * sound when an item is tapped. A loading or error page is swapped into a hint layout until data
 * arrives. The list request waits for a token if none exists yet, and each new request cancels the
 * one in flight. dataList, adapterList and gridViewList are filled in step, so one section index
 * (viewPos) addresses all three; lastViewPos and playingViewPos remember the last tapped and
 * playing section. Every subscription goes into one CompositeSubscription that is cleared in
 * onDestroy, and lifecycle, tab and type changes all stop playback.
 */
package com.daltedex.feature.entrances;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.NetworkUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.feature.EntranceFragment;
import com.daltedex.feature.MatrixModuleEntry;
import com.daltedex.feature.category.CategoryDetailActivity;
import com.daltedex.feature.entrances.record.AudioPlayer;
import com.daltedex.feature.model.CatService;
import com.daltedex.feature.model.HomeDataModel;
import com.daltedex.feature.model.PlaySoundModel;
import com.daltedex.feature.usage.CatPlayRxBus;
import com.daltedex.feature.usage.DialogUtil;
import com.daltedex.feature.usage.StatConst;
import com.daltedex.feature.usage.TabChangeRxBus;
import com.daltedex.feature.usage.TokenRxBus;
import com.daltedex.feature.widget.NoScrollGridView;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.commons.LoadingFragment;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_feature.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Playback is gated per section: the AMUSE_CAT and AMUSE_DOG sections, and sections whose name has
 * a true boolean preference, play directly; any other section opens the audio ad dialog.
 */
public class CatAudioFragment extends PetFragment {
    public static final String KEY_SHOW_BACKYARD_TIP = "key_show_backyard_tip";
    public static final String AMUSE_CAT = "热门逗猫";
    public static final String AMUSE_DOG = "逗狗必备";
    private static final String TAG = "CatAudioFragment";
    private static final String KEY_IS_FIRST_FETCH_AD = "key_is_first_fetch_ad";
    /**
     * Holds the list, token, tab-change and play-report subscriptions so onDestroy can cancel all
     * of them at once.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * The list request in flight, cancelled when another one starts.
     */
    private Subscription mListSubscription;
    //声音数据
    private List<HomeDataModel.HomeData> dataList = new ArrayList<>();
    private List<GridViewAdapter> adapterList = new ArrayList<>();
    private List<NoScrollGridView> gridViewList = new ArrayList<>();
    private LinearLayout llCatAudio;
    /**
     * Section whose adapter was last given the current item; -1 until the first tap, and it is not
     * reset when the sections are rebuilt.
     */
    private int lastViewPos = -1;
    /**
     * Section whose finish animation cancelAudio refreshes; -1 means none, which finishPlayAnim
     * ignores.
     */
    private int playingViewPos = -1;
    private AudioPlayer mAudioPlayer;
    private FragmentManager mFragmentManager;
    private FrameLayout mHintFragmentLayout;
    private LoadingFragment mLoadingFragment;
    private ErrorPageFragment mErrorPageFragment;
    /**
     * Decides which endpoint requestList calls and which stat key and report call each tap uses.
     */
    private int currentType = EntranceFragment.TYPE_CAT;//0猫;1狗;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cp_fragment_first_layout, container, false);
        mFragmentManager = getActivity().getSupportFragmentManager();
        // Both page fragments must exist before initView runs, because initView immediately shows
        // mLoadingFragment.
        mLoadingFragment = LoadingFragment.newInstance(TAG);
        mErrorPageFragment = ErrorPageFragment.newInstance(new ErrorPageFragment.ErrorPageListener() {
            @Override
            public void onRetryClick() {
                // Retry shows the loading page again and re-runs the full request, including the
                // no-network check.
                showHidePageFragment(mLoadingFragment);
                requestList();
            }

            @Override
            public boolean onSettingClick() {
                return false;
            }
        });
        initView(rootView);
        initTabChangeRxBus();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a connection no request is made; the error page is shown after 150 ms, and its
        // retry is the way back.
        if (checkNoNet()) {
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    showHidePageFragment(mErrorPageFragment);
                }
            }, 150);
            return;
        }
        // With no token yet, the list is loaded when a TokenRxBus event arrives instead of now.
        if (TextUtils.isEmpty(MatrixModuleEntry.getToken())) {
            TLog.i("onTokenUpdate", "initTokenRxBus");
            initTokenRxBus();
        } else {
            TLog.i("onTokenUpdate", "requestList");
            requestList();
        }
    }

    private boolean checkNoNet() {
        return NetworkUtil.getNetworkType(getContext()) == NetworkUtil.NetworkType.TYPE_NO_CONNECTION;
    }

    private void initTokenRxBus() {
        // Every TokenRxBus event calls requestList; repeats are harmless because requestList
        // cancels the previous list request.
        Subscription subscribe = CatPlayRxBus.getIns().toObservableSticky(TokenRxBus.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TokenRxBus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(TokenRxBus bus) {
                        TLog.i("onTokenUpdate", "onNext");
                        requestList();
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    /********************************************************** http ***************************************************************/
    //获取列表
    private void requestList() {
        // A pending list request, perhaps for the other animal type, must not overwrite this one.
        if (mListSubscription != null) {
            // CompositeSubscription.remove also unsubscribes, so a late response for the old
            // request cannot replace the new list.
            mCompositeSubscription.remove(mListSubscription);
        }
        if (checkNoNet()) {
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    showHidePageFragment(mErrorPageFragment);
                }
            }, 150);
            return;
        }
        // Any type other than TYPE_CAT takes the dog endpoint.
        if (currentType == EntranceFragment.TYPE_CAT) {
            requestCat();
        } else {
            requestDog();
        }
    }

    private void requestCat() {
        // The call runs on the io scheduler and its result is delivered on the main thread, where
        // the views are updated.
        Subscription fetch = NetHandler.createService(CatService.class)
                .getHomeData(MatrixModuleEntry.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<HomeDataModel>>() {
                    @Override
                    public void call(BaseResponse<HomeDataModel> response) {
                        // The hint layout is hidden first; on a null or empty result the error
                        // page then makes it visible again.
                        goneHidePageFragment();
                        if (response != null && response.result != null && response.result.homeDataList != null && response.result.homeDataList.size() > 0) {
                            dataList.clear();
                            dataList.addAll(response.result.homeDataList);
                            updateView();
                        } else {
                            showHidePageFragment(mErrorPageFragment);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        TLog.printStackTrace(e);
                        showHidePageFragment(mErrorPageFragment);
                    }
                });
        // Remembered so the next requestList can cancel it.
        mListSubscription = fetch;
        mCompositeSubscription.add(fetch);
    }

    private void requestDog() {
        // Same flow as requestCat, but it calls the dog endpoint.
        Subscription fetch = NetHandler.createService(CatService.class)
                .getDogHomeData(MatrixModuleEntry.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<HomeDataModel>>() {
                    @Override
                    public void call(BaseResponse<HomeDataModel> response) {
                        goneHidePageFragment();
                        if (response != null && response.result != null && response.result.homeDataList != null && response.result.homeDataList.size() > 0) {
                            dataList.clear();
                            dataList.addAll(response.result.homeDataList);
                            updateView();
                        } else {
                            showHidePageFragment(mErrorPageFragment);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        TLog.printStackTrace(e);
                        showHidePageFragment(mErrorPageFragment);
                    }
                });
        mListSubscription = fetch;
        mCompositeSubscription.add(fetch);
    }

    private void startPlay(String sourcePath, final int viewPos) {
        // An empty sound URL is ignored: the section is already refreshed, but the current sound
        // keeps playing and playingViewPos is unchanged.
        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }
        if (mAudioPlayer == null) {
            // Created lazily on the first tap and reused afterwards, until onDestroy releases it.
            mAudioPlayer = new AudioPlayer(getActivity());
        }
        // Replaced on every call, so the finish animation targets the section of this tap.
        mAudioPlayer.setOnFinishPlayListener(new AudioPlayer.OnFinishPlayListener() {
            @Override
            public void onFinishPlay() {
                finishPlayAnim(viewPos);
            }
        });
        // Stops the previous sound so only one plays at a time.
        mAudioPlayer.stopPlay();
        mAudioPlayer.startPlay(sourcePath);
        playingViewPos = viewPos;
    }

    private void finishPlayAnim(int viewPos) {
        // Guards against -1 and against positions left over from a longer list before the sections
        // were rebuilt.
        if (viewPos >= 0 && viewPos < adapterList.size() && viewPos < gridViewList.size()) {
            adapterList.get(viewPos).refreshFinishAnim(gridViewList.get(viewPos));
        }
    }

    private boolean isPlaying() {
        if (mAudioPlayer != null) {
            return mAudioPlayer.isPlaying();
        }
        return false;
    }

    private void updateView() {
        // An empty list leaves the current sections on screen.
        if (dataList.size() == 0) {
            return;
        }
        // The three lists are cleared together so their indices keep matching the rows added
        // below.
        adapterList.clear();
        gridViewList.clear();
        llCatAudio.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.cp_view_cat_gridview, null);
            final TextView checkallTv = (TextView) view.findViewById(R.id.tv_more);
            checkallTv.setTypeface(TouchPalTypeface.ICON1_V6);
            final String catName = dataList.get(i).catName;
            final int catID = dataList.get(i).catId;
            if (!TextUtils.isEmpty(catName)) {
                ((TextView) view.findViewById(R.id.tv_cat_name)).setText(catName);
            }
            final NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.grid_view);
            final GridViewAdapter adapter = new GridViewAdapter(dataList.get(i).dataList, getActivity());
            view.findViewById(R.id.check_more_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryDetailActivity.start(getContext(), catName, catID, currentType);
                }
            });
            gridView.setAdapter(adapter);
            gridViewList.add(gridView);
            adapterList.add(adapter);
            // Copied into a final local so the click handler keeps this section's index.
            final int viewPos = i;
            adapter.setOnItemClickListener(new GridViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, final HomeDataModel.HomeData.Data data, boolean isCurrentItem) {
                    // A repeated tap on the item already playing is ignored, so its sound is not
                    // restarted.
                    if (isCurrentItem && isPlaying()) {
                        return;
                    }
                    if (AMUSE_CAT.equals(catName) || AMUSE_DOG.equals(catName) || PrefUtil.getKeyBoolean(catName, false)) {
                        // The adapter is refreshed before playback starts, and the play is then
                        // reported and counted under the current type's stat key.
                        updateAdapter(viewPos);
                        startPlay(data.soundUrl, viewPos);
                        if (currentType == EntranceFragment.TYPE_CAT) {
                            requestPlaySound(data.soundID);
                            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_SOUND_PLAY_COUNT, data.catID);
                        } else {
                            requestPlayDogSound(data.soundID);
                            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_DOG_SOUND_PLAY_COUNT, data.catID);
                        }
                    } else {
                        DialogUtil.showAudioAdDialog(catName, getActivity(), currentType);
                    }
                }
            });
            llCatAudio.addView(view);
        }
    }

    private void requestPlaySound(int soundID) {
        // The report sends the sound ID under "sound_id" and only logs the result. It is not
        // tracked in mListSubscription, so a new list request does not cancel it.
        Map<String, Integer> params = new HashMap<>();
        params.put("sound_id", soundID);
        Subscription fetch = NetHandler.createService(CatService.class)
                .playSound(CallerEntry.getToken(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<PlaySoundModel>>() {
                    @Override
                    public void call(BaseResponse<PlaySoundModel> response) {
                        if (response != null) {
                            TLog.i("C__T", response.result.res);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        TLog.printStackTrace(e);
                    }
                });
        mCompositeSubscription.add(fetch);
    }

    private void requestPlayDogSound(int soundID) {
        Map<String, Integer> params = new HashMap<>();
        params.put("sound_id", soundID);
        // Dog counterpart of requestPlaySound, with the same fire-and-forget handling.
        Subscription fetch = NetHandler.createService(CatService.class)
                .playDogSound(CallerEntry.getToken(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<PlaySoundModel>>() {
                    @Override
                    public void call(BaseResponse<PlaySoundModel> response) {
                        if (response != null) {
                            TLog.i("C__T", response.result.res);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        TLog.printStackTrace(e);
                    }
                });
        mCompositeSubscription.add(fetch);
    }

    private void updateAdapter(int viewPos) {
        // Taps before any section exists do nothing.
        if (adapterList.size() > 0) {
            // 列表重建后上次的位置可能已越界
            if (lastViewPos >= 0 && lastViewPos < adapterList.size() && lastViewPos != viewPos) {
                adapterList.get(lastViewPos).resetCurrentPos();
                adapterList.get(viewPos).notifyDataSetChanged();
            } else {
                adapterList.get(viewPos).notifyDataSetChanged();
            }
            lastViewPos = viewPos;
        }
    }

    private void initView(View rootView) {
        llCatAudio = (LinearLayout) rootView.findViewById(R.id.ll_cat_audio);
        mHintFragmentLayout = (FrameLayout) rootView.findViewById(R.id.hint_fragment_layout);
        // The loading page is shown as soon as the views exist, before any request starts.
        showHidePageFragment(mLoadingFragment);
    }

    private void showHidePageFragment(Fragment fragment) {
        try {
            mHintFragmentLayout.setVisibility(View.VISIBLE);
            // Uses the activity's fragment manager and replaces whatever page is in the hint
            // layout. commitAllowingStateLoss lets callbacks that arrive after state is saved
            // still commit, and any exception is only printed.
            mFragmentManager.beginTransaction()
                    .replace(R.id.hint_fragment_layout, fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goneHidePageFragment() {
        mHintFragmentLayout.setVisibility(View.GONE);
    }

    /*********************************************************** 事件 ************************************************************/
    private void initTabChangeRxBus() {
        // A tab change stops the current sound and resets its animation.
        Subscription tabChange = CatPlayRxBus.getIns().toObservable(TabChangeRxBus.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TabChangeRxBus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(TabChangeRxBus bus) {
                        cancelAudio();
                    }
                });
        mCompositeSubscription.add(tabChange);
    }

    /*********************************************************** 生命周期 *********************************************************/
    @Override
    public void onResume() {
        super.onResume();
        // Playback stops in onResume, onPause and setUserVisibleHint alike, so the screen never
        // resumes or leaves with a sound still playing.
        cancelAudio();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelAudio();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player exists only after the first tap, hence the null check.
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
        // clear unsubscribes every pending request and bus subscription.
        mCompositeSubscription.clear();// 取消所有订阅
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The tab-click stat is recorded with the current type, and audio is stopped whether the
        // tab becomes visible or hidden.
        if (isVisibleToUser) {
            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_CAT_AUDIO_TAB_CLICK, currentType);
        }
        cancelAudio();
    }

    /**
     * Works before any playback: a null player is skipped and position -1 is ignored by
     * finishPlayAnim.
     */
    private void cancelAudio() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stopPlay();
        }
        finishPlayAnim(playingViewPos);
    }

    @Override
    public void changeType(int type) {
        // Only a real change stops the audio and reloads the list; passing the same type again
        // does nothing.
        if (currentType != type) {
            currentType = type;
            cancelAudio();
            requestList();
        }
    }
}
