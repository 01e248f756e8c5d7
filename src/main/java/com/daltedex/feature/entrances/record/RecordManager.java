/*
 * Path suffixes for the app cache directory; their leading slashes yield
 * cacheDir/SoundRecorder/recording.mp4 and cacheDir/audioCache.
 */
package com.daltedex.feature.entrances.record;

public class RecordManager {

    public static final String RECORD_FILE_PATH = "/SoundRecorder";
    public static final String RECORD_FILE_NAME = "/recording.mp4";

    public static final String AUDIO_FILE_PATH = "/audioCache";
}
