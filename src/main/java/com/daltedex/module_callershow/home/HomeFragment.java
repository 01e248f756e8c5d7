/*
 * Shows the category tabs and one show list beneath them. newInst stores the category list in the
 * arguments, and onCreate copies it, creates a single ShowListFragment and wires two listeners
 * into it. A no-data click jumps to a tab named by a fixed string, and scroll changes hide or show
 * the upload button. onViewCreated places that list in the child container and binds the tabs to
 * DropDownMenuView with this fragment as listener. Each tab selection then reloads the list by
 * that tab's id. The upload button opens MyCallerShowActivity and records a click statistic.
 */
package com.daltedex.module_callershow.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.StatConst;
import com.daltedex.module_callershow.model.TabItem;
import com.daltedex.module_callershow.mycallershow.MyCallerShowActivity;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.showlist.OnListScrollListener;
import com.daltedex.module_callershow.showlist.OnNoDataClickListener;
import com.daltedex.module_callershow.showlist.ShowListFragment;
import com.daltedex.module_callershow.util.FragmentUtil;
import com.daltedex.module_callershow.widget.dropdowntab.DropDownMenuView;
import com.daltedex.module_callershow.widget.dropdowntab.TabAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements TabAdapter.OnTabItemSelectListener {

    private static final String TAG = "HomeFragment";
    private static final String KEY_DATA_SETS = "key_data_sets";

    private List<ShowCategoryModel.Data> mCatTabDataList = new ArrayList<>();
    private ShowListFragment mListFragment;
    private DropDownMenuView mDropDownMenuView;
    private ImageView mIvUpload;

    public static HomeFragment newInst(List<ShowCategoryModel.Data> catTabDataList){
        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        // The cast requires a list implementation that is Serializable. Otherwise putSerializable
        // fails here with a ClassCastException, before the fragment is even returned.
        bundle.putSerializable(KEY_DATA_SETS, (Serializable)catTabDataList);
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.i(TAG,  "onCreate()");
        // This relies on the arguments set by newInst. A HomeFragment built any other way has no
        // bundle, so this call would fail with a null dereference.
        List<ShowCategoryModel.Data> list = (List<ShowCategoryModel.Data>)getArguments().getSerializable(KEY_DATA_SETS);
        TLog.i(TAG, "bundle size" + list.size());
        // Clearing and then adding leaves the field holding exactly the bundle's categories, in
        // their order, even if it already had content.
        mCatTabDataList.clear();
        mCatTabDataList.addAll(list);

        // The list fragment is created once per HomeFragment instance. Each onViewCreated puts
        // that same instance back into the container, so its listeners survive when the view is
        // rebuilt.
        mListFragment = new ShowListFragment();
        mListFragment.setNoDataListener(new OnNoDataClickListener() {
            @Override
            public void onNoDataClick() {
                // This selects a tab by a literal title string, not by a category id, so its
                // effect depends on how DropDownMenuView's jumpTab matches that string.
                mDropDownMenuView.jumpTab("热门");
            }
        });
        mListFragment.setListScrollListener(new OnListScrollListener() {
            @Override
            public void isScrolling(boolean isScrolling) {
                TLog.e("pappapa","StateChanged===>" + isScrolling);
                // The visibility checks make each change happen only once. For example, repeated
                // isScrolling(true) callbacks hide the button and start the fade a single time,
                // rather than restarting the animation on every callback.
                if (isScrolling) {
                    if (mIvUpload.getVisibility() == View.VISIBLE) {
                        mIvUpload.setVisibility(View.GONE);
                        mIvUpload.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.cs_fade_gone));
                    }
                } else {
                    if (mIvUpload.getVisibility() == View.GONE) {
                        mIvUpload.setVisibility(View.VISIBLE);
                        mIvUpload.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.cs_fade_show));
                    }
                }
            }
        });
        statRecord();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cs_fragment_home, container, false);
        mIvUpload = (ImageView) view.findViewById(R.id.iv_upload);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDropDownMenuView = (DropDownMenuView) view.findViewById(R.id.drop_down_menu);
        // The list is placed before the tabs are bound, so it is already in the container when a
        // tab selection reaches onTabItemSelect.
        FragmentUtil.replaceFragmentWithNoAnimation(getChildFragmentManager(), R.id.cs_fl_show_list_container, mListFragment);
        mDropDownMenuView.bindData(mCatTabDataList, this);
        mIvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCallerShowActivity.start(getActivity());
                StatRecorder.record(StatConst.PATH, StatConst.KEY_CLICK_MY_CALLER_SHOW_ENTRY, 1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onTabItemSelect(TabItem item) {
        TLog.i(TAG, "tab item is :" + item);
        // The tab's id is passed straight to the list fragment, which loads that category's shows
        // or switches to them.
        mListFragment.loadOrChangeListByCat(item.getId());
    }

    private void statRecord() {
        // Called from onCreate, so this is recorded once for each HomeFragment instance rather
        // than each time its view is created.
        StatRecorder.record(StatConst.PATH, StatConst.KEY_CALLER_SHOW_HOME, 1);
    }
}
