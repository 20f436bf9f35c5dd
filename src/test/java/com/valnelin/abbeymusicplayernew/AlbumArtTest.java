/*
 * Tests the album-art features end to end under Robolectric with native graphics, so decoded
 * pictures have real pixels to read. Each test starts the app with its sample songs and plays one.
 * It then opens the album-art dialog from the player's menu or the left panel's updater, and
 * drives it through searches, gallery picks and the Set button. The helpers read and tap views
 * held in static fields of MainActivity, FragmentPlayerPage and FragmentSongList, so the dialog or
 * panel must be open before its views are used. Most checks tell pictures apart by the colour near
 * their top-left corner.
 */
package com.valnelin.abbeymusicplayernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnelin.abbeymusicplayernew.Fragment.AlbumArtDialogFragment;
import com.valnelin.abbeymusicplayernew.host.AppHost;
import com.valnelin.abbeymusicplayernew.host.WebServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** Album art from the album-info service (its stand-in) or the gallery, the updater. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumArtTest {

    /** Sample albums: First Album (The Example Band, songs 0 and 2), Evening Sessions (1 and 3). */
    static final int FIRST_ALBUM_SONG = 2, EVENING_SESSIONS_SONG = 1;

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** The colour near the top-left corner of the picture the view shows. */
    static int corner(ImageView view) {
        // The cast needs the view to hold a BitmapDrawable: with no drawable or another kind, this
        // throws instead of returning a colour.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(3, 3);
    }

    /** The view of the found pictures' first page (each search here finds one picture). */
    static ImageView page() {
        // Relies on a search finding one picture, so the pager's first child is that picture's
        // page.
        return (ImageView) MainActivity.mAlbumArtPager.getChildAt(0);
    }

    /**
     * A loose colour test that works on one channel pair: red 40 with blue 200 counts as blue,
     * while red 120 with blue 200 counts as neither blue nor red.
     */
    static boolean blue(int colour) {
        return Color.blue(colour) > 150 && Color.red(colour) < 100;
    }

    /**
     * Mirrors blue with the channels swapped, so no colour passes both tests.
     */
    static boolean red(int colour) {
        return Color.red(colour) > 150 && Color.blue(colour) < 100;
    }

    /** Opens the player's menu and taps its "Change album art" item. */
    static void changeAlbumArt() throws Exception {
        FragmentPlayerPage.mMenuDots.performClick();
        AppHost.settle();
        // The menu shows in a window of its own, so each window's view tree is searched for a
        // ListView, and every row whose text matches is clicked.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ListView menu = find(root, ListView.class);
            // The null check in the loop condition skips windows that hold no list.
            for (int i = 0; menu != null && i < menu.getAdapter().getCount(); i++) {
                if ("Change album art".equals(menu.getAdapter().getItem(i).toString())) {
                    menu.performItemClick(null, i, i);
                }
            }
        }
        AppHost.settle();
        // albumArtDialog is 1 once the dialog has opened; only then does it wait for the view
        // tagged "Blurry" to appear in the song list's layout, before any test touches the
        // dialog's views.
        if (MainActivity.albumArtDialog == 1) {
            LyricsTest.until(() -> FragmentSongList.mRelSongList.findViewWithTag("Blurry") != null);
        }
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its descendants in child order, or null when none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the app, plays the song and opens its album-art dialog from the player's menu. */
    static MainActivity dialogFor(int song) throws Exception {
        // The order matters: the menu's item acts on the playing song, so a song must be played
        // before the dialog is opened.
        MainActivity activity = StartAndPlayTest.start();
        LyricsTest.play(song);
        changeAlbumArt();
        return activity;
    }

    /** Taps a mode of the open dialog, then its search button. */
    static void search(int mode) throws Exception {
        // mode is the id of a view inside mLinSearchBy; clicking it selects the mode before
        // search_art starts the search with that mode.
        MainActivity.mLinSearchBy.findViewById(mode).performClick();
        MainActivity.mLinSearchBy.findViewById(R.id.search_art).performClick();
        AppHost.settle();
    }

    /** Searches the service and waits for the picture found. */
    static void searchFound(int mode) throws Exception {
        search(mode);
        // The Set button shows only once a picture is ready, so a search that finds nothing fails
        // here through until's "timed out" assertion.
        LyricsTest.until(() -> shown(MainActivity.mSetAlbumArt));
    }

    static void setAlbumArt() throws Exception {
        MainActivity.mSetAlbumArt.performClick();
        AppHost.settle();
    }

    /**
     * The album id of the song at that index in songList; tests use its String form as the
     * albumArthash key.
     */
    static long albumOf(int song) {
        return MainActivity.songList.get(song).getAlbumID();
    }

    @Test
    public void playerMenuSearchByAlbumAndSet() throws Exception {
        dialogFor(FIRST_ALBUM_SONG);
        assertEquals("First Album", AlbumArtDialogFragment.albumName);
        searchFound(R.id.search_by_album);
        // Exactly one picture is found for this album, which is what page() depends on.
        assertEquals(1, MainActivity.mAlbumArtPager.getAdapter().getCount());
        assertTrue(blue(corner(page())));

        setAlbumArt();
        assertEquals("Album Art set", ShadowToast.getTextOfLatestToast());
        // Set stores the picture under the album id's String form and updates the player's disc
        // and currentBitmap.
        assertTrue(MainActivity.albumArthash.containsKey(String.valueOf(albumOf(FIRST_ALBUM_SONG))));
        assertTrue(blue(corner(FragmentPlayerPage.mDisc)));
        assertTrue(blue(MainActivity.currentBitmap.getPixel(3, 3)));
        // The art is also written to the AlbumArt file under APP_FOLDER on external storage, which
        // customArtSurvivesARestart depends on.
        assertTrue(new File(Environment.getExternalStorageDirectory(), MainActivity.APP_FOLDER + "AlbumArt").isFile());
    }

    /** Picks the gallery in the open dialog, which gives back a file of these bytes. */
    static void pickFromGallery(MainActivity activity, String name, byte[] bytes) throws Exception {
        // The gallery mode starts a pick activity for a result instead of searching; the test
        // checks its action and request code before answering it.
        search(R.id.search_by_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MainActivity.RESULT_LOAD_IMAGE, pick.requestCode);

        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name);
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), bytes);
        // Delivers RESULT_OK with the written file's Uri, as a gallery app would, to the request
        // the app started.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppHost.settle();
        // Set shows for any picked file, even one whose bytes do not decode, which
        // damagedGalleryPictureIsNotSet depends on.
        assertTrue(shown(MainActivity.mSetAlbumArt));
    }

    @Test
    public void galleryPictureIsPreviewedAndSet() throws Exception {
        MainActivity activity = dialogFor(EVENING_SESSIONS_SONG);
        // Uses the sample artist picture, whose corner is red, so it can be told apart from the
        // blue album picture.
        pickFromGallery(activity, "red.png", Files.readAllBytes(new File(WebServices.SAMPLE_DATA, "art/The Example Band.png").toPath()));
        // The picked picture is previewed in mAlbumImage before Set is pressed.
        assertTrue(red(corner(MainActivity.mAlbumImage)));

        setAlbumArt();
        assertTrue(MainActivity.albumArthash.containsKey(String.valueOf(albumOf(EVENING_SESSIONS_SONG))));
        assertTrue(red(corner(FragmentPlayerPage.mDisc)));
    }

    @Test
    public void damagedGalleryPictureIsNotSet() throws Exception {
        MainActivity activity = dialogFor(EVENING_SESSIONS_SONG);
        pickFromGallery(activity, "damaged.png", "no picture".getBytes());
        setAlbumArt();
        // Undecodable bytes store nothing, and albumArtDialog stays 1, meaning the dialog remains
        // open.
        assertTrue(MainActivity.albumArthash.isEmpty());
        assertEquals(1, MainActivity.albumArtDialog);
    }

    /** Opens the left panel's album art updater and returns its list once it shows two rows. */
    static RecyclerView openUpdater(Activity activity) throws Exception {
        // The updater is opened from the left panel's image, which also sets albumArtClicked to 1.
        activity.findViewById(R.id.albumartUpdater_image).performClick();
        AppHost.settle();
        RecyclerView albums = (RecyclerView) FragmentSongList.mRelAlbumArtChoice.findViewById(R.id.albumArtList);
        // Waiting for position 1 makes sure both album rows are laid out before any test reads
        // them.
        LyricsTest.until(() -> albums.findViewHolderForAdapterPosition(1) != null);
        return albums;
    }

    /** How many art files the named adapter's rows opened and never closed. */
    static long leftOpen(String adapter) {
        // ShadowCloseGuard records resources that were reported as not closed; only those whose
        // stack trace mentions the adapter's name are counted.
        return ShadowCloseGuard.getErrors().stream()
                .filter(e -> Arrays.toString(e.getStackTrace()).contains(adapter)).count();
    }

    static View albumRow(RecyclerView albums, int position) {
        return albums.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void updaterListsAlbumsAndOpensTheDialog() throws Exception {
        MainActivity activity = StartAndPlayTest.start();
        RecyclerView albums = openUpdater(activity);
        assertTrue(shown(FragmentSongList.mRelAlbumArtChoice));
        assertEquals(1, MainActivity.albumArtClicked);
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Evening Sessions", ((TextView) albumRow(albums, 0).findViewById(R.id.choice_text)).getText().toString());
        assertEquals("First Album", ((TextView) albumRow(albums, 1).findViewById(R.id.choice_text)).getText().toString());
        // Loading the row pictures leaves no stream open in AlbumArtAdapter.
        assertEquals(0, leftOpen("AlbumArtAdapter"));

        // Tapping a row's name opens the dialog for that album and its artist.
        albumRow(albums, 0).findViewById(R.id.choice_name).performClick();
        AppHost.settle();
        assertEquals("Evening Sessions", AlbumArtDialogFragment.albumName);
        assertEquals("Harbor Trio", AlbumArtDialogFragment.artistName);
        assertEquals(1, MainActivity.albumArtDialog);
    }

    /** The picture the lyrics panel shows for the song's album. */
    static Bitmap lyricsArt(int song) throws Exception {
        // Opens the lyrics panel to read its picture, then closes it, so the next call can open it
        // again.
        LyricsTest.openLyrics(song);
        Bitmap shown = ((BitmapDrawable) FragmentPlayerPage.mLyricsArtImage.getDrawable()).getBitmap();
        FragmentPlayerPage.mCloseLyrics.performClick();
        return shown;
    }

    @Test
    public void songBitmapShowsStoreArtOrPlaceholder() throws Exception {
        MainActivity activity = StartAndPlayTest.start();
        // The media store's album-art Uri for the first album; its decoded picture must match the
        // lyrics panel's picture pixel for pixel through sameAs.
        Uri art = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumOf(FIRST_ALBUM_SONG));
        try (InputStream in = activity.getContentResolver().openInputStream(art)) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(lyricsArt(FIRST_ALBUM_SONG)));
        }
        // For Evening Sessions the panel shows the app's album_art drawable instead.
        Bitmap placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.album_art);
        assertTrue(placeholder.sameAs(lyricsArt(EVENING_SESSIONS_SONG)));
    }

    @Test
    public void noResultShowsNotFoundAndTheEditChoice() throws Exception {
        dialogFor(EVENING_SESSIONS_SONG);
        // Uses search, not searchFound, because Set never shows when nothing is found; the wait
        // ends when the loader hides.
        search(R.id.search_by_album);
        LyricsTest.until(() -> !shown(MainActivity.mLoader));
        assertEquals("Album art not found", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(MainActivity.AlbumArtBitmap.mEditSearch));
        assertEquals(View.GONE, MainActivity.mSetAlbumArt.getVisibility());
    }

    @Test
    public void byArtistFindsTheArtistsPictureByAlbumTheAlbums() throws Exception {
        dialogFor(FIRST_ALBUM_SONG);
        searchFound(R.id.search_by_artist);
        // The result's address ends with the artist's name, URL-encoded, and its picture is red,
        // while the album search below returns the blue album picture.
        assertTrue(MainActivity.AlbumArtAdapterList.albumArtList.get(0).endsWith("/The%20Example%20Band.png"));
        assertTrue(red(corner(page())));
        // Closes the search, then opens the dialog again from the menu for the same song.
        MainActivity.mCloseSearch.performClick();
        AppHost.settle();

        changeAlbumArt();
        searchFound(R.id.search_by_album);
        assertTrue(MainActivity.AlbumArtAdapterList.albumArtList.get(0).endsWith("/The%20Example%20Band%20-%20First%20Album.png"));
        assertTrue(blue(corner(page())));
    }

    @Test
    public void customArtSurvivesARestart() throws Exception {
        dialogFor(FIRST_ALBUM_SONG);
        searchFound(R.id.search_by_album);
        setAlbumArt();

        // After a restart the art must come back from the saved file; song 0 belongs to First
        // Album, like song 2.
        MainActivity activity = AppLauncher.restart();
        LyricsTest.play(0);
        assertTrue(blue(corner(FragmentPlayerPage.mDisc)));
        assertTrue(blue(MainActivity.currentBitmap.getPixel(3, 3)));
        assertTrue(blue(lyricsArt(0).getPixel(3, 3)));
        RecyclerView albums = openUpdater(activity);
        // Row 1 of the updater is First Album, whose thumbnail now shows the set art.
        assertTrue(blue(corner((ImageView) albumRow(albums, 1).findViewById(R.id.choice_image))));
    }

    @Test
    public void noConnectionShowsTheToast() throws Exception {
        MainActivity activity = StartAndPlayTest.start();
        LyricsTest.play(FIRST_ALBUM_SONG);
        // Going offline after the song plays means the menu is already there; only the dialog's
        // connection check fails.
        LyricsTest.offline();
        changeAlbumArt();
        assertEquals("This feature requires internet connection", ShadowToast.getTextOfLatestToast());
        // No fragment tagged "albumArt" was added, so the dialog never opened.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("albumArt"));

        // Clearing the toasts makes sure the next assertion sees a new toast, not the earlier one.
        ShadowToast.reset();
        activity.findViewById(R.id.albumartUpdater_image).performClick();
        AppHost.settle();
        assertEquals("This feature requires internet connection", ShadowToast.getTextOfLatestToast());
        // The updater panel stays hidden without a connection.
        assertEquals(View.GONE, FragmentSongList.mRelAlbumArtChoice.getVisibility());
    }
}
