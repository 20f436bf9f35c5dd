/*
 * Shows a dialog where the user picks playlists for one song and, on OK, asks the host
 * MainActivity to store the song and link it to each picked playlist. There are three collapsible
 * sections: mood and time playlists with fixed IDs, and personal playlists read from
 * DatabaseHelper. Each DialogPlaylistListAdapter is handed this fragment, and addToList and
 * removeFromList keep playlistIDs current. While the dialog is open, either the song list is
 * blurred or player views are hidden, depending on the MainActivity.mContainer page, and onDestroy
 * restores them. The dialog is kept in a static field so that closeDialog can dismiss it from
 * outside.
 */
package com.valnelin.abbeymusicplayernew.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.valnelin.abbeymusicplayernew.Adapters.DialogPlaylistListAdapter;
import com.valnelin.abbeymusicplayernew.Bean.PlaylistObject;
import com.valnelin.abbeymusicplayernew.DatabaseHelper;
import com.valnelin.abbeymusicplayernew.FragmentPlayerPage;
import com.valnelin.abbeymusicplayernew.FragmentSongList;
import com.valnelin.abbeymusicplayernew.MainActivity;
import com.valnelin.abbeymusicplayernew.R;

import java.util.ArrayList;

import jp.wasabeef.blurry.Blurry;

public class AddToPlaylistDialog extends DialogFragment {

    /**
     * Static, so it is overwritten by each onCreateDialog and refers to the most recently created
     * dialog's context.
     */
    static Context mContext;
    ExpandableHeightListView moodListview , timeListview , personalListView;
    DialogPlaylistListAdapter moodAdapter , timeAdapter , personalAdapter;
    ArrayList<PlaylistObject> moodList , timeList , personalList;
    int scrHeight,scrWidth;
    LinearLayout mainLayout;
    TextView createNewView;
    ImageView cancelImage , okImage;
    /**
     * Static handle to the most recently built dialog, used by closeDialog; it stays null until
     * onCreateDialog first runs.
     */
    public static Dialog mDialog;
    long songID;
    View view;
    DatabaseHelper databaseHelper;
    TextView moodText , timeText , personalText;
    CardView moodCard , timeCard , personalCard;
    /**
     * The click handlers set all three together, so at most one section is open at a time; all
     * false means every section is collapsed.
     */
    boolean moodSelected = false , timeSelected = false , personalSelected = false;
    /**
     * IDs of the playlists to link the song to; addToList checks contains first, so the list holds
     * no duplicates.
     */
    public ArrayList<Integer> playlistIDs;



    /**
     * Puts the song ID in the arguments bundle, which Android keeps when the fragment is
     * recreated; onCreateDialog reads it back from there.
     */
    public static AddToPlaylistDialog newInstance(long songID) {
        AddToPlaylistDialog frag = new AddToPlaylistDialog();
        Bundle args = new Bundle();
        args.putLong("songID", songID);

        frag.setArguments(args);
        return frag;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_addtoplaylist , null);

        // A fresh list on each creation, so picks made before a recreation are lost.
        playlistIDs = new ArrayList<>();

        songID = getArguments().getLong("songID");

        builder.setView(view);

        mDialog = builder.create();

        mContext = getContext();

        // Must exist before initPersonalAdapter, which reads the personal playlists through it.
        databaseHelper = new DatabaseHelper(getActivity());

        moodListview = (ExpandableHeightListView) view.findViewById(R.id.dialog_mood_listview);
        timeListview = (ExpandableHeightListView) view.findViewById(R.id.dialog_time_listview);
        personalListView = (ExpandableHeightListView) view.findViewById(R.id.dialog_personal_listview);

        createNewView = (TextView)view.findViewById(R.id.dialog_create_new);
        createNewView.setOnClickListener(new CreateNewClickListener());

        moodListview.setExpanded(true);
        timeListview.setExpanded(true);
        personalListView.setExpanded(true);

        moodText = (TextView) view.findViewById(R.id.mood_text);
        timeText = (TextView) view.findViewById(R.id.time_text);
        personalText = (TextView) view.findViewById(R.id.personal_text);

        cancelImage = (ImageView)view.findViewById(R.id.dialog_cancel);
        okImage = (ImageView)view.findViewById(R.id.dialog_ok);
        cancelImage.setOnClickListener(new CancelClickListener());
        okImage.setOnClickListener(new OkClickListener());

        mainLayout = (LinearLayout) view.findViewById(R.id.dialog_main_layout);

        moodCard = (CardView) view.findViewById(R.id.mood_cardview);
        moodCard.setOnClickListener(new MoodCardClickListener());


        timeCard = (CardView) view.findViewById(R.id.time_cardview);
        timeCard.setOnClickListener(new TimeCardClickListener());

        personalCard = (CardView) view.findViewById(R.id.personal_cardview);
        personalCard.setOnClickListener(new PersonalCardClickListener());



        // These calls come after the list views are found, because each one sets its adapter on a
        // list-view field.
        initMoodAdapter();
        initTimeAdapter();
        initPersonalAdapter();


