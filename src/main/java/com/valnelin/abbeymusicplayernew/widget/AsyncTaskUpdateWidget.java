/*
 * Builds the home-screen widget's RemoteViews on a background thread and pushes them to every
 * widget id given to the constructor. For each id, doInBackground makes a fresh layout,
 * setListeners wires six buttons to broadcast PendingIntents, and getNotificationViews fills album
 * art, gradient background, play/pause state, shuffle and repeat icons and song text from static
 * state in MainActivity, MusicServiceNew and MyWidgetProvider. The views field is shared between
 * these methods, so getNotificationViews must run only after views has been assigned for the
 * current id.
 */
package com.valnelin.abbeymusicplayernew.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.valnelin.abbeymusicplayernew.ImageFilter;
import com.valnelin.abbeymusicplayernew.MainActivity;
import com.valnelin.abbeymusicplayernew.R;
import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;

/**
 * This class updates the AppWidget in the background.
 */
public class AsyncTaskUpdateWidget extends AsyncTask<String, Integer, Boolean> {

    /**
     * The custom actions are set on the broadcasts built in setListeners, so whatever receives
     * those broadcasts must match these exact strings. The APPWIDGET values are the platform's
     * standard widget broadcast actions.
     */
    public static final String
            NEXT_ACTION = "com.valnelin.abbeymusicplayernew.widget.nextplay",
            PREVIOUS_ACTION = "com.valnelin.abbeymusicplayernew.widget.previous",
            PLAY_ACTION = "com.valnelin.abbeymusicplayernew.widget.play",
            PAUSE_ACTION = "com.valnelin.abbeymusicplayernew.widget.pause",
            NOTIFY_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE",
            NOTIFY_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED",
            NOTIFY_UPDATE_OPTIONS = "android.appwidget.action.APPWIDGET_UPDATE_OPTIONS",
            NOTIFY_DISABLED = "android.appwidget.action.APPWIDGET_DISABLED",
            NOTIFY_DELETED = "android.appwidget.action.APPWIDGET_DELETED",
            NOTIFY_REPEAT = "com.valnelin.abbeymusicplayernew.widget.rain",
	NOTIFY_SHUFFLE = "com.valnelin.abbeymusicplayernew.widget.shuffle";

    /**
     * Initialising widget instances.
     */
    private int[] mAppWidgetIds;
    private AppWidgetManager mAppWidgetManager;
    /**
     * The loop in doInBackground is bounded by mNumWidgets, not by mAppWidgetIds.length, so a
     * count larger than the array throws ArrayIndexOutOfBoundsException.
     */
    private int mNumWidgets, currentAppWidgetId;
    private Context mContext;
    /**
     * RemoteViews for the App Widget.
     */
    private RemoteViews views;

    public AsyncTaskUpdateWidget(Context context, int numWidgets, int[] appWidgetIds,
            AppWidgetManager appWidgetManager) {
        mContext = context;
        mAppWidgetIds = appWidgetIds;
        mAppWidgetManager = appWidgetManager;
        mNumWidgets = numWidgets;
    }

