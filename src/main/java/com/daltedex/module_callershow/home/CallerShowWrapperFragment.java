/*
 * Hosts the caller-show home inside a single child container and swaps what fills it as category
 * loading progresses. Once the activity exists, it subscribes to EventChangeToErrorPage on CsBus
 * and then loads data. Loading first shows a LoadingFragment, then requests the show categories on
 * the io scheduler and handles the reply on the main thread. A fine result code replaces the
 * container with HomeFragment for the returned list; any other code, a thrown error or a bus event
 * replaces it with an ErrorPageFragment whose retry runs the load again. Every subscription goes
 * into one CompositeSubscription, which is cleared when the view is destroyed.
 */
package com.daltedex.module_callershow.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commons.LoadingFragment;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.util.FragmentUtil;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventChangeToErrorPage;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CallerShowWrapperFragment extends Fragment {

    private static final String TAG = "CallerShowWrapperFragment";
    /**
     * Final and reused for the fragment's whole life, because clear() unsubscribes its members but
     * still accepts new ones. A recreated view can therefore add fresh subscriptions in
     * onActivityCreated.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_fragment_caller_show_wrapper, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bus subscription is made before loading starts, so an error event sent while the
        // categories are still loading already switches the container to the error page.
        subscribeForErrorPage();
        loadData();
    }

    private void loadData() {
        // The loading page goes in first, so the container is never empty while the request is
        // pending. It also replaces an error page when a retry calls loadData again.
        loadLoadingFragment();
        //CS首页分类tab数据
        Subscription showCategoriesSub = NetHandler.createService(CallerService.class)
                .getShowCategories(CallerEntry.getToken(), "3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ShowCategoryModel>>() {
                               @Override
                               public void call(BaseResponse<ShowCategoryModel> showCategoryModelBaseResponse) {
                                   // Only the result code decides success. On a fine code the list
                                   // inside result is passed on as it is, so an empty list still
                                   // leads to HomeFragment rather than to the error page.
                                   if (ResponseUtil.isFine(showCategoryModelBaseResponse.resultCode)) {
                                       changeToHomeFragment(showCategoryModelBaseResponse.result.list);
                                   } else {
                                       changeToErrorFragment();
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                TLog.e(TAG, "load current CS categories error:" + throwable.getMessage());
                                TLog.printStackTrace(throwable);
                                changeToErrorFragment();
                            }
                        });
        // Adding the request here lets onDestroyView unsubscribe it. A response that arrives after
        // the view is gone then never reaches changeToHomeFragment or the error page, so no
        // transaction runs on a destroyed view.
        mCompositeSubscription.add(showCategoriesSub);
    }

    private void loadLoadingFragment() {
        // All three states use the same container id, and each replace removes whatever occupied
        // it before. Loading, error and home pages are therefore never stacked on top of each
        // other.
        FragmentUtil.replaceFragmentWithNoAnimation(getChildFragmentManager(),
                R.id.cs_fl_caller_show_wrapper_container, LoadingFragment.newInstance(getClass().getSimpleName()));
    }

    private void changeToErrorFragment() {
        FragmentUtil.replaceFragmentWithNoAnimation(getChildFragmentManager(), R.id.cs_fl_caller_show_wrapper_container,
                ErrorPageFragment.newInstance(new ErrorPageFragment.ErrorPageListener() {
                    @Override
                    public void onRetryClick() {
                        // A retry reruns the whole load, showing the loading page and then making
                        // a new request that joins the composite.
                        loadData();
                    }

                    @Override
                    public boolean onSettingClick() {
                        return false;
                    }
                }));
    }

    private void subscribeForErrorPage() {
        Subscription csBusErrorSub = CsBus.getIns().toObservable(EventChangeToErrorPage.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventChangeToErrorPage>() {
                    @Override
                    public void call(EventChangeToErrorPage eventChangeToErrorPage) {
                        TLog.i(TAG, "on csbus eventChangeToErrorPage");
                        changeToErrorFragment();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // In RxJava an error ends this subscription, so after this only logging
                        // has happened, and bus events no longer switch to the error page until
                        // onActivityCreated subscribes again.
                        TLog.e(TAG, "listen using changed error" + throwable.getMessage());
                    }
                });
        mCompositeSubscription.add(csBusErrorSub);
    }

    private void changeToHomeFragment(List<ShowCategoryModel.Data> showCategories) {
        FragmentUtil.replaceFragmentWithNoAnimation(getChildFragmentManager(), R.id.cs_fl_caller_show_wrapper_container,
               HomeFragment.newInst(showCategories));
    }

    private FragmentManager getManager() {
        return getChildFragmentManager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() rather than unsubscribe(), so that the composite can accept the subscriptions
        // added the next time the view is built.
        mCompositeSubscription.clear();
    }
}
