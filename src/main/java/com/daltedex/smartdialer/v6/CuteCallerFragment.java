/*
 * Shows a one-page ViewPager whose only page is a ShowListFragment, plus an upload entry that
 * opens MyCallerShowActivity. When the view is created, the list fragment is built and stored in
 * mFragments, then handed to a FragmentPagerAdapter backed by the child fragment manager, and
 * finally asked to load its list. The adapter reads its page count and items from mFragments and
 * its titles from mTitles, so the two must stay the same length. A stat event is recorded each
 * time the fragment turns visible and each time the upload entry is tapped.
 */
package com.daltedex.smartdialer.v6;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.mycallershow.MyCallerShowActivity;
import com.daltedex.module_callershow.showlist.ShowListFragment;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.funny.catplay.R;

import java.util.ArrayList;

/**
 * 萌来电界面
 */

public class CuteCallerFragment extends BaseFragment {
    private static final String TAG = "CuteCallerFragment";
    /**
     * Backing list for MyPagerAdapter. It is filled in initView and read by getCount and getItem.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Indexed by page position in getPageTitle, so it needs one entry per fragment in mFragments.
     */
    private final String[] mTitles = {"萌来电"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_cute_caller, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        ShowListFragment showListFragment = new ShowListFragment();
        // The fragment can outlive its view, and onViewCreated then runs again. Clearing first
        // keeps the list at exactly one page instead of stacking a new page on each recreation.
        mFragments.clear();
        mFragments.add(showListFragment);
        // Pages are child fragments of this one, so they go and come back with its view.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        ViewPager vp = (ViewPager) view.findViewById(R.id.vp);
        vp.setAdapter(adapter);
        vp.setCurrentItem(0);
        // The load is requested on the new fragment instance right after the pager is given its
        // adapter. The argument is passed through unchanged.
        showListFragment.loadOrChangeListByCat(5);

        view.findViewById(R.id.tv_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCallerShowActivity.start(getActivity());

                StatRecorder.record("path_matrix_catplay", "key_click_my_caller_show_entry", 1);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the visible transition records a stat, so every return to this page counts once
        // more.
        super.setUserVisibleHint(isVisibleToUser);
        
        if (isVisibleToUser) {
            StatRecorder.record("path_matrix_catplay", "key_cute_caller_home", 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Adapter over mFragments. FragmentPagerAdapter keeps the pages it has created in the fragment
     * manager and calls getItem only for a position it has not yet created.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
