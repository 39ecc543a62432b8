/*
 * Contract for an audio player: load a path, control playback, and expose position, buffering, a
 * display name and a state code.
 */
package com.dorratia.hiplayer.widget.player.view;

public interface IHiMusicPlayer {
    /**
     * State codes returned by getCurrentState; the values match those in IHiVideoPlayer.
     */
    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_PLAYBACK_COMPLETED = 5;
    int STATE_SUSPEND = 6;
    int STATE_RESUME = 7;
    int STATE_SUSPEND_UNSUPPORTED = 8;

    // Requires calls
    void setMusicPath(String path);

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    String getName();

    void setName(String name);

    int getCurrentState();

    boolean isInPlaybackState();
}
