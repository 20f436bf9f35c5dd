package com.valnelin.abbeymusicplayernew.Service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnelin.abbeymusicplayernew.Bean.SongObject;
import com.valnelin.abbeymusicplayernew.FragmentPlayerPage;
import com.valnelin.abbeymusicplayernew.FragmentSongList;
import com.valnelin.abbeymusicplayernew.LockScreenAppActivity;
import com.valnelin.abbeymusicplayernew.MainActivity;
import com.valnelin.abbeymusicplayernew.MusicIntentReceiver;
import com.valnelin.abbeymusicplayernew.NotificationBroadcast;
import com.valnelin.abbeymusicplayernew.R;
import com.valnelin.abbeymusicplayernew.widget.AsyncUpdateLargeWidgetTask;
import com.valnelin.abbeymusicplayernew.widget.AsyncUpdateSmallWidgetTask;
import com.valnelin.abbeymusicplayernew.widget.MyLargeWidgetProvider;
import com.valnelin.abbeymusicplayernew.widget.MyMediumWidgetProvider;
import com.valnelin.abbeymusicplayernew.widget.MyWidgetProvider;

import java.util.Random;

/**
 * Plays songList through one MediaPlayer. It is driven by the four actions PLAY, PAUSE, NEXT and
 * PREVIOUS; PLAY and PAUSE change nothing when the player is already in that state. The other
 * classes reach its state through the static fields, often through a fresh instance, so the
 * instance methods use static state only.
 */
public class MusicServiceNew extends Service implements MusicFocusable {

    public enum State {
        Playing, Paused
    }

    public static MediaPlayer mPlayer;
    public static State mState;
    public static int repeatMode = 0;
    public static boolean shuffle = false;
    public static int widgetPause = 1;
    public static int rotateDiscList = 0;
    public static int BoostEnabled = 0;
    public static Equalizer mEqualizer;
    public static BassBoost mBassBoost;

    static Context mContext;
    static AudioFocusHelper mAudioFocusHelper;
    static Handler mHandler;
    static boolean pausedByFocusLoss;
    /** The song playSong last started, which the notification names whatever list is browsed. */
    static SongObject playingSong;

