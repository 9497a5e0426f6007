/*
 * Prepares and starts audio synchronously on the calling thread and reports most setup failures as
 * a toast on the stored context; StopMusic and isPlaying act on the player that the latest
 * StartMusic created.
 */
package com.zensarix.tagmrk8;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Toast;

import java.io.IOException;

/**
 * Wraps a MediaPlayer that plays from a URL; each StartMusic call releases the last player and
 * creates a new one.
 */
public class MusicPlayer {
    Context context;
    MediaPlayer mPlayer;

    MusicPlayer(Context context) {
        this.context = context;
    }

    public void StartMusic(String musicUrl) {

        // Releasing the previous player frees its native resources before the field is replaced.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();



        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(musicUrl);
        } catch (IllegalArgumentException e) {
            Toast.makeText(context, "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (SecurityException e) {
            Toast.makeText(context, "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (IllegalStateException e) {
            Toast.makeText(context, "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // prepare blocks until the source is ready, so a network URL holds up the calling thread.
        // If setDataSource failed, prepare throws IllegalStateException and the same toast
        // appears.
        try {
            mPlayer.prepare();
            mPlayer.start();
        } catch (IllegalStateException e) {
            Toast.makeText(context, "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(context, "You might not set the URI correctly!", Toast.LENGTH_LONG).show();
        }


    }
    public void StopMusic() {
        // mPlayer is only assigned in StartMusic, so StopMusic and isPlaying need a StartMusic
        // call first.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }
    public boolean isPlaying(){
     return mPlayer.isPlaying();

    }


}
