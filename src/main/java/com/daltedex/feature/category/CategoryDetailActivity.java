/*
 * Shows one category's sounds as a three-column grid, fetched page by page from the cat or dog
 * endpoint chosen by the type passed to start(). A pull-to-refresh goes back to page 1 and
 * replaces the list, while stopping at the bottom of the grid asks for the next page and appends
 * it. mCurrPage, hasNextPage and mLoadingPage are shared by the scroll listener, the response
 * callbacks and doHttpError to keep one list request in flight and to roll back a failed page.
 * Tapping a sound either plays it through a lazily created AudioPlayer and reports the play, or
 * opens an audio ad dialog when the title matches neither amuse constant and its preference flag
 * is not set. A native ad from AdPresenter is spliced into the list, its exposure and click events
 * arrive over a bus, and every Rx subscription goes into one CompositeSubscription cleared in
 * onDestroy.
 */
package com.daltedex.feature.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.advertisement.AdPresenter;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.feature.EntranceFragment;
import com.daltedex.feature.entrances.CatAudioFragment;
import com.daltedex.feature.entrances.CatCategoryDetailAdapter;
import com.daltedex.feature.entrances.CatListAdapter;
import com.daltedex.feature.entrances.record.AudioPlayer;
import com.daltedex.feature.model.CatCategoryListModel;
import com.daltedex.feature.model.CatService;
import com.daltedex.feature.model.DogCategoryListModel;
import com.daltedex.feature.model.HomeDataModel;
import com.daltedex.feature.model.PlaySoundModel;
import com.daltedex.feature.usage.AdConstant;
import com.daltedex.feature.usage.CatPlayRxBus;
import com.daltedex.feature.usage.CategoryAdBus;
import com.daltedex.feature.usage.DialogUtil;
import com.daltedex.feature.usage.StatConst;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.swipetoloadlayout.OnRefreshListener;
import com.daltedex.module_callershow.swipetoloadlayout.SwipeToLoadLayout;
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

public class CategoryDetailActivity extends BaseAppCompatActivity implements OnRefreshListener {
    private static final String START_TAG_CAT_NAME = "START_TAG_CAT_NAME";
    private static final String START_TAG_CAT_ID = "START_TAG_CAT_ID";
    private static final String START_TAG_TYPE = "START_TAG_TYPE";
    private static final String TAG = "CategoryDetailActivity";
    /**
     * Holds the bus subscription, the play reports and the list requests, so clearing it in
     * onDestroy keeps pending results from being delivered after the activity is gone.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Created on the first tap that has a sound URL and reused afterwards; it stays null until
     * then, which isPlaying, cancelAudio and onDestroy all check.
     */
    private AudioPlayer mAudioPlayer;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout emptyLayout;
    private CatCategoryDetailAdapter mCatListAdapter;

    private String mTitleStr;

    private List<HomeDataModel.HomeData.Data> mData;

    private int mCatId;
    /**
     * One-based page index sent with each list request; the scroll listener raises it before
     * loading and doHttpError lowers it again if that page fails.
     */
    private int mCurrPage = 1;
    /**
     * Copied from the last response that had a result, even one with an empty list; the scroll
     * listener only advances a page while it is true.
     */
    private boolean hasNextPage;
    /**
     * Set in loadData and cleared by every success or error callback, so the scroll listener
     * cannot start a second request while one is pending.
     */
    private boolean mLoadingPage;
    private AdPresenter adPresenter;
    /**
     * First ad from the latest render call; it is only read when building the ad cell.
     */
    private AD ad;
    private int mType;//0:cat , 1: dog

