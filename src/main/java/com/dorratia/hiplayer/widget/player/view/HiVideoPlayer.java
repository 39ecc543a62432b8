/*
 * Extends VideoView with a play state that the rest of the player code can read and observe, plus
 * a zoom flag, a name and battery values kept for the controller. The constructor hooks
 * VideoView's prepared, completion and error callbacks. The overridden setVideoURI, start, resume
 * and pause update the state around their calls into VideoView. Each change goes through
 * setCurrentState, which tells every registered OnVideoViewPlayerListener the new and the old
 * state, with the controller as sender. Zoom changes go instead to the single
 * OnVideoViewControllerListener.
 */
package com.dorratia.hiplayer.widget.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <br>功能简述: 视频播放器，在VideoView上记下播放状态、缩放、名称和电量
 * <br>状态变化通知播放监听（发送者为控制栏），缩放变化通知控制监听
 */
public class HiVideoPlayer extends VideoView implements IHiVideoPlayer {
    private int mCurrentState = STATE_IDLE;
    private boolean mIsZoomScreen;
    private String mName;
    private int mBatteryLevel;
    private int mBatteryScale;
    private IHiVideoController mMediaController;
    private HiVideoView.OnVideoViewControllerListener mOnVideoViewControllerListener;
    private List<HiVideoView.OnVideoViewPlayerListener> mPlayerListeners = new LinkedList<HiVideoView.OnVideoViewPlayerListener>();

    public HiVideoPlayer(Context context) {
        super(context);
        // These three listeners drive the state. Calling VideoView's setOnPreparedListener,
        // setOnCompletionListener or setOnErrorListener from elsewhere replaces them, and the
        // state stops following playback.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setCurrentState(STATE_PREPARED);
                if (mMediaController != null) {
                    mMediaController.setEnabled(true);
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setCurrentState(STATE_PLAYBACK_COMPLETED);
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setCurrentState(STATE_ERROR);
                // True tells VideoView the error is handled, so it skips its own error handling.
                return true;
            }
        });
    }

    /**
     * setVideoPath and setVideoURI(Uri) both end here.
     */
    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        super.setVideoURI(uri, headers);
        // Set after super, so listeners see PREPARING once the new source is being opened.
        setCurrentState(STATE_PREPARING);
    }

    @Override
    public void setMediaController(IHiVideoController controller) {
        mMediaController = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
        controller.setEnabled(isInPlaybackState());
    }

    @Override
    public void start() {
        // VideoView handles a start before preparation itself. The state becomes PLAYING here only
        // when the video is already prepared.
        super.start();
        if (isInPlaybackState()) {
            setCurrentState(STATE_PLAYING);
        }
    }

    /**
     * VideoView reopens the video here, so it is preparing again.
     */
    @Override
    public void resume() {
        super.resume();
        setCurrentState(STATE_PREPARING);
    }

    @Override
    public void pause() {
        // Read before super.pause, because once playback has stopped isPlaying is false. Only a
        // real pause from playing reports STATE_PAUSED.
        boolean wasPlaying = isInPlaybackState() && isPlaying();
        super.pause();
        if (wasPlaying) {
            setCurrentState(STATE_PAUSED);
        }
    }

    @Override
    public boolean isZoomScreen() {
        return mIsZoomScreen;
    }

    @Override
    public void setZoomScreen(boolean isFullScreen) {
        // The listener is told on every call, even when the value does not change.
        mIsZoomScreen = isFullScreen;
        if (mOnVideoViewControllerListener != null) {
            mOnVideoViewControllerListener.onScreenChanged(this, isFullScreen);
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    @Override
    public int getBatteryScale() {
        return mBatteryScale;
    }

    @Override
    public void setBatteryLevel(int level) {
        // Stored as given; nothing here checks it against the scale.
        mBatteryLevel = level;
    }

    @Override
    public void setBatteryScale(int scale) {
        mBatteryScale = scale;
    }

    @Override
    public void setOnVideoViewControllerListener(HiVideoView.OnVideoViewControllerListener listener) {
        mOnVideoViewControllerListener = listener;
    }

    @Override
    public HiVideoView.OnVideoViewControllerListener getOnVideoViewControllerListener() {
        return mOnVideoViewControllerListener;
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void addOnVideoViewPlayerListener(HiVideoView.OnVideoViewPlayerListener listener) {
        // Duplicates are kept, so a listener added twice is told twice and needs two removals.
        mPlayerListeners.add(listener);
    }

    @Override
    public void delOnVideoViewPlayerListener(HiVideoView.OnVideoViewPlayerListener listener) {
        mPlayerListeners.remove(listener);
    }

    @Override
    public boolean isInPlaybackState() {
        // Unlike the music player, no player object is checked: the state alone decides.
        return mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    /**
     * what is the new state, who the one before it.
     */
    private void setCurrentState(int state) {
        int oldState = mCurrentState;
        mCurrentState = state;
        // Listeners must not add or remove listeners while being told. Changing the LinkedList
        // during this loop throws ConcurrentModificationException.
        for (HiVideoView.OnVideoViewPlayerListener listener : mPlayerListeners) {
            listener.onVideoStateChanged(mMediaController, state, oldState);
        }
    }
}
