/*
 * Widget provider for the layout_widget layout that both handles its own button broadcasts and
 * redraws itself. onReceive stores the context and lets isValidIntentAction act on the "_small"
 * actions by starting MusicServiceNew commands or toggling shuffle or repeat. When that reports a
 * widget-relevant action, onReceive rebuilds the views with getWidgetViews and pushes them to
 * every instance of this provider. getWidgetViews reads the same static MainActivity and
 * MusicServiceNew state as the other widget code, but takes its play/pause state from this class's
 * own widgetPause. The static context and views fields are shared by all calls and replaced on
 * each one.
 */
package com.valnelin.abbeymusicplayernew.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.valnelin.abbeymusicplayernew.ImageFilter;
import com.valnelin.abbeymusicplayernew.MainActivity;
import com.valnelin.abbeymusicplayernew.R;
import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;

/**
 * Custom app widget provider class.
 *
 */
public class MyMediumWidgetProvider extends MyWidgetProvider {

    /**
     * receiveContext is set on each onReceive and used by isValidIntentAction to start services;
     * context is overwritten by every getWidgetViews call.
     */
    public static Context context, receiveContext;

    /**
     * Holds the views from the most recent getWidgetViews call; each call replaces it.
     */
    public static RemoteViews views;
    /**
     * Play/pause state read by getWidgetViews: 0 shows the pause button, and 1 or any other value
     * shows play. Because it starts at 1, the play button shows until something sets it to 0.
     */
    public static int widgetPause = 1;

    /**
     * Called when this AppWidget provider is asked to provide RemoteViews
     * for a set of AppWidgets.
     *
     * @param context          The {@link Context Context} that is
     *                         hosting the widget.
     * @param appWidgetManager The {@link android.appwidget.AppWidgetManager
     *                         AppWidgetManager} instance to use.
     * @param appWidgetIds     The ids of the widgets to update.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Superclass handling runs first; the per-id refresh is then left to
        // AsyncTaskUpdateWidgetSmall, which receives the ids and their count.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d("WIDGET UPDATE", "Updating Widget---------------------------------------------->>>>>>>>>>");

        new AsyncTaskUpdateWidgetSmall(context, appWidgetIds.length, appWidgetIds, appWidgetManager).execute();

    }

    /**
     * Handles the widget actions and refreshes the widget views when needed.
     *
     * @param context the application context
     * @param intent  the passed intent data
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass sees every intent first, before the checks below.
        super.onReceive(context, intent);
        try {
            // Must be stored before isUpdateViews runs, because the handlers in
            // isValidIntentAction start services through this static field rather than through a
            // parameter.
            receiveContext = context;
            // This check only logs; it changes no state whatever its result.
            if (MainActivity.songList != null && MainActivity.songList.size() > MainActivity.defaultSongPosition && MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID() == null && MainActivity.songList.get(MainActivity.defaultSongPosition).getSongPath() == null)
            {
            Log.d("PREFERENCES", "preferences loaded from shared preferences");
            }

            // Each command handled by isValidIntentAction, as well as the platform widget actions,
            // leads to a full redraw of all instances of this provider.
            if (isUpdateViews(intent)) {

                updateWidgetViews(context);
            }


            Log.d("Within ONRECEIVE", "Within OnReceive method of MyWidgetProvider");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks if intent can perform views update or not.
     *
     * @param intent the passed intent data
     * @return true if passed intent can perform views update
     */
    private boolean isUpdateViews(Intent intent) {
        // Because isValidKeycodeEvent returns false, the result equals isValidIntentAction, whose
        // side effects run on every call.
        return isValidIntentAction(intent) || isValidKeycodeEvent(intent);
    }

