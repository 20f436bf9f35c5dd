/*
 * Shows a list of songs, each with a name and a checkbox, and stores each tick in the song
 * object's add-to-playlist flag rather than in the view. setItemArrayList swaps in the list and
 * redraws it. onBindViewHolder restores the checkbox from the flag and attaches two click
 * handlers, one on the checkbox and one on the surrounding row. Both handlers write the flag and
 * redraw the whole list. The caller's list reference is kept, so the caller reads the selections
 * back from its own song objects.
 */
package com.valnelin.abbeymusicplayernew.Adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnelin.abbeymusicplayernew.Bean.SongObject;
import com.valnelin.abbeymusicplayernew.R;

import java.util.ArrayList;
import java.util.List;

public class AddToPlaylistSongs extends RecyclerView.Adapter<AddToPlaylistSongs.ViewHolder> {

    private List<SongObject> mSongList = new ArrayList<>();
    private LayoutInflater mInflater;
    Context context;
    int selectedPos = -1;

    public AddToPlaylistSongs(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }


    /**
     * The list reference is kept, not copied, so the caller's later changes show here. A null
     * argument throws inside size(), which is caught, and the old list stays in place.
     */
    public void setItemArrayList(List mMenuArrayList) {
        try {
            System.out.println("Adapter me aaya:" + mMenuArrayList.size());
            mSongList = mMenuArrayList;
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public AddToPlaylistSongs.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.custom_check_songs, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddToPlaylistSongs.ViewHolder holder, final int position) {
        try {
            final SongObject bean = mSongList.get(position);
            holder.mSongName.setText("" + bean.getSongName());
            holder.mCheckSong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox has already toggled itself when this runs, so its new state is
                    // copied into the bean.
                    if (holder.mCheckSong.isChecked()) {
                        bean.setAddToPlaylist(true);
                    }else {
                        bean.setAddToPlaylist(false);
                    }
                    notifyDataSetChanged();
                }
            });
            // Rows are recycled, so the checkbox must be set from the bean on every bind;
            // otherwise a reused row would keep the previous song's tick. setChecked does not fire
            // the click listener set above.
            if (bean.getAddToPlaylist()){
                holder.mCheckSong.setChecked(true);
            }else {
                holder.mCheckSong.setChecked(false);
            }
            holder.mRelCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPos = holder.getAdapterPosition();
                    System.out.println("Here check:"+selectedPos+"=="+position);
                    // A tap anywhere on the row flips the flag and the checkbox together. For
                    // example, a song whose flag is false becomes true and is shown ticked.
                    if (bean.getAddToPlaylist()){
                        bean.setAddToPlaylist(false);
                        holder.mCheckSong.setChecked(false);
                    } else if (!bean.getAddToPlaylist()){
                        bean.setAddToPlaylist(true);
                        holder.mCheckSong.setChecked(true);
                    }
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Any failure while binding, such as a position past the end of the list, is logged
            // and shown as a toast instead of ending the app.
            e.printStackTrace();
            System.out.println("error aaya hai");
            Toast.makeText(context, "Some error occurred.Please try again..!!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public int getItemCount() {
        return mSongList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mSongName;
        private CheckBox mCheckSong;
        private RelativeLayout mRelCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            mSongName = itemView.findViewById(R.id.songNameText);
            mCheckSong = itemView.findViewById(R.id.checkSongs);
            mRelCheck = itemView.findViewById(R.id.relSongs);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onClick(View view) {
        }
    }
}
