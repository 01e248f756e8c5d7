/*
 * Adapter for the tab list that holds the items and one selected item, matched by equals. A tap on
 * a row, a title lookup and a direct call all end in setSelectItem(TabItem), which rebinds the old
 * and new rows and then calls the listener. setTabItems keeps the same list object and refills it.
 */
package com.daltedex.module_callershow.widget.dropdowntab;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.TabItem;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "TabAdapter";
    private TabItem mSelectItem;
    private List<TabItem> mTabItems = new ArrayList<>();
    private OnTabItemSelectListener mOnTabItemSelectListener;


    /**
     * Needs at least two items; an unmatched title falls back to the item at index 1.
     */
    public void setSelectItem(String tabTitle) {
        if(mTabItems == null || mTabItems.size() < 2){
            return;
        }
        TabItem selectItem = null;
        for (TabItem item : mTabItems) {
            if (TextUtils.equals(item.getTitle(), tabTitle)) {
                selectItem = item;
                break;
            }
        }
        if (selectItem == null) {
            selectItem = mTabItems.get(1);
        }
        if (selectItem != null) {
            setSelectItem(selectItem);
        }
    }

    /**
     * The old index is looked up before mSelectItem is replaced, so both the row losing and the
     * row gaining the highlight are rebound. An item that is not in the list gets no row update
     * but still becomes selected and is passed on. The listener also fires when the same item is
     * chosen again.
     */
    public void setSelectItem(TabItem tabItem) {
        TLog.i(TAG, "tab select item is : " + tabItem);
        int oldPosition = -1;
        if (mSelectItem != null) {
            oldPosition = mTabItems.indexOf(mSelectItem);
        }
        mSelectItem = tabItem;
        int currentPosition = mTabItems.indexOf(mSelectItem);
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
        if (currentPosition != -1) {
            notifyItemChanged(currentPosition);
        }
        if (mOnTabItemSelectListener != null) {
            mOnTabItemSelectListener.onTabItemSelect(mSelectItem);
        }
    }

    public void setOnTabItemSelectListener(OnTabItemSelectListener onTabItemSelectListener) {
        mOnTabItemSelectListener = onTabItemSelectListener;
    }

    public void setTabItems(List<TabItem> tabItems) {
        mTabItems.clear();
        mTabItems.addAll(tabItems);
    }

    /**
     * -1 when nothing is selected or the selected item is not in the list.
     */
    public int getSelectPosition() {
        return mTabItems.indexOf(mSelectItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View scrollableTab = LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_item_tab_normal_layout, parent, false);
        return new TabViewHolder(scrollableTab);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TabViewHolder tabViewHolder = (TabViewHolder) holder;
        // Passing the selection lets each row compare itself, so a rebind after notifyItemChanged
        // updates its icon and colour.
        tabViewHolder.bindTabItem(mTabItems.get(position), mSelectItem);
    }

    @Override
    public int getItemCount() {
        return mTabItems.size();
    }

    private class TabViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIconIv;
        private TextView mHintTv;

        public TabViewHolder(View itemView) {
            super(itemView);
            mHintTv = itemView.findViewById(R.id.hint_tv);
            mIconIv = itemView.findViewById(R.id.icon_iv);
        }

        /**
         * The click listener is replaced on each bind so it refers to the item now shown in this
         * recycled row; it calls the enclosing adapter's setSelectItem.
         */
        public void bindTabItem(final TabItem tabItem, TabItem selectedItem) {
            mHintTv.setText(tabItem.getTitle());
            if (tabItem.equals(selectedItem)) {
                mIconIv.setImageResource(tabItem.getIconSelect());
                mHintTv.setTextColor(tabItem.getSelectTitleColor());
            } else {
                mIconIv.setImageResource(tabItem.getIconNormal());
                mHintTv.setTextColor(tabItem.getNormalTitleColor());
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectItem(tabItem);
                }
            });
        }
    }

    public interface OnTabItemSelectListener {
        void onTabItemSelect(TabItem tabItem);
    }
}