    /** Moves the seek bar once a second while playing; the bar counts seconds. */
    static final Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            try {
                if (mPlayer != null && mState == State.Playing) {
                    FragmentPlayerPage.mSeekBar.setProgress(mPlayer.getCurrentPosition() / 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mContext = this;
            mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
            // The headset's buttons reach MusicIntentReceiver only while it is the media button receiver.
            ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(
                    new ComponentName(this, MusicIntentReceiver.class));
            mHandler = new Handler(Looper.getMainLooper());
            mHandler.removeCallbacks(updateSeekBar);
            mHandler.post(updateSeekBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String action = intent == null ? null : intent.getAction();
            if (MainActivity.ACTION_PLAY.equals(action)) {
                if (intent.hasExtra(MainActivity.EXTRA_POSITION)) {
                    playSong(intent.getIntExtra(MainActivity.EXTRA_POSITION, 0));
                } else if (mState == State.Paused) {
                    resume();
                } else if (mState == null && MainActivity.songList != null && !MainActivity.songList.isEmpty()) {
                    new MainActivity().songPicked(MainActivity.defaultSongPosition);
                }
            } else if (MainActivity.ACTION_PAUSE.equals(action)) {
                if (mPlayer != null && mState == State.Playing) {
                    mPlayer.pause();
                    mState = State.Paused;
                    showState();
                }
            } else if (MainActivity.ACTION_NEXT.equals(action)) {
                moveTo(1);
            } else if (MainActivity.ACTION_PREVIOUS.equals(action)) {
                moveTo(-1);
            } else if (intent != null && action == null) {
                // A tap on a widget starts the service with no action: it opens the app.
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_NOT_STICKY;
    }

    /**
     * Plays the next (step 1) or previous (step -1) song, wrapping at the ends of the list. While
     * repeatMode is 1 the current song plays again; with shuffle on any other song may follow.
     */
    static void moveTo(int step) {
        if (MainActivity.songList == null || MainActivity.songList.isEmpty()) {
            return;
        }
        int size = MainActivity.songList.size();
        int position = MainActivity.defaultSongPosition;
        if (repeatMode != 1) {
            if (shuffle && size > 1) {
                position = (position + 1 + new Random().nextInt(size - 1)) % size;
            } else {
                position = ((position + step) % size + size) % size;
            }
        }
        new MainActivity().songPicked(position);
    }

    /**
     * Loads songList's song at position into a fresh player and starts it from the beginning.
     */
    static void playSong(int position) {
        try {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // With nothing to move to (an empty browsed list) the player says paused.
                        if (MainActivity.songList == null || MainActivity.songList.isEmpty()) {
                            mState = State.Paused;
                            showState();
                        }
                        moveTo(1);
                    }
                });
                // A new player has a new audio session: it gets the saved equalizer and boost.
                if (MainActivity.equilizerEnabled == 1) {
                    new MusicServiceNew().setupEquilizerFxAndUI(mContext);
                }
                if (BoostEnabled == 1) {
                    new MusicServiceNew().enableBassBoost();
                }
            }
            mPlayer.reset();
            mPlayer.setVolume(1f, 1f);
            playingSong = MainActivity.songList.get(position);
            mPlayer.setDataSource(playingSong.getSongPath());
            mPlayer.prepare();
            mAudioFocusHelper.requestFocus();
            mPlayer.start();
            mState = State.Playing;
            // The last played song, which MainActivity.setSongListWidget makes current again.
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putLong("lastSong", playingSong.getSongID()).apply();
            showState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void resume() {
        mAudioFocusHelper.requestFocus();
        mPlayer.setVolume(1f, 1f);
        mPlayer.start();
        mState = State.Playing;
        showState();
    }

    /**
     * Shows the play or pause state everywhere: the player's buttons and disc, the list's playing
     * row, the three widgetPause flags, the notification, the widgets and the lock screen.
     */
    static void showState() {
        boolean playing = mState == State.Playing;
        widgetPause = playing ? 0 : 1;
        MyWidgetProvider.widgetPause = widgetPause;
        MyMediumWidgetProvider.widgetPause = widgetPause;
        rotateDiscList = playing ? 1 : 0;
        try {
            FragmentPlayerPage.mPlay.setVisibility(playing ? View.GONE : View.VISIBLE);
            FragmentPlayerPage.mPause.setVisibility(playing ? View.VISIBLE : View.GONE);
            if (playing && MainActivity.rotateDisc == 1) {
                FragmentPlayerPage.mDisc.startAnimation(FragmentPlayerPage.rotateAnimation);
            } else {
                FragmentPlayerPage.mDisc.clearAnimation();
            }
            FragmentSongList.mSongView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showNotification();
        new MusicServiceNew().updateWidgets();
        LockScreenAppActivity.updateViews();
    }

    /**
     * The now-playing notification: the song, and play or pause, next and close buttons that go
     * to NotificationBroadcast. A tap opens the app.
     */
    static void showNotification() {
        try {
            boolean playing = mState == State.Playing;
            String song = playingSong.getSongName();
            String artist = playingSong.getSongArtist();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.play)
                    .setLargeIcon(MainActivity.currentBitmap)
                    .setContentTitle(song)
                    .setContentText(artist)
                    .setOngoing(playing)
                    .setContentIntent(PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class), 0))
                    .addAction(playing ? R.drawable.pause : R.drawable.play, playing ? "Pause" : "Play",
                            broadcast(playing ? NotificationBroadcast.NOTIFY_PAUSE : NotificationBroadcast.NOTIFY_PLAY))
                    .addAction(R.drawable.next, "Next", broadcast(NotificationBroadcast.NOTIFY_NEXT))
                    .addAction(R.drawable.close, "Close", broadcast(NotificationBroadcast.NOTIFY_DELETE));
            ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(MainActivity.NOTIFICATION_ID, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static PendingIntent broadcast(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        return PendingIntent.getBroadcast(mContext, 0, intent, 0);
    }

    public static MediaPlayer getCurrentMediaPlayer() {
        return mPlayer;
    }

    /**
     * Lowers the volume of the player to silence over the duration in milliseconds. The next song
     * starts at full volume again.
     */
    public void fadeOut(int duration, final MediaPlayer player) {
        if (player == null) {
            return;
        }
        final long song = MainActivity.songId;
        Handler handler = new Handler(Looper.getMainLooper());
        for (int step = 1; step <= 10; step++) {
            final float volume = 1f - step / 10f;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A step left over after the song changed does not touch the next one.
                        if (MainActivity.songId == song) {
                            player.setVolume(volume, volume);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, duration * step / 10);
        }
    }

    public void seek(int milliSeconds) {
        try {
            if (mPlayer != null) {
                mPlayer.seekTo(milliSeconds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the list position of the playing row on every bind. The service takes the
     * current song from MainActivity.defaultSongPosition, which the caller has just set, so this
     * neither starts nor restarts playback.
     */
    public void setSong(int position) {
    }

    /** Turns shuffle on or off; the widgets' and the player's shuffle icons follow. */
    public void setShuffle(Context context) {
        shuffle = !shuffle;
        updateWidgets();
        try {
            FragmentPlayerPage.mShuffle.setImageResource(shuffle ? R.drawable.widget_shuffle_pressed : R.drawable.widget_shuffle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every placed widget: AsyncUpdateSmallWidgetTask the layout_widget_new ones
     * (MyWidgetProvider, MyLargeWidgetProvider), AsyncUpdateLargeWidgetTask the layout_widget ones
     * (MyMediumWidgetProvider). Uses the service's context, or MainActivity's before the service ran.
     */
    public void updateWidgets() {
        try {
            Context context = mContext != null ? mContext : MainActivity.mContext;
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            for (Class<?> provider : new Class<?>[]{MyWidgetProvider.class, MyLargeWidgetProvider.class}) {
                int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider));
                new AsyncUpdateSmallWidgetTask(context, ids.length, ids, manager).execute();
            }
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, MyMediumWidgetProvider.class));
            new AsyncUpdateLargeWidgetTask(context, ids.length, ids, manager).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts an Equalizer on the player's audio session with the band levels saved under
     * "equilizerBand0".."equilizerBand4", and binds the player page's equalizer panel to it: each
     * of the five bars spans the band's level range (its progress counts from the lowest level),
     * the label over it shows the level in dB and the two others the band's frequency range; the
     * spinner lists the presets after "Custom". Moving a bar sets and saves its band; picking a
     * preset uses it and saves the levels it gives.
     */
    public void setupEquilizerFxAndUI(Context context) {
        try {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (mEqualizer != null) {
                mEqualizer.release();
            }
            mEqualizer = new Equalizer(0, mPlayer.getAudioSessionId());
            for (short band = 0; band < mEqualizer.getNumberOfBands(); band++) {
                if (preferences.contains("equilizerBand" + band)) {
                    mEqualizer.setBandLevel(band, (short) preferences.getInt("equilizerBand" + band, 0));
                }
            }
            mEqualizer.setEnabled(true);

            final short minLevel = mEqualizer.getBandLevelRange()[0];
            final SeekBar[] bars = {FragmentPlayerPage.mSeekbar1, FragmentPlayerPage.mSeekbar2,
                    FragmentPlayerPage.mSeekbar3, FragmentPlayerPage.mSeekbar4, FragmentPlayerPage.mSeekbar5};
            final TextView[] heads = {FragmentPlayerPage.mTextViewFreqHead1, FragmentPlayerPage.mTextViewFreqHead2,
                    FragmentPlayerPage.mTextViewFreqHead3, FragmentPlayerPage.mTextViewFreqHead4,
                    FragmentPlayerPage.mTextViewFreqHead5};
            TextView[] lows = {FragmentPlayerPage.mTextViewLeftFreq1, FragmentPlayerPage.mTextViewLeftFreq2,
                    FragmentPlayerPage.mTextViewLeftFreq3, FragmentPlayerPage.mTextViewLeftFreq4,
                    FragmentPlayerPage.mTextViewLeftFreq5};
            TextView[] highs = {FragmentPlayerPage.mTextViewRightFreq1, FragmentPlayerPage.mTextViewRightFreq2,
                    FragmentPlayerPage.mTextViewRightFreq3, FragmentPlayerPage.mTextViewRightFreq4,
                    FragmentPlayerPage.mTextViewRightFreq5};
            for (int i = 0; i < bars.length; i++) {
                final short band = (short) i;
                int[] range = mEqualizer.getBandFreqRange(band);
                lows[i].setText(hertz(range[0]));
                highs[i].setText(hertz(range[1]));
                bars[i].setMax(mEqualizer.getBandLevelRange()[1] - minLevel);
                bars[i].setProgress(mEqualizer.getBandLevel(band) - minLevel);
                heads[i].setText("" + mEqualizer.getBandLevel(band) / 100);
                bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The switch resets the bars without the user: that changes no band.
                        if (!fromUser) {
                            return;
                        }
                        try {
                            short level = (short) (progress + minLevel);
                            mEqualizer.setBandLevel(band, level);
                            preferences.edit().putInt("equilizerBand" + band, level).commit();
                            heads[band].setText("" + level / 100);
                            FragmentPlayerPage.mSpinnerEquilizer.setSelection(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }

            ArrayAdapter<String> presets = new ArrayAdapter<>(FragmentPlayerPage.mSpinnerEquilizer.getContext(),
                    android.R.layout.simple_spinner_item);
            presets.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            presets.add("Custom");
            for (short preset = 0; preset < mEqualizer.getNumberOfPresets(); preset++) {
                presets.add(mEqualizer.getPresetName(preset));
            }
            FragmentPlayerPage.mSpinnerEquilizer.setAdapter(presets);
            FragmentPlayerPage.mSpinnerEquilizer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (position > 0) {
                            mEqualizer.usePreset((short) (position - 1));
                            for (short band = 0; band < bars.length; band++) {
                                short level = mEqualizer.getBandLevel(band);
                                preferences.edit().putInt("equilizerBand" + band, level).commit();
                                bars[band].setProgress(level - minLevel);
                                heads[band].setText("" + level / 100);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A frequency in milliHertz as the equalizer labels show it, for example "910Hz", "1.8kHz" or "3kHz". */
    static String hertz(int milliHertz) {
        int hertz = milliHertz / 1000;
        return hertz < 1000 ? hertz + "Hz" : hertz % 1000 == 0 ? hertz / 1000 + "kHz" : hertz / 1000f + "kHz";
    }

    /** Puts a BassBoost at full strength on the player's audio session, when there is a player. */
    public void enableBassBoost() {
        try {
            disableBassBoost();
            if (mPlayer != null) {
                mBassBoost = new BassBoost(0, mPlayer.getAudioSessionId());
                mBassBoost.setStrength((short) 1000);
                mBassBoost.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Takes the BassBoost off the player, if there is one. */
    public void disableBassBoost() {
        try {
            if (mBassBoost != null) {
                mBassBoost.release();
                mBassBoost = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the one-row table BassBoost3 of the AbbeyMusicPlayer database when it is missing
     * (FragmentPlayerPage.updateBassBoost writes the switch into it), and reads the saved value
     * into BoostEnabled. MainActivity calls it before the player page reads BoostEnabled.
     */
    public static void loadBassBoost(Context context) {
        try {
            SQLiteDatabase database = context.openOrCreateDatabase("AbbeyMusicPlayer", Context.MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS BassBoost3 (BassEnabled INTEGER)");
            Cursor cursor = database.rawQuery("SELECT BassEnabled FROM BassBoost3", null);
            if (cursor.moveToFirst()) {
                BoostEnabled = cursor.getInt(0);
            } else {
                database.execSQL("INSERT INTO BassBoost3 (BassEnabled) VALUES (0)");
            }
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Restores the volume, and playback when a transient loss paused it. */
    @Override
    public void onGainedAudioFocus() {
        try {
            if (mPlayer != null) {
                mPlayer.setVolume(1f, 1f);
                if (pausedByFocusLoss && mState == State.Paused) {
                    resume();
                }
            }
            pausedByFocusLoss = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A loss that allows ducking lowers the volume; any other transient loss pauses. */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        try {
            if (mPlayer != null && mState == State.Playing) {
                if (canDuck) {
                    mPlayer.setVolume(0.2f, 0.2f);
                } else {
                    mPlayer.pause();
                    mState = State.Paused;
                    pausedByFocusLoss = true;
                    showState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