    /**
     * Checks whether or not the passed intent is a valid action.
     *
     * @param intent the passed intent data
     * @return true if intent is a valid action
     */
    private boolean isValidIntentAction(Intent intent) {
        // Set by the previous, next, play and pause handlers, which fall through to the final
        // return; shuffle, repeat and the platform actions return true at once.
        boolean isAppWidgetAction = false;
        System.out.println("Get intent hai:" + intent);
        // A null intent or a null action skips all handlers and yields false.
        if (intent != null) {
            try {
                if (intent.getAction() != null) {
                    String intentAction = intent.getAction();
                    // These actions carry a "_small" suffix, unlike the constants in
                    // AsyncUpdateSmallWidgetTask, so broadcasts from that task's buttons are not
                    // handled here.
                    if (intentAction.equalsIgnoreCase("com.valnelin.abbeymusicplayernew.widget.previous_small")) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        // Without a song list, no command is sent and
                        // setSongListWidget(receiveContext, 1) is called instead; the action still
                        // counts as handled, so the views are redrawn.
                        if (MainActivity.songList == null) {
                            MainActivity mainActivity = new MainActivity();
                            mainActivity.setSongListWidget(receiveContext, 1);
                        } else {

                            // setPackage keeps the service intent explicit and inside this app's
                            // package, as startService requires.
                            Intent intentprev = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PREVIOUS");
                            intentprev.setPackage("com.valnelin.abbeymusicplayernew");
                            receiveContext.startService(intentprev);
                        }
                        isAppWidgetAction = true;
                    }

                    if (intentAction.equalsIgnoreCase("com.valnelin.abbeymusicplayernew.widget.nextplay_small")) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        if (MainActivity.songList == null) {
                            MainActivity mainActivity = new MainActivity();
                            mainActivity.setSongListWidget(receiveContext, 1);
                        } else {

                            Intent intentnext = new Intent("com.valnelin.abbeymusicplayernew.Service.action.NEXT");
                            intentnext.setPackage("com.valnelin.abbeymusicplayernew");
                            receiveContext.startService(intentnext);
                        }
                        isAppWidgetAction = true;
                    }

                    if (intentAction.equalsIgnoreCase("com.valnelin.abbeymusicplayernew.widget.play_small")) {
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
                        isAppWidgetAction = true;
                    }


                    if (intentAction.equalsIgnoreCase("com.valnelin.abbeymusicplayernew.widget.pause_small")) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        if (MainActivity.songList == null) {
                            MainActivity mainActivity = new MainActivity();
                            mainActivity.setSongListWidget(receiveContext, 1);
                        } else {

                            Intent intentpause = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PAUSE");
                            intentpause.setPackage("com.valnelin.abbeymusicplayernew");
                            receiveContext.startService(intentpause);
                        }
                        isAppWidgetAction = true;
                    }

                    if (intentAction.equalsIgnoreCase("com.valnelin.abbeymusicplayernew.widget.shuffle_small")) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        MusicServiceNew musicService = new MusicServiceNew();
                        musicService.setShuffle(receiveContext);

                        return true;
                    }

