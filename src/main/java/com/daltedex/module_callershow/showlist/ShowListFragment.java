/*
 * Fetches one category's shows through CallerService.getShowList and shows them in a two-column
 * grid. loadOrChangeListByCat stores the category. Once the view exists, loadFirstPage clears the
 * list and asks for page 1. loadPage keeps one request at a time in mLoadSub; on the main thread
 * it appends each page and updates mPageNum and mHasNext. The scroll listener asks for mPageNum +
 * 1 when the list cannot scroll further down, mHasNext is true and nothing is loading. The empty
 * view, the error view and the two listeners are how the host hears about the list.
 */
package com.daltedex.module_callershow.showlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventChangeToErrorPage;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The caller shows of one category from the server, two to a row, page by page while the list
 * is at its end: when it is scrolled there, or when a page shown does not fill it. A failed first page shows a retry view and posts EventChangeToErrorPage on
 * CsBus, so a host listening there can show its error page.
 */
public class ShowListFragment extends Fragment {

    private static final String TAG = "ShowListFragment";
    /**
     * Means no category has been given yet; onViewCreated loads nothing until an id arrives.
     */
    private static final int NO_CAT = -1;

    private int mCatId = NO_CAT;
    /**
     * Number of the last page appended. It is set only on success, so a failed page is asked for
     * again with the same number.
     */
    private int mPageNum;
    /**
     * Taken from the last successful reply. It is false after loadFirstPage, so no next page is
     * asked for before page 1 answers.
     */
    private boolean mHasNext;
    /**
     * Keeps the scroll listener from starting a second request for the same next page while one is
     * pending.
     */
    private boolean mLoading;
    /**
     * Backing list the adapter reads directly; replies are added to it on the main thread.
     */
    private final List<ShowListModel.Data> mShows = new ArrayList<>();
    private final ShowAdapter mAdapter = new ShowAdapter();
    /**
     * The request in flight, if any. It is unsubscribed before a new one starts and when the view
     * is destroyed.
     */
    private Subscription mLoadSub;

    private RecyclerView mRecyclerView;
    private View mNoDataView;
    private View mErrorView;

    private OnNoDataClickListener mNoDataListener;
    private OnListScrollListener mListScrollListener;

    public void setNoDataListener(OnNoDataClickListener noDataListener) {
        mNoDataListener = noDataListener;
    }

    public void setListScrollListener(OnListScrollListener listScrollListener) {
        mListScrollListener = listScrollListener;
    }

