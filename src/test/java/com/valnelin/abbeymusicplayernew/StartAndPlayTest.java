/*
 * Starts the app on the sample music folder and checks the song list, playback from the player
 * page, service intents, the seek bar, what happens at a song's end, the notification and the
 * first-start hints. start(), tapRow() and playing() are also used by the other test classes;
 * tapRow clicks a row and settles, leaving the song playing on the player page. playing() compares
 * the service player's data source with a song's path, and wait() advances the main looper clock
 * by whole seconds, so timed behavior such as seek bar progress and song ends runs at once.
 */
package com.valnelin.abbeymusicplayernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;
import com.valnelin.abbeymusicplayernew.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The start, playing a song, its controls, the notification and the first-start hints. */
@RunWith(RobolectricTestRunner.class)
public class StartAndPlayTest {

    static MainActivity start() throws Exception {
        // Every title, artist and position checked in these tests comes from the four songs in
        // AppHost.SAMPLE_MUSIC.
        return AppLauncher.start(new File(AppHost.SAMPLE_MUSIC));
    }

    /** Taps the list row at position, as a user would, and lets the app settle. */
    static void tapRow(int position) throws Exception {
        // ripple_view is the row's play target, unlike menu_dots_layout_ripple, which
        // SongActionsTest uses to open the row menu.
        FragmentSongList.mSongView.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.ripple_view).performClick();
        AppHost.settle();
    }

    /** A finger put on the list's row drags along the list, which takes the gesture from the row. */
    static void scroll(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Touches start at the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Events are 20 ms apart and each moves 100 px further down, e.g. y, y + 100, y + 200,
            // so the list sees a drag rather than a tap.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], x, y + 100 * i, 0));
        }
    }

    static void send(String action) throws Exception {
        // setPackage limits the intent to this app's own services.
        MainActivity.mContext.startService(new Intent(action).setPackage(MainActivity.mContext.getPackageName()));
        AppHost.settle();
    }

    static void wait(int seconds) throws Exception {
        // Advancing the main looper by the given seconds runs every task due in that time.
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
        AppHost.settle();
    }

    /** Whether the service's player holds the file of songList's song at position. */
    static boolean playing(int position) {
        // toDataSource turns the path into the form the shadow player records, so the two can be
        // compared with equals.
        return DataSource.toDataSource(MainActivity.songList.get(position).getSongPath())
                .equals(shadowOf(MusicServiceNew.mPlayer).getDataSource());
    }

    @Test
    public void startShowsSplashAndAllSongs() throws Exception {
        MainActivity activity = start();
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, MainActivity.mContainer.getCurrentItem());
        assertEquals(4, FragmentSongList.mSongView.getAdapter().getItemCount());
        assertEquals("City Rain", MainActivity.songList.get(0).getSongName());
        // Row 1 is Late Night Walk, so its section title is "L".
        assertEquals("L", ((SongListAdapter) FragmentSongList.mSongView.getAdapter()).getSectionTitle(1));
        assertNotNull(FragmentSongList.mFastScroller);
        assertEquals(1, FragmentSongList.allMusic);
        scroll(FragmentSongList.mSongView, 0);
        // The drag from scroll() sets mDragPanel.
        assertTrue(FragmentSongList.mDragPanel);
    }

    @Test
    public void emptyMediaStoreShowsEmptyList() throws Exception {
        // A new empty temporary folder gives a library with no songs.
        File empty = Files.createTempDirectory("nomusic").toFile();
        AppLauncher.start(empty);
        assertEquals(0, FragmentSongList.mSongView.getAdapter().getItemCount());
        FragmentPlayerPage.mPlay.performClick();
        send(MainActivity.ACTION_NEXT);
        // Play and next on an empty list must not create a player.
        assertEquals(null, MusicServiceNew.mPlayer);
    }

    @Test
    public void tappingARowPlaysItOnThePlayerPage() throws Exception {
        start();
        tapRow(2);
        assertEquals(1, MainActivity.mContainer.getCurrentItem());
        assertTrue(MusicServiceNew.mPlayer.isPlaying());
        assertTrue(playing(2));
        assertEquals("Morning Light", FragmentPlayerPage.mSongName.getText().toString());
        assertEquals("The Example Band", FragmentPlayerPage.mArtistName.getText().toString());
        // The 4-second song sets the end label to "00:04" and the seek bar max to 4, so progress
        // counts seconds; after wait(2) it reads 2.
        assertEquals("00:04", FragmentPlayerPage.mEndTime.getText().toString());
        assertEquals(4, FragmentPlayerPage.mSeekBar.getMax());
        assertEquals(MainActivity.songList.get(2).getSongID(), MainActivity.songId);
        assertEquals(2, MainActivity.defaultSongPosition);
        assertNotNull(MainActivity.currentBitmap);
        assertNotNull(MainActivity.blurBitmap1);
        assertNotNull(MainActivity.gradientBitmap);
        wait(2);
        assertEquals(2, FragmentPlayerPage.mSeekBar.getProgress());
    }

    @Test
    public void playerButtonsAndServiceActions() throws Exception {
        start();
        tapRow(0);
        FragmentPlayerPage.mPause.performClick();
        AppHost.settle();
        assertEquals(MusicServiceNew.State.Paused, MusicServiceNew.mState);
        assertEquals(View.VISIBLE, FragmentPlayerPage.mPlay.getVisibility());
        // A pause intent while already paused keeps the paused state.
        send(MainActivity.ACTION_PAUSE);
        assertEquals(MusicServiceNew.State.Paused, MusicServiceNew.mState);

        FragmentPlayerPage.mPlay.performClick();
        AppHost.settle();
        assertTrue(MusicServiceNew.mPlayer.isPlaying());
        wait(2);
        // ACTION_PLAY while playing must not restart the song: the position stays at or past the
        // 2000 ms reached.
        send(MainActivity.ACTION_PLAY);
        assertTrue(MusicServiceNew.mPlayer.getCurrentPosition() >= 2000);

        FragmentPlayerPage.mRelNext.performClick();
        AppHost.settle();
        // Next from 0 goes to 1; two previous then go 1 to 0 to 3, wrapping to the last of four
        // songs.
        assertEquals(1, MainActivity.defaultSongPosition);
        send(MainActivity.ACTION_PREVIOUS);
        send(MainActivity.ACTION_PREVIOUS);
        assertEquals(3, MainActivity.defaultSongPosition);
        assertTrue(playing(3));
        send(MainActivity.ACTION_NEXT);
        // Next from the last song wraps to 0.
        assertEquals(0, MainActivity.defaultSongPosition);
        assertEquals("City Rain", FragmentPlayerPage.mSongName.getText().toString());

        // A start intent with no action leaves playback running.
        MainActivity.mContext.startService(new Intent(MainActivity.mContext, MusicServiceNew.class));
        AppHost.settle();
        assertTrue(MusicServiceNew.mPlayer.isPlaying());
    }

    @Test
    public void seekBarDragSeeksAndSongEndPlaysNextOrRepeats() throws Exception {
        start();
        tapRow(3);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(FragmentPlayerPage.mSeekBar).getOnSeekBarChangeListener();
        // The listener calls mimic a finger dragging the bar to second 2.
        listener.onStartTrackingTouch(FragmentPlayerPage.mSeekBar);
        FragmentPlayerPage.mSeekBar.setProgress(2);
        listener.onStopTrackingTouch(FragmentPlayerPage.mSeekBar);
        AppHost.settle();
        assertTrue(MusicServiceNew.mPlayer.getCurrentPosition() >= 2000);

        wait(2);
        // The song ends within two seconds and, with the default repeat mode, position 0 follows,
        // wrapping from the last song.
        assertEquals(0, MainActivity.defaultSongPosition);
        // With repeatMode 1 the same song plays again when it ends, so the position stays 0 and
        // playback goes on.
        MusicServiceNew.repeatMode = 1;
        wait(6);
        assertEquals(0, MainActivity.defaultSongPosition);
        assertTrue(MusicServiceNew.mPlayer.isPlaying());
    }

    @Test
    public void aSongEndingOnAnEmptyListPausesAndATapPlaysItAgain() throws Exception {
        start();
        tapRow(0);
        // A new MainActivity is made only to call animateRightPanel; touching the shower item then
        // leaves songList empty.
        new MainActivity().animateRightPanel();
        PanelsSearchBrowseTest.touch(PanelsSearchBrowseTest.rightPanel(R.id.shower_image));
        assertEquals(0, MainActivity.songList.size());
        // The song ends with no next song to play, so the service pauses and the notification's
        // first action becomes Play.
        wait(6);
        assertEquals(MusicServiceNew.State.Paused, MusicServiceNew.mState);
        assertEquals(View.VISIBLE, FragmentPlayerPage.mPlay.getVisibility());
        NotificationManager manager = (NotificationManager) MainActivity.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Play", shadowOf(manager).getNotification(MainActivity.NOTIFICATION_ID).actions[0].title.toString());

        new MainActivity().animateRightPanel();
        PanelsSearchBrowseTest.touch(PanelsSearchBrowseTest.rightPanel(R.id.recent_add_image));
        // The row is found by title because the recently added list has its own order.
        tapRow(PanelsSearchBrowseTest.shown().indexOf("City Rain"));
        assertTrue(MusicServiceNew.mPlayer.isPlaying());
        assertEquals(MusicServiceNew.State.Playing, MusicServiceNew.mState);
    }

    @Test
    public void notificationButtons() throws Exception {
        start();
        tapRow(0);
        NotificationManager manager = (NotificationManager) MainActivity.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(MainActivity.NOTIFICATION_ID);
        assertEquals("City Rain", shadowOf(notification).getContentTitle().toString());
        // The notification carries three actions: pause or play, next, and one that removes the
        // notification.
        assertEquals(3, notification.actions.length);

        notification.actions[0].actionIntent.send();
        AppHost.settle();
        assertEquals(MusicServiceNew.State.Paused, MusicServiceNew.mState);
        shadowOf(manager).getNotification(MainActivity.NOTIFICATION_ID).actions[1].actionIntent.send();
        AppHost.settle();
        assertEquals(1, MainActivity.defaultSongPosition);
        shadowOf(manager).getNotification(MainActivity.NOTIFICATION_ID).actions[2].actionIntent.send();
        AppHost.settle();
        assertEquals(null, shadowOf(manager).getNotification(MainActivity.NOTIFICATION_ID));
    }

    @Test
    public void tutorialHintsOnFirstStartOnly() throws Exception {
        start();
        assertEquals(View.VISIBLE, FragmentSongList.mTutorialListSwipe.getVisibility());
        assertEquals(View.VISIBLE, FragmentSongList.mTutorialSwipeUpDown.getVisibility());
        tapRow(0);
        assertEquals(View.VISIBLE, FragmentPlayerPage.mTutorialPlayer.getVisibility());

        // After a restart the hints stay hidden, so they show on the first start only.
        AppLauncher.restart();
        assertEquals(View.GONE, FragmentSongList.mTutorialListSwipe.getVisibility());
        tapRow(1);
        assertEquals(View.GONE, FragmentPlayerPage.mTutorialPlayer.getVisibility());
    }
}
