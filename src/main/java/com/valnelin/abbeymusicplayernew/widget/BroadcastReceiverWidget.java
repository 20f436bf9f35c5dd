/*
 * Turns widget button broadcasts into playback commands. Previous, next, play and pause are
 * forwarded to MusicServiceNew as service intents restricted to this app's package. While
 * MainActivity.songList is still null, the command is not sent and setSongListWidget(context, 1)
 * is called instead. Shuffle is handed to setShuffle, and repeat flips the static repeatMode
 * before a widget refresh is requested. Each constant is tested in turn with separate ifs, so a
 * matching action runs one handler and an unknown action runs none.
 */
package com.valnelin.abbeymusicplayernew.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valnelin.abbeymusicplayernew.MainActivity;
import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;

public class BroadcastReceiverWidget extends BroadcastReceiver {

    @Override
    public void onReceive(Context receiveContext, Intent intent) {
        System.out.println("Get intent hai:" + intent);

        // Every exception in the dispatch, including one raised by a missing action, is printed
        // and swallowed so the receiver returns normally.
        try {

            if (intent != null) {
                {
                    String intentAction = intent.getAction();
                    // Comparisons ignore case, so an action that differs from a constant only in
                    // letter case still matches.
                    if (intentAction.equalsIgnoreCase(AsyncUpdateSmallWidgetTask.PREVIOUS_ACTION)) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        // With no song list, the tap calls setSongListWidget with argument 1 and
                        // sends no service command.
                        if (MainActivity.songList == null) {
                            MainActivity mainActivity = new MainActivity();
                            mainActivity.setSongListWidget(receiveContext, 1);
                        } else {

                            Intent intentprev = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PREVIOUS");
                            // Setting the package makes the service intent explicit, which current
                            // Android releases require for startService.
                            intentprev.setPackage("com.valnelin.abbeymusicplayernew");
                            receiveContext.startService(intentprev);
                        }
                    }

                    if (intentAction.equalsIgnoreCase(AsyncUpdateSmallWidgetTask.NEXT_ACTION)) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        if (MainActivity.songList == null) {
                            MainActivity mainActivity = new MainActivity();
                            mainActivity.setSongListWidget(receiveContext, 1);
                        } else {

                            Intent intentnext = new Intent("com.valnelin.abbeymusicplayernew.Service.action.NEXT");
                            intentnext.setPackage("com.valnelin.abbeymusicplayernew");
                            receiveContext.startService(intentnext);
                        }
                    }

                    if (intentAction.equalsIgnoreCase(AsyncUpdateSmallWidgetTask.PLAY_ACTION)) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        if (MainActivity.songList == null) {
                            MainActivity mainActivity = new MainActivity();
                            mainActivity.setSongListWidget(receiveContext, 1);
                        } else {

                            System.out.println("play service 2");
                            Intent intentplay = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PLAY");
                            intentplay.setPackage("com.valnelin.abbeymusicplayernew");
                            receiveContext.startService(intentplay);
                        }
                    }


                    if (intentAction.equalsIgnoreCase(AsyncUpdateSmallWidgetTask.PAUSE_ACTION)) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        if (MainActivity.songList == null) {
                            MainActivity mainActivity = new MainActivity();
                            mainActivity.setSongListWidget(receiveContext, 1);
                        } else {

                            Intent intentpause = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PAUSE");
                            intentpause.setPackage("com.valnelin.abbeymusicplayernew");
                            receiveContext.startService(intentpause);
                        }
                    }

                    // Shuffle skips the song-list check; the toggle is left to setShuffle with the
                    // receiver's context.
                    if (intentAction.equalsIgnoreCase(AsyncUpdateSmallWidgetTask.NOTIFY_SHUFFLE)) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        MusicServiceNew musicService = new MusicServiceNew();
                        musicService.setShuffle(receiveContext);
                    }

                    if (intentAction.equalsIgnoreCase(AsyncUpdateSmallWidgetTask.NOTIFY_REPEAT)) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        // 0 becomes 1, and 1 or any other value becomes 0; for example, a value of
                        // 2 also ends up at 0.
                        if (MusicServiceNew.repeatMode == 0) {
                            MusicServiceNew.repeatMode = 1;

                        } else {
                            MusicServiceNew.repeatMode = 0;

                        }
                        // The refresh is requested right after the change so the repeat icon shows
                        // the new mode.
                        MusicServiceNew musicServiceNew = new MusicServiceNew();
                        musicServiceNew.updateWidgets();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