    /**
     * Shows the list of catId from its first page. Before the view exists the id is kept and
     * loaded once the view is created.
     */
    public void loadOrChangeListByCat(int catId) {
        // Kept even without a view, so onViewCreated can start the load later.
        mCatId = catId;
        // loadFirstPage touches the list, empty and error views, which are bound only in
        // onViewCreated, so without a view it must wait.
        if (getView() != null) {
            loadFirstPage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_fragment_show_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.cs_rv_show_list);
        mNoDataView = view.findViewById(R.id.cs_tv_show_list_no_data);
        mErrorView = view.findViewById(R.id.cs_tv_show_list_error);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mListScrollListener != null) {
                    // Both dragging and settling count as scrolling; only idle counts as stopped.
                    mListScrollListener.isScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // also called with dy 0 after a layout that changed the items shown
                if (!recyclerView.canScrollVertically(1) && mHasNext && !mLoading) {
                    // canScrollVertically(1) is false at the bottom; e.g. with page 2 shown and
                    // hasNext true, this asks for page 3.
                    loadPage(mPageNum + 1);
                }
            }
        });
        // The host decides what a tap on the empty view does; without a listener the tap does
        // nothing.
        mNoDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNoDataListener != null) {
                    mNoDataListener.onNoDataClick();
                }
            }
        });
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from page 1; loadFirstPage hides this view again before the request.
                loadFirstPage();
            }
        });
        // Starts the load that loadOrChangeListByCat deferred. When the view is recreated with a
        // category kept, it reloads from page 1.
        if (mCatId != NO_CAT) {
            loadFirstPage();
        }
    }

    private void loadFirstPage() {
        // The old category's items go first, and the adapter must be told at once because it reads
        // mShows directly.
        mShows.clear();
        mAdapter.notifyDataSetChanged();
        // Stops the scroll listener from asking for a next page of the old list while page 1
        // loads.
        mHasNext = false;
        mNoDataView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        loadPage(1);
    }

    /**
     * A request still in flight (an older category or page) is dropped, so only the latest
     * answer reaches the list.
     */
    private void loadPage(final int pageNum) {
        if (mLoadSub != null) {
            mLoadSub.unsubscribe();
        }
        // Set before subscribing, so a scroll callback during the request cannot start another.
        mLoading = true;
        final int catId = mCatId;
        // The network call runs on an IO thread and both callbacks run on the main thread, where
        // the views may be touched.
        mLoadSub = NetHandler.createService(CallerService.class)
                .getShowList(CallerEntry.getToken(), catId, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ShowListModel>>() {
                    @Override
                    public void call(BaseResponse<ShowListModel> response) {
                        // Cleared first on every path, so a failed later page can be retried by
                        // the next scroll to the end.
                        mLoading = false;
                        // A code other than ResponseUtil's OK code, or a missing result, is
                        // handled the same way as a network error.
                        if (!ResponseUtil.isFine(response.resultCode) || response.result == null) {
                            onLoadFailed(pageNum, "result code " + response.resultCode);
                            return;
                        }
                        // The page number advances only here; e.g. if page 3 fails, mPageNum stays
                        // 2 and the next request is again page 3.
                        mPageNum = pageNum;
                        mHasNext = response.result.hasNext;
                        // A null list counts as an empty page, but the hasNext from the same reply
                        // still applies.
                        if (response.result.list != null) {
                            mShows.addAll(response.result.list);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The empty view shows only when nothing at all has been received, e.g.
                        // page 1 with an empty list; an empty later page keeps the items shown.
                        mNoDataView.setVisibility(mShows.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mLoading = false;
                        // The throwable's message may be null; it is then logged as "null".
                        onLoadFailed(pageNum, throwable.getMessage());
                    }
                });
    }

    /**
     * A failed later page keeps what is shown; scrolling to the end again retries it.
     */
    private void onLoadFailed(int pageNum, String reason) {
        TLog.e(TAG, "load show list of cat " + mCatId + " page " + pageNum + " error: " + reason);
        // Only page 1 has nothing to fall back on, so only its failure shows the error view and
        // tells the host through CsBus.
        if (pageNum == 1) {
            mErrorView.setVisibility(View.VISIBLE);
            CsBus.getIns().post(new EventChangeToErrorPage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending reply, which would otherwise touch views of the destroyed layout.
        if (mLoadSub != null) {
            mLoadSub.unsubscribe();
        }
        // Reset so the scroll listener of a recreated view is not blocked by a request that was
        // dropped.
        mLoading = false;
    }

    /**
     * An inner class because it reads the fragment's mShows; there is one item per show.
     */
    private class ShowAdapter extends RecyclerView.Adapter<ShowViewHolder> {

        @Override
        public ShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_item_show, parent, false);
            return new ShowViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ShowViewHolder holder, int position) {
            // The position indexes mShows directly, so mShows must change only together with a
            // notify call.
            ShowListModel.Data show = mShows.get(position);
            holder.mTitleTv.setText(show.title);
            // Glide ties the load to the item's context, and binding a reused holder replaces the
            // earlier request on the same ImageView.
            Glide.with(holder.itemView.getContext())
                    .load(show.coverUrl)
                    .placeholder(R.drawable.cs_show_cover_placeholder)
                    .centerCrop()
                    .into(holder.mCoverIv);
        }

        @Override
        public int getItemCount() {
            return mShows.size();
        }
    }

    /**
     * Finds the cover and title views once per item view instead of on every bind.
     */
    private static class ShowViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mCoverIv;
        private final TextView mTitleTv;

        ShowViewHolder(View itemView) {
            super(itemView);
            mCoverIv = (ImageView) itemView.findViewById(R.id.cs_iv_show_cover);
            mTitleTv = (TextView) itemView.findViewById(R.id.cs_tv_show_title);
        }
    }
}
