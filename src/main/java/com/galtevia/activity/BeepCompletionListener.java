/*
 * Rewinds the player to the start each time playback completes, so the same sound can be played
 * again from the beginning.
 */
package com.galtevia.activity;

import android.media.MediaPlayer;

final class BeepCompletionListener implements MediaPlayer.OnCompletionListener
{
    final ScanActivity activity;

    BeepCompletionListener(ScanActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer player)
    {
        player.seekTo(0);
    }
}
