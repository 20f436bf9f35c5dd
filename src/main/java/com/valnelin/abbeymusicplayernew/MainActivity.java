package com.valnelin.abbeymusicplayernew;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.MpegFrame;
import com.valnelin.abbeymusicplayernew.Animation.MainLayoutAnimation;
import com.valnelin.abbeymusicplayernew.Bean.FolderBean;
import com.valnelin.abbeymusicplayernew.Bean.GenreObject;
import com.valnelin.abbeymusicplayernew.Bean.LyricsBean;
import com.valnelin.abbeymusicplayernew.Bean.LyricsFetchBean;
import com.valnelin.abbeymusicplayernew.Bean.SongObject;
import com.valnelin.abbeymusicplayernew.Helper.FileUtil;
import com.valnelin.abbeymusicplayernew.Helper.SingleMediaScanner;
import com.valnelin.abbeymusicplayernew.Fragment.AlbumArtDialogFragment;
import com.valnelin.abbeymusicplayernew.Fragment.AlbumArtFragment;
import com.valnelin.abbeymusicplayernew.Dialog.AddToPlaylistDialog;
import com.valnelin.abbeymusicplayernew.Dialog.CreateNewPlaylistDialogFragment;
import com.valnelin.abbeymusicplayernew.Helper.lockScreenReeiver;
import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;
import com.valnelin.abbeymusicplayernew.widget.MyWidgetProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.blurry.Blurry;
import org.json.JSONObject;

/**
 * The launcher. It shows the splash over itself, loads the saved lists and the songs of the media
 * store, and hosts the vertical pager (page 0 the song list, page 1 the player) on a main view that
 * slides aside to show the left and right panels. Most state is static, because the other classes
 * reach it through fresh instances of this class.
 */
public class MainActivity extends AppCompatActivity {

    public static final String ACTION_PLAY = "com.valnelin.abbeymusicplayernew.Service.action.PLAY";
    public static final String ACTION_PAUSE = "com.valnelin.abbeymusicplayernew.Service.action.PAUSE";
    public static final String ACTION_NEXT = "com.valnelin.abbeymusicplayernew.Service.action.NEXT";
    public static final String ACTION_PREVIOUS = "com.valnelin.abbeymusicplayernew.Service.action.PREVIOUS";
    /** Extra of a PLAY intent: the songList position to play from its start. */
    public static final String EXTRA_POSITION = "position";
    public static final int NOTIFICATION_ID = 1;
    /** Folder of the saved Favourites, LyricsListNew, AlbumArt and Folders files. */
    public static final String APP_FOLDER = "/Android/data/AbbeyMusicPlayer/";

    public static ArrayList<SongObject> songList, tempSongList;
    public static int defaultSongPosition = 0;
    public static long songId = -1;
    public static Bitmap currentBitmap, blurBitmap1, gradientBitmap;
    public static ArrayList<Long> favouriteSongIdList = new ArrayList<>();
    public static ArrayList<SongObject> favouriteSongsList = new ArrayList<>();
    public static ArrayList<LyricsBean> lyricsList = new ArrayList<>();
    public static ArrayList<LyricsFetchBean> lyricsSong = new ArrayList<>();
    public static HashMap<String, byte[]> albumArthash = new HashMap<>();
    /** Folders of the songs, each with its skip flag; skipped folders stay out of All music. */
    public static ArrayList<FolderBean> folderList = new ArrayList<>();
    /** The genres of the "Genre" category in the order shown; setNestedSongs gets a row position. */
    public static ArrayList<GenreObject> genreList = new ArrayList<>();

    public static Context mContext;
    public static CustomVerticalViewPager mContainer;
    public static FragmentManager mFragmentManager;
    public static ImageView mBackImageBlur;
    public static String currentTheme = "default";
    public static SharedPreferences sharedPreferences;
    public static String equilizerPref = "equilizerEnabled";
    public static final int RESULT_LOAD_IMAGE = 1;

    public static ViewPager mAlbumArtPager;
    public static ImageView mAlbumImage, mCloseSearch;
    public static TextView mSetAlbumArt;
    public static LinearLayout mLinSearchBy;
    public static RelativeLayout mRelAlbumArt;
    public static LVPlayBall mLoader;

    public static int albumArtClicked, themeClicked, sleepTimerClicked, settingsClicked, ringtoneMakerClicked,
            equilizerClicked, lyricsClicked, addToPlaylistClicked, createNewPlaylistClick, albumArtDialog,
            lockScreenShowing, playlistSelected, allAlbumSongList, showRecentlyAdded, positionChoice,
            searching, firstTime, stopPlayer;
    public static boolean choiceListOpen;

    public static int rotateDisc = 1, crossfade, equilizerEnabled, lockScreenEnabled, showLockScreenOnPause;

    /** The sliding main view and the two panel holders under it. */
    static View mMainLayout, mLeftPanelLayout, mRightPanelLayout;
    static boolean leftPanelOut, rightPanelOut;
    static int scrWidth;
    static lockScreenReeiver mLockScreenReceiver;

