/*
 * Turns taps on the notification's buttons into actions: play, next and pause are forwarded to the
 * player service as start requests carrying service action strings, and delete asks MainActivity
 * to remove the notification.
 */
package com.valnelin.abbeymusicplayernew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

/*
  This class implements the broadcast receiver which is controlled by our notification panel buttons
  Play, pause and next start the player service with the respective action,
  close dismisses the notification; previous currently does nothing
 */

public class NotificationBroadcast extends BroadcastReceiver{

    /**
     * Action strings that onReceive compares against the incoming intent's action; the
     * notification must send exactly these for a branch to match.
     */
    public final static String NOTIFY_PREVIOUS = "com.valnelin.abbeymusicplayernew.previous";
    public final static String NOTIFY_PAUSE = "com.valnelin.abbeymusicplayernew.pause";
    public final static String NOTIFY_NEXT = "com.valnelin.abbeymusicplayernew.next";
    public final static String NOTIFY_DELETE = "com.valnelin.abbeymusicplayernew.delete";
    public final static String NOTIFY_PLAY = "com.valnelin.abbeymusicplayernew.play";

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onReceive(Context context, Intent intent) {
        // This instance is used only in the delete branch to reach closeNotification, which
        // receives the broadcast's context.
        MainActivity mainActivity = new MainActivity();
        if (intent.getAction().equals(NOTIFY_PLAY)) {
            Intent intentPlay = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PLAY");
            // Restricting the intent to the app's package lets startService resolve it to this
            // app's service, since newer Android releases reject implicit service intents.
            intentPlay.setPackage("com.valnelin.abbeymusicplayernew");
            context.startService(intentPlay);
        }
        else if (intent.getAction().equals(NOTIFY_NEXT)) {
            Intent intentnext = new Intent("com.valnelin.abbeymusicplayernew.Service.action.NEXT");
            intentnext.setPackage("com.valnelin.abbeymusicplayernew");
            context.startService(intentnext);
        }
        else if (intent.getAction().equals(NOTIFY_PAUSE)) {
            Intent intentpause = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PAUSE");
            intentpause.setPackage("com.valnelin.abbeymusicplayernew");
            context.startService(intentpause);
        }
        else if (intent.getAction().equals(NOTIFY_DELETE)) {
            // Unlike the other branches, no service is started here.
            mainActivity.closeNotification(context);
        }
        else if (intent.getAction().equals(NOTIFY_PREVIOUS)) {
        }
    }
}
