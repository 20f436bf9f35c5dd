/*
 * Tests the lyrics panel: fetching from the address kept in the "lyricsUrl" preference, saving to
 * a file that outlives a restart, adding and editing by hand, and what happens when nothing is
 * found, the server does not answer or there is no connection. The helpers until, play and
 * openLyrics are shared with the other test classes. until drives the app through AppHost.settle
 * until a condition holds. The panel's views are static fields of FragmentPlayerPage, so the panel
 * must be open before they are read.
 */
package com.valnelin.abbeymusicplayernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnelin.abbeymusicplayernew.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Lyrics fetched from the lyrics service (its stand-in), saved, added by hand, edited. */
@RunWith(RobolectricTestRunner.class)
public class LyricsTest {

    /** Lets the app run (main looper and background work) until done holds, at most 10 s. */
    static void until(BooleanSupplier done) throws Exception {
        // The condition is checked before each round, so one that already holds returns without
        // sleeping; 500 rounds of 10 ms give the 10 s bound.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            AppHost.settle();
        }
        // Checks once more after the loop, so a condition that became true in the last round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Taps the list's row once the list has laid it out. */
    static void play(int row) throws Exception {
        // tapRow needs the row's view holder, which exists only after the list has laid the row
        // out.
        until(() -> FragmentSongList.mSongView.findViewHolderForAdapterPosition(row) != null);
        StartAndPlayTest.tapRow(row);
    }

    /** Plays the row, taps the lyrics button and waits for the panel's outcome. */
    static void openLyrics(int row) throws Exception {
        play(row);
        FragmentPlayerPage.mLyrics.performClick();
        AppHost.settle();
        // The loader hides once the fetch ends, whatever its result: found, not found or failed.
        until(() -> !shown(FragmentPlayerPage.mLyricsLoader));
    }