                    if (intentAction.equalsIgnoreCase("com.valnelin.abbeymusicplayernew.widget.rain_small")) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        // 0 becomes 1, and any other value becomes 0. No service is told of the
                        // change; the true result makes onReceive redraw the widget so the icon
                        // follows the new value.
                        if (MusicServiceNew.repeatMode == 0) {
                            MusicServiceNew.repeatMode = 1;

                        } else {
                            MusicServiceNew.repeatMode = 0;

                        }
                        return true;

                    }

                    // Platform widget lifecycle actions need no command but still trigger a
                    // redraw.
                    if (intentAction.equalsIgnoreCase("android.appwidget.action.APPWIDGET_UPDATE") || intentAction.equalsIgnoreCase("android.appwidget.action.APPWIDGET_DELETED") || intentAction.equalsIgnoreCase("android.appwidget.action.APPWIDGET_ENABLED") || intentAction.equalsIgnoreCase("android.appwidget.action.APPWIDGET_UPDATE_OPTIONS") || intentAction.equalsIgnoreCase("android.appwidget.action.APPWIDGET_DISABLED")) {

                        return true;
                    }
                }

            } catch (Exception e) {
                // A handler exception is logged and the method returns the flag as far as it got,
                // so a command that threw before the flag was set causes no redraw.
                e.printStackTrace();
                Log.d("isValidIntentAction", "Exception thrown.");
            }
        }

        Log.d("MyWidgetProvider", "Intent a Valid IntentAction ?------>" + isAppWidgetAction);

        return isAppWidgetAction;
    }

    /**
     * Checks whether or not the intent is a valid key event.
     *
     * @param intent the callee intent
     * @return true if valid key event, false otherwise.
     */
    private boolean isValidKeycodeEvent(Intent intent) {
        // Always false, so key events never trigger a redraw here.
        return false;
    }

    /**
     * Updates all provider views from the {@link AppWidgetManager}.
     *
     * @param context the {@code context} of the application
     */
    private void updateWidgetViews(Context context) {
        try {
            // Addressing the provider's ComponentName updates every placed instance of this widget
            // with the same views.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.updateAppWidget(new ComponentName(context, MyMediumWidgetProvider.class), getWidgetViews(context));
        } catch (Exception e) {
            // Failures are only logged, and the widget keeps its previous views.
            Log.d("Update Widget", "Updating Widget Views failed..Exception throwin insdie UpdateWidgetViews method");
        }
    }

    /**
     * Builds a fresh layout_widget each call and overwrites the static context and views. The album
     * art is set only while the song list is loaded.
     */
    public static RemoteViews getWidgetViews(Context mContext) {
        // Overwrites the shared static context and views on every call, so those fields always
        // refer to the latest call.
        context = mContext;
        views = new RemoteViews(mContext.getPackageName(), R.layout.layout_widget);

        try {
            Log.d("ASYNC TASK", "Within Get Notification Views");
            // This MainActivity instance is used only to call setSongListWidget when the list is
            // null.
            MainActivity mainActivity = new MainActivity();

            // A null list calls setSongListWidget with argument 5 and leaves the art empty on this
            // pass; an empty list sets nothing.
            if (MainActivity.songList == null) {
                mainActivity.setSongListWidget(mContext, 5);
            } else if (MainActivity.songList.size() == 0) {
            } else {
                // All three images need a valid index, a non-null album id for that song and a
                // current bitmap; if any one is missing, the layout's default images stay.
                if (MainActivity.songList.size() > MainActivity.defaultSongPosition && MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID() != null && MainActivity.currentBitmap != null) {
                    views.setImageViewBitmap(R.id.album_art_widget, ImageFilter.getCircleBitmap(MainActivity.currentBitmap));
                    views.setImageViewBitmap(R.id.bottomBarImage, MainActivity.gradientBitmap);
                    views.setImageViewBitmap(R.id.custom_notify_album_art, MainActivity.blurBitmap1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BITMAP", "Exception thrown because of memory allocation");
        }

        if (MusicServiceNew.mPlayer != null) {
            // This reads the class's own widgetPause, not the MusicServiceNew.widgetPause used by
            // AsyncUpdateSmallWidgetTask.
            if (widgetPause == 0) {
                views.setViewVisibility(R.id.custom_notify_play, View.GONE);
                views.setViewVisibility(R.id.custom_notify_pause, View.VISIBLE);
            } else if (widgetPause == 1) {
                views.setViewVisibility(R.id.custom_notify_play, View.VISIBLE);
                views.setViewVisibility(R.id.custom_notify_pause, View.GONE);
            } else {
                views.setViewVisibility(R.id.custom_notify_play, View.VISIBLE);
                views.setViewVisibility(R.id.custom_notify_pause, View.GONE);
            }

            if (MusicServiceNew.shuffle) {
                views.setImageViewResource(R.id.notify_shuffle, R.drawable.widget_shuffle_pressed);
            } else {
                views.setImageViewResource(R.id.notify_shuffle, R.drawable.widget_shuffle);
            }

            // Only repeatMode 1 shows the pressed icon, which matches the 0/1 toggle in
            // isValidIntentAction.
            if (MusicServiceNew.repeatMode == 1) {
                views.setImageViewResource(R.id.notify_add_rain, R.drawable.widget_repeat_pressed);
            } else {
                views.setImageViewResource(R.id.notify_add_rain, R.drawable.widget_repeat);
            }


            if (MainActivity.songList.size() == 0) {
            } else if (MainActivity.songList.size() > MainActivity.defaultSongPosition) {
                // Title and artist come from the entry at defaultSongPosition and are set only
                // when that index is below the list size.
                views.setTextViewText(R.id.custom_notify_song_name, MainActivity.songList.get(MainActivity.defaultSongPosition).getSongName());
                views.setTextViewText(R.id.custom_notify_album_name, MainActivity.songList.get(MainActivity.defaultSongPosition).getSongArtist());
            }


            // Tapping clickAppOpen starts MusicServiceNew through a service PendingIntent with
            // request code 0; this method gives the button views no click intents.
            Intent resultIntent = new Intent(mContext, MusicServiceNew.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getService(mContext, 0, resultIntent, 0);
            views.setOnClickPendingIntent(R.id.clickAppOpen, resultPendingIntent);


        }


        // Returns the shared static instance, which the next call will replace.
        return views;
    }


}
