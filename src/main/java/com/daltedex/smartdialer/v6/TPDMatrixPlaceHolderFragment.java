package com.daltedex.smartdialer.v6;

import android.content.Context;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.feature.EntranceFragment;
import com.daltedex.presentation.service.toast.DummyToast;
import com.daltedex.presentation.service.toast.StartupToast;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.inappmessage.PresentationClient;
import com.daltedex.smartdialer.utils.LayoutParaUtil;
import com.funny.catplay.R;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Tab page that hosts EntranceFragment and checks for a startup toast to show in the host
 * activity.
 */
public class TPDMatrixPlaceHolderFragment extends TPDTabFragment {
    private static final String TAG = "TPDMatrixPlaceHolderFragment";
    private EntranceFragment mEntranceFragment;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private Subscription mNoahSubscription;

    @Override
    protected void onVisibleCreateView() {
        Context context = getContext();
        // Without a context the host activity is finished, and neither the view nor the toast
        // check is set up.
        if (context == null) {
            CrashReport.postCatchedException(new IllegalStateException("TPDLiveHometownFragment_onVisibleCreateView_confused_case"));
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        initView(context);
        checkNoahMessage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkNoahMessage();
        }
    }

    private void initView(Context context) {
        final View layoutItem = SkinManager.getInst().inflate(getActivity(), R.layout.fragment_fate_wrapper);
        if (mEntranceFragment == null){
            mEntranceFragment = new EntranceFragment();
        }
        getFragmentManager().beginTransaction().replace(R.id.matrix_container, mEntranceFragment).commitAllowingStateLoss();
        mRootView.addView(layoutItem, LayoutParaUtil.fullPara());
    }

    @Override
    protected void setCurrentPage(boolean isCurrentPage) {
        TLog.i(TAG, "isCurrentPage:" + isCurrentPage);
        // Notifies the child only on a change. isCurrentPage() still returns the old state here,
        // so super must be called after this block.
        if (mEntranceFragment != null) {
            if (isCurrentPage()) {
                if (!isCurrentPage) {
                    mEntranceFragment.currentPageChanged(false);
                }
            } else {
                if (isCurrentPage) {
                    mEntranceFragment.currentPageChanged(true);
                }
            }
        }
        super.setCurrentPage(isCurrentPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCurrentPage()) {
            checkNoahMessage();
        }
    }

    /**
     * Called when the view is created, when the page becomes visible, and on resume while it is
     * the current page. Cancelling the previous subscription keeps at most one check running.
     */
    private void checkNoahMessage() {
        TLog.i(TAG, "checkNoahMessage");
        if (mNoahSubscription != null && !mNoahSubscription.isUnsubscribed()) {
            mNoahSubscription.unsubscribe();
        }
        mNoahSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (PresentationClient.isInitialized()) {
                    try {
                        StartupToast startupToast = PresentationClient.getInstance().getStartupToast();
                        if (startupToast != null) {
                            DummyToast dummyToast = PresentationClient.getInstance().getDummyToast();
                            // Every pending dummy toast is shown, clicked, closed and saved before
                            // the startup toast is emitted. getDummyToast is asked again after
                            // each one until it returns null.
                            while (dummyToast != null) {
                                PresentationClient.getInstance().showToast(dummyToast.getId());
                                PresentationClient.getInstance().clickToast(dummyToast.getId());
                                PresentationClient.getInstance().closeToast(dummyToast.getId());
                                PresentationClient.getInstance().saveData();
                                dummyToast = PresentationClient.getInstance().getDummyToast();
                            }

                            subscriber.onNext(startupToast);
                        }
                    } catch (NullPointerException e) {
                    }
                }
                // This runs even after a swallowed NullPointerException, so the stream completes
                // with no toast.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            // Errors are dropped and no toast is shown.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object obj) {
                // The host activity must be a TPDTabActivity, or this cast throws.
                if (obj instanceof StartupToast) {
                    ((TPDTabActivity) getActivity()).showInAppMessageWidget((StartupToast) obj);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCompositeSubscription.clear();
        // Unsubscribing stops onNext from reaching the activity after the view is gone.
        if (mNoahSubscription != null && !mNoahSubscription.isUnsubscribed()) {
            mNoahSubscription.unsubscribe();
        }
    }
}
