/*
 * Turns home-screen widget button broadcasts into commands for the music service, and redraws the
 * widget from static playback state held in MainActivity and MusicServiceNew. onUpdate hands the
 * redraw to AsyncTaskUpdateWidget. onReceive first passes the intent to the superclass, then sends
 * it through isUpdateViews; if the action is recognised, it rebuilds the layout with
 * getWidgetViews and pushes it to the widget. The last built RemoteViews, the play/pause flag and
 * the most recent contexts live in static fields that every instance and caller shares. While
 * MainActivity.songList is null, the control actions call setSongListWidget on a new MainActivity
 * instead of starting the service.
 */
package com.valnelin.abbeymusicplayernew.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.valnelin.abbeymusicplayernew.ImageFilter;
import com.valnelin.abbeymusicplayernew.MainActivity;
import com.valnelin.abbeymusicplayernew.R;
import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;

public class MyWidgetProvider extends AppWidgetProvider {
    /**
     * Holds the RemoteViews from the latest getWidgetViews call; each call replaces it with a
     * fresh object.
     */
    public static RemoteViews views;
    /**
     * Read by getWidgetViews: 0 shows the pause button, and any other value shows play. It starts
     * at 1, so play shows first.
     */
    public static int widgetPause = 1;
    public static Context context;
    /**
     * Set on every onReceive. The action handlers in isValidIntentAction start services and set
     * the song list through this context, not through their own parameter.
     */
    public static Context receiveContext;
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d("WIDGET UPDATE", "Updating Widget---------------------------------------------->>>>>>>>>>");
        // Passes the ids, their count and the manager to AsyncTaskUpdateWidget rather than
        // building views here.
        new AsyncTaskUpdateWidget(context, appWidgetIds.length, appWidgetIds, appWidgetManager).execute();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget actions to onUpdate and related callbacks,
        // so an APPWIDGET_UPDATE broadcast starts the async task and is also redrawn below.
        super.onReceive(context, intent);
        // Any exception skips the widget redraw for this broadcast.
        try {
            // Must be assigned before isUpdateViews runs, because the handlers it reaches use
            // receiveContext.
            receiveContext = context;
            // The size check keeps get() in range; the inner test only logs.
            if (MainActivity.songList != null && MainActivity.songList.size() > MainActivity.defaultSongPosition) {
                if (MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID() == null && MainActivity.songList.get(MainActivity.defaultSongPosition).getSongPath() == null) {
                    Log.d("PREFERENCES", "preferences loaded from shared preferences");
                }
            }
            if (isUpdateViews(intent)) {
                updateWidgetViews(context);
            }
            Log.d("Within ONRECEIVE", "Within OnReceive method of MyWidgetProvider");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isUpdateViews(Intent intent) {
        // isValidKeycodeEvent always returns false, so the result depends on the intent action
        // alone.
        return isValidIntentAction(intent) || isValidKeycodeEvent(intent);
    }

    private boolean isValidIntentAction(Intent intent) {
        boolean result = false;
        System.out.println("Get intent hai:" + intent);
        if (intent != null) {
            try {
                if (intent.getAction() != null) {
                    String intentAction = intent.getAction();
                    // Each action is compared case-insensitively in separate ifs rather than
                    // else-ifs. The action strings all differ, so at most one block runs.
                    if (intentAction.equalsIgnoreCase("com.valnelin.abbeymusicplayernew.widget.previous")) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        if (MainActivity.songList == null) {
                            // No song list loaded yet: let MainActivity load it for the widget
                            MainActivity mainActivity = new MainActivity();
                            mainActivity.setSongListWidget(receiveContext, 1);
                        } else {
                            Intent intentprev = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PREVIOUS");
                            // Setting the package makes the intent explicit, which recent Android
                            // versions require for startService.
                            intentprev.setPackage("com.valnelin.abbeymusicplayernew");
                            receiveContext.startService(intentprev);
                        }
                        result = true;
                    }
                    if (intentAction.equalsIgnoreCase("com.valnelin.abbeymusicplayernew.widget.nextplay")) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        if (MainActivity.songList == null) {
                            MainActivity mainActivity = new MainActivity();
                            mainActivity.setSongListWidget(receiveContext, 1);
                        } else {
                            Intent intentnext = new Intent("com.valnelin.abbeymusicplayernew.Service.action.NEXT");
                            intentnext.setPackage("com.valnelin.abbeymusicplayernew");
                            receiveContext.startService(intentnext);
                        }
                        result = true;
                    }
                    if (intentAction.equalsIgnoreCase("com.valnelin.abbeymusicplayernew.widget.play")) {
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
                        result = true;
                    }
                    if (intentAction.equalsIgnoreCase("com.valnelin.abbeymusicplayernew.widget.pause")) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        if (MainActivity.songList == null) {
                            MainActivity mainActivity = new MainActivity();
                            mainActivity.setSongListWidget(receiveContext, 1);
                        } else {
                            Intent intentpause = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PAUSE");
                            intentpause.setPackage("com.valnelin.abbeymusicplayernew");
                            receiveContext.startService(intentpause);
                        }
                        result = true;
                    }
                    if (intentAction.equalsIgnoreCase("com.valnelin.abbeymusicplayernew.widget.shuffle")) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        // Shuffle and repeat change state directly, with no song-list check, and
                        // return true at once, so the result log below is skipped.
                        MusicServiceNew musicService = new MusicServiceNew();
                        musicService.setShuffle(receiveContext);
                        return true;
                    }
                    if (intentAction.equalsIgnoreCase("com.valnelin.abbeymusicplayernew.widget.rain")) {
                        Log.d("isValidIntentAction", "Action Caught inside isUpdateViews is " + intentAction);
                        // Toggle between no repeat (0) and repeat current (1)
                        if (MusicServiceNew.repeatMode == 0)
                            MusicServiceNew.repeatMode = 1;
                        else
                            MusicServiceNew.repeatMode = 0;
                        return true;
                    }
                    // The system widget lifecycle actions only ask for a redraw; the superclass
                    // has already handled them.
                    if (intentAction.equalsIgnoreCase("android.appwidget.action.APPWIDGET_UPDATE")) {
                        return true;
                    }
                    if (intentAction.equalsIgnoreCase("android.appwidget.action.APPWIDGET_DELETED")) {
                        return true;
                    }
                    if (intentAction.equalsIgnoreCase("android.appwidget.action.APPWIDGET_ENABLED")) {
                        return true;
                    }
                    if (intentAction.equalsIgnoreCase("android.appwidget.action.APPWIDGET_UPDATE_OPTIONS")) {
                        return true;
                    }
                    if (intentAction.equalsIgnoreCase("android.appwidget.action.APPWIDGET_DISABLED")) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // If startService or setSongListWidget throws, result keeps its value from before
                // that handler, so a throw in the first matched handler leaves it false and no
                // redraw follows.
                e.printStackTrace();
                Log.d("isValidIntentAction", "Exception thrown.");
            }
        }
        Log.d("MyWidgetProvider", "Intent a Valid IntentAction ?------>" + result);
        return result;
    }

    /**
     * Always returns false, so it never adds a case to isUpdateViews.
     */
    private boolean isValidKeycodeEvent(Intent intent) {
        return false;
    }

    private void updateWidgetViews(Context context) {
        try {
            // Addresses the provider by ComponentName, so one RemoteViews replaces the layout of
            // every placed instance of this widget.
            AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, MyWidgetProvider.class),
                    getWidgetViews(context));
        } catch (Exception e) {
            // On failure the widget keeps its previous look; the exception is not rethrown.
            Log.d("Update Widget", "Updating Widget Views failed..Exception throwin insdie UpdateWidgetViews method");
        }
    }

    /**
     * Builds a new layout on every call, and records both the context and the result in the static
     * fields.
     */
    public static RemoteViews getWidgetViews(Context mContext) {
        context = mContext;
        views = new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_new);
        try {
            Log.d("ASYNC TASK", "Within Get Notification Views");
            MainActivity mainActivity = new MainActivity();
            if (MainActivity.songList != null) {
                // The background image is cleared first. If currentBitmap is null, it stays empty
                // and the art and bottom bar are left unset.
                if (MainActivity.songList.size() != 0 && (MainActivity.songList.size() > MainActivity.defaultSongPosition) && MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID() != null) {
                    views.setImageViewBitmap(R.id.custom_notify_album_art, null);
                    if (MainActivity.currentBitmap != null) {
                        views.setImageViewBitmap(R.id.album_art_widget, ImageFilter.getCircleBitmap(MainActivity.currentBitmap));
                        // This branch reuses the gradient stored in MainActivity; the branch below
                        // computes its own from the album art.
                        views.setImageViewBitmap(R.id.bottomBarImage, MainActivity.gradientBitmap);
                        views.setImageViewBitmap(R.id.custom_notify_album_art, MainActivity.blurBitmap1);
                    }
                }
            } else {
                // Asks MainActivity to fill the list with argument 5, then reads it without a null
                // or size check. If the list is still null or too short, the catch below skips all
                // artwork.
                mainActivity.setSongListWidget(mContext, 5);
                if (MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID() != null) {
                    views.setImageViewBitmap(R.id.custom_notify_album_art, null);
                    if (MainActivity.currentBitmap != null) {
                        views.setImageViewBitmap(R.id.album_art_widget, ImageFilter.getCircleBitmap(MainActivity.currentBitmap));
                        // Build the bottom bar gradient from the album art's dominant color
                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(MainActivity.currentBitmap, 100, 100, false);
                        // Scaling to 100 by 100 first limits how many pixels the dominant-colour
                        // search has to read.
                        int color = ImageFilter.getDominantColor(resizedBitmap);
                        // A result of 0 is fully transparent black, so it is replaced with opaque
                        // black before the gradient is built.
                        if (color == 0)
                            color = Color.BLACK;
                        Bitmap bitmap = ImageFilter.createDynamicGradient(color);
                        views.setImageViewBitmap(R.id.bottomBarImage, bitmap);
                        views.setImageViewBitmap(R.id.custom_notify_album_art, MainActivity.blurBitmap1);
                    }
                }
            }
        } catch (Exception e) {
            // The catch covers only the artwork, so the buttons and text below are still set after
            // a bitmap failure.
            e.printStackTrace();
            Log.e("BITMAP", "Exception thrown because of memory allocation");
        }
        // Buttons, icons, text and the click intent are set only while the player exists;
        // otherwise the layout's defaults remain.
        if (MusicServiceNew.mPlayer != null) {
            // Values 1 and any other non-zero value both give the play layout; only 0 shows pause.
            if (widgetPause == 0) {
                views.setViewVisibility(R.id.custom_notify_pause, View.VISIBLE);
                views.setViewVisibility(R.id.custom_notify_play, View.GONE);
            } else if (widgetPause == 1) {
                views.setViewVisibility(R.id.custom_notify_pause, View.GONE);
                views.setViewVisibility(R.id.custom_notify_play, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.custom_notify_pause, View.GONE);
                views.setViewVisibility(R.id.custom_notify_play, View.VISIBLE);
            }
            // The icons show the current shuffle flag and repeat mode, so a redraw after the
            // shuffle or repeat action reflects the new state.
            if (MusicServiceNew.shuffle)
                views.setImageViewResource(R.id.notify_shuffle, R.drawable.widget_shuffle_pressed);
            else
                views.setImageViewResource(R.id.notify_shuffle, R.drawable.widget_shuffle);
            if (MusicServiceNew.repeatMode == 1)
                views.setImageViewResource(R.id.notify_add_rain, R.drawable.widget_repeat_pressed);
            else
                views.setImageViewResource(R.id.notify_add_rain, R.drawable.widget_repeat);
            // songList is read here without a null check; a null list throws out of this method,
            // and updateWidgetViews catches it.
            if (MainActivity.songList.size() != 0 && (MainActivity.songList.size() > MainActivity.defaultSongPosition)) {
                views.setTextViewText(R.id.custom_notify_song_name, MainActivity.songList.get(MainActivity.defaultSongPosition).getSongName());
                views.setTextViewText(R.id.custom_notify_album_name, MainActivity.songList.get(MainActivity.defaultSongPosition).getSongArtist());
            }
            // Tapping clickAppOpen sends this intent through PendingIntent.getService, with
            // request code 0 and no PendingIntent flags.
            Intent resultIntent = new Intent(mContext, MusicServiceNew.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            views.setOnClickPendingIntent(R.id.clickAppOpen, PendingIntent.getService(mContext, 0, resultIntent, 0));
        }
        // Returns the views even when the artwork step failed, so callers always get a layout.
        return views;
    }
}
