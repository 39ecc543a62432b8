/*
 * Defines string action ids for the four practice screens, each built by createIdFromViewClass
 * from its controller class.
 */
package com.dorratia.hiplayer.practice;

import com.dorratia.core.frame.FrameAction;
import com.dorratia.core.frame.model.enumLaunchMode;
import com.dorratia.hiplayer.practice.controller.PracticeGuessingController;
import com.dorratia.hiplayer.practice.controller.PracticeHomeController;
import com.dorratia.hiplayer.practice.controller.PracticeListeningController;
import com.dorratia.hiplayer.practice.controller.PracticeTranslateController;

public class PracticeAction extends FrameAction {
    /**
     * Only the home screen id passes enumLaunchMode.SingleInstance.
     */
    public static String ACTION_HOME = createIdFromViewClass(PracticeHomeController.class, enumLaunchMode.SingleInstance);
    /**
     * This and the next two ids use the one-argument overload and pass no launch mode.
     */
    public static String ACTION_LISTENING = createIdFromViewClass(PracticeListeningController.class);
    public static String ACTION_TRANSLATE = createIdFromViewClass(PracticeTranslateController.class);
    public static String ACTION_GUESSING = createIdFromViewClass(PracticeGuessingController.class);
}
