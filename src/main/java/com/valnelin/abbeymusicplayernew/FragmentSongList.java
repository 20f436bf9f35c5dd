package com.valnelin.abbeymusicplayernew;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.valnelin.abbeymusicplayernew.Adapters.RingToneMakerAdapter;
import com.valnelin.abbeymusicplayernew.Adapters.AlbumArtAdapter;
import com.valnelin.abbeymusicplayernew.Bean.AlbumObject;
import com.valnelin.abbeymusicplayernew.Bean.PlaylistObject;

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
     * Puts the whole list back (tempSongList, the list being browsed) after a search, and moves
     * defaultSongPosition to the playing song's place in it.
     */
    public static void setAllSongItems() {
        try {
            if (MainActivity.tempSongList != null) {
                MainActivity.songList = new ArrayList<>(MainActivity.tempSongList);
                for (int i = 0; i < MainActivity.songList.size(); i++) {
                    if (MainActivity.songList.get(i).getSongID() == MainActivity.songId) {
                        MainActivity.defaultSongPosition = i;
                    }
                }
                // Before the list's views exist, onCreateView puts the list in.
                if (mSongListAdapter != null) {
                    mSongListAdapter.setItemArrayList(MainActivity.songList);
                    mSongListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void storePreference(String label) {
    }

    public static void setPreference(List list, String choice) {
    }

    public void setPersonalList() {
    }

    public static void setVisibleViews() {
    }

    public static void setHideViews() {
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
                actionButton.setVisibility(View.VISIBLE);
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
            actionButton.setVisibility(View.GONE);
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