    /**
     * Packs the title, category id and type into extras that onCreate reads back.
     */
    public static void start(Context context, String title, int id, int type) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(START_TAG_CAT_NAME, title);
        intent.putExtra(START_TAG_CAT_ID, id);
        intent.putExtra(START_TAG_TYPE, type);
        // Starting an activity from a non-Activity context such as an application or service needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_activity_category_detail_layout);
        StatusBarUtil.changeStatusBarV1(this);
        initAD();
        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalArgumentException("title and cat id should not be empty!!");
        }
        // A missing id falls back to -1 and a missing type to the cat type, so an intent without
        // extras loads the cat list for id -1.
        mCatId = intent.getIntExtra(START_TAG_CAT_ID, -1);
        mTitleStr = intent.getStringExtra(START_TAG_CAT_NAME);
        mType = intent.getIntExtra(START_TAG_TYPE, EntranceFragment.TYPE_CAT);
        TextView mBackTv = findViewById(R.id.tv_back);
        mBackTv.setTypeface(TouchPalTypeface.ICON5_V6);
        mBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTitleView = findViewById(R.id.tv_title);
        mTitleView.setText(mTitleStr);

        emptyLayout = findViewById(R.id.ll_no_data);

        mSwipeToLoadLayout = findViewById(R.id.cs_spl_show_list);
        // The layout only drives pull-to-refresh; paging is done by the scroll listener below.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mSwipeToLoadLayout.setRefreshEnabled(true);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mRecyclerView = findViewById(R.id.cs_spl_content_rv);
        // Three columns; GridItemDecoration pads the top of positions 0 to 2, which are exactly
        // this first row.
        gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new GridItemDecoration());
        mData = new ArrayList<>();
        mCatListAdapter = new CatCategoryDetailAdapter(mData);
        mRecyclerView.setAdapter(mCatListAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // True once scrolling has stopped with the last adapter position visible, for
                // example 30 items with position 29 on screen; canScrollVertically(1) below then
                // confirms the grid is at its bottom edge.
                boolean isSlidingToLast = newState == RecyclerView.SCROLL_STATE_IDLE && gridLayoutManager.findLastVisibleItemPosition() >= mCatListAdapter.getItemCount() - 1;
                if(isSlidingToLast){
                    if(!mRecyclerView.canScrollVertically(1)){
                        // An empty adapter never pages, so no page 2 is requested before page 1
                        // has arrived; nor is a page asked for while one is loading.
                        if(mCatListAdapter.getItemCount() > 0 && !mLoadingPage) {
                            if (hasNextPage) {
                                TLog.i(TAG, "need loadMore");
                                // Advanced before the request so the callbacks read the new page;
                                // doHttpError steps it back on failure.
                                mCurrPage++;
                                loadData();
                            } else {
                                // With only the first page loaded the end is reached silently; the
                                // toast appears only after at least one extra page has been
                                // fetched.
                                if(mCurrPage != 1)
                                    ToastUtil.showMessage(CategoryDetailActivity.this, "没有更多了...");
                            }
                        }
                    }
                }
            }
        });

        mCatListAdapter.setOnItemClickListener(new CatListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, HomeDataModel.HomeData.Data data, boolean isSameItem) {
                // The ad cell inserted by initAD is not a sound and ignores taps.
                if (data.isAD) return;
                // Tapping the selected item again while it still plays keeps it playing instead of
                // restarting it.
                if (isSameItem && isPlaying()) {
                    return;
                }
                // Playback is allowed when the title equals either amuse constant or when a
                // preference stored under the title itself is true; any other title gets the audio
                // ad dialog, with no play and no report.
                if (CatAudioFragment.AMUSE_CAT.equals(mTitleStr) || CatAudioFragment.AMUSE_DOG.equals(mTitleStr) || PrefUtil.getKeyBoolean(mTitleStr, false)) {
                    mCatListAdapter.refreshSelectUI();
                    startPlay(data.soundUrl);
                    // Cat and dog plays go to separate report endpoints and separate stat keys,
                    // both tagged with the item's catID.
                    if (mType == EntranceFragment.TYPE_CAT) {
                        requestPlaySound(data.soundID);
                        StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_SOUND_PLAY_COUNT, data.catID);
                    } else {
                        requestPlayDogSound(data.soundID);
                        StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_DOG_SOUND_PLAY_COUNT, data.catID);
                    }
                } else {
                    DialogUtil.showAudioAdDialog(mTitleStr, CategoryDetailActivity.this, mType);
                }
            }
        });
        // loadData is called only from onRefresh and from the scroll listener, which needs a
        // non-empty adapter, so the first page has to come through onRefresh; this call shows the
        // refresh state on entry.
        mSwipeToLoadLayout.setRefreshing(true);

    }

    /**
     * Builds the presenter for this screen's ad slot and subscribes to the ad bus for exposure and
     * click events; the subscription joins the composite so onDestroy ends it.
     */
    private void initAD() {
        AdPresenter.IView iView = new AdPresenter.IView() {
            @Override
            public void render(List<AD> list) {
                // An empty list keeps whatever ad an earlier render stored.
                if (list.size() > 0) {
                    ad = list.get(0);
                }
                // The ad goes in at index 4, the fifth cell, only when at least four items are
                // loaded; with 12 sounds the list grows to 13 and the ad sits in the middle column
                // of the second row.
                if (mData.size() > 3) {
                    HomeDataModel.HomeData.Data d = new HomeDataModel.HomeData.Data();
                    d.isAD = true;
                    d.ad = ad;
                    mData.add(4, d);
                    mCatListAdapter.notifyDataSetChanged();
                }
            }
        };
        adPresenter = new AdPresenter(this, iView, AdConstant.TU_CATEGORY_DETAIL, 1);
        // Bus events are handled on the main thread; each one carries the view and AD that the
        // presenter needs for its report.
        Subscription subscription = CatPlayRxBus.getIns().toObservableSticky(CategoryAdBus.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CategoryAdBus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(CategoryAdBus o) {
                        // Event types other than EXPOSE and CLICK are ignored.
                        if (o.mType == CategoryAdBus.TYPE.EXPOSE) {
                            adPresenter.onNativeExposed(o.mView, o.mAD);
                            TLog.i("C__T", "CategoryAdBus_onNativeExposed");
                        } else if (o.mType == CategoryAdBus.TYPE.CLICK) {
                            adPresenter.onNativeClicked(o.mView, o.mAD);
                            TLog.i("C__T", "CategoryAdBus_onNativeClicked");
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Reports a cat sound play; the response is only logged and errors are only printed, so the
     * report's outcome never touches playback or the list.
     */
    private void requestPlaySound(int soundId) {
        Map<String, Integer> map = new HashMap<>();
        map.put("sound_id", soundId);
        Subscription subscription = NetHandler.createService(CatService.class)
                .playSound(CallerEntry.getToken(), map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<PlaySoundModel>>() {
                    @Override
                    public void call(BaseResponse<PlaySoundModel> baseResponse) {
                        if (baseResponse != null) {
                            TLog.i("C__T", baseResponse.result.res);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Same report as requestPlaySound, sent to the dog endpoint.
     */
    private void requestPlayDogSound(int soundId) {
        Map<String, Integer> map = new HashMap<>();
        map.put("sound_id", soundId);
        Subscription subscription = NetHandler.createService(CatService.class)
                .playDogSound(CallerEntry.getToken(), map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<PlaySoundModel>>() {
                    @Override
                    public void call(BaseResponse<PlaySoundModel> baseResponse) {
                        if (baseResponse != null) {
                            TLog.i("C__T", baseResponse.result.res);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * False before the first play, when no player exists yet.
     */
    private boolean isPlaying() {
        return mAudioPlayer != null && mAudioPlayer.isPlaying();
    }

    /**
     * Reuses one player; the finish listener is set again on every call and resets the adapter's
     * playing animation when a sound ends.
     */
    private void startPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer(this);
        }
        mAudioPlayer.setOnFinishPlayListener(new AudioPlayer.OnFinishPlayListener() {
            @Override
            public void onFinishPlay() {
                mCatListAdapter.refreshFinishAnim();
            }
        });
        // Stopping first ends the earlier sound before the new URL starts.
        mAudioPlayer.stopPlay();
        mAudioPlayer.startPlay(url);
    }

    /**
     * Marks a request in flight and sends the page in mCurrPage to the endpoint matching mType;
     * the callbacks clear the flag.
     */
    private void loadData() {
        mLoadingPage = true;
        if (mType == EntranceFragment.TYPE_CAT) {
            requestCatList();
        } else {
            requestDogList();
        }
    }

    /**
     * Requests page mCurrPage of mCatId. Page 1 stops the refresh indicator, drops the old items
     * and asks the presenter for an ad; later pages append. A null response, null result or empty
     * list is handled the same way as a thrown error.
     */
    private void requestCatList() {
        Subscription subscription = NetHandler.createService(CatService.class)
                .getSoundList(AccountUtil.getAuthToken(), mCatId, mCurrPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CatCategoryListModel>>() {
                    @Override
                    public void call(BaseResponse<CatCategoryListModel> response) {
                        mLoadingPage = false;
                        if (response != null && response.result != null) {
                            // Read before the list check, so an empty page still updates
                            // hasNextPage from the server.
                            hasNextPage = response.result.hasNext;
                            //非空
                            if (response.result.catSoundList != null && response.result.catSoundList.size() > 0) {
                                if (mCurrPage == 1) {
                                    mSwipeToLoadLayout.setRefreshing(false);
                                    // Clearing only on page 1 makes a refresh replace the list
                                    // while later pages add to it.
                                    mData.clear();
                                    adPresenter.fetchIfNeeded();
                                }
                                mData.addAll(response.result.catSoundList);
                                mCatListAdapter.notifyDataSetChanged();
                            } else {
                                doHttpError();
                            }
                        } else {
                            doHttpError();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        doHttpError();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Mirrors requestCatList for the dog endpoint and DogCategoryListModel; the items are read
     * from the same catSoundList field.
     */
    private void requestDogList() {
        Subscription subscription = NetHandler.createService(CatService.class)
                .getDogSoundList(AccountUtil.getAuthToken(), mCatId, mCurrPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<DogCategoryListModel>>() {
                    @Override
                    public void call(BaseResponse<DogCategoryListModel> response) {
                        mLoadingPage = false;
                        if (response != null && response.result != null) {
                            hasNextPage = response.result.hasNext;
                            //非空
                            if (response.result.catSoundList != null && response.result.catSoundList.size() > 0) {
                                if (mCurrPage == 1) {
                                    mSwipeToLoadLayout.setRefreshing(false);
                                    mData.clear();
                                    adPresenter.fetchIfNeeded();
                                }
                                mData.addAll(response.result.catSoundList);
                                mCatListAdapter.notifyDataSetChanged();
                            } else {
                                doHttpError();
                            }
                        } else {
                            doHttpError();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        doHttpError();
                    }
                });
        mCompositeSubscription.add(subscription);
    }


    /**
     * Undoes the page advance from the scroll listener, so a failed page 3 leaves mCurrPage at 2,
     * keeps the pages shown and the same page is retried on the next scroll. A failed page 1 is
     * replaced by the empty view.
     */
    private void doHttpError() {
        // Clearing the flag here as well as on success lets the scroll listener try again after a
        // failure; this runs for empty or null results as well as thrown errors.
        mLoadingPage = false;
        if (mCurrPage > 1) {
            mCurrPage--;
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            mSwipeToLoadLayout.setVisibility(View.GONE);
        }
        ToastUtil.showMessage(this, "网络错误");
    }

    @Override
    public void onRefresh() {
        // a pull-to-refresh always reloads from the first page
        mCurrPage = 1;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stopping audio on resume as well as on pause means returning to the screen never finds a
        // sound still shown as playing.
        cancelAudio();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelAudio();
    }

    @Override
    public void onDestroy() {
        // Destroys the presenter, releases the player and, through one clear call, unsubscribes
        // every pending request and the bus subscription.
        super.onDestroy();
        if (adPresenter != null) {
            adPresenter.destroy();
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
        mCompositeSubscription.clear();
    }

    /**
     * Runs even before any player exists, so the adapter's play animation is reset either way.
     */
    private void cancelAudio() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stopPlay();
        }
        mCatListAdapter.refreshFinishAnim();
    }
}
