package com.valnelin.abbeymusicplayernew;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.valnelin.abbeymusicplayernew.Adapters.RingToneMakerAdapter;
import com.valnelin.abbeymusicplayernew.Adapters.AlbumArtAdapter;
import com.valnelin.abbeymusicplayernew.Bean.AlbumObject;
import com.valnelin.abbeymusicplayernew.Adapters.SelectFolderAdapter;
import com.valnelin.abbeymusicplayernew.Bean.FolderBean;
import com.valnelin.abbeymusicplayernew.Bean.PlaylistObject;
import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;
import com.valnelin.abbeymusicplayernew.Adapters.AddToPlaylistSongs;
import com.valnelin.abbeymusicplayernew.Adapters.PrefListAdapter;
import com.valnelin.abbeymusicplayernew.Bean.ArtistObject;
import com.valnelin.abbeymusicplayernew.Bean.GenreObject;
import com.valnelin.abbeymusicplayernew.Bean.SongObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

/**
 * Page 0 of the main pager: the song list with its "All music" and preferred-music tabs, the
 * search box, the fast scroller, and the panels the left panel opens over the list. Like the
 * player page it keeps its views in static fields, overwritten by each onCreateView.
 */
public class FragmentSongList extends Fragment {

    static Context mContext;
    public static FastScroller mFastScroller;
    public static boolean mDragPanel = true;
    public static ArrayList<Integer> playlistId = new ArrayList<>();
    public static TextView mPreferredMusicText, mAllMusicText;
    public static RelativeLayout mRelSongList;
    public static RecyclerView mSongView;
    public static SongListAdapter mSongListAdapter;
    public static int allMusic = 1, prefMusic = 0;
    public static ArrayList<PlaylistObject> personalList = new ArrayList<>();
    static EditText mSearchText;
    static TextView mSearch;
    static ImageView mShuffle, mTutorialListSwipe, mTutorialSwipeUpDown;
    public static ImageButton mAddSongsToPlaylist;
    public static RelativeLayout mRelCreateNewPlaylist, mRelSleepTimer, mRelAlbumArtChoice,
            mRelRingtoneMaker, mRelSettingslayout;
    /** The categories of the second tab; PrefListAdapter compares them by reference. */
    static final String[] CHOICES = {"Artists", "Album", "Genre", "Playlist", "Folder"};
    /** The songs of the create-playlist panel; their addToPlaylist flags are the check boxes. */
    static ArrayList<SongObject> mCheckSongs = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_song_list, container, false);
        mContext = getActivity();
        initializeView(layout);
        return layout;
    }

    private void initializeView(View layout) {
        try {
            mRelSongList = (RelativeLayout) layout.findViewById(R.id.relSongListMain);
            mSongView = (RecyclerView) layout.findViewById(R.id.songList);
            mFastScroller = (FastScroller) layout.findViewById(R.id.fastScroller);
            mAllMusicText = (TextView) layout.findViewById(R.id.allMusicText);
            mPreferredMusicText = (TextView) layout.findViewById(R.id.preferredMusicText);
            mSearchText = (EditText) layout.findViewById(R.id.searchText);
            mSearch = (TextView) layout.findViewById(R.id.searchButton);
            mShuffle = (ImageView) layout.findViewById(R.id.shuffleList);
            mTutorialListSwipe = (ImageView) layout.findViewById(R.id.tutorialListSwipe);
            mTutorialSwipeUpDown = (ImageView) layout.findViewById(R.id.tutorialSwipeUpDown);
            mAddSongsToPlaylist = (ImageButton) layout.findViewById(R.id.addSongsToPlaylist);
            mRelCreateNewPlaylist = (RelativeLayout) layout.findViewById(R.id.relCreateNewPlaylist);
            mRelSleepTimer = (RelativeLayout) layout.findViewById(R.id.relSleepTimer);
            mRelAlbumArtChoice = (RelativeLayout) layout.findViewById(R.id.relAlbumArtChoice);
            mRelRingtoneMaker = (RelativeLayout) layout.findViewById(R.id.relRingtoneMaker);
            mRelSettingslayout = (RelativeLayout) layout.findViewById(R.id.relSettingsLayout);

            mSongView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mSongListAdapter = new SongListAdapter(getActivity());
            mSongView.setAdapter(mSongListAdapter);
            mFastScroller.setRecyclerView(mSongView);
            setAllSongItems();

            allMusic = 1;
            prefMusic = 0;
            mAllMusicText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_edges));
            mPreferredMusicText.setText(MainActivity.sharedPreferences.getString("preferredMusic", "A R T I S T S"));
            setClickListeners();

            // The hints show on the first start only.
            if (MainActivity.firstTime == 1) {
                mTutorialListSwipe.setVisibility(View.VISIBLE);
                mTutorialSwipeUpDown.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tabs, the search box and the add button: "All music" loads all songs again, the second
     * tab offers the categories, Search opens or closes the search box, which narrows the list as
     * the user types.
     */
    private void setClickListeners() {
        mAllMusicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allMusic = 1;
                prefMusic = 0;
                mAllMusicText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_edges));
                mPreferredMusicText.setBackground(new ColorDrawable(0));
                MainActivity.SongListOperation.from = 0;
                new MainActivity.SongListOperation().execute("");
            }
        });
        mPreferredMusicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(mContext, mPreferredMusicText);
                for (int i = 0; i < CHOICES.length; i++) {
                    popup.getMenu().add(0, i, i, CHOICES[i]);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showCategory(CHOICES[item.getItemId()]);
                        return true;
                    }
                });
                popup.show();
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.searching == 0) {
                    MainActivity.searching = 1;
                    mSearchText.setAlpha(1);
                    mSearchText.setVisibility(View.VISIBLE);
                    mSearchText.requestFocus();
                } else {
                    mSearchText.setText("");
                    mSearchText.setVisibility(View.GONE);
                    MainActivity.searching = 0;
                }
            }
        });
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchSongs(s.toString().trim().toLowerCase());
            }
        });
        // In the Playlist category it creates a playlist; on a playlist it opens the create-playlist
        // panel, and there it adds the checked songs.
        mAddSongsToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRelCreateNewPlaylist.getVisibility() == View.VISIBLE) {
                    addCheckedSongs();
                } else if (playlistId.isEmpty()) {
                    MainActivity.createNewPlaylistClick = 1;
                    new MainActivity().showCreateNewPlaylistDialog();
                } else {
                    showCreatePlaylistPanel();
                }
            }
        });
    }

    /**
     * Narrows songList to the songs of the list being browsed whose name holds the query; an
     * empty query shows them all.
     */
    static void searchSongs(String query) {
        if (query.isEmpty() || MainActivity.tempSongList == null) {
            setAllSongItems();
            return;
        }
        ArrayList<SongObject> found = new ArrayList<>();
        for (SongObject song : MainActivity.tempSongList) {
            if (song.getSongName().toLowerCase().contains(query)) {
                found.add(song);
            }
        }
        setSongItems(found);
    }

    /**
     * Puts the whole list back (tempSongList, the list being browsed) after a search, and moves
     * defaultSongPosition to the playing song's place in it.
     */
    public static void setAllSongItems() {
        try {
            if (MainActivity.tempSongList != null) {
                setSongItems(new ArrayList<>(MainActivity.tempSongList));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows songs as songList in the song list (in place of a category list) and moves
     * defaultSongPosition to the playing song's place in it.
     */
    static void setSongItems(ArrayList<SongObject> songs) {
        MainActivity.songList = songs;
        for (int i = 0; i < MainActivity.songList.size(); i++) {
            if (MainActivity.songList.get(i).getSongID() == MainActivity.songId) {
                MainActivity.defaultSongPosition = i;
            }
        }
        // Before the list's views exist, onCreateView puts the list in.
        if (mSongListAdapter != null) {
            if (mSongView.getAdapter() != mSongListAdapter) {
                mSongView.setAdapter(mSongListAdapter);
            }
            mSongListAdapter.setItemArrayList(MainActivity.songList);
            mSongListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the second tab's label (a category or a playlist, spaced as shown), which the next
     * start shows again.
     */
    public static void storePreference(String label) {
        try {
            MainActivity.sharedPreferences.edit().putString("preferredMusic", label).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a category of the second tab: its spaced label, kept for the next start, and its list
     * from the media store (artists, albums, genres with their songs, the songs' folders merged
     * into MainActivity.folderList) or the personal playlists.
     */
    static void showCategory(String choice) {
        try {
            String label = choice.toUpperCase().replace("", " ").trim();
            storePreference(label);
            mPreferredMusicText.setText(label);
            mPreferredMusicText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_edges));
            mAllMusicText.setBackground(new ColorDrawable(0));
            allMusic = 0;
            prefMusic = 1;
            if (choice == "Playlist") {
                new FragmentSongList().setPersonalList();
                setPreference(personalList, choice);
                return;
            }
            Uri uri = choice == "Artists" ? MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI
                    : choice == "Album" ? MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI
                    : choice == "Genre" ? MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI
                    : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String column = choice == "Artists" ? MediaStore.Audio.Artists.ARTIST
                    : choice == "Album" ? MediaStore.Audio.Albums.ALBUM
                    : choice == "Genre" ? MediaStore.Audio.Genres.NAME : MediaStore.Audio.Media.DATA;
            ArrayList list = new ArrayList();
            Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"_id", column}, null, null, column + " ASC");
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                if (choice == "Artists") {
                    list.add(new ArtistObject(id, name));
                } else if (choice == "Album") {
                    list.add(new AlbumObject(id, name));
                } else if (choice == "Genre") {
                    list.add(new GenreObject(id, name, genreSongs(id)));
                } else {
                    addFolder(new File(name).getParentFile());
                }
            }
            cursor.close();
            if (choice == "Genre") {
                MainActivity.genreList = list;
            }
            setPreference(choice == "Folder" ? MainActivity.folderList : list, choice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The ids of the songs of a genre. */
    static ArrayList<Long> genreSongs(long genreId) {
        ArrayList<Long> ids = new ArrayList<>();
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                new String[]{MediaStore.Audio.Genres.Members.AUDIO_ID}, null, null, null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        return ids;
    }

    /** Adds a folder to MainActivity.folderList, not skipped, unless it is there already. */
    static void addFolder(File folder) {
        for (FolderBean bean : MainActivity.folderList) {
            if (bean.getFolderPath().equals(folder.getPath())) {
                return;
            }
        }
        MainActivity.folderList.add(new FolderBean(folder.getName(), folder.getPath(), false));
    }

    /**
     * Shows a category list in the song list through a new PrefListAdapter. The choice must be
     * one of the literals "Artists", "Album", "Genre", "Playlist" or "Folder". The Playlist
     * category shows the add button, which creates a playlist there.
     */
    public static void setPreference(List list, String choice) {
        try {
            PrefListAdapter adapter = new PrefListAdapter((FragmentActivity) mContext);
            adapter.setItemArrayList(list, choice);
            mSongView.setAdapter(adapter);
            playlistId = new ArrayList<>();
            mRelCreateNewPlaylist.setVisibility(View.GONE);
            mAddSongsToPlaylist.setVisibility(choice == "Playlist" ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the personal playlists (type 2 in AppDB.db) into personalList. Static state only. */
    public void setPersonalList() {
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
            personalList = databaseHelper.getPersonalPlaylists();
            databaseHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the create-playlist panel over the list: every song with a check box, for the add
     * button to add the checked ones to the playlist showing.
     */
    static void showCreatePlaylistPanel() {
        try {
            mCheckSongs = MainActivity.loadSongs(mContext);
            AddToPlaylistSongs adapter = new AddToPlaylistSongs(mContext);
            adapter.setItemArrayList(mCheckSongs);
            RecyclerView checkSongList = (RecyclerView) mRelCreateNewPlaylist.findViewById(R.id.checkSongList);
            checkSongList.setLayoutManager(new LinearLayoutManager(mContext));
            checkSongList.setAdapter(adapter);
            hidePanels();
            mRelCreateNewPlaylist.setVisibility(View.VISIBLE);
            mAddSongsToPlaylist.bringToFront();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Adds the checked songs of the panel to the playlist showing, which then shows them. */
    static void addCheckedSongs() {
        try {
            MainActivity main = new MainActivity();
            for (SongObject song : mCheckSongs) {
                if (song.getAddToPlaylist()) {
                    main.createNewSongData(song.getSongID());
                    main.createPlaylistSongRelation(song.getSongID(), playlistId);
                }
            }
            main.playlistSelected(playlistId.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the tabs and search controls that setHideViews hid under a dialog. */
    public static void setVisibleViews() {
        showControls(View.VISIBLE);
    }

    /** Hides the tabs and search controls while a dialog blurs the list. */
    public static void setHideViews() {
        showControls(View.GONE);
    }

    static void showControls(int visibility) {
        try {
            mAllMusicText.setVisibility(visibility);
            mPreferredMusicText.setVisibility(visibility);
            mSearch.setVisibility(visibility);
            mSearchText.setVisibility(MainActivity.searching == 1 ? visibility : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the five panels the left panel opens over the list, so that a show method leaves at
     * most one of them showing.
     */
    static void hidePanels() {
        try {
            mRelCreateNewPlaylist.setVisibility(View.GONE);
            mRelSleepTimer.setVisibility(View.GONE);
            mRelAlbumArtChoice.setVisibility(View.GONE);
            mRelRingtoneMaker.setVisibility(View.GONE);
            mRelSettingslayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the sleep timer or settings panel: it hides, and its *Clicked flag and left-panel
     * indicator go back, so the pager takes touches again.
     */
    static void closePanel() {
        try {
            hidePanels();
            MainActivity.sleepTimerClicked = 0;
            MainActivity.settingsClicked = 0;
            NavigationLeftPanel.mSleepIndicator.setVisibility(View.GONE);
            NavigationLeftPanel.mSettingsIndicator.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** When the sleep timer runs out, in SystemClock.uptimeMillis(); 0 while none is set. */
    static long sleepTimerEnd;
    static Handler sleepTimerHandler;
    /** Pauses playback when the sleep timer runs out. */
    static final Runnable sleepTimerRunsOut = new Runnable() {
        @Override
        public void run() {
            sleepTimerEnd = 0;
            new MainActivity().pause();
            showSleepTimerState();
        }
    };

    static void showSleepTimerState() {
        try {
            long left = sleepTimerEnd - SystemClock.uptimeMillis();
            ((TextView) mRelSleepTimer.findViewById(R.id.sleepTimerState)).setText(sleepTimerEnd == 0
                    ? "No timer set" : "Pauses in " + (left + 59999) / 60000 + " min");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The left panel's sleep timer: the user picks 1 to 120 minutes and starts it, and playback
     * pauses when it runs out. The panel tells whether one runs, and it can be cancelled.
     */
    public static void showSleepTimer() {
        try {
            hidePanels();
            if (sleepTimerHandler == null) {
                sleepTimerHandler = new Handler(Looper.getMainLooper());
            }
            final NumberPicker minutes = (NumberPicker) mRelSleepTimer.findViewById(R.id.sleepTimerMinutes);
            if (minutes.getMaxValue() != 120) {
                minutes.setMinValue(1);
                minutes.setMaxValue(120);
                minutes.setValue(30);
            }
            mRelSleepTimer.findViewById(R.id.startSleepTimer).setOnClickListener(v -> {
                sleepTimerEnd = SystemClock.uptimeMillis() + minutes.getValue() * 60000L;
                sleepTimerHandler.removeCallbacks(sleepTimerRunsOut);
                sleepTimerHandler.postAtTime(sleepTimerRunsOut, sleepTimerEnd);
                showSleepTimerState();
            });
            mRelSleepTimer.findViewById(R.id.cancelSleepTimer).setOnClickListener(v -> {
                sleepTimerEnd = 0;
                sleepTimerHandler.removeCallbacks(sleepTimerRunsOut);
                showSleepTimerState();
            });
            mRelSleepTimer.findViewById(R.id.closeSleepTimer).setOnClickListener(v -> closePanel());
            showSleepTimerState();
            mRelSleepTimer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds to MainActivity.folderList, not skipped, each folder of the media store's music that it
     * does not hold yet, so that the settings list every music folder.
     */
    static void addMusicFolders() {
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
        while (cursor != null && cursor.moveToNext()) {
            addFolder(new File(cursor.getString(0)).getParentFile());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The left panel's settings: switches for the lock screen, the lock screen while paused,
     * crossfade and the spinning disc, each put into its MainActivity field and saved under the
     * key onCreate reads; and the music folders with their skip boxes. A tick saves the folder
     * list (addFolderList) and reloads the songs without the skipped folders.
     */
    public static void showSettings() {
        try {
            hidePanels();
            int[] ids = {R.id.lockScreenSwitch, R.id.lockScreenOnPauseSwitch, R.id.crossfadeSwitch, R.id.rotateDiscSwitch};
            String[] keys = {"lockScreen", "lockScreenOnPause", "crossfade", "rotateDisc"};
            int[] values = {MainActivity.lockScreenEnabled, MainActivity.showLockScreenOnPause,
                    MainActivity.crossfade, MainActivity.rotateDisc};
            for (int i = 0; i < ids.length; i++) {
                final String key = keys[i];
                SwitchCompat setting = (SwitchCompat) mRelSettingslayout.findViewById(ids[i]);
                setting.setOnCheckedChangeListener(null);
                setting.setChecked(values[i] == 1);
                setting.setOnCheckedChangeListener((button, checked) -> {
                    int value = checked ? 1 : 0;
                    if (key.equals("lockScreen")) {
                        MainActivity.lockScreenEnabled = value;
                    } else if (key.equals("lockScreenOnPause")) {
                        MainActivity.showLockScreenOnPause = value;
                    } else if (key.equals("crossfade")) {
                        MainActivity.crossfade = value;
                    } else {
                        MainActivity.rotateDisc = value;
                        if (value == 1 && MusicServiceNew.mState == MusicServiceNew.State.Playing) {
                            FragmentPlayerPage.mDisc.startAnimation(FragmentPlayerPage.rotateAnimation);
                        } else {
                            FragmentPlayerPage.mDisc.clearAnimation();
                        }
                    }
                    MainActivity.sharedPreferences.edit().putInt(key, value).commit();
                });
            }

            addMusicFolders();
            RecyclerView folders = (RecyclerView) mRelSettingslayout.findViewById(R.id.skipFolderList);
            folders.setLayoutManager(new LinearLayoutManager(mContext));
            SelectFolderAdapter adapter = new SelectFolderAdapter(mContext);
            adapter.setItemArrayList(MainActivity.folderList);
            // The adapter redraws after each tick, and only then.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    MainActivity.addFolderList(MainActivity.folderList);
                    MainActivity.SongListOperation.from = 0;
                    new MainActivity.SongListOperation().execute("");
                }
            });
            folders.setAdapter(adapter);
            mRelSettingslayout.findViewById(R.id.closeSettings).setOnClickListener(v -> closePanel());
            mRelSettingslayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The left panel's theme chooser with the themes the screens know. Choosing one saves it under
     * "theme" and recreates the activity, whose screens then come back in it. When the chooser
     * closes, themeClicked and the indicator go back.
     */
    public static void showTheme() {
        try {
            hidePanels();
            final String[] themes = {"default", "blue", "green", "bluePurple", "blueGreen"};
            int checked = 0;
            for (int i = 1; i < themes.length; i++) {
                if (themes[i].equalsIgnoreCase(MainActivity.currentTheme)) {
                    checked = i;
                }
            }
            new AlertDialog.Builder(mContext)
                    .setTitle("Theme")
                    .setSingleChoiceItems(new String[]{"Default", "Blue", "Green", "Blue purple", "Blue green"},
                            checked, (dialog, which) -> {
                                dialog.dismiss();
                                MainActivity.sharedPreferences.edit().putString("theme", themes[which]).commit();
                                ((Activity) mContext).recreate();
                            })
                    .setOnDismissListener(dialog -> {
                        MainActivity.themeClicked = 0;
                        NavigationLeftPanel.mThemeIndicator.setVisibility(View.GONE);
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the ringtone maker over the list: the songs of songList, where a tap opens the editor
     * (RingToneMakerAdapter, MainActivity.loadFromFile). Its close button hides it, clears
     * ringtoneMakerClicked and the left panel's blur and indicator, and shows the fast scroller
     * the adapter hid.
     */
    public static void showRingToneMaker() {
        try {
            hidePanels();
            RecyclerView songs = (RecyclerView) mRelRingtoneMaker.findViewById(R.id.ringtoneSongList);
            songs.setLayoutManager(new LinearLayoutManager(mContext));
            RingToneMakerAdapter adapter = new RingToneMakerAdapter((Activity) mContext);
            adapter.setItemArrayList(MainActivity.songList);
            songs.setAdapter(adapter);
            mRelRingtoneMaker.findViewById(R.id.closeRingtoneMaker).setOnClickListener(v -> {
                mRelRingtoneMaker.setVisibility(View.GONE);
                MainActivity.ringtoneMakerClicked = 0;
                Blurry.delete(NavigationLeftPanel.mRelLeftPanel);
                NavigationLeftPanel.mRingtoneMakerIndicator.setVisibility(View.GONE);
                mFastScroller.setVisibility(View.VISIBLE);
            });
            mRelRingtoneMaker.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The album art updater: the panel lists the media store's albums with their pictures
     * (AlbumArtAdapter); a tap opens the album-art dialog for that album.
     */
    public void showAlbumArtLayout() {
        try {
            hidePanels();
            setHideViews();
            mRelSongList.setEnabled(false);
            mFastScroller.setVisibility(View.GONE);
            ArrayList<AlbumObject> albums = new ArrayList<>();
            Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM}, null, null,
                    MediaStore.Audio.Albums.ALBUM + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                albums.add(new AlbumObject(cursor.getLong(0), cursor.getString(1)));
            }
            if (cursor != null) {
                cursor.close();
            }
            RecyclerView albumList = (RecyclerView) mRelAlbumArtChoice.findViewById(R.id.albumArtList);
            albumList.setLayoutManager(new LinearLayoutManager(mContext));
            AlbumArtAdapter adapter = new AlbumArtAdapter((Activity) mContext);
            albumList.setAdapter(adapter);
            adapter.setItemArrayList(albums);
            mRelAlbumArtChoice.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
