/*
 * Supplies the proxy builder in HttpProxyCacheUtil with a URL-to-string mapping that keeps the
 * last path segment.
 */
package com.daltedex.feature.entrances.record;

import android.net.Uri;
import android.util.Log;

import com.danikula.videocache.a.c;

import java.util.List;

public class CacheFileNameGenerator implements c {
    private static final String TAG = "CacheFileNameGenerator";

    @Override
    public String generate(String url) {
        // Example: a URL with path /a/b/meow.mp3 and query v=2 yields meow.mp3, since the query is
        // not a path segment. With no segments the URL is returned unchanged, and URLs sharing a
        // last segment map to the same string.
        List<String> pathSeg = Uri.parse(url).getPathSegments();
        if (pathSeg != null && pathSeg.size() > 0) {
            url = pathSeg.get(pathSeg.size() - 1);
        }
        Log.d(TAG, "generate return " + url);
        return url;
    }
}
