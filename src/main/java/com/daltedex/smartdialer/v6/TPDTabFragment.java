package com.daltedex.smartdialer.v6;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page of TPDTabActivity. Its view is an empty FrameLayout; the page fills it in
 * onVisibleCreateView, called once, when the page is first shown. The activity keeps the
 * current-page flag on page changes.
 */
public abstract class TPDTabFragment extends Fragment {

    protected FrameLayout mRootView;

    private boolean mCurrentPage;
    private boolean mVisibleViewCreated;

    protected abstract void onVisibleCreateView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = new FrameLayout(inflater.getContext());
        mVisibleViewCreated = false;
        if (getUserVisibleHint()) {
            visibleCreateView();
        }
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mRootView != null) {
            visibleCreateView();
        }
    }

    private void visibleCreateView() {
        if (!mVisibleViewCreated) {
            mVisibleViewCreated = true;
            onVisibleCreateView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
    }

    protected void setCurrentPage(boolean isCurrentPage) {
        mCurrentPage = isCurrentPage;
    }

    protected boolean isCurrentPage() {
        return mCurrentPage;
    }
}
