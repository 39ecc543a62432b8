/*
 * Contract implemented by both the video player and its HiVideoView wrapper. A source is set by
 * path or by URI, optionally with request headers. Playback is driven by start, pause, resume and
 * seekTo. A controller bar, a zoom flag, a display name and battery readings are attached for the
 * controller to show.
 */
package com.dorratia.hiplayer.widget.player.view;

import android.net.Uri;

import java.util.Map;

public interface IHiVideoPlayer {
    /**
     * Values returned by getCurrentState; error is -1 and the other states run from 0 to 8.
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
    void setVideoPath(String path);

    void setVideoURI(Uri uri);

    void setVideoURI(Uri uri, Map<String, String> headers);

    /**
     * Set the mediaController for video controller bar
     *
     * @param controller
     * @see android.widget.MediaController
     */
    void setMediaController(IHiVideoController controller);

    void start();

    void resume();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    // Optional Requires
    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    boolean isZoomScreen();

    void setZoomScreen(boolean isFullScreen);

    String getName();

    void setName(String name);

    int getBatteryLevel();

    int getBatteryScale();

    void setBatteryLevel(int level);

    void setBatteryScale(int scale);

    void setOnVideoViewControllerListener(HiVideoView.OnVideoViewControllerListener
                                                  listener);

    HiVideoView.OnVideoViewControllerListener getOnVideoViewControllerListener();

    int getCurrentState();

    /**
     * Player state listeners are added and removed one at a time, unlike the single controller
     * listener set above.
     */
    void addOnVideoViewPlayerListener(HiVideoView.OnVideoViewPlayerListener listener);

    void delOnVideoViewPlayerListener(HiVideoView.OnVideoViewPlayerListener
                                              listener);

    boolean isInPlaybackState();
}
