/*
 * Shows one album image and switches the host screen's controls by whether it loads. getInstance
 * packs the URL into the fragment's arguments, and onCreateView reads it back and hands it to
 * Picasso, whose callback runs later. On success it reveals MainActivity's search and album-art
 * controls; on failure it shows a toast and restores the song list and search views. All shared
 * state moves through static fields of this class, MainActivity and FragmentSongList.
 */
package com.valnelin.abbeymusicplayernew.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnelin.abbeymusicplayernew.FragmentSongList;
import com.valnelin.abbeymusicplayernew.MainActivity;
import com.valnelin.abbeymusicplayernew.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import jp.wasabeef.blurry.Blurry;

/**
 * Holds one album image URL. On creation it loads that URL into this fragment's own view, and
 * drives MainActivity and FragmentSongList controls from the result.
 */
public class AlbumArtFragment extends Fragment {
    /**
     * Static, so it holds the image view of whichever instance last ran onCreateView; each new
     * view overwrites it.
     */
    public static ImageView mAlbumArtImage;
    /**
     * Returns null instead of throwing if building the fragment or its arguments fails.
     */
    public static AlbumArtFragment getInstance(String albumImageUrl,int from)
    {
        AlbumArtFragment fragment =  null;
        try
        {
            fragment = new AlbumArtFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("From",from);
            bundle.putString("Image",albumImageUrl);
            fragment.setArguments(bundle);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fragment = null;
        }
        return  fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view=null;
        try
        {
            view = inflater.inflate(R.layout.frament_album_art_image_list,container,false);
            mAlbumArtImage = (ImageView) view.findViewById(R.id.album_art_image_list);

        // Arguments exist only when the fragment came from getInstance; otherwise getArguments
        // returns null, the next line throws, and the catch below makes this method return a null
        // view.
        Bundle bundle = getArguments();
        String mAlbumImageUrl = bundle.getString("Image");
        System.out.println("image carousel:"+mAlbumImageUrl);

            // resize(800,800) with centerInside scales the image to fit inside an 800 by 800 box
            // and keeps its aspect ratio, so a 1600 by 1200 image loads at 800 by 600.
            Picasso.with(MainActivity.mContext).load(mAlbumImageUrl).resize(800,800).centerInside().into(mAlbumArtImage, new Callback() {
            @Override
            public void onSuccess() {
                MainActivity.mCloseSearch.setVisibility(View.VISIBLE);
                MainActivity.mSetAlbumArt.setVisibility(View.VISIBLE);
                MainActivity.mLoader.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                try {

                    Toast toast = Toast.makeText(MainActivity.mContext,"Album art not found",Toast.LENGTH_SHORT);
                    // Restyling assumes the toast view is a LinearLayout whose first child is a
                    // TextView; a ClassCastException or NoSuchMethodError is swallowed so the
                    // restore steps below still run, though the toast is then not shown.
                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    TextView toasTV = (TextView) toastLayout.getChildAt(0);
                    toasTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        toasTV.setLetterSpacing(0.1f);
                    }
                    toast.show();
                }catch (ClassCastException | NoSuchMethodError e){}
                // Undoes the loading state: removes the blur over the song list, shows its views
                // and fast scroller again, resets albumArtDialog to 0, and swaps the artist and
                // album views for the search field.
                Blurry.delete(FragmentSongList.mRelSongList);
                FragmentSongList.setVisibleViews();
                FragmentSongList.mFastScroller.setVisibility(View.VISIBLE);
                MainActivity.albumArtDialog = 0;
                MainActivity.mLoader.setVisibility(View.GONE);
                MainActivity.AlbumArtBitmap.mArtist.setVisibility(View.GONE);
                MainActivity.AlbumArtBitmap.mAlbum.setVisibility(View.GONE);
                MainActivity.AlbumArtBitmap.mEditSearch.setVisibility(View.VISIBLE);
            }

        });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            view = null;
        }

    return view;
    }
}
