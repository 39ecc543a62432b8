/*
 * Drives MainActivity's own navigation: the guide on a first launch, the splash on later ones, the
 * four main tabs, a rotation, and the back key from a tab to home and then out of the app. Each
 * test checks fragments by their tags through controller, so visible here means the fragment's
 * isVisible.
 */
package com.dorratia.hiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;

import com.cyrarel.en.R;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.my.MyAction;
import com.dorratia.hiplayer.practice.PracticeAction;
import com.dorratia.hiplayer.subscribe.SubscribeAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1 launch and J2 tabs and back. */
public class MainActivityTest extends HiTestBase {
    /**
     * In tab order, so index i is the fragment that tapTab(i) shows.
     */
    private static final String[] TABS = {HomeAction.ACTION_HOME_VIEW, PracticeAction.ACTION_HOME,
            SubscribeAction.ACTION_HOME, MyAction.ACTION_HOME};

    @Test
    public void firstLaunchShowsGuideUntilSwipedPastTheLastPage() {
        // Built without start(), so no version is saved and the app treats this as a first launch.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        idleFor(200);
        assertTrue(controller(MyAction.ACTION_GUIDE).isVisible());
        ViewPager pager = mActivity.findViewById(R.id.layout_guide_viewpager_id);
        assertEquals(4, pager.getAdapter().getCount());
        // Steps through pages 1 to 3. Reaching index 3, the last of four, is what removes the
        // guide fragment.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            idle();
        }
        assertNull(controller(MyAction.ACTION_GUIDE));
        assertTrue(controller(HomeAction.ACTION_HOME_VIEW).isVisible());
    }

    @Test
    public void laterLaunchShowsSplashForTwoAndAHalfSeconds() {
        // Read from the paused looper's clock before launching, so the difference below is
        // simulated time.
        long started = SystemClock.uptimeMillis();
        start();
        idleFor(1900);
        assertTrue(controller(MyAction.ACTION_SPLASH).isVisible());
        // Animations on the main screen move the looper's clock too: step until the splash is gone.
        for (int i = 0; i < 100 && controller(MyAction.ACTION_SPLASH) != null; i++) {
            // At most 100 steps of 50 ms, 5 s in all; after that the asserts below report a splash
            // that is still up.
            idleFor(50);
        }
        assertTrue(SystemClock.uptimeMillis() - started >= 2500);
        assertTrue(controller(HomeAction.ACTION_HOME_VIEW).isVisible());
    }

    @Test
    public void tabsSwitchAndBackReturnsHomeThenAsksBeforeExit() {
        launch();
        for (int tab = 0; tab < TABS.length; tab++) {
            tapTab(tab);
            for (int other = 0; other < TABS.length; other++) {
                FrameViewController c = controller(TABS[other]);
                // The message names the fragment, and only the tapped tab's fragment may be
                // visible.
                assertEquals(TABS[other], other == tab, c.isVisible());
            }
        }
        // turning the phone keeps the running activity and its tab
        RuntimeEnvironment.setQualifiers("+land");
        // assertSame below holds only if the activity handles the change itself rather than being
        // recreated. The last tab tapped, 我的, must still show.
        mController.configurationChange();
        idle();
        assertSame(mActivity, mController.get());
        assertTrue(controller(MyAction.ACTION_HOME).isVisible());

        mActivity.onBackPressed();
        idle();
        assertTrue(controller(HomeAction.ACTION_HOME_VIEW).isVisible());
        assertFalse(controller(MyAction.ACTION_HOME).isVisible());

        // The first back from home only shows the toast; the second back, right after it, finishes
        // the activity.
        mActivity.onBackPressed();
        assertEquals("再按一次退出应用！", ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }
}
