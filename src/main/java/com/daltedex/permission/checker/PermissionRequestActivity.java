/*
 * start stores the listener and a list of already granted permissions in a static SparseArray
 * under a new id, then launches this activity with that id and the permissions to ask. onCreate
 * asks once. onRequestPermissionsResult takes the request out by id, sorts each answer into
 * granted or denied, calls the listener for each permission and then with both lists, and
 * finishes.
 */
package com.daltedex.permission.checker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A window without content that asks the system for the permissions of one request, reports each
 * answer to the request's listener, then the granted and denied lists, and closes.
 */
public class PermissionRequestActivity extends Activity {

    private static final String EXTRA_REQUEST_ID = "extra_request_id";
    private static final String EXTRA_PERMISSIONS = "extra_permissions";
    private static final int REQUEST_CODE = 1;

    /**
     * Holds listeners, which cannot go into an Intent; each entry is removed when its result
     * arrives.
     */
    private static final SparseArray<Request> sRequests = new SparseArray<>();
    private static int sNextRequestId;

    private static class Request {
        PermissionListener listener;
        /**
         * Permissions granted before the request; the answers are appended to this same list.
         */
        List<String> granted;
    }

    static void start(Context context, List<String> permissions, List<String> granted, PermissionListener listener) {
        Request request = new Request();
        request.listener = listener;
        request.granted = granted;
        // Pre-incremented, so ids start at 1 and 0, the default of getIntExtra, never names a
        // request.
        int id = ++sNextRequestId;
        sRequests.put(id, request);

        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra(EXTRA_REQUEST_ID, id);
        intent.putExtra(EXTRA_PERMISSIONS, permissions.toArray(new String[0]));
        // Lets a context that is not an activity, such as the application, start this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, when the result of the earlier request is still delivered to this
        // activity.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int id = getIntent().getIntExtra(EXTRA_REQUEST_ID, 0);
        Request request = sRequests.get(id);
        sRequests.remove(id);
        if (request != null) {
            List<String> granted = request.granted;
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // An index missing from grantResults counts as denied. An empty answer, as after
                // an interrupted dialog, calls no per-permission callback and leaves denied null.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                    request.listener.onPermissionGranted(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    request.listener.onPermissionDenied(permissions[i]);
                }
            }
            // Empty lists become null, so listeners must check for null.
            request.listener.onRequestComplete(granted.isEmpty() ? null : granted, denied.isEmpty() ? null : denied);
        }
        // Finishes even when no request is found for the id.
        finish();
    }
}
