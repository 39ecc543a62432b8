/*
 * Plays one audio source through an android.media.MediaPlayer that is rebuilt for each path and
 * prepared asynchronously. mCurrentState records where the player is, and mTargetState records
 * what callers last asked for. start, pause and seekTo act at once when the player is prepared;
 * otherwise they leave the request in mTargetState or mSeekWhenPrepared, and the prepared callback
 * replays it. Every state change goes through setCurrentState, which also tells the attached
 * HiMusicController.
 */
package com.dorratia.hiplayer.widget.player.view;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * <br>功能简述: 音频播放器，像VideoView一样包装MediaPlayer
 * <br>异步准备；准备好之前的播放和跳转在准备好后执行；数据源错误时进入STATE_ERROR
 */
public class HiMusicPlayer implements IHiMusicPlayer {
    private MediaPlayer mMediaPlayer;
    private int mCurrentState = STATE_IDLE;
    /**
     * What start or pause last asked for. setMusicPath leaves it as it was, so after start() a
     * newly set path begins playing as soon as it is prepared.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * A seek requested before preparation, which onPrepared replays. 0 means none, so a request
     * before preparation to seek to 0 sets nothing.
     */
    private int mSeekWhenPrepared;
    private int mCurrentBufferPercentage;
    private String mName;
    private HiMusicController mMediaController;

    public HiMusicPlayer(Context context) {
    }

    @Override
    public void setMusicPath(String path) {
        // Drops any earlier player first. Its reset and release also set STATE_IDLE, and the
        // controller is told of it.
        release();
        mCurrentBufferPercentage = 0;
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setDataSource(path);
            // Returns at once, and the outcome arrives through mPreparedListener or
            // mErrorListener. Until then isInPlaybackState is false.
            mMediaPlayer.prepareAsync();
            setCurrentState(STATE_PREPARING);
        } catch (Exception e) {
            e.printStackTrace();
            // A failing setDataSource lands here and sets both states to STATE_ERROR. A player
            // that was already created stays in mMediaPlayer, but isInPlaybackState stays false.
            mTargetState = STATE_ERROR;
            setCurrentState(STATE_ERROR);
        }
    }

    /**
     * 交给控制栏，并在状态变化时通知它
     */
    public void addMediaController(HiMusicController controller) {
        mMediaController = controller;
        controller.setMediaPlayer(this);
        // Disabled until the source is prepared; onPrepared enables it later.
        controller.setEnabled(isInPlaybackState());
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            setCurrentState(STATE_PLAYING);
        }
        // Recorded even when the player is not ready, so a start before preparation is carried out
        // by onPrepared.
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Checking isPlaying keeps a paused or completed player from getting a second pause and an
        // extra STATE_PAUSED notice.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setCurrentState(STATE_PAUSED);
        }
        // A pause before preparation cancels a pending start, since onPrepared only starts when
        // the target is STATE_PLAYING.
        mTargetState = STATE_PAUSED;
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            release();
            mTargetState = STATE_IDLE;
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            setCurrentState(STATE_IDLE);
        }
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }
        // -1 marks an unknown duration while idle, preparing or in error; getCurrentPosition
        // returns 0 in the same cases.
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
            mSeekWhenPrepared = 0;
        } else {
            // Kept for onPrepared. A later seekTo before preparation overwrites it, so only the
            // last position is used.
            mSeekWhenPrepared = pos;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // The value from the last buffering update. It is reset only when a new path is set, so it
        // is 0 until the first update arrives.
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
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
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public boolean isInPlaybackState() {
        // True in any state other than error, idle or preparing, such as prepared, playing, paused
        // or completed, and only while a player exists.
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    private void setCurrentState(int state) {
        mCurrentState = state;
        if (mMediaController != null) {
            // The controller is told on every call, even when the state is the same as before.
            mMediaController.onStateChanged(state);
        }
    }

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            setCurrentState(STATE_PREPARED);
            if (mMediaController != null) {
                mMediaController.setEnabled(true);
            }
            // 准备好之前记下的跳转和播放
            if (mSeekWhenPrepared != 0) {
                // The state is already STATE_PREPARED, so seekTo seeks directly and clears the
                // pending position.
                seekTo(mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                // Replays a start that came before preparation. It runs after the seek, so
                // playback begins at the sought position.
                start();
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mTargetState = STATE_PLAYBACK_COMPLETED;
            setCurrentState(STATE_PLAYBACK_COMPLETED);
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mTargetState = STATE_ERROR;
            setCurrentState(STATE_ERROR);
            // Returning true marks the error as handled, so MediaPlayer does not also report a
            // completion.
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
        }
    };
}
