/*
 * Lists songs by name in a RecyclerView, one text row per SongObject from the list last given to
 * setItemArrayList. Tapping a row blurs the left navigation panel, hides the song list's fast
 * scroller, turns the song's URI-style path into a plain file path and passes it with the song to
 * MainActivity.loadFromFile.
 */
package com.valnelin.abbeymusicplayernew.Adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnelin.abbeymusicplayernew.Bean.SongObject;
import com.valnelin.abbeymusicplayernew.FragmentSongList;
import com.valnelin.abbeymusicplayernew.MainActivity;
import com.valnelin.abbeymusicplayernew.NavigationLeftPanel;
import com.valnelin.abbeymusicplayernew.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

public class RingToneMakerAdapter extends RecyclerView.Adapter<RingToneMakerAdapter.ViewHolder>{

    private List<SongObject> mSongList=new ArrayList<>();
    private LayoutInflater mInflater;
    Context context;

    public RingToneMakerAdapter(Activity context){
        this.mInflater = LayoutInflater.from(context);
        this.context=context;
    }

    /**
     * The caller's list becomes the backing list; a null list throws on size(), which is only
     * logged, so the previous list stays.
     */
    public void setItemArrayList(List mMenuArrayList) {
        try{
            System.out.println("Adapter me aaya:"+mMenuArrayList.size());
            this.mSongList =mMenuArrayList ;
            notifyDataSetChanged();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_album_art_choice_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try{

                final SongObject bean = mSongList.get(position);
                // Concatenating with an empty string shows a null song name as "null" instead of
                // throwing.
                holder.mChoice.setText("" + bean.getSongName());
                System.out.println("album art update"+bean.getSongName());



        }catch (Exception e){
            // A bind failure is logged and shown as a long toast.
            e.printStackTrace();
            System.out.println("error aaya hai");
            Toast.makeText(context,"Some error occurred.Please try again..!!",Toast.LENGTH_LONG).show();
        }

    }




    @Override
    public int getItemCount() {
        return mSongList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView mChoice;
        private LinearLayout mChoiceClick;
        public ViewHolder(View itemView) {
            super(itemView);
            mChoice=(TextView)itemView.findViewById(R.id.choice_album_name);
            mChoiceClick=(LinearLayout) itemView.findViewById(R.id.choice_click);


            mChoiceClick.setOnClickListener(this);

        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onClick(View view) {

            // The panel is blurred with radius 25 and sampling 2, asynchronously, before the song
            // is loaded.
            Blurry.with(context)
                    .radius(25)
                    .sampling(2)
                    .async()
                    .onto(NavigationLeftPanel.mRelLeftPanel);

            final int position = this.getAdapterPosition();
            FragmentSongList.mFastScroller.setVisibility(View.GONE);

            String fileName=mSongList.get(position).getSongPath().replaceFirst("file://","").replaceAll("%20"," ");


            MainActivity mainActivity= new MainActivity();
            mainActivity.loadFromFile(fileName,mSongList.get(position));



        }

    }
}
