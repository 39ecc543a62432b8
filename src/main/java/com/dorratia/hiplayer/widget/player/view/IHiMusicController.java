/*
 * Contract for a music control bar bound to an IHiMusicPlayer. The bar can be enabled, toggles
 * between pause and resume, and reports those toggles through OnMusicControllerListener.
 */
package com.dorratia.hiplayer.widget.player.view;

public interface IHiMusicController {
    void setMediaPlayer(IHiMusicPlayer player);

    void setEnabled(boolean enabled);

    void doPauseResume();

    void setOnMusicControllerListener(OnMusicControllerListener listener);

    OnMusicControllerListener getOnMusicControllerListener();

    public static interface OnMusicControllerListener {
        public void onPausePlayer(IHiMusicController sender);

        public void onResumePlayer(IHiMusicController sender);
    }
}
