package com.valnelin.abbeymusicplayernew;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.valnelin.abbeymusicplayernew.Adapters.AddToPlaylistSongs;
import com.valnelin.abbeymusicplayernew.Adapters.PrefListAdapter;
import com.valnelin.abbeymusicplayernew.Bean.AlbumObject;
import com.valnelin.abbeymusicplayernew.Bean.ArtistObject;
import com.valnelin.abbeymusicplayernew.Bean.FolderBean;
import com.valnelin.abbeymusicplayernew.Bean.GenreObject;
import com.valnelin.abbeymusicplayernew.Bean.PlaylistObject;
import com.valnelin.abbeymusicplayernew.Bean.SongObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Page 0 of the main pager: the song list with its "All music" and preferred-music tabs, the
 * search box, the fast scroller, and the panels the left panel opens over the list. Like the
 * player page it keeps its views in static fields, overwritten by each onCreateView.
 */
public class FragmentSongList extends Fragment {

    static Context mContext;
    public static FastScroller actionButton;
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
            actionButton = (FastScroller) layout.findViewById(R.id.fastScroller);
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
            actionButton.setRecyclerView(mSongView);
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

    public static void showSleepTimer() {
    }

    public static void showSettings() {
    }

    public static void showTheme() {
    }

    public static void showRingToneMaker() {
    }

    public void showAlbumArtLayout() {
    }
}
