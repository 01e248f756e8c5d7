/*
 * Lazily builds one process-wide HttpProxyCacheServer on the first getAudioProxy call and returns
 * that same instance afterwards.
 */
package com.daltedex.feature.entrances.record;

import com.daltedex.feature.MatrixModuleEntry;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class HttpProxyCacheUtil {

    private static HttpProxyCacheServer audioProxy;

    public static HttpProxyCacheServer getAudioProxy() {
        if (audioProxy == null) {
            // Built from the application context with the cache directory plus
            // RecordManager.AUDIO_FILE_PATH, the value 1024 × 1024 × 1024 = 1,073,741,824, and a
            // CacheFileNameGenerator.
            audioProxy = new HttpProxyCacheServer.a(MatrixModuleEntry.getAppContext())
                    .a(new File(MatrixModuleEntry.getAppContext().getCacheDir().getPath() + RecordManager.AUDIO_FILE_PATH))
                    .a(1024L * 1024 * 1024)
                    .a(new CacheFileNameGenerator()).a();
        }
        return audioProxy;
    }

}
