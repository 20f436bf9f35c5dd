/*
 * Feeds one RecyclerView with whichever library category was last handed to setItemArrayList:
 * artists, genres, albums, playlists or folders. The choice string picks the backing list that
 * getItemCount and onBindViewHolder read, and the first album list switches onCreateViewHolder to
 * the album card layout through viewChange. Binding fills a text row per item, adds cover art for
 * albums from MainActivity's cached byte arrays or from the media store, and gives folders a popup
 * that toggles skipping. Taps pass the chosen item to MainActivity or FragmentSongList static
 * state so its songs load, and touches toggle FragmentSongList.mDragPanel.
 */
package com.valnelin.abbeymusicplayernew.Adapters;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnelin.abbeymusicplayernew.Bean.AlbumObject;
import com.valnelin.abbeymusicplayernew.Bean.ArtistObject;
import com.valnelin.abbeymusicplayernew.Bean.FolderBean;
import com.valnelin.abbeymusicplayernew.Bean.GenreObject;
import com.valnelin.abbeymusicplayernew.Bean.PlaylistObject;
import com.valnelin.abbeymusicplayernew.FragmentSongList;
import com.valnelin.abbeymusicplayernew.MainActivity;
import com.valnelin.abbeymusicplayernew.R;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrefListAdapter extends RecyclerView.Adapter<PrefListAdapter.ViewHolder>{

    /**
     * There is one backing list per category, and only the list matching choice is read; the other
     * lists keep whatever they last held.
     */
    private List<ArtistObject> mArtistList=new ArrayList<>();
    private List<GenreObject> mGenreList=new ArrayList<>();
    private List<AlbumObject> mAlbumList=new ArrayList<>();
    private List<FolderBean> mFolderList=new ArrayList<>();
    /**
     * Unlike the other lists this one starts null, so it must be stored through setItemArrayList
     * before choice becomes "Playlist" and rows are counted or bound.
     */
    private List<PlaylistObject> personalList;
    private LayoutInflater mInflater;
    /**
     * Category key, empty until setItemArrayList runs; while it matches none of the five names,
     * getItemCount returns 0 and no rows show.
     */
    public String choice="";
    Context context;
    /**
     * Layout switch read by onCreateViewHolder: 0 inflates the plain choice row and any other
     * value the album card; it becomes 1 on the first "Album" list and nothing in this class sets
     * it back.
     */
    public int viewChange=0;

    public PrefListAdapter(FragmentActivity context){
        this.mInflater = LayoutInflater.from(context);
        this.context=context;
    }

    /**
     * Stores the list under the matching category and makes that category current; the field takes
     * the caller's list itself, so later changes by the caller show on the next bind. A key
     * matching none of the branches still becomes choice and gives zero rows; a null choice throws
     * inside the try and is only logged.
     */
    public void setItemArrayList(List mMenuArrayList,String choice) {
        try{
            if (choice.equals("Artists")){
                mArtistList =mMenuArrayList ;
            }else if(choice.equals("Genre")){
                mGenreList=mMenuArrayList;
            }else if(choice.equals("Album")){
                viewChange=1;
                mAlbumList=mMenuArrayList;
            }else if(choice.equals("Playlist")){
                personalList=mMenuArrayList;
            }else if(choice.equals("Folder")){
                mFolderList=mMenuArrayList;
            }
            this.choice=choice;
            notifyDataSetChanged();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The base class gives every position the same type, so the layout depends only on
        // viewChange.
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view ;


        if (viewChange==0) {
            view = mInflater.inflate(R.layout.layout_choice_list, parent, false);
        }else{
            view = mInflater.inflate(R.layout.custom_album_view, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each branch sets the text colour and menu-dot visibility explicitly, because holders are
        // recycled and a folder row may have left the dimmed colour or visible dots behind.
        try{
                if (choice.equals("Artists")) {
                    holder.mChoiceText.setTextColor(ContextCompat.getColor(context,R.color.white));
                final ArtistObject bean = mArtistList.get(position);
                holder.mRelMenuDot.setVisibility(View.GONE);
                // Concatenating with an empty string shows a null name as the text "null" instead
                // of throwing.
                holder.mChoiceText.setText("" + bean.getArtistName());
            }
            if (choice.equals("Genre")) {
                holder.mChoiceText.setTextColor(ContextCompat.getColor(context,R.color.white));
                holder.mRelMenuDot.setVisibility(View.GONE);
                final GenreObject bean = mGenreList.get(position);
                holder.mChoiceText.setText("" + bean.getGenreName());
            }

            if (choice.equals("Album")) {
                holder.mChoiceText.setTextColor(ContextCompat.getColor(context,R.color.white));
                holder.mRelMenuDot.setVisibility(View.GONE);
                final AlbumObject bean = mAlbumList.get(position);
                holder.mChoiceText.setText(""+bean.getAlbumName());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // flag turns 1 once a cached byte array for this album id is found, which skips
                // the media-store lookup below.
                int flag = 0;
                byte[] bitmapArray = new byte[0];
                // Look up cached album art by album id
                if (MainActivity.albumArthash != null) {
                    for (int i = 0; i < MainActivity.albumArthash.size(); i++) {
                        Iterator<String> myVeryOwnIterator = MainActivity.albumArthash.keySet().iterator();
                        while (myVeryOwnIterator.hasNext()) {
                            String key = myVeryOwnIterator.next();
                            // Cache keys are album ids stored as strings; a non-numeric key makes
                            // parseLong throw, which the outer catch turns into a toast.
                            if (Long.parseLong(key) == bean.getAlbumID()) {
                                bitmapArray = MainActivity.albumArthash.get(key);
                                flag = 1;
                                break;
                            }
                        }
                    }
                }

                if (flag == 1) {
                    // Cached art is decoded from its bytes and scaled to 180x180.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    bitmap = Bitmap.createScaledBitmap(bitmap, 180, 180, true);

                    holder.mAlbumImage.setImageBitmap(bitmap);

                }
                if (flag == 0) {
                    final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                    Uri uri = ContentUris.withAppendedId(sArtworkUri, bean.getAlbumID());
                    try {
                        ParcelFileDescriptor pfd = context.getContentResolver()
                                .openFileDescriptor(uri, "r");

                        if (pfd != null) {
                            FileDescriptor fd = pfd.getFileDescriptor();
                            Bitmap backBitmap = BitmapFactory.decodeFileDescriptor(
                                    fd, null, options);
                            pfd.close();
                            // On a null decode the default album_art drawable replaces what the
                            // recycled holder last showed. Art from the media store is scaled to
                            // 160x160.
                            if (backBitmap != null) {
                                backBitmap = Bitmap.createScaledBitmap(backBitmap, 160, 160, true);
                                holder.mAlbumImage.setImageBitmap(backBitmap);

                            } else {
                                holder.mAlbumImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.album_art));
                            }
                        }

                    } catch (FileNotFoundException ex) {
                        holder.mAlbumImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.album_art));

                    }
                }

            }
            if (choice.equals("Playlist")) {
                holder.mRelMenuDot.setVisibility(View.GONE);
                final PlaylistObject bean = personalList.get(position);
                holder.mChoiceText.setText("" + bean.getPlaylistName());
                holder.mChoiceText.setTextColor(ContextCompat.getColor(context,R.color.white));
            }

            if(choice.equals("Folder")){
                holder.mRelMenuDot.setVisibility(View.VISIBLE);
                // The shown name gets a leading ellipsis, so folder "Music" displays as
                // "...Music".
                String folderName="..."+mFolderList.get(position).getFolderName();
                System.out.println("folder name:"+folderName);

                holder.mChoiceText.setText(""+folderName);
                // Skipped folders are drawn in the artist_text colour and others in white, so the
                // skip state is visible without opening the menu.
                if (mFolderList.get(position).getSkipFolder()){
                    holder.mChoiceText.setTextColor(ContextCompat.getColor(context,R.color.artist_text));
                }else{
                    holder.mChoiceText.setTextColor(ContextCompat.getColor(context,R.color.white));
                }
            }


            // The popup offers the opposite of the folder's current state: a skipped folder gets
            // the menu that turns skipping off, any other folder the one that turns it on; both
            // use the position captured at bind time.
            holder.mRelMenuDot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (mFolderList.get(position).getSkipFolder()){
                        PopupMenu popup = new PopupMenu(view.getContext(), holder.mRelMenuDot);
                        popup.getMenuInflater().inflate(R.menu.menu_folder_skip_off, popup.getMenu());
                        popup.setOnMenuItemClickListener(new FolderSkipMenuListener(position));
                        popup.show();
                    }else{
                        PopupMenu popup = new PopupMenu(view.getContext(), holder.mRelMenuDot);
                        popup.getMenuInflater().inflate(R.menu.menu_folder_skip_on, popup.getMenu());
                        popup.setOnMenuItemClickListener(new FolderSkipMenuListener(position));
                        popup.show();
                    }

                }
            });


        }catch (Exception e){
            // Any failure while binding is logged and shown as a long toast, leaving the row only
            // partly filled.
            e.printStackTrace();
            Toast.makeText(context,"Some error occurred.Please try again..!!",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Applies the picked skip state to the folder at the position captured when the popup opened.
     * It then saves the whole folder list through MainActivity.addFolderList, moves
     * FragmentSongList to its all-music tab (allMusic 1, prefMusic 0, highlight background
     * swapped) and starts a new SongListOperation with from set to 0, so the song list is rebuilt.
     */
    class FolderSkipMenuListener implements PopupMenu.OnMenuItemClickListener {

        int position;
        FolderSkipMenuListener(int position){
            this.position=position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {

                case R.id.skipFolderOn:
                    mFolderList.get(position).setSkipFolder(true);
                    MainActivity.addFolderList((ArrayList) mFolderList);

                    FragmentSongList.allMusic=1;
                    FragmentSongList.prefMusic=0;
                    FragmentSongList.mAllMusicText.setBackground(ContextCompat.getDrawable(context,R.drawable.round_edges));
                    FragmentSongList.mPreferredMusicText.setBackground(new ColorDrawable(0));
                    // from is static and is set before execute, so the new task sees the value
                    // when it runs.
                    MainActivity.SongListOperation.from =0;
                    MainActivity.SongListOperation songListOperation2= new MainActivity.SongListOperation();
                    songListOperation2.execute("");

                    // Rebinding every row shows the new text colour for the changed folder.
                    notifyDataSetChanged();
                    return true;
                case R.id.skipFolderOff:

                    mFolderList.get(position).setSkipFolder(false);
                    MainActivity.addFolderList((ArrayList) mFolderList);

                    FragmentSongList.allMusic=1;
                    FragmentSongList.prefMusic=0;

                    FragmentSongList.mAllMusicText.setBackground(ContextCompat.getDrawable(context,R.drawable.round_edges));
                    FragmentSongList.mPreferredMusicText.setBackground(new ColorDrawable(0));
                    MainActivity.SongListOperation.from =0;
                    MainActivity.SongListOperation songListOperation1= new MainActivity.SongListOperation();
                    songListOperation1.execute("");

                    notifyDataSetChanged();

                    return true;


                // Unknown menu items are also reported as handled.
                default:
                    return true;
            }

        }
    }

    @Override
    public int getItemCount() {
        // Returns the size of the list matching choice, or 0 for any other key.
        int choiceRet=0;
        if (choice.equals("Artists")){
            choiceRet=mArtistList.size();
        }else if(choice.equals("Genre")){
            choiceRet=mGenreList.size();
        }else if(choice.equals("Album")){
            choiceRet=mAlbumList.size();
        }else if(choice.equals("Playlist")){
            choiceRet=personalList.size();
        }else if(choice.equals("Folder")){
            choiceRet=mFolderList.size();
        }
        return choiceRet;
    }


    /**
     * Serves both layouts, so the choice_name, choice_text and menu_dots_layout_folder views are
     * looked up in either; choice_name must exist in both because its listeners are set straight
     * away.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnTouchListener{

        private RelativeLayout mChoice;
        private TextView mChoiceText;
        private RelativeLayout mRelMenuDot;
        private ImageView mAlbumImage;
        public ViewHolder(View itemView) {
            super(itemView);
            mChoice=(RelativeLayout)itemView.findViewById(R.id.choice_name);
            mChoiceText=(TextView) itemView.findViewById(R.id.choice_text);
            mAlbumImage=(ImageView) itemView.findViewById(R.id.choice_image);
            mRelMenuDot=(RelativeLayout)itemView.findViewById(R.id.menu_dots_layout_folder);
            mChoice.setOnTouchListener(this);
            mChoice.setOnClickListener(this);

        }

        /**
         * Records in MainActivity that a choice list is open and which position was tapped, then
         * routes by category. Artists and albums pass their ids, genres pass the row position
         * itself, playlists load by id or the recently-added view, and folders run FolderListSong
         * on the folder's path.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onClick(View view) {
            MainActivity.choiceListOpen=true;
            final int position = this.getAdapterPosition();
            MainActivity.positionChoice=position;
            MainActivity mainActivity;
            mainActivity=new MainActivity();

         if(choice=="Artists"){
             mainActivity.setNestedSongs(mArtistList.get(position).getArtistID(),"Artists");

         }
            if(choice=="Album") {
                mainActivity.setNestedSongs(mAlbumList.get(position).getAlbumID(),"Album");

            }
            if(choice=="Genre") {
                mainActivity.setNestedSongs(position,"Genre");

            }

            if(choice=="Playlist"){

                // A playlist named Recently Added, in any letter case, goes to the recently-added
                // view; any other playlist becomes the only entry of a fresh
                // FragmentSongList.playlistId list before its songs are loaded by id.
                if(!personalList.get(position).getPlaylistName().equalsIgnoreCase("Recently Added")) {
                    MainActivity.showRecentlyAdded=0;
                    FragmentSongList.playlistId=new ArrayList<>();
                    FragmentSongList.playlistId.add(personalList.get(position).getPlaylistID());
                    mainActivity.setPlaylistNestedSong(personalList.get(position).getPlaylistID());
                }else{
                    mainActivity.recentlyAddedSongs();
                }

            }

            if(choice=="Folder"){
                // path is a static field, set before execute so the task has the folder to scan.
                MainActivity.FolderListSong.path=mFolderList.get(position).getFolderPath();

                MainActivity.FolderListSong folderListSong=new MainActivity.FolderListSong();
                folderListSong.execute("");
            }


        }

        /**
         * Pressing a row stops the panel from dragging and lifting or cancelling allows it again;
         * returning false leaves the event unconsumed so the click listener still fires.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                FragmentSongList.mDragPanel=false;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                FragmentSongList.mDragPanel=true;
            }
            return false;
        }


    }
}