    /**
     * Order matters: the statics the fragments read (theme, settings, saved lists, playlists) are
     * ready before setContentView creates them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mContext = this;
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            currentTheme = sharedPreferences.getString("theme", "default");
            equilizerEnabled = sharedPreferences.getInt(equilizerPref, 0);
            rotateDisc = sharedPreferences.getInt("rotateDisc", 1);
            crossfade = sharedPreferences.getInt("crossfade", 0);
            lockScreenEnabled = sharedPreferences.getInt("lockScreen", 0);
            showLockScreenOnPause = sharedPreferences.getInt("lockScreenOnPause", 1);
            firstTime = sharedPreferences.getBoolean("firstTime", true) ? 1 : 0;
            sharedPreferences.edit().putBoolean("firstTime", false).commit();
            MusicServiceNew.loadBassBoost(this);

            loadSavedLists();
            seedPlaylists(this);

            mLockScreenReceiver = new lockScreenReeiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(mLockScreenReceiver, filter);

            setContentView(R.layout.activity_main);
            mMainLayout = findViewById(R.id.relMainLayout);
            mLeftPanelLayout = findViewById(R.id.leftPanelLayout);
            mRightPanelLayout = findViewById(R.id.rightPanelLayout);
            mBackImageBlur = (ImageView) findViewById(R.id.backImageBlur);
            mContainer = (CustomVerticalViewPager) findViewById(R.id.container);
            scrWidth = getResources().getDisplayMetrics().widthPixels;
            leftPanelOut = false;
            rightPanelOut = false;

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.leftPanelLayout, new NavigationLeftPanel())
                    .replace(R.id.rightPanelLayout, new NavigationRightPanel()).commit();
            mContainer.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

            SongListOperation.from = 1;
            new SongListOperation().execute("");

            startActivity(new Intent(this, SplashScreenActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(mLockScreenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Page 0 is the song list and page 1 the player. The list is created first, because the player
     * page hides the list's fast scroller when it builds its views.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new FragmentSongList() : new FragmentPlayerPage();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Reads the Favourites, LyricsListNew, AlbumArt and Folders files of the app folder, creating
     * the folder first. A missing or unreadable file leaves its list empty.
     */
    @SuppressWarnings("unchecked")
    static void loadSavedLists() {
        File folder = new File(Environment.getExternalStorageDirectory() + APP_FOLDER);
        folder.mkdirs();
        Object favourites = readObject(new File(folder, "Favourites"));
        favouriteSongIdList = favourites != null ? (ArrayList<Long>) favourites : new ArrayList<Long>();
        favouriteSongsList = new ArrayList<>();
        Object lyrics = readObject(new File(folder, "LyricsListNew"));
        lyricsList = lyrics != null ? (ArrayList<LyricsBean>) lyrics : new ArrayList<LyricsBean>();
        Object albumArt = readObject(new File(folder, "AlbumArt"));
        albumArthash = albumArt != null ? (HashMap<String, byte[]>) albumArt : new HashMap<String, byte[]>();
        Object folders = readObject(new File(folder, "Folders"));
        folderList = folders != null ? (ArrayList<FolderBean>) folders : new ArrayList<FolderBean>();
    }

