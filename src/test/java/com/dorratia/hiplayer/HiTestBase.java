/*
 * Shared base for the Robolectric tests. Each test starts StubServer and gives every
 * ShadowMediaPlayer source a fixed duration, then launches MainActivity through start or launch
 * and steps the paused main looper with idle, idleFor and waitUntil. Helpers find fragments by
 * tag, rows, texts and views, log users in or out through UserSetting, and talk to the server over
 * HTTP as a second client. start sets mController and mActivity, and every helper that touches
 * views reads them, so a test must launch before using those helpers.
 */
package com.dorratia.hiplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratia.core.frame.FrameViewController;
import com.cyrarel.en.R;
import com.dorratia.core.util.store.StoreUtil;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.user.model.UserToken;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Launches the app the way a user does, against the stand-in server, and waits on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class HiTestBase {
    protected ActivityController<MainActivity> mController;
    protected MainActivity mActivity;

    @Before
    public void startServer() {
        // Runs before every test, so each test begins by starting the server.
        StubServer.start();
        // Playing audio is the host's part: every source plays for 10 s.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /** The login lives in a static for the whole run: leave no user logged in for later tests. */
    @After
    public void logout() {
        // Runs after each test, whether it passed or failed.
        loginAs(null);
    }

    /** Logs the user in, as an earlier session would have left it, or logs out (null). */
    protected static void loginAs(String name) {
        // A null token is what logs out. With a name, the name serves as both Name and
        // DisplayName, and no other token fields are set.
        UserToken token = null;
        if (name != null) {
            token = new UserToken();
            token.Name = name;
            token.DisplayName = name;
        }
        UserSetting.getInstance(RuntimeEnvironment.getApplication()).setUserToken(token);
    }

    /** Logs in on the login screen that is shown; the toast tells the outcome. */
    protected void loginOnScreen(String phone, String password) {
        // Clears older toasts, so the wait below only ends on the toast this login shows.
        ShadowToast.reset();
        ((TextView) mActivity.findViewById(R.id.layout_login_username_id)).setText(phone);
        ((TextView) mActivity.findViewById(R.id.layout_login_psw_id)).setText(password);
        mActivity.findViewById(R.id.layout_login_submit_id).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Taps a main tab: 0 原声, 1 实战, 2 订阅, 3 我的. */
    protected void tapTab(int position) {
        GridView tabs = mActivity.findViewById(R.id.layout_main_grid_id);
        // getChildAt(position) picks the tab's child view, which matches its position only while
        // all four tabs are laid out from the first.
        tabs.performItemClick(tabs.getChildAt(position), position, position);
        idle();
    }

    /** The article list of the 原声 tab's catalog page, once its rows have come. */
    protected ListView homePage(int page) {
        // Catalog pages are tagged ACTION_ARTICLE_VIEW plus an underscore and the page index; page
        // 1, for example, is ACTION_ARTICLE_VIEW_1.
        String id = HomeAction.ACTION_ARTICLE_VIEW + "_" + page;
        // The null check comes first because the fragment may not exist yet. The adapter count
        // includes the list's header and footer rows, which is why it must exceed two.
        waitUntil(() -> controller(id) != null && homeList(id).getAdapter() != null
                && homeList(id).getAdapter().getCount() > 2);
        return homeList(id);
    }

    private ListView homeList(String id) {
        return controller(id).getView().findViewById(R.id.layout_listview_title_list_id);
    }

    /** The shown 评论 screen's list: its title row, then the comments. */
    protected ListView comments() {
        return controller(HomeAction.ACTION_COMMON_VIEW).getView().findViewById(R.id.layout_listview_title_list_id);
    }

    /** Types a comment into the shown 评论 screen and sends it. */
    protected void comment(String text) {
        View screen = controller(HomeAction.ACTION_COMMON_VIEW).getView();
        ((TextView) screen.findViewById(R.id.layout_webview_input_id)).setText(text);
        screen.findViewById(R.id.layout_webview_btn_id).performClick();
        idle();
    }

    /** A later launch: splash, then the main screen. */
    protected MainActivity launch() {
        start();
        // 2600 ms covers the splash, which lasts at least 2500 ms of looper time, as
        // MainActivityTest checks.
        idleFor(2600);
        return mActivity;
    }

    /** A later launch, with the splash still up. */
    protected void start() {
        // Saving the version marks the app as run before, so the guide is skipped.
        // MainActivityTest's first-launch test leaves this step out to see the guide.
        StoreUtil.saveSoftVersion(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        idle();
    }

    protected static void idle() {
        // Runs every main-looper task that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        // Also advances the looper clock, so delayed tasks and animations within that span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the looper until the condition holds; background threads get up to 20 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Wall-clock time, not looper time: the deadline is for work on background threads such as
        // network calls, which the looper clock does not drive.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            // Checked right after idling, so a condition that is already true returns without
            // sleeping. The timeout is only tested after a false check.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Gives background threads 20 ms to post their results before the looper is idled
                // again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends FrameViewController> T controller(String id) {
        // Returns null when no fragment has this tag. A wrong type only fails, with
        // ClassCastException, where the caller stores the result.
        return (T) mActivity.getSupportFragmentManager().findFragmentByTag(id);
    }

    protected static String text(View parent, int id) {
        // Fails with NullPointerException when the id is not found under parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to the article with this Chinese title and returns its row. */
    protected static View row(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Rows that are not an ArticleItem, such as headers, are passed over.
            if (item instanceof ArticleItem && title.equals(((ArticleItem) item).getChineseTitle())) {
                // setSelection scrolls the row to the top. After idling, its child index is its
                // position minus the first visible position; position 7 with first visible 7 gives
                // child 0.
                list.setSelection(i);
                idle();
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Asks the stand-in server directly, as another client would. */
    protected static byte[] fetch(String path) {
        // The first entry of AppConfig.URL_PORT is the port used, and readAllBytes reads until the
        // server closes the stream.
        try (InputStream in = new URL(AppConfig.URL_HOST + ":" + AppConfig.URL_PORT[0] + path).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores on the stand-in server directly, as another client would. */
    protected static void post(String path, String json) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(
                AppConfig.URL_HOST + ":" + AppConfig.URL_PORT[0] + path).openConnection();
        // With output enabled, HttpURLConnection sends a POST. getResponseCode sends the body and
        // waits for the reply, and any status other than 200 fails the test.
        http.setDoOutput(true);
        http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }

    protected static boolean shown(View view) {
        // A missing view counts as not shown. isShown also requires every ancestor to be visible.
        return view != null && view.isShown();
    }

    /** Draws the window into target/NAME.png. */
    protected void screenshot(String name) throws Exception {
        View root = mActivity.getWindow().getDecorView();
        // Fails if the window has not been laid out, because a bitmap needs a non-zero width and
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come from the NATIVE graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; an existing file of the same name is
        // overwritten.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
