/*
 * Builds the widget RemoteViews for each given app widget ID on a background thread and sends them
 * to AppWidgetManager, filling them from static playback state in MainActivity, MusicServiceNew
 * and MyWidgetProvider. For each ID, doInBackground creates a fresh RemoteViews, attaches
 * broadcast PendingIntents through setListeners, fills images, texts and button states through
 * getNotificationViews, and then pushes the result. The views and currentAppWidgetId fields are
 * shared with getNotificationViews and are overwritten on each pass, so that method must only run
 * after the loop has assigned views. Control taps arrive as broadcasts carrying the *_small action
 * strings.
 */
package com.valnelin.abbeymusicplayernew.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.valnelin.abbeymusicplayernew.ImageFilter;
import com.valnelin.abbeymusicplayernew.MainActivity;
import com.valnelin.abbeymusicplayernew.R;
import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;

public class AsyncTaskUpdateWidgetSmall extends AsyncTask<String, Integer, Boolean> {
	
	private Context mContext;
	/**
	 * Read by index up to mNumWidgets, so the array must hold at least that many IDs or the loop
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private int[] mAppWidgetIds;
	private AppWidgetManager mAppWidgetManager;
	private int mNumWidgets;
	private int currentAppWidgetId;
	/**
	 * The views being built for the current widget; getNotificationViews writes into this field
	 * rather than taking a parameter.
	 */
	private RemoteViews views;

