package com.daltedex.feature.entrances;

import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "com.daltedex.feature.entrances")
public class TmpClockTest {
    @Test
    public void clock() {
        long a = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        long b = System.currentTimeMillis();
        System.out.println("CLOCK delta " + (b - a) + " a=" + a);
    }
}
