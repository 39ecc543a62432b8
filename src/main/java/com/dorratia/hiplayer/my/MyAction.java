/*
 * Declares the action ids for the controllers under the my section, each built from the controller
 * class it launches. Only ACTION_HOME names a launch mode, SingleInstance; the rest use the
 * overload that takes no mode.
 */
package com.dorratia.hiplayer.my;

import com.dorratia.core.frame.FrameAction;
import com.dorratia.core.frame.model.enumLaunchMode;
import com.dorratia.hiplayer.my.controller.GuideController;
import com.dorratia.hiplayer.my.controller.MyController;
import com.dorratia.hiplayer.my.controller.OptionController;
import com.dorratia.hiplayer.my.controller.OptionFeedbackController;
import com.dorratia.hiplayer.my.controller.OptionHelpController;
import com.dorratia.hiplayer.my.controller.SettingController;
import com.dorratia.hiplayer.my.controller.SplashController;
import com.dorratia.hiplayer.my.controller.UserRankController;

public class MyAction extends FrameAction
{
    /**
     * MainController starts, shows and hides the my tab under this id, so changing it changes
     * which controller the tab hosts.
     */
    public static String ACTION_HOME   = createIdFromViewClass(MyController.class, enumLaunchMode.SingleInstance);
    public static String ACTION_SPLASH = createIdFromViewClass(SplashController.class);
    public static String ACTION_GUIDE  = createIdFromViewClass(GuideController.class);

    public static String  ACTION_HELP  = createIdFromViewClass(OptionHelpController.class);
    public static String ACTION_FEEDBACK = createIdFromViewClass(OptionFeedbackController.class);
    public static String ACTION_OPTION   = createIdFromViewClass(OptionController.class);
    public static String ACTION_SETTING  = createIdFromViewClass(SettingController.class);

    public static String ACTION_RANK  = createIdFromViewClass(UserRankController.class);
}
