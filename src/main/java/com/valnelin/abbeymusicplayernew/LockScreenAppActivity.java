/*
 * A full-screen activity shown over the keyguard that mirrors playback: song name, artist, album
 * art, a blurred background, a gradient from the art's dominant colour, and a play or pause
 * control. Views sit in static fields so that updateViews and closeScree can be called without an
 * instance; both act on whichever instance bound them last. MainActivity.lockScreenShowing is set
 * to 1 in onCreate and to 0 in onDestroy. The buttons send action intents to the app's service,
 * and a right swipe finishes the activity and opens the home screen.
 */
package com.valnelin.abbeymusicplayernew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.valnelin.abbeymusicplayernew.Adapters.SwipeToUnlockAdapter;
import com.valnelin.abbeymusicplayernew.Helper.OnSwipeTouchListener;
import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;

public class LockScreenAppActivity extends AppCompatActivity implements View.OnClickListener {



    public static RelativeLayout mLockScreenContainer;
    public static TextView mSongNameLockScreen, mArtistNameLockScreen;
    public static ImageView artImage,mPlay, mPause,mNext,mPrev,mGradientLockScreen;
    public static KenBurnsView artBack;
    public static RelativeLayout mRelPlay;
    public static RelativeLayout mRelPause;
    public static RelativeLayout mRelSwipe;
    /**
     * The current instance, used by closeScree and onClick to finish it and to start services and
     * activities.
     */
    public static Context mContext;
    public static Activity mActivity;
    public static RecyclerView mSwipeToUnlockList;
    public static SwipeToUnlockAdapter mAdapter;
    public static ShimmerTextView mShimmerTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            // These flags let the window show over the lock screen, fill the display and keep the
            // screen on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


            setContentView(R.layout.activity_lock_screen_app);

            MainActivity.lockScreenShowing = 1;

            mContext = this;

            mActivity = this;

            // An int extra "kill" equal to 1 finishes the activity at once. finish() does not
            // return early, so initializeView below still runs.
            if (getIntent() != null && getIntent().hasExtra("kill")) {
                if (getIntent().getExtras().getInt("kill") == 1) {
                    finish();
                }
            }

