/*
 * Requests and releases music-stream audio focus through Android's AudioManager and forwards focus
 * changes to a MusicFocusable. The constructor must run first: it fetches the AudioManager and
 * stores the context in a static field that every instance shares. requestFocus and abandonFocus
 * register and unregister this object as the focus listener. The system then calls
 * onAudioFocusChange, which maps a gain and transient losses to the MusicFocusable callbacks and
 * turns a permanent loss into a pause request sent to the music service.
 */
package com.valnelin.abbeymusicplayernew.Service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener{
    AudioManager mAM;

    MusicFocusable mFocusable;
    /**
     * Static, so each new instance replaces the context that all earlier instances use to send the
     * pause intent.
     */
    public static Context mContext;


    // Constructor
    public AudioFocusHelper(Context ctx,MusicFocusable focusable) {
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
        mContext = ctx;
    }

    // Request audio focus
    public boolean requestFocus() {
        // True only if the system grants permanent focus at once; any other result gives false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    // Abandon audio focus
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Pass the focuschange to the MusicService so it can act accordingly
        // to the new focus state
        if (mFocusable != null) {
            // When no MusicFocusable was given, nothing runs, not even the pause request.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    System.out.println("Audio focus gain");
                    mFocusable.onGainedAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    System.out.println("Audio focus loss");
                    // A permanent loss does not call the MusicFocusable; it sends a pause action
                    // only while the service's static player exists and its static state is
                    // Playing.
                    if(MusicServiceNew.mPlayer != null  && MusicServiceNew.mState == MusicServiceNew.State.Playing) {
                        // Ask the service to pause playback
                        Intent intent = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PAUSE");
                        // Limits the intent to this app's package so it resolves to the app's own
                        // service.
                        intent.setPackage("com.valnelin.abbeymusicplayernew");
                        mContext.startService(intent);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    System.out.println("Audio focus loss transient");
                    mFocusable.onLostAudioFocus(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    System.out.println("Audio focus loss transient duck");
                    // Ducking is the only case that passes true.
                    mFocusable.onLostAudioFocus(true);
                default:
                    break;
            }
        }
    }
}
