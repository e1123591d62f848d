/*
 * Shows the theme-change layout briefly and closes itself 100 milliseconds after creation.
 */
package com.ixvelor.downloader.app;

import android.os.Bundle;
import android.os.Handler;

import com.ixvelor.downloader.app.base.BaseActivity;

public class ThemeChangeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_change);


        // A Handler made with no arguments posts to the current thread's looper, which here is the
        // main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }
}
