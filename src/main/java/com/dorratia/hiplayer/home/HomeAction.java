/*
 * Registers the home module's identifiers. Each view action id is built from its controller class,
 * and the home view is registered with SingleInstance launch mode. The data action id comes from
 * HomeDataController. Each KEY_ value comes from one createIdFromSerialNumber call, and Java
 * static initialisation runs these calls in declaration order. These keys are the message types
 * the home controllers exchange with the data controller.
 */
package com.dorratia.hiplayer.home;

import com.dorratia.core.frame.FrameAction;
import com.dorratia.core.frame.model.enumLaunchMode;
import com.dorratia.hiplayer.home.controller.ArticleViewController;
import com.dorratia.hiplayer.home.controller.CommonViewController;
import com.dorratia.hiplayer.home.controller.HomeDataController;
import com.dorratia.hiplayer.home.controller.HomeViewController;
import com.dorratia.hiplayer.home.controller.SearchViewController;

public class HomeAction extends FrameAction {
	public static String ACTION_HOME_VIEW = createIdFromViewClass(HomeViewController.class, enumLaunchMode.SingleInstance);
	public static String ACTION_HOME_DATA = createIdFromDataClass(HomeDataController.class);
	public static String ACTION_ARTICLE_VIEW = createIdFromViewClass(ArticleViewController.class);
	public static String ACTION_COMMON_VIEW = createIdFromViewClass(CommonViewController.class);
	public static String ACTION_SEARCH_VIEW = createIdFromViewClass( SearchViewController.class);

	public static int KEY_CATALOG = createIdFromSerialNumber();
	public static int KEY_ARTICLE = createIdFromSerialNumber();
	public static int KEY_SEARCH = createIdFromSerialNumber();
	public static int KEY_LISTEN = createIdFromSerialNumber();
	public static int KEY_GUESSING = createIdFromSerialNumber();
	public static int KEY_TRANSLATE = createIdFromSerialNumber();
	public static int KEY_ARTICLE_COMMON = createIdFromSerialNumber();
	public static int KEY_ARTICLE_BAST_COMMON = createIdFromSerialNumber();
	public static int KEY_ARTICLE_COMMON_LIKE = createIdFromSerialNumber();

}
