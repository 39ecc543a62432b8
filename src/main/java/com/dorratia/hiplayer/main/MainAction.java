/*
 * Defines the action id for the main tab controller, built from its class in standard launch mode.
 */
package com.dorratia.hiplayer.main;

import com.dorratia.core.frame.FrameAction;
import com.dorratia.core.frame.model.enumLaunchMode;
import com.dorratia.hiplayer.main.controller.MainController;

public class MainAction extends FrameAction
{
    public static String ACTION_HOME   = createIdFromViewClass(MainController.class, enumLaunchMode.Standard);
}
