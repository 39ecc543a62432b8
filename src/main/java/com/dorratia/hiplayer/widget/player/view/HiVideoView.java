/*
 * Wraps a HiVideoPlayer in a black RelativeLayout so it can be placed in layouts, and forwards
 * every IHiVideoPlayer call to that inner player unchanged. The player is created in initViews.
 * When the view is built in code, the one-argument constructor runs it. When the view is inflated
 * from XML, onFinishInflate runs it. Each forwarding method dereferences mPlayer, so none of them
 * works before then. The two listener interfaces at the bottom are the callback types that the
 * player and controller contracts use for state and zoom changes.
 */
package com.dorratia.hiplayer.widget.player.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Map;

public class HiVideoView extends RelativeLayout implements IHiVideoPlayer {
    /**
     * Inner player that receives all delegated calls; it is null until initViews has run.
     */
    private HiVideoPlayer mPlayer;

    public HiVideoView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Does not build the player; for XML inflation initViews runs later, from onFinishInflate.
     */
    public HiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Called after inflation from XML, which is when the attribute-taking constructors get their
     * player.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.BLACK);
        // Created with this view's own context and added below as the only child.
        mPlayer = new HiVideoPlayer(getContext());
        // MATCH_PARENT in both directions, so the player covers the whole view.
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Centers the player in this layout; with MATCH_PARENT in both directions it also fills
        // it.
        params.addRule(RelativeLayout.CENTER_IN_PARENT,1);

        addView(mPlayer, params);
    }


    @Override
    public void setVideoPath(String path) {
        mPlayer.setVideoPath(path);
    }

    @Override
    public void setVideoURI(Uri uri) {
        mPlayer.setVideoURI(uri);
    }

    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mPlayer.setVideoURI(uri, headers);
    }

    @Override
    public void setMediaController(IHiVideoController controller) {
        mPlayer.setMediaController(controller);
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void resume() {
        mPlayer.resume();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        mPlayer.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mPlayer.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return mPlayer.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return mPlayer.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return mPlayer.canSeekForward();
    }

    @Override
    public boolean isZoomScreen() {
        return mPlayer.isZoomScreen();
    }

    @Override
    public void setZoomScreen(boolean isFullScreen) {
        mPlayer.setZoomScreen(isFullScreen);
    }

    @Override
    public String getName() {
        return mPlayer.getName();
    }

    @Override
    public void setName(String name) {
        mPlayer.setName(name);
    }

    @Override
    public int getBatteryLevel() {
        return mPlayer.getBatteryLevel();
    }

    @Override
    public int getBatteryScale() {
        return mPlayer.getBatteryScale();
    }

    @Override
    public void setBatteryLevel(int level) {
        mPlayer.setBatteryLevel(level);
    }

    @Override
    public void setBatteryScale(int scale) {
        mPlayer.setBatteryScale(scale);
    }

    @Override
    public void setOnVideoViewControllerListener(HiVideoView.OnVideoViewControllerListener listener) {
        mPlayer.setOnVideoViewControllerListener(listener);
    }

    @Override
    public HiVideoView.OnVideoViewControllerListener getOnVideoViewControllerListener() {
        return mPlayer.getOnVideoViewControllerListener();
    }

    @Override
    public int getCurrentState() {
        return mPlayer.getCurrentState();
    }

    @Override
    public void addOnVideoViewPlayerListener(OnVideoViewPlayerListener listener) {
        mPlayer.addOnVideoViewPlayerListener(listener);
    }

    @Override
    public void delOnVideoViewPlayerListener(OnVideoViewPlayerListener listener) {
        mPlayer.delOnVideoViewPlayerListener(listener);
    }

    @Override
    public boolean isInPlaybackState() {
        return mPlayer.isInPlaybackState();
    }

    /**
     * State callback; listeners are registered through addOnVideoViewPlayerListener and removed
     * through delOnVideoViewPlayerListener.
     */
    public static interface OnVideoViewPlayerListener {
        public void onVideoStateChanged(IHiVideoController sender, int what, int who);
    }

    /**
     * Callback set through setOnVideoViewControllerListener; it reports zoom changes with the new
     * isZoom value and the player that changed.
     */
    public static interface OnVideoViewControllerListener {
        public void onScreenChanged(IHiVideoPlayer sender, boolean isZoom);

    }
}
