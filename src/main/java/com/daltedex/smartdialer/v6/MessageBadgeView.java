/*
 * Message entry button with an unread-count badge; tapping it opens MessageActivity. Counts reach
 * bindBadge by two routes. One is bind, which hides the view when logged out and otherwise reads
 * the count from the database on an IO thread and delivers it on the main thread. The other is the
 * unread-message notifier, which pushes a count directly. A tweet notification triggers a fresh
 * bind. Listener registration and cancelling a pending database read are tied to window attach and
 * detach.
 */
package com.daltedex.smartdialer.v6;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.andes.model.handlers.DBHandler;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.hometown.MessageActivity;
import com.daltedex.smartdialer.hometown.handler.AndesMessageNotifier;
import com.daltedex.smartdialer.hometown.handler.TweetNotifyActionManager;
import com.daltedex.smartdialer.hometown.interfaces.ITweetMessageChangeListener;
import com.daltedex.smartdialer.hometown.interfaces.UnReadMessageListener;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownMessageNotifyBean;
import com.daltedex.smartdialer.utils.LoginUtil;
import com.funny.catplay.R;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;

/**
 * Message entry with an unread badge. Listeners registered in onAttachedToWindow are removed in
 * onDetachedFromWindow.
 */
public class MessageBadgeView extends FrameLayout implements View.OnClickListener, ITweetMessageChangeListener, UnReadMessageListener {
    private static final String TAG = MessageBadgeView.class.getSimpleName();
    private ImageView mBadgeIcon;
    private TextView mBadge;
    /**
     * Subscription from the most recent bind call; it is unsubscribed on detach if it is still
     * running.
     */
    private Subscription mSubscription;

    public MessageBadgeView(Context context) {
        this(context, null);
    }

    public MessageBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this FrameLayout itself, so the badge and icon views can be looked up
        // right after.
        inflate(context, R.layout.layout_message_badge, this);

        mBadge = (TextView) findViewById(R.id.layout_message_badge_badge);
        mBadgeIcon = (ImageView) findViewById(R.id.layout_message_badge_icon);

        // The whole view is the click target.
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach, not in the constructor, pairs each registration with the
        // unregistration in onDetachedFromWindow, so a detached view gets no callbacks.
        TweetNotifyActionManager.getInstance().registerTweetNotifyListener(this);
        AndesMessageNotifier.getInst().registerUnReadMessageListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TweetNotifyActionManager.getInstance().unRegisterTweetNotifyListener(this);
        // Cancels a pending count read, so its result does not reach the badge after the view has
        // left the window.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        AndesMessageNotifier.getInst().unregisterUnReadMessageListener(this);
    }

    public void bind() {
        if (LoginUtil.isLogged()) {
            setVisibility(VISIBLE);
            // defer postpones the database query until subscription, so it runs on the IO
            // scheduler instead of on the thread that calls bind.
            mSubscription = Observable.defer(new Func0<Observable<Integer>>() {
                @Override
                public Observable<Integer> call() {
                    return Observable.just(DBHandler.getInstance().getUnreadMessageCount());
                }
            })
                    .subscribeOn(BackgroundExecutor.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged, and the badge keeps whatever it showed
                            // before.
                            TLog.printStackTrace(e);
                        }

                        @Override
                        public void onNext(Integer count) {
                            TLog.i(TAG, "bind : count=[%s]", count);
                            bindBadge(count);
                        }
                    });
        } else {
            // INVISIBLE, unlike GONE, keeps the view's space in the layout while logged out.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        StatRecorder.record("path_message", "message_behaviour", "click_message_entrance_on_hometown_badge");
        MessageActivity.start(v.getContext());
    }

    @Override
    public void onTweetMessageChanged(HometownMessageNotifyBean hometownMessageNotifyBean) {
        TLog.i(TAG, "onTweetMessageChanged : hometownMessageNotifyBean=[%s]", hometownMessageNotifyBean);
        // The bean is only logged; the notification just triggers a fresh read of the count.
        bind();
    }

    @Override
    public void notifyUnReadMessageCount(int unReadCount) {
        TLog.i(TAG, "notifyUnReadMessageCount : unReadCount=[%s]", unReadCount);
        bindBadge(unReadCount);
    }

    /**
     * Zero or negative hides the badge. Above 9 the text shrinks to 10dp, and above 99 it is
     * capped. For example, 7 shows "7" at 12dp, 42 shows "42" at 10dp, and 150 shows "99+" at
     * 10dp.
     */
    private void bindBadge(int count) {
        TLog.i(TAG, "bindBadge : count=[%d]", count);
        if (count > 0) {
            if (count > 9) {
                mBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            } else {
                mBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
            if (count > 99) {
                mBadge.setText("99+");
            } else {
                mBadge.setText(String.valueOf(count));
            }
            mBadge.setVisibility(VISIBLE);
        } else {
            mBadge.setVisibility(GONE);
        }
    }

    /**
     * Does nothing; the color argument is ignored.
     */
    @Deprecated
    public void setBadgeIconColor(int color) {
    }
}