    /** The text of the lyrics list's row. */
    static String row(int position) throws Exception {
        until(() -> FragmentPlayerPage.mLysricsList.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) FragmentPlayerPage.mLysricsList.findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.lyricsText)).getText().toString();
    }

    static void setLyricsUrl(String url) {
        // commit writes at once, so the next fetch or restart reads the new address.
        MainActivity.sharedPreferences.edit().putString("lyricsUrl", url).commit();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) MainActivity.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app's connection checks report that it is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Types text into the add-lyrics dialog now showing and saves it. */
    static void typeInDialog(String text) throws Exception {
        // Acts on the most recent dialog, so the add or edit dialog must be the last one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pasteLyrics)).setText(text);
        dialog.findViewById(R.id.save_lyrics_dialog).performClick();
        AppHost.settle();
    }

    @Test
    public void fetchShowsTheSongsLyricsWithSave() throws Exception {
        StartAndPlayTest.start();
        play(0);
        FragmentPlayerPage.mLyrics.performClick();
        // The loader shows at the tap itself, before any background work runs.
        assertTrue(shown(FragmentPlayerPage.mLyricsLoader));
        until(() -> !shown(FragmentPlayerPage.mLyricsLoader));

        assertTrue(shown(FragmentPlayerPage.mRelLyrics));
        assertEquals("City Rain", FragmentPlayerPage.mLyricsName.getText().toString());
        // The fetched lyrics come in two parts, each shown as one row of the list.
        assertEquals(2, MainActivity.lyricsSong.size());
        assertEquals(2, FragmentPlayerPage.mLysricsList.getAdapter().getItemCount());
        assertEquals("Grey roofs under a silver sky\nUmbrellas drifting slowly by", row(0));
        assertTrue(row(1).startsWith("Rain on the city"));
        assertTrue(shown(FragmentPlayerPage.mSaveLyrics));
        // The search-again button shows only when nothing was found.
        assertEquals(View.GONE, FragmentPlayerPage.mSearchLyricsAgain.getVisibility());
    }

    @Test
    public void savedLyricsShowAfterRestartWithoutGoingOnline() throws Exception {
        StartAndPlayTest.start();
        openLyrics(0);
        FragmentPlayerPage.mSaveLyrics.performClick();
        AppHost.settle();
        // The save button hides once the lyrics are saved to the LyricsListNew file.
        assertEquals(View.GONE, FragmentPlayerPage.mSaveLyrics.getVisibility());
        assertTrue(new File(Environment.getExternalStorageDirectory(), MainActivity.APP_FOLDER + "LyricsListNew").isFile());

        // Port 1 on the local host does not answer, so any fetch after the restart fails; the
        // lyrics must come from the saved file.
        setLyricsUrl("http://127.0.0.1:1");
        AppLauncher.restart();
        offline();
        play(0);
        FragmentPlayerPage.mLyrics.performClick();
        AppHost.settle();
        assertTrue(shown(FragmentPlayerPage.mRelLyrics));
        // The loader never shows, because no fetch happens for saved lyrics.
        assertEquals(View.GONE, FragmentPlayerPage.mLyricsLoader.getVisibility());
        assertEquals(2, FragmentPlayerPage.mLysricsList.getAdapter().getItemCount());
        assertTrue(row(1).startsWith("Rain on the city"));
        // Edit stays hidden for fetched lyrics that were saved; addByHandThenEditThenClose shows
        // that it does show for lyrics added by hand.
        assertEquals(View.GONE, FragmentPlayerPage.mEditSavedLyrics.getVisibility());
    }

    @Test
    public void addByHandThenEditThenClose() throws Exception {
        MainActivity activity = StartAndPlayTest.start();
        openLyrics(1);
        // Song 1 has no lyrics on the service, so the search-again choice shows.
        assertTrue(shown(FragmentPlayerPage.mSearchLyricsAgain));

        FragmentPlayerPage.mAddLyrics.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        // Add lyrics can start more than one activity, so started intents are skipped until the
        // ACTION_VIEW web search.
        while (!Intent.ACTION_VIEW.equals(search.getAction())) {
            search = shadowOf(activity).getNextStartedActivity();
        }
        // The search address is the song's name followed by "lyrics".
        assertEquals("http://www.google.com/#q=Late Night Walk lyrics", search.getDataString());
        // Paste takes text only: a picture's address on the clipboard is passed over.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        Dialog added = ShadowDialog.getLatestDialog();
        // A Uri clip is ignored by paste, and the following plain-text clip fills the box.
        clipboard.setPrimaryClip(ClipData.newRawUri("picture", Uri.parse("content://media/external/images/media/1")));
        added.findViewById(R.id.paste_lyrics_dialog).performClick();
        clipboard.setPrimaryClip(ClipData.newPlainText("lyrics", "Streetlights"));
        added.findViewById(R.id.paste_lyrics_dialog).performClick();
        assertEquals("Streetlights", ((EditText) added.findViewById(R.id.pasteLyrics)).getText().toString());
        typeInDialog("Streetlights hum a quiet tune");
        assertTrue(shown(FragmentPlayerPage.mRelLyrics));
        assertEquals("Streetlights hum a quiet tune", row(0));
        // Lyrics added by hand are marked as from "web".
        assertEquals("web", MainActivity.lyricsList.get(0).getLyrics().get(0).getFrom());
        assertTrue(shown(FragmentPlayerPage.mEditSavedLyrics));

        FragmentPlayerPage.mEditSavedLyrics.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Streetlights hum a quiet tune",
                ((EditText) dialog.findViewById(R.id.pasteLyrics)).getText().toString());
        typeInDialog("Footsteps keep the beat");
        assertEquals("Footsteps keep the beat", row(0));

        FragmentPlayerPage.mCloseLyrics.performClick();
        AppHost.settle();
        assertEquals(View.GONE, FragmentPlayerPage.mRelLyrics.getVisibility());
        // Closing the panel resets lyricsClicked to 0.
        assertEquals(0, MainActivity.lyricsClicked);

        AppLauncher.restart();
        // After a restart, one saved entry holds the edited text, not the first text typed.
        assertEquals(1, MainActivity.lyricsList.size());
        assertEquals("Footsteps keep the beat", MainActivity.lyricsList.get(0).getLyrics().get(0).getText());
    }

    @Test
    public void notFoundNoAnswerAndNoConnection() throws Exception {
        StartAndPlayTest.start();
        openLyrics(1);
        assertTrue(shown(FragmentPlayerPage.mSearchLyricsAgain));
        // Not found leaves the list empty with the search-again choice showing.
        assertEquals(0, FragmentPlayerPage.mLysricsList.getAdapter().getItemCount());
        FragmentPlayerPage.mCloseLyrics.performClick();

        // Port 1 gets no answer, which also shows search-again and hides Save.
        setLyricsUrl("http://127.0.0.1:1");
        openLyrics(0);
        assertTrue(shown(FragmentPlayerPage.mSearchLyricsAgain));
        assertEquals(View.GONE, FragmentPlayerPage.mSaveLyrics.getVisibility());
        FragmentPlayerPage.mCloseLyrics.performClick();

        // When offline, the lyrics button only shows a toast, and the panel stays hidden.
        offline();
        FragmentPlayerPage.mLyrics.performClick();
        AppHost.settle();
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, FragmentPlayerPage.mRelLyrics.getVisibility());
    }
}
