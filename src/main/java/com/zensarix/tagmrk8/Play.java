/*
 * Plays one URL at a time with a MediaPlayer and keeps isplay and a saved position in step with
 * it, so a pause can later be resumed from where it stopped; any failure while starting is only
 * printed.
 */
package com.zensarix.tagmrk8;

import android.content.Context;
import android.media.MediaPlayer;

public class Play {
    MediaPlayer mp ;
    boolean isplay = false;
    int musicDuration = 0;
    Context context;
    Play(Context context)
    {
        this.context=context;

    }

    public void StartPlaying(String url)
    {
        // Releasing the old player first frees its resources before the field is replaced.
        if(mp!= null)
        {
            mp.release();
        }
         mp =new MediaPlayer();
        try {
            mp.setDataSource(url);
            mp.prepare();

            mp.start();
            isplay = true;

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void StopPlaying()
    {
        if(mp!= null&&mp.isPlaying())
        {
            mp.stop();
            isplay = false;
        }
    }

    public void onPause()
    {
        if(mp!= null&&mp.isPlaying()){
             mp.pause();
        isplay = false;
            // Saved so resume can seek back to it; resume needs a player, so it must follow
            // StartPlaying.
            musicDuration = mp.getCurrentPosition();
        }
    }

    public boolean isPlaying()
    {
        if (mp.isPlaying())
        {
         isplay =true;
        }
        else {
            isplay =false;
        }
        return isplay;
    }

    public void resume()
    {
        mp.seekTo(musicDuration);
        mp.start();
    }

}
