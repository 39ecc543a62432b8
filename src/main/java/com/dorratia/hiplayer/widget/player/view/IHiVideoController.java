package com.dorratia.hiplayer.widget.player.view;

import android.view.View;

/**
 * Bar that drives an IHiVideoPlayer bound through setMediaPlayer.
 * IHiVideoPlayer.setMediaController links it from the player side.
 */
public interface IHiVideoController {
	public void setMediaPlayer(IHiVideoPlayer player);

	/**
	 * Sets the view to attach the media controller to.
	 * 
	 * @param view
	 *            The view to which to anchor the controller when it is visible.
	 */
	public void setAnchorView(View view);

	/**
	 * Set the enabled state of this controller.
	 * 
	 * @param enabled
	 *            True if the buttons should be enabled, false if not.
	 */
	public void setEnabled(boolean enabled);

	/**
	 * Show the controller on screen.
	 */
	public void show();

	/**
	 * Show the controller on screen for the given timeout.
	 * 
	 * @param timeout
	 *            The timeout in milliseconds.
	 */
	public void show(int timeout);

	public void hide();

	public boolean isShowing();

	/**
	 * Uses HiVideoView's nested listener type, the same one IHiVideoPlayer accepts.
	 */
	public void setOnVideoViewControllerListener(HiVideoView.OnVideoViewControllerListener listener);

	public HiVideoView.OnVideoViewControllerListener getOnVideoViewControllerListener();
}
