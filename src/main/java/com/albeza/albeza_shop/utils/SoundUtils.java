/*
 * Plays the bundled receive_succ sound, reusing one static player across calls.
 */
package com.albeza.albeza_shop.utils;

import android.media.MediaPlayer;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop_hnyhf.R;

import java.io.IOException;

/**
 *
 * 声音工具类
 *
 */
public class SoundUtils {
    private static MediaPlayer mediaPlayer;

    public static void play() {
        boolean createState = false;
        // MediaPlayer.create returns a prepared player, but createLocalMp3 stops it, so prepare()
        // must run once before the first start(); createState makes sure that happens only for a
        // newly built player.
        if (mediaPlayer == null) {
            mediaPlayer = createLocalMp3();
            createState = true;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        try {
            if (createState) {
                mediaPlayer.prepare();
            }
            // Later calls skip prepare(), and start() on a player whose playback has finished
            // replays the sound from the beginning.
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static MediaPlayer createLocalMp3() {
        MediaPlayer mp = MediaPlayer.create(MyApplication.getInstance(), R.raw.receive_succ);
        mp.stop();
        return mp;
    }
}
