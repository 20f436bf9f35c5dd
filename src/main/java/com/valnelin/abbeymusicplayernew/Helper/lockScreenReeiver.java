/*
 * Listens for screen-off, screen-on and boot-completed broadcasts, records the screen state in the
 * static wasScreenOn, and opens LockScreenAppActivity on screen-off or boot when MainActivity's
 * lockScreenEnabled and showLockScreenOnPause both equal 1.
 */
package com.valnelin.abbeymusicplayernew.Helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnelin.abbeymusicplayernew.LockScreenAppActivity;
import com.valnelin.abbeymusicplayernew.MainActivity;

/**
 *
 * this class broadcast receiver used to listen device screen is Awake or not
 */

public class lockScreenReeiver extends BroadcastReceiver {
    public static boolean wasScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, including the one thrown when the intent has no action, is printed and
        // the broadcast is otherwise ignored.
        try {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                wasScreenOn = false;
                if (MainActivity.lockScreenEnabled == 1 && MainActivity.showLockScreenOnPause ==1) {
                    Intent mIntent = new Intent(context, LockScreenAppActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // activity; CLEAR_TOP drops activities above an existing LockScreenAppActivity
                    // in its task.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(mIntent);
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // The field is public and static, so other classes can read the last screen state
                // this receiver saw.
                wasScreenOn = true;
                Intent mIntent = new Intent(context, LockScreenAppActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                if (MainActivity.lockScreenEnabled == 1 && MainActivity.showLockScreenOnPause ==1) {
                    Intent mIntent = new Intent(context, LockScreenAppActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(mIntent);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
