package com.daltedex.smartdialer.v6;

import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.LayoutParaUtil;
import com.funny.catplay.R;

/**
 * Tab page that hosts one CuteCallerFragment inside fragment_tpd_cute_caller and passes visibility
 * hints on to it.
 */
public class TPDCuteCallerFragment extends TPDTabFragment {

    private static final String TAG = "TPDCuteCallerFragment";

    @Override
    protected void onVisibleCreateView() {
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The child exists only after initView runs, so earlier hints are not forwarded.
        if (cuteCallerFragment != null) {
            cuteCallerFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    private CuteCallerFragment cuteCallerFragment;

    private void initView() {
        final View layoutItem = SkinManager.getInst().inflate(getActivity(), R.layout.fragment_tpd_cute_caller);
        if (cuteCallerFragment == null) {
            cuteCallerFragment = new CuteCallerFragment();
        }
        // The commit runs later, after layoutItem is in mRootView, so the container id can be
        // found. Allowing state loss stops a commit after the state is saved from throwing.
        getFragmentManager().beginTransaction().replace(R.id.tpd_cute_caller_container, cuteCallerFragment).commitAllowingStateLoss();
        mRootView.addView(layoutItem, LayoutParaUtil.fullPara());
    }

    @Override
    protected void setCurrentPage(boolean isCurrentPage) {
        TLog.i(TAG, "isCurrentPage:" + isCurrentPage);
        super.setCurrentPage(isCurrentPage);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
