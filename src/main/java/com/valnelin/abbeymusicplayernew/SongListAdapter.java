/*
 * Feeds a RecyclerView of songs: each row shows a SongObject's title and artist in a layout chosen
 * from MainActivity.currentTheme. Binding compares each song's ID with MainActivity.songId; the
 * matching row is highlighted and pushes its name, artist and favourite icon into
 * FragmentPlayerPage's static views, stores its position in MainActivity.defaultSongPosition and
 * passes it to MusicServiceNew. A row tap opens the player through MainActivity and may close an
 * active search, and the three-dot button opens a popup menu handled by SongMenuItemClickListener.
 * State is shared by reading and writing static fields of MainActivity, FragmentSongList and
 * FragmentPlayerPage directly, so those must already be set when rows are bound or clicked.
 */
package com.valnelin.abbeymusicplayernew;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;
import com.valnelin.abbeymusicplayernew.Bean.SongObject;
import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Implementing SectionTitleProvider lets the fast scroller ask for a short label for any adapter
 * position.
 */
public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.ViewHolder> implements SectionTitleProvider {

    /**
     * Starts as an empty list so getItemCount returns 0 before setItemArrayList is called; after
     * that it is the caller's own list.
     */
    private List<SongObject> mMenuArrayList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Holds the FragmentActivity given to the constructor; SongMenuItemClickListener casts it to
     * MainActivity, so menu actions work only when the adapter is built with a MainActivity.
     */
    Context context;

    /* Constructor*/
    public SongListAdapter(FragmentActivity context) {

        // Constructor
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }


    /**
     * Stores the caller's list itself, not a copy, so later changes made by the caller show up
     * here. Then it redraws every row.
     */
    public void setItemArrayList(List<SongObject> mMenuArrayList) {

        try {
            this.mMenuArrayList = mMenuArrayList;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSectionTitle(int position) {
        // The label is the first character of the song name exactly as stored, for example
        // "Yesterday" gives "Y" and "99 Problems" gives "9"; an empty name makes substring throw.
        return mMenuArrayList.get(position).getSongName().substring(0, 1);
    }


    /*ViewHolder Class Defining all the Views Used*/
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        private TextView mTitle, mArtist;
        private LinearLayout mTopBorder, mSelectSong;
        private RelativeLayout mMenuDots, mRelSongItem, mRipple;
        private ImageView mSongIndicator;
        private RelativeLayout mRelSkipSong;
        private RippleView mMenuDotsRipple;

        public ViewHolder(View itemView) {

            /* Constructor Defining all the views in list song*/
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.song_name);
            mArtist = (TextView) itemView.findViewById(R.id.song_artist);
            mTopBorder = (LinearLayout) itemView.findViewById(R.id.topBorder);
            mSelectSong = (LinearLayout) itemView.findViewById(R.id.selectSong);
            mMenuDots = (RelativeLayout) itemView.findViewById(R.id.menu_dots_layout);
            mRelSongItem = (RelativeLayout) itemView.findViewById(R.id.relSongList);
            // Taps and touches are taken on this ripple container, not on the whole row view.
            mRipple = (RelativeLayout) itemView.findViewById(R.id.ripple_view);
            mSongIndicator = (ImageView) itemView.findViewById(R.id.songIndicator);
            mRelSkipSong = (RelativeLayout) itemView.findViewById(R.id.relSongList);
            mMenuDotsRipple = (RippleView) itemView.findViewById(R.id.menu_dots_layout_ripple);

            mRipple.setOnClickListener(this);
            mRipple.setOnTouchListener(this);

            //Setting Tag for Song title
            mTitle.setTag(this);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void onClick(View view) {

            // getAdapterPosition is read at click time, so it reflects changes to the list made
            // since the row was bound.
            int position = getAdapterPosition(); // getting the position of the clicked view

            MainActivity.openPlayer(position); // Opening the Player

            // Setting Pause Button Visible or Hiding Play Button
            FragmentPlayerPage.mPlay.setVisibility(View.GONE);
            // The player is assumed to start playing at once, so pause is shown and play hidden.
            FragmentPlayerPage.mPause.setVisibility(View.VISIBLE);

            // Disabling the Fast Scroller Visibilty
            FragmentSongList.mFastScroller.setVisibility(View.GONE);

            // Showing the player tutorial on first use
            if (MainActivity.firstTime == 1) {
                // firstTime is set back to 0 right after, so the tutorial shows only on the first
                // song tap while the flag stays 0.
                FragmentPlayerPage.mTutorialPlayer.setVisibility(View.VISIBLE);

                // Setting the Blink Animation
                AlphaAnimation blinkanimation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
                blinkanimation.setDuration(300);
                blinkanimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
                // With REVERSE and 3 repeats the animation runs 4 passes of 300 ms (fade out, in,
                // out, in), taking 1200 ms and ending fully visible.
                blinkanimation.setRepeatCount(3);
                blinkanimation.setRepeatMode(Animation.REVERSE);
                // setAnimation attaches the animation rather than starting it, so it begins when
                // the view is next drawn.
                FragmentPlayerPage.mTutorialPlayer.setAnimation(blinkanimation);
                MainActivity.firstTime = 0;
            }

            // If Search Menu is Active
            if (MainActivity.searching == 1) {
                // onClick runs on the main thread, so this Handler posts to the main looper and
                // the runnable may touch views.
                final Handler handler = new Handler();

                // The search cleanup runs 110 ms after the click, once this handler and the player
                // opening have returned.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // Calling Search Text Animation
                        FragmentSongList.mSearchText.setText("");
                        FragmentSongList.mSearchText.animate().setDuration(500).alpha(0);
                        FragmentSongList.mSearchText.setVisibility(View.GONE);

                        FragmentSongList.mSearchText.clearFocus();
                        // Resetting searching to 0 makes later row taps skip this whole block.
                        MainActivity.searching = 0;

                        // The captured clicked view supplies the window token needed to hide the
                        // soft keyboard.
                        InputMethodManager imm = (InputMethodManager) FragmentPlayerPage.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // setAllSongItems is called only after the search text is cleared and
                        // searching is 0.
                        FragmentSongList.setAllSongItems();

                        // Keeping the Fast Scroller hidden
                        FragmentSongList.mFastScroller.setVisibility(View.GONE);

                        // The runnable is already running, so this only drops any queued copies;
                        // it does not stop the current run.
                        handler.removeCallbacks(this);
                    }
                }, 110);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) { // Below Code is Used to stop panel swiping in RecyclerView Scroll

            // Panel dragging is turned off while a finger is down on a row and back on at
            // ACTION_UP or ACTION_CANCEL (the list took the gesture). Other actions leave the flag
            // as it is.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                FragmentSongList.mDragPanel = false;
                System.out.println("get panel swipe:" + FragmentSongList.mDragPanel);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                FragmentSongList.mDragPanel = true;
            }
            // Returning false leaves the event unconsumed, so the click listener on the same view
            // still gets its tap.
            return false;
        }
    }


    @Override
    public SongListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Theme names are compared ignoring case: "blueGreen" and "green" share one layout,
        // "bluePurple" and "blue" share another, and any other value uses the default layout;
        // currentTheme must not be null.
        View view = null;

        // Inflating the Layout according to Selected Theme
        if (MainActivity.currentTheme.equalsIgnoreCase("blueGreen") || MainActivity.currentTheme.equalsIgnoreCase("green")) {
            view = mInflater.inflate(R.layout.custom_song_list_green, parent, false);

        } else if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple") || MainActivity.currentTheme.equalsIgnoreCase("blue")) {
            view = mInflater.inflate(R.layout.custom_song_list_blue, parent, false);

        } else {
            view = mInflater.inflate(R.layout.custom_song_list, parent, false);
        }

        return new ViewHolder(view); // Returning the Inflated View
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // All binding runs inside this try, so any exception shows an error toast instead of
            // leaving the app to fail.
            final SongObject currentData = mMenuArrayList.get(position);

            // Only the first row shows the top border; the else branch matters because recycled
            // holders move between positions.
            if(position == 0) {
                holder.mTopBorder.setVisibility(View.VISIBLE);
            } else {
                holder.mTopBorder.setVisibility(View.GONE);
            }

            // Concatenating with "" turns a null name or artist into the text "null" rather than
            // passing null to setText.
            holder.mTitle.setText(currentData.getSongName() + "");
            holder.mArtist.setText(currentData.getSongArtist() + "");

            // If Menu Dots is clicked (In each song)
            holder.mMenuDotsRipple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A null or empty playlistId gives the normal song menu; a non-empty one gives
                    // the remove-from-playlist menu. All three cases use the same item listener.
                    if (FragmentSongList.playlistId != null) {
                        //if playlist catergory is selected
                        if (FragmentSongList.playlistId.size() != 0) {

                            //showing dropdown menu with remove from playlist option
                            PopupMenu popup = new PopupMenu(view.getContext(), holder.mMenuDots);
                            popup.getMenuInflater().inflate(R.menu.menu_remove_from_playlist, popup.getMenu());
                            popup.setOnMenuItemClickListener(new SongMenuItemClickListener(position, holder.mTitle, holder.mArtist));
                            popup.show();
                        } else {

                            //else normal dropdown menu
                            PopupMenu popup = new PopupMenu(view.getContext(), holder.mMenuDots);
                            popup.getMenuInflater().inflate(R.menu.song_dropdown, popup.getMenu());
                            popup.setOnMenuItemClickListener(new SongMenuItemClickListener(position, holder.mTitle, holder.mArtist));
                            popup.show();
                        }
                    } else {

                        //else normal dropdown menu
                        PopupMenu popup = new PopupMenu(view.getContext(), holder.mMenuDots);
                        popup.getMenuInflater().inflate(R.menu.song_dropdown, popup.getMenu());
                        popup.setOnMenuItemClickListener(new SongMenuItemClickListener(position, holder.mTitle, holder.mArtist));
                        popup.show();
                    }
                }
            });

            //changing UI change for playing song
            if (currentData.getSongID() == MainActivity.songId) {
                // The playing flag is kept in step only for rows being bound; songs never bound
                // keep whatever flag they had.
                currentData.setPlaying(true);

                //changing listItem color to the theme colour
                if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple") || MainActivity.currentTheme.equalsIgnoreCase("blue")) {
                    // Highlight colour follows the same theme grouping used to pick the layout.
                    holder.mTitle.setTextColor(ContextCompat.getColor(context, R.color.blue_theme));

                } else if (MainActivity.currentTheme.equalsIgnoreCase("green") || MainActivity.currentTheme.equalsIgnoreCase("blueGreen")) {
                    holder.mTitle.setTextColor(ContextCompat.getColor(context, R.color.green_theme));

                } else {
                    holder.mTitle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                }

                //setting data in player
                FragmentPlayerPage.mSongName.setText(currentData.getSongName() + "");
                FragmentPlayerPage.mArtistName.setText(currentData.getSongArtist() + "");

                //changing favorite Image for current song
                if (currentData.getFavourite()) {

                    if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple") || MainActivity.currentTheme.equalsIgnoreCase("blue")) {

                        // For the blue themes the favourite icon is loaded from a separate
                        // installed theme package named by the current theme.
                        Resources res = null;
                        String themePackageName = null;
                        if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple")) {
                            themePackageName = "com.example.musicplayer.bluepurpletheme";
                        } else {
                            themePackageName = "com.example.musicplayer.bluetheme";
                        }

                        try {
                            if (MainActivity.currentTheme.equalsIgnoreCase("bluePurple")) {
                                res = FragmentPlayerPage.mContext.getPackageManager().getResourcesForApplication(themePackageName);
                            } else {
                                res = FragmentPlayerPage.mContext.getPackageManager().getResourcesForApplication(themePackageName);
                            }
                        } catch (PackageManager.NameNotFoundException e1) {
                            // If that package is not installed the error is logged, res stays null
                            // and the favourite image is left unchanged.
                            e1.printStackTrace();
                        }
                        if (res != null) {
                            // getIdentifier resolves "package:drawable/name" and returns 0 when
                            // the drawable is missing, in which case the image is not changed.
                            int drawableId = res.getIdentifier(themePackageName + ":drawable/favourite_pressed_blue", null, null);
                            if (drawableId != 0) {
                                FragmentPlayerPage.mFavouriteImage.setImageDrawable(res.getDrawable(drawableId));
                            }
                        }
                    } else if (MainActivity.currentTheme.equalsIgnoreCase("blueGreen") || MainActivity.currentTheme.equalsIgnoreCase("green")) {

                        Resources res = null;
                        String themePackageName = null;
                        if (MainActivity.currentTheme.equalsIgnoreCase("blueGreen")) {
                            themePackageName = "com.example.musicplayer.bluegreentheme";
                        } else {
                            themePackageName = "com.example.musicplayer.greentheme";
                        }

                        try {
                            if (MainActivity.currentTheme.equalsIgnoreCase("blueGreen")) {
                                res = FragmentPlayerPage.mContext.getPackageManager().getResourcesForApplication(themePackageName);
                            } else {
                                res = FragmentPlayerPage.mContext.getPackageManager().getResourcesForApplication(themePackageName);
                            }

                        } catch (PackageManager.NameNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        // Same lookup as the blue branch, using the green theme packages and the
                        // green favourite drawable.
                        if (res != null) {
                            int drawableId = res.getIdentifier(themePackageName + ":drawable/favourite_pressed_green", null, null);
                            if (drawableId != 0) {
                                FragmentPlayerPage.mFavouriteImage.setImageDrawable(res.getDrawable(drawableId));
                            }
                        }
                    } else {
                        // Themed favourites go through setImageDrawable, while the default theme
                        // and the non-favourite case set the view's background instead.
                        FragmentPlayerPage.mFavouriteImage.setBackground(ContextCompat.getDrawable(FragmentPlayerPage.mContext, R.drawable.favourite_pressed_player));
                    }
                } else {
                    // A song that is not a favourite gets the plain favourite drawable whatever
                    // the theme.
                    FragmentPlayerPage.mFavouriteImage.setBackground(ContextCompat.getDrawable(FragmentPlayerPage.mContext, R.drawable.favourite));
                }

                //changing current song index as default
                MainActivity.defaultSongPosition = position;

                // setting current song in player
                new MusicServiceNew().setSong(position);

                //rotating disc symbol for current music
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // One full turn about the icon's centre every 3000 ms, with a linear interpolator
                // so the speed is constant, repeating without end.
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(3000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);

                // The disc spins only when MusicServiceNew.rotateDiscList is 1; otherwise it is
                // shown without turning.
                if (MusicServiceNew.rotateDiscList == 1) {
                    holder.mSongIndicator.startAnimation(rotateAnimation);
                } else {
                    rotateAnimation.cancel();
                }

                //setting disc for current music
                holder.mSongIndicator.setVisibility(View.VISIBLE);

                //applying SpannableString for setting font of current title
                SpannableStringBuilder sBuilder = new SpannableStringBuilder();
                // The span covers the whole name, 0 to its length, so the playing row's title is
                // drawn in the Economica font; EXCLUSIVE_EXCLUSIVE keeps text added at either end
                // out of the span.
                sBuilder.append(currentData.getSongName());
                CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(
                        TypefaceUtils.load(FragmentPlayerPage.mContext.getAssets(), "fonts/Economica-Regular-OTF.otf"));
                sBuilder.setSpan(typefaceSpan, 0, currentData.getSongName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // This replaces the plain title set earlier in the method with the spanned one.
                holder.mTitle.setText(sBuilder, TextView.BufferType.SPANNABLE);
            } else {

                //hiding Disc image view for other music
                holder.mSongIndicator.setVisibility(View.INVISIBLE);

                //setting current song boolean indicator as false
                currentData.setPlaying(false);

                //changing title text colour to default color
                holder.mTitle.setTextColor(ContextCompat.getColor(context, R.color.white));

                //setting typeface as null
                holder.mTitle.setTypeface(null, Typeface.NORMAL);

                //applying SpannableString for setting font of title
                SpannableStringBuilder sBuilder = new SpannableStringBuilder();
                // Other rows get the Simplifica font by the same span method; over the title text
                // the span takes precedence over the normal typeface set just before.
                sBuilder.append(currentData.getSongName());
                CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(
                        TypefaceUtils.load(FragmentPlayerPage.mContext.getAssets(), "fonts/SIMPLIFICA-Typeface.ttf"));
                sBuilder.setSpan(typefaceSpan, 0, currentData.getSongName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mTitle.setText(sBuilder, TextView.BufferType.SPANNABLE);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // The toast's default view is cast to a LinearLayout whose first child is taken as the
            // message TextView, then restyled to 17 sp.
            Toast toast = Toast.makeText(FragmentPlayerPage.mContext, "Some error occurred.Please try again..!!", Toast.LENGTH_SHORT);
            LinearLayout toastLayout = (LinearLayout) toast.getView();
            TextView toastTV = (TextView) toastLayout.getChildAt(0);
            toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toastTV.setLetterSpacing(0.1f);
            }
            toast.show();
        }
    }


    @Override
    public int getItemCount() {
        // Follows the size of the held list, which is the caller's list, so its changes show only
        // after a notify call.
        return mMenuArrayList.size();
    }

    /**
     * Handles popup choices for one row, keeping the position captured at bind time and that row's
     * title and artist views, which the edit-tag dialog receives.
     */
    class SongMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        int position;
        TextView mSongName;
        TextView mSongArtist;

        SongMenuItemClickListener(int position, TextView mSongName, TextView mSongArtist) {
            this.position = position;
            this.mSongName = mSongName;
            this.mSongArtist = mSongArtist;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            DatabaseHelper databaseHelper;
            switch (item.getItemId()) {
                case R.id.addtoplaylist_dropdown:

                    ((MainActivity) context).showAddtoPlaylistDialog(mMenuArrayList.get(position).getSongID());
                    break;
                case R.id.delete_dropdown:
                    ((MainActivity) context).deleteSong(position); //deleting music
                    break;
                case R.id.ringtone_dropdown:
                    ((MainActivity) context).setRingtone(position); //SettingRingtone
                    break;
                case R.id.share_song:
                    ((MainActivity) context).shareSong(position); //sharing music
                    break;
                case R.id.remove_song_from_playlist:
                    //removing song from playlist
                    databaseHelper = new DatabaseHelper(context);
                    // The first entry of playlistId is used as the playlist; this item exists only
                    // in the menu shown when playlistId is non-empty.
                    databaseHelper.removePlaylistSongs(FragmentSongList.playlistId.get(0), mMenuArrayList.get(position).getSongID());
                    MainActivity main = new MainActivity();
                    main.playlistSelected(FragmentSongList.playlistId.get(0)); //update playlist overview after removing song from playlist

                    // Same toast restyling as in onBindViewHolder: 17 sp text, plus letter spacing
                    // on API 21 and up.
                    Toast toast = Toast.makeText(FragmentPlayerPage.mContext, "Song removed from playlist", Toast.LENGTH_SHORT);
                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        toastTV.setLetterSpacing(0.1f);
                    }
                    toast.show();
                    break;
                case R.id.editTagSong:

                    //opening edit tag dialog
                    Mp3File mp3File;
                    try {
                        // The path is read from MainActivity.songList at this position, not from
                        // this adapter's list; parsing may throw IOException,
                        // UnsupportedTagException or InvalidDataException.
                        mp3File = new Mp3File(MainActivity.songList.get(position).getSongPath());
                        // Only an ID3v2 tag can be edited; a file without one gets the "Tag does
                        // not exists" toast.
                        if (mp3File.hasId3v2Tag()) {
                            ID3v2 id3v2Tag = mp3File.getId3v2Tag();
                            new MainActivity().showEditTagDialog(position, id3v2Tag, mSongName, mSongArtist);
                        } else {
                            Toast toast2 = Toast.makeText(FragmentPlayerPage.mContext, "Tag does not exists", Toast.LENGTH_SHORT);
                            LinearLayout toastLayout1 = (LinearLayout) toast2.getView();
                            TextView toastTV1 = (TextView) toastLayout1.getChildAt(0);
                            toastTV1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                toastTV1.setLetterSpacing(0.1f);
                            }
                            toast2.show();
                        }
                    } catch (UnsupportedTagException e) {
                        e.printStackTrace();
                        // UnsupportedTagException and InvalidDataException give the same message,
                        // one through MainActivity.showSongToast and one through an inline
                        // restyled toast.
                        MainActivity.showSongToast("Tag does not exists");
                    } catch (InvalidDataException e) {
                        e.printStackTrace();
                        Toast toast2 = Toast.makeText(FragmentPlayerPage.mContext, "Tag does not exists", Toast.LENGTH_SHORT);
                        LinearLayout toastLayout2 = (LinearLayout) toast2.getView();
                        TextView toastTV2 = (TextView) toastLayout2.getChildAt(0);
                        toastTV2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            toastTV2.setLetterSpacing(0.1f);
                        }
                        toast2.show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A read failure gets its own message, separate from the tag errors.
                        MainActivity.showSongToast("Song could not be read");
                    }
                    break;
            }
            // Returns true for every item, matched or not, so the popup treats the click as
            // handled.
            return true;
        }
    }
}
