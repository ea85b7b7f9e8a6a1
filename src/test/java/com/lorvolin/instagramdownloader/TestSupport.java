package com.lorvolin.instagramdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.Supplier;

final class TestSupport {

    /** Runs the main looper in small steps until check answers non-null, for ten seconds at most. */
    static <T> T until(Supplier<T> check) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        T value;
        while ((value = check.get()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return value;
    }
}
