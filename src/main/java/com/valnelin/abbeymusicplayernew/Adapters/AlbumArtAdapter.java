/*
 * Shows albums in the left panel as rows with a name and artwork, and opens an album dialog when a
 * row is tapped. Artwork comes first from MainActivity.albumArthash, a shared map from album ID
 * strings to encoded image bytes. If no key matches, the image is read from the media store's
 * album-art content URI. If that lookup reports no file, the bundled album_art drawable is shown
 * instead. A tap looks up the album's artist through MainActivity, opens the dialog with the
 * album's name and ID, hides the song list's fast scroller and blurs the left panel behind the
 * dialog.
 */
package com.valnelin.abbeymusicplayernew.Adapters;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnelin.abbeymusicplayernew.Bean.AlbumObject;
import com.valnelin.abbeymusicplayernew.FragmentSongList;
import com.valnelin.abbeymusicplayernew.MainActivity;
import com.valnelin.abbeymusicplayernew.NavigationLeftPanel;
import com.valnelin.abbeymusicplayernew.R;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

public class AlbumArtAdapter extends RecyclerView.Adapter<AlbumArtAdapter.ViewHolder> {

    private List<AlbumObject> mAlbumList = new ArrayList<>();
    private LayoutInflater mInflater;
    Context context;

    public AlbumArtAdapter(Activity context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }


    /**
     * The list reference is kept as given. A null argument throws inside size(), which is caught,
     * and the current list stays in place.
     */
    public void setItemArrayList(List mMenuArrayList) {
        try {
            System.out.println("Adapter me aaya:" + mMenuArrayList.size());
            mAlbumList = mMenuArrayList;
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public AlbumArtAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.custom_album_art_left_panel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumArtAdapter.ViewHolder holder, final int position) {
        try {
            AlbumObject bean = mAlbumList.get(position);
            holder.mChoice.setText("" + bean.getAlbumName());
            System.out.println("album art update" + bean.getAlbumName());
            // Default options, used only by the media-store decode below.
            BitmapFactory.Options options = new BitmapFactory.Options();
            byte[] bitmapArray = {};
            // Set to 1 only when a key in the shared map matches this album's ID; while it stays
            // 0, the media-store path runs.
            int flag = 0;
            if (MainActivity.albumArthash != null) {
                // The break leaves only the inner key scan, and the outer loop repeats that scan
                // once per map entry. Each pass stops at the same first matching key, so the
                // result is that key's bytes.
                for (int i = 0; i < MainActivity.albumArthash.size(); i++) {
                    Iterator<String> myVeryOwnIterator = MainActivity.albumArthash.keySet().iterator();
                    while (myVeryOwnIterator.hasNext()) {
                        String key = myVeryOwnIterator.next();
                        // Every key must parse as a long. A key that does not parse throws
                        // NumberFormatException, which the outer catch turns into a toast.
                        if ((Long.parseLong(key) == bean.getAlbumID())) {
                            bitmapArray = MainActivity.albumArthash.get(key);
                            flag = 1;
                            break;
                        }
                    }
                }
            }
            if (flag == 1) {
                // Bytes from the map are scaled to 180×180. If they do not decode, the null bitmap
                // makes createScaledBitmap throw, and the outer catch shows the toast.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                bitmap = Bitmap.createScaledBitmap(bitmap, 180, 180, true);
                holder.mAlbumImage.setImageBitmap(bitmap);
            }
            if (flag == 0) {
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri uri = ContentUris.withAppendedId(sArtworkUri, bean.getAlbumID());
                try {
                    ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                    // When the resolver returns null, neither branch sets an image, so the view
                    // keeps whatever it showed before.
                    if (pfd != null) {
                        FileDescriptor fd = pfd.getFileDescriptor();
                        Bitmap backBitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
                        pfd.close();

                        if (backBitmap != null) {
                            // Media-store artwork is scaled to 160×160, a smaller size than the
                            // map path uses.
                            backBitmap = Bitmap.createScaledBitmap(backBitmap, 160, 160, true);
                            holder.mAlbumImage.setImageBitmap(backBitmap);
                        } else {
                            holder.mAlbumImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.album_art));
                        }
                    }
                } catch (FileNotFoundException e) {
                    // The resolver throws FileNotFoundException when the album has no artwork,
                    // which leads to the default drawable.
                    holder.mAlbumImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.album_art));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error aaya hai");
            Toast.makeText(context, "Some error occurred.Please try again..!!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public int getItemCount() {
        return mAlbumList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mChoice;
        private RelativeLayout mRelChoice;
        private ImageView mAlbumImage;
        public ViewHolder(View itemView) {
            super(itemView);
            mChoice = (TextView) itemView.findViewById(R.id.choice_text);
            mRelChoice = (RelativeLayout) itemView.findViewById(R.id.choice_name);
            mAlbumImage = (ImageView) itemView.findViewById(R.id.choice_image);
            // The click listener sits on the row container, so a tap anywhere on the row reaches
            // this holder's onClick.
            mRelChoice.setOnClickListener(this);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            new MainActivity();
            String artistName = MainActivity.getAlbumArtistSong(mAlbumList.get(position).getAlbumID());
            MainActivity context = (MainActivity) AlbumArtAdapter.this.context;
            // showAlbumArtDialog is called statically with the album's name, its ID and the artist
            // found above.
            MainActivity.showAlbumArtDialog(mAlbumList.get(position).getAlbumName(), mAlbumList.get(position).getAlbumID(), artistName, "");
            FragmentSongList.mFastScroller.setVisibility(View.GONE);
            // Blurry blurs the left panel with radius 25 and sampling 2, running off the main
            // thread.
            Blurry.with(AlbumArtAdapter.this.context).radius(25).sampling(2).async().onto(NavigationLeftPanel.mRelLeftPanel);
        }
    }
}
