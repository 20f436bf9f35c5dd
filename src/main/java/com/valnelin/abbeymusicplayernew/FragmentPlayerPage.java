/*
 * Builds and runs the full-screen player page: it inflates a layout chosen by the current theme,
 * binds its views into static fields, and attaches listeners that forward playback actions to
 * MainActivity and MusicServiceNew. Because the views are static, the static helpers here and in
 * other classes depend on onCreateView and initializeView having run first. Overlays for lyrics,
 * the equalizer and tag editing hide the player controls through setViewHidePlayer, which shows a
 * blurred grayscale screenshot behind them, and setViewVisiblePlayer undoes that. Saved lyrics,
 * favourite ids and bass-boost state are persisted to external storage or a private SQLite
 * database. Tag edits rewrite the song's MP3 file through a temporary copy.
 */
package com.valnelin.abbeymusicplayernew;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v1Genres;
import com.mpatric.mp3agic.ID3v1Tag;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;
import com.valnelin.abbeymusicplayernew.Adapters.LyricsAdapter;
import com.valnelin.abbeymusicplayernew.Bean.LyricsBean;
import com.valnelin.abbeymusicplayernew.Bean.LyricsFetchBean;
import com.valnelin.abbeymusicplayernew.Bean.SongObject;
import com.valnelin.abbeymusicplayernew.Helper.FileUtil;
import com.valnelin.abbeymusicplayernew.Helper.SingleMediaScanner;
import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentPlayerPage extends Fragment {

    /**
     * Root view of the most recent inflation; the equalizer button passes it to showEquilizer. It
     * is replaced every time onCreateView runs.
     */
    public static View layout;
    /**
     * Hosting activity, set in onCreateView before any view setup. Static helpers use it to
     * resolve drawables and colours, build toasts, reach system services and open the database,
     * and several listeners cast it to MainActivity.
     */
    static Context mContext;
    /**
     * Menu and playlist icons whose drawables changeMenuImage and changePlaylistImage swap between
     * open and closed states.
     */
    static ImageView mMenu,mPlaylist;
    public static RelativeLayout mRelativeDisk;
    public static RippleView mShuffleRipple;
    static RippleView mAddPlaylist;
    static ImageView mAddPlaylistImage;
    static RippleView mRippleFavourite,mMenuDots;
    public static ImageView mFavouriteImage;
    static ImageView mMenuDotsImage;
    /**
     * Round album-art image. setBitmap fills it, and rotateAnimation is started on it while a
     * track plays and disc rotation is enabled.
     */
    public static CircleImageView mDisc;
    public static TextView mArtistName,mSongName;
    /**
     * Spin animation created in onClickListener and shared with other classes through this static
     * field.
     */
    public static RotateAnimation rotateAnimation;
    RippleView mEquilizer;
    public static ImageView mShuffle;
    public static RelativeLayout mPlay, mPause,mRelEquilizer;
    ImageView mPrev,mNext;
    public static ImageView mPlayImage,mPauseImage;
    public static RippleView mRelPrev,mRelNext;
    public static int position = -1;
    public static LinearLayout mPlayingLayout,mRelControl;
    public static RippleView mLyrics;
    public static ImageView mLyricsImage,mRepeat;
    static ImageView mBackImage;
    public static SeekBar mSeekBar;
    static TextView mStartTime;
    public static TextView mEndTime;
    public static RelativeLayout mSearchLyricsAgain,mRelPlaylistClickImage,mRelMenuClickImage;
    /**
     * Loading indicator shown and animated while online lyrics are being fetched, and hidden when
     * the lyrics panel closes or stored lyrics are shown.
     */
    public static LVPlayBall mLyricsLoader;
    public static CircleImageView mLyricsArtImage;
    public static ImageView mCloseLyrics;
    public static TextView mLyricsName, mLyricsArtist,mEditTagLyrics,mAddLyrics
                            ,mSaveLyrics,mEquilizerHeading;
    public static LinearLayout mLinControlLayout;
    public static RelativeLayout mRelMenuLayout;
    /**
     * mBlurryImage receives the blurred screenshot used as a backdrop under overlays;
     * setViewVisiblePlayer hides it again.
     */
    public static ImageView mBlurryImage,mTutorialPlayer;
    static RelativeLayout mFlipper;
    public static RelativeLayout mRelLyrics;
    public static RecyclerView mLysricsList;
    /**
     * Adapter for the lyrics list. A new one is created each time the lyrics panel opens, whether
     * lyrics come from storage or from the network.
     */
    public static LyricsAdapter mLyricsAdapter;
    /**
     * MainActivity instance created with new in onClickListener. The play, pause, next, previous
     * and shuffle listeners call their playback methods on it.
     */
    public static MainActivity main;
    public static LinearLayout mLinTitle;
    public static RippleView mRepeatRipple;
    public static RelativeLayout mRelOuterLayout;
    public static TextView mTextViewLeftFreq1,mTextViewLeftFreq2,mTextViewLeftFreq3,mTextViewLeftFreq4,mTextViewLeftFreq5;
    public static TextView mTextViewFreqHead1,mTextViewFreqHead2,mTextViewFreqHead3,mTextViewFreqHead4,mTextViewFreqHead5;
    public static TextView mTextViewRightFreq1,mTextViewRightFreq2,mTextViewRightFreq3,mTextViewRightFreq4,mTextViewRightFreq5;
    public static VerticalSeekBar mSeekbar1,mSeekbar2,mSeekbar3,mSeekbar4,mSeekbar5;
    public static RelativeLayout mPlayerContainer;
    public static SwitchCompat mBoostSwitch,mEquilizerSwitch;
    public static RippleView mMenuRipplePlayer,mPlaylistRipplePlayer;
    public static ImageView mShadowBottom,mShadowTop;
    public static AppCompatSpinner mSpinnerEquilizer;
    static String lastPlayedSong,lastPlayedArtist;
    public static ImageView mCloseEquilizer;
    public static TextView mEditSavedLyrics;

    /**
     * Chooses one of three layouts from MainActivity.currentTheme, compared without case:
     * "bluePurple" or "blue" gives the blue layout, "green" or "blueGreen" gives the green one,
     * and any other value gives the default layout. initializeView then binds and themes the
     * views.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(MainActivity.currentTheme.equalsIgnoreCase("bluePurple")
                || MainActivity.currentTheme.equalsIgnoreCase("blue")) {
            layout = inflater.inflate(R.layout.fragment_play_screen_blue, container, false);
        } else if(MainActivity.currentTheme.equalsIgnoreCase("green")
                || MainActivity.currentTheme.equalsIgnoreCase("blueGreen")){
            layout = inflater.inflate(R.layout.fragment_play_screen_green, container, false);
        } else {
            layout = inflater.inflate(R.layout.fragment_play_screen, container, false);
        }

        // The context has to be stored before initializeView, because the theme colours, drawables
        // and the boost switch setup all resolve resources through mContext.
        mContext = getActivity();
        initializeView(layout);

        return layout;
    }

    /**
     * Binds every view into the static fields, themes the lyrics and equalizer text, mirrors the
     * stored bass-boost flag on its switch, attaches all listeners, and hands this fragment's
     * child fragment manager to MainActivity. The whole body runs in one try, so any failing
     * lookup or cast prints a stack trace and skips the remaining setup steps.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initializeView(View layout) {

        try {

            mMenuRipplePlayer = (RippleView) layout.findViewById(R.id.menuRipplePlayer);
            mPlaylistRipplePlayer = (RippleView) layout.findViewById(R.id.playlistRipplePlayer);
            mRelativeDisk = (RelativeLayout) layout.findViewById(R.id.disk_layout);
            mPlay = (RelativeLayout) layout.findViewById(R.id.play_image);
            mNext = (ImageView) layout.findViewById(R.id.next_image);
            mPrev = (ImageView) layout.findViewById(R.id.prev_image);
            mEquilizer = (RippleView) layout.findViewById(R.id.equilizer_image);
            mShuffle = (ImageView) layout.findViewById(R.id.shuffle_image);
            mShuffleRipple = (RippleView) layout.findViewById(R.id.shuffle_ripple);
            mSongName = (TextView) layout.findViewById(R.id.song_name_text);
            mArtistName = (TextView) layout.findViewById(R.id.artist_name_text);
            mDisc = (CircleImageView) layout.findViewById(R.id.albumart_image);
            mPause = (RelativeLayout) layout.findViewById(R.id.pause_play_image);
            mMenu = (ImageView) layout.findViewById(R.id.menu_image);
            mPlaylist = (ImageView) layout.findViewById(R.id.playlists_image);
            mFlipper = (RelativeLayout) layout.findViewById(R.id.flipPausePlay);
            mSeekBar = (SeekBar) layout.findViewById(R.id.seekBar);
            mLinTitle = (LinearLayout) layout.findViewById(R.id.lin_title_play_screen);
            mStartTime = (TextView) layout.findViewById(R.id.startTime);
            mEndTime = (TextView) layout.findViewById(R.id.endTime);
            mFavouriteImage = (ImageView) layout.findViewById(R.id.favorite_image);
            mRippleFavourite = (RippleView) layout.findViewById(R.id.rippleFavourite);
            mAddPlaylist = (RippleView) layout.findViewById(R.id.add_playlist_play_screen);
            mAddPlaylistImage = (ImageView) layout.findViewById(R.id.add_playlist_play_screen_image);
            mMenuDots = (RippleView) layout.findViewById(R.id.menu_dots_play_screen);
            mMenuDotsImage = (ImageView) layout.findViewById(R.id.menu_dots_play_screen_image);
            mRelNext = (RippleView) layout.findViewById(R.id.relNextPlay);
            mRelPrev = (RippleView) layout.findViewById(R.id.relPrevPlay);
            mPlayImage = (ImageView) layout.findViewById(R.id.playImage_play_screen);
            mPauseImage = (ImageView) layout.findViewById(R.id.pauseImage_play_screen);
            mEquilizerHeading = (TextView) layout.findViewById(R.id.heading);
            mEquilizerSwitch = (SwitchCompat) layout.findViewById(R.id.switch_equilizer);
            mRelOuterLayout = (RelativeLayout) layout.findViewById(R.id.outer_layout);
            mLinControlLayout = (LinearLayout) layout.findViewById(R.id.linSongControl);
            mPlayingLayout = (LinearLayout) layout.findViewById(R.id.playing_layout);
            mRelMenuLayout = (RelativeLayout) layout.findViewById(R.id.menu_layout);
            mBlurryImage = (ImageView) layout.findViewById(R.id.blurryImageView);
            mTutorialPlayer = (ImageView) layout.findViewById(R.id.tutorialSwipeUpPlayer);
            mLyrics = (RippleView) layout.findViewById(R.id.menu_lyrics);
            mLyricsImage = (ImageView) layout.findViewById(R.id.menu_lyrics_image);

            mSearchLyricsAgain = (RelativeLayout) layout.findViewById(R.id.relSearchAgain);
            mEditTagLyrics = (TextView) layout.findViewById(R.id.editTag);
            mLyricsArtImage = (CircleImageView) layout.findViewById(R.id.lyricsArtTag);
            mRelControl = (LinearLayout) layout.findViewById(R.id.relControl);

            mSaveLyrics = (TextView) layout.findViewById(R.id.save_lyrics);
            mAddLyrics = (TextView) layout.findViewById(R.id.addLyrics);

            mRelEquilizer = (RelativeLayout) layout.findViewById(R.id.relEquilizer);
            mSpinnerEquilizer = (AppCompatSpinner) layout.findViewById(R.id.equilizerSpinner);

            mSeekbar1 = (VerticalSeekBar) layout.findViewById(R.id.seekBar1);
            mSeekbar2 = (VerticalSeekBar) layout.findViewById(R.id.seekBar2);
            mSeekbar3 = (VerticalSeekBar) layout.findViewById(R.id.seekBar3);
            mSeekbar4 = (VerticalSeekBar) layout.findViewById(R.id.seekBar4);
            mSeekbar5 = (VerticalSeekBar) layout.findViewById(R.id.seekBar5);

            mTextViewFreqHead1 = (TextView) layout.findViewById(R.id.freqHead1);
            mTextViewFreqHead2 = (TextView) layout.findViewById(R.id.freqHead2);
            mTextViewFreqHead3 = (TextView) layout.findViewById(R.id.freqHead3);
            mTextViewFreqHead4 = (TextView) layout.findViewById(R.id.freqHead4);
            mTextViewFreqHead5 = (TextView) layout.findViewById(R.id.freqHead5);

            mTextViewLeftFreq1 = (TextView) layout.findViewById(R.id.leftFrquency1);
            mTextViewLeftFreq2 = (TextView) layout.findViewById(R.id.leftFrquency2);
            mTextViewLeftFreq3 = (TextView) layout.findViewById(R.id.leftFrquency3);
            mTextViewLeftFreq4 = (TextView) layout.findViewById(R.id.leftFrquency4);
            mTextViewLeftFreq5 = (TextView) layout.findViewById(R.id.leftFrquency5);

            mTextViewRightFreq1 = (TextView) layout.findViewById(R.id.rightFrequency1);
            mTextViewRightFreq2 = (TextView) layout.findViewById(R.id.rightFrequency2);
            mTextViewRightFreq3 = (TextView) layout.findViewById(R.id.rightFrequency3);
            mTextViewRightFreq4 = (TextView) layout.findViewById(R.id.rightFrequency4);
            mTextViewRightFreq5 = (TextView) layout.findViewById(R.id.rightFrequency5);

            mCloseEquilizer = (ImageView) layout.findViewById(R.id.closeEquilizer);
            mRelLyrics = (RelativeLayout) layout.findViewById(R.id.relLyrics);
            mLysricsList = (RecyclerView) layout.findViewById(R.id.lyricsList);

            mLyricsName = (TextView) layout.findViewById(R.id.lyricsSongName);
            mLyricsArtist = (TextView) layout.findViewById(R.id.lyricsArtistName);

            mCloseLyrics = (ImageView) layout.findViewById(R.id.cancelLyrics);
            mLyricsLoader = (LVPlayBall) layout.findViewById(R.id.loaderLyrics);

            mRepeat = (ImageView) layout.findViewById(R.id.addRain);
            mRepeatRipple = (RippleView) layout.findViewById(R.id.addRainRipple);
            mRelMenuClickImage = (RelativeLayout) layout.findViewById(R.id.relMenuClickImage);
            mRelPlaylistClickImage = (RelativeLayout) layout.findViewById(R.id.relPlaylistClickImage);
            mBoostSwitch = (SwitchCompat) layout.findViewById(R.id.boostSwitch);
            mPlayerContainer = (RelativeLayout) layout.findViewById(R.id.player_container);
            mShadowBottom = (ImageView) layout.findViewById(R.id.shadow_bottom);
            mShadowTop = (ImageView) layout.findViewById(R.id.shadow_top);
            mEditSavedLyrics = (TextView) layout.findViewById(R.id.edit_saved_lyrics);

            // Uses the same theme-name mapping as the layout choice. It colours the lyrics title,
            // the equalizer heading and the five band headings, and gives the lyrics action
            // buttons the matching rounded background.
            if(MainActivity.currentTheme.equalsIgnoreCase("green")
                    || MainActivity.currentTheme.equalsIgnoreCase("blueGreen")) {

                mLyricsName.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.green_theme));
                mEditTagLyrics.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.round_lin_green));
                mEditSavedLyrics.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.round_lin_green));
                mAddLyrics.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.round_lin_green));
                mEquilizerHeading.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.green_theme));
                mTextViewFreqHead1.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.green_theme));
                mTextViewFreqHead2.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.green_theme));
                mTextViewFreqHead3.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.green_theme));
                mTextViewFreqHead4.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.green_theme));
                mTextViewFreqHead5.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.green_theme));

            } else if(MainActivity.currentTheme.equalsIgnoreCase("bluePurple")
                    || MainActivity.currentTheme.equalsIgnoreCase("blue")) {

                mLyricsName.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.blue_theme));
                mEditTagLyrics.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_lin_blue));
                mEditSavedLyrics.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_lin_blue));
                mAddLyrics.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_lin_blue));
                mEquilizerHeading.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.blue_theme));
                mTextViewFreqHead1.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.blue_theme));
                mTextViewFreqHead2.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.blue_theme));
                mTextViewFreqHead3.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.blue_theme));
                mTextViewFreqHead4.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.blue_theme));
                mTextViewFreqHead5.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.blue_theme));
            }
            else {

                mLyricsName.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.colorPrimary));
                mEditTagLyrics.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_lin_red));
                mEditSavedLyrics.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_lin_red));
                mAddLyrics.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_lin_red));
                mEquilizerHeading.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.colorPrimary));
                mTextViewFreqHead1.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.colorPrimary));
                mTextViewFreqHead2.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.colorPrimary));
                mTextViewFreqHead3.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.colorPrimary));
                mTextViewFreqHead4.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.colorPrimary));
                mTextViewFreqHead5.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.colorPrimary));
            }

            System.out.println("Boost Enabled:" + MusicServiceNew.BoostEnabled);

            // The switch is set to match MusicServiceNew.BoostEnabled here, before onClickListener
            // attaches its change listener. This initial setChecked therefore does not write to
            // the database or toggle the effect.
            if(MusicServiceNew.BoostEnabled == 1) {
                mBoostSwitch.setChecked(true);
            } else {
                mBoostSwitch.setChecked(false);
            }

            // The listeners reference the views bound above, so this call must come after every
            // findViewById.
            onClickListener();

            // MainActivity takes this fragment's child fragment manager through a static field, so
            // the value changes whenever the page's views are rebuilt.
            MainActivity.mFragmentManager = FragmentPlayerPage.this.getChildFragmentManager();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open state shows the theme's left-menu icon, and closed state shows the plain menu icon for
     * every theme. This method has no try block, so calling it before the views are bound lets the
     * exception reach the caller.
     */
    public static void changeMenuImage(boolean menuOpen) {
        if(menuOpen) {

            if(MainActivity.currentTheme.equalsIgnoreCase("bluePurple")
                    || MainActivity.currentTheme.equalsIgnoreCase("blue")) {
                mMenu.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.leftmenu_icon_blue));
            } else  if(MainActivity.currentTheme.equalsIgnoreCase("green")
                    || MainActivity.currentTheme.equalsIgnoreCase("blueGreen")){
                mMenu.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.leftmenu_icon_green));
            } else {
                mMenu.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.menu_open));
            }

        } else {
            mMenu.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.menu));
        }
    }

    /**
     * Mirrors changeMenuImage for the playlist icon. The closed state uses one shared drawable,
     * and any exception is only printed.
     */
    public static void changePlaylistImage(boolean playlistOpen) {
        try {
            if(playlistOpen) {

                if(MainActivity.currentTheme.equalsIgnoreCase("bluePurple")
                        || MainActivity.currentTheme.equalsIgnoreCase("blue")) {
                    mPlaylist.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.rightmenu_icon_blue));
                } else if(MainActivity.currentTheme.equalsIgnoreCase("green")
                        || MainActivity.currentTheme.equalsIgnoreCase("blueGreen")){
                    mPlaylist.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.rightmenu_icon_green));
                } else {
                    mPlaylist.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.playlists_open));
                }


            } else {

                mPlaylist.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.playlists));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the entry at the given index of MainActivity.songList. When not searching and the
     * shown title and artist already match that entry (after trimming, ignoring case), it resumes
     * with start(). Otherwise it updates the labels and calls songPicked. For example, a label of
     * "Song A " matches an entry named "song a", so playback resumes rather than restarting. When
     * a search is active it always picks the song.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void songSelected(int position) {
        try {

            MainActivity main = new MainActivity();
            // An index outside songList throws here; the catch below only prints it, so labels and
            // playback stay as they were.
            SongObject bean = MainActivity.songList.get(position);
            //Play Track

            if(MainActivity.searching == 0) {

                if(mSongName.getText().toString().trim().
                        equalsIgnoreCase(bean.getSongName()) && mArtistName.getText().toString().trim().
                        equalsIgnoreCase(bean.getSongArtist())) {
                    main.start();
                } else {
                    // Concatenating with an empty string turns a null name or artist into the text
                    // "null" instead of throwing.
                    mSongName.setText(""+bean.getSongName());
                    mArtistName.setText(""+bean.getSongArtist());
                    // This repeats the method's API requirement at run time. On older versions
                    // only the labels change and no song is picked.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        main.songPicked(position);
                    }
                }

            } else {
                mSongName.setText(""+bean.getSongName());
                mArtistName.setText(""+bean.getSongArtist());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    main.songPicked(position);
                }
            }

        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    //Disc album art
    public static void setBitmap(Bitmap mAlbumArt) {
        // A null bitmap is ignored, so the disc keeps whatever art it already shows.
        if(mAlbumArt != null) {
            try {
                mDisc.setImageBitmap(mAlbumArt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the themed pause icon, creates the shared MainActivity instance, and wires every touch,
     * click, switch and seek listener. It then syncs the seek bar, time label and play/pause
     * buttons with the service player, if one exists, and hides the song list's fast scroller.
     */
    private void onClickListener() {
        try {
            if(MainActivity.currentTheme.equalsIgnoreCase("bluePurple")
                    || MainActivity.currentTheme.equalsIgnoreCase("blue")) {
                mPauseImage.setImageDrawable(ContextCompat.
                        getDrawable(mContext, R.drawable.pause_pressed_blue));
            } else if(MainActivity.currentTheme.equalsIgnoreCase("green")
                    || MainActivity.currentTheme.equalsIgnoreCase("blueGreen")){
                mPauseImage.setImageDrawable(ContextCompat.
                        getDrawable(mContext, R.drawable.pause_pressed_green));
            } else {
                mPauseImage.setImageDrawable(ContextCompat.
                        getDrawable(getActivity(), R.drawable.pause));
            }

            // Created before any listener is attached, because the play, pause, next, previous and
            // shuffle listeners read this field when they fire.
            main = new MainActivity();

            // The touch listeners only swap pressed and released drawables. Returning false leaves
            // the event unconsumed, so the click listeners registered later on the same views
            // still fire.
            mRelPrev.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        if(MainActivity.currentTheme.equalsIgnoreCase("bluePurple")
                                || MainActivity.currentTheme.equalsIgnoreCase("blue")) {
                            mPrev.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.previous_pressed_blue));
                        } else if(MainActivity.currentTheme.equalsIgnoreCase("green")
                                || MainActivity.currentTheme.equalsIgnoreCase("blueGreen")){
                            mPrev.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.previous_pressed_green));
                        } else {
                            mPrev.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.previous_pressed));
                        }
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // ACTION_UP restores the unthemed previous icon whatever the theme; other
                        // actions, such as moves, keep the current image.
                        mPrev.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.previous));
                    }
                    return false;
                }
            });

            mRelNext.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        if(MainActivity.currentTheme.equalsIgnoreCase("bluePurple")
                                || MainActivity.currentTheme.equalsIgnoreCase("blue")) {
                            mNext.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.next_pressed_blue));
                        } else if(MainActivity.currentTheme.equalsIgnoreCase("green")
                                || MainActivity.currentTheme.equalsIgnoreCase("blueGreen")){
                            mNext.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.next_pressed_green));
                        } else {
                            mNext.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.next_pressed));
                        }
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        mNext.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.next));
                    }
                    return false;
                }
            });

            mRepeatRipple.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            MainActivity main = new MainActivity();
                            main.showRepeatDialog();
                        }
            });

            // For the play button, every action other than ACTION_DOWN, including moves and
            // cancels, restores the plain play icon.
            mPlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        mPlayImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.play_pressed));
                    }
                    else
                    {
                        mPlayImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.play));
                    }
                    return false;
                }
            });

            // ACTION_DOWN shows the unthemed pressed pause image, and every other action restores
            // the themed image chosen at the start of onClickListener.
            mPause.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        mPauseImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.pause_pressed));
                    }
                    else
                    {
                        if(MainActivity.currentTheme.equalsIgnoreCase("bluePurple")
                                || MainActivity.currentTheme.equalsIgnoreCase("blue")) {
                            mPauseImage.setImageDrawable(ContextCompat.
                                        getDrawable(mContext, R.drawable.pause_pressed_blue));
                        } else if(MainActivity.currentTheme.equalsIgnoreCase("green")
                                || MainActivity.currentTheme.equalsIgnoreCase("blueGreen")){
                            mPauseImage.setImageDrawable(ContextCompat.
                                        getDrawable(mContext, R.drawable.pause_pressed_green));
                        } else {
                            mPauseImage.setImageDrawable(ContextCompat.
                                        getDrawable(getActivity(), R.drawable.pause));
                        }
                    }
                    return false;
                }
            });

            // Play and pause go through the shared MainActivity instance rather than the hosting
            // activity.
            mPlay.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onClick(View v) {

                    main.start();
                }
            });

            mPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    main.pause();
                }
            });

            // Skipping forward while repeat mode is 1 first turns repeat off and shows a toast,
            // then plays the next track with argument 0.
            mRelNext.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onClick(View v) {

                    if(MusicServiceNew.repeatMode == 1) {
                        MusicServiceNew.repeatMode = 0;
                        try {

                            // The toast is restyled by casting its view to a LinearLayout whose
                            // first child is the text. A ClassCastException, or a
                            // NoSuchMethodError from setLetterSpacing, stops this block before
                            // show(), so no toast appears, but the repeat flag has already been
                            // cleared.
                            Toast toast = Toast.makeText(mContext, "Repeat off", Toast.LENGTH_SHORT);
                            LinearLayout toastLayout = (LinearLayout) toast.getView();
                            TextView toastTV = (TextView) toastLayout.getChildAt(0);
                            toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                toastTV.setLetterSpacing(0.1f);
                            }
                            toast.show();
                        } catch (ClassCastException | NoSuchMethodError e) {
                            // just suppress any error
                        }
                    }

                    main.playNext(0);
                }
            });

            // Same as the next button: skipping back clears repeat mode 1 with a toast before
            // playPrev runs.
            mRelPrev.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onClick(View v) {

                    if(MusicServiceNew.repeatMode == 1) {
                        MusicServiceNew.repeatMode = 0;
                        try {

                            Toast toast = Toast.makeText(mContext, "Repeat off", Toast.LENGTH_SHORT);
                            LinearLayout toastLayout = (LinearLayout) toast.getView();
                            TextView toastTV = (TextView) toastLayout.getChildAt(0);
                            toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                toastTV.setLetterSpacing(0.1f);
                            }
                            toast.show();
                        } catch (ClassCastException | NoSuchMethodError e) {
                            // just suppress any error
                        }
                    }

                    main.playPrev();
                }
            });

            //Open Equilizer
            mEquilizer.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)

                @Override
                public void onClick(View v) {
                    // Opens the equalizer overlay. showEquilizer blurs and hides the player
                    // controls first.
                    showEquilizer(layout);
                }
            });

            //Switch Equilizer
            if(MainActivity.equilizerEnabled == 1) {
                mEquilizerSwitch.setChecked(true);
            } else {
                mEquilizerSwitch.setChecked(false);
            }

            // The branch is chosen by the switch's current checked state. Turning it on stores 1
            // and sets up the equalizer when a player exists. Turning it off stores 0, resets the
            // five sliders and headings to zero, and releases the equalizer. Each path ends with a
            // toast.
            mEquilizerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(mEquilizerSwitch.isChecked()) {

                        MainActivity.equilizerEnabled = 1;
                        SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
                        editor.putInt(MainActivity.equilizerPref,1);
                        // commit writes the preference synchronously, so the value is on disk
                        // before the equalizer is set up; its boolean result is ignored.
                        editor.commit();

                        // Equalizer effects are set up only when both a context and a service
                        // player exist. Otherwise only the flag and the preference change.
                        if(mContext != null) {
                            if(MusicServiceNew.mPlayer != null) {
                                MusicServiceNew mService = new MusicServiceNew();
                                mService.setupEquilizerFxAndUI(mContext);
                            }
                        }

                        Toast toast = Toast.makeText(mContext, "Equalizer turned on.", Toast.LENGTH_SHORT);
                        LinearLayout toastLayout = (LinearLayout) toast.getView();
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            toastTV.setLetterSpacing(0.1f);
                        }
                        toast.show();

                    } else {

                        MainActivity.equilizerEnabled = 0;
                        SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
                        editor.putInt(MainActivity.equilizerPref,0);
                        editor.commit();

                        // Sliders and band labels return to 0 so the panel shows flat bands while
                        // the equalizer is off.
                        mSeekbar1.setProgress(0);
                        mSeekbar2.setProgress(0);
                        mSeekbar3.setProgress(0);
                        mSeekbar4.setProgress(0);
                        mSeekbar5.setProgress(0);
                        mTextViewFreqHead1.setText("0");
                        mTextViewFreqHead2.setText("0");
                        mTextViewFreqHead3.setText("0");
                        mTextViewFreqHead4.setText("0");
                        mTextViewFreqHead5.setText("0");

                        // Release runs only if an equalizer object exists on the service.
                        if(MusicServiceNew.mEqualizer != null) {
                            MusicServiceNew.mEqualizer.release();
                        }

                        try {

                            Toast toast = Toast.makeText(mContext, "Equalizer turned off.", Toast.LENGTH_SHORT);
                            TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                            toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                toastTV.setLetterSpacing(0.1f);
                            }
                            toast.show();
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodError e) {
                            // ignore toast styling errors
                        }
                    }
                }
            });

            //Shuffle Songs
            mShuffleRipple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mRelOuterLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake));
                        }
                    });

                    main.setSuffle();
                }
            });

            // Full turn from 0 to 360 degrees around the view's centre (0.5 of its own width and
            // height). It runs at linear speed, takes 6000 ms per revolution and repeats without
            // end until cleared.
            rotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(6000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);

            // The left panel animates only when menuClicked reports true. Both calls go to the
            // hosting activity, unlike the playback calls on the separate main instance.
            mMenuRipplePlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(((MainActivity)getActivity()).menuClicked()) {
                         ((MainActivity)getActivity()).animateLeftPanel();
                    }
                }
            });

            // Same pattern for the right panel: playlistsClicked decides whether animateRightPanel
            // runs.
            mPlaylistRipplePlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(((MainActivity)getActivity()).playlistsClicked()) {
                        ((MainActivity)getActivity()).animateRightPanel();
                    }
                }
            });

            // Progress is in whole seconds, because the max is set to the duration divided by
            // 1000. userTouch is true only between start and stop of a drag, so programmatic
            // progress updates refresh the time label without seeking.
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                boolean userTouch;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // With crossfade on, reaching exactly two seconds before the end starts a 2000
                    // ms fade-out. For a 215 s track, max is 215 and the fade fires at progress
                    // 213. A jump from 212 straight to 214 skips that value and no fade starts.
                    if(MainActivity.crossfade == 1) {
                        if(progress == seekBar.getMax()-2) {
                            MusicServiceNew musicService = new MusicServiceNew();
                            musicService.fadeOut(2000, MusicServiceNew.getCurrentMediaPlayer());
                        }
                    }

                    // The seconds are multiplied as an int, then widened to long, and formatted as
                    // minutes within the hour and seconds within the minute. For example, 754 s
                    // gives 754000 ms, which shows "12:34", and 3725 s shows "02:05" because the
                    // hour is dropped.
                    long milliSeconds = progress * 1000;
                    String hms = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes
                                    (TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                            TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));

                    if(mStartTime != null) {
                        mStartTime.setText(""+hms);
                    }
                    // Only a user drag seeks, converting the seconds on the bar back to
                    // milliseconds for the service.
                    if(userTouch) {
                        MusicServiceNew musicService = new MusicServiceNew();
                        musicService.seek(mSeekBar.getProgress() * 1000);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    userTouch = true;
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    userTouch = false;
                }
            });

            // Toggles the favourite flag of the current song in tempSongList, and of the same
            // index in songList. It updates the heart icon, adds to or removes from the two
            // favourite lists, and then serializes the id list to the "Favourites" file. Nothing
            // happens when tempSongList is null or the index is past its end.
            mRippleFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(MainActivity.tempSongList != null && (MainActivity.tempSongList.size() > MainActivity.defaultSongPosition)) {
                        if(!MainActivity.tempSongList.get(MainActivity.defaultSongPosition).getFavourite()) {

                            MainActivity.tempSongList.get(MainActivity.defaultSongPosition).setFavourite(true);

                            // songList can be shorter than tempSongList. An out-of-range index is
                            // swallowed here, so only the tempSongList entry is marked.
                            try {
                                MainActivity.songList.get(MainActivity.defaultSongPosition).setFavourite(true);
                            } catch (ArrayIndexOutOfBoundsException e) {
                            } catch (IndexOutOfBoundsException e) {
                            }

                            if(MainActivity.currentTheme.equalsIgnoreCase("bluePurple")
                                    || MainActivity.currentTheme.equalsIgnoreCase("blue")) {
                                mFavouriteImage.setBackground(ContextCompat.getDrawable(getActivity(),
                                        R.drawable.favourite_pressed_blue));
                            } else if(MainActivity.currentTheme.equalsIgnoreCase("green")
                                    || MainActivity.currentTheme.equalsIgnoreCase("blueGreen")){
                                mFavouriteImage.setBackground(ContextCompat.getDrawable(getActivity(),
                                        R.drawable.favourite_pressed_green));
                            } else {
                                mFavouriteImage.setBackground(ContextCompat.getDrawable(getActivity(),
                                        R.drawable.favourite_pressed_player));
                            }

                            // The id and the song are appended together, so both favourite lists
                            // stay index-aligned; the removal loop below depends on that pairing.
                            MainActivity.favouriteSongIdList.add(MainActivity.tempSongList.get(MainActivity.defaultSongPosition).getSongID());
                            MainActivity.favouriteSongsList.add(MainActivity.tempSongList.get(MainActivity.defaultSongPosition));

                        } else {

                            MainActivity.tempSongList.get(MainActivity.defaultSongPosition).setFavourite(false);
                            try {
                                MainActivity.songList.get(MainActivity.defaultSongPosition).setFavourite(false);
                            } catch (ArrayIndexOutOfBoundsException e) {
                            } catch (IndexOutOfBoundsException e) {
                            }

                            mFavouriteImage.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.favourite));

                            // Entries are matched against MainActivity.songId, reading each stored
                            // id through toString and parsing it as a long. The same index is
                            // removed from both lists.
                            for(int i = 0; i< MainActivity.favouriteSongIdList.size(); i++) {

                                if(Long.parseLong(MainActivity.favouriteSongIdList.get(i).toString())
                                        == MainActivity.songId) {
                                    MainActivity.favouriteSongIdList.remove(i);
                                    MainActivity.favouriteSongsList.remove(i);
                                }
                            }
                        }

                        // If the file cannot be opened, outputStream stays null, the
                        // ObjectOutputStream constructor below throws, and that catch prints it,
                        // so nothing is saved.
                        FileOutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/Android/data/AbbeyMusicPlayer/", "Favourites"));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Only the id list is serialized, replacing the whole file each time;
                            // the song objects are not written.
                            ObjectOutputStream os = new ObjectOutputStream(outputStream);
                            os.writeObject(MainActivity.favouriteSongIdList);
                            os.close();
                            System.out.println("");
                        } catch  (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Passes the current song's id to the hosting activity's playlist dialog, with the
            // same null and range guard as the favourite button.
            mAddPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(MainActivity.tempSongList != null && (MainActivity.tempSongList.size() > MainActivity.defaultSongPosition)) {
                        ((MainActivity)mContext).showAddtoPlaylistDialog(MainActivity.tempSongList.get(MainActivity.defaultSongPosition).getSongID());
                    }
                }
            });

            // The popup menu depends on repeat mode: 0 shows the normal play-screen menu, and 1
            // shows the menu containing the repeat-off entry. Any other value shows nothing. The
            // listener captures the current song index at click time.
            mMenuDots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(MusicServiceNew.repeatMode == 0) {
                        PopupMenu popup = new PopupMenu(view.getContext(), mMenuDots);
                        popup.getMenuInflater().inflate(R.menu.menu_play_screen, popup.getMenu());
                        popup.setOnMenuItemClickListener(new MenuPopUp(MainActivity.defaultSongPosition));
                        popup.show();
                    }

                    if(MusicServiceNew.repeatMode == 1) {
                        PopupMenu popup = new PopupMenu(view.getContext(), mMenuDots);
                        popup.getMenuInflater().inflate(R.menu.menu_repeat_mode_off, popup.getMenu());
                        popup.setOnMenuItemClickListener(new MenuPopUp(MainActivity.defaultSongPosition));
                        popup.show();
                    }
                }
            });

            // Delegates to the static closeEquilizer, which clears the equalizer flag and restores
            // the player views.
            mCloseEquilizer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FragmentPlayerPage.closeEquilizer();
                }
            });

            // Pressed and released images for the add-to-playlist button. Returning false lets its
            // click listener still run.
            mAddPlaylist.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        mAddPlaylistImage.setImageDrawable(ContextCompat.getDrawable(mContext,
                                                                                    R.drawable.addtoplaylist_pressed));
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        mAddPlaylistImage.setImageDrawable(ContextCompat.getDrawable(mContext,
                                                                                    R.drawable.addtoplaylist_button));
                    }

                    return false;
                }
            });

            mMenuDots.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        mMenuDotsImage.setImageDrawable(ContextCompat.getDrawable(mContext,
                                                                                R.drawable.menu_pressed_dots));
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        mMenuDotsImage.setImageDrawable(ContextCompat.getDrawable(mContext,
                                                                                R.drawable.menu_dots));
                    }

                    return false;
                }
            });

            mLyrics.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        mLyricsImage.setImageDrawable(ContextCompat.getDrawable(mContext,
                                                                                R.drawable.lyrics_pressed));
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        mLyricsImage.setImageDrawable(ContextCompat.getDrawable(mContext,
                                                                                R.drawable.lyrics));
                    }

                    return false;
                }
            });

            // Opens lyrics, showing saved lyrics when there are some for the current index and
            // otherwise fetching them online.
            mLyrics.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onClick(View v) {

                    checkOfflineLyrics();
                }
            });

            // Re-enables dragging of the song list panel, clears the lyrics flag, hides the
            // loader, lyrics panel and retry view, and brings the player controls back.
            mCloseLyrics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FragmentSongList.mDragPanel = true;
                    MainActivity.lyricsClicked = 0;
                    mLyricsLoader.setVisibility(View.GONE);
                    mRelLyrics.setVisibility(View.GONE);
                    mSearchLyricsAgain.setVisibility(View.GONE);

                    setViewVisiblePlayer();
                }
            });

            // Closes the lyrics panel exactly as the close button does, then calls checkEditTag
            // 100 ms later on the main thread, so the tag dialog opens after these visibility
            // changes.
            mEditTagLyrics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FragmentSongList.mDragPanel = true;
                    MainActivity.lyricsClicked = 0;
                    mLyricsLoader.setVisibility(View.GONE);
                    mRelLyrics.setVisibility(View.GONE);
                    mSearchLyricsAgain.setVisibility(View.GONE);
                    setViewVisiblePlayer();

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkEditTag();
                        }
                    },100);
                }
            });

            // Syncs the page with an existing service player. While it plays, this sets the
            // end-time label, the bar's max and position in seconds, shows pause instead of play,
            // and starts the disc spin if enabled. When it is paused, the max comes from the song
            // list duration and progress resets to 0.
            if(MusicServiceNew.mPlayer != null) {

                if(MusicServiceNew.mPlayer.isPlaying() ) {

                    // Duration is turned into a string and parsed back into a long, then formatted
                    // like the running time, for example 215600 ms gives "03:35".
                    long milliSeconds = Long.parseLong(String.valueOf(MusicServiceNew.mPlayer.getDuration()));
                    String hms = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes
                                    (TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                            TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));

                    System.out.println(hms);

                    if(mEndTime != null) {
                        mEndTime.setText(""+hms);
                    }

                    // Integer division drops the milliseconds, so 215600 ms gives a max of 215 and
                    // matches the seconds used by the seek listener.
                    mSeekBar.setMax(MusicServiceNew.mPlayer.getDuration() / 1000);
                    mSeekBar.setProgress(MusicServiceNew.mPlayer.getCurrentPosition() / 1000);
                    mPlay.setVisibility(View.GONE);
                    mPause.setVisibility(View.VISIBLE);
                    if(MainActivity.rotateDisc == 1) {
                        mDisc.startAnimation(rotateAnimation);
                    }
                } else {

                    if(MainActivity.songList != null) {
                        // An out-of-range defaultSongPosition throws here. The outer catch then
                        // skips every listener attached after this point, including the boost
                        // switch and the lyrics buttons.
                        mSeekBar.setMax((int) MainActivity.songList.get(MainActivity.defaultSongPosition).getSongDuration() / 1000);
                        mSeekBar.setProgress(0);
                    }
                }
            }

            // Keeps the static boost flag, the database row and the audio effect in step. Each
            // toggle writes 0 or 1 through updateBassBoost, then enables or disables bass boost on
            // a new service instance.
            mBoostSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                   if(mBoostSwitch.isChecked()) {

                       MusicServiceNew.BoostEnabled = 1;
                       updateBassBoost(MusicServiceNew.BoostEnabled);
                       MusicServiceNew mService = new MusicServiceNew();
                       mService.enableBassBoost();

                   } else if(!mBoostSwitch.isChecked()) {

                       MusicServiceNew.BoostEnabled = 0;
                       updateBassBoost(MusicServiceNew.BoostEnabled);
                       MusicServiceNew mService = new MusicServiceNew();
                       mService.disableBassBoost();
                   }
                }
            });

            // Stores the lyrics currently held in MainActivity.lyricsSong for the current song
            // index.
            mSaveLyrics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    saveLyrics();
                }
            });

            // Opens the paste dialog in add mode (0), then starts a browser web search for the
            // song title followed by " lyrics". The dialog remains underneath, so text copied in
            // the browser can be pasted on return.
            mAddLyrics.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {

                    showAddLyricsDialog(0);

                    Uri uri = Uri.parse("http://www.google.com/#q=" + MainActivity.songList.get
                            (MainActivity.defaultSongPosition).getSongName() + " lyrics");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            // Opens the same dialog in edit mode (1), which prefills it with the stored lyrics for
            // the current index.
            mEditSavedLyrics.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {

                    showAddLyricsDialog(1);
                }
            });

            MusicServiceNew mService = new MusicServiceNew();
            // Hides the song list's fast scroller. It runs last, so any earlier exception leaves
            // the scroller as it was.
            FragmentSongList.mFastScroller.setVisibility(View.GONE);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a LyricsBean keyed by MainActivity.defaultSongPosition when lyricsSong holds at least
     * one item. An existing entry for that index is left unchanged. Each successful addition is
     * persisted and the lyrics panel reopened through updateLyricsList.
     */
    public static void saveLyrics() {

        try {

            if(MainActivity.lyricsSong != null && MainActivity.lyricsSong.size() != 0) {

                if(MainActivity.lyricsList != null) {

                    if(MainActivity.lyricsList.size() == 0) {

                        // The song id stored in the bean is the current list index, not the
                        // MediaStore id, so lookups elsewhere compare against defaultSongPosition.
                        LyricsBean lyricsBeanNew = new LyricsBean();
                        lyricsBeanNew.setSongId(MainActivity.defaultSongPosition);
                        lyricsBeanNew.setLyrics(MainActivity.lyricsSong);
                        MainActivity.lyricsList.add(lyricsBeanNew);

                        updateLyricsList();

                    } else {

                        // flag becomes 1 when any entry already uses this index. With entries for
                        // 3 and 7 and current index 7, nothing is added and nothing is written;
                        // with index 5, a new entry is appended and saved.
                        int flag = 0;

                        for(int i = 0; i< MainActivity.lyricsList.size(); i++) {

                            LyricsBean lyricsBean = MainActivity.lyricsList.get(i);
                            if(MainActivity.defaultSongPosition == (lyricsBean.getSongId())) {
                                flag = 1;
                            }
                        }

                        if(flag == 0) {

                            LyricsBean lyricsBeanNew = new LyricsBean();
                            lyricsBeanNew.setSongId(MainActivity.defaultSongPosition);
                            lyricsBeanNew.setLyrics(MainActivity.lyricsSong);
                            MainActivity.lyricsList.add(lyricsBeanNew);

                            updateLyricsList();
                        }
                    }

                } else {

                    // A null list is created here so the first saved lyrics start a fresh list.
                    MainActivity.lyricsList = new ArrayList<>();

                    LyricsBean lyricsBeanNew = new LyricsBean();
                    lyricsBeanNew.setSongId(MainActivity.defaultSongPosition);
                    lyricsBeanNew.setLyrics(MainActivity.lyricsSong);
                    MainActivity.lyricsList.add(lyricsBeanNew);

                    updateLyricsList();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the paste-lyrics dialog. Mode 0 adds new lyrics through saveLyrics, and mode 1 edits
     * the stored text for the current index. The dialog is shown before its buttons are themed.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showAddLyricsDialog(final int from) {

        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_add_new_lyrics);

            TextView mLyricsHead = (TextView) dialog.findViewById(R.id.paste_lyrics);
            final EditText mLyrics = (EditText)dialog.findViewById(R.id.pasteLyrics);
            TextView mSaveLyrics = (TextView) dialog.findViewById(R.id.save_lyrics_dialog);
            TextView mPasteLyrics = (TextView) dialog.findViewById(R.id.paste_lyrics_dialog);


            dialog.show();
            if(MainActivity.currentTheme.equalsIgnoreCase("bluePurple")
                    || MainActivity.currentTheme.equalsIgnoreCase("blue")) {
                mLyricsHead.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.blue_theme));
                mSaveLyrics.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_lin_blue));
                mPasteLyrics.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_lin_blue));
            } else if(MainActivity.currentTheme.equalsIgnoreCase("green")
                    || MainActivity.currentTheme.equalsIgnoreCase("blueGreen")){
                mLyricsHead.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.green_theme));
                mPasteLyrics.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_lin_green));
                mSaveLyrics.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_lin_green));
            } else {
                mLyricsHead.setTextColor(ContextCompat.getColorStateList
                        (mContext, R.color.colorPrimary));
                mSaveLyrics.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_lin_red));
                mPasteLyrics.setBackground(ContextCompat.getDrawable(mContext,R.drawable.round_lin_red));
            }

            mSaveLyrics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The pasted text becomes a single LyricsFetchBean marked "web" and replaces
                    // lyricsSong. In add mode, saveLyrics only stores it when no entry exists for
                    // this index. In edit mode, the text of the first item of every matching entry
                    // is overwritten and the list persisted.
                    dialog.dismiss();
                    String lyrics = mLyrics.getText().toString();
                    MainActivity.lyricsSong = new ArrayList<>();
                    LyricsFetchBean fetch = new LyricsFetchBean();
                    fetch.setText(lyrics);
                    // The "web" marker is what checkOfflineLyrics reads to decide whether the
                    // edit-saved-lyrics button is offered.
                    fetch.setFrom("web");
                    MainActivity.lyricsSong.add(fetch);

                    if(from == 0) {
                        saveLyrics();
                    } else {

                        for(int i = 0; i < MainActivity.lyricsList.size(); i++) {
                            LyricsBean lyricsBean = MainActivity.lyricsList.get(i);
                            if(MainActivity.defaultSongPosition == (lyricsBean.getSongId())) {
                                LyricsFetchBean saveFetch = MainActivity.lyricsList.get(i).getLyrics().get(0);
                                saveFetch.setText(lyrics);
                            }
                        }
                        updateLyricsList();
                    }
                }
            });

            mPasteLyrics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClipboardManager myClipboard;
                    myClipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clip = myClipboard.getPrimaryClip();

                    // Only the first clip item is used, and only when it holds text.
                    if(clip != null && clip.getItemAt(0).getText() != null) {
                        ClipData.Item item = clip.getItemAt(0);
                        String text = item.getText().toString();
                        mLyrics.setText(""+text);
                    }
                }
            });

            // In edit mode the field is prefilled from the first item of each matching entry, so
            // the last match's text is the one left in the field.
            if(from == 1) {

                for(int i = 0; i < MainActivity.lyricsList.size(); i++) {
                    LyricsBean lyricsBean = MainActivity.lyricsList.get(i);
                    if(MainActivity.defaultSongPosition == (lyricsBean.getSongId())) {
                        LyricsFetchBean saveFetch = MainActivity.lyricsList.get(i).getLyrics().get(0);
                        mLyrics.setText(saveFetch.getText());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no list object it does nothing. An empty list goes straight to the online fetch.
     * Otherwise, a stored entry for the current index is shown in the lyrics panel, and when there
     * is none the lyrics are fetched online.
     */
    private void checkOfflineLyrics() {

        try {
            if(MainActivity.lyricsList != null) {

                if(MainActivity.lyricsList.size() != 0) {

                    int matchIndex = -1;

                    for(int i = 0; i< MainActivity.lyricsList.size(); i++) {

                        LyricsBean lyricsBean = MainActivity.lyricsList.get(i);
                        if(MainActivity.defaultSongPosition == (lyricsBean.getSongId())) {

                            // The loop does not stop at the first match, so matchIndex ends as the
                            // last matching index.
                            matchIndex = i;
                        }
                    }

                    if(matchIndex != -1) {

                        // Blurs and hides the player controls before the lyrics panel is shown on
                        // top.
                        setViewHidePlayer();
                        MainActivity.lyricsClicked = 1;
                        mSaveLyrics.setVisibility(View.GONE);
                        mRelLyrics.setVisibility(View.VISIBLE);
                        // A fresh adapter is attached each time, so items from a previous opening
                        // are not kept.
                        mLyricsAdapter = new LyricsAdapter((Activity) mContext);
                        mLysricsList.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mLysricsList.setAdapter(mLyricsAdapter);
                        mSearchLyricsAgain.setVisibility(View.GONE);
                        // Titles and art are filled only when the index is inside songList; the
                        // stored lyrics are shown either way.
                        if(MainActivity.songList.size() > MainActivity.defaultSongPosition) {
                            mLyricsName.setText("" + MainActivity.songList.get(MainActivity.defaultSongPosition).getSongName());
                            mLyricsArtist.setText("" + MainActivity.songList.get(MainActivity.defaultSongPosition).getSongArtist());
                            MainActivity.SongBitmapAlbumArt.albumID = MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID();
                            MainActivity.SongBitmapAlbumArt.context = mContext;
                            MainActivity.SongBitmapAlbumArt.mImageView = mLyricsArtImage;

                            MainActivity.SongBitmapAlbumArt songBitmap = new MainActivity.SongBitmapAlbumArt();
                            songBitmap.execute("");
                        }

                        // Only the first item of the matched entry decides the source: "web"
                        // lyrics, entered through the paste dialog, can be edited, and others
                        // cannot. The adapter is given the whole item list with mode 1.
                        LyricsFetchBean fetchBean = MainActivity.lyricsList.get(matchIndex).getLyrics().get(0);

                        if(fetchBean.getFrom().equalsIgnoreCase("web")) {
                            mEditSavedLyrics.setVisibility(View.VISIBLE);
                        } else {
                            mEditSavedLyrics.setVisibility(View.GONE);
                        }

                        mSaveLyrics.setVisibility(View.GONE);
                        mLyricsLoader.setVisibility(View.GONE);
                        mLyricsAdapter.setItemArrayList(MainActivity.lyricsList.get(matchIndex).getLyrics(), 1);

                    } else {
                        System.out.println("get Online Lyrics");
                        getOnlineLyrics();
                    }
                } else {
                    mEditSavedLyrics.setVisibility(View.GONE);
                    getOnlineLyrics();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When a network is connected or connecting, this hides the player, opens the lyrics panel
     * with its loader running, fills the title, artist and art, and starts the lyrics task 100 ms
     * later with the current index as text. Without a network it shows a toast.
     */
    public void getOnlineLyrics() {

        try {
            //check for internet
            Boolean checkNetwork = isOnline();

            if(checkNetwork) {

                // setViewHidePlayer needs API 17, so on older versions the panel opens over the
                // visible player controls.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    setViewHidePlayer();
                }
                MainActivity.lyricsClicked = 1;
                mSaveLyrics.setVisibility(View.GONE);
                mRelLyrics.setVisibility(View.VISIBLE);
                mLyricsAdapter = new LyricsAdapter((Activity) mContext);
                mLysricsList.setLayoutManager(new LinearLayoutManager(getActivity()));
                mLysricsList.setAdapter(mLyricsAdapter);
                mSearchLyricsAgain.setVisibility(View.GONE);
                mLyricsLoader.setVisibility(View.VISIBLE);
                mLyricsLoader.startAnim();

                if(MainActivity.songList.size() > MainActivity.defaultSongPosition) {
                    mLyricsName.setText("" + MainActivity.songList.get(MainActivity.defaultSongPosition).getSongName());
                    mLyricsArtist.setText("" + MainActivity.songList.get(MainActivity.defaultSongPosition).getSongArtist());
                    MainActivity.SongBitmapAlbumArt.albumID = MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID();
                    MainActivity.SongBitmapAlbumArt.context = mContext;
                    MainActivity.SongBitmapAlbumArt.mImageView = mLyricsArtImage;

                    MainActivity.SongBitmapAlbumArt songBitmap = new MainActivity.SongBitmapAlbumArt();
                    songBitmap.execute("");

                    // The task takes its song name from the label just set, so a null title
                    // reaches it as the text "null".
                    MainActivity.LongOperation.sName = mLyricsName.getText().toString();

                    Handler handlerLyrics = new Handler();
                    // The fetch starts 100 ms later on the main thread, after the panel and loader
                    // have been made visible.
                    handlerLyrics.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity mainActivity = new MainActivity();
                            MainActivity.LongOperation lyrics = new MainActivity.LongOperation();
                            lyrics.execute(String.valueOf(MainActivity.defaultSongPosition));
                        }
                    }, 100);


                }
            } else {

                try {

                    Toast toast = Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_SHORT);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the whole lyrics list to the "LyricsListNew" file. On success it closes and
     * reopens the lyrics panel by clicking the static lyrics button, so checkOfflineLyrics finds
     * the entry and shows the stored lyrics. A failed write skips the reopen.
     */
    public static void updateLyricsList() {

        try {
            FileOutputStream outputStream = null;

            try {
                outputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/Android/data/AbbeyMusicPlayer/", "LyricsListNew"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                ObjectOutputStream os = new ObjectOutputStream(outputStream);
                os.writeObject(MainActivity.lyricsList);
                os.close();
                System.out.println("");
                // Closing first restores the player views, so the reopen takes its blurred
                // screenshot of the player rather than of the open lyrics panel.
                mCloseLyrics.performClick();
                mLyrics.performClick();
            } catch  (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the equalizer flag, hides its panel and restores the player controls and shadows.
     */
    public static void closeEquilizer() {

        try {
            MainActivity.equilizerClicked = 0;
            mRelEquilizer.setVisibility(View.GONE);
            setViewVisiblePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the equalizer as open, blurs and hides the player controls, then shows the equalizer
     * panel.
     */
    public static void showEquilizer(View layout) {

        try{
            MainActivity.equilizerClicked = 1;

            setViewHidePlayer();

            int cx = (mRelEquilizer.getLeft() + mRelEquilizer.getRight()) / 2;
            int cy = (mRelEquilizer.getTop() + mRelEquilizer.getBottom()) / 2;


            int finalRadius = Math.max(mRelEquilizer.getWidth(), mRelEquilizer.getHeight());

            MainActivity main = new MainActivity();

            mRelEquilizer.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the boost flag, 0 or 1, into the BassEnabled column of every row of table BassBoost3
     * in the app's private database, creating the database file if needed. A missing table throws
     * and is only printed.
     */
    private void updateBassBoost(int BoostEnabled) {

        try {
            System.out.println("boost hai:"+BoostEnabled);
            SQLiteDatabase mydatabase = mContext.openOrCreateDatabase("AbbeyMusicPlayer", Context.MODE_PRIVATE, null);
            mydatabase.execSQL("UPDATE BassBoost3" + " SET BassEnabled=" + String.valueOf(BoostEnabled));
            mydatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses setViewHidePlayer: the shadows, title, menu and control rows come back, and the
     * blurred backdrop is hidden.
     */
    public static void setViewVisiblePlayer() {

        try {
            mShadowBottom.setVisibility(View.VISIBLE);
            mShadowTop.setVisibility(View.VISIBLE);
            mRelControl.setVisibility(View.VISIBLE);
            mRelMenuLayout.setVisibility(View.VISIBLE);
            mLinControlLayout.setVisibility(View.VISIBLE);
            mPlayingLayout.setVisibility(View.VISIBLE);
            mBlurryImage.setVisibility(View.GONE);
            mLinTitle.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes a screenshot of the window containing mPlayerContainer, converts it to grayscale and
     * blurs it with radius 5, and shows it as the backdrop. It then hides the title, menu, control
     * rows and shadows so only the overlay stands out.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setViewHidePlayer() {

        try {
            Bitmap mBitmap = getScreenShot(mPlayerContainer);

            // BLUR_RADIUS is static, so it has to be set before blur runs; it also affects any
            // other caller of ImageFilter afterwards.
            ImageFilter.BLUR_RADIUS = 5f;
            mBlurryImage.setImageBitmap(ImageFilter.blur(mContext, ImageFilter.grayscale(mBitmap)));
            mBlurryImage.setVisibility(View.VISIBLE);

            mRelMenuLayout.setVisibility(View.GONE);
            mLinControlLayout.setVisibility(View.GONE);
            mLinTitle.setVisibility(View.GONE);
            mPlayingLayout.setVisibility(View.GONE);
            mRelControl.setVisibility(View.GONE);
            mShadowBottom.setVisibility(View.GONE);
            mShadowTop.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the drawing cache of the root view, the whole window and not just v, into a new
     * bitmap, then turns the cache off again. If the cache is unavailable or anything throws, the
     * exception is printed and null is returned.
     */
    public static Bitmap getScreenShot(View v){

        Bitmap bm = null;
        try {
            View rootView = v.getRootView();
            rootView.setDrawingCacheEnabled(true);
            bm = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bm;
    }

    /**
     * Reads the current song's file with mp3agic and opens the edit dialog only when it has an
     * ID3v2 tag. An unsupported tag or an I/O error returns silently. Invalid data, or a file
     * without ID3v2, shows the "Tag does not exists" toast instead.
     */
    public void checkEditTag() {
        try {

            Mp3File mp3file;
            try {
                mp3file = new Mp3File(MainActivity.songList.get(MainActivity.defaultSongPosition).getSongPath());
            } catch (UnsupportedTagException e) {
                e.printStackTrace();
                return;
            } catch (InvalidDataException e) {
                try {

                    Toast toast = Toast.makeText(mContext, "Tag does not exists", Toast.LENGTH_SHORT);
                    TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        toastTV.setLetterSpacing(0.1f);
                    }
                    toast.show();
                } catch (ClassCastException | NoSuchMethodError e1) {
                    // suppress any error
                }
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            if(mp3file.hasId3v2Tag()) {
                ID3v2 id3v2Tag = mp3file.getId3v2Tag();
                showEditTagDialog(MainActivity.defaultSongPosition, id3v2Tag);
            } else {

                    try {

                        Toast toast = Toast.makeText(mContext, "Tag does not exists", Toast.LENGTH_SHORT);
                        TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                        toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            toastTV.setLetterSpacing(0.1f);
                        }
                        toast.show();
                    } catch (ClassCastException | NoSuchMethodError e) {
                        // suppress any error
                    }

                }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blurs the player and opens a full-screen, transparent, non-cancelable dialog. The header
     * shows the song list's title and artist, and the fields are filled from the ID3v2 tag. Save
     * writes the edited title, artist, album and genre to the file, and both save and cancel
     * restore the player views.
     */
    private void showEditTagDialog(final int songPosition, ID3v2 id3v2Tag) {

        try {
            FragmentPlayerPage.setViewHidePlayer();

            final Dialog dialog = new Dialog(mContext,android.R.style.Theme_Material_NoActionBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_edit_tag);
            // The back key cannot dismiss the dialog, so it closes only through the save or cancel
            // buttons, both of which bring the hidden player views back.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final EditText mSongTitle = (EditText) dialog.findViewById(R.id.editTagTitle);
            final EditText mSongArtist = (EditText) dialog.findViewById(R.id.editTagArtist);
            final EditText mSongAlbum = (EditText) dialog.findViewById(R.id.editTagAlbum);
            final EditText mSongGenre = (EditText) dialog.findViewById(R.id.editTagGenre);
            TextView mSongTitleTag = (TextView) dialog.findViewById(R.id.editTagName);
            TextView mArtistTag = (TextView) dialog.findViewById(R.id.editTagArtistName);
            CircleImageView mAlbumArt = (CircleImageView)dialog.findViewById(R.id.albumArtTag);
            ImageView mSave = (ImageView) dialog.findViewById(R.id.saveEdit);
            ImageView mCancel = (ImageView) dialog.findViewById(R.id.closeEditTag);

            if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple")
                    || MainActivity.currentTheme.equalsIgnoreCase("blue")) {
                mSongTitleTag.setTextColor(ContextCompat.getColorStateList(mContext, R.color.blue_theme));
            } else if (MainActivity.currentTheme.equalsIgnoreCase("green")
                    || MainActivity.currentTheme.equalsIgnoreCase("blueGreen")) {
                mSongTitleTag.setTextColor(ContextCompat.getColorStateList(mContext, R.color.green_theme));
            } else {
                mSongTitleTag.setTextColor(ContextCompat.getColorStateList(mContext, R.color.colorPrimary));
            }

            dialog.show();

            MainActivity.SongBitmapAlbumArt.albumID = MainActivity.songList.get(songPosition).getAlbumID();
            MainActivity.SongBitmapAlbumArt.context = mContext;
            MainActivity.SongBitmapAlbumArt.mImageView = mAlbumArt;

            MainActivity.SongBitmapAlbumArt songBitmap = new MainActivity.SongBitmapAlbumArt();
            songBitmap.execute("");

            mSongTitleTag.setText(""+MainActivity.songList.get(songPosition).getSongName());
            mArtistTag.setText(""+MainActivity.songList.get(songPosition).getSongArtist());

            // Missing tag values become empty fields rather than the text "null".
            if(id3v2Tag.getTitle() == null) {
                mSongTitle.setText("");
            } else {
                mSongTitle.setText(""+id3v2Tag.getTitle());
            }
            if(id3v2Tag.getArtist() == null) {
                mSongArtist.setText("");
            } else {
                mSongArtist.setText(""+id3v2Tag.getArtist());
            }
            if(id3v2Tag.getAlbum() == null) {
                mSongAlbum.setText("");
            } else {
                mSongAlbum.setText(""+id3v2Tag.getAlbum());
            }
            if(id3v2Tag.getGenreDescription() == null) {
                mSongGenre.setText("");
            } else {
                mSongGenre.setText(""+id3v2Tag.getGenreDescription());
            }

            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setViewVisiblePlayer();
                }
            });

            mSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    try {

                        // songPosition was fixed when the dialog opened; the id and path are read
                        // from songList at that index when save is pressed.
                        EditId3V2(mSongTitle.getText().toString(), mSongArtist.getText().toString(), MainActivity.songList.get(songPosition).getSongID(), MainActivity.songList.get(songPosition).getSongPath(),mSongAlbum.getText().toString(), mSongGenre.getText().toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    FragmentPlayerPage.setViewVisiblePlayer();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * New title, artist, album and genre are set only when the file already has an ID3v2 tag, but
     * the file is rewritten either way, unless the temporary save fails. Afterwards the in-memory
     * song is updated and the song list view refreshed.
     */
    private void EditId3V2(String songNameNew, String songArtistNew, long songId, String path, String album, String genre) throws IOException {

        try {
            // If parsing throws a tag exception, mp3file stays null and the call below throws. The
            // outer catch prints it, so the file is left as it was.
            Mp3File mp3file = null;
            try {
                mp3file = new Mp3File(path);
            } catch (UnsupportedTagException e) {
                e.printStackTrace();
            } catch (InvalidDataException e) {
                e.printStackTrace();
            }

            if(mp3file.hasId3v2Tag()) {
                // Title, artist and album are replaced even by empty strings. A genre with no
                // match in the ID3v1 list (a negative index) leaves the tag's previous genre in
                // place.
                ID3v2 id3v2Tag = mp3file.getId3v2Tag();
                id3v2Tag.setArtist(songArtistNew);
                id3v2Tag.setTitle(songNameNew);
                id3v2Tag.setAlbum(album);
                // mp3agic writes only the genres of the ID3v1 list.
                if (ID3v1Genres.matchGenreDescription(genre) >= 0)
                    id3v2Tag.setGenreDescription(genre);
            }

            // The temporary copy goes to a fixed file named sample.mp3 in the external storage
            // root, so it is overwritten on every edit.
            String sample = Environment.getExternalStorageDirectory()+"/sample.mp3";
            try {
                // mp3agic refuses to save onto the file it was read from. So the edited tag goes
                // to a temporary file first, the original is deleted, and the temporary copy is
                // transferred back to the original path. If the save fails, the original stays.
                mp3file.save(sample);
            } catch (NotSupportedException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // The delete result is not checked; the FileOutputStream below creates or truncates
            // the file at the song's path either way.
            File file = new File(path);
            file.delete();

            // copy the re-tagged temp file over the original path
            FileInputStream inStream = new FileInputStream(sample);
            FileOutputStream outStream = new FileOutputStream(path);

            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();

            // A single transferTo call copies from offset 0 for the temporary file's full size
            // into the song's path.
            inChannel.transferTo(0, inChannel.size(), outChannel);

            inStream.close();
            outStream.close();

            SingleMediaScanner scanner = new SingleMediaScanner(mContext, new File(path));
            File fopen = new File(sample);
            // The temporary copy is removed after the transfer; the delete result is not used.
            boolean delete = fopen.delete();

            // The in-memory entry updated is the edited song's, found by its id; the player's
            // names change while it still shows that song.
            for (SongObject song : MainActivity.songList) {
                if (song.getSongID() == songId) {
                    song.setSongName(songNameNew);
                    song.setSongArtist(songArtistNew);
                    song.setSongAlbum(album);
                }
            }
            if (MainActivity.songList.get(MainActivity.defaultSongPosition).getSongID() == songId) {
                mSongName.setText(""+songNameNew);
                mArtistName.setText(""+songArtistNew);
            }

            // Notifies the song list adapter so the renamed entry is shown without reloading the
            // list.
            FragmentSongList.mSongView.getAdapter().notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the player labels, switches the song list fragment to all-music mode and restyles its
     * two tab backgrounds, reloads the list with a SongListOperation whose from flag is 0, and
     * shows a confirmation toast.
     */
    private void refreshSongsList(String songNameNew, String songArtistNew) {

        try {

            mSongName.setText(""+songNameNew);
            mArtistName.setText(""+songArtistNew);

            FragmentSongList.allMusic = 1;
            FragmentSongList.prefMusic = 0;
            FragmentSongList.mAllMusicText.setBackground(ContextCompat.getDrawable
                    (getActivity(), R.drawable.round_edges));
            FragmentSongList.mPreferredMusicText.setBackground(new ColorDrawable
                    (Color.TRANSPARENT));

            MainActivity.SongListOperation.from = 0;
            MainActivity.SongListOperation songListOperation = new MainActivity.SongListOperation();
            songListOperation.execute("");

            try {

                Toast toast = Toast.makeText(mContext, "Refreshed song list", Toast.LENGTH_SHORT);
                TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    toastTV.setLetterSpacing(0.1f);
                }
                toast.show();
            } catch (ClassCastException | NoSuchMethodError e) {
                // ignore toast styling errors
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a new title and artist into the file's ID3v1 tag, creating an empty tag first when
     * none exists. The file is saved to a fixed temporary path and copied back over the song's
     * path. There is no outer catch, so an I/O failure during the copy reaches the caller.
     */
    private void EditId3V1(String songNameNew, String songArtistNew, long songId, String path) throws IOException {

        Uri trackUri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                songId);

        File mp3File = new File(getRealPathFromURI(trackUri));
        String name  = mp3File.getName();

        // The extension is removed only when a dot appears after the first character:
        // "track.01.mp3" becomes "track.01", while ".hidden" stays unchanged.
        int pos = name.lastIndexOf(".");
        if (pos > 0 ) {
            name = name.substring(0, pos);
        }

        Mp3File mp3file = null;
        try {
            mp3file = new Mp3File(path);
        } catch (UnsupportedTagException e) {
            e.printStackTrace();
        } catch (InvalidDataException e) {
            e.printStackTrace();
        }

        ID3v1 id3v1Tag;

        if(mp3file.hasId3v1Tag()) {
            id3v1Tag = mp3file.getId3v1Tag();
        } else {
            // mp3 does not have an ID3v1 tag, let's create one..

            id3v1Tag = new ID3v1Tag();
            mp3file.setId3v1Tag(id3v1Tag);
        }
        id3v1Tag.setArtist(songArtistNew);
        id3v1Tag.setTitle(songNameNew);

        // As with ID3v2, a failed save returns before the file at the song's path is deleted, so a
        // save error leaves it untouched.
        try {
            mp3file.save("/sdcard/sample.mp3");
        } catch (NotSupportedException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        File file = new File(path);
        file.delete();

        // copy the re-tagged temp file over the original path
        FileInputStream inStream = new FileInputStream("/sdcard/sample.mp3");
        FileOutputStream outStream = new FileOutputStream(path);

        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();

        inChannel.transferTo(0, inChannel.size(), outChannel);

        inStream.close();
        outStream.close();


        SingleMediaScanner scanner = new SingleMediaScanner(mContext, new File(path));
        File fopen = new File("/sdcard/sample.mp3");
        boolean delete = fopen.delete();
    }

    /**
     * Uses jaudiotagger on the file resolved from the MediaStore id. The current title and artist
     * are read only for the log line, then the file is read again, a default tag is created when
     * none exists, and the new title and artist are committed in place. Finally the file is
     * renamed to the external storage path with the new title appended; the rename result is not
     * checked.
     */
    private void saveTagInfo(String songNameNew,String songArtistNew, long id) {

        try {

            Uri trackUri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    id);

            File file = new File(getRealPathFromURI(trackUri));
            AudioFile f = AudioFileIO.read(file);

            Tag tag = f.getTag();
            String songArtist = tag.getFirst(FieldKey.ARTIST);
            String songName = tag.getFirst(FieldKey.TITLE);

            AudioFile f2 = AudioFileIO.read(file);
            Tag tag2 = f2.getTagOrCreateAndSetDefault();
            tag2.setField(FieldKey.TITLE, songNameNew);
            tag2.setField(FieldKey.ARTIST, songArtistNew);
            f2.commit();

            File temp = new File(mContext.getCacheDir()+"/audio/");
            temp.mkdir();
            System.out.println("songName tag:" + songName + "=="+songArtist + "=="+ f2.getFile().getName());

            File dirNew = new File(Environment.getExternalStorageDirectory() + songNameNew);
            file.renameTo(dirNew);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies src to dst in 1024-byte chunks until read returns no more bytes (-1 at end of
     * stream), closes both streams, then deletes src through FileUtil, which turns the copy into a
     * move. Errors are printed rather than thrown, despite the throws clause.
     */
    public void copy(File src, File dst) throws IOException {

        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

            FileUtil.deleteFile(mContext, src);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the file path stored in the DATA column for a MediaStore content URI. The Images
     * DATA constant names the same column used by the audio table. Any failure, including a
     * missing row, returns null.
     */
    public String getRealPathFromURI(Uri contentUri) {

        String path = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }


    @Override
    public void onResume() {
        super.onResume();
        System.out.print("Resumed");
    }

    /**
     * Returns true when the active network is connected or connecting. It returns false when there
     * is no active network, or when anything throws, for example before mContext is set.
     */
    public static boolean isOnline() {

        boolean connected = false;

        try {
            ConnectivityManager cm =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                connected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return connected;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.print("visible" +isVisibleToUser);
    }

    /**
     * Inner class so its actions can call the fragment's checkEditTag and use mContext. The song
     * index is captured when the popup opens, so ringtone, share and album-art actions target that
     * index even if playback moves on.
     */
    class MenuPopUp implements PopupMenu.OnMenuItemClickListener {

        int positionSelected;

        public MenuPopUp(int position) {
            positionSelected = position;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {

                // Ringtone and share are handled by the hosting activity, which receives the
                // captured index.
                case R.id.ringtone_dropdown :
                    ((MainActivity)mContext).setRingtone(positionSelected);
                    break;
                case R.id.share_song :

                    ((MainActivity)mContext).shareSong(positionSelected);
                    break;

                // Album-art lookup needs a network connection, API 17 or later and a non-null
                // tempSongList. The song's album, album id, artist and title from tempSongList are
                // passed to the activity's dialog.
                case R.id.change_album_art :

                    Boolean network = MainActivity.isOnline();
                    if(network) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if(MainActivity.tempSongList != null) {
                                ((MainActivity) mContext).showAlbumArtDialog(MainActivity.tempSongList.get(positionSelected).
                                                getSongAlbum(), MainActivity.tempSongList.get
                                                (positionSelected).getAlbumID(),
                                        MainActivity.tempSongList.get(positionSelected).getSongArtist(),
                                        MainActivity.tempSongList.get(positionSelected).getSongName());
                            }

                        }
                    } else {

                        try {

                            Toast toast = Toast.makeText(mContext, "This feature requires internet connection", Toast.LENGTH_SHORT);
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

                    break;

                // checkEditTag works on MainActivity.defaultSongPosition at click time, not on the
                // index this popup captured.
                case R.id.edit_tag :

                    checkEditTag();
                    break;

                // The toast is wrapped on its own, so repeat mode is set to 1 even when styling
                // the toast fails.
                case R.id.repeatModeOn :

                    try {

                        Toast toast = Toast.makeText(mContext, "Repeat On", Toast.LENGTH_SHORT);
                        TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                        toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            toastTV.setLetterSpacing(0.1f);
                        }
                        toast.show();
                    } catch (ClassCastException | NoSuchMethodError e) {
                        // ignore toast styling errors
                    }

                    MusicServiceNew.repeatMode = 1; break;
                case R.id.repeatModeOff :

                    try {

                        Toast toast = Toast.makeText(mContext, "Repeat Off", Toast.LENGTH_SHORT);
                        TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                        toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            toastTV.setLetterSpacing(0.1f);
                        }

                        toast.show();


                    } catch (ClassCastException | NoSuchMethodError e) {
                        // ignore toast styling errors
                    }

                    MusicServiceNew.repeatMode = 0; break;
            }

            // Every item, including unknown ids, is reported as handled, so the click is not
            // passed on to other handlers.
            return true;
        }
    }

}
