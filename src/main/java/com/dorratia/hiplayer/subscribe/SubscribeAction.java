/*
 * Holds the action ids used to launch the subscribe screens and their data controller, plus
 * integer keys and message types shared with them. The string ids are derived from controller
 * classes through FrameAction helpers, and the home screen is launched in SingleInstance mode.
 * Data controllers get their id from createIdFromDataClass, while views use createIdFromViewClass.
 */
package com.dorratia.hiplayer.subscribe;

import com.dorratia.core.frame.FrameAction;
import com.dorratia.core.frame.model.enumLaunchMode;
import com.dorratia.hiplayer.subscribe.controller.FavoriteArticleController;
import com.dorratia.hiplayer.subscribe.controller.OfflineArticleController;
import com.dorratia.hiplayer.subscribe.controller.SubscribeController;
import com.dorratia.hiplayer.subscribe.controller.SubscribeDataController;
import com.dorratia.hiplayer.subscribe.controller.SubscribeHomeController;

/**
 * @类名： SubscribeAction
 * 
 * @描述: 订阅
 * 
 */
public class SubscribeAction extends FrameAction {
	public static final String ACTION_HOME = createIdFromViewClass(SubscribeHomeController.class,enumLaunchMode.SingleInstance);
	public static final String ACTION_DATA_HOME = createIdFromDataClass(SubscribeDataController.class);
	public static final String ACTION_MY_SUBSCRIBE = createIdFromViewClass(SubscribeController.class);
	public static final String ACTION_MY_FAVORITE = createIdFromViewClass(FavoriteArticleController.class);
	public static final String ACTION_MY_OFFLINE = createIdFromViewClass(OfflineArticleController.class);
	
	
	/**
	 * These keys take their values from createIdFromSerialNumber when the class is initialised, in
	 * declaration order.
	 */
	public static int KEY_CATALOG_CACHE = createIdFromSerialNumber();
	public static int KEY_SET_SUBSCRIBE = createIdFromSerialNumber();
	public static int KEY_GET_SUBSCRIBE = createIdFromSerialNumber();
	
	/**
	 * The favorite screen sends TYPE_GET_FAVORITE (1000) and TYPE_DEL_FAVORITE (1001) as
	 * FrameMessage types to ACTION_DATA_HOME. Of the two, only the get type is matched in its
	 * onResult.
	 */
	public static int TYPE_GET_FAVORITE = 1000;
	public static int TYPE_DEL_FAVORITE = TYPE_GET_FAVORITE + 1;
}
