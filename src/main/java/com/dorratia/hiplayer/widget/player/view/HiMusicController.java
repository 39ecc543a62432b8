/*
 * Binds the optional progress and time views found under a root view to an IHiMusicPlayer, and
 * keeps them current with a main-looper Handler that redraws once a second while the player is
 * playing. setMediaPlayer triggers the first redraw. HiMusicPlayer calls onStateChanged on each
 * change, which redraws and tells the listener about play or pause on the main thread. release
 * drops every pending message and the player, after which state changes are ignored.
 */
package com.dorratia.hiplayer.widget.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrarel.en.R;

import java.util.Locale;

/**
 * <br>功能简述: 音频控制栏，绑定根视图中的进度条和时间（有则绑定），播放时刷新
 * <br>播放、暂停和播放完成都在主线程通知监听者
 */
public class HiMusicController implements IHiMusicController {
    private static final int MSG_REFRESH = 1;

    private IHiMusicPlayer mPlayer;
    private ProgressBar mProgressView;
    private TextView mCurrentTimeView;
    private TextView mTotalTimeView;
    private OnMusicControllerListener mOnMusicControllerListener;

    /**
     * The main looper lets refresh update views even when setMediaPlayer or onStateChanged is
     * called from another thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH && mPlayer != null) {
                refresh();
                // The loop re-sends itself only while playing, so it stops on its own at pause or
                // completion and restarts on the next state change.
                if (mPlayer.isPlaying()) {
                    sendEmptyMessageDelayed(MSG_REFRESH, 1000);
                }
            }
        }
    };

    public HiMusicController(Context context, View root) {
        mProgressView = (ProgressBar) root.findViewById(R.id.layout_music_controller_progress_id);
        mCurrentTimeView = (TextView) root.findViewById(R.id.layout_music_current_time_id);
        mTotalTimeView = (TextView) root.findViewById(R.id.layout_music_total_time_id);
        if (mProgressView != null) {
            // The bar counts in thousandths of the duration, matching the scale used in refresh.
            mProgressView.setMax(1000);
        }
    }

    @Override
    public void setMediaPlayer(IHiMusicPlayer player) {
        mPlayer = player;
        mHandler.sendEmptyMessage(MSG_REFRESH);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mProgressView != null) {
            mProgressView.setEnabled(enabled);
        }
    }

    @Override
    public void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    /**
     * 停止刷新，放开播放器
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPlayer = null;
    }

    /**
     * HiMusicPlayer在状态变化时调用
     */
    void onStateChanged(final int state) {
        if (mPlayer == null) {
            return;
        }
        // Pending refreshes are removed first, so one loop keeps running instead of a new one
        // starting at every state change.
        mHandler.removeMessages(MSG_REFRESH);
        mHandler.sendEmptyMessage(MSG_REFRESH);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because release may run before it does.
                if (mPlayer == null || mOnMusicControllerListener == null) {
                    return;
                }
                if (state == IHiMusicPlayer.STATE_PLAYING) {
                    mOnMusicControllerListener.onResumePlayer(HiMusicController.this);
                } else if (state == IHiMusicPlayer.STATE_PAUSED
                        || state == IHiMusicPlayer.STATE_PLAYBACK_COMPLETED) {
                    mOnMusicControllerListener.onPausePlayer(HiMusicController.this);
                }
            }
        });
    }

    private void refresh() {
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mProgressView != null && duration > 0) {
            // For example, position 90000 and duration 240000 give 1000 * 90000 / 240000 = 375.
            // The long math keeps 1000 * position from overflowing an int for positions past about
            // 35 minutes.
            mProgressView.setProgress((int) (1000L * position / duration));
        }
        if (mCurrentTimeView != null) {
            mCurrentTimeView.setText(stringForTime(position));
        }
        // A duration of 0 or less, which means not yet known, leaves the total time text as it
        // was.
        if (mTotalTimeView != null && duration > 0) {
            mTotalTimeView.setText(stringForTime(duration));
        }
    }

    private static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        // For example, 125999 ms is 125 s and reads "02:05". Minutes are not capped at 59, so
        // 3725000 ms reads "62:05". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    @Override
    public void setOnMusicControllerListener(OnMusicControllerListener listener) {
        mOnMusicControllerListener = listener;
    }

    @Override
    public OnMusicControllerListener getOnMusicControllerListener() {
        return mOnMusicControllerListener;
    }
}
