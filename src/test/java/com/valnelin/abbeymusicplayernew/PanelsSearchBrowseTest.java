/*
 * Tests the two side panels, the song search and browsing by category. A panel's state is read
 * from the main layout's left margin: half the screen width means the left panel is out, minus
 * half means the right one is out, and 0 means both are closed. Panel moves are driven by the
 * player's buttons, by touch events built with MotionEvent.obtain and sent to mContainer, and by
 * animateLeftPanel and animateRightPanel; each is followed by StartAndPlayTest.wait before
 * checking. Categories are chosen from the popup menu of the song list's label, and the right
 * panel's pictures list playlists and recently added songs. shown() checks the song list against
 * songList each time it is called.
 */
package com.valnelin.abbeymusicplayernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valnelin.abbeymusicplayernew.Bean.SongObject;
import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;
import com.valnelin.abbeymusicplayernew.host.AppHost;
import com.valnelin.abbeymusicplayernew.host.ShadowServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The side panels, search and browsing by category. */
@RunWith(RobolectricTestRunner.class)
public class PanelsSearchBrowseTest {

    static int half() {
        return MainActivity.scrWidth / 2;
    }

    /**
     * The main layout's left margin: half() with the left panel out, -half() with the right one
     * out, 0 when closed.
     */
    static int mainMargin() {
        return ((RelativeLayout.LayoutParams) MainActivity.mMainLayout.getLayoutParams()).leftMargin;
    }

