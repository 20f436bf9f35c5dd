/*
 * Turns system media broadcasts into explicit intents for the player service. An
 * audio-becoming-noisy broadcast sends PAUSE, and media-button key events map to NEXT, PREVIOUS,
 * PAUSE, PLAY or a play/pause toggle. The toggle and the headset-hook logic read the service's
 * static MusicServiceNew.mState to choose between PLAY and PAUSE. Headset-hook releases are timed
 * with the static doubleTap flag and a main-thread Handler, so a second release within 1000 ms
 * sends NEXT.
 */
package com.valnelin.abbeymusicplayernew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;

import com.valnelin.abbeymusicplayernew.Service.MusicServiceNew;

public class MusicIntentReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every instance of this receiver and kept between broadcasts; it
     * is true only during the 1000 ms window opened by a headset-hook release.
     */
    public static boolean doubleTap = false;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onReceive(final Context ctx, final Intent intent) {
        // Sent when audio output is about to move from headphones to the speaker, so playback is
        // paused instead of continuing out loud.
        if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            Intent pauseIntent = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PAUSE");
            // Limiting the intent to this package makes it resolve only to this app's service;
            // newer Android versions reject implicit service intents.
            pauseIntent.setPackage("com.valnelin.abbeymusicplayernew");
            ctx.startService(pauseIntent);
        }
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            final KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            System.out.println("Key code:" + keyEvent.getKeyCode());
            // A press sends ACTION_DOWN then ACTION_UP; only the headset hook acts on both.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() != KeyEvent.KEYCODE_HEADSETHOOK) {
                return;
            }

            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK: {
                    // On the hook's ACTION_DOWN this block is skipped and the break below leads to
                    // the shared toggle after the switch; the timing logic runs on the release.
                    if(keyEvent.getAction() != KeyEvent.ACTION_DOWN){
                        // A second tap within a second skips to the next track
                        if(doubleTap){
                            Intent nextIntent = new Intent("com.valnelin.abbeymusicplayernew.Service.action.NEXT");
                            nextIntent.setPackage("com.valnelin.abbeymusicplayernew");
                            ctx.startService(nextIntent);
                            return;
                        }
                        doubleTap = true;
                        // A Handler built with no arguments binds to the calling thread's looper,
                        // which for onReceive is the main thread, so the runnable runs there after
                        // the delay.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                doubleTap = false;
                                // After 1000 ms the flag is cleared and the command is chosen from
                                // the service state: PAUSE if it reports Paused, otherwise PLAY.
                                if (MusicServiceNew.mState == MusicServiceNew.State.Paused) {
                                    System.out.println("key action:" + keyEvent.getAction());
                                    Intent pauseIntent = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PAUSE");
                                    pauseIntent.setPackage("com.valnelin.abbeymusicplayernew");
                                    ctx.startService(pauseIntent);
                                } else {
                                    System.out.println("key action 2:" + keyEvent.getAction());
                                    Intent playIntent = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PLAY");
                                    playIntent.setPackage("com.valnelin.abbeymusicplayernew");
                                    ctx.startService(playIntent);
                                }
                            }
                        }, 1000);
                        return;
                    }
                    break;
                }
                // No direct action here; the break leads to the play/pause toggle after the
                // switch.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    System.out.println("Next lock screen:");
                    Intent nextIntent = new Intent("com.valnelin.abbeymusicplayernew.Service.action.NEXT");
                    nextIntent.setPackage("com.valnelin.abbeymusicplayernew");
                    ctx.startService(nextIntent);
                    return;
                }
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                    Intent previousIntent = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PREVIOUS");
                    previousIntent.setPackage("com.valnelin.abbeymusicplayernew");
                    ctx.startService(previousIntent);
                    return;
                }
                case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                    Intent pauseIntent = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PAUSE");
                    pauseIntent.setPackage("com.valnelin.abbeymusicplayernew");
                    ctx.startService(pauseIntent);
                    return;
                }
                // Any other key code is ignored.
                default:
                    return;
            }

            System.out.println("Here lock screen:");
            // A null state sends nothing. Paused sends PLAY, and every other state sends PAUSE.
            if (MusicServiceNew.mState != null) {
                if (MusicServiceNew.mState == MusicServiceNew.State.Paused) {
                    Intent playIntent = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PLAY");
                    playIntent.setPackage("com.valnelin.abbeymusicplayernew");
                    ctx.startService(playIntent);
                } else {
                    Intent pauseIntent = new Intent("com.valnelin.abbeymusicplayernew.Service.action.PAUSE");
                    pauseIntent.setPackage("com.valnelin.abbeymusicplayernew");
                    ctx.startService(pauseIntent);
                }
            }
        }
    }
}
