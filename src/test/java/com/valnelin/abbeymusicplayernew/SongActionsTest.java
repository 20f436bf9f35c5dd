/*
 * Drives song actions through the UI of the app started by StartAndPlayTest.start(): the row and
 * player menus, the delete confirmation, the tag editor dialog and the ringtone maker. Each test
 * then checks files on disk, media store rows, the default ringtone and toasts. Static helpers
 * wrap each UI step, such as opening a row menu, picking an item from the latest popup or tapping
 * a dialog view, and call AppHost.settle() after it, so a test reads as steps followed by checks.
 * row() reads media store columns back through MainActivity.mContext's content resolver, and
 * scanned() runs the background looper so scans finish before such reads.
 */
package com.valnelin.abbeymusicplayernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.internal.os.BackgroundThread;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;
import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;
import com.valnelin.abbeymusicplayernew.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Song actions (delete, ringtone, share, edit tag) and the ringtone maker. */
@RunWith(RobolectricTestRunner.class)
public class SongActionsTest {

    /** Opens the menu of the list row at position (its dots) and picks the item. */
    static void rowMenu(int position, int itemId) throws Exception {
        // The row must be bound in the list: findViewHolderForAdapterPosition returns null for a
        // position with no bound holder, and this chain would then throw.
        FragmentSongList.mSongView.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.menu_dots_layout_ripple).performClick();
        AppHost.settle();
        // pick reads the latest popup window, so the menu opened by the dots click must be showing
        // by now.
        pick(itemId);
    }

    /** Picks the item of the menu that shows, as a tap on its line. */
    static void pick(int itemId) throws Exception {
        // The popup's content view is cast to a ListView whose adapter items are MenuItems; a
        // popup built any other way fails these casts.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Every item whose id matches is clicked, not only the first one found.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // getChildAt(i) stands for adapter item i only while the list shows from its first
                // item, with no scrolling.
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
            }
        }
        AppHost.settle();
    }

    /** The media store row of the media URI: the given columns. */
    static String[] row(Uri uri, String... columns) {
        // try-with-resources closes the cursor on every return path, including the early null
        // return.
        try (Cursor c = MainActivity.mContext.getContentResolver().query(uri, columns, null, null, null)) {
            // No matching row gives null rather than an array, which is how deleteAfterConfirming
            // checks that a deleted song's row is gone.
            if (!c.moveToFirst()) {
                return null;
            }
            String[] values = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Column i of the cursor is the i-th requested column because the projection keeps
                // the given order; values come back as strings, so is_ringtone reads as "1".
                values[i] = c.getString(i);
            }
            return values;
        }
    }

    static Uri media(long id) {
        return Uri.parse("content://media/external/audio/media/" + id);
    }

    static Uri defaultRingtone() {
        // Reads the system's default ringtone URI; it is null when none was set, which
        // cutEndingBeforeItsStartIsRefused relies on.
        return RingtoneManager.getActualDefaultRingtoneUri(MainActivity.mContext, RingtoneManager.TYPE_RINGTONE);
    }

    /** Confirms the delete dialog that shows. */
    static void confirmDelete() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    /**
     * Clicks the view with that id inside the dialog; an id the dialog lacks makes findViewById
     * return null and the click throw.
     */
    static void tap(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        AppHost.settle();
    }

    /** Lets the media scanner, which runs on the background thread, finish its scans. */
    static void scanned() {
        shadowOf(BackgroundThread.getHandler().getLooper()).idle();
    }

    static String titleTag(String path) throws Exception {
        // Reads the title from the file through mp3agic, so the check sees what was written to
        // disk rather than the app's list; a file with no ID3v2 tag makes getId3v2Tag return null
        // and this throw.
        return new Mp3File(path).getId3v2Tag().getTitle();
    }

    @Test
    public void deleteAfterConfirming() throws Exception {
        StartAndPlayTest.start();
        String path = MainActivity.songList.get(1).getSongPath();
        rowMenu(1, R.id.delete_dropdown);
        // Picking delete from the menu alone leaves the file in place; only the dialog's positive
        // button removes it.
        assertTrue(new File(path).exists());
        confirmDelete();
        assertFalse(new File(path).exists());
        // The song at list position 1 has media id 1, so its media store row must be gone as well.
        assertNull(row(media(1), "_id"));
        // Four songs become three, and the song that was at index 2 moves up to index 1.
        assertEquals(3, FragmentSongList.mSongView.getAdapter().getItemCount());
        assertEquals(3, MainActivity.tempSongList.size());
        assertEquals("Morning Light", MainActivity.songList.get(1).getSongName());
        assertEquals("Song deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsRingtoneFromRowAndPlayer() throws Exception {
        StartAndPlayTest.start();
        rowMenu(0, R.id.ringtone_dropdown);
        // Row 0, City Rain, has media id 3: it becomes the default ringtone and its is_ringtone
        // column is set.
        assertEquals(media(3), defaultRingtone());
        assertEquals("1", row(media(3), "is_ringtone")[0]);
        assertEquals("City Rain set as ringtone", ShadowToast.getTextOfLatestToast());

        // The player page menu offers the same action; row 3 has media id 2, which replaces the
        // earlier default.
        StartAndPlayTest.tapRow(3);
        FragmentPlayerPage.mMenuDots.performClick();
        pick(R.id.ringtone_dropdown);
        assertEquals(media(2), defaultRingtone());
    }

    @Test
    public void shareSendsTheSongFile() throws Exception {
        MainActivity activity = StartAndPlayTest.start();
        // Drains the splash screen start, so the next started activity read below is the share
        // chooser.
        shadowOf(activity).getNextStartedActivity();
        StartAndPlayTest.tapRow(2);
        FragmentPlayerPage.mMenuDots.performClick();
        pick(R.id.share_song);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream URI is resolved back through the media store to prove it names the
        // file of row 2.
        assertEquals(MainActivity.songList.get(2).getSongPath(), row(stream, "_data")[0]);
    }

    @Test
    public void editTagFromTheRow() throws Exception {
        StartAndPlayTest.start();
        String path = MainActivity.songList.get(2).getSongPath();
        rowMenu(2, R.id.editTagSong);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Morning Light", ((EditText) dialog.findViewById(R.id.editTagTitle)).getText().toString());
        assertEquals("First Album", ((EditText) dialog.findViewById(R.id.editTagAlbum)).getText().toString());
        ((EditText) dialog.findViewById(R.id.editTagTitle)).setText("Cancelled");
        // Closing without saving must leave the tag on disk unchanged, though the title field was
        // edited.
        tap(dialog, R.id.closeEditTag);
        assertEquals("Morning Light", titleTag(path));

        rowMenu(2, R.id.editTagSong);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTagTitle)).setText("Sunrise");
        ((EditText) dialog.findViewById(R.id.editTagArtist)).setText("New Band");
        ((EditText) dialog.findViewById(R.id.editTagAlbum)).setText("New Album");
        tap(dialog, R.id.saveEdit);
        // The file is read fresh from disk; the album image must survive the save along with the
        // new text fields.
        ID3v2 tag = new Mp3File(path).getId3v2Tag();
        assertEquals("Sunrise", tag.getTitle());
        assertEquals("New Band", tag.getArtist());
        assertEquals("New Album", tag.getAlbum());
        assertNotNull(tag.getAlbumImage());
        assertEquals("Sunrise", MainActivity.songList.get(2).getSongName());
        // The list row's artist view is updated in place, not only the song list data.
        assertEquals("New Band", ((android.widget.TextView) FragmentSongList.mSongView
                .findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.song_artist)).getText().toString());
        // The rescan runs on the background thread, so the media store row of id 4, the song at
        // row 2, changes only after scanned().
        scanned();
        assertEquals("Sunrise", row(media(4), "title")[0]);
        assertEquals("New Album", row(media(4), "album")[0]);
    }

    /** Edits the title in the player's tag editor and saves. */
    static void editTitleOnThePlayer(String title) throws Exception {
        FragmentPlayerPage.mMenuDots.performClick();
        pick(R.id.edit_tag);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTagTitle)).setText(title);
        tap(dialog, R.id.saveEdit);
    }

    @Test
    public void editTagFromThePlayer() throws Exception {
        StartAndPlayTest.start();
        StartAndPlayTest.tapRow(0);
        // The editor's temporary file cannot be written where a folder has its name: the song stays.
        File temp = new File(Environment.getExternalStorageDirectory(), "sample.mp3");
        temp.mkdir();
        editTitleOnThePlayer("Night Rain");
        // The failed save leaves both the tag on disk and the song name in the list as they were.
        assertEquals("City Rain", titleTag(MainActivity.songList.get(0).getSongPath()));
        assertEquals("City Rain", MainActivity.songList.get(0).getSongName());
        // Removing the folder lets the second save below go through with the same title.
        temp.delete();

        editTitleOnThePlayer("Night Rain");
        assertEquals("Night Rain", titleTag(MainActivity.songList.get(0).getSongPath()));
        // The player page title follows the saved tag.
        assertEquals("Night Rain", FragmentPlayerPage.mSongName.getText().toString());
        scanned();
        assertEquals("Night Rain", row(media(3), "title")[0]);
    }

    /** Opens the ringtone maker from the left panel and taps the song at position. */
    static Dialog openEditor(int position) throws Exception {
        // The song list sits inside mRelRingtoneMaker, so the panel must be opened before a row
        // can be tapped.
        NavigationLeftPanel.ringtoneMakerImage.performClick();
        AppHost.settle();
        RecyclerView songs = (RecyclerView) FragmentSongList.mRelRingtoneMaker.findViewById(R.id.ringtoneSongList);
        songs.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.settle();
        // The editor is found as the latest dialog the tap opened.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the start and end bars, then saves; one unit of progress is a second, so cut(editor, 1,
     * 3) gives the 2000 ms ringtone checked below.
     */
    static void cut(Dialog editor, int start, int end) throws Exception {
        ((SeekBar) editor.findViewById(R.id.ringtoneStart)).setProgress(start);
        ((SeekBar) editor.findViewById(R.id.ringtoneEnd)).setProgress(end);
        tap(editor, R.id.ringtoneSave);
    }

    static File ringtoneFile(String name) {
        // The expected output path: the public ringtones folder, with the song name plus "
        // ringtone.mp3", e.g. "City Rain ringtone.mp3".
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), name + " ringtone.mp3");
    }

    @Test
    public void ringtoneMakerSavesThePartAndSetsIt() throws Exception {
        MainActivity activity = StartAndPlayTest.start();
        Dialog editor = openEditor(0);
        assertEquals(View.VISIBLE, FragmentSongList.mRelRingtoneMaker.getVisibility());
        // ringtoneMakerClicked is 1 while the maker is open and goes back to 0 when it closes at
        // the end of this test.
        assertEquals(1, MainActivity.ringtoneMakerClicked);
        // The five-second song sets the end label to its full length.
        assertEquals("End 00:05", ((android.widget.TextView) editor.findViewById(R.id.ringtoneEndText)).getText().toString());
        // The view tagged "Blurry" shows only after a delay; the loop polls at most 200 times,
        // sleeping 10 ms and settling each round, about two seconds in all, before the assertion.
        for (int i = 0; i < 200 && NavigationLeftPanel.mRelLeftPanel.findViewWithTag("Blurry") == null; i++) {
            Thread.sleep(10);
            AppHost.settle();
        }
        assertNotNull(NavigationLeftPanel.mRelLeftPanel.findViewWithTag("Blurry"));
        cut(editor, 1, 3);
        // A valid cut closes the editor.
        assertFalse(editor.isShowing());

        File ringtone = ringtoneFile("City Rain");
        Mp3File mp3 = new Mp3File(ringtone.getPath());
        // The part lasts end minus start, 3 - 1 = 2 seconds, checked with an 80 ms tolerance.
        assertEquals(2000, mp3.getLengthInMilliseconds(), 80);
        // The written file's size must be a whole multiple of 72 bytes.
        assertEquals(0, ringtone.length() % 72);
        Uri uri = defaultRingtone();
        assertEquals(ringtone.getAbsolutePath(), row(uri, "_data")[0]);
        assertEquals("1", row(uri, "is_ringtone")[0]);
        // The new file is stored with is_music 0, and loadSongs still returns four songs, so it
        // does not join the library.
        assertEquals("0", row(uri, "is_music")[0]);
        assertEquals("City Rain ringtone set as ringtone", ShadowToast.getTextOfLatestToast());
        assertEquals(4, MainActivity.loadSongs(activity).size());

        // Closing the maker hides the panel, resets the flag and removes the blurred view.
        FragmentSongList.mRelRingtoneMaker.findViewById(R.id.closeRingtoneMaker).performClick();
        AppHost.settle();
        assertEquals(View.GONE, FragmentSongList.mRelRingtoneMaker.getVisibility());
        assertEquals(0, MainActivity.ringtoneMakerClicked);
        assertNull(NavigationLeftPanel.mRelLeftPanel.findViewWithTag("Blurry"));
    }

    @Test
    public void fileWithoutTagGetsTheToast() throws Exception {
        StartAndPlayTest.start();
        String path = MainActivity.songList.get(3).getSongPath();
        Mp3File mp3 = new Mp3File(path);
        // mp3agic saves to a new path, so the untagged copy is written beside the song and renamed
        // over it.
        mp3.removeId3v2Tag();
        mp3.save(path + ".new");
        new File(path + ".new").renameTo(new File(path));
        // The latest dialog before the pick; the same one afterwards shows that no editor dialog
        // opened.
        Dialog before = ShadowDialog.getLatestDialog();
        rowMenu(3, R.id.editTagSong);
        assertEquals("Tag does not exists", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cutEndingBeforeItsStartIsRefused() throws Exception {
        StartAndPlayTest.start();
        Dialog editor = openEditor(1);
        // An end at 1 before a start at 3 is refused: the editor stays open, no file is written
        // and no default ringtone is set.
        cut(editor, 3, 1);
        assertEquals("The end must come after the start", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isShowing());
        assertFalse(ringtoneFile("Late Night Walk").exists());
        assertNull(defaultRingtone());
    }

    @Test
    public void deletingThePlayingSongPlaysTheNext() throws Exception {
        StartAndPlayTest.start();
        StartAndPlayTest.tapRow(1);
        // Page 0 is the song list; tapping a row had switched the container to page 1.
        MainActivity.mContainer.setCurrentItem(0);
        AppHost.settle();
        rowMenu(1, R.id.delete_dropdown);
        confirmDelete();
        // Deleting song 1 while it plays makes the song that moved up to index 1 play from that
        // same position.
        assertEquals(1, MainActivity.defaultSongPosition);
        assertEquals("Morning Light", FragmentPlayerPage.mSongName.getText().toString());
        assertTrue(MusicServiceNew.mPlayer.isPlaying());
        assertTrue(StartAndPlayTest.playing(1));
    }
}
