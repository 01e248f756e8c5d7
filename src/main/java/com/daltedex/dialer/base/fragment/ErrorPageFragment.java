/*
 * Shows the error layout and passes taps on its retry button to the listener given to newInstance.
 */
package com.daltedex.dialer.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.funny.catplay.R;

/**
 * A page saying the load failed, with a retry button that calls the listener.
 */
public class ErrorPageFragment extends BaseFragment {
    private ErrorPageListener mListener;

    public static ErrorPageFragment newInstance(ErrorPageListener listener) {
        ErrorPageFragment fragment = new ErrorPageFragment();
        // The listener is held only in this field. An instance made any other way, such as the
        // system's no-argument recreation, has none, and the null check below then makes retry do
        // nothing.
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_fragment_error_page, container, false);
        view.findViewById(R.id.base_error_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRetryClick();
                }
            }
        });
        return view;
    }

    public interface ErrorPageListener {
        /**
         * Runs on the main thread on each tap of the retry button.
         */
        void onRetryClick();

        /**
         * Returns true when the listener handled the click.
         */
        boolean onSettingClick();
    }
}
