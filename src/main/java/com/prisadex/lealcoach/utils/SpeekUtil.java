/*
 * Fire-and-forget playback of a bundled sound. Each call builds its own MediaPlayer, so sounds
 * from overlapping calls play together.
 */
package com.prisadex.lealcoach.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class SpeekUtil {

    /**
     * Plays a sound file from assets. A sound that cannot be played is skipped silently.
     */
    public static void speek(String assetName, Context context) {
        final MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(assetName);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Android allows closing the descriptor as soon as setDataSource returns.
            afd.close();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player releases itself when playback ends, so callers keep no reference
                    // to it.
                    mp.release();
                }
            });
            // prepare() is synchronous and blocks the calling thread until the file is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            player.release();
        }
    }
}