            initializeView();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the views and refreshes them from current playback state on every resume, which
        // also replaces the listeners.
        initializeView();
    }

    /**
     * Does nothing until the views are bound. Any exception is swallowed, so a null bitmap leaves
     * the views partly updated.
     */
    public static void updateViews() {

        try {

            if (mSongNameLockScreen != null) {
                // A browsed list may not reach the playing song's position.
                if (MainActivity.songList.size() > MainActivity.defaultSongPosition) {
                    mSongNameLockScreen.setText("" + MainActivity.songList.get(MainActivity.defaultSongPosition).getSongName());
                    mArtistNameLockScreen.setText("" + MainActivity.songList.get(MainActivity.defaultSongPosition).getSongArtist());
                }

                artImage.setImageBitmap(MainActivity.currentBitmap);


                ImageFilter.BLUR_RADIUS = 1f;

                artBack.setImageBitmap(MainActivity.blurBitmap1);


                // widgetPause 0 shows the pause control; any other value shows the play control.
                if (MusicServiceNew.widgetPause == 0) {
                    mRelPlay.setVisibility(View.GONE);
                    mRelPause.setVisibility(View.VISIBLE);
                } else {
                    mRelPlay.setVisibility(View.VISIBLE);
                    mRelPause.setVisibility(View.GONE);
                }


                // Scaling to 100x100 means the dominant colour is computed over a fixed 10,000
                // pixels, whatever the art size.
                Bitmap bitmap = Bitmap.createScaledBitmap(MainActivity.currentBitmap, 100, 100, false);
                int dominant = ImageFilter.getDominantColor(bitmap);

                // A result of 0 (transparent) falls back to opaque black for the gradient.
                if (dominant == 0) {
                    dominant = Color.BLACK;
                }


                mGradientLockScreen.setImageBitmap(ImageFilter.createDynamicGradient(dominant));


                // A new two-second shimmer sweep starts on every call.
                Shimmer shimmer = new Shimmer();
                shimmer.setDuration(2000);
                shimmer.start(mShimmerTextView);



            }
        } catch (Exception e) {
        }


    }

    private void initializeView() {

        try {

            artImage = (ImageView) findViewById(R.id.lock_screen_art);
            artBack = (KenBurnsView) findViewById(R.id.layout_back);
            mSongNameLockScreen = (TextView) findViewById(R.id.songNameLockScreen);
            mArtistNameLockScreen = (TextView) findViewById(R.id.artistNameLockScreen);

            mPlay    = (ImageView) findViewById(R.id.playImage_lock_screen);
            mPause   = (ImageView) findViewById(R.id.pauseImage_lock_screen);
            mNext    = (ImageView) findViewById(R.id.next_image_lock_screen);
            mPrev    = (ImageView) findViewById(R.id.prev_image_lock_screen);
            mRelPlay = (RelativeLayout) findViewById(R.id.play_image);
            mRelPause = (RelativeLayout) findViewById(R.id.pause_play_image);
            mRelSwipe = (RelativeLayout) findViewById(R.id.relSwipe);


            mGradientLockScreen  = (ImageView) findViewById(R.id.gradient_lock_screen);

            mLockScreenContainer = (RelativeLayout) findViewById(R.id.content_lock_screen_app);

            mShimmerTextView = (ShimmerTextView) findViewById(R.id.shimmer_tv);

            ArrayList<String> mSwipeList = new ArrayList<>();

            mSwipeList.add("Swipe To Unlock");

            // A right swipe plays the slide animation, finishes the activity and opens the home
            // screen. A left swipe only prints.
            mLockScreenContainer.setOnTouchListener(new OnSwipeTouchListener(this) {

                @Override
                public void onSwipeLeft() {
                    super.onSwipeLeft();
                    System.out.println("Swipe Left");
                }

                @Override
                public void onSwipeRight() {
                    super.onSwipeRight();

                    System.out.println("Swipe Right");
                    Animation slideAnimation = AnimationUtils.loadAnimation(LockScreenAppActivity.this, R.anim.left_to_right);

                    slideAnimation.reset();
                    mRelSwipe.clearAnimation();
                    mRelSwipe.startAnimation(slideAnimation);
                    LockScreenAppActivity.this.finish();

                    Intent startMain = new Intent();
                    startMain.setAction(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    LockScreenAppActivity.this.startActivity(startMain);

                }
            });

            if (MusicServiceNew.widgetPause == 0) {
                mRelPlay.setVisibility(View.GONE);
                mRelPause.setVisibility(View.VISIBLE);
            } else {
                mRelPlay.setVisibility(View.VISIBLE);
                mRelPause.setVisibility(View.GONE);
            }

            if (MainActivity.songList.size() > MainActivity.defaultSongPosition) {
                // Writes to the player page's song name, not to this screen's text.
                FragmentPlayerPage.mSongName.setText("" + MainActivity.songList.get(MainActivity.defaultSongPosition).getSongName());
            }

            artImage.setImageBitmap(MainActivity.currentBitmap);

            ImageFilter.BLUR_RADIUS = 1f;

            artBack.setImageBitmap(MainActivity.blurBitmap1);

            // When playback is paused, the moving background is paused after a one-second delay;
            // otherwise it is resumed.
            if(MusicServiceNew.mState == MusicServiceNew.State.Paused){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        artBack.pause();
                    }
                },1000);

            }else{
                artBack.resume();
            }

            mPlay.setOnClickListener(this);
            mNext.setOnClickListener(this);
            mPrev.setOnClickListener(this);
            mPause.setOnClickListener(this);

            // Runs once all views are bound, since updateViews does nothing while the song name
            // view is null.
            updateViews();

        }catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Acts only while lockScreenShowing is 1, finishing the last bound instance and then opening
     * the home screen.
     */
    public static void closeScree(){
        try {
            if (MainActivity.lockScreenShowing == 1) {
                mActivity.finish();
                Intent startMain = new Intent();
                startMain.setAction(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                mContext.startActivity(startMain);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        try {

            // Each control starts the service with an action string. setPackage restricts the
            // intent to this app's package.
            switch (v.getId()) {
                case R.id.prev_image_lock_screen:

                    Intent previousIntent = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PREVIOUS");
                    previousIntent.setPackage("com.valnelin.abbeymusicplayernew");
                    mContext.startService(previousIntent);

                    break;

                case R.id.next_image_lock_screen:

                    Intent nextIntent = new Intent("com.valnelin.abbeymusicplayernew.Service.action.NEXT");
                    nextIntent.setPackage("com.valnelin.abbeymusicplayernew");
                    mContext.startService(nextIntent);


                    break;

                case R.id.playImage_lock_screen:
                    Intent playIntent = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PLAY");
                    playIntent.setPackage("com.valnelin.abbeymusicplayernew");
                    mContext.startService(playIntent);

                    break;

                case R.id.pauseImage_lock_screen:
                    Intent pauseIntent = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PAUSE");
                    pauseIntent.setPackage("com.valnelin.abbeymusicplayernew");
                    mContext.startService(pauseIntent);


                    break;

                default:
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops closeScree from acting after this activity is destroyed.
        MainActivity.lockScreenShowing = 0;
    }
}