	// Intent Actions for controlling MusicService
		public static final String PLAY_ACTION = "com.valnelin.abbeymusicplayernew.widget.play_small";
		/**
		 * Each button gets its own action string, so the receiver can tell the controls apart by
		 * action alone.
		 */
		public static final String PAUSE_ACTION = "com.valnelin.abbeymusicplayernew.widget.pause_small";
		public static final String NEXT_ACTION = "com.valnelin.abbeymusicplayernew.widget.nextplay_small";
		public static final String PREVIOUS_ACTION = "com.valnelin.abbeymusicplayernew.widget.previous_small";
		/**
		 * These NOTIFY_* values repeat the framework's APPWIDGET_* broadcast action names.
		 */
		public static final String NOTIFY_UPDATE_OPTIONS = "android.appwidget.action.APPWIDGET_UPDATE_OPTIONS";
	    public static final String NOTIFY_DELETED = "android.appwidget.action.APPWIDGET_DELETED";
	    public static final String NOTIFY_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
	    public static final String NOTIFY_DISABLED = "android.appwidget.action.APPWIDGET_DISABLED";
	    /**
	     * Used for the repeat button, whose view ID is notify_add_rain.
	     */
	    public static final String NOTIFY_REPEAT = "com.valnelin.abbeymusicplayernew.widget.rain_small";
	    public static final String NOTIFY_SHUFFLE = "com.valnelin.abbeymusicplayernew.widget.shuffle_small";
	    public static final String NOTIFY_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
	
	
	public AsyncTaskUpdateWidgetSmall(Context context, int numWidgets, int[] appWidgetIds, AppWidgetManager appWidgetManager)
	{
		this.mContext = context;
		this.mAppWidgetIds = appWidgetIds;
		this.mAppWidgetManager = appWidgetManager;
		this.mNumWidgets = numWidgets;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected Boolean doInBackground(String... params) {
		// Only the first mNumWidgets IDs are handled; a count of zero builds and pushes nothing.
		for(int i=0; i< mNumWidgets;i++)
		{
			currentAppWidgetId = mAppWidgetIds[i];
			
			// A new RemoteViews for every widget, so actions recorded for one widget are never
			// sent to the next.
			views  = new RemoteViews(mContext.getPackageName(), R.layout.layout_widget);
			
			setListeners(views);
			
			getNotificationViews();
			
			try
			{
			Log.d("Before UPDATE", "Before the call to Update Widget");
			// Exceptions from the update are swallowed, so a widget that fails does not stop the
			// loop over the remaining IDs.
			mAppWidgetManager.updateAppWidget(currentAppWidgetId, views);
			}
		catch(Exception e)
		{
		
		}
		
		}
		return true;
	}
	
	@Override
	public void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
		
		// Reads values[0], so an empty progress array throws; case 0 and every other value leave
		// the widget unchanged.
		switch(values[0])
		{
		case 0:
			break;
			
			default:
				
		}
	}
	
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		
		super.onPostExecute(result);
	}
	
	/**
	 * Fills album art, gradient and blur images when a song and its bitmap are available, then the
	 * play/pause, shuffle and repeat states and the song texts from the shared static fields.
	 */
	private void getNotificationViews(){
		
		try
		{
			Log.d("ASYNC TASK", "Within Get Notification Views");
			// A thread may only prepare one Looper
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			MainActivity mainActivity= new MainActivity();
				if(MainActivity.songList!=null)	{
						if(MainActivity.songList.size()!=0)
						{
							int defaultSongPosition = MainActivity.defaultSongPosition;
							// Images are set only when defaultSongPosition is a valid index, that
							// song has an album ID, and currentBitmap exists; with 10 songs and
							// position 10 this check fails and no image is set.
							if(MainActivity.songList.size() > defaultSongPosition && MainActivity.songList.get(defaultSongPosition).getAlbumID() != null && MainActivity.currentBitmap != null)
							{
								views.setImageViewBitmap(R.id.album_art_widget, ImageFilter.getCircleBitmap(MainActivity.currentBitmap));
								views.setImageViewBitmap(R.id.bottomBarImage, MainActivity.gradientBitmap);
								views.setImageViewBitmap(R.id.custom_notify_album_art, MainActivity.blurBitmap1);
							}
						}
				}
			else
			{
				// No song list yet: load it for the widget
				mainActivity.setSongListWidget(mContext,5);
				// After setSongListWidget has loaded the list, the same three images are set,
				// subject to the album ID and currentBitmap checks.
				if(MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID() != null )
				{
					if( MainActivity.currentBitmap != null)
					{
						views.setImageViewBitmap(R.id.album_art_widget, ImageFilter.getCircleBitmap(MainActivity.currentBitmap));
						views.setImageViewBitmap(R.id.bottomBarImage, MainActivity.gradientBitmap);
						// Sets the shared static ImageFilter.BLUR_RADIUS, which stays 5 for any
						// later ImageFilter use.
						ImageFilter.BLUR_RADIUS = 5;
						views.setImageViewBitmap(R.id.custom_notify_album_art, MainActivity.blurBitmap1);
					}
				}
			}
			
			
		}catch(Exception e)
		{
			// Any failure while setting images is only logged; the method goes on to set button
			// states and texts, so controls are updated even when images are not.
			e.printStackTrace();
			Log.e("BITMAP","Exception thrown because of memory allocation");
		}
			// Button states and texts are set only while MusicServiceNew.mPlayer exists; otherwise
			// the layout keeps its default visibility and icons.
			if(MusicServiceNew.mPlayer != null){
				// widgetPause 0 shows the pause button and hides play; 1 or any other value shows
				// play and hides pause.
				if(MyWidgetProvider.widgetPause==0)
				{
					views.setViewVisibility(R.id.custom_notify_play, View.GONE);
					views.setViewVisibility(R.id.custom_notify_pause, View.VISIBLE);
				}
				else if(MyWidgetProvider.widgetPause==1)
				{
					views.setViewVisibility(R.id.custom_notify_play, View.VISIBLE);
					views.setViewVisibility(R.id.custom_notify_pause, View.GONE);
					
				}else{
					views.setViewVisibility(R.id.custom_notify_play, View.VISIBLE);
					views.setViewVisibility(R.id.custom_notify_pause, View.GONE);
					
				}
				
				 if(MusicServiceNew.shuffle){
					views.setImageViewResource(R.id.notify_shuffle, R.drawable.widget_shuffle_pressed);
				}
				else
				{
					views.setImageViewResource(R.id.notify_shuffle, R.drawable.widget_shuffle);
				} 
				// Only repeatMode 1 gets the pressed repeat icon; every other mode shows the plain
				// one.
				if(MusicServiceNew.repeatMode == 1){
					views.setImageViewResource(R.id.notify_add_rain, R.drawable.widget_repeat_pressed);
				}else
				{
					views.setImageViewResource(R.id.notify_add_rain, R.drawable.widget_repeat);
					
				}
				
				if(MainActivity.songList.size()>MainActivity.defaultSongPosition)
				{
					views.setTextViewText(R.id.custom_notify_song_name, MainActivity.songList.get(MainActivity.defaultSongPosition).getSongName());
					// The artist is written into the view named custom_notify_album_name.
					views.setTextViewText(R.id.custom_notify_album_name, MainActivity.songList.get(MainActivity.defaultSongPosition).getSongArtist());
				}
			} 
		}

	/**
	 * Creates the broadcast pending intents for the widget controls.
	 * 
	 * @param views The Widget views
	 */
	public void setListeners(RemoteViews views) {
	        // Play and pause music toggle
		    Intent playpause = new Intent(PLAY_ACTION);
	        // Every broadcast uses request code 0 and flags 0; the PendingIntents stay distinct
	        // because each intent has a different action.
	        PendingIntent pendingIntent =PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, playpause, 0);
	        views.setOnClickPendingIntent(R.id.custom_notify_play, pendingIntent);
	        
	        // Next track
	        Intent next = new Intent(NEXT_ACTION);
	        pendingIntent =PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, next, 0);
	        views.setOnClickPendingIntent(R.id.custom_notify_next, pendingIntent);
	        
	        // Previous track
	        Intent previous = new Intent(PREVIOUS_ACTION);
		    pendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, previous, 0);
	        views.setOnClickPendingIntent(R.id.custom_notify_previous, pendingIntent);
	        
	        //Repeat 
	        Intent repeat= new Intent(NOTIFY_REPEAT);
	        pendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, repeat, 0);
	        views.setOnClickPendingIntent(R.id.notify_add_rain, pendingIntent);
	        
	        //Shuffle
	        Intent shuffle= new Intent(NOTIFY_SHUFFLE);
	        pendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, shuffle, 0);
	        views.setOnClickPendingIntent(R.id.notify_shuffle, pendingIntent);
		    
	        Intent pause = new Intent(PAUSE_ACTION);
	        // The pause button sends its own action, separate from PLAY_ACTION on the play button.
	        views.setOnClickPendingIntent(R.id.custom_notify_pause, PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, pause, 0));
	    }
	
}
