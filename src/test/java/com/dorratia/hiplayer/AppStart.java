/*
 * Checks the path a user takes on opening the app: launch past the splash, the home controller
 * visible, then more than three rows in the 原声 list before a screenshot is written.
 */
package com.dorratia.hiplayer;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.cyrarel.en.R;
import com.dorratia.hiplayer.home.HomeAction;

import org.junit.Test;

/**
 * The app's start (README): the stand-in server, then MainActivity as a user's launch, the main
 * screen with the 原声 tab's articles, and a screenshot at target/start.png.
 */
public class AppStart extends HiTestBase {
    @Test
    public void startsToTheMainScreen() throws Exception {
        launch();
        assertTrue(controller(HomeAction.ACTION_HOME_VIEW).isVisible());
        // The rows come from the server on another thread, so the count is polled.
        waitUntil(() -> {
            ListView list = mActivity.findViewById(R.id.layout_listview_title_list_id);
            return list != null && list.getCount() > 3;
        });
        screenshot("start");
    }
}
