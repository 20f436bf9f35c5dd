/*
 * Refreshes home-screen widgets off the main thread. For each widget id it builds a new
 * RemoteViews from layout_widget_new, fills in album art, title, artist and the play, shuffle and
 * repeat states from static fields of MainActivity and MusicServiceNew, and points each button at
 * a broadcast carrying one of the action strings declared here. It then pushes the result through
 * AppWidgetManager. Nothing arrives through params, so the widget shows whatever that shared
 * static state holds when the task runs. The last built views and widget id stay in fields so
 * onProgressUpdate can push them again.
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
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.valnelin.abbeymusicplayernew.ImageFilter;
import com.valnelin.abbeymusicplayernew.MainActivity;
import com.valnelin.abbeymusicplayernew.R;
import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;

public class AsyncUpdateSmallWidgetTask extends AsyncTask<String, Integer, Boolean> {
        // ---- Action when App Widget is drag/place/remove/resize onto host
        // ---- (ex: homescreen)
        public static final String NOTIFY_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
        public static final String NOTIFY_DELETED = "android.appwidget.action.APPWIDGET_DELETED";
        public static final String NOTIFY_UPDATE_OPTIONS = "android.appwidget.action.APPWIDGET_UPDATE_OPTIONS";
        public static final String NOTIFY_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
        public static final String NOTIFY_DISABLED = "android.appwidget.action.APPWIDGET_DISABLED";

        // ---- Widget button action ----
        public static final String PREVIOUS_ACTION = "com.valnelin.abbeymusicplayernew.widget.previous";
        /**
         * These button actions go on the PendingIntents built in doInBackground and are matched
         * case-insensitively by BroadcastReceiverWidget.onReceive, which tests each one with a
         * separate if. Each value must stay distinct, or one tap would run two handlers there.
         */
        public static final String NOTIFY_SHUFFLE = "com.valnelin.abbeymusicplayernew.widget.shuffle";
        public static final String PLAY_ACTION = "com.valnelin.abbeymusicplayernew.widget.play";
        public static final String PAUSE_ACTION = "com.valnelin.abbeymusicplayernew.widget.pause";
        public static final String NOTIFY_REPEAT = "com.valnelin.abbeymusicplayernew.widget.rain";
        public static final String NEXT_ACTION = "com.valnelin.abbeymusicplayernew.widget.nextplay";

        /**
         * Supplies the package name, the service intent context and the application context behind
         * each broadcast PendingIntent.
         */
        private Context mContext;
        /**
         * Only the first mNumWidgets entries are read, so mNumWidgets must not exceed the array
         * length.
         */
        private int[] mAppWidgetIds;
        private AppWidgetManager mAppWidgetManager;
        private int mNumWidgets;
        /**
         * Set on each loop pass to the id being built; after the loop it holds the last id, which
         * is the one onProgressUpdate pushes again.
         */
        private int currentAppWidgetId;
        /**
         * Replaced by a new RemoteViews for each id, so nothing set for one widget carries into
         * the next; after the loop it holds the views of the last id.
         */
        private RemoteViews views;

        /**
         * Only stores its arguments; all work happens once the task is executed.
         */
        public AsyncUpdateSmallWidgetTask(Context context, int numWidget, int[] appWidgetIds, AppWidgetManager appWidgetManager) {
            mContext = context;
            mAppWidgetIds = appWidgetIds;
            mAppWidgetManager = appWidgetManager;
            mNumWidgets = numWidget;
        }

        /**
         * Runs on the worker thread and always returns true. Failures while setting bitmaps or
         * pushing an update are caught per widget, so the loop still reaches the remaining ids.
         */
        @SuppressLint("NewApi")
        @Override
        protected Boolean doInBackground(String... params) {

            // Build the RemoteViews for each widget and push them to the AppWidgetManager.
            for (int i = 0; i < mNumWidgets; ++i) {
                currentAppWidgetId = mAppWidgetIds[i];
                // Proceed setting the new data to all the UI elements.
                views = new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_new);

                try {
                    Log.d("ASYNC TASK", "Within Get Notification Views");
                    // Art is set only when the list is non-empty and defaultSongPosition is below
                    // its size; otherwise the image views keep the layout's defaults.
                    if (MainActivity.songList != null) {
                        if (MainActivity.songList.size() != 0) {

                            if (MainActivity.songList.size() > MainActivity.defaultSongPosition) {
                                if (MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID() != null) {
                                    // Clears the blurred background first; if currentBitmap is
                                    // null it stays empty while the other two image views keep
                                    // their layout images.
                                    views.setImageViewBitmap(R.id.custom_notify_album_art, null);

                    /* Setting the AlbumArt from Service */
                                    if (MainActivity.currentBitmap != null) {
                                        // Only the circular crop is computed here; the gradient
                                        // and blur bitmaps are taken ready-made from MainActivity.
                                        views.setImageViewBitmap(R.id.album_art_widget, ImageFilter.getCircleBitmap(MainActivity.currentBitmap));
                                        views.setImageViewBitmap(R.id.bottomBarImage, MainActivity.gradientBitmap);
                                        views.setImageViewBitmap(R.id.custom_notify_album_art, MainActivity.blurBitmap1);
                                    }
                                }
                            }
                        }
                    } else {
                        if (MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID() != null) {
                            views.setImageViewBitmap(R.id.custom_notify_album_art, null);

                        /* Setting the AlbumArt from Service */
                            if (MainActivity.currentBitmap != null) {
                                views.setImageViewBitmap(R.id.album_art_widget, ImageFilter.getCircleBitmap(MainActivity.currentBitmap));
                                int dominant = ImageFilter.getDominantColor(Bitmap.createScaledBitmap(MainActivity.currentBitmap, 100, 100, false));
                                if (dominant == 0)
                                    dominant = Color.BLACK;
                                Bitmap gradientbitmap = ImageFilter.createDynamicGradient(dominant);
                                views.setImageViewBitmap(R.id.bottomBarImage, gradientbitmap);
                                views.setImageViewBitmap(R.id.custom_notify_album_art, MainActivity.blurBitmap1);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the art block is logged and building continues, so the
                    // images stay as far as they were set and the controls below are still filled
                    // in.
                    e.printStackTrace();
                    Log.e("BITMAP", "Exception thrown because of memory allocation");
                }


                // Playback controls, labels and the open tap target are set only while the
                // service's player exists; without it the layout defaults remain and only the
                // button broadcasts below are attached.
                if (MusicServiceNew.mPlayer != null) {
                    // widgetPause 0 shows the pause button and hides play; 1 or any other value
                    // shows play and hides pause, so exactly one of the two is visible.
                    if (MusicServiceNew.widgetPause == 0) {
                        views.setViewVisibility(R.id.custom_notify_play, View.GONE);
                        views.setViewVisibility(R.id.custom_notify_pause, View.VISIBLE);
                    } else if (MusicServiceNew.widgetPause == 1) {
                        views.setViewVisibility(R.id.custom_notify_play, View.VISIBLE);
                        views.setViewVisibility(R.id.custom_notify_pause, View.GONE);
                    } else {
                        views.setViewVisibility(R.id.custom_notify_play, View.VISIBLE);
                        views.setViewVisibility(R.id.custom_notify_pause, View.GONE);
                    }

                    // The shuffle icon switches to its pressed drawable while shuffle is on.
                    if (MusicServiceNew.shuffle) {
                        views.setImageViewResource(R.id.notify_shuffle, R.drawable.widget_shuffle_pressed);
                    } else {
                        views.setImageViewResource(R.id.notify_shuffle, R.drawable.widget_shuffle);
                    }

                    // Only repeatMode 1 gets the pressed repeat icon; 0 and any other value show
                    // the normal one.
                    if (MusicServiceNew.repeatMode == 1) {
                        views.setImageViewResource(R.id.notify_add_rain, R.drawable.widget_repeat_pressed);
                    } else {
                        views.setImageViewResource(R.id.notify_add_rain, R.drawable.widget_repeat);
                    }


                    if (MainActivity.songList != null && MainActivity.songList.size() != 0) {

                        // Uses the same bounds check as the art, so a position past the end leaves
                        // the layout's default text in place.
                        if (MainActivity.songList.size() > MainActivity.defaultSongPosition) {
                            views.setTextViewText(R.id.custom_notify_song_name, MainActivity.songList.get(MainActivity.defaultSongPosition).getSongName());
                            views.setTextViewText(R.id.custom_notify_album_name, MainActivity.songList.get(MainActivity.defaultSongPosition).getSongArtist());
                        }
                    }


                    Intent resultIntent = new Intent(mContext, MusicServiceNew.class);
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Tapping clickAppOpen starts MusicServiceNew through a service PendingIntent
                    // with request code 0 and no flags.
                    PendingIntent resultPendingIntent = PendingIntent.getService(mContext, 0, resultIntent, 0);
                    views.setOnClickPendingIntent(R.id.clickAppOpen, resultPendingIntent);


                }


                //SET THE PENDING INTENTS OF ALL THE VIEWS
                Intent play_pause = new Intent();
                // The intent names only an action and no component, so it reaches whichever
                // receiver declares a filter for that action string.
                play_pause.setAction(AsyncUpdateSmallWidgetTask.PLAY_ACTION);
                // All six broadcasts share request code 0 but differ in action. PendingIntent
                // identity compares the action, so each button gets its own PendingIntent instead
                // of reusing another's.
                PendingIntent play_pausePending = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, play_pause, 0);

                Intent next = new Intent();
                next.setAction(AsyncUpdateSmallWidgetTask.NEXT_ACTION);
                PendingIntent nextPending = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, next, 0);

                Intent prev = new Intent();
                prev.setAction(AsyncUpdateSmallWidgetTask.PREVIOUS_ACTION);
                PendingIntent prevPending = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, prev, 0);

                Intent loop = new Intent();
                loop.setAction(AsyncUpdateSmallWidgetTask.NOTIFY_REPEAT);
                PendingIntent loopPending = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, loop, 0);

                Intent shuffle = new Intent();
                shuffle.setAction(AsyncUpdateSmallWidgetTask.NOTIFY_SHUFFLE);
                PendingIntent shufflePending = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, shuffle, 0);

                Intent pause = new Intent();
                pause.setAction(AsyncUpdateSmallWidgetTask.PAUSE_ACTION);
                PendingIntent pausePending = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, pause, 0);


                // The pause view sends PAUSE_ACTION and the play view sends PLAY_ACTION; while
                // mPlayer exists, the visibility set above leaves only one of them tappable.
                views.setOnClickPendingIntent(R.id.custom_notify_pause, pausePending);
                views.setOnClickPendingIntent(R.id.custom_notify_play, play_pausePending);
                views.setOnClickPendingIntent(R.id.custom_notify_previous, prevPending);
                views.setOnClickPendingIntent(R.id.custom_notify_next, nextPending);
                views.setOnClickPendingIntent(R.id.notify_add_rain, loopPending);
                views.setOnClickPendingIntent(R.id.notify_shuffle, shufflePending);

                try {
                    // Any exception from the update is discarded so that the remaining ids are
                    // still processed.
                    mAppWidgetManager.updateAppWidget(currentAppWidgetId, views);
                } catch (Exception e) {
                }

            }

            return true;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // Runs on the main thread and handles only progress value 0, which pushes the views
            // last built for currentAppWidgetId again; other values do nothing.
            switch (progress[0]) {
                case 0:
                    try {
                        mAppWidgetManager.updateAppWidget(currentAppWidgetId, views);
                    } catch (Exception e) {
                        Log.e("DEBUG", ">>>exception");
                        e.printStackTrace();
                    }

                    break;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Adds nothing after the run; the widgets were already updated inside doInBackground.
            super.onPostExecute(result);

        }

    }
