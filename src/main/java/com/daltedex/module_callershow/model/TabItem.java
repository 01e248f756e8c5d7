/*
 * Holds a tab's id and title. Its icons and selected title colour are looked up from
 * TabItemFactory by title on every call, while the normal title colour is a fixed opaque grey.
 * Equality and the hash use both id and title.
 */
package com.daltedex.module_callershow.model;

import android.text.TextUtils;

import com.daltedex.module_callershow.widget.dropdowntab.TabItemFactory;

/**
 * One category tab of the caller show home; icons and the selected title colour come from
 * TabItemFactory by title.
 */
public class TabItem {

    private static final int NORMAL_TITLE_COLOR = 0xff666666;

    private final int mId;
    private final String mTitle;

    public TabItem(int id, String title) {
        mId = id;
        mTitle = title;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIconNormal() {
        // first is the unselected icon and second the selected one; each getter calls the factory
        // again.
        return TabItemFactory.getIconDrawableRes(0, mTitle).first;
    }

    public int getIconSelect() {
        return TabItemFactory.getIconDrawableRes(0, mTitle).second;
    }

    public int getNormalTitleColor() {
        return NORMAL_TITLE_COLOR;
    }

    public int getSelectTitleColor() {
        return TabItemFactory.getTitleColor(0, mTitle);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TabItem)) {
            return false;
        }
        TabItem other = (TabItem) o;
        // TextUtils.equals counts two null titles as equal.
        return mId == other.mId && TextUtils.equals(mTitle, other.mTitle);
    }

    @Override
    public int hashCode() {
        // Matches equals, because equal items share id and title; for example, id 2 with a null
        // title gives 62.
        return 31 * mId + (mTitle == null ? 0 : mTitle.hashCode());
    }

    @Override
    public String toString() {
        return "TabItem{" + mId + ", " + mTitle + "}";
    }
}
