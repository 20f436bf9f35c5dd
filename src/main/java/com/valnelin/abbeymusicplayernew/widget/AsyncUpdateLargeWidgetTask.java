/*
 * Rebuilds each given widget in the background using the same layout as the small task, but its
 * controls broadcast the unsuffixed action strings and the pause state comes from
 * MusicServiceNew.widgetPause. doInBackground does all the work inline for each widget: first
 * images from MainActivity's static bitmaps, computing its own gradient when songList is null,
 * then button states and texts, then the click PendingIntents, and last the AppWidgetManager
 * update. The views and currentAppWidgetId fields keep the last widget built, which
 * onProgressUpdate can push again on the UI thread.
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

public class AsyncUpdateLargeWidgetTask extends AsyncTask<String, Integer, Boolean> {
	
	private Context mContext;
	/**
	 * Indexed up to mNumWidgets, so it must hold at least that many IDs.
	 */
	private int[] mAppWidgetIds;
	private AppWidgetManager mAppWidgetManager;
	private int mNumWidgets;
	private int currentAppWidgetId;
	/**
	 * Holds the most recently built views so that onProgressUpdate can resend them.
	 */
	private RemoteViews views; 
	
	// Intent Actions for controlling MusicService
		public static final String PLAY_ACTION = "com.valnelin.abbeymusicplayernew.widget.play";
		public static final String PAUSE_ACTION = "com.valnelin.abbeymusicplayernew.widget.pause";
		public static final String NEXT_ACTION = "com.valnelin.abbeymusicplayernew.widget.nextplay";
		public static final String PREVIOUS_ACTION = "com.valnelin.abbeymusicplayernew.widget.previous";
		public static final String NOTIFY_UPDATE_OPTIONS = "android.appwidget.action.APPWIDGET_UPDATE_OPTIONS";
	    public static final String NOTIFY_DELETED = "android.appwidget.action.APPWIDGET_DELETED";
	    public static final String NOTIFY_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
	    public static final String NOTIFY_DISABLED = "android.appwidget.action.APPWIDGET_DISABLED";
	    public static final String NOTIFY_REPEAT = "com.valnelin.abbeymusicplayernew.widget.rain";
	    public static final String NOTIFY_SHUFFLE = "com.valnelin.abbeymusicplayernew.widget.shuffle";
	    public static final String NOTIFY_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
	
	
	public AsyncUpdateLargeWidgetTask(Context context, int numWidgets, int[] appWidgetIds, AppWidgetManager appWidgetManager)
	{
		this.mContext = context;
		this.mAppWidgetIds = appWidgetIds;
		this.mAppWidgetManager = appWidgetManager;
		this.mNumWidgets = numWidgets;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected Boolean doInBackground(String... params) {
		// With mNumWidgets at zero, nothing is built or pushed.
		for(int i=0; i< mNumWidgets;i++)
		{
			currentAppWidgetId = mAppWidgetIds[i];
			
			views  = new RemoteViews(mContext.getPackageName(), R.layout.layout_widget);
			 
			try
			{
				Log.d("ASYNC TASK", "Within Get Notification Views");
				if(MainActivity.songList !=null)	{
					// Images are set only when defaultSongPosition is inside the list; an empty
					// list or an out-of-range position leaves them unset.
					if(MainActivity.songList.size()!=0 && MainActivity.songList.size()>MainActivity.defaultSongPosition)
						if(MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID() != null )
						{
							// Records a null image for the blurred background first, so that view
							// is cleared whenever currentBitmap is missing.
							views.setImageViewBitmap(R.id.custom_notify_album_art,null);

							if(MainActivity.currentBitmap != null)
							{
								views.setImageViewBitmap(R.id.album_art_widget, ImageFilter.getCircleBitmap(MainActivity.currentBitmap));
								views.setImageViewBitmap(R.id.bottomBarImage, MainActivity.gradientBitmap);
								
								//Blur Effect
								views.setImageViewBitmap(R.id.custom_notify_album_art, MainActivity.blurBitmap1);
							}

						}
				}
				else
				{
					// Branch for a null songList: the gradient is computed here instead of taken
					// from MainActivity.gradientBitmap.
					if(MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID() != null )
					{
						views.setImageViewBitmap(R.id.custom_notify_album_art,null);

						if(MainActivity.currentBitmap != null)
						{
							views.setImageViewBitmap(R.id.album_art_widget, ImageFilter.getCircleBitmap(MainActivity.currentBitmap));
							// Scales to 100x100 without filtering before taking the dominant
							// colour, so the colour search always covers a fixed 10,000 pixels.
							int colour= ImageFilter.getDominantColor(Bitmap.createScaledBitmap(MainActivity.currentBitmap
									,100, 100, false));
							// A dominant colour of 0 is replaced with opaque Color.BLACK before
							// the gradient is built.
							if(colour == 0)
							{
								colour = Color.BLACK;
							}
							Bitmap gradientBitmap1= ImageFilter.createDynamicGradient(colour);
							views.setImageViewBitmap(R.id.bottomBarImage, gradientBitmap1);
							
							//Blur Effect
							views.setImageViewBitmap(R.id.custom_notify_album_art, MainActivity.blurBitmap1);
							
							
						}
					}
				}
				
				
			}catch(Exception e)
			{
				e.printStackTrace();
				// Image failures are only logged; the button states, texts and click intents below
				// are still set and the widget is still pushed.
				Log.e("BITMAP","Exception thrown because of memory allocation");
			}
				// States, texts and the open-app click are set only while MusicServiceNew.mPlayer
				// exists.
				if(MusicServiceNew.mPlayer != null){
					// widgetPause 0 shows pause and hides play; 1 or any other value shows play
					// and hides pause.
					if(MusicServiceNew.widgetPause==0)
					{
						views.setViewVisibility(R.id.custom_notify_play, View.GONE);
						views.setViewVisibility(R.id.custom_notify_pause, View.VISIBLE);
						
					}
					else if(MusicServiceNew.widgetPause==1)
					{
						views.setViewVisibility(R.id.custom_notify_play, View.VISIBLE);
						views.setViewVisibility(R.id.custom_notify_pause, View.GONE);
					}
					else
					{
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
					// Only repeatMode 1 gets the pressed repeat icon.
					if(MusicServiceNew.repeatMode == 1){
						views.setImageViewResource(R.id.notify_add_rain, R.drawable.widget_repeat_pressed);
					}else
					{
						views.setImageViewResource(R.id.notify_add_rain, R.drawable.widget_repeat);
						
					}
					
					// Texts are written only for a non-null list with a valid defaultSongPosition;
					// the artist goes into custom_notify_album_name.
					if(MainActivity.songList != null && MainActivity.songList.size()!=0 &&MainActivity.songList.size()>MainActivity.defaultSongPosition)
					{
						views.setTextViewText(R.id.custom_notify_song_name, MainActivity.songList.get(MainActivity.defaultSongPosition).getSongName());
						views.setTextViewText(R.id.custom_notify_album_name, MainActivity.songList.get(MainActivity.defaultSongPosition).getSongArtist());
					}
					// Tapping the widget starts MusicServiceNew
                    Intent resultIntent = new Intent(mContext, MusicServiceNew.class);

                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // getService with request code 0 and flags 0, so a tap on clickAppOpen
                    // delivers resultIntent to MusicServiceNew.
                    PendingIntent resultPendingIntent =
                            PendingIntent.getService(mContext, 0, resultIntent, 0);

                    // Bound only inside the mPlayer check, so without a player the widget gets no
                    // open-app click.
                    views.setOnClickPendingIntent(R.id.clickAppOpen, resultPendingIntent);

				}

			
			
			// The control PendingIntents are built for every widget, whether or not a player
			// exists; all use request code 0 and differ only by action.
			Intent playpause = new Intent(PLAY_ACTION);
	        PendingIntent playpausePendingIntent =PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, playpause, 0);
	        
	        // Next track
	        Intent next = new Intent(NEXT_ACTION);
	        PendingIntent nextPendingIntent =PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, next, 0);
	        
	        // Previous track
	        Intent previous = new Intent(PREVIOUS_ACTION);
		    PendingIntent previousPendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, previous, 0);
	        
	        //Repeat 
	        Intent repeat= new Intent(NOTIFY_REPEAT);
	        PendingIntent repeatPendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, repeat, 0);
	        
	        //Shuffle
	        Intent shuffle= new Intent(NOTIFY_SHUFFLE);
	        PendingIntent shufflePendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, shuffle, 0);
		    
	        Intent pause = new Intent(PAUSE_ACTION);
	        PendingIntent pausePendingIntent= PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, pause, 0);
	        	
	        // Binds each PendingIntent to its button; the repeat intent goes to notify_add_rain.
	        views.setOnClickPendingIntent(R.id.custom_notify_pause, pausePendingIntent);
	        views.setOnClickPendingIntent(R.id.custom_notify_play, playpausePendingIntent);
	        views.setOnClickPendingIntent(R.id.custom_notify_previous, previousPendingIntent);
	        views.setOnClickPendingIntent(R.id.custom_notify_next, nextPendingIntent);
	        views.setOnClickPendingIntent(R.id.notify_add_rain, repeatPendingIntent);
	        views.setOnClickPendingIntent(R.id.notify_shuffle, shufflePendingIntent);
			
			
			try
			{
			// Exceptions from the update are swallowed, so the loop continues with the next ID.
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
		
		// Reads values[0], so an empty array throws; only 0 does anything.
		switch(values[0])
		{
		case 0:
			// Runs on the UI thread and resends the views last built in doInBackground to
			// currentAppWidgetId, that is the last widget the loop reached.
			mAppWidgetManager.updateAppWidget(currentAppWidgetId,views);
			break;
			
			default:
				
		}
	}
	
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		
		super.onPostExecute(result);
	}
	
	private String songTitle = "";
	private String albumName = "";
	private String artistName = "";
	
	}
