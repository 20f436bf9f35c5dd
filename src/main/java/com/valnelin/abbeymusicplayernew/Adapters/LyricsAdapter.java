/*
 * Shows lyrics as a list of text rows, with one LyricsFetchBean per item. Rows whose source is
 * "web" get wider line spacing than other rows. Each row's text view also has a touch listener
 * that sets the shared FragmentSongList.mDragPanel flag.
 */
package com.valnelin.abbeymusicplayernew.Adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valnelin.abbeymusicplayernew.Bean.LyricsFetchBean;
import com.valnelin.abbeymusicplayernew.FragmentSongList;
import com.valnelin.abbeymusicplayernew.R;

import java.util.ArrayList;
import java.util.List;

public class LyricsAdapter extends RecyclerView.Adapter<LyricsAdapter.ViewHolder> {

    /**
     * This is a raw list. Its items must be LyricsFetchBean objects, or the cast in
     * onBindViewHolder throws and the error toast appears.
     */
    private List mLyrics = new ArrayList();
    private LayoutInflater mInflater;
    Context context;
    private int from;

    public LyricsAdapter(Activity context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }


    /**
     * The list reference is kept as given. A null list throws inside size(), which is caught, and
     * nothing changes.
     */
    public void setItemArrayList(List mMenuArrayList,int from) {
        try {
            System.out.println("Adapter me aaya:" + mMenuArrayList.size());
            mLyrics = mMenuArrayList;
            this.from = from;
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public LyricsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.custom_lyrics, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LyricsAdapter.ViewHolder holder, final int position) {
        try {
            LyricsFetchBean bean = (LyricsFetchBean) mLyrics.get(position);
            // The comparison ignores case, so "WEB" also matches. A null getFrom throws and is
            // caught by the toast handler.
            if (bean.getFrom().equalsIgnoreCase("web")){
                // Web lines get 10 extra pixels and a multiplier of 2. Other lines are reset to
                // the defaults of 0 and 1, because a recycled view would otherwise keep the
                // earlier spacing.
                holder.mLyricsText.setLineSpacing(10,2);
            } else {
                holder.mLyricsText.setLineSpacing(0,1);
            }
            // String concatenation turns a null text into the word "null" instead of throwing.
            holder.mLyricsText.setText("" + bean.getText());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error aaya hai");
            Toast.makeText(context, "Some error occurred.Please try again..!!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        return mLyrics.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        private TextView mLyricsText;

        public ViewHolder(View itemView) {
            super(itemView);
            mLyricsText = itemView.findViewById(R.id.lyricsText);
            mLyricsText.setOnTouchListener(this);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // While a finger is on the lyrics, panel dragging is switched off so the scroll
            // gesture is not taken by the sliding panel. It is switched back on when the finger
            // lifts or the list takes the gesture over.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                FragmentSongList.mDragPanel = false;
                System.out.println("get panel swipe:"+FragmentSongList.mDragPanel);
            }
            else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                FragmentSongList.mDragPanel = true;
            }
            // Returning false leaves the event unconsumed, so the text view and the list still
            // handle the touch.
            return false;
        }
    }
}
