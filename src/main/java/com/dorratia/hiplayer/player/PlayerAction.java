/*
 * Collects numeric player type codes and the action ids tied to player controllers. Each id string
 * is produced once, when the class loads, by a FrameAction helper from the controller class named
 * in its doc comment. The data controller's id comes from the data-class helper rather than the
 * view-class helper used by the screen ids.
 */
package com.dorratia.hiplayer.player;

import com.dorratia.core.frame.FrameAction;
import com.dorratia.hiplayer.player.controller.ArtcleMusicPlayerController;
import com.dorratia.hiplayer.player.controller.GuessMusicPlayerController;
import com.dorratia.hiplayer.player.controller.LearnMusicPlayerController;
import com.dorratia.hiplayer.player.controller.PlayerDataController;
import com.dorratia.hiplayer.player.controller.ReaderViewController;
import com.dorratia.hiplayer.player.controller.TranslateMusicPlayerController;
import com.dorratia.hiplayer.player.controller.WebPlayerController;

public class PlayerAction extends FrameAction {
    /**
     * Consecutive codes from 0x1001 to 0x1005. Each value is distinct, so a single int tells the
     * five player actions apart.
     */
    public static final int TYPE_PLAYER_ZAN = 0x1001;
    public static final int TYPE_PLAYER_SUPPORT = 0x1002;
    public static final int TYPE_PLAYER_READ = 0x1003;
    public static final int TYPE_PLAYER_FAVORITE = 0x1004;
    public static final int TYPE_PLAYER_DOWN = 0x1005;
    
    /**
     * 当前{@link PlayerAction}对应的 {@link com.dorratia.core.frame.FrameController} 为: {@link GuessMusicPlayerController}
     */
    public static final String ACTION_GUESS_MUSIC = PlayerAction.createIdFromViewClass(GuessMusicPlayerController.class);
    /**
     * 当前{@link PlayerAction}对应的 {@link com.dorratia.core.frame.FrameController} 为: {@link ArtcleMusicPlayerController}
     */
    public static final String ACTION_ARTCLE_MUSIC = PlayerAction.createIdFromViewClass(ArtcleMusicPlayerController.class);
    /**
     * 当前{@link PlayerAction}对应的 {@link com.dorratia.core.frame.FrameController} 为: {@link LearnMusicPlayerController}
     */
    public static final String ACTION_LEARN_MUSIC = PlayerAction.createIdFromViewClass(LearnMusicPlayerController.class);
    /**
     * 当前{@link PlayerAction}对应的 {@link com.dorratia.core.frame.FrameController} 为: {@link TranslateMusicPlayerController}
     */
    public static final String ACTION_TRANS_MUSIC = PlayerAction.createIdFromViewClass(TranslateMusicPlayerController.class);
    
    /**
     * 当前{@link PlayerAction}对应的 {@link com.dorratia.core.frame.FrameController} 为: {@link WebPlayerController}
     */
    public static final String ACTION_WEBVIEW = PlayerAction.createIdFromViewClass(WebPlayerController.class);
    
    /**
     * 当前{@link PlayerAction}对应的 {@link com.dorratia.core.frame.FrameController} 为: {@link ReaderViewController}
     */
    public static final String ACTION_READER = PlayerAction.createIdFromViewClass(ReaderViewController.class);
    
    /**
     * 当前{@link PlayerAction}对应的 {@link com.dorratia.core.frame.FrameController} 为: {@link PlayerDataController}
     */
    public static String ACTION_DATA_PLAYER = PlayerAction.createIdFromDataClass(PlayerDataController.class);
   
    /**
     * Unlike the action ids, this key is not derived from a controller class; it takes its value
     * from FrameAction's serial helper. Static fields initialize in declaration order, so it is
     * created after all the ids above.
     */
    public static final String KEY_READER_INDEX = createIdFromSerial();
}
