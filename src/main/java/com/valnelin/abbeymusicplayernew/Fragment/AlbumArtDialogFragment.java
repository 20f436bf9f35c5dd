/*
 * Full-screen dialog for choosing album art for the album in the static albumId. Callers fill the
 * static albumId, artistName, albumName and songName before showing it. It blurs the song list
 * while open and publishes its views through MainActivity's static fields, so MainActivity's tasks
 * and the gallery result can fill them. The user picks a mode (artist, album or gallery) and
 * presses Search. Set Album Art then gets the chosen bitmap and stores it as JPEG bytes in
 * MainActivity.albumArthash under the album id. It writes the whole map to external storage and
 * refreshes the player, widgets and lock screen when the current song is on that album. Finally it
 * restores the hidden views and dismisses.
 */
package com.valnelin.abbeymusicplayernew.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnelin.abbeymusicplayernew.FragmentPlayerPage;
import com.valnelin.abbeymusicplayernew.FragmentSongList;
import com.valnelin.abbeymusicplayernew.ImageFilter;
import com.valnelin.abbeymusicplayernew.LVPlayBall;
import com.valnelin.abbeymusicplayernew.LockScreenAppActivity;
import com.valnelin.abbeymusicplayernew.MainActivity;
import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;
import com.valnelin.abbeymusicplayernew.NavigationLeftPanel;
import com.valnelin.abbeymusicplayernew.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Iterator;

import jp.wasabeef.blurry.Blurry;

