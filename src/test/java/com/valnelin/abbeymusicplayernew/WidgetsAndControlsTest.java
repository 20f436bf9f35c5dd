/*
 * Checks the app's outside controls: the three home screen widget providers, the lock screen
 * activity, headset media buttons, the becoming-noisy broadcast, audio focus changes and the
 * notification's play button. start() launches the sample library and keeps the shadow widget
 * manager in the static widgets field, which place(), widget() and shows() then use. Helpers
 * settle the app after each broadcast, tap or focus change. lastStarted() drains the started
 * activities, so a test can clear the queue and then read only what one step launched.
 */
package com.valnelin.abbeymusicplayernew;

import static com.valnelin.abbeymusicplayernew.StartAndPlayTest.playing;
import static com.valnelin.abbeymusicplayernew.StartAndPlayTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;
import com.valnelin.abbeymusicplayernew.host.AppHost;
import com.valnelin.abbeymusicplayernew.widget.MyLargeWidgetProvider;
import com.valnelin.abbeymusicplayernew.widget.MyMediumWidgetProvider;
import com.valnelin.abbeymusicplayernew.widget.MyWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Widgets, lock screen, headset and noisy audio, audio focus, notification buttons. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsAndControlsTest {

    /**
     * Set by start(); every widget helper needs start() to have run earlier in the same test.
     */
    static ShadowAppWidgetManager widgets;

    /** Starts the app. The home screen shows each widget as its last RemoteViews alone draw it. */
    static MainActivity start() throws Exception {
        MainActivity activity = AppLauncher.start(new File(AppHost.SAMPLE_MUSIC));
        widgets = shadowOf(AppWidgetManager.getInstance(activity));
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        return activity;
    }

    static int place(Class<? extends MyWidgetProvider> provider, int layout) throws Exception {
        // createWidget adds a widget of the provider with the given layout and returns its id,
        // which the other helpers take.
        int id = widgets.createWidget(provider, layout);
        AppHost.settle();
        return id;
    }

    static View widget(int id, int view) {
        // Looks the view up in the widget's current view tree; since views are rebuilt on each
        // update, call it again after each tap rather than keeping the View.
        return widgets.getViewFor(id).findViewById(view);
    }

    static void tap(View view) throws Exception {
        view.performClick();
        AppHost.settle();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static Bitmap bitmap(View view) {
        // The ImageView must hold a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /** Whether the widget's image view shows the drawable res. */
    static boolean shows(int id, int view, int res) {
        // Compares the resource id the shadow drawable was created from, so an image set from a
        // bitmap never matches.
        return shadowOf(((ImageView) widget(id, view)).getDrawable()).getCreatedFromResId() == res;
    }

    static void send(Intent intent) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        AppHost.settle();
    }

    static void key(int code, int... actions) throws Exception {
        for (int action : actions) {
            // Each action becomes its own MEDIA_BUTTON broadcast: DOWN then UP is one press, and
            // four actions make two presses.
            send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        }
    }

    static void wait(int seconds) throws Exception {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        AppHost.settle();
    }

    static void focus(int change) throws Exception {
        AudioManager audio = (AudioManager) MainActivity.mContext.getSystemService(Context.AUDIO_SERVICE);
        // Calls the listener of the app's last focus request directly; the app must have made a
        // request first, as the tests do by playing a song.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(change);
        AppHost.settle();
    }

    /** The last activity the app started, or null. */
    static Intent lastStarted() {
        Intent intent, last = null;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // keeps only the last; a later call returns null until something new starts.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = intent;
        }
        return last;
    }

    static boolean paused() {
        // Reads the service's state field, not the player's own state.
        return MusicServiceNew.mState == MusicServiceNew.State.Paused;
    }

    @Test
    public void widgetsShowTheSongAndTheirButtonsWork() throws Exception {
        start();
        int small = place(MyWidgetProvider.class, R.layout.layout_widget_new);
        int medium = place(MyMediumWidgetProvider.class, R.layout.layout_widget);
        // Play on the small widget starts song 0, and a large widget placed afterwards shows the
        // current artist straight away.
        tap(widget(small, R.id.custom_notify_play));
        assertTrue(playing(0));
        int large = place(MyLargeWidgetProvider.class, R.layout.layout_widget_new);
        assertEquals("The Example Band", text(widget(large, R.id.custom_notify_album_name)));

        tap(widget(medium, R.id.custom_notify_next));
        assertTrue(playing(1));
        // After the medium widget's next, all three widgets show song 1, including the two that
        // were not tapped.
        for (int id : new int[]{small, medium, large}) {
            assertEquals("Late Night Walk", text(widget(id, R.id.custom_notify_song_name)));
            assertEquals("Harbor Trio", text(widget(id, R.id.custom_notify_album_name)));
            assertEquals(View.VISIBLE, widget(id, R.id.custom_notify_pause).getVisibility());
            // Album art is compared by pixels with a fresh circle crop, while the bar and
            // background images must be the very bitmaps MainActivity holds.
            assertTrue(bitmap(widget(id, R.id.album_art_widget)).sameAs(ImageFilter.getCircleBitmap(MainActivity.currentBitmap)));
            assertSame(MainActivity.gradientBitmap, bitmap(widget(id, R.id.bottomBarImage)));
            assertSame(MainActivity.blurBitmap1, bitmap(widget(id, R.id.custom_notify_album_art)));
        }
        tap(widget(large, R.id.custom_notify_pause));
        assertTrue(paused());
        assertEquals(View.VISIBLE, widget(small, R.id.custom_notify_play).getVisibility());
        // Pausing from the large widget sets widgetPause to 1 on both the small and medium
        // providers.
        assertEquals(1, MyWidgetProvider.widgetPause);
        assertEquals(1, MyMediumWidgetProvider.widgetPause);
        tap(widget(small, R.id.custom_notify_previous));
        assertTrue(playing(0));

        // Shuffle and repeat set on one widget show on the other widgets and on the player page.
        tap(widget(medium, R.id.notify_shuffle));
        assertTrue(MusicServiceNew.shuffle);
        assertTrue(shows(large, R.id.notify_shuffle, R.drawable.widget_shuffle_pressed));
        assertEquals(R.drawable.widget_shuffle_pressed, shadowOf(FragmentPlayerPage.mShuffle.getDrawable()).getCreatedFromResId());
        tap(widget(large, R.id.notify_add_rain));
        assertEquals(1, MusicServiceNew.repeatMode);
        assertTrue(shows(small, R.id.notify_add_rain, R.drawable.widget_repeat_pressed));
        // With shuffle on and repeat mode 1, next still plays song 0.
        tap(widget(small, R.id.custom_notify_next));
        assertTrue(playing(0));

        // Clears the queue so the check below sees only what the open-app tap starts.
        lastStarted();
        tap(widget(medium, R.id.clickAppOpen));
        assertEquals(MainActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void mediumWidgetsOwnButtonsWork() throws Exception {
        start();
        tapRow(0);
        FragmentPlayerPage.mPause.performClick();
        AppHost.settle();
        int medium = place(MyMediumWidgetProvider.class, R.layout.layout_widget);
        tap(widget(medium, R.id.custom_notify_next));
        assertTrue(playing(1));
        assertEquals("Late Night Walk", text(widget(medium, R.id.custom_notify_song_name)));
    }

    @Test
    public void aPlacedMediumWidgetShowsTheArtAndControlsWorkOnASearchedList() throws Exception {
        start();
        tapRow(3);
        int medium = place(MyMediumWidgetProvider.class, R.layout.layout_widget);
        assertSame(MainActivity.blurBitmap1, bitmap(widget(medium, R.id.custom_notify_album_art)));
        // The search leaves the playing song's position past the shorter list.
        FragmentSongList.mSearch.performClick();
        // Filters the list to the one song matching "city".
        FragmentSongList.mSearchText.setText("city");
        // With lockScreenEnabled at 1, screen off starts the lock screen, whose intent is used to
        // build the activity.
        MainActivity.lockScreenEnabled = 1;
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        Robolectric.buildActivity(LockScreenAppActivity.class, lastStarted()).setup();
        assertNotNull(LockScreenAppActivity.mGradientLockScreen.getDrawable());
        // Next from that stale position still plays song 0.
        tap(widget(medium, R.id.custom_notify_next));
        assertTrue(playing(0));
        tap(LockScreenAppActivity.mPause);
        assertTrue(paused());
    }

    @Test
    public void lockScreenShowsTheSongAndItsControlsWork() throws Exception {
        start();
        tapRow(0);
        MainActivity.lockScreenEnabled = 1;
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        // The lock screen shows the playing song's title, artist and the same art bitmap.
        LockScreenAppActivity lock = Robolectric.buildActivity(LockScreenAppActivity.class, lastStarted()).setup().get();
        assertEquals("City Rain", text(LockScreenAppActivity.mSongNameLockScreen));
        assertEquals("The Example Band", text(LockScreenAppActivity.mArtistNameLockScreen));
        assertSame(MainActivity.currentBitmap, bitmap(LockScreenAppActivity.artImage));

        tap(LockScreenAppActivity.mNext);
        assertTrue(playing(1));
        assertEquals("Late Night Walk", text(LockScreenAppActivity.mSongNameLockScreen));
        assertEquals("Harbor Trio", text(LockScreenAppActivity.mArtistNameLockScreen));
        tap(LockScreenAppActivity.mPrev);
        assertTrue(playing(0));
        tap(LockScreenAppActivity.mPause);
        assertTrue(paused());
        assertEquals(View.VISIBLE, LockScreenAppActivity.mRelPlay.getVisibility());
        tap(LockScreenAppActivity.mPlay);
        assertTrue(MusicServiceNew.mPlayer.isPlaying());
        assertEquals(View.VISIBLE, LockScreenAppActivity.mRelPause.getVisibility());

        long t = SystemClock.uptimeMillis();
        View screen = LockScreenAppActivity.mLockScreenContainer;
        // A swipe right from x 50 to x 300 finishes the lock screen and starts the home screen.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 300, 0));
        assertTrue(lock.isFinishing());
        assertTrue(lastStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void headsetButtonsAndUnpluggingDriveTheService() throws Exception {
        start();
        tapRow(0);
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP);
        assertTrue(paused());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP);
        assertTrue(MusicServiceNew.mPlayer.isPlaying());
        key(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP);
        assertTrue(playing(1));
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP);
        assertTrue(playing(0));
        key(KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP);
        assertTrue(paused());
        // A single hook press takes effect only after a delay: playback resumes once a second has
        // passed.
        key(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP);
        wait(1);
        assertTrue(MusicServiceNew.mPlayer.isPlaying());
        // The becoming-noisy broadcast pauses playback.
        send(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(paused());
    }

    @Test
    public void audioFocusLossPausesOrDucksAndGainRestores() throws Exception {
        start();
        tapRow(0);
        // A duckable loss keeps playing at left volume 0.2, and a gain brings it back to 1.0.
        focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(MusicServiceNew.mPlayer.isPlaying());
        assertEquals(0.2f, shadowOf(MusicServiceNew.mPlayer).getLeftVolume(), 0.01f);
        focus(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(MusicServiceNew.mPlayer).getLeftVolume(), 0.01f);
        // A transient loss pauses and a gain resumes; a permanent loss pauses.
        focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(paused());
        focus(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MusicServiceNew.mPlayer.isPlaying());
        focus(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(paused());
    }

    @Test
    public void notificationPlayButtonResumes() throws Exception {
        start();
        tapRow(0);
        FragmentPlayerPage.mPause.performClick();
        AppHost.settle();
        NotificationManager manager = (NotificationManager) MainActivity.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getNotification(MainActivity.NOTIFICATION_ID).actions[0].actionIntent.send();
        AppHost.settle();
        assertTrue(MusicServiceNew.mPlayer.isPlaying());
        // Once playback resumes, the first action's title switches back to Pause.
        assertEquals("Pause", shadowOf(manager).getNotification(MainActivity.NOTIFICATION_ID).actions[0].title);
    }

    @Test
    public void headsetHookDoubleTapPlaysTheNextSong() throws Exception {
        start();
        tapRow(0);
        // Two hook presses move to song 1 at once, and it is still playing a second later.
        key(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP);
        assertTrue(playing(1));
        wait(1);
        assertTrue(MusicServiceNew.mPlayer.isPlaying());
        assertTrue(playing(1));
    }

    @Test
    public void aWidgetButtonWithNoSongListLoadsItAndShowsTheLastSong() throws Exception {
        start();
        int small = place(MyWidgetProvider.class, R.layout.layout_widget_new);
        tapRow(2);
        tap(widget(small, R.id.custom_notify_pause));
        // After newProcess, no player exists when the widget is tapped.
        AppHost.newProcess();

        // The widget tap reloads four songs and shows the last position, 2, even though next was
        // tapped, without creating a player.
        tap(widget(small, R.id.custom_notify_next));
        assertEquals(4, MainActivity.songList.size());
        assertEquals(2, MainActivity.defaultSongPosition);
        assertNull(MusicServiceNew.mPlayer);
        assertSame(MainActivity.blurBitmap1, bitmap(widget(small, R.id.custom_notify_album_art)));
        assertTrue(bitmap(widget(small, R.id.album_art_widget)).sameAs(ImageFilter.getCircleBitmap(MainActivity.currentBitmap)));
        // Play then starts song 2 and the widget shows its title.
        tap(widget(small, R.id.custom_notify_play));
        assertTrue(playing(2));
        assertEquals("Morning Light", text(widget(small, R.id.custom_notify_song_name)));
    }

    @Test
    public void screenOffWithTheLockScreenSettingOffShowsNoLockScreen() throws Exception {
        start();
        tapRow(0);
        // Clears the queue; with the lock screen setting at its default, screen off starts no
        // activity.
        lastStarted();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(lastStarted());
    }
}
