/*
 * Shows a full-screen splash layout with no title bar and finishes about 1.6 s after coming to the
 * foreground. In onResume a background thread sleeps, then posts goToNextScreen to the main-thread
 * Handler made in onCreate. onPause interrupts a sleep still in progress so no finish is posted,
 * and the next resume starts a fresh timer.
 */
package com.valnelin.abbeymusicplayernew;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public class SplashScreenActivity extends AppCompatActivity {

    private Thread thread;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, which is why this comes
            // first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash_screen);

            // Made on the main thread, so posted work runs there.
            handler = new Handler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Each resume starts a new timer thread; onPause interrupts it.
            thread = new Thread() {

                @Override
                public void run() {
                    try {
                        sleep(1600);
                        // moving on to the next screen on the main thread
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                goToNextScreen();
                            }
                        });
                    } catch (final InterruptedException e) {
                        // DO Nothing
                    }
                }
            };
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            // If the post already happened, interrupting does not cancel it and finish still runs.
            thread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToNextScreen() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