public class AlbumArtDialogFragment extends DialogFragment {
    /**
     * Static inputs read during initializeView, so they must be assigned before the dialog is
     * shown.
     */
    public static long albumId;
    public static String artistName;
    public static String albumName;
    public static String songName;
    /**
     * Set to this fragment's child fragment manager each time the view is initialised.
     */
    public static FragmentManager mFMAlbumArt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_album_art_dialog, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of colour 0 is fully transparent, so only the inflated layout is drawn
        // over the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Stays 1 while the dialog is open; the close, edit tag, close search and set handlers put
        // it back to 0.
        MainActivity.albumArtDialog = 1;
        Handler handler = new Handler();
        // Posting defers the blur until after this view creation returns. It blurs mRelSongList at
        // radius 25 with sampling 2 and hides the list's views and fast scroller. The close paths
        // undo this with Blurry.delete and setVisibleViews.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Blurry.with(MainActivity.mContext).radius(25).sampling(2).async().onto(FragmentSongList.mRelSongList);
                FragmentSongList.setHideViews();
                FragmentSongList.mFastScroller.setVisibility(View.GONE);
            }
        });
        initializeView(view);
        return view;
    }

    private void initializeView(View dialog) {
        // All setup runs in one try. An exception is only printed, and every listener after the
        // failing line stays unattached.
        try {
            // These views go into MainActivity's static fields so that MainActivity code, such as
            // the search task and the gallery result, can update them.
            MainActivity.mAlbumArtPager = (ViewPager) dialog.findViewById(R.id.album_art_pager);
            final EditText mSongName = (EditText) dialog.findViewById(R.id.search_song_name);
            TextView mAlbumSongName = (TextView) dialog.findViewById(R.id.songName);
            final TextView mByArtist = (TextView) dialog.findViewById(R.id.search_by_artist);
            final TextView mByAlbum = (TextView) dialog.findViewById(R.id.search_by_album);
            final TextView mByGallery = (TextView) dialog.findViewById(R.id.search_by_gallery);
            LinearLayout mLinEditTag = (LinearLayout) dialog.findViewById(R.id.linEditTag);
            CircleImageView mAlbumArtCircle = (CircleImageView) dialog.findViewById(R.id.albumArtTag);
            TextView mEditTag = (TextView) dialog.findViewById(R.id.editTagAlbumArt);
            TabLayout mTabIndicator = (TabLayout) dialog.findViewById(R.id.tab_layout);
            TextView mSearch = (TextView) dialog.findViewById(R.id.search_art);
            MainActivity.mSetAlbumArt = (TextView) dialog.findViewById(R.id.set_Album_Art);
            ImageView mClose = (ImageView) dialog.findViewById(R.id.close_art_dialog);
            MainActivity.mAlbumImage = (ImageView) dialog.findViewById(R.id.album_art_image);
            MainActivity.mLinSearchBy = (LinearLayout) dialog.findViewById(R.id.linSearch);
            MainActivity.mRelAlbumArt = (RelativeLayout) dialog.findViewById(R.id.relAlbum);
            MainActivity.mLoader = (LVPlayBall) dialog.findViewById(R.id.loader);
            MainActivity.mCloseSearch = (ImageView) dialog.findViewById(R.id.close_art_dialog_choice);

            // The tab dots follow the pager's pages; true makes them refresh when the pager's
            // adapter changes.
            mTabIndicator.setupWithViewPager(MainActivity.mAlbumArtPager, true);
            // When the container shows page 1 (the player), its views are hidden while the dialog
            // is up. Each close path shows them again.
            if (MainActivity.mContainer.getCurrentItem() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                FragmentPlayerPage.setViewHidePlayer();

            mFMAlbumArt = getChildFragmentManager();
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new MainActivity();
                }
            });
            // The task takes its inputs from static fields, so all three are set before execute;
            // its target is the small circle image.
            MainActivity.SongBitmapAlbumArt.albumID = albumId;
            MainActivity.SongBitmapAlbumArt.context = MainActivity.mContext;
            MainActivity.SongBitmapAlbumArt.mImageView = mAlbumArtCircle;
            MainActivity.SongBitmapAlbumArt songBitmap = new MainActivity.SongBitmapAlbumArt();
            songBitmap.execute("");
            // Concatenating with "" shows a null songName as the text "null" instead of throwing.
            mAlbumSongName.setText("" + songName);
            mSongName.setFocusableInTouchMode(true);
            mSongName.setText("" + albumName.toUpperCase(), TextView.BufferType.EDITABLE);
            // Returning false lets the EditText still take the touch for focus and cursor
            // placement after the cursor is made visible.
            mSongName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mSongName.setCursorVisible(true);
                    return false;
                }
            });
            // 0 = by artist, 1 = by album, 2 = from gallery
            final int[] searchBy = {1};

            // Each mode button stores its mode and gives itself colorPrimary text on round_edges.
            // The other two get white text on round_edges_label, so only the chosen mode is
            // highlighted.
            mByArtist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchBy[0] = 0;
                    mByArtist.setTextColor(ContextCompat.getColor(MainActivity.mContext, R.color.colorPrimary));
                    mByArtist.setBackground(ContextCompat.getDrawable(MainActivity.mContext, R.drawable.round_edges));
                    mByAlbum.setTextColor(ContextCompat.getColor(MainActivity.mContext, R.color.white));
                    mByAlbum.setBackground(ContextCompat.getDrawable(MainActivity.mContext, R.drawable.round_edges_label));
                    mByGallery.setTextColor(ContextCompat.getColor(MainActivity.mContext, R.color.white));
                    mByGallery.setBackground(ContextCompat.getDrawable(MainActivity.mContext, R.drawable.round_edges_label));
                }
            });

            mByAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchBy[0] = 1;
                    mByAlbum.setTextColor(ContextCompat.getColor(MainActivity.mContext, R.color.colorPrimary));
                    mByAlbum.setBackground(ContextCompat.getDrawable(MainActivity.mContext, R.drawable.round_edges));
                    mByArtist.setTextColor(ContextCompat.getColor(MainActivity.mContext, R.color.white));
                    mByArtist.setBackground(ContextCompat.getDrawable(MainActivity.mContext, R.drawable.round_edges_label));
                    mByGallery.setTextColor(ContextCompat.getColor(MainActivity.mContext, R.color.white));
                    mByGallery.setBackground(ContextCompat.getDrawable(MainActivity.mContext, R.drawable.round_edges_label));
                }
            });

            mByGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchBy[0] = 2;
                    mByAlbum.setTextColor(ContextCompat.getColor(MainActivity.mContext, R.color.white));
                    mByAlbum.setBackground(ContextCompat.getDrawable(MainActivity.mContext, R.drawable.round_edges_label));
                    mByArtist.setTextColor(ContextCompat.getColor(MainActivity.mContext, R.color.white));
                    mByArtist.setBackground(ContextCompat.getDrawable(MainActivity.mContext, R.drawable.round_edges_label));
                    mByGallery.setTextColor(ContextCompat.getColor(MainActivity.mContext, R.color.colorPrimary));
                    mByGallery.setBackground(ContextCompat.getDrawable(MainActivity.mContext, R.drawable.round_edges));
                }
            });

            mSearch.setOnClickListener(new View.OnClickListener() {
                String albumArt;

                @Override
                public void onClick(View view) {
                    // The result area and loader are shown and the mode chooser hidden before the
                    // search starts, so the user sees progress at once.
                    MainActivity.mRelAlbumArt.setVisibility(View.VISIBLE);
                    MainActivity.mLinSearchBy.setVisibility(View.GONE);
                    MainActivity.mLoader.setVisibility(View.VISIBLE);
                    MainActivity.mLoader.startAnim();
                    // Modes 0 and 1 configure AlbumArtBitmap through static fields and then run
                    // it. The query is artistName for mode 0 and albumName for mode 1, not the
                    // text in the edit box.
                    if(searchBy[0] ==0){
                        try {
                            MainActivity.AlbumArtBitmap.fromInt = 0;
                            MainActivity.AlbumArtBitmap.fromText = artistName;
                            MainActivity.AlbumArtBitmap.mArtist = mByArtist;
                            MainActivity.AlbumArtBitmap.mAlbum = mByAlbum;
                            MainActivity.AlbumArtBitmap.mEditSearch = mLinEditTag;
                            MainActivity.AlbumArtBitmap albumArtOperation = new MainActivity.AlbumArtBitmap();
                            albumArtOperation.execute();
                        }
                        catch (Exception e){e.printStackTrace();}
                    }
                    else if(searchBy[0] ==1){
                        try {
                            MainActivity.AlbumArtBitmap.fromInt = 1;
                            MainActivity.AlbumArtBitmap.fromText = albumName;
                            MainActivity.AlbumArtBitmap.mArtist = mByArtist;
                            MainActivity.AlbumArtBitmap.mAlbum = mByAlbum;
                            MainActivity.AlbumArtBitmap.mEditSearch = mLinEditTag;
                            MainActivity.AlbumArtBitmap albumArtOperation = new MainActivity.AlbumArtBitmap();
                            albumArtOperation.execute();
                        }
                        catch (Exception e){e.printStackTrace();}
                    }
                    else{
                        // In gallery mode no loader is needed. The image picker is started from
                        // the activity in MainActivity.mContext with RESULT_LOAD_IMAGE, so that
                        // activity receives the chosen picture.
                        MainActivity.mLoader.setVisibility(View.GONE);
                        Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        ((Activity)MainActivity.mContext).startActivityForResult(i,MainActivity.RESULT_LOAD_IMAGE);
                    }



                    System.out.println("calling:" + albumName + "--" + albumArt);
                    System.out.println("calling Finished:");
                }

            });

            // The fast scroller is shown again only when albumArtClicked is 0 and the container is
            // on page 0. The blur is removed from both the left panel and the song list before
            // dismissing.
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity.albumArtClicked == 0 && MainActivity.mContainer.getCurrentItem() == 0)
                        FragmentSongList.mFastScroller.setVisibility(View.VISIBLE);
                    Blurry.delete(NavigationLeftPanel.mRelLeftPanel);
                    Blurry.delete(FragmentSongList.mRelSongList);
                    FragmentSongList.setVisibleViews();
                    MainActivity.albumArtDialog = 0;
                    if (MainActivity.mContainer.getCurrentItem() == 1)
                        FragmentPlayerPage.setViewVisiblePlayer();
                    Dismiss();
                }
            });

            // Performs the same cleanup as the close button before dismissing.
            mEditTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity.albumArtClicked == 0 && MainActivity.mContainer.getCurrentItem() == 0)
                        FragmentSongList.mFastScroller.setVisibility(View.VISIBLE);
                    Blurry.delete(FragmentSongList.mRelSongList);
                    FragmentSongList.setVisibleViews();
                    MainActivity.albumArtDialog = 0;
                    Blurry.delete(NavigationLeftPanel.mRelLeftPanel);
                    if (MainActivity.mContainer.getCurrentItem() == 1)
                        FragmentPlayerPage.setViewVisiblePlayer();
                    Dismiss();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100);
                }
            });

            // This close icon sits on the search results and undoes the blur and hidden views in
            // the same way as the main close button.
            MainActivity.mCloseSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity.albumArtClicked == 0 && MainActivity.mContainer.getCurrentItem() == 0)
                        FragmentSongList.mFastScroller.setVisibility(View.VISIBLE);
                    Blurry.delete(FragmentSongList.mRelSongList);
                    FragmentSongList.setVisibleViews();
                    MainActivity.albumArtDialog = 0;
                    if (MainActivity.mContainer.getCurrentItem() == 1)
                        FragmentPlayerPage.setViewVisiblePlayer();
                    Blurry.delete(NavigationLeftPanel.mRelLeftPanel);
                    Dismiss();
                }
            });

            MainActivity.mSetAlbumArt.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onClick(View view) {
                    Bitmap bm = null;
                    // Modes 0 and 1 decode the image at the URL for the pager page currently
                    // shown. The download runs on a worker thread, as the main thread may not use
                    // the network, and the click waits for it. If it fails, bm stays null.
                    if(searchBy[0] ==0 || searchBy[0]==1) {
                        try {
                            int pos = MainActivity.mAlbumArtPager.getCurrentItem();
                            // The pager's current index selects the URL from the adapter's list,
                            // so the pager pages and albumArtList must be in the same order. An
                            // index out of range or a malformed URL ends in the catch.
                            final URL url = new URL(MainActivity.AlbumArtAdapterList.albumArtList.get(pos));
                            bm = new AsyncTask<String, Void, Bitmap>() {
                                @Override
                                protected Bitmap doInBackground(String... params) {
                                    try (InputStream in = url.openConnection().getInputStream()) {
                                        return BitmapFactory.decodeStream(in);
                                    } catch (IOException e) {
                                        System.out.println(e);
                                        return null;
                                    }
                                }
                            }.execute().get();
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                    }
                    else
                    bm = ((BitmapDrawable)MainActivity.mAlbumImage.getDrawable()).getBitmap();
                    // A picture that could not be had or decoded is not set.
                    if (bm == null)
                        return;
                    // The player art is replaced only when the song at defaultSongPosition is on
                    // this album. The size check keeps that index in range, and on API 17 and
                    // later a blurred grayscale copy becomes the background.
                    if (MainActivity.songList != null && MainActivity.songList.size() != 0) {
                        if (MainActivity.songList.size() > MainActivity.defaultSongPosition)
                            if (MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID() == albumId) {
                                FragmentPlayerPage.setBitmap(bm);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                    MainActivity.mBackImageBlur.setImageBitmap(ImageFilter.blur(MainActivity.mContext, ImageFilter.grayscale(bm)));
                            }
                    }
                    // The art is stored as JPEG bytes at quality 100, which is the form kept in
                    // albumArthash.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] b = baos.toByteArray();
                    // Keys are strings, so a match is found by parsing each key as a long. An
                    // existing key "0042" for album 42 is replaced under "0042" itself, while a
                    // plain put would add "42" next to it. The loop breaks right after changing
                    // the map, so the iterator is not advanced after the change.
                    if (MainActivity.albumArthash.size() != 0) {
                        int flag = 0;
                        for (Iterator myVeryOwnIterator = MainActivity.albumArthash.keySet().iterator(); myVeryOwnIterator.hasNext(); ) {
                            String key = (String) myVeryOwnIterator.next();
                            if (Long.parseLong(key) == albumId) {
                                MainActivity.albumArthash.remove(key);
                                MainActivity.albumArthash.put(key, b);
                                flag = 1;
                                break;
                            }
                        }
                        if (flag == 0)
                            MainActivity.albumArthash.put(String.valueOf(albumId), b);
                    } else
                        MainActivity.albumArthash.put(String.valueOf(albumId), b);
                    // The lock screen and the widgets show the current song's art through the
                    // shared bitmaps, so they are made again from the new art.
                    if (MainActivity.songList != null && MainActivity.songList.size() > MainActivity.defaultSongPosition
                            && MainActivity.songList.get(MainActivity.defaultSongPosition).getAlbumID() == albumId) {
                        // The shared song bitmaps are rebuilt from the map first, so the widgets
                        // and lock screen redrawn next use the new art.
                        MainActivity.setSongBitmaps(MainActivity.mContext, MainActivity.songList.get(MainActivity.defaultSongPosition));
                        new MusicServiceNew().updateWidgets();
                        LockScreenAppActivity.updateViews();
                    }

                    FileOutputStream mFileOutputStream = null;
                    try {
                        // The whole map is written in one piece, replacing the file's previous
                        // contents. If the file cannot be opened, the stream is null, the
                        // ObjectOutputStream constructor throws, and the catch skips the write.
                        mFileOutputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+"/Android/data/AbbeyMusicPlayer/", "AlbumArt"));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try (ObjectOutputStream os = new ObjectOutputStream(mFileOutputStream)) {
                        os.writeObject(MainActivity.albumArthash);
                        System.out.println("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Page 1 gets its player views back. Otherwise the song list is unblurred and
                    // its fast scroller shown.
                    if (MainActivity.mContainer.getCurrentItem() == 1) {
                        FragmentPlayerPage.setViewVisiblePlayer();
                        Blurry.delete(FragmentSongList.mRelSongList);
                        FragmentSongList.setVisibleViews();
                    } else {
                        Blurry.delete(FragmentSongList.mRelSongList);
                        FragmentSongList.setVisibleViews();
                        FragmentSongList.mFastScroller.setVisibility(View.VISIBLE);
                    }
                    // The dialog flag and the left panel blur are reset here as in the close
                    // handlers, before dismissing.
                    MainActivity.albumArtDialog = 0;
                    FragmentSongList.mFastScroller.setVisibility(View.GONE);
                    Blurry.delete(NavigationLeftPanel.mRelLeftPanel);
                    Dismiss();

                    try{
                        // The toast's text is enlarged and spaced by reaching into its default
                        // view. If that view is not a LinearLayout with a TextView first, the
                        // ClassCastException is caught and no toast is shown.
                        android.widget.Toast toast = android.widget.Toast.makeText(MainActivity.mContext, "Album Art set", android.widget.Toast.LENGTH_SHORT);
                        LinearLayout linearLayout = (LinearLayout)toast.getView();
                        TextView messageTextView = (TextView)linearLayout.getChildAt(0);
                        messageTextView. setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                        // setLetterSpacing exists only from API 21, hence the version check.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            messageTextView.setLetterSpacing(0.1f);

                        toast.show();
                    }catch (ClassCastException | NoSuchMethodError e) {}


                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Closes the dialog only; each caller performs its blur and view cleanup before calling it.
     */
    public void Dismiss() {
        getDialog().dismiss();
    }
}
