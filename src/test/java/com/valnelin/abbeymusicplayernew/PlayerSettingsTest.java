/*
 * Robolectric tests that drive the player's equalizer, bass boost, shuffle, repeat, crossfade,
 * disc spin, sleep timer, settings panel and theme dialog, and assert on the app's static views
 * and fields in FragmentPlayerPage, MainActivity, MusicServiceNew and FragmentSongList.
 * StartAndPlayTest and WidgetsAndControlsTest start the app and supply the wait and send steps.
 * Each tap goes through click, so AppHost.settle runs before the next assertion. Most tests change
 * a value, call AppLauncher.restart, and then check that the new start read the value back from
 * preferences or the database.
 */
package com.valnelin.abbeymusicplayernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;
import com.valnelin.abbeymusicplayernew.host.AppHost;
import com.valnelin.abbeymusicplayernew.widget.MyWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Equalizer, bass boost, shuffle, repeat, crossfade, spinning disc, sleep timer, settings, themes. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSettingsTest {

    /**
     * Every tap in these tests goes through here, so AppHost.settle runs after each performClick
     * and before the following assertion.
     */
    static void click(View view) throws Exception {
        view.performClick();
        AppHost.settle();
    }

    /**
     * Casts whatever dialog Robolectric saw last, so it throws ClassCastException if the latest
     * dialog is not an AlertDialog; callers use it right after the tap that opens the dialog.
     */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Looks the switch up inside the settings panel, so the tests open it first through
     * NavigationLeftPanel.settingsImage.
     */
    static SwitchCompat setting(int id) {
        return (SwitchCompat) FragmentSongList.mRelSettingslayout.findViewById(id);
    }

    /** Whether the pager takes a touch, as it does when no panel is open. */
    static boolean pagerTakesTouches() {
        // A fresh ACTION_DOWN at (10, 10) is obtained for each check; because of ||, onTouchEvent
        // is asked only when onInterceptTouchEvent returns false, and either true counts as the
        // pager taking the touch.
        return MainActivity.mContainer.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0))
                || MainActivity.mContainer.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void equalizerBarsSetBandsAndALaterPlayerGetsThem() throws Exception {
        // Playback is started first so that MusicServiceNew has an equalizer to enable and to read
        // band levels from.
        StartAndPlayTest.start();
        click(FragmentPlayerPage.mPlay);
        click(MainActivity.mContainer.findViewById(R.id.equilizer_image));
        assertEquals(View.VISIBLE, FragmentPlayerPage.mRelEquilizer.getVisibility());
        // Switching on writes 1 under equilizerPref and enables the live equalizer; each bar then
        // runs 0 to 3000 with its midpoint 1500 as the neutral level.
        click(FragmentPlayerPage.mEquilizerSwitch);
        assertEquals(1, MainActivity.sharedPreferences.getInt(MainActivity.equilizerPref, 0));
        assertTrue(MusicServiceNew.mEqualizer.getEnabled());
        assertEquals(3000, FragmentPlayerPage.mSeekbar3.getMax());
        assertEquals(1500, FragmentPlayerPage.mSeekbar3.getProgress());
        assertEquals("460Hz", FragmentPlayerPage.mTextViewLeftFreq3.getText().toString());
        assertEquals("1.8kHz", FragmentPlayerPage.mTextViewRightFreq3.getText().toString());
        assertEquals(4, FragmentPlayerPage.mSpinnerEquilizer.getCount());

        // Setting the progress alone does not call the listener, so the test calls it with
        // fromUser true; 2100 minus the midpoint 1500 gives band level 600, and the heading shows
        // it as 600 / 100 = "6".
        FragmentPlayerPage.mSeekbar3.setProgress(2100);
        shadowOf(FragmentPlayerPage.mSeekbar3).getOnSeekBarChangeListener()
                .onProgressChanged(FragmentPlayerPage.mSeekbar3, 2100, true);
        assertEquals(600, MusicServiceNew.mEqualizer.getBandLevel((short) 2));
        assertEquals("6", FragmentPlayerPage.mTextViewFreqHead3.getText().toString());
        // Spinner position 2 of the 4 entries maps to equalizer preset 1.
        FragmentPlayerPage.mSpinnerEquilizer.setSelection(2);
        AppHost.settle();
        assertEquals(1, MusicServiceNew.mEqualizer.getCurrentPreset());
        click(FragmentPlayerPage.mCloseEquilizer);
        assertEquals(0, MainActivity.equilizerClicked);

        // After a restart and play, the switch, the band level 600 and the bar progress 2100 all
        // come back from saved state.
        AppLauncher.restart();
        click(FragmentPlayerPage.mPlay);
        assertTrue(FragmentPlayerPage.mEquilizerSwitch.isChecked());
        assertTrue(MusicServiceNew.mEqualizer.getEnabled());
        assertEquals(600, MusicServiceNew.mEqualizer.getBandLevel((short) 2));
        assertEquals(2100, FragmentPlayerPage.mSeekbar3.getProgress());
    }

    @Test
    public void bassBoostSwitchIsSavedInBassBoost3AndReadAtStart() throws Exception {
        StartAndPlayTest.start();
        click(FragmentPlayerPage.mPlay);
        // One tap sets BoostEnabled to 1 and enables the bass boost at strength 1000.
        click(FragmentPlayerPage.mBoostSwitch);
        assertEquals(1, MusicServiceNew.BoostEnabled);
        assertTrue(MusicServiceNew.mBassBoost.getEnabled());
        assertEquals(1000, MusicServiceNew.mBassBoost.getRoundedStrength());
        // Reads the app database directly to show that the switch wrote exactly one BassBoost3 row
        // with BassEnabled 1.
        SQLiteDatabase database = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase("AbbeyMusicPlayer", 0, null);
        Cursor cursor = database.rawQuery("SELECT BassEnabled FROM BassBoost3", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(0));
        cursor.close();

        // At start the switch is checked from the saved row, but the service has no bass boost
        // until playback begins.
        AppLauncher.restart();
        assertTrue(FragmentPlayerPage.mBoostSwitch.isChecked());
        assertNull(MusicServiceNew.mBassBoost);
        click(FragmentPlayerPage.mPlay);
        assertTrue(MusicServiceNew.mBassBoost.getEnabled());
        // Turning the switch off while playing sets mBassBoost back to null, and the next start
        // shows the switch unchecked.
        click(FragmentPlayerPage.mBoostSwitch);
        assertNull(MusicServiceNew.mBassBoost);
        AppLauncher.restart();
        assertFalse(FragmentPlayerPage.mBoostSwitch.isChecked());
    }

    @Test
    public void shuffleButtonTogglesRandomOrderAndItsIcon() throws Exception {
        // Uses the widget test's start because a home widget is placed, so its shuffle icon can be
        // checked along with the player's.
        WidgetsAndControlsTest.start();
        int widget = WidgetsAndControlsTest.place(MyWidgetProvider.class, R.layout.layout_widget_new);
        click(FragmentPlayerPage.mPlay);
        click(FragmentPlayerPage.mShuffleRipple);
        assertTrue(MusicServiceNew.shuffle);
        assertEquals(R.drawable.widget_shuffle_pressed, shadowOf(FragmentPlayerPage.mShuffle.getDrawable()).getCreatedFromResId());
        assertTrue(WidgetsAndControlsTest.shows(widget, R.id.notify_shuffle, R.drawable.widget_shuffle_pressed));
        // With shuffle on, each of five ACTION_NEXT sends must move defaultSongPosition away from
        // the song that was playing.
        for (int i = 0; i < 5; i++) {
            int before = MainActivity.defaultSongPosition;
            StartAndPlayTest.send(MainActivity.ACTION_NEXT);
            assertTrue(before != MainActivity.defaultSongPosition);
        }
        click(FragmentPlayerPage.mShuffleRipple);
        assertFalse(MusicServiceNew.shuffle);
        assertEquals(R.drawable.widget_shuffle, shadowOf(FragmentPlayerPage.mShuffle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void repeatFromTheMenuAndTheRepeatButton() throws Exception {
        StartAndPlayTest.start();
        click(FragmentPlayerPage.mPlay);
        click(FragmentPlayerPage.mMenuDots);
        // The dots menu opens as a popup whose content is a ListView; entry 4 is the repeat item.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Repeat on", menu.getAdapter().getItem(4).toString());
        menu.performItemClick(null, 4, 0);
        AppHost.settle();
        assertEquals("Repeat On", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MusicServiceNew.repeatMode);
        // After six seconds of playback with repeat on, defaultSongPosition is still 0.
        StartAndPlayTest.wait(6);
        assertEquals(0, MainActivity.defaultSongPosition);

        // The repeat button's dialog describes the mode in force before the tap (mode 1 gives "The
        // current song repeats."), and its positive button flips the mode, 1 to 0 here and 0 to 1
        // below.
        click(FragmentPlayerPage.mRepeatRipple);
        assertEquals("The current song repeats.",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, MusicServiceNew.repeatMode);
        click(FragmentPlayerPage.mRepeatRipple);
        assertEquals("The current song does not repeat.",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, MusicServiceNew.repeatMode);
    }

    @Test
    public void crossfadeAndSpinningDiscFollowTheirSettings() throws Exception {
        StartAndPlayTest.start();
        click(NavigationLeftPanel.settingsImage);
        // Crossfade starts off and disc spin starts on, so one tap each gives crossfade 1 and
        // rotateDisc 0.
        click(setting(R.id.crossfadeSwitch));
        click(setting(R.id.rotateDiscSwitch));
        assertEquals(1, MainActivity.crossfade);
        assertEquals(0, MainActivity.rotateDisc);
        // With spin off, the disc has no animation once a song plays.
        StartAndPlayTest.tapRow(1);
        assertNull(FragmentPlayerPage.mDisc.getAnimation());
        // Waits five one-second steps; a left volume under 1 shows the player volume was lowered
        // while crossfade is on.
        for (int second = 0; second < 5; second++) {
            StartAndPlayTest.wait(1);
        }
        assertTrue(shadowOf(MusicServiceNew.mPlayer).getLeftVolume() < 1f);

        // Turning spin back on starts the disc animation without replaying the song.
        click(setting(R.id.rotateDiscSwitch));
        assertNotNull(FragmentPlayerPage.mDisc.getAnimation());
    }

    @Test
    public void sleepTimerPausesPlaybackOrIsCancelled() throws Exception {
        StartAndPlayTest.start();
        click(FragmentPlayerPage.mPlay);
        // While the sleep timer panel is open, sleepTimerClicked is 1 and the pager ignores
        // touches.
        click(NavigationLeftPanel.sleepTimerImage);
        assertEquals(View.VISIBLE, FragmentSongList.mRelSleepTimer.getVisibility());
        assertEquals(1, MainActivity.sleepTimerClicked);
        assertFalse(pagerTakesTouches());
        ((NumberPicker) FragmentSongList.mRelSleepTimer.findViewById(R.id.sleepTimerMinutes)).setValue(2);
        click(FragmentSongList.mRelSleepTimer.findViewById(R.id.startSleepTimer));
        TextView state = FragmentSongList.mRelSleepTimer.findViewById(R.id.sleepTimerState);
        assertEquals("Pauses in 2 min", state.getText().toString());
        // The timer is cancelled one minute into two, and 90 more seconds pass (60 + 90 = 150,
        // beyond 120) with playback still running, so the cancel stopped the pause.
        StartAndPlayTest.wait(60);
        click(FragmentSongList.mRelSleepTimer.findViewById(R.id.cancelSleepTimer));
        assertEquals("No timer set", state.getText().toString());
        StartAndPlayTest.wait(90);
        assertTrue(MusicServiceNew.mPlayer.isPlaying());

        // The picker still reads 2, and 121 seconds just passes the 120-second mark, so playback
        // is paused and the state text resets.
        click(FragmentSongList.mRelSleepTimer.findViewById(R.id.startSleepTimer));
        StartAndPlayTest.wait(121);
        assertEquals(MusicServiceNew.State.Paused, MusicServiceNew.mState);
        assertEquals("No timer set", state.getText().toString());
        click(FragmentSongList.mRelSleepTimer.findViewById(R.id.closeSleepTimer));
        assertEquals(View.GONE, FragmentSongList.mRelSleepTimer.getVisibility());
        assertEquals(0, MainActivity.sleepTimerClicked);
        assertTrue(pagerTakesTouches());
    }

    @Test
    public void settingsAreSavedAndReadAtTheNextStart() throws Exception {
        StartAndPlayTest.start();
        click(NavigationLeftPanel.settingsImage);
        assertEquals(View.VISIBLE, FragmentSongList.mRelSettingslayout.getVisibility());
        assertFalse(pagerTakesTouches());
        // Lock screen goes from off to 1, pause lock screen from on to 0, and crossfade is turned
        // on.
        click(setting(R.id.lockScreenSwitch));
        click(setting(R.id.lockScreenOnPauseSwitch));
        click(setting(R.id.crossfadeSwitch));
        assertEquals(1, MainActivity.lockScreenEnabled);
        assertEquals(0, MainActivity.showLockScreenOnPause);

        // The skip folder list has two folders, Jazz first; ticking Jazz leaves two songs in the
        // song list with City Rain first.
        android.support.v7.widget.RecyclerView folders = FragmentSongList.mRelSettingslayout.findViewById(R.id.skipFolderList);
        assertEquals(2, folders.getAdapter().getItemCount());
        View jazz = folders.getChildAt(0);
        assertEquals("Jazz", ((TextView) jazz.findViewById(R.id.songNameText)).getText().toString());
        click(jazz.findViewById(R.id.checkSongs));
        assertEquals(2, FragmentSongList.mSongView.getAdapter().getItemCount());
        assertEquals("City Rain", MainActivity.songList.get(0).getSongName());
        click(FragmentSongList.mRelSettingslayout.findViewById(R.id.closeSettings));
        assertEquals(0, MainActivity.settingsClicked);
        assertEquals(View.GONE, FragmentSongList.mRelSettingslayout.getVisibility());

        // The restart reads all four values back; rotateDisc was not touched here and keeps its
        // default 1.
        AppLauncher.restart();
        assertEquals(1, MainActivity.lockScreenEnabled);
        assertEquals(0, MainActivity.showLockScreenOnPause);
        assertEquals(1, MainActivity.crossfade);
        assertEquals(1, MainActivity.rotateDisc);
        click(NavigationLeftPanel.settingsImage);
        assertTrue(setting(R.id.lockScreenSwitch).isChecked());
        assertFalse(setting(R.id.lockScreenOnPauseSwitch).isChecked());
        assertTrue(setting(R.id.crossfadeSwitch).isChecked());
        assertTrue(setting(R.id.rotateDiscSwitch).isChecked());
    }

    @Test
    public void choosingAThemeBringsTheScreensBackInIt() throws Exception {
        StartAndPlayTest.start();
        // Robolectric's recreate needs the new window's first frame at once.
        ShadowChoreographer.setPaused(false);
        click(NavigationLeftPanel.theme);
        assertEquals(1, MainActivity.themeClicked);
        assertFalse(pagerTakesTouches());
        // The theme dialog offers five themes with position 0 checked; choosing position 1 stores
        // "blue", closes the dialog and recolours the equalizer heading.
        ListView themes = latestDialog().getListView();
        assertEquals(5, themes.getCount());
        assertEquals(0, themes.getCheckedItemPosition());
        themes.performItemClick(null, 1, 1);
        AppHost.settle();
        assertEquals(0, MainActivity.themeClicked);
        assertEquals("blue", MainActivity.currentTheme);
        int blue = ContextCompat.getColor(MainActivity.mContext, R.color.blue_theme);
        assertEquals(blue, FragmentPlayerPage.mEquilizerHeading.getCurrentTextColor());

        // The blue colour survives a restart, and the dialog then checks position 1.
        AppLauncher.restart();
        assertEquals(blue, FragmentPlayerPage.mEquilizerHeading.getCurrentTextColor());
        click(NavigationLeftPanel.theme);
        assertEquals(1, latestDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void unknownThemeNameFallsBackToTheDefault() throws Exception {
        StartAndPlayTest.start();
        // Writes a theme name the app does not offer, with commit so the value is on disk before
        // the restart reads it; the app then uses colorPrimary and checks position 0.
        MainActivity.sharedPreferences.edit().putString("theme", "purple").commit();
        AppLauncher.restart();
        assertEquals(ContextCompat.getColor(MainActivity.mContext, R.color.colorPrimary),
                FragmentPlayerPage.mEquilizerHeading.getCurrentTextColor());
        click(NavigationLeftPanel.theme);
        assertEquals(0, latestDialog().getListView().getCheckedItemPosition());
    }
}
