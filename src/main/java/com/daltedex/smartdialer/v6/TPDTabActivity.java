/*
 * Hosts three pages in a ViewPager under a bar of three buttons, and a tap on a button moves the
 * pager without animation. The start page and each page selected later go through onTabChanged. It
 * marks the matching button selected, sets the current-page flag on each page built so far, and
 * emits the position on the SignalCenter's tabSwitchSignal. The adapter records each page it hands
 * out, so restored pages get these updates too. The SignalCenter is made in onCreate and released
 * in onDestroy.
 */
package com.daltedex.smartdialer.v6;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.presentation.service.toast.StartupToast;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.inappmessage.PresentationClient;
import com.funny.catplay.R;

/**
 * The main window: the cat play, cute caller and me pages in a pager, chosen by the bottom bar.
 * Each page change is pushed to the SignalCenter's tabSwitchSignal.
 */
public class TPDTabActivity extends TPBaseActivity {

    private static final String TAG = "TPDTabActivity";

    private static final int PAGE_COUNT = 3;

    /**
     * Package-visible and made anew in each onCreate; the start page and every later page change
     * are sent through it.
     */
    SignalCenter mSignalCenter;

    private ViewPager mViewPager;
    /**
     * Filled by the adapter's instantiateItem, so an entry stays null until its page is built, and
     * onTabChanged skips those entries.
     */
    private final TPDTabFragment[] mFragments = new TPDTabFragment[PAGE_COUNT];
    private final TPDTabButton[] mTabButtons = new TPDTabButton[PAGE_COUNT];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpd_tab);
        mSignalCenter = new SignalCenter();

        ViewGroup tabBar = (ViewGroup) findViewById(R.id.tpd_tab_bar);
        // The button order matches the pager positions 0 to 2 that getItem uses.
        mTabButtons[0] = TPDTabButton.catTabBtn(tabBar);
        mTabButtons[1] = TPDTabButton.callerShowTabBtn(tabBar);
        mTabButtons[2] = TPDTabButton.meTabBtn(tabBar);
        for (int i = 0; i < PAGE_COUNT; i++) {
            // A final copy of the index for the listener. The listener reads mViewPager only at
            // click time, so assigning the pager after this loop works.
            final int page = i;
            mTabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(page, false);
                }
            });
        }

        mViewPager = (ViewPager) findViewById(R.id.tpd_tab_pager);
        // all pages stay alive, so each page builds its view once
        mViewPager.setOffscreenPageLimit(PAGE_COUNT - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new TPDMatrixPlaceHolderFragment();
                    case 1:
                        return new TPDCuteCallerFragment();
                    default:
                        return new TPDMeFragment();
                }
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // after a restore the pager hands back the restored pages, not those of getItem
                TPDTabFragment fragment = (TPDTabFragment) super.instantiateItem(container, position);
                mFragments[position] = fragment;
                // A page built after a change gets its flag here, because onTabChanged only
                // reached the pages already recorded.
                fragment.setCurrentPage(position == mViewPager.getCurrentItem());
                return fragment;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabChanged(position);
            }
        });

        // startingTabSignal gets the start page before onTabChanged sends the same position on
        // tabSwitchSignal.
        int startPage = mViewPager.getCurrentItem();
        mSignalCenter.startingTabSignal.onNext(startPage);
        onTabChanged(startPage);
    }

    private void onTabChanged(int position) {
        TLog.i(TAG, "tab changed to " + position);
        for (int i = 0; i < PAGE_COUNT; i++) {
            mTabButtons[i].setSelected(i == position);
            if (mFragments[i] != null) {
                mFragments[i].setCurrentPage(i == position);
            }
        }
        mSignalCenter.tabSwitchSignal.onNext(position);
    }

    /**
     * Shows the in-app message's startup toast, and tells the message service it was shown.
     */
    public void showInAppMessageWidget(StartupToast startupToast) {
        // The toast is shown first, then reported to PresentationClient as shown and then closed,
        // in that order, and then the client's data is saved.
        ToastUtil.showMessage(this, startupToast.getText());
        PresentationClient.getInstance().showToast(startupToast.getId());
        PresentationClient.getInstance().closeToast(startupToast.getId());
        PresentationClient.getInstance().saveData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SignalCenter made in onCreate.
        mSignalCenter.onDestroy();
    }
}
