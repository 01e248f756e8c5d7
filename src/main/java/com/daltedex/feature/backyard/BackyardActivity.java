/*
 * Runs a virtual-cat backyard screen. It loads the user's cat from CatService on each resume,
 * shows level, experience, food and three countdowns (feed, work, bonus), and sends button taps to
 * server requests, RewardActivity ad screens or a chain of dialogs. A single CatInfo field is the
 * shared state: network callbacks replace or patch it on the main thread, CountDownTimers count
 * its remaining-time fields down, and click handlers read those fields to choose between a toast,
 * a limit dialog or a new request. onActivityResult turns a successful ad result into a food claim
 * or a dialog update. When the server reports no cat, a tap-through overlay guide runs before the
 * adopt dialog. Timers stop in onPause and are rebuilt from fresh server data on resume.
 */
package com.daltedex.feature.backyard;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.feature.ad.RewardActivity;
import com.daltedex.feature.backyard.dialog.AdoptDialog;
import com.daltedex.feature.backyard.dialog.FoodNotEnoughDialog;
import com.daltedex.feature.backyard.dialog.GetFoodDialog;
import com.daltedex.feature.backyard.dialog.GetGrowDialog;
import com.daltedex.feature.backyard.dialog.LevelUpDialog;
import com.daltedex.feature.backyard.dialog.OnDialogListener;
import com.daltedex.feature.backyard.dialog.SurpriseDialog;
import com.daltedex.feature.backyard.dialog.WorkDialog;
import com.daltedex.feature.model.BonusModel;
import com.daltedex.feature.model.CatInfo;
import com.daltedex.feature.model.CatService;
import com.daltedex.feature.model.ChooseCatBody;
import com.daltedex.feature.model.ChooseCatModel;
import com.daltedex.feature.model.FeedBonusModel;
import com.daltedex.feature.model.FeedCatModel;
import com.daltedex.feature.model.GetWorkRewardModel;
import com.daltedex.feature.model.WorkBody;
import com.daltedex.feature.model.WorkModel;
import com.daltedex.feature.usage.AdConstant;
import com.daltedex.feature.usage.StatConst;
import com.daltedex.feature.usage.TimeUtil;
import com.daltedex.feature.widget.HollowView;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.daltedex.module_feature.R;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.dialer.base.pref.PrefUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BackyardActivity extends FragmentActivity {

    /**
     * Preference key for the user id from the last CatInfo shown; updateBackyard writes it and
     * requestCatIndex sends it back.
     */
    public static final String KEY_BACKYARD_USER_ID = "key_backyard_user_id";
    /**
     * Extra read from the intent returned to onActivityResult; only VALUE_OK counts as success,
     * and a missing extra reads as 0.
     */
    public static final String KEY_RESULT = "result";
    public static final int VALUE_OK = 1;
    /**
     * Request codes passed to startAdActivity; onActivityResult uses them to tell which ad flow
     * has returned.
     */
    private static final int REQUEST_CODE_WORK = 1;
    private static final int REQUEST_CODE_REWARD = 2;
    private static final int REQUEST_CODE_SURPRISE = 3;
    private static final int REQUEST_CODE_FOOD_NOT_ENOUGH = 4;
    /**
     * Claim kinds passed to showGetFoodDialog; each one picks the request that its confirm button
     * sends.
     */
    private static final int TYPE_GET_BONUS_FOOD = 2;
    private static final int TYPE_GET_QUICK_FOOD = 3;
    private static final int TYPE_GET_WORK_FOOD = 1;
    private TextView tvLevel;
    private ProgressBar pbGrow;
    private TextView tvGrow;
    private TextView tvTitle;
    private ImageView ivHead;
    private TextView tvWork;
    /**
     * Kept in a field so onActivityResult can call setSpeedUp on the dialog that started the
     * speed-up ad.
     */
    private WorkDialog workDialog;
    private CountDownTimer workTimer;
    private FrameLayout flGuidance;
    private TextView tvFeed;
    private TextView tvBowl;
    private CountDownTimer feedTimer;
    private TextView tvReward;
    private CountDownTimer rewardTimer;
    private ImageView ivBowl;
    private LottieAnimationView lavCat05;
    private LottieAnimationView lavCat67;
    private ImageView ivBall;
    private LottieAnimationView lavFeed;
    private HollowView hollowOutView;
    private LinearLayout llTip0;
    private TextView tvTip1;
    /**
     * Step of the overlay guide: 0 means the first tip is showing, 1 to 4 mean showTip1 to
     * showTip4 have run, and the next tap at 4 ends the guide.
     */
    private int guidancePos = 0;
    private TextView tvTip2;
    private TextView tvTip3;
    private TextView tvTip4;
    /**
     * Every request adds its subscription here so that onDestroy can drop all of them together.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Kept so onActivityResult can update the surprise dialog after its ad returns.
     */
    private SurpriseDialog surpriseDialog;
    /**
     * Starts as an empty instance so click handlers never read a null before the first server
     * response replaces it.
     */
    private CatInfo catInfo = new CatInfo();
    /**
     * Set only when the last guide tap finishes; after that, an index response with no cat opens
     * the adopt dialog directly instead of the guide.
     */
    private boolean finishGuidance;
    /**
     * While true, onResume skips reloading the cat index, so the guide and adoption are not
     * interrupted by a refresh. It is set when the guide starts and cleared when the adopt dialog
     * is confirmed.
     */
    private boolean choosingCat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_activity_backyard);
        initView();
    }

    /**
     * Binds the views and click handlers only; the screen gets its data later, when onResume calls
     * requestCatIndex.
     */
    private void initView() {
        pbGrow = findViewById(R.id.pb_grow);
        tvTitle = findViewById(R.id.tv_title);
        ivHead = findViewById(R.id.iv_head);
        tvLevel = findViewById(R.id.tv_level);
        tvGrow = findViewById(R.id.tv_grow);
        tvWork = findViewById(R.id.tv_work);
        tvReward = findViewById(R.id.tv_reward);
        tvBowl = findViewById(R.id.tv_bowl);
        ivBowl = findViewById(R.id.iv_bowl);
        tvFeed = findViewById(R.id.tv_feed);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        findViewById(R.id.tv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BackyardUtil.showRuleDialog(BackyardActivity.this);
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_BACKYARD_RULER, 1);
            }
        });
        findViewById(R.id.iv_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BackyardUtil.showComingDialog(BackyardActivity.this);
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_BACKYARD_SHOP, 1);
            }
        });
        findViewById(R.id.iv_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BackyardUtil.showComingDialog(BackyardActivity.this);
            }
        });
        findViewById(R.id.iv_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A positive leftWorkTime is a running work countdown; -2 is the idle value that
                // requestGetWorkReward sets. Any other value, such as 0 while the reward claim
                // dialog is pending, only records the stat.
                if (catInfo.leftWorkTime > 0) {
                    BackyardUtil.showToast(BackyardActivity.this, R.string.cp_is_working);
                } else if (catInfo.leftWorkTime == -2) {
                    showWorkDialog();
                }
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_BACKYARD_WORK_BUTTON, 1);
            }
        });
        findViewById(R.id.iv_feed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The food check comes first, so with too little food the food-not-enough dialog
                // appears even while a feed countdown is running. After that, a positive time
                // means feeding is in progress, -1 means the feed limit is reached, and anything
                // else sends a feed request.
                if (catInfo.foodAmount < catInfo.feedAmount) {
                    showFoodNotEnoughDialog();
                } else if (catInfo.leftFeedTime > 0) {
                    BackyardUtil.showToast(BackyardActivity.this, R.string.cp_is_feeding);
                } else if (catInfo.leftFeedTime == -1) {
                    BackyardUtil.showFeedLimitDialog(BackyardActivity.this);
                } else {
                    requestFeedCat();
                }
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_BACKYARD_FEED, 1);
            }
        });
        findViewById(R.id.iv_reward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A positive time means the bonus is still counting down and -1 means the limit is
                // reached; 0 (or any other value) opens the reward ad. Its success comes back
                // through onActivityResult as REQUEST_CODE_REWARD.
                if (catInfo.leftBonusTime > 0) {
                    BackyardUtil.showToast(BackyardActivity.this, R.string.cp_bonus);
                } else if (catInfo.leftBonusTime == -1) {
                    BackyardUtil.showRewardLimitDialog(BackyardActivity.this);
                } else {
                    startAdActivity(AdConstant.TU_REWARD, REQUEST_CODE_REWARD);
                }
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_BACKYARD_REWARD, 1);
            }
        });
        lavCat05 = findViewById(R.id.lav_cat_0_5);
        lavCat67 = findViewById(R.id.lav_cat_6_7);
        ivBall = findViewById(R.id.iv_ball);
        lavFeed = findViewById(R.id.lav_feed);

    }

    /**
     * Claims bonus food after a successful reward ad. The server returns both the new food total
     * and the next bonus wait, and that wait may be -1, in which case rewardCountDown shows the
     * limit dialog.
     */
    private void requestBonus() {
        if (BackyardUtil.showNetworkToast(this)) {
            return;
        }
        // subscribeOn(io) runs the call in the background and observeOn(mainThread) delivers the
        // result on the UI thread, so the callback can touch views directly; the same pattern is
        // used in every request below.
        Subscription subscription = NetHandler.createService(CatService.class)
                .bonus(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<BonusModel>>() {
                    @Override
                    public void call(final BaseResponse<BonusModel> response) {
                        // A null response or result is ignored without feedback, and errors are
                        // only logged, so the screen keeps its old values when a request fails.
                        if (response != null && response.result != null) {
                            updateFoodAmount(response.result.foodAmount);
                            rewardCountDown(response.result.leftBonusTime);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Claims the quick food granted after the food-not-enough ad, and updates only the food count.
     */
    private void requestGetQuickFood() {
        if (BackyardUtil.showNetworkToast(this)) {
            return;
        }
        Subscription subscription = NetHandler.createService(CatService.class)
                .getQuickFood(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<GetWorkRewardModel>>() {
                    @Override
                    public void call(final BaseResponse<GetWorkRewardModel> response) {
                        if (response != null && response.result != null) {
                            updateFoodAmount(response.result.foodAmount);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    private void requestGetWorkReward() {
        // Puts work back to the idle value -2 before the network guard. The reset therefore
        // happens even when the guard returns early and nothing is fetched, and the work button
        // will open the work dialog again.
        catInfo.leftWorkTime = -2;
        if (BackyardUtil.showNetworkToast(this)) {
            return;
        }
        Subscription subscription = NetHandler.createService(CatService.class)
                .getWorkReward(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<GetWorkRewardModel>>() {
                    @Override
                    public void call(final BaseResponse<GetWorkRewardModel> response) {
                        if (response != null && response.result != null) {
                            updateFoodAmount(response.result.foodAmount);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * speedUp is sent as reduceWorkTime (1 after a watched speed-up ad, otherwise 0); the server
     * answers with the work duration, which starts the work countdown.
     */
    private void requestWork(final int speedUp) {
        if (BackyardUtil.showNetworkToast(this)) {
            return;
        }
        WorkBody body = new WorkBody();
        body.reduceWorkTime = speedUp;
        Subscription subscription = NetHandler.createService(CatService.class)
                .work(AccountUtil.getAuthToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<WorkModel>>() {
                    @Override
                    public void call(final BaseResponse<WorkModel> response) {
                        if (response != null && response.result != null) {
                            workCountDown(response.result.leftWorkTime);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    private void requestFeedCat() {
        if (BackyardUtil.showNetworkToast(this)) {
            return;
        }
        Subscription subscription = NetHandler.createService(CatService.class)
                .feedCat(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<FeedCatModel>>() {
                    @Override
                    public void call(final BaseResponse<FeedCatModel> response) {
                        if (response != null && response.result != null) {
                            // On level-up the server sends a full CatInfo, so the whole screen is
                            // rebuilt with the new level and totalExp; otherwise only food and
                            // experience change, measured against the existing totalExp.
                            if (response.result.levelUp) {
                                updateBackyard(response.result.catInfo);
                            } else {
                                updateFoodAmount(response.result.foodAmount);
                                updateProgress(response.result.newExp);
                            }
                            // This runs after updateBackyard, so the response's leftFeedTime
                            // replaces any feed countdown that updateBackyard may have started
                            // from the new CatInfo.
                            feedCountDown(response.result.leftFeedTime);
                            LottieAnimUtils.startLottieAnim(lavFeed, "lottie_animations/feed", false);
                            // levelUp and feedBonus travel into the grow dialog, which uses them
                            // to decide whether the level-up and surprise dialogs follow.
                            showGetGrowDialog(response.result.addedExp, response.result.levelUp, response.result.feedBonus);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Claims the surprise bonus. It uses the same level-up or progress update as feeding, but
     * passes 0 as feedBonus so the dialog chain ends without offering a second surprise.
     */
    private void requestFeedBonus() {
        if (BackyardUtil.showNetworkToast(this)) {
            return;
        }
        Subscription subscription = NetHandler.createService(CatService.class)
                .feedBonus(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<FeedBonusModel>>() {
                    @Override
                    public void call(final BaseResponse<FeedBonusModel> response) {
                        if (response != null && response.result != null) {
                            if (response.result.levelUp) {
                                updateBackyard(response.result.catInfo);
                            } else {
                                updateProgress(response.result.newExp);
                            }
                            showGetGrowDialog(response.result.addedExp, response.result.levelUp, 0);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    private void requestCatIndex() {
        Subscription subscription = NetHandler.createService(CatService.class)
                .catIndex(AccountUtil.getAuthToken(), PrefUtil.getKeyString(KEY_BACKYARD_USER_ID, ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CatInfo>>() {
                    @Override
                    public void call(final BaseResponse<CatInfo> response) {
                        if (response != null && response.result != null) {
                            // With no cat, the guide runs the first time; once finishGuidance is
                            // set, only the adopt dialog is shown.
                            if (!response.result.hasCatInfo) {
                                if (finishGuidance) {
                                    showAdoptDialog();
                                } else {
                                    initGuidance();
                                }
                            } else {
                                updateBackyard(response.result);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * The listener is set after commitAllowingStateLoss because a fragment transaction commit is
     * only scheduled, not run at once, so the listener is in place before the dialog can take
     * clicks.
     */
    private void showAdoptDialog() {
        AdoptDialog adoptDialog = new AdoptDialog();
        getSupportFragmentManager().beginTransaction()
                .add(adoptDialog, "AdoptDialog").commitAllowingStateLoss();
        adoptDialog.setOnDialogListener(new AdoptDialog.OnDialogListener() {
            @Override
            public void onActionButtonClick(int catType, String name) {
                // Clearing the flag lets later onResume calls reload the index again.
                choosingCat = false;
                requestChooseCat(catType, name);
            }

            @Override
            public void onCloseIconClick() {
            }
        });
    }

    /**
     * Sends the chosen type and name; the response carries the new CatInfo, which rebuilds the
     * whole screen.
     */
    private void requestChooseCat(int catType, String catName) {
        if (BackyardUtil.showNetworkToast(this)) {
            return;
        }
        ChooseCatBody body = new ChooseCatBody();
        body.catType = catType;
        body.catName = catName;
        Subscription subscription = NetHandler.createService(CatService.class)
                .chooseCat(AccountUtil.getAuthToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ChooseCatModel>>() {
                    @Override
                    public void call(final BaseResponse<ChooseCatModel> response) {
                        if (response != null && response.result != null) {
                            updateBackyard(response.result.catInfo);
                            StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_BACKYARD_ADOPT_CAT, 1);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Replaces the shared CatInfo before anything else reads it; updateProgress and the countdown
     * methods all work on this.catInfo.
     */
    private void updateBackyard(CatInfo catInfo) {
        // Stores the user id so later requestCatIndex calls can send it.
        PrefUtil.setKey(KEY_BACKYARD_USER_ID, catInfo.userId);
        this.catInfo = catInfo;

        BackyardUtil.showCatAnim(lavCat05, lavCat67, ivBall, this.catInfo.catLevel, this.catInfo.catType);
        tvTitle.setText(this.catInfo.catName + "的后院");
        // Type 1 gets one head image and every other type gets the second one.
        if (this.catInfo.catType == 1) {
            ivHead.setImageResource(R.drawable.jiafei);
        } else {
            ivHead.setImageResource(R.drawable.meiduan);
        }
        tvLevel.setText("Lv." + this.catInfo.catLevel);
        updateProgress(this.catInfo.exp);
        tvFeed.setText(this.catInfo.foodAmount + "g");
        // A feed time of 0 means the bowl is empty and the cat can be fed, so no label is shown.
        // Any other value goes to feedCountDown, which starts a timer when the value is positive
        // and shows fixed text when it is negative.
        if (this.catInfo.leftFeedTime == 0) {
            tvBowl.setVisibility(View.GONE);
            ivBowl.setImageResource(R.drawable.cat_bowl_null);
        } else {
            feedCountDown(this.catInfo.leftFeedTime);
        }
        // A work time of 0 means work has finished and its food is unclaimed, so the claim dialog
        // opens at once. Negative values, such as idle -2, just hide the label.
        if (this.catInfo.leftWorkTime > 0) {
            workCountDown(this.catInfo.leftWorkTime);
        } else {
            tvWork.setVisibility(View.GONE);
            if (this.catInfo.leftWorkTime == 0) {
                showGetFoodDialog(this.catInfo.workFoodAmount, TYPE_GET_WORK_FOOD);
            }
        }
        // Any negative bonus time hides the label here, and -1 does not open the limit dialog at
        // this point. A value of 0 or more goes to rewardCountDown.
        if (this.catInfo.leftBonusTime >= 0) {
            rewardCountDown(this.catInfo.leftBonusTime);
        } else {
            tvReward.setVisibility(View.GONE);
        }
    }

    /**
     * Uses catInfo.totalExp, so catInfo must already hold the current level's data before this is
     * called.
     */
    private void updateProgress(final int exp) {
        catInfo.exp = exp;
        // The two factors of 100 cancel, leaving exp / totalExp * 100. For example, exp 30 and
        // totalExp 120 give 3000 / 12000 = 0.25, times 100 is 25, so the bar shows 25.
        int progress = (int) (catInfo.exp * 100f / (catInfo.totalExp * 100f) * 100f);
        pbGrow.setProgress(progress);
        tvGrow.setText(catInfo.exp + "/" + catInfo.totalExp);
    }

    private void updateFoodAmount(final int foodAmount) {
        catInfo.foodAmount = foodAmount;
        tvFeed.setText(catInfo.foodAmount + "g");
    }

    /**
     * Shows the label and the full-bowl image first, and then either starts a countdown or shows
     * fixed text for a non-positive time. A running timer switches the bowl back to empty when it
     * ends.
     */
    private void feedCountDown(int leftFeedTime) {
        catInfo.leftFeedTime = leftFeedTime;
        tvBowl.setVisibility(View.VISIBLE);
        ivBowl.setImageResource(R.drawable.cat_bowl);
        // Cancels any earlier feed timer, so only one timer ever updates the bowl label.
        clearFeedTimer();
        if (leftFeedTime > 0) {
            tvBowl.setText(TimeUtil.formatTimeS(leftFeedTime));
            // The duration is given in seconds and turned into milliseconds, with one tick per
            // second; for example, 90 s becomes 90000 ms.
            feedTimer = new CountDownTimer(leftFeedTime * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks that arrive after finish() has been called are skipped, so the views
                    // are no longer updated.
                    if (!isFinishing()) {
                        // Integer division rounds down; for example, 59400 ms left shows as 59 s.
                        final int remainTime = (int) (millisUntilFinished / 1000);
                        UiThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                catInfo.leftFeedTime = remainTime;
                                tvBowl.setText(TimeUtil.formatTimeS(remainTime));
                            }
                        });
                    }
                }

                @Override
                public void onFinish() {
                    UiThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Resets the feed time to 0, the same state updateBackyard treats as
                            // an empty bowl that is ready to be fed.
                            catInfo.leftFeedTime = 0;
                            tvBowl.setVisibility(View.GONE);
                            ivBowl.setImageResource(R.drawable.cat_bowl_null);
                        }
                    });
                }
            };
            feedTimer.start();
        } else {
            // Reached for zero or negative times, such as the feed limit; the label stays visible
            // with a fixed text and no timer is started.
            tvBowl.setText("吃饱了");
        }
    }

    /**
     * The label is shown even for a non-positive time, but only a positive time starts a timer.
     */
    private void workCountDown(int leftWorkTime) {
        catInfo.leftWorkTime = leftWorkTime;
        tvWork.setText(TimeUtil.formatTimeS(leftWorkTime));
        tvWork.setVisibility(View.VISIBLE);
        clearWorkTimer();
        if (leftWorkTime > 0) {
            // Same seconds-to-milliseconds timer as the feed countdown, keeping
            // catInfo.leftWorkTime in step with each tick.
            workTimer = new CountDownTimer(leftWorkTime * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isFinishing()) {
                        final int remainTime = (int) (millisUntilFinished / 1000);
                        UiThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                catInfo.leftWorkTime = remainTime;
                                tvWork.setText(TimeUtil.formatTimeS(remainTime));
                            }
                        });
                    }
                }

                @Override
                public void onFinish() {
                    UiThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            catInfo.leftWorkTime = 0;
                            tvWork.setVisibility(View.GONE);
                            // When work ends, the claim dialog for the work food opens straight
                            // away. Confirming it calls requestGetWorkReward, which puts work back
                            // to idle.
                            showGetFoodDialog(catInfo.workFoodAmount, TYPE_GET_WORK_FOOD);
                        }
                    });
                }
            };
            workTimer.start();
        }
    }

    /**
     * Three states: -1 shows the limit dialog and hides the label; 0 shows the claim text; a
     * positive value starts a countdown. The earlier reward timer is cancelled only in the
     * countdown case.
     */
    private void rewardCountDown(int leftBonusTime) {
        catInfo.leftBonusTime = leftBonusTime;
        if (catInfo.leftBonusTime == -1) {
            BackyardUtil.showRewardLimitDialog(this);
            tvReward.setVisibility(View.GONE);
        } else if (catInfo.leftBonusTime == 0) {

            tvReward.setVisibility(View.VISIBLE);
            tvReward.setText(R.string.cp_string_get_food);
        } else {
            tvReward.setText(TimeUtil.formatTimeS(leftBonusTime));
            tvReward.setVisibility(View.VISIBLE);
            clearRewardTimer();
            rewardTimer = new CountDownTimer(leftBonusTime * 1000, 1000L) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    if (!isFinishing()) {
                        final int remainTime = (int) (millisUntilFinished / 1000);
                        UiThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                catInfo.leftBonusTime = remainTime;
                                tvReward.setText(TimeUtil.formatTimeS(remainTime));
                            }
                        });
                    }
                }

                @Override
                public void onFinish() {
                    UiThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // When the countdown ends, the label switches to the claim text,
                            // matching the 0 state, so the next reward tap opens the ad.
                            catInfo.leftBonusTime = 0;
                            tvReward.setVisibility(View.VISIBLE);
                            tvReward.setText(R.string.cp_string_get_food);
                        }
                    });
                }
            };
            rewardTimer.start();
        }
    }

    /**
     * Each call creates a new dialog and replaces the field, so onActivityResult reaches only the
     * most recent work dialog.
     */
    private void showWorkDialog() {
        workDialog = new WorkDialog();
        // The dialog shows the cat's work duration and the food that work will earn.
        workDialog.setValue(catInfo.workTime, catInfo.workFoodAmount);
        getSupportFragmentManager().beginTransaction()
                .add(workDialog, "WorkDialog").commitAllowingStateLoss();
        workDialog.setOnDialogListener(new WorkDialog.OnDialogListener() {
            @Override
            public void onActionButtonClick() {
                // The speed-up state comes from the dialog, which onActivityResult sets after a
                // successful speed-up ad.
                if (workDialog.getSpeedUp()) {
                    requestWork(1);
                } else {
                    requestWork(0);
                }
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_BACKYARD_WORK_START_WORK, 1);
            }

            @Override
            public void onLeftButtonClick() {
                startAdActivity(AdConstant.TU_WORK, REQUEST_CODE_WORK);
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_BACKYARD_WORK_SPEED_UP, 1);
            }

            @Override
            public void onCloseIconClick() {
            }
        });
    }

    /**
     * The type is captured in the listener, so confirming sends the matching claim: work reward,
     * bonus or quick food. Any other type does nothing.
     */
    private void showGetFoodDialog(final int foodAmount, final int type) {
        GetFoodDialog getFoodDialog = new GetFoodDialog();
        getFoodDialog.setFoodAmount(foodAmount);
        getSupportFragmentManager().beginTransaction()
                .add(getFoodDialog, "GetFoodDialog").commitAllowingStateLoss();
        getFoodDialog.setOnDialogListener(new OnDialogListener() {
            @Override
            public void onActionButtonClick() {
                if (type == TYPE_GET_WORK_FOOD) {
                    requestGetWorkReward();
                    StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_BACKYARD_WORK_REWARD, 1);
                } else if (type == TYPE_GET_BONUS_FOOD) {
                    requestBonus();
                } else if (type == TYPE_GET_QUICK_FOOD) {
                    requestGetQuickFood();
                }
            }

            @Override
            public void onCloseIconClick() {

            }
        });
    }

    /**
     * The dialog shows catInfo.quickFoodAmount, the amount that the ad path later claims through
     * the quick-food dialog.
     */
    private void showFoodNotEnoughDialog() {
        FoodNotEnoughDialog foodNotEnoughDialog = new FoodNotEnoughDialog();
        foodNotEnoughDialog.setFoodAmount(catInfo.quickFoodAmount);
        getSupportFragmentManager().beginTransaction()
                .add(foodNotEnoughDialog, "FoodNotEnoughDialog").commitAllowingStateLoss();
        foodNotEnoughDialog.setOnDialogListener(new FoodNotEnoughDialog.OnDialogListener() {
            @Override
            public void onActionButtonClick() {
                // Starting work from this dialog follows the same rules as the work button.
                if (catInfo.leftWorkTime > 0) {
                    BackyardUtil.showToast(BackyardActivity.this, R.string.cp_is_working);
                } else if (catInfo.leftWorkTime == -2) {
                    showWorkDialog();
                }
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_BACKYARD_NO_FOOD_START_WORK, 1);
            }

            @Override
            public void onLeftButtonClick() {
                startAdActivity(AdConstant.TU_FOOD_NOT_ENOUGH, REQUEST_CODE_FOOD_NOT_ENOUGH);
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_BACKYARD_NO_FOOD_QUICK_GET, 1);
            }

            @Override
            public void onCloseIconClick() {

            }
        });
    }

    /**
     * Feeding and surprise results share this dialog. Confirming it moves to the level-up dialog
     * on level-up, or to the surprise dialog when feedBonus is positive.
     */
    private void showGetGrowDialog(final int grow, final boolean levelUp, final int feedBonus) {
        GetGrowDialog getGrowDialog = new GetGrowDialog();
        getGrowDialog.setGrow(grow);
        getSupportFragmentManager().beginTransaction()
                .add(getGrowDialog, "GetGrowDialog").commitAllowingStateLoss();
        getGrowDialog.setOnDialogListener(new OnDialogListener() {
            @Override
            public void onActionButtonClick() {
                if (levelUp) {
                    showLevelUpDialog(feedBonus);
                } else {
                    if (feedBonus > 0) {
                        showSurpriseDialog();
                    }
                }
            }

            @Override
            public void onCloseIconClick() {
            }
        });
    }

    private void showSurpriseDialog() {
        surpriseDialog = new SurpriseDialog();
        getSupportFragmentManager().beginTransaction()
                .add(surpriseDialog, "SurpriseDialog").commitAllowingStateLoss();
        surpriseDialog.setOnDialogListener(new SurpriseDialog.OnDialogListener() {
            @Override
            public void onGetSurpriseClick() {
                requestFeedBonus();
            }

            @Override
            public void onWatchAdClick() {
                startAdActivity(AdConstant.TU_SURPRISE, REQUEST_CODE_SURPRISE);
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_BACKYARD_SURPRISE_GIFT, 1);
            }

            @Override
            public void onCloseIconClick() {
            }
        });
    }

    private void showLevelUpDialog(final int feedBonus) {
        LevelUpDialog levelUpDialog = new LevelUpDialog();
        // Reads catInfo.catLevel, which shows the new level only because updateBackyard replaced
        // catInfo before this dialog was opened.
        levelUpDialog.setLevel(catInfo.catLevel);
        getSupportFragmentManager().beginTransaction()
                .add(levelUpDialog, "LevelUpDialog").commitAllowingStateLoss();
        levelUpDialog.setOnDialogListener(new OnDialogListener() {
            @Override
            public void onActionButtonClick() {
                // The surprise step comes after the level-up dialog, so one feed can chain grow,
                // then level-up, then surprise.
                if (feedBonus > 0) {
                    showSurpriseDialog();
                }
            }

            @Override
            public void onCloseIconClick() {
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An ad closed with no returned data changes nothing.
        if (data != null && data.getExtras() != null) {
            // Bundle.getInt gives 0 when the extra is missing, which never equals VALUE_OK.
            int code = data.getExtras().getInt(KEY_RESULT);
            if (requestCode == REQUEST_CODE_REWARD) {
                if (code == VALUE_OK) {
                    // A watched reward ad leads to a claim dialog for bonusFoodAmount; confirming
                    // it calls requestBonus.
                    showGetFoodDialog(catInfo.bonusFoodAmount, TYPE_GET_BONUS_FOOD);
                }
            } else if (requestCode == REQUEST_CODE_WORK) {
                // The null check covers a speed-up ad result when no work dialog has been created
                // in this activity.
                if (code == VALUE_OK && workDialog != null) {
                    workDialog.setSpeedUp();
                }
            } else if(requestCode == REQUEST_CODE_SURPRISE) {
                if (code == VALUE_OK && surpriseDialog != null) {
                    surpriseDialog.setActionText();
                }
            } else if(requestCode == REQUEST_CODE_FOOD_NOT_ENOUGH){
                if (code == VALUE_OK) {
                    // A watched food ad leads to a claim dialog for quickFoodAmount; confirming it
                    // calls requestGetQuickFood.
                    showGetFoodDialog(catInfo.quickFoodAmount, TYPE_GET_QUICK_FOOD);
                }
            }
        }
    }

    /**
     * Sets choosingCat so onResume stops refetching, resets the step to 0 and shows the overlay
     * with the first tip block already visible.
     */
    private void initGuidance() {
        choosingCat = true;
        flGuidance = findViewById(R.id.fl_guidance);
        flGuidance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each tap moves one step forward and records the guide stat. The tap at step 4
                // hides the overlay, marks the guide as done and opens the adopt dialog.
                if (guidancePos == 0) {
                    showTip1();
                } else if (guidancePos == 1) {
                    showTip2();
                } else if (guidancePos == 2) {
                    showTip3();
                } else if (guidancePos == 3) {
                    showTip4();
                } else if (guidancePos == 4) {
                    flGuidance.setVisibility(View.GONE);
                    finishGuidance = true;
                    showAdoptDialog();
                }
                StatRecorder.record(StatConst.STAT_PATH, StatConst.KEY_BACKYARD_GUIDE, 1);
            }
        });
        hollowOutView = findViewById(R.id.hollow_out_view);
        llTip0 = findViewById(R.id.ll_tip_0);
        tvTip1 = findViewById(R.id.tv_tip_1);
        tvTip2 = findViewById(R.id.tv_tip_2);
        tvTip3 = findViewById(R.id.tv_tip_3);
        tvTip4 = findViewById(R.id.tv_tip_4);
        guidancePos = 0;
        flGuidance.setVisibility(View.VISIBLE);
    }

    /**
     * No cutout has been added yet at this step, so nothing is cleared before the first rounded
     * rectangle is added.
     */
    private void showTip1() {
        guidancePos = 1;
        llTip0.setVisibility(View.GONE);
        tvTip1.setVisibility(View.VISIBLE);
        HollowView.RoundRectHollowed rectInfo = new HollowView.RoundRectHollowed();
        // The rectangle spans 30 to 147 dp across and 58.5 to 100.5 dp down, with 42 dp corner
        // radii; each value is converted to pixels for the current density.
        rectInfo.setLeft(DimentionUtil.dp2px(this, 30f)).setRight(DimentionUtil.dp2px(this, 147f))
                .setTop(DimentionUtil.dp2px(this, 58.5f)).setBottom(DimentionUtil.dp2px(this, 100.5f))
                .setRX(DimentionUtil.dp2px(this, 42f)).setRY(DimentionUtil.dp2px(this, 42f));
        hollowOutView.addGuideDrawInfo(rectInfo);
        hollowOutView.applyChange();
    }

    private void showTip2() {
        guidancePos = 2;
        tvTip1.setVisibility(View.GONE);
        tvTip2.setVisibility(View.VISIBLE);
        // Steps 2 to 4 clear the earlier cutout first, so only one highlighted area shows at a
        // time.
        hollowOutView.clearGuideDrawInfo();
        HollowView.CircleHollowed circleInfo = new HollowView.CircleHollowed();
        // The center sits 34 dp in from the right edge and the radius is 34 dp, so the circle
        // touches that edge. For example, on a 1080 px wide screen at density 3, 34 dp is 102 px,
        // giving cx 978 and a span from 876 to 1080.
        circleInfo.setCx(DimentionUtil.getFullWidth() - DimentionUtil.dp2px(this, 34f))
                .setCy(DimentionUtil.dp2px(this, 210.5f)).setRadius(DimentionUtil.dp2px(this, 34f));
        hollowOutView.addGuideDrawInfo(circleInfo);
        hollowOutView.applyChange();
    }

    private void showTip3() {
        guidancePos = 3;
        tvTip2.setVisibility(View.GONE);
        tvTip3.setVisibility(View.VISIBLE);
        hollowOutView.clearGuideDrawInfo();
        HollowView.CircleHollowed circleInfo = new HollowView.CircleHollowed();
        // Same right-edge circle as tip 2, moved down to 272 dp.
        circleInfo.setCx(DimentionUtil.getFullWidth() - DimentionUtil.dp2px(this, 34f))
                .setCy(DimentionUtil.dp2px(this, 272f)).setRadius(DimentionUtil.dp2px(this, 34f));
        hollowOutView.addGuideDrawInfo(circleInfo);
        hollowOutView.applyChange();
    }

    private void showTip4() {
        guidancePos = 4;
        tvTip3.setVisibility(View.GONE);
        tvTip4.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        // Reads the bowl label's position on screen at the moment of the tap, so the cutout
        // follows the real layout instead of a fixed offset.
        tvBowl.getLocationOnScreen(location);
        int top = location[1];
        hollowOutView.clearGuideDrawInfo();
        HollowView.RoundRectHollowed rectInfo = new HollowView.RoundRectHollowed();
        // The rectangle covers the rightmost 95 dp, from 40 dp above the label's top down to that
        // top. For example, a top of 1200 px at density 3 gives a span from 1080 to 1200 px.
        rectInfo.setLeft(DimentionUtil.getFullWidth() - DimentionUtil.dp2px(this, 95f)).setRight(DimentionUtil.getFullWidth() - DimentionUtil.dp2px(this, 0f))
                .setTop(top - DimentionUtil.dp2px(this, 40f)).setBottom(top - DimentionUtil.dp2px(this, 0f))
                .setRX(DimentionUtil.dp2px(this, 42f)).setRY(DimentionUtil.dp2px(this, 42f));
        hollowOutView.addGuideDrawInfo(rectInfo);
        hollowOutView.applyChange();
    }

    /**
     * Nothing opens when offline, so no result reaches onActivityResult. The tag is passed
     * unchanged under RewardActivity.TT_TAG_TU.
     */
    private void startAdActivity(int tag, int requestCode) {
        if (BackyardUtil.showNetworkToast(this)) {
            return;
        }
        Intent intent = new Intent(BackyardActivity.this, RewardActivity.class);
        intent.putExtra(RewardActivity.TT_TAG_TU, tag);
        // The result comes back to onActivityResult under the given request code, which picks the
        // follow-up.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Reloading on every resume rebuilds the countdowns that onPause cancelled, using the times
     * the server reports.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!choosingCat) {
            requestCatIndex();
        }
    }

    /**
     * All three timers stop here; the shown times are only refreshed when onResume reloads the
     * index.
     */
    @Override
    protected void onPause() {
        super.onPause();
        clearFeedTimer();
        clearWorkTimer();
        clearRewardTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drop pending requests so their callbacks do not touch a destroyed activity
        mCompositeSubscription.clear();
    }

    /**
     * Cancels and clears the feed timer so a new countdown starts fresh; it does nothing when no
     * timer is running. The two methods below do the same for the work and reward timers.
     */
    private void clearFeedTimer() {
        if (feedTimer != null) {
            feedTimer.cancel();
            feedTimer = null;
        }
    }

    private void clearWorkTimer() {
        if (workTimer != null) {
            workTimer.cancel();
            workTimer = null;
        }
    }

    private void clearRewardTimer() {
        if (rewardTimer != null) {
            rewardTimer.cancel();
            rewardTimer = null;
        }
    }
}
