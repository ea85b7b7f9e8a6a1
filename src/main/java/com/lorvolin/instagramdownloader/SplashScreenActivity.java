/*
 * Shows the splash layout, then after a two-second pause on a background thread opens MainActivity
 * and finishes itself so the back key cannot return to the splash.
 */
package com.lorvolin.instagramdownloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreenActivity extends Activity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        context = this;

        Thread thread = new Thread(){
            public void run() {
                try {
                    // Sleeping blocks only this worker thread, so the splash layout stays drawn
                    // during the 2000 ms wait.
                    sleep(2000);
                    Intent intent = new Intent(context,MainActivity.class);
                    startActivity(intent);

                    SplashScreenActivity.this.finish();
                } catch (Exception e) {
                }
            };
        }; thread.start();
    }
}