    @Override
    @SuppressLint("NewApi")
    protected Boolean doInBackground(String... params) {

        // Each id gets a new RemoteViews, so actions queued for one widget never build up in the
        // next widget's views.
        for (int i = 0; i < mNumWidgets; i++) {
            currentAppWidgetId = mAppWidgetIds[i];
            views = new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_new);

            setListeners(views);

            getNotificationViews();

            try {
                Log.d("Before UPDATE", "Before the call to Update Widget");
                // Any exception from the update is caught and ignored, so the loop still goes on
                // to the remaining ids.
                mAppWidgetManager.updateAppWidget(currentAppWidgetId, views);
            } catch (Exception e) {
            }
        }
        // The result is always true, and onPostExecute only passes it on to super.
        return true;
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    /**
     * The system calls this to perform work in the UI thread and delivers the result from
     * doInBackground()
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }

    /**
     * Changes the Image Views.
     */
    @SuppressWarnings("deprecation")
	private void getNotificationViews() {
        try {
            Log.d("ASYNC TASK", "Within Get Notification Views");
            // A thread may only prepare one Looper
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            MainActivity mainActivity = new MainActivity();
            // Each nested check guards the step below it: a non-empty list, an in-range
            // defaultSongPosition, a non-null album id and a non-null bitmap. If any check fails,
            // the layout's default images stay in place.
            if (MainActivity.songList != null) {
                if (MainActivity.songList.size() != 0) {
                    if (MainActivity.songList.size() > MainActivity.defaultSongPosition) {
                        if(MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID() != null){
                            if (MainActivity.currentBitmap != null) {
                                views.setImageViewBitmap(R.id.album_art_widget,
                                        ImageFilter.getCircleBitmap(MainActivity.currentBitmap));

                                // The art is shrunk to 100x100 without filtering before its
                                // dominant colour is computed. Every later step uses only that
                                // colour.
                                Bitmap resizedBitmap = Bitmap.createScaledBitmap(MainActivity.currentBitmap, 100,100, false);
                                int dominantColor = ImageFilter.getDominantColor(resizedBitmap);
                                System.out.println("color hai:" + dominantColor);
                                // An int colour of 0 is fully transparent black in ARGB, so it is
                                // replaced with opaque black before the gradient is built.
                                if(dominantColor == 0) dominantColor = Color.BLACK;
                                Bitmap bmp = ImageFilter.createDynamicGradient(dominantColor);

                                System.out.println("here is the problem:" + bmp);
                                views.setImageViewBitmap(R.id.bottomBarImage, bmp);

                                // This sets a static field, so it changes the radius for every
                                // later ImageFilter caller. The image set next is
                                // MainActivity.blurBitmap1, which already exists and is not
                                // blurred here.
                                ImageFilter.BLUR_RADIUS = 5F;

                                views.setImageViewBitmap(R.id.custom_notify_album_art,
                                        MainActivity.blurBitmap1);
                            }
                        }
                    }
                }
                
            } else {
                // With no list loaded yet, setSongListWidget is called to fill
                // MainActivity.songList. The next line indexes that list without a size check, and
                // any exception it throws is caught below and only logged. This branch uses the
                // stored MainActivity.gradientBitmap instead of computing a gradient from the art.
                mainActivity.setSongListWidget(mContext, 5);
                if (MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID() != null) {

                    if (MainActivity.currentBitmap != null) {
                        views.setImageViewBitmap(R.id.album_art_widget,
                                ImageFilter.getCircleBitmap(MainActivity.currentBitmap));

                        views.setImageViewBitmap(R.id.bottomBarImage, MainActivity.gradientBitmap);

                        ImageFilter.BLUR_RADIUS = 5F;

                        views.setImageViewBitmap(R.id.custom_notify_album_art,
                                MainActivity.blurBitmap1);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the image steps leaves those images unset, but the button and text
            // steps below still run.
            e.printStackTrace();
            Log.e("BITMAP", "Exception thrown because of memory allocation");
        }
        // Play/pause, shuffle, repeat and text are updated only while the service's player exists;
        // otherwise the layout defaults remain.
        if (MusicServiceNew.mPlayer != null) {
            // A value of 0 shows the pause button. A value of 1, or any other value such as -1,
            // shows the play button.
            if (MyWidgetProvider.widgetPause == 0) {
                views.setViewVisibility(R.id.custom_notify_play, View.GONE);
                views.setViewVisibility(R.id.custom_notify_pause, View.VISIBLE);
            } else if (MyWidgetProvider.widgetPause == 1) {
                views.setViewVisibility(R.id.custom_notify_play, View.VISIBLE);
                views.setViewVisibility(R.id.custom_notify_pause, View.GONE);
            } else {
                views.setViewVisibility(R.id.custom_notify_play, View.VISIBLE);
                views.setViewVisibility(R.id.custom_notify_pause, View.GONE);
            }
            if(MusicServiceNew.shuffle) views.setImageViewResource(R.id.notify_shuffle, R.drawable.widget_shuffle_pressed);
            else views.setImageViewResource(R.id.notify_shuffle, R.drawable.widget_shuffle);

            // Only repeatMode 1 gets the pressed repeat icon; every other mode shows the plain
            // one.
            if(MusicServiceNew.repeatMode == 1) views.setImageViewResource(R.id.notify_add_rain, R.drawable.widget_repeat_pressed);
            else views.setImageViewResource(R.id.notify_add_rain, R.drawable.widget_repeat);

            // The size check keeps get() from going past the end, e.g. a list of 3 songs with
            // defaultSongPosition 3 skips the text update.
            if (MainActivity.songList.size() > MainActivity.defaultSongPosition) {
                views.setTextViewText(R.id.custom_notify_song_name,
                        MainActivity.songList.get(MainActivity.defaultSongPosition).getSongName());
                views.setTextViewText(R.id.custom_notify_album_name,
                        MainActivity.songList.get(MainActivity.defaultSongPosition).getSongArtist());
            }
        }

    }

    /**
     * Add Action Listeners
     */
    public void setListeners(RemoteViews views) {

        // Action 1 is for Play
        Intent playIntent = new Intent();
        playIntent.setAction(PLAY_ACTION);
        // All six PendingIntents use request code 0 and flags 0. They stay distinct because their
        // Intents differ by action, which Intent.filterEquals compares.
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(mContext.getApplicationContext(),
                0, playIntent, 0);

        // Action 2 is for Next

        Intent nextIntent = new Intent();
        nextIntent.setAction(NEXT_ACTION);
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(
                mContext.getApplicationContext(), 0, nextIntent, 0);

        // Action 3 is for Previous

        Intent previousIntent = new Intent();
        previousIntent.setAction(PREVIOUS_ACTION);
        PendingIntent pendingIntentPrevious = PendingIntent.getBroadcast(mContext
                .getApplicationContext(), 0, previousIntent, 0);

        Intent repeatIntent = new Intent();
        repeatIntent.setAction(NOTIFY_REPEAT);
        PendingIntent pendingIntentRepeat = PendingIntent.getBroadcast(mContext.getApplicationContext(),
                0, repeatIntent, 0);
        
        Intent shuffleIntent = new Intent();
        shuffleIntent.setAction(NOTIFY_SHUFFLE);
        PendingIntent pendingIntentShuffle = PendingIntent.getBroadcast(mContext.getApplicationContext(),
                0, shuffleIntent, 0);
        
        Intent pauseIntent = new Intent();
        pauseIntent.setAction(PAUSE_ACTION);
        PendingIntent pendingIntentPause = PendingIntent.getBroadcast(mContext.getApplicationContext(),
        	0, pauseIntent, 0);
        
        // Attach the intents to the buttons in the layout

        views.setOnClickPendingIntent(R.id.custom_notify_pause, pendingIntentPause);
        // Tapping each button sends the matching broadcast, which the receiver of these actions
        // then handles.
        views.setOnClickPendingIntent(R.id.custom_notify_play, pendingIntentPlay);
        views.setOnClickPendingIntent(R.id.custom_notify_previous, pendingIntentPrevious);
        views.setOnClickPendingIntent(R.id.custom_notify_next, pendingIntentNext);
        views.setOnClickPendingIntent(R.id.notify_add_rain, pendingIntentRepeat);
        views.setOnClickPendingIntent(R.id.notify_shuffle, pendingIntentShuffle);
    }
}