    static Object readObject(File file) {
        try {
            ObjectInputStream is = new ObjectInputStream(new FileInputStream(file));
            Object object = is.readObject();
            is.close();
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    static void writeObject(String name, Object object) {
        try {
            ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(
                    new File(Environment.getExternalStorageDirectory() + APP_FOLDER, name)));
            os.writeObject(object);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The twelve built-in playlists with the ids AddToPlaylistDialog names: 1-7 the times (type 0),
     * 8-12 the moods (type 1). createNewPlaylist keeps existing rows, so this runs on every start.
     */
    static void seedPlaylists(Context context) {
        String[] names = {"Workout", "Shower", "Work", "Travel", "Party", "Stoned", "Sleep",
                "Romantic", "Sad", "Happy", "Aggressive", "Relaxed"};
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        for (int i = 0; i < names.length; i++) {
            databaseHelper.createNewPlaylist(i + 1, names[i], i < 7 ? 0 : 1);
        }
        databaseHelper.close();
    }

    /**
     * Every music file of the media store, sorted by title, leaving out the songs of skipped
     * folders. Favourite flags come from favouriteSongIdList, and favouriteSongsList is rebuilt in
     * the order of that list.
     */
    public static ArrayList<SongObject> loadSongs(Context context) {
        ArrayList<SongObject> songs = new ArrayList<>();
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                if (isSkipped(path)) {
                    continue;
                }
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                songs.add(new SongObject(id,
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)),
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)),
                        cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR)), path,
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)),
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)),
                        false, favouriteSongIdList.contains(id), false));
            }
            if (cursor != null) {
                cursor.close();
            }
            // The two favourite lists stay index for index: an id with no song leaves the id list.
            favouriteSongsList = new ArrayList<>();
            ArrayList<Long> foundIds = new ArrayList<>();
            for (Long favouriteId : favouriteSongIdList) {
                for (SongObject song : songs) {
                    if (song.getSongID() == favouriteId) {
                        favouriteSongsList.add(song);
                        foundIds.add(favouriteId);
                    }
                }
            }
            favouriteSongIdList = foundIds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songs;
    }

    static boolean isSkipped(String path) {
        String parent = new File(path).getParent();
        for (FolderBean folder : folderList) {
            if (folder.getSkipFolder() && folder.getFolderPath().equals(parent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The album's picture: custom art from albumArthash first, then the media store's album art,
     * then the placeholder.
     */
    public static Bitmap getAlbumBitmap(Context context, long albumId) {
        Bitmap bitmap = null;
        try {
            byte[] custom = albumArthash.get(String.valueOf(albumId));
            if (custom != null) {
                bitmap = BitmapFactory.decodeByteArray(custom, 0, custom.length);
            } else {
                Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                InputStream in = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            // no art for this album
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.album_art);
        }
        return bitmap;
    }

    /**
     * Recomputes currentBitmap, blurBitmap1 and gradientBitmap for the song, which the player,
     * lock screen and widgets show.
     */
    public static void setSongBitmaps(Context context, SongObject song) {
        currentBitmap = getAlbumBitmap(context, song.getAlbumID());
        ImageFilter.BLUR_RADIUS = 5f;
        blurBitmap1 = ImageFilter.blur(context, currentBitmap);
        int dominant = ImageFilter.getDominantColor(Bitmap.createScaledBitmap(currentBitmap, 100, 100, false));
        gradientBitmap = ImageFilter.createDynamicGradient(dominant == 0 ? Color.BLACK : dominant);
    }

    /**
     * Opens the player page and plays the tapped row. The position is an index into songList.
     */
    public static void openPlayer(int position) {
        try {
            mContainer.setCurrentItem(1);
            FragmentPlayerPage.songSelected(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the song at position the current one: the shared bitmaps, the player page, the list's
     * highlight; then asks the service to play it from its start.
     */
    public void songPicked(int position) {
        try {
            SongObject song = songList.get(position);
            defaultSongPosition = position;
            songId = song.getSongID();
            setSongBitmaps(mContext, song);
            showSong(song);
            Intent intent = new Intent(ACTION_PLAY);
            intent.setPackage("com.valnelin.abbeymusicplayernew");
            intent.putExtra(EXTRA_POSITION, position);
            mContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the song on the player page (names, disc, blurred backdrop, favourite heart, seek bar
     * in seconds and end time) and redraws the list so the playing row is highlighted.
     */
    static void showSong(SongObject song) {
        try {
            FragmentPlayerPage.mSongName.setText("" + song.getSongName());
            FragmentPlayerPage.mArtistName.setText("" + song.getSongArtist());
            FragmentPlayerPage.setBitmap(currentBitmap);
            mBackImageBlur.setImageBitmap(ImageFilter.blur(mContext, ImageFilter.grayscale(currentBitmap)));
            int favourite = R.drawable.favourite;
            if (song.getFavourite()) {
                if (currentTheme.equalsIgnoreCase("bluePurple") || currentTheme.equalsIgnoreCase("blue")) {
                    favourite = R.drawable.favourite_pressed_blue;
                } else if (currentTheme.equalsIgnoreCase("green") || currentTheme.equalsIgnoreCase("blueGreen")) {
                    favourite = R.drawable.favourite_pressed_green;
                } else {
                    favourite = R.drawable.favourite_pressed_player;
                }
            }
            FragmentPlayerPage.mFavouriteImage.setBackgroundResource(favourite);
            long milliSeconds = song.getSongDuration();
            FragmentPlayerPage.mEndTime.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliSeconds),
                    TimeUnit.MILLISECONDS.toSeconds(milliSeconds) % 60));
            FragmentPlayerPage.mSeekBar.setMax((int) (milliSeconds / 1000));
            FragmentPlayerPage.mSeekBar.setProgress(0);
            FragmentSongList.mSongView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void sendAction(String action) {
        try {
            Intent intent = new Intent(action);
            intent.setPackage("com.valnelin.abbeymusicplayernew");
            mContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Resumes the current song; the service ignores it while playing. */
    public void start() {
        sendAction(ACTION_PLAY);
    }

    public void pause() {
        sendAction(ACTION_PAUSE);
    }

    public void playNext(int from) {
        sendAction(ACTION_NEXT);
    }

    public void playPrev() {
        sendAction(ACTION_PREVIOUS);
    }

    /**
     * Cancels the now-playing notification through the given context.
     */
    public void closeNotification(Context context) {
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the song list for a widget when the app has not loaded it yet, with the last played
     * song (saved by the service) as the current one and its bitmaps. It runs synchronously, also
     * off the main thread, and touches no view. A null context means the widget's receive context.
     * After a button press (mode 1) the widgets are redrawn to show that song.
     */
    public void setSongListWidget(Context context, int mode) {
        try {
            if (context == null) {
                context = MyWidgetProvider.receiveContext;
            }
            if (mContext == null) {
                mContext = context.getApplicationContext();
            }
            loadSavedLists();
            songList = loadSongs(context);
            tempSongList = new ArrayList<>(songList);
            long lastSong = PreferenceManager.getDefaultSharedPreferences(context).getLong("lastSong", -1);
            defaultSongPosition = 0;
            for (int i = 0; i < songList.size(); i++) {
                if (songList.get(i).getSongID() == lastSong) {
                    defaultSongPosition = i;
                }
            }
            if (!songList.isEmpty()) {
                songId = songList.get(defaultSongPosition).getSongID();
                setSongBitmaps(context, songList.get(defaultSongPosition));
            }
            if (mode == 1) {
                new MusicServiceNew().updateWidgets();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the songs of the media store off the main thread, then puts them in the song list.
     * Callers set from (1 at the start, 0 after a folder is skipped); the list is shown alike.
     */
    public static class SongListOperation extends AsyncTask<String, Void, ArrayList<SongObject>> {

        public static int from;

        @Override
        protected ArrayList<SongObject> doInBackground(String... params) {
            return loadSongs(mContext);
        }

        @Override
        protected void onPostExecute(ArrayList<SongObject> songs) {
            showSongs(songs, 0);
        }
    }

    /**
     * Makes songs the list being browsed (all music or a nested list) and shows it. A playlist's
     * id stays in FragmentSongList.playlistId, so that its rows offer removal and the add button
     * adds songs to it; any other list clears it. The create-playlist panel closes.
     */
    static void showSongs(ArrayList<SongObject> songs, int playlist) {
        try {
            tempSongList = songs;
            FragmentSongList.playlistId = new ArrayList<>();
            if (playlist > 0) {
                FragmentSongList.playlistId.add(playlist);
            }
            FragmentSongList.setAllSongItems();
            // Before the list's views exist they are hidden already.
            if (FragmentSongList.mAddSongsToPlaylist != null) {
                FragmentSongList.mAddSongsToPlaylist.setVisibility(playlist > 0 ? View.VISIBLE : View.GONE);
                FragmentSongList.mRelCreateNewPlaylist.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether a network is connected or connecting: the player page's check.
     */
    public static boolean isOnline() {
        return FragmentPlayerPage.isOnline();
    }

    /**
     * The artist of the album in the media store, or "" when the album is not there.
     */
    public static String getAlbumArtistSong(long albumId) {
        String artist = "";
        try {
            Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Albums.ARTIST}, MediaStore.Audio.Albums._ID + " = ?",
                    new String[]{String.valueOf(albumId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                artist = cursor.getString(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return artist;
    }

    /**
     * Opens the album-art dialog for the album; the dialog reads these values from its static
     * fields, so they are set first.
     */
    public static void showAlbumArtDialog(String albumName, long albumId, String artistName, String songName) {
        try {
            AlbumArtDialogFragment.albumName = albumName;
            AlbumArtDialogFragment.albumId = albumId;
            AlbumArtDialogFragment.artistName = artistName;
            AlbumArtDialogFragment.songName = songName;
            new AlbumArtDialogFragment().show(((MainActivity) mContext).getSupportFragmentManager(), "albumArt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A value for a web service's URL: UTF-8, spaces as %20 (right in a path and in a query).
     */
    static String urlPart(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }

    /**
     * Keeps the folder list with its skip flags, here and in the Folders file; SongListOperation
     * then leaves the skipped folders out of All music.
     */
    public static void addFolderList(ArrayList<FolderBean> folders) {
        folderList = folders;
        writeObject("Folders", folders);
    }

    /**
     * Whether the song is already in the playlist (a row of playlist_song in AppDB.db).
     */
    public static boolean checkPlaylist(int playlistId, long songId) {
        boolean exists = false;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
            Cursor cursor = databaseHelper.getReadableDatabase().rawQuery("SELECT * FROM "
                    + DatabaseHelper.PLAYLIST_SONG_TABLE_NAME + " WHERE " + DatabaseHelper.PLAYLIST_ID + " = ? AND "
                    + DatabaseHelper.SONG_ID + " = ?", new String[]{String.valueOf(playlistId), String.valueOf(songId)});
            exists = cursor.getCount() > 0;
            cursor.close();
            databaseHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /** Says that the song is already in a playlist it was to be added to. */
    public static void showToastExist() {
        showSongToast("Song already exists in the playlist");
    }

    /**
     * The album-art dialog's gallery pick: the picture goes into the dialog's preview, which its
     * set button saves, and the set and close buttons show.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                mAlbumImage.setImageBitmap(BitmapFactory.decodeStream(in));
                in.close();
                mSetAlbumArt.setVisibility(View.VISIBLE);
                mCloseSearch.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens AddToPlaylistDialog for the song, from a list row's menu or the player's add button.
     */
    public void showAddtoPlaylistDialog(long songID) {
        try {
            addToPlaylistClicked = 1;
            AddToPlaylistDialog.newInstance(songID).show(
                    ((AppCompatActivity) mContext).getSupportFragmentManager(), "addToPlaylist");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before deleting the song at position. The file goes through FileUtil (with its storage
     * access path on a removable card), then its media store entry; the song leaves the browsed
     * and favourite lists and the list refreshes. Deleting the current song plays the song that
     * takes its place, or pauses when none is left.
     */
    public void deleteSong(int position) {
        try {
            final SongObject song = songList.get(position);
            new AlertDialog.Builder(mContext).setMessage("Delete " + song.getSongName() + "?")
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (!FileUtil.deleteFile(mContext, new File(song.getSongPath()))) {
                                    showSongToast("Song could not be deleted");
                                    return;
                                }
                                mContext.getContentResolver().delete(songUri(song), null, null);
                                removeSong(tempSongList, song.getSongID());
                                removeSong(favouriteSongsList, song.getSongID());
                                if (favouriteSongIdList.remove(Long.valueOf(song.getSongID()))) {
                                    writeObject("Favourites", favouriteSongIdList);
                                }
                                FragmentSongList.setAllSongItems();
                                if (song.getSongID() == songId) {
                                    if (songList.isEmpty()) {
                                        new MainActivity().pause();
                                    } else {
                                        new MainActivity().songPicked(Math.min(defaultSongPosition, songList.size() - 1));
                                    }
                                }
                                showSongToast("Song deleted");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void removeSong(ArrayList<SongObject> list, long id) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getSongID() == id) {
                list.remove(i);
            }
        }
    }

    /** The song's entry in the media store. */
    static Uri songUri(SongObject song) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getSongID());
    }

    /** Toast in the app's style: 17sp, letter spacing 0.1 on API 21 and up. */
    static void showSongToast(String text) {
        try {
            Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
            toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toastTV.setLetterSpacing(0.1f);
            }
            toast.show();
        } catch (ClassCastException | NoSuchMethodError e) {
            // ignore toast styling errors
        }
    }

    /** Makes the song at position the phone's default ringtone, through its media store entry. */
    public void setRingtone(int position) {
        try {
            SongObject song = songList.get(position);
            setDefaultRingtone(songUri(song), song.getSongName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Marks the media store entry as a ringtone, makes it the default ringtone and says so. */
    static void setDefaultRingtone(Uri uri, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        mContext.getContentResolver().update(uri, values, null, null);
        RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, uri);
        showSongToast(name + " set as ringtone");
    }

    /** Opens a send chooser with the song's file (its media store entry) as an audio stream. */
    public void shareSong(int position) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, songUri(songList.get(position)));
            mContext.startActivity(Intent.createChooser(share, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the songs of a playlist (1-7 the times, 8-12 the moods, then the personal ones) from
     * AppDB.db as the list being browsed, in title order. Callers set the label and playlistId.
     */
    public void playlistSelected(int playlistId) {
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
            ArrayList<Integer> ids = databaseHelper.getPlayistSongs(playlistId);
            databaseHelper.close();
            ArrayList<SongObject> songs = new ArrayList<>();
            for (SongObject song : loadSongs(mContext)) {
                if (ids.contains((int) song.getSongID())) {
                    songs.add(song);
                }
            }
            playlistSelected = 1;
            showSongs(songs, playlistId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows every song, newest first by the media store's date added.
     */
    public void recentlyAddedSongs() {
        try {
            ArrayList<SongObject> all = loadSongs(mContext);
            ArrayList<SongObject> songs = new ArrayList<>();
            Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID}, null, null,
                    MediaStore.Audio.Media.DATE_ADDED + " DESC, " + MediaStore.Audio.Media._ID + " DESC");
            while (cursor.moveToNext()) {
                for (SongObject song : all) {
                    if (song.getSongID() == cursor.getLong(0)) {
                        songs.add(song);
                    }
                }
            }
            cursor.close();
            showRecentlyAdded = 1;
            showSongs(songs, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the left panel: the main view slides right by half the screen to show
     * NavigationLeftPanel, or back. Static state only, as the callers use fresh instances; the
     * pager's flag and the player's menu icon follow.
     */
    public void animateLeftPanel() {
        try {
            leftPanelOut = !leftPanelOut;
            showPanelLayout(true);
            slideMainLayout(leftPanelOut ? scrWidth / 2 : 0, 0, leftPanelOut);
            mContainer.setLeftPanelOut(leftPanelOut);
            FragmentPlayerPage.changeMenuImage(leftPanelOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mirror of animateLeftPanel for NavigationRightPanel: the main view slides left.
     */
    public void animateRightPanel() {
        try {
            rightPanelOut = !rightPanelOut;
            showPanelLayout(false);
            slideMainLayout(rightPanelOut ? scrWidth / 2 : 0, 1, rightPanelOut);
            mContainer.setRightPanelOut(rightPanelOut);
            FragmentPlayerPage.changePlaylistImage(rightPanelOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the left panel's holder under the main view and hides the right one's, or the reverse. */
    static void showPanelLayout(boolean left) {
        mLeftPanelLayout.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
        mRightPanelLayout.setVisibility(left ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Slides the main view with MainLayoutAnimation to the left margin margin (direction 0, the
     * left panel) or -margin (direction 1). The end margins are set when the slide's time is up,
     * so the slide ends there even where frames are late; a new slide replaces a running one.
     */
    static void slideMainLayout(int margin, int direction, boolean open) {
        MainLayoutAnimation animation = new MainLayoutAnimation(mMainLayout, margin, direction, open);
        animation.setDuration(SLIDE_TIME);
        mMainLayout.startAnimation(animation);
        slideEnd = direction == 0 ? margin : -margin;
        if (slideHandler == null) {
            slideHandler = new Handler(Looper.getMainLooper());
        }
        slideHandler.removeCallbacks(endSlide);
        slideHandler.postDelayed(endSlide, SLIDE_TIME);
    }

    static final int SLIDE_TIME = 300;
    static int slideEnd;
    static Handler slideHandler;
    static final Runnable endSlide = new Runnable() {
        @Override
        public void run() {
            mMainLayout.clearAnimation();
            setMainMargin(slideEnd);
        }
    };

    /** Puts the main view at the left margin left, with the opposite right margin so its width stays. */
    static void setMainMargin(int left) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();
        params.leftMargin = left;
        params.rightMargin = -left;
        mMainLayout.setLayoutParams(params);
    }

    /**
     * Follows a drag that pulls the left panel: the main view's left margin is the width, kept
     * between 0 and half the screen.
     */
    public void swipeLeftPanel(int width) {
        try {
            showPanelLayout(true);
            setMainMargin(Math.max(0, Math.min(width, scrWidth / 2)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The mirror of swipeLeftPanel: the main view moves left by the width. */
    public void swipeRightPanel(int width) {
        try {
            showPanelLayout(false);
            setMainMargin(-Math.max(0, Math.min(width, scrWidth / 2)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sets the left panel's state (the pager's drags end with it); the menu icon follows. */
    public void setLeftPanelOut(boolean out) {
        leftPanelOut = out;
        try {
            FragmentPlayerPage.changeMenuImage(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sets the right panel's state; the playlists icon follows. */
    public void setRightPanelOut(boolean out) {
        rightPanelOut = out;
        FragmentPlayerPage.changePlaylistImage(out);
    }

    /** The player's menu button toggles the left panel unless the right panel is out. */
    public boolean menuClicked() {
        return !rightPanelOut;
    }

    /** The player's playlists button toggles the right panel unless the left panel is out. */
    public boolean playlistsClicked() {
        return !leftPanelOut;
    }

    /** Stores the song's id in the songs table of AppDB.db. */
    public boolean createNewSongData(long songID) {
        return new DatabaseHelper(mContext).createNewSongData(songID);
    }

    /**
     * Adds the song to each playlist it is not in yet; DatabaseHelper.checkExists then tells
     * whether the last one already held it (showToastExist says so).
     */
    public boolean createPlaylistSongRelation(long songID, ArrayList<Integer> playlistIDs) {
        return new DatabaseHelper(mContext).createPlaylistSongRelation(songID, playlistIDs);
    }

    /**
     * Asks for a new playlist's name. With createNewPlaylistClick 1 (the song list's Playlist
     * category) the category is shown again after creation, else the open AddToPlaylistDialog.
     */
    public void showCreateNewPlaylistDialog() {
        try {
            new CreateNewPlaylistDialogFragment().show(
                    ((AppCompatActivity) mContext).getSupportFragmentManager(), "createPlaylist");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the new personal playlist in the open AddToPlaylistDialog. */
    public void reInitPersonalPlaylist() {
        try {
            ((AddToPlaylistDialog) ((AppCompatActivity) mContext).getSupportFragmentManager()
                    .findFragmentByTag("addToPlaylist")).reInitPersonalAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the app after the left panel's exit has paused playback: stops the service, drops
     * the notification and finishes the activity, through static state only.
     */
    public void exitApp(int code) {
        try {
            mContext.stopService(new Intent(mContext, MusicServiceNew.class));
            closeNotification(mContext);
            ((AppCompatActivity) mContext).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The player's shuffle button: the same toggle as a widget's, MusicServiceNew.setShuffle. */
    public void setSuffle() {
        new MusicServiceNew().setShuffle(mContext);
    }

    /**
     * The player's repeat button: a dialog that tells whether the
     * current song repeats (repeatMode 1) and turns that on or off.
     */
    public void showRepeatDialog() {
        try {
            final boolean repeating = MusicServiceNew.repeatMode == 1;
            new AlertDialog.Builder(mContext)
                    .setTitle("Repeat")
                    .setMessage(repeating ? "The current song repeats." : "The current song does not repeat.")
                    .setPositiveButton(repeating ? "Turn off" : "Turn on", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MusicServiceNew.repeatMode = repeating ? 0 : 1;
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag editor of the song at position: title, artist and album of its ID3v2 tag. Saving
     * writes them into the file (mp3agic saves to a copy in the cache, moved over the file by
     * FileUtil), rescans it and shows the new names in the row and, for the current song, on the
     * player. Cancel changes nothing.
     */
    public void showEditTagDialog(int position, final ID3v2 tag, final TextView titleView, final TextView artistView) {
        try {
            final SongObject song = songList.get(position);
            final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Material_NoActionBar_Fullscreen);
            dialog.setContentView(R.layout.custom_edit_tag);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final EditText title = (EditText) dialog.findViewById(R.id.editTagTitle);
            final EditText artist = (EditText) dialog.findViewById(R.id.editTagArtist);
            final EditText album = (EditText) dialog.findViewById(R.id.editTagAlbum);
            dialog.findViewById(R.id.editTagGenre).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.editTagName)).setText(song.getSongName());
            ((TextView) dialog.findViewById(R.id.editTagArtistName)).setText(song.getSongArtist());
            ((ImageView) dialog.findViewById(R.id.albumArtTag)).setImageBitmap(getAlbumBitmap(mContext, song.getAlbumID()));
            title.setText(tag.getTitle());
            artist.setText(tag.getArtist());
            album.setText(tag.getAlbum());

            dialog.findViewById(R.id.closeEditTag).setOnClickListener(v -> dialog.dismiss());
            dialog.findViewById(R.id.saveEdit).setOnClickListener(v -> {
                dialog.dismiss();
                try {
                    tag.setTitle(title.getText().toString());
                    tag.setArtist(artist.getText().toString());
                    tag.setAlbum(album.getText().toString());
                    Mp3File mp3File = new Mp3File(song.getSongPath());
                    mp3File.setId3v2Tag(tag);
                    File temp = new File(mContext.getCacheDir(), "tag.mp3");
                    mp3File.save(temp.getPath());
                    File file = new File(song.getSongPath());
                    FileUtil.moveFile(mContext, temp, file);
                    new SingleMediaScanner(mContext, file);

                    song.setSongName(tag.getTitle());
                    song.setSongArtist(tag.getArtist());
                    song.setSongAlbum(tag.getAlbum());
                    titleView.setText(tag.getTitle());
                    artistView.setText(tag.getArtist());
                    if (song.getSongID() == songId) {
                        FragmentPlayerPage.mSongName.setText(tag.getTitle());
                        FragmentPlayerPage.mArtistName.setText(tag.getArtist());
                    }
                    FragmentSongList.mSongView.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ringtone maker's editor for the song's file: two bars pick the start and the end, in
     * seconds. Saving writes the whole MP3 frames that start between them to a new file in the
     * Ringtones folder, adds it to the media store as a ringtone and sets it; an end that is not
     * after the start is refused. Closing the editor takes the blur off the left panel.
     */
    public void loadFromFile(final String fileName, final SongObject song) {
        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_ringtone_editor);
            final SeekBar start = (SeekBar) dialog.findViewById(R.id.ringtoneStart);
            final SeekBar end = (SeekBar) dialog.findViewById(R.id.ringtoneEnd);
            final TextView startText = (TextView) dialog.findViewById(R.id.ringtoneStartText);
            final TextView endText = (TextView) dialog.findViewById(R.id.ringtoneEndText);
            ((TextView) dialog.findViewById(R.id.ringtoneSongName)).setText(song.getSongName());
            int seconds = (int) (song.getSongDuration() / 1000);
            start.setMax(seconds);
            end.setMax(seconds);
            end.setProgress(seconds);
            SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    startText.setText(String.format("Start %02d:%02d", start.getProgress() / 60, start.getProgress() % 60));
                    endText.setText(String.format("End %02d:%02d", end.getProgress() / 60, end.getProgress() % 60));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            };
            start.setOnSeekBarChangeListener(listener);
            end.setOnSeekBarChangeListener(listener);
            listener.onProgressChanged(start, 0, false);

            dialog.setOnDismissListener(d -> Blurry.delete(NavigationLeftPanel.mRelLeftPanel));
            dialog.findViewById(R.id.ringtoneCancel).setOnClickListener(v -> dialog.dismiss());
            dialog.findViewById(R.id.ringtoneSave).setOnClickListener(v -> {
                if (end.getProgress() <= start.getProgress()) {
                    showSongToast("The end must come after the start");
                    return;
                }
                try {
                    File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
                    folder.mkdirs();
                    File ringtone = new File(folder, song.getSongName() + " ringtone.mp3");
                    cutMp3(fileName, start.getProgress() * 1000, end.getProgress() * 1000, ringtone);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.DATA, ringtone.getAbsolutePath());
                    values.put(MediaStore.Audio.Media.TITLE, song.getSongName() + " ringtone");
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                    setDefaultRingtone(mContext.getContentResolver().insert(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values), song.getSongName() + " ringtone");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the MPEG audio frames of the file that start at startMs or later and before endMs to
     * out, whole. Frame lengths and times come from each frame's header (Layer III: 1152 samples a
     * frame in MPEG-1, 576 in MPEG-2 and 2.5); the first frame follows the ID3v2 tag.
     */
    static void cutMp3(String fileName, long startMs, long endMs, File out) throws Exception {
        Mp3File mp3File = new Mp3File(fileName);
        RandomAccessFile in = new RandomAccessFile(fileName, "r");
        byte[] bytes = new byte[(int) in.length()];
        in.readFully(bytes);
        in.close();
        FileOutputStream os = new FileOutputStream(out);
        int offset = mp3File.hasXingFrame() ? mp3File.getXingOffset() : mp3File.getStartOffset();
        double time = 0;
        try {
            while (offset + 4 <= bytes.length && time < endMs) {
                MpegFrame frame = new MpegFrame(bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]);
                int samples = MpegFrame.MPEG_VERSION_1_0.equals(frame.getVersion()) ? 1152 : 576;
                int length = samples / 8 * 1000 * frame.getBitrate() / frame.getSampleRate() + (frame.hasPadding() ? 1 : 0);
                if (offset != mp3File.getXingOffset()) {
                    if (time >= startMs && offset + length <= bytes.length) {
                        os.write(bytes, offset, length);
                    }
                    time += samples * 1000.0 / frame.getSampleRate();
                }
                offset += length;
            }
        } catch (InvalidDataException e) {
            // no frame here: the audio has ended (an ID3v1 tag or other data follows)
        }
        os.close();
    }

    /**
     * Shows the songs of an artist or album (by id) or of a genre (by its row in genreList) as
     * the list being browsed.
     */
    public void setNestedSongs(long id, String choice) {
        try {
            ArrayList<SongObject> songs = new ArrayList<>();
            for (SongObject song : loadSongs(mContext)) {
                if (choice.equals("Artists") ? song.getArtistID() == id
                        : choice.equals("Album") ? song.getAlbumID() == id
                        : genreList.get((int) id).getSongId().contains(song.getSongID())) {
                    songs.add(song);
                }
            }
            showSongs(songs, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows a personal playlist's songs, as playlistSelected does. */
    public void setPlaylistNestedSong(int playlistId) {
        playlistSelected(playlistId);
    }

    /**
     * Shows an album's picture (getAlbumBitmap: custom art, then the media store's, then the
     * placeholder) in a view. The task takes the static fields when it is made, so a later task
     * does not change its album or view.
     */
    public static class SongBitmapAlbumArt extends AsyncTask<String, Void, Bitmap> {

        public static long albumID;
        public static Context context;
        public static ImageView mImageView;
        private final long album = albumID;
        private final Context taskContext = context;
        private final ImageView view = mImageView;

        @Override
        protected Bitmap doInBackground(String... params) {
            return getAlbumBitmap(taskContext, album);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                view.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the album-info service (the "albumArtUrl" setting) for pictures: fromInt 0 those of
     * artist fromText (artist.getinfo), 1 those of album fromText by the dialog's artistName
     * (album.getinfo). The URLs found fill the dialog's pager; none shows "Album art not found"
     * and the edit choice.
     */
    public static class AlbumArtBitmap extends AsyncTask<String, Void, ArrayList<String>> {

        public static int fromInt;
        public static String fromText;
        public static TextView mArtist, mAlbum;
        public static LinearLayout mEditSearch;

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            try {
                String base = sharedPreferences.getString("albumArtUrl", mContext.getString(R.string.album_art_url));
                if (fromInt == 1) {
                    return new XMLParser().getXmlFromUrl(base + "?method=album.getinfo&artist="
                            + urlPart(AlbumArtDialogFragment.artistName) + "&album=" + urlPart(fromText));
                }
                return new XMLParser().getXmlFromUrlArtist(base + "?method=artist.getinfo&artist=" + urlPart(fromText));
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<String> urls) {
            try {
                if (urls.size() != 0) {
                    AlbumArtAdapterList.albumArtList = urls;
                    mAlbumArtPager.setAdapter(new AlbumArtAdapterList(AlbumArtDialogFragment.mFMAlbumArt));
                    return;
                }
                mLoader.setVisibility(View.GONE);
                mArtist.setVisibility(View.GONE);
                mAlbum.setVisibility(View.GONE);
                mEditSearch.setVisibility(View.VISIBLE);
                showSongToast("Album art not found");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog's pager of found pictures: one AlbumArtFragment per URL of albumArtList, in
     * order, since "set" downloads the URL at the pager's current page.
     */
    public static class AlbumArtAdapterList extends FragmentStatePagerAdapter {

        public static ArrayList<String> albumArtList = new ArrayList<>();

        public AlbumArtAdapterList(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return AlbumArtFragment.getInstance(albumArtList.get(position), AlbumArtBitmap.fromInt);
        }

        @Override
        public int getCount() {
            return albumArtList.size();
        }
    }

    /**
     * Looks up the lyrics of the song at position params[0], titled sName, at the lyrics service
     * (the "lyricsUrl" setting): GET base/ARTIST/TITLE answers {"lyrics": "..."}. Each stanza
     * becomes a LyricsFetchBean of lyricsSong, shown with the save button; not found or no answer
     * shows "search again".
     */
    public static class LongOperation extends AsyncTask<String, Void, ArrayList<LyricsFetchBean>> {

        public static String sName;

        @Override
        protected ArrayList<LyricsFetchBean> doInBackground(String... params) {
            ArrayList<LyricsFetchBean> blocks = new ArrayList<>();
            try {
                String artist = songList.get(Integer.parseInt(params[0])).getSongArtist();
                URL url = new URL(sharedPreferences.getString("lyricsUrl", mContext.getString(R.string.lyrics_url))
                        + "/" + urlPart(artist) + "/" + urlPart(sName));
                Scanner scanner = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A");
                String lyrics = new JSONObject(scanner.next()).getString("lyrics");
                scanner.close();
                for (String stanza : lyrics.replace("\r", "").trim().split("\n\\s*\n")) {
                    LyricsFetchBean block = new LyricsFetchBean();
                    block.setText(stanza.trim());
                    block.setFrom("online");
                    blocks.add(block);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return blocks;
        }

        @Override
        protected void onPostExecute(ArrayList<LyricsFetchBean> blocks) {
            try {
                FragmentPlayerPage.mLyricsLoader.setVisibility(View.GONE);
                if (blocks.size() == 0) {
                    FragmentPlayerPage.mSearchLyricsAgain.setVisibility(View.VISIBLE);
                } else {
                    lyricsSong = blocks;
                    FragmentPlayerPage.mLyricsAdapter.setItemArrayList(lyricsSong, 0);
                    FragmentPlayerPage.mSaveLyrics.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the songs of the folder path (set before execute) as the list being browsed.
     */
    public static class FolderListSong extends AsyncTask<String, Void, ArrayList<SongObject>> {

        public static String path;

        @Override
        protected ArrayList<SongObject> doInBackground(String... params) {
            ArrayList<SongObject> songs = new ArrayList<>();
            for (SongObject song : loadSongs(mContext)) {
                if (new File(song.getSongPath()).getParent().equals(path)) {
                    songs.add(song);
                }
            }
            return songs;
        }

        @Override
        protected void onPostExecute(ArrayList<SongObject> songs) {
            showSongs(songs, 0);
        }
    }
}
