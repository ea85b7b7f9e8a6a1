package com.lorvolin.instagramdownloader;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void opensWithRunningBackground() {
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.myFrameLay).getBackground()).isRunning());
    }
}
