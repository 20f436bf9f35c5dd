/*
 * Builds the mood panel: six images from fragment_right_mood get a shared shifted margin, and five
 * of them pick a mood playlist when touched. Each mood listener writes static state in
 * FragmentSongList and MainActivity on every touch event: the playlist id list, the stored
 * preference, and the label text and backgrounds. Only on ACTION_UP does it ask MainActivity to
 * load the playlist and animate the right panel. Ids 8 to 12 stand for romantic, sad, happy,
 * aggressive and relaxed.
 */
package com.valnelin.abbeymusicplayernew;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class NavgationFragmentMood extends Fragment {

    View view;
    ImageView addrainImage, happyImage, romanticImage, sadImage, relaxedImage, aggressiveImage;
    /**
     * Screen width in pixels, filled by getScreenDim and read by setRightMargin.
     */
    int scrWidth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_right_mood, container, false);
        addrainImage = (ImageView) layout.findViewById(R.id.add_rain_image);
        relaxedImage = (ImageView) layout.findViewById(R.id.relaxed_image);
        romanticImage = (ImageView) layout.findViewById(R.id.romantic_image);
        aggressiveImage = (ImageView) layout.findViewById(R.id.aggressive_image);
        happyImage = (ImageView) layout.findViewById(R.id.happy_image);
        sadImage = (ImageView) layout.findViewById(R.id.sad_image);
        romanticImage.setOnTouchListener(new RomanticTouchListener());
        sadImage.setOnTouchListener(new SadTouchListener());
        happyImage.setOnTouchListener(new HappyTouchListener());
        aggressiveImage.setOnTouchListener(new AggressiveTouchListener());
        relaxedImage.setOnTouchListener(new RelaxedTouchListener());
        addrainImage.setOnTouchListener(new AddRainTouchListener());
        // Runs after all six images are bound, because it reads relaxedImage's params and sets
        // params on each image.
        setRightMargin();
        return layout;
    }

    /**
     * Shifts each image left by a quarter of the screen minus half its width, with a matching
     * right margin so its total horizontal space is unchanged. Example: scrWidth 1080 and width
     * 200 give 270 - 100 = 170, so the margins are -170 left and 170 right.
     */
    private void setRightMargin() {
        getScreenDim();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) relaxedImage.getLayoutParams();
        // Needs a fixed pixel width. WRAP_CONTENT (-2) or MATCH_PARENT (-1) would make integer
        // division yield -1 or 0 here.
        int imageWidth = lp.width;
        lp.setMargins(-(scrWidth / 4 - imageWidth / 2), 0, scrWidth / 4 - imageWidth / 2, 0);
        // The same LayoutParams object goes to all six views, so they share one width and one pair
        // of margins; changing it for one changes it for all.
        romanticImage.setLayoutParams(lp);
        sadImage.setLayoutParams(lp);
        happyImage.setLayoutParams(lp);
        aggressiveImage.setLayoutParams(lp);
        relaxedImage.setLayoutParams(lp);
        addrainImage.setLayoutParams(lp);
    }

    private void getScreenDim() {
        // Needs the fragment attached to its activity, which holds during onCreateView.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        scrWidth = size.x;
    }

    class RomanticTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // These updates run on every event of the gesture, including ACTION_DOWN and
            // ACTION_MOVE, before the action is checked.
            MainActivity.allAlbumSongList = 0;
            // A new single-entry list replaces the old one, so anything still holding the previous
            // list keeps its old contents.
            FragmentSongList.playlistId = new ArrayList<>();
            FragmentSongList.playlistId.add(8);
            FragmentSongList.storePreference("R O M A N T I C");
            FragmentSongList.mPreferredMusicText.setText("R O M A N T I C");
            // Gives the preferred-music label the rounded drawable and clears the all-music
            // label's background.
            FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges));
            FragmentSongList.mAllMusicText.setBackground(new ColorDrawable(Color.TRANSPARENT));
            switch (event.getActionMasked()) {
                // Only the release loads playlist 8 and animates the right panel. There is no
                // other case, so nothing falls through.
                case MotionEvent.ACTION_UP:
                    ((MainActivity) getActivity()).playlistSelected(8);
                    ((MainActivity) getActivity()).animateRightPanel();
            }
            // Returning true claims the gesture; if ACTION_DOWN were not consumed, the later
            // ACTION_UP would not reach this listener.
            return true;
        }
    }

    class SadTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            MainActivity.allAlbumSongList = 0;
            FragmentSongList.playlistId = new ArrayList<>();
            // Same steps as the romantic listener, with playlist 9 and the label S A D.
            FragmentSongList.playlistId.add(9);
            FragmentSongList.storePreference("S A D");
            FragmentSongList.mPreferredMusicText.setText("S A D");
            FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges));
            FragmentSongList.mAllMusicText.setBackground(new ColorDrawable(Color.TRANSPARENT));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    ((MainActivity) getActivity()).playlistSelected(9);
                    ((MainActivity) getActivity()).animateRightPanel();
            }
            return true;
        }
    }

    class AddRainTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns true for every event so the image takes the gesture, but neither the down
            // case nor the up case performs an action.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    break;
                case MotionEvent.ACTION_UP:

                    break;
            }
            return true;
        }
    }

    class HappyTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            MainActivity.allAlbumSongList = 0;
            FragmentSongList.playlistId = new ArrayList<>();
            // Same steps as the listeners above, with playlist 10 and the label H A P P Y.
            FragmentSongList.playlistId.add(10);
            FragmentSongList.storePreference("H A P P Y");
            FragmentSongList.mPreferredMusicText.setText("H A P P Y");
            FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges));
            FragmentSongList.mAllMusicText.setBackground(new ColorDrawable(Color.TRANSPARENT));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    ((MainActivity) getActivity()).playlistSelected(10);
                    ((MainActivity) getActivity()).animateRightPanel();
            }
            return true;
        }
    }

    class AggressiveTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            MainActivity.allAlbumSongList = 0;
            FragmentSongList.playlistId = new ArrayList<>();
            // Playlist 11 with the label A G G R E S S I V E, following the same steps.
            FragmentSongList.playlistId.add(11);
            FragmentSongList.storePreference("A G G R E S S I V E");
            FragmentSongList.mPreferredMusicText.setText("A G G R E S S I V E");
            FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges));
            FragmentSongList.mAllMusicText.setBackground(new ColorDrawable(Color.TRANSPARENT));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    ((MainActivity) getActivity()).playlistSelected(11);
                    ((MainActivity) getActivity()).animateRightPanel();
            }
            return true;
        }
    }

    class RelaxedTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            MainActivity.allAlbumSongList = 0;
            FragmentSongList.playlistId = new ArrayList<>();
            // Playlist 12 with the label R E L A X E D. Again the static state is written on every
            // touch event, and the playlist loads only on ACTION_UP.
            FragmentSongList.playlistId.add(12);
            FragmentSongList.storePreference("R E L A X E D");
            FragmentSongList.mPreferredMusicText.setText("R E L A X E D");
            FragmentSongList.mPreferredMusicText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_edges));
            FragmentSongList.mAllMusicText.setBackground(new ColorDrawable(Color.TRANSPARENT));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    ((MainActivity) getActivity()).playlistSelected(12);
                    ((MainActivity) getActivity()).animateRightPanel();
            }
            return true;
        }
    }


}
