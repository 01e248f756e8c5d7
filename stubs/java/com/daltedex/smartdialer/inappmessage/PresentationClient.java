// Stand-in for the in-app message (presentation) service client: the service that delivers
// startup toasts and dummy toasts is outside this app, so the toasts it would deliver are read
// from presentation/toasts.json (stubs/resources). saveData keeps the ids of closed toasts in the
// app's preferences, so a closed toast does not come back on a later start.
package com.daltedex.smartdialer.inappmessage;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.base.tplog.TLog;
import com.daltedex.presentation.service.toast.DummyToast;
import com.daltedex.presentation.service.toast.StartupToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

public class PresentationClient {

    private static final String TAG = "PresentationClient";
    private static final String DATA = "/presentation/toasts.json";
    private static final String PREF_NAME = "presentation_client";
    private static final String KEY_CLOSED_IDS = "closed_toast_ids";

    private static PresentationClient sInstance;

    private final SharedPreferences mPref;
    private final Set<String> mClosedIds;
    /** The toasts the service delivered and that are not closed yet. */
    private StartupToast mStartupToast;
    private final List<DummyToast> mDummyToasts = new ArrayList<>();

    /**
     * Sets the client up at the app's start, holding the delivered toasts that were not closed
     * on an earlier start.
     */
    public static void initialize(Context context) {
        sInstance = new PresentationClient(context);
    }

    private PresentationClient(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mClosedIds = new HashSet<>(mPref.getStringSet(KEY_CLOSED_IDS, Collections.<String>emptySet()));
        try (Scanner scanner = new Scanner(PresentationClient.class.getResourceAsStream(DATA), "UTF-8")) {
            JSONObject data = new JSONObject(scanner.useDelimiter("\\A").next());
            JSONObject startup = data.getJSONObject("startup_toast");
            if (!mClosedIds.contains(startup.getString("id"))) {
                mStartupToast = new StartupToast(startup.getString("id"), startup.getString("text"));
            }
            JSONArray dummies = data.getJSONArray("dummy_toasts");
            for (int i = 0; i < dummies.length(); i++) {
                String id = dummies.getJSONObject(i).getString("id");
                if (!mClosedIds.contains(id)) {
                    mDummyToasts.add(new DummyToast(id));
                }
            }
        } catch (JSONException e) {
            TLog.e(TAG, "read toasts: " + e);
        }
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static PresentationClient getInstance() {
        return sInstance;
    }

    public synchronized StartupToast getStartupToast() {
        return mStartupToast;
    }

    public synchronized DummyToast getDummyToast() {
        return mDummyToasts.isEmpty() ? null : mDummyToasts.get(0);
    }

    public void showToast(String id) {
        TLog.i(TAG, "show toast " + id);
    }

    public void clickToast(String id) {
        TLog.i(TAG, "click toast " + id);
    }

    /**
     * A closed toast is done with: it is no longer held.
     */
    public synchronized void closeToast(String id) {
        TLog.i(TAG, "close toast " + id);
        mClosedIds.add(id);
        if (mStartupToast != null && mStartupToast.getId().equals(id)) {
            mStartupToast = null;
        }
        for (int i = mDummyToasts.size() - 1; i >= 0; i--) {
            if (mDummyToasts.get(i).getId().equals(id)) {
                mDummyToasts.remove(i);
            }
        }
    }

    /** Keeps the ids of the closed toasts for later starts. */
    public synchronized void saveData() {
        TLog.i(TAG, "save data");
        mPref.edit().putStringSet(KEY_CLOSED_IDS, new HashSet<>(mClosedIds)).apply();
    }
}
