package com.daltedex.smartdialer.v6;

import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.LayoutParaUtil;
import com.funny.catplay.R;

/**
 * Tab page that hosts one MeFragment and passes visibility hints on to it.
 */
public class TPDMeFragment extends TPDTabFragment {

    /**
     * Log lines from this class use the same tag as TPDCuteCallerFragment.
     */
    private static final String TAG = "TPDCuteCallerFragment";

    @Override
    protected void onVisibleCreateView() {
        initView();
    }

    private MeFragment meFragment;

    private void initView() {
        final View layoutItem = SkinManager.getInst().inflate(getActivity(), R.layout.fragment_tpd_me);
        if (meFragment == null) {
            meFragment = new MeFragment();
        }
        // The commit runs after layoutItem is in mRootView. Allowing state loss avoids a throw
        // once the state is saved.
        getFragmentManager().beginTransaction().replace(R.id.tpd_me_container, meFragment).commitAllowingStateLoss();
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This is null until initView runs, so earlier hints are not forwarded.
        if (meFragment != null) {
            meFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
