/*
 * Robolectric tests for favourites and playlists: the player's heart button, the saved Favourites
 * file, the create-playlist dialog, AddToPlaylistDialog, the create-playlist panel of checked
 * songs, and removing a song from a playlist. The helpers tap through the UI, and every click runs
 * AppHost.settle afterwards. Results are read back through DatabaseHelper, MainActivity's
 * favourite lists and the Favourites file, often after AppLauncher.restart, to show what was
 * saved.
 */
package com.valnelin.abbeymusicplayernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valnelin.abbeymusicplayernew.Bean.PlaylistObject;
import com.valnelin.abbeymusicplayernew.Dialog.AddToPlaylistDialog;
import com.valnelin.abbeymusicplayernew.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Favourites, personal playlists, adding songs to playlists and removing them. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsFavouritesTest {

    /**
     * Returns the resource id the heart's background drawable was created from, so tests compare
     * it with favourite or favourite_pressed_player.
     */
    static int heart() {
        return shadowOf(FragmentPlayerPage.mFavouriteImage.getBackground()).getCreatedFromResId();
    }

    static void click(View view) throws Exception {
        view.performClick();
        AppHost.settle();
    }

    /** Types a name in the create-playlist dialog and taps Create. */
    static void createPlaylist(String name) throws Exception {
        // Acts on whatever dialog was shown last, so it is called right after the tap that opens
        // the create-playlist dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlist_name_edit)).setText(name);
        click(dialog.findViewById(R.id.create));
    }

    /** In the open AddToPlaylistDialog, opens a section and ticks its rows, then taps OK. */
    static void addInDialog(int card, int list, int... rows) throws Exception {
        // Rows are ListView child indices, which are positions among the rows on screen and not
        // adapter positions.
        click(AddToPlaylistDialog.mDialog.findViewById(card));
        ListView listView = (ListView) AddToPlaylistDialog.mDialog.findViewById(list);
        for (int row : rows) {
            click(listView.getChildAt(row));
        }
        click(AddToPlaylistDialog.mDialog.findViewById(R.id.dialog_ok));
    }

    static void rowMenu(int position, String item) throws Exception {
        // Opens the dots menu of the row at an adapter position, so that row must be bound on
        // screen, then picks the menu item by its text.
        click(FragmentSongList.mSongView.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.menu_dots_layout_ripple));
        PanelsSearchBrowseTest.choose(item);
    }

    static List<Integer> songsOf(int playlist) {
        // Each call builds a new DatabaseHelper and reads the song ids of the playlist with that
        // id.
        return new DatabaseHelper(MainActivity.mContext).getPlayistSongs(playlist);
    }

    static List<String> personalPlaylists() {
        List<String> names = new ArrayList<>();
        for (PlaylistObject playlist : new DatabaseHelper(MainActivity.mContext).getPersonalPlaylists()) {
            // Formats each playlist as "id name", for example "13 Road".
            names.add(playlist.getPlaylistID() + " " + playlist.getPlaylistName());
        }
        return names;
    }

    @Test
    public void theHeartMarksTheSongFavouriteAcrossARestart() throws Exception {
        StartAndPlayTest.start();
        // The song in row 2 has id 4, so hearting it gives a favourite id list of [4]; after a
        // restart that song is still marked favourite.
        StartAndPlayTest.tapRow(2);
        click(FragmentPlayerPage.mRippleFavourite);
        assertEquals(R.drawable.favourite_pressed_player, heart());
        assertEquals(Arrays.asList(4L), MainActivity.favouriteSongIdList);

        AppLauncher.restart();
        assertTrue(MainActivity.songList.get(2).getFavourite());
        StartAndPlayTest.tapRow(2);
        assertEquals(R.drawable.favourite_pressed_player, heart());
    }

    @Test
    public void aFavouriteToggledTwiceIsNotOneAfterARestart() throws Exception {
        StartAndPlayTest.start();
        StartAndPlayTest.tapRow(0);
        // Two taps add and then remove the favourite, leaving the list empty both now and after a
        // restart.
        click(FragmentPlayerPage.mRippleFavourite);
        click(FragmentPlayerPage.mRippleFavourite);
        assertEquals(R.drawable.favourite, heart());
        assertTrue(MainActivity.favouriteSongIdList.isEmpty());
        AppLauncher.restart();
        assertFalse(MainActivity.songList.get(0).getFavourite());
        assertTrue(MainActivity.favouriteSongIdList.isEmpty());
    }

    /** The saved Favourites file: the ids, in the order the heart added them. */
    static Object savedFavourites() {
        // Reads the Favourites file from the app folder on external storage through
        // MainActivity.readObject; its result is compared with a list of ids.
        return MainActivity.readObject(new File(Environment.getExternalStorageDirectory() + MainActivity.APP_FOLDER, "Favourites"));
    }

    @Test
    public void aDeletedOrVanishedFavouriteLeavesBothListsAndTheFile() throws Exception {
        StartAndPlayTest.start();
        long first = MainActivity.songList.get(0).getSongID();
        StartAndPlayTest.tapRow(1);
        click(FragmentPlayerPage.mRippleFavourite);
        StartAndPlayTest.tapRow(2);
        click(FragmentPlayerPage.mRippleFavourite);
        MainActivity.mContainer.setCurrentItem(0);
        AppHost.settle();
        // Deleting the song in row 1 from the song list removes its id both from memory and from
        // the saved file, leaving [4].
        SongActionsTest.rowMenu(1, R.id.delete_dropdown);
        SongActionsTest.confirmDelete();
        assertEquals(Arrays.asList(4L), MainActivity.favouriteSongIdList);
        assertEquals(Arrays.asList(4L), savedFavourites());
        // After the delete, row 1 holds song 4, so one tap on the heart empties both favourite
        // lists.
        StartAndPlayTest.tapRow(1);
        click(FragmentPlayerPage.mRippleFavourite);
        assertTrue(MainActivity.favouriteSongIdList.isEmpty() && MainActivity.favouriteSongsList.isEmpty());

        // A favourite whose song another app deletes leaves the id list at the next start.
        click(FragmentPlayerPage.mRippleFavourite);
        StartAndPlayTest.tapRow(0);
        click(FragmentPlayerPage.mRippleFavourite);
        // Song 4 is removed through the content resolver behind the app's back; after a restart
        // and two seconds, only the first song's id is left.
        MainActivity.mContext.getContentResolver().delete(SongActionsTest.media(4), null, null);
        AppLauncher.restart();
        StartAndPlayTest.wait(2);
        assertEquals(Arrays.asList(first), MainActivity.favouriteSongIdList);
        StartAndPlayTest.tapRow(0);
        click(FragmentPlayerPage.mRippleFavourite);
        assertTrue(MainActivity.favouriteSongIdList.isEmpty() && MainActivity.favouriteSongsList.isEmpty());
        // Unhearting the last favourite writes an empty list to the file rather than leaving the
        // old ids.
        assertEquals(new ArrayList<Long>(), savedFavourites());
    }

    @Test
    public void thePlaylistCategoryCreatesAPlaylistAfterTheBuiltInOnes() throws Exception {
        StartAndPlayTest.start();
        // The Playlist category starts with no personal playlists; the first one created gets id
        // 13 and is still listed after a restart.
        PanelsSearchBrowseTest.category("Playlist");
        assertEquals(0, FragmentSongList.mSongView.getAdapter().getItemCount());
        click(FragmentSongList.mAddSongsToPlaylist);
        createPlaylist("Road");
        assertEquals("Road created", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("13 Road"), personalPlaylists());
        assertEquals(1, FragmentSongList.mSongView.getAdapter().getItemCount());

        AppLauncher.restart();
        PanelsSearchBrowseTest.category("Playlist");
        assertEquals(1, FragmentSongList.mSongView.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        StartAndPlayTest.start();
        PanelsSearchBrowseTest.category("Playlist");
        click(FragmentSongList.mAddSongsToPlaylist);
        // A name of only spaces is refused with a toast, nothing is saved, and the dialog stays
        // open.
        createPlaylist("  ");
        assertEquals("Playlist name cannot be empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(personalPlaylists().isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rowMenuAndPlayerButtonAddASongToPlaylistsOnce() throws Exception {
        StartAndPlayTest.start();
        rowMenu(1, "Add to playlist");
        // Opening the dialog from a row menu sets addToPlaylistClicked to 1; the new playlist Gym
        // is created from inside the dialog.
        assertEquals(1, MainActivity.addToPlaylistClicked);
        click(AddToPlaylistDialog.mDialog.findViewById(R.id.dialog_create_new));
        createPlaylist("Gym");
        // Time row 0 is playlist 1, which now holds song id 1.
        addInDialog(R.id.time_cardview, R.id.dialog_time_listview, 0);
        assertEquals("Song Added to Playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1), songsOf(1));

        StartAndPlayTest.tapRow(1);
        click(FragmentPlayerPage.mAddPlaylist);
        // From the player, personal row 0 is Gym, playlist 13, which also gets song 1.
        addInDialog(R.id.personal_cardview, R.id.dialog_personal_listview, 0);
        assertEquals(Arrays.asList(1), songsOf(13));
        click(FragmentPlayerPage.mAddPlaylist);
        // Adding song 1 to playlist 1 again shows a toast, and the playlist still holds one copy.
        addInDialog(R.id.time_cardview, R.id.dialog_time_listview, 0);
        assertEquals("Song already exists in the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1), songsOf(1));
    }

    @Test
    public void aTickedPlaylistStaysTickedWhenTheDialogRedrawsIt() throws Exception {
        StartAndPlayTest.start();
        rowMenu(1, "Add to playlist");
        click(AddToPlaylistDialog.mDialog.findViewById(R.id.dialog_create_new));
        createPlaylist("Gym");
        ListView personal = (ListView) AddToPlaylistDialog.mDialog.findViewById(R.id.dialog_personal_listview);
        // Row 0 is ticked and then another playlist is created, which redraws the list; the tick
        // must still show on row 0.
        click(personal.getChildAt(0));
        click(AddToPlaylistDialog.mDialog.findViewById(R.id.dialog_create_new));
        createPlaylist("Run");
        View tick = personal.getChildAt(0).findViewById(R.id.dialog_playlist_selected_image);
        assertEquals(View.VISIBLE, tick.getVisibility());
        // Tapping the ticked row again unticks it, so OK adds nothing to playlist 13.
        click(personal.getChildAt(0));
        click(AddToPlaylistDialog.mDialog.findViewById(R.id.dialog_ok));
        assertTrue(songsOf(13).isEmpty());
    }

    @Test
    public void theCreatePlaylistPanelAddsCheckedSongs() throws Exception {
        StartAndPlayTest.start();
        PanelsSearchBrowseTest.category("Playlist");
        click(FragmentSongList.mAddSongsToPlaylist);
        createPlaylist("Road");
        // Opening the new playlist shows the add button; tapping it opens the panel listing all
        // four songs to check.
        PanelsSearchBrowseTest.tapEntry(0);
        assertEquals(View.VISIBLE, FragmentSongList.mAddSongsToPlaylist.getVisibility());
        click(FragmentSongList.mAddSongsToPlaylist);
        assertEquals(View.VISIBLE, FragmentSongList.mRelCreateNewPlaylist.getVisibility());
        android.support.v7.widget.RecyclerView checks = (android.support.v7.widget.RecyclerView)
                FragmentSongList.mRelCreateNewPlaylist.findViewById(R.id.checkSongList);
        assertEquals(4, checks.getAdapter().getItemCount());
        // Rows 0 and 3 are checked, and the same button then saves them and closes the panel, so
        // the playlist shows City Rain and Slow River.
        click(checks.findViewHolderForAdapterPosition(0).itemView);
        click(checks.findViewHolderForAdapterPosition(3).itemView);
        click(FragmentSongList.mAddSongsToPlaylist);
        assertEquals(View.GONE, FragmentSongList.mRelCreateNewPlaylist.getVisibility());
        assertEquals(Arrays.asList("City Rain", "Slow River"), PanelsSearchBrowseTest.shown());
    }

    @Test
    public void aPlaylistPlaysAndLosesARemovedSongAcrossARestart() throws Exception {
        StartAndPlayTest.start();
        rowMenu(2, "Add to playlist");
        // Mood row 2 gets the songs from song list rows 2 and 3; after a restart the right panel's
        // happy entry lists them.
        addInDialog(R.id.mood_cardview, R.id.dialog_mood_listview, 2);
        rowMenu(3, "Add to playlist");
        addInDialog(R.id.mood_cardview, R.id.dialog_mood_listview, 2);

        AppLauncher.restart();
        new MainActivity().animateRightPanel();
        PanelsSearchBrowseTest.rightPanel(R.id.mood_paneltext).performClick();
        PanelsSearchBrowseTest.touch(PanelsSearchBrowseTest.rightPanel(R.id.happy_image));
        assertEquals(Arrays.asList("Morning Light", "Slow River"), PanelsSearchBrowseTest.shown());
        // Tapping row 1 plays the second song of the playlist.
        StartAndPlayTest.tapRow(1);
        assertTrue(StartAndPlayTest.playing(1));

        MainActivity.mContainer.setCurrentItem(0);
        AppHost.settle();
        // Removing row 0 leaves playlist 10 with only song 2, and playlistId stays [10].
        rowMenu(0, "Remove from playlist");
        assertEquals("Song removed from playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Slow River"), PanelsSearchBrowseTest.shown());
        assertEquals(Arrays.asList(2), songsOf(10));
        assertEquals(Arrays.asList(10), FragmentSongList.playlistId);
    }
}