        // An alpha of 130 out of 255 gives a black scrim at about half opacity; onStart later
        // replaces it with a transparent drawable.
        Drawable backgroundDrawable = new ColorDrawable(Color.BLACK);
        backgroundDrawable.setAlpha(130);
        mDialog.getWindow().setBackgroundDrawable(backgroundDrawable);
        mDialog.getWindow().setContentView(view);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // Back and outside taps do not close the dialog; only the cancel and OK images do. The
        // fragment's flag is set, since the fragment applies it to the dialog after creation.
        setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        // Page 0 (song list): blurs the song list layout asynchronously with radius 25 and
        // sampling 2, and hides the fast scroller and other song-list views behind the dialog.
        if(MainActivity.mContainer.getCurrentItem()==0) {
            Blurry.with(getActivity())
                    .radius(25)
                    .sampling(2)
                    .async()
                    .onto(FragmentSongList.mRelSongList);

            FragmentSongList.mFastScroller.setVisibility(View.GONE);

            FragmentSongList.setHideViews();
        }

        // Page 1 (player): hides player views while the dialog is up.
        if(MainActivity.mContainer.getCurrentItem()==1){
            FragmentPlayerPage.setViewHidePlayer();
        }

        return mDialog;
    }

    /**
     * If no dialog has been built yet, mDialog is null, and the resulting exception is caught and
     * printed instead of crashing.
     */
    public static void closeDialog(){
        try {
            mDialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initMoodAdapter(){

        moodList = new ArrayList<>();

        // Mood playlists use the fixed IDs 8 to 12 and time playlists 1 to 7, so the two built-in
        // sets never overlap.
        moodList.add(new PlaylistObject(8,"Romantic"));
        moodList.add(new PlaylistObject(9,"Sad"));
        moodList.add(new PlaylistObject(10,"Happy"));
        moodList.add(new PlaylistObject(11,"Aggressive"));
        moodList.add(new PlaylistObject(12,"Relaxed"));


        moodAdapter = new DialogPlaylistListAdapter(getActivity(), moodList , AddToPlaylistDialog.this);

        moodListview.setAdapter(moodAdapter);

    }

    private void initTimeAdapter(){

        timeList = new ArrayList<>();

        timeList.add(new PlaylistObject(1,"Workout"));
        timeList.add(new PlaylistObject(2,"Shower"));
        timeList.add(new PlaylistObject(3,"Work"));
        timeList.add(new PlaylistObject(4,"Travel"));
        timeList.add(new PlaylistObject(5,"Party"));
        timeList.add(new PlaylistObject(6,"Stoned"));
        timeList.add(new PlaylistObject(7,"Sleep"));


        timeAdapter = new DialogPlaylistListAdapter(getActivity(), timeList , AddToPlaylistDialog.this);

        timeListview.setAdapter(timeAdapter);

    }


    private void initPersonalAdapter(){

        // Loaded from the database each time, so playlists created elsewhere appear the next time
        // the adapter is built.
        personalList = databaseHelper.getPersonalPlaylists();

        personalAdapter = new DialogPlaylistListAdapter(getActivity(), personalList , AddToPlaylistDialog.this);

        personalListView.setAdapter(personalAdapter);

    }

    /**
     * Reloads the personal playlists into a new adapter and then opens only the personal section,
     * the same state a tap on the personal card gives. This lets a newly added playlist show up
     * right away.
     */
    public void reInitPersonalAdapter(){

        personalList = databaseHelper.getPersonalPlaylists();

        personalAdapter = new DialogPlaylistListAdapter(getActivity(), personalList , AddToPlaylistDialog.this);

        personalListView.setAdapter(personalAdapter);

        moodSelected = false;
        timeSelected = false;
        personalSelected = true;
        moodListview.setVisibility(View.GONE);
        timeListview.setVisibility(View.GONE);
        personalListView.setVisibility(View.VISIBLE);
        moodText.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        personalText.setVisibility(View.VISIBLE);
    }

    /**
     * With add true, the dialog is dismissed first, then the song row is created. The playlist
     * links are written only if that succeeds, and the toast is shown only if the links succeed
     * too. With add false, the dialog is just dismissed.
     */
    public void addtoPlaylists(boolean add){
        //Remove dialog and map song to respective playlists
        if(add){
            getDialog().dismiss();
            if(((MainActivity)getActivity()).createNewSongData(songID)){
                if(((MainActivity)getActivity()).createPlaylistSongRelation(songID,playlistIDs)){
                    // checkExists is a boxed Boolean. The null check avoids unboxing null, so the
                    // toast shows only when the flag is explicitly false.
                    if(DatabaseHelper.checkExists!=null && !DatabaseHelper.checkExists) {
                        Toast.makeText(getActivity(), "Song Added to Playlist", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }else{
            getDialog().dismiss();
        }
    }

    /**
     * Adding an ID that is already present does nothing, so repeated ticks of the same row leave
     * one entry.
     */
    public void addToList(int playlistID){
        if(!playlistIDs.contains(playlistID)){
            playlistIDs.add(playlistID);
        }
    }

    public void removeFromList(int playlistID){
        if(playlistIDs.contains(playlistID)){
            // The cast makes this remove(Object) rather than remove(int index). Without it,
            // removing playlist 3 would remove whatever sits at position 3.
            playlistIDs.remove((Integer)playlistID);
        }
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and the sizing below is
        // skipped then.
        if (null != getDialog())
        {
            getScreenDim();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(getDialog().getWindow().getAttributes());
            // Integer math multiplies before dividing: a 1080x1920 screen gives a height of
            // 1920*7/8 = 1680 and a width of 1080*8/11 = 785.
            lp.height = scrHeight * 7/8;
            lp.width = scrWidth * 8/11;

            getDialog().getWindow().setAttributes(lp);

            // Makes the window background fully transparent, replacing the half-opaque black set
            // in onCreateDialog.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.dialog_main_layout);

            // Forces the root layout to at least the window size, so the content fills the resized
            // window.
            linearLayout.setMinimumHeight(lp.height);
            linearLayout.setMinimumWidth(lp.width);
        }
    }

    private void getScreenDim() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        scrWidth = size.x;
        scrHeight = size.y;
    }

    /**
     * Undoes what onCreateDialog did for the current page. On page 0 it shows the fast scroller
     * and views again, resets addToPlaylistClicked and removes the blur overlay. On page 1 it
     * shows the player views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(MainActivity.mContainer.getCurrentItem()==0) {

            FragmentSongList.mFastScroller.setVisibility(View.VISIBLE);

            FragmentSongList.setVisibleViews();

            MainActivity.addToPlaylistClicked = 0;

            Blurry.delete(FragmentSongList.mRelSongList);
        }

        if(MainActivity.mContainer.getCurrentItem()==1){
            FragmentPlayerPage.setViewVisiblePlayer();
        }
    }

    /**
     * Toggles the mood section: tapping an open section collapses all three; tapping a closed one
     * shows only mood and hides the others.
     */
    class MoodCardClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if(moodSelected){
                moodSelected = false;
                timeSelected = false;
                personalSelected = false;
                moodListview.setVisibility(View.GONE);
                timeListview.setVisibility(View.GONE);
                personalListView.setVisibility(View.GONE);
                moodText.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                personalText.setVisibility(View.GONE);
            }else{
                moodSelected = true;
                timeSelected = false;
                personalSelected = false;
                moodListview.setVisibility(View.VISIBLE);
                timeListview.setVisibility(View.GONE);
                personalListView.setVisibility(View.GONE);
                moodText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);
                personalText.setVisibility(View.GONE);
                System.out.println("Show mood list");
            }
        }
    }

    /**
     * Same toggle as the mood card, applied to the personal section.
     */
    class PersonalCardClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {

            if(personalSelected){
                moodSelected = false;
                timeSelected = false;
                personalSelected = false;
                moodListview.setVisibility(View.GONE);
                timeListview.setVisibility(View.GONE);
                personalListView.setVisibility(View.GONE);
                moodText.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                personalText.setVisibility(View.GONE);
            }else{
                moodSelected = false;
                timeSelected = false;
                personalSelected = true;
                moodListview.setVisibility(View.GONE);
                timeListview.setVisibility(View.GONE);
                personalListView.setVisibility(View.VISIBLE);
                moodText.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                personalText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same toggle as the mood card, applied to the time section.
     */
    class TimeCardClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if(timeSelected){
                moodSelected = false;
                timeSelected = false;
                personalSelected = false;
                moodListview.setVisibility(View.GONE);
                timeListview.setVisibility(View.GONE);
                personalListView.setVisibility(View.GONE);
                moodText.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                personalText.setVisibility(View.GONE);
            }else{
                moodSelected = false;
                timeSelected = true;
                personalSelected = false;
                moodListview.setVisibility(View.GONE);
                timeListview.setVisibility(View.VISIBLE);
                personalListView.setVisibility(View.GONE);
                moodText.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
                personalText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Dismisses without saving anything. On page 0 it restores the song-list views right away
     * rather than waiting for onDestroy, which then repeats the same restore.
     */
    class CancelClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            addtoPlaylists(false);

            if(MainActivity.mContainer.getCurrentItem()==0) {

                FragmentSongList.mFastScroller.setVisibility(View.VISIBLE);

                FragmentSongList.setVisibleViews();

                MainActivity.addToPlaylistClicked = 0;
            }
        }
    }

    /**
     * Saves the picks through addtoPlaylists(true), then restores the song-list views on page 0
     * just as cancel does.
     */
    class OkClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            addtoPlaylists(true);

            if(MainActivity.mContainer.getCurrentItem()==0) {

                FragmentSongList.mFastScroller.setVisibility(View.VISIBLE);

                FragmentSongList.setVisibleViews();

                MainActivity.addToPlaylistClicked = 0;
            }

        }
    }

    // to show the create new playlist dialog window
    class CreateNewClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            ((MainActivity)getActivity()).showCreateNewPlaylistDialog();
        }
    }
}