    /**
     * The resource id the view's drawable was created from, read through its shadow; used to tell
     * the open and closed icons apart.
     */
    static int drawable(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * A sideways drag on the main pager, from and to a fraction of the screen width, low on the
     * screen where no list row takes the touch.
     */
    static void drag(double from, double to) throws Exception {
        long t = SystemClock.uptimeMillis();
        // 20 px above the container's bottom, below the list rows, so the pager receives the drag.
        int y = MainActivity.mContainer.getHeight() - 20;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down is at from, while move and up are both at to; with scrWidth 480, drag(0.1,
            // 0.45) goes from x 48 to x 216.
            float x = (float) ((i == 0 ? from : to) * MainActivity.scrWidth);
            MainActivity.mContainer.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], x, y, 0));
        }
        StartAndPlayTest.wait(1);
    }

    /** A finger down and up on a view (the panels' pictures react to touches). */
    static void touch(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at (5, 5) inside the view, since the panels' pictures act on
        // touch events rather than clicks.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        StartAndPlayTest.wait(1);
    }

    /**
     * Depth-first, returning the first ListView found in child order, or null when the tree has
     * none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Picks the item titled title in the popup menu showing last, as a user's tap. */
    static void choose(String title) throws Exception {
        // The popup is the window added last, so its list is found in the last of the window
        // manager's views.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
                MainActivity.mContext.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView list = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by their MenuItem title, and every row with that title is clicked.
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                list.performItemClick(null, i, 0);
            }
        }
        AppHost.settle();
    }

    /** Opens the second tab's category (Artists, Album, Genre, Playlist, Folder). */
    static void category(String title) throws Exception {
        // Tapping the category label opens the popup that lists the categories.
        FragmentSongList.mPreferredMusicText.performClick();
        AppHost.settle();
        choose(title);
    }

    static void tapEntry(int position) throws Exception {
        // The row must be laid out already, or the view holder is null.
        FragmentSongList.mSongView.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.settle();
    }

    static List<String> shown() {
        List<String> names = new ArrayList<>();
        for (SongObject song : MainActivity.songList) {
            names.add(song.getSongName());
        }
        // Every call also checks that the list shows as many rows as songList holds.
        assertEquals(names.size(), FragmentSongList.mSongView.getAdapter().getItemCount());
        return names;
    }

    static View rightPanel(int id) {
        return NavigationRightPanel.mRelRightPanel.findViewById(id);
    }

    @Test
    public void menuButtonAndDragSlideTheLeftPanel() throws Exception {
        StartAndPlayTest.start();
        StartAndPlayTest.tapRow(0);
        FragmentPlayerPage.mMenuRipplePlayer.performClick();
        StartAndPlayTest.wait(1);
        assertEquals(half(), mainMargin());
        assertEquals(View.VISIBLE, MainActivity.mLeftPanelLayout.getVisibility());
        // While the left panel is out, the right one is hidden.
        assertEquals(View.INVISIBLE, MainActivity.mRightPanelLayout.getVisibility());
        assertTrue(MainActivity.mContainer.leftPanelOut);
        assertEquals(R.drawable.menu_open, drawable(FragmentPlayerPage.mMenu));

        FragmentPlayerPage.mMenuRipplePlayer.performClick();
        StartAndPlayTest.wait(1);
        assertEquals(0, mainMargin());
        assertFalse(MainActivity.mContainer.leftPanelOut);
        assertEquals(R.drawable.menu, drawable(FragmentPlayerPage.mMenu));

        // A rightward drag from 0.1 to 0.45 of the width opens the left panel to exactly half the
        // width.
        drag(0.1, 0.45);
        assertEquals(half(), mainMargin());
        assertTrue(MainActivity.mContainer.leftPanelOut);
        // The call works on a new MainActivity object because the views it moves are static
        // fields; here it closes the open panel.
        new MainActivity().animateLeftPanel();
        StartAndPlayTest.wait(1);
        assertEquals(0, mainMargin());
        assertFalse(MainActivity.mContainer.leftPanelOut);
    }

    @Test
    public void playlistsButtonAndDragSlideTheRightPanel() throws Exception {
        StartAndPlayTest.start();
        StartAndPlayTest.tapRow(0);
        FragmentPlayerPage.mPlaylistRipplePlayer.performClick();
        StartAndPlayTest.wait(1);
        assertEquals(-half(), mainMargin());
        assertEquals(View.VISIBLE, MainActivity.mRightPanelLayout.getVisibility());
        assertEquals(View.INVISIBLE, MainActivity.mLeftPanelLayout.getVisibility());
        assertTrue(MainActivity.mContainer.rightPanelOut);
        assertEquals(R.drawable.playlists_open, drawable(FragmentPlayerPage.mPlaylist));
        // The right panel opens on its pager's page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) rightPanel(R.id.panel_pager)).getCurrentItem());

        // A rightward drag closes the right panel, and a leftward drag from 0.9 to 0.5 opens it
        // again.
        drag(0.5, 0.95);
        assertEquals(0, mainMargin());
        assertFalse(MainActivity.mContainer.rightPanelOut);
        assertEquals(R.drawable.playlists, drawable(FragmentPlayerPage.mPlaylist));
        drag(0.9, 0.5);
        assertEquals(-half(), mainMargin());
        assertTrue(MainActivity.mContainer.rightPanelOut);
    }

    /** A drag by dx, dy that starts on view. */
    static void dragFrom(View view, int dx, int dy) throws Exception {
        // The drag starts 5 px inside the view's top-left corner; Math.min(i, 1) is 0 for down and
        // 1 for move and up, so those two are offset by dx and dy.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MainActivity.mContainer.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i],
                    at[0] + 5 + Math.min(i, 1) * dx, at[1] + 5 + Math.min(i, 1) * dy, 0));
        }
        StartAndPlayTest.wait(1);
    }

    @Test
    public void dragsOnTheEqualizerOrLyricsMoveNoPanelOrPage() throws Exception {
        StartAndPlayTest.start();
        StartAndPlayTest.tapRow(0);
        PlayerSettingsTest.click(MainActivity.mContainer.findViewById(R.id.equilizer_image));
        // A half-width sideways drag that starts on the equalizer switch leaves the panels closed.
        dragFrom(FragmentPlayerPage.mEquilizerSwitch, half(), 0);
        assertEquals(0, mainMargin());
        PlayerSettingsTest.click(FragmentPlayerPage.mCloseEquilizer);
        LyricsTest.openLyrics(0);
        int scroll = MainActivity.mContainer.getScrollX();
        // A vertical drag on the lyrics list leaves the container's scroll unchanged.
        dragFrom(FragmentPlayerPage.mLysricsList, 0, 200);
        assertEquals(scroll, MainActivity.mContainer.getScrollX());
    }

    @Test
    public void panelsToggleFromEitherState() throws Exception {
        StartAndPlayTest.start();
        StartAndPlayTest.tapRow(0);
        drag(0.1, 0.45);
        // The playlists button does not open the right panel while the left one is out: the margin
        // stays at half.
        FragmentPlayerPage.mPlaylistRipplePlayer.performClick();
        StartAndPlayTest.wait(1);
        assertEquals(half(), mainMargin());
        assertFalse(MainActivity.mContainer.rightPanelOut);
        FragmentPlayerPage.mMenuRipplePlayer.performClick();
        StartAndPlayTest.wait(1);
        assertEquals(0, mainMargin());
        assertFalse(MainActivity.mContainer.leftPanelOut);

        FragmentPlayerPage.mMenuRipplePlayer.performClick();
        StartAndPlayTest.wait(1);
        // A leftward drag from 0.45 to 0.15 closes the open left panel and restores the closed
        // icon.
        drag(0.45, 0.15);
        assertEquals(0, mainMargin());
        assertFalse(MainActivity.mContainer.leftPanelOut);
        assertEquals(R.drawable.menu, drawable(FragmentPlayerPage.mMenu));

        // A drag reaching 0.8 still opens the left panel only to half the width.
        drag(0.05, 0.8);
        assertEquals(half(), mainMargin());
        assertTrue(MainActivity.mContainer.leftPanelOut);
        assertEquals(R.drawable.menu_open, drawable(FragmentPlayerPage.mMenu));
        FragmentPlayerPage.mMenuRipplePlayer.performClick();
        StartAndPlayTest.wait(1);
        assertEquals(0, mainMargin());
    }

    @Test
    public void leftPanelSharesRatesAndExits() throws Exception {
        MainActivity activity = StartAndPlayTest.start();
        // Drops an activity that the start already launched, so the next reads return the panel's
        // intents.
        shadowOf(activity).getNextStartedActivity();
        StartAndPlayTest.tapRow(0);
        String link = "http://play.google.com/store/apps/details?id=" + activity.getPackageName();

        FragmentPlayerPage.mMenuRipplePlayer.performClick();
        NavigationLeftPanel.shareImage.performClick();
        StartAndPlayTest.wait(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Each left-panel action also closes the panel.
        assertEquals(0, mainMargin());

        FragmentPlayerPage.mMenuRipplePlayer.performClick();
        NavigationLeftPanel.sendLoveImage.performClick();
        StartAndPlayTest.wait(1);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getData().toString());
        assertEquals("Thank you!:)", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mainMargin());
        // Without a store app the web page opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the web link's VIEW intent has a resolver, so with activity checks on the store
        // link cannot start and the web link opens instead.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        FragmentPlayerPage.mMenuRipplePlayer.performClick();
        NavigationLeftPanel.sendLoveImage.performClick();
        StartAndPlayTest.wait(1);
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getData().toString());
        // Activity checks are turned off again, so later starts are not checked against resolvers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        FragmentPlayerPage.mMenuRipplePlayer.performClick();
        // Exit pauses playback, stops the service, removes the notification and finishes the
        // activity.
        NavigationLeftPanel.exitImage.performClick();
        StartAndPlayTest.wait(3);
        StartAndPlayTest.wait(1);
        assertEquals(MusicServiceNew.State.Paused, MusicServiceNew.mState);
        assertNull(ShadowServiceHost.get(MusicServiceNew.class));
        assertNull(shadowOf((android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(MainActivity.NOTIFICATION_ID));
        assertTrue(activity.isFinishing());
        assertEquals(0, mainMargin());
    }

    @Test
    public void rightPanelPicturesShowPlaylistsAndRecentSongs() throws Exception {
        StartAndPlayTest.start();
        DatabaseHelper databaseHelper = new DatabaseHelper(MainActivity.mContext);
        // Both songs are put into playlist 1, and only the second into playlist 8, which the
        // workout and romantic pictures list as two songs and one.
        databaseHelper.createPlaylistSongRelation(1, new ArrayList<>(Arrays.asList(1)));
        databaseHelper.createPlaylistSongRelation(3, new ArrayList<>(Arrays.asList(1, 8)));

        new MainActivity().animateRightPanel();
        // Touching a picture fills the song list, sets the label and closes the panel.
        touch(rightPanel(R.id.workout_image));
        assertEquals(Arrays.asList("City Rain", "Late Night Walk"), shown());
        assertEquals("W O R K O U T", FragmentSongList.mPreferredMusicText.getText().toString());
        assertEquals(0, mainMargin());
        assertFalse(MainActivity.mContainer.rightPanelOut);

        new MainActivity().animateRightPanel();
        // The tab text switches the right panel's page, so that page's pictures can be touched.
        rightPanel(R.id.mood_paneltext).performClick();
        StartAndPlayTest.wait(1);
        touch(rightPanel(R.id.romantic_image));
        assertEquals(Arrays.asList("City Rain"), shown());
        assertEquals("R O M A N T I C", FragmentSongList.mPreferredMusicText.getText().toString());
        assertEquals(0, mainMargin());

        ContentValues newer = new ContentValues();
        // DATE_ADDED is in seconds; 100 s in the future makes Slow River the newest song.
        newer.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000 + 100);
        MainActivity.mContext.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, newer,
                MediaStore.Audio.Media.TITLE + " = ?", new String[]{"Slow River"});
        new MainActivity().animateRightPanel();
        rightPanel(R.id.time_paneltext).performClick();
        StartAndPlayTest.wait(1);
        touch(rightPanel(R.id.recent_add_image));
        // Recently added lists the newest first, with Slow River ahead of the others.
        assertEquals(Arrays.asList("Slow River", "Morning Light", "City Rain", "Late Night Walk"), shown());
        assertEquals("R E C E N T  A D D", FragmentSongList.mPreferredMusicText.getText().toString());
        assertEquals(0, mainMargin());
    }

    @Test
    public void searchNarrowsByNameAndATapPlaysAndRestores() throws Exception {
        StartAndPlayTest.start();
        FragmentSongList.mSearch.performClick();
        assertEquals(View.VISIBLE, FragmentSongList.mSearchText.getVisibility());
        FragmentSongList.mSearchText.setText("n");
        // Matching ignores case: "n" matches the capital N of "Late Night Walk" but nothing in
        // "Slow River".
        assertEquals(Arrays.asList("City Rain", "Late Night Walk", "Morning Light"), shown());
        FragmentSongList.mSearchText.setText("nigh");
        AppHost.settle();
        assertEquals(Arrays.asList("Late Night Walk"), shown());
        StartAndPlayTest.tapRow(0);
        StartAndPlayTest.wait(1);
        // Tapping the only filtered row plays song 1, its place in the full list; the list returns
        // to all four songs and the search closes.
        assertTrue(StartAndPlayTest.playing(1));
        assertEquals("Late Night Walk", FragmentPlayerPage.mSongName.getText().toString());
        assertEquals(4, shown().size());
        assertEquals(1, MainActivity.defaultSongPosition);
        assertEquals(View.GONE, FragmentSongList.mSearchText.getVisibility());
        assertEquals(0, MainActivity.searching);
    }

    @Test
    public void searchWithNoMatchShowsNothingAndAnEmptyQueryAll() throws Exception {
        StartAndPlayTest.start();
        FragmentSongList.mSearch.performClick();
        FragmentSongList.mSearchText.setText("zzz");
        assertEquals(0, shown().size());
        // An empty query shows all songs again, and a second tap on search hides the box.
        FragmentSongList.mSearchText.setText("");
        assertEquals(4, shown().size());
        FragmentSongList.mSearch.performClick();
        assertEquals(View.GONE, FragmentSongList.mSearchText.getVisibility());
    }

    @Test
    public void browseByCategoryAndTheLabelStays() throws Exception {
        StartAndPlayTest.start();
        category("Artists");
        assertEquals("A R T I S T S", FragmentSongList.mPreferredMusicText.getText().toString());
        // The artists category lists two entries; tapping one lists that artist's songs.
        assertEquals(2, FragmentSongList.mSongView.getAdapter().getItemCount());
        tapEntry(0);
        assertEquals(Arrays.asList("Late Night Walk", "Slow River"), shown());
        StartAndPlayTest.tapRow(1);
        assertTrue(StartAndPlayTest.playing(1));

        category("Album");
        // The album rows leave no stream open in PrefListAdapter.
        assertEquals(0, AlbumArtTest.leftOpen("PrefListAdapter"));
        tapEntry(1);
        assertEquals(Arrays.asList("City Rain", "Morning Light"), shown());
        category("Genre");
        tapEntry(0);
        assertEquals(Arrays.asList("Late Night Walk", "Slow River"), shown());
        category("Folder");
        tapEntry(1);
        assertEquals(Arrays.asList("City Rain", "Morning Light"), shown());

        DatabaseHelper databaseHelper = new DatabaseHelper(MainActivity.mContext);
        // Playlist 13 "Road" is given one song, which the playlist category then lists.
        databaseHelper.createNewPlaylist(13, "Road", 2);
        databaseHelper.createPlaylistSongRelation(4, new ArrayList<>(Arrays.asList(13)));
        category("Playlist");
        assertEquals("P L A Y L I S T", FragmentSongList.mPreferredMusicText.getText().toString());
        tapEntry(0);
        assertEquals(Arrays.asList("Morning Light"), shown());
        // playlistId holds the playlist being browsed, and All Music clears it.
        assertEquals(Arrays.asList(13), FragmentSongList.playlistId);

        FragmentSongList.mAllMusicText.performClick();
        AppHost.settle();
        assertEquals(4, shown().size());
        assertTrue(FragmentSongList.playlistId.isEmpty());
        AppLauncher.restart();
        // The chosen category's label comes back after a restart.
        assertEquals("P L A Y L I S T", FragmentSongList.mPreferredMusicText.getText().toString());
    }

    @Test
    public void aSkippedFolderStaysOutOfAllMusicAfterARestart() throws Exception {
        StartAndPlayTest.start();
        category("Folder");
        // Row 1 of the folder category holds City Rain and Morning Light; its menu dots open the
        // folder's popup.
        FragmentSongList.mSongView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.menu_dots_layout_folder).performClick();
        AppHost.settle();
        choose("Skip this folder");
        // Skipping the folder removes its songs from All Music, and this holds after a restart.
        assertEquals(Arrays.asList("Late Night Walk", "Slow River"), shown());

        AppLauncher.restart();
        assertEquals(Arrays.asList("Late Night Walk", "Slow River"), shown());
        category("Folder");
        FragmentSongList.mSongView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.menu_dots_layout_folder).performClick();
        AppHost.settle();
        // The same menu now offers the opposite choice, which brings back all four songs.
        choose("Do not skip this folder");
        assertEquals(4, shown().size());
    }
}
