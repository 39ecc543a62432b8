/*
 * Drives the app's reader end to end under Robolectric against the test server. Each test launches
 * the main activity through the PlayerTestBase helpers, opens one article's reader on its web page
 * or its audio page, and taps header buttons and bottom-menu cells by id. It then checks the
 * resulting views, toasts, files under the MP3 root and counters read back from the server.
 * Controllers are looked up by action name plus a page suffix, so the reader's two pager pages are
 * found as ACTION_WEBVIEW_0 and ACTION_ARTCLE_MUSIC_1. Waits run the looper's clock in steps, so
 * the app's timers and the player's position move on between checks.
 */
package com.dorratia.hiplayer.player;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrarel.en.R;
import com.dorratia.core.frame.util.LogManager;
import com.dorratia.core.frame.util.SdcardUtil;
import com.dorratia.hiplayer.MainActivity;
import com.dorratia.hiplayer.MainApplication;
import com.dorratia.hiplayer.OfflineArticleHelper;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.player.adapter.LRCItemAdapter;
import com.dorratia.hiplayer.player.model.LRCItemPackage;
import com.dorratia.hiplayer.user.UserAction;
import com.dorratia.hiplayer.util.ZipUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** J6 reader, J7 web page, J8 article audio, J10 share, and the rules they rest on. */
public class ReaderTest extends PlayerTestBase {
    /**
     * Folder where an article's zip, its .temp partial download and its extracted folder (named by
     * the article id) are kept; read once when the class loads.
     */
    private static final String MP3_ROOT = SdcardUtil.getMp3RootPath();

    /**
     * Looks the controller up on every call, so after the reader is closed controller returns null
     * and this throws instead of handing back an old view.
     */
    private View reader() {
        return controller(PlayerAction.ACTION_READER).getView();
    }

    /**
     * The web page is the reader pager's first page, which is why its controller key ends in _0.
     */
    private View webPage() {
        return controller(PlayerAction.ACTION_WEBVIEW + "_0").getView();
    }

    /**
     * The audio page is the pager's second page, which is why its controller key ends in _1.
     */
    private View musicPage() {
        return controller(PlayerAction.ACTION_ARTCLE_MUSIC + "_1").getView();
    }

    /**
     * Robolectric's shadow records the last URL given to the WebView, which shows whether the
     * server's page or the local copy under MP3_ROOT was loaded.
     */
    private String webUrl() {
        return shadowOf((WebView) webPage().findViewById(R.id.layout_webview_web_id)).getLastLoadedUrl();
    }

    /**
     * Returns the resource id that the cell's icon drawable was created from, so a test can tell
     * which icon the cell shows, for example the done icon after a download.
     */
    private static int icon(GridView menu, int menuId) {
        ImageView image = menuCell(menu, menuId).findViewById(R.id.item_tab_list_image_id);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void j6ReaderOpensOnEitherPageCountsTheReadAndShares() throws Exception {
        launch();
        // a reader and an article of this test's own: a read counts once per user and article
        loginAs("13800138006");
        // Counter read before opening; opening the reader must raise it by exactly one, and the
        // rise is polled below rather than checked at once.
        int reads = count(7, "ReadNum");
        // false opens the reader on the web page (pager item 0); true, used further down, opens it
        // on the audio page.
        openReader(7, false);
        ViewPager pager = reader().findViewById(R.id.layout_reader_viewpager_id);
        View read = tab(reader(), "阅读"), voice = tab(reader(), "原声");
        assertEquals(0, pager.getCurrentItem());
        assertTrue(read.isSelected() && !voice.isSelected());
        assertTrue(webUrl().endsWith("/article/7.html"));
        waitUntil(() -> count(7, "ReadNum") == reads + 1);
        screenshot("reader_page_read");

        // Switching tabs moves the pager to item 1; idleFor gives the switch and the audio page's
        // loading time to run before the checks.
        voice.performClick();
        idleFor(1000);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(voice.isSelected() && !read.isSelected());
        assertEquals("What Is the Weather Like?",
                ((TextView) musicPage().findViewById(R.id.layout_music_name_id)).getText().toString());
        // The lyric list fills only once the lyric file has been fetched and parsed, so its row
        // count is polled until this article's three lines are laid out.
        waitUntil(() -> ((ListView) musicPage().findViewById(R.id.layout_music_lrc_list_id)).getChildCount() == 3);
        screenshot("reader_page_voice");

        // The header's right button opens the share dialog, which is taken from Robolectric's
        // record of the latest AlertDialog.
        reader().findViewById(R.id.layout_header_right_btn_parent_id).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(share.isShowing() && share.findViewById(R.id.dialog_share_sina).isShown());
        share.dismiss();

        // Back closes the reader and drops its controller; reopening another article with true
        // must then start on pager item 1 with the audio page visible.
        mActivity.onBackPressed();
        idleFor(1000);
        assertNull(controller(PlayerAction.ACTION_READER));
        openReader(12, true);
        assertEquals(1, ((ViewPager) reader().findViewById(R.id.layout_reader_viewpager_id)).getCurrentItem());
        assertTrue(controller(PlayerAction.ACTION_ARTCLE_MUSIC + "_1").isVisible());
    }

    @Test
    public void j7WebPageDownloadsFavouritesLikesAndThenReadsTheLocalCopy() {
        launch();
        loginAs("13800138000");
        // All three counters are read before any tap, so each step can be checked as a rise of
        // exactly one.
        int downs = count(8, "DownNum"), favourites = count(8, "FavoritesNum"), likes = count(8, "SupportNum");
        openReader(8, false);
        assertTrue(webUrl().endsWith("/article/8.html"));
        GridView menu = webPage().findViewById(R.id.layout_webview_bottom_grid_id);

        // Cell 1001 starts the download here; it counts as done only once the zip has been
        // extracted under MP3_ROOT/8/ and the server's download counter has risen.
        tapMenu(menu, 1001);
        waitUntil(() -> ZipUtil.isZipSuccess(MP3_ROOT + "8/") && count(8, "DownNum") == downs + 1);
        assertEquals(R.drawable.btn_btm_down_done, icon(menu, 1001));
        assertTrue(OfflineArticleHelper.getInstance().getOfflineList().containsKey(8));
        // A second tap on an article already downloaded only shows a toast and starts no new
        // download.
        tapMenu(menu, 1001);
        assertEquals("文件已下载", ShadowToast.getTextOfLatestToast());

        // Cell 1008 sends a favourite and cell 1010 a like, each confirmed by a toast that is
        // waited for; cell 1009 opens the common view used for comments.
        tapMenu(menu, 1008);
        waitForToast("收藏成功");
        assertEquals(favourites + 1, count(8, "FavoritesNum"));
        tapMenu(menu, 1010);
        waitForToast("点赞成功");
        assertEquals(likes + 1, count(8, "SupportNum"));
        tapMenu(menu, 1009);
        idleFor(1000);
        assertTrue(controller(HomeAction.ACTION_COMMON_VIEW).isVisible());

        // Two backs close the common view and then the reader; reopening the same article must now
        // load the extracted local file: URL instead of the server's page.
        mActivity.onBackPressed();
        idleFor(1000);
        mActivity.onBackPressed();
        idleFor(1000);
        openReader(8, false);
        assertEquals("file://" + MP3_ROOT + "8/8.html", webUrl());
    }

    @Test
    public void favouriteAndCommentNeedLoginLikeDoesNot() {
        launch();
        // Passing null leaves the app without a logged-in user for this test.
        loginAs(null);
        int reads = count(6, "ReadNum"), favourites = count(6, "FavoritesNum"), likes = count(6, "SupportNum");
        openReader(6, false);
        GridView menu = webPage().findViewById(R.id.layout_webview_bottom_grid_id);
        tapMenu(menu, 1010);
        waitForToast("点赞成功");
        assertEquals(likes + 1, count(6, "SupportNum"));
        // A like goes through without a login, and a guest's opening of the reader leaves the read
        // counter unchanged.
        assertEquals(reads, count(6, "ReadNum"));

        // For a guest, the comment cell opens the login screen instead, and the common view is
        // never created.
        tapMenu(menu, 1009);
        idleFor(1000);
        assertTrue(controller(UserAction.ACTION_LOGIN).isVisible());
        assertNull(controller(HomeAction.ACTION_COMMON_VIEW));
        mActivity.onBackPressed();
        idleFor(1000);

        // The favourite cell also sends a guest to the login screen; once a login is made there
        // the screen closes, and the same tap then succeeds.
        tapMenu(menu, 1008);
        idleFor(1000);
        assertTrue(controller(UserAction.ACTION_LOGIN).isVisible());
        loginOnScreen();
        assertNull(controller(UserAction.ACTION_LOGIN));
        tapMenu(menu, 1008);
        waitForToast("收藏成功");
        assertEquals(favourites + 1, count(6, "FavoritesNum"));
    }

    @Test
    public void downloadResumesReportsProgressAndOnlyAFinishedUnzipIsRead() throws Exception {
        launch();
        // Writes the first half of the server's zip as the .temp file a stopped download leaves,
        // so the download must resume from that point.
        byte[] whole = fetch("/9.zip");
        Files.write(new File(MP3_ROOT + "9.zip.temp").toPath(), Arrays.copyOf(whole, whole.length / 2));
        List<Integer> progress = new CopyOnWriteArrayList<>();
        // The listener is app-wide, so only reports for article 9 are kept.
        MainApplication.OnDownloadUpdate listener = (id, value) -> {
            if (id == 9) {
                progress.add(value);
            }
        };
        MainApplication.getApplication().addDownloadListener(listener);
        openReader(9, false);
        GridView menu = webPage().findViewById(R.id.layout_webview_bottom_grid_id);
        tapMenu(menu, 1001);
        waitUntil(() -> ZipUtil.isZipSuccess(MP3_ROOT + "9/"));
        // Removed once extraction is done, so later downloads no longer reach this listener.
        MainApplication.getApplication().removeDownloadListener(listener);
        // The resumed download must add the missing half to the kept one, producing the exact
        // server bytes, and then turn the .temp file into the final zip.
        assertArrayEquals(whole, Files.readAllBytes(new File(MP3_ROOT + "9.zip").toPath()));
        assertFalse(new File(MP3_ROOT + "9.zip.temp").exists());
        // Progress runs on a 0 to 1000 scale; because half the bytes were already there, the first
        // report is at least 500, and the last must be exactly 1000 with none above it.
        assertTrue(progress.get(0) >= 500);
        assertEquals(1000, (int) progress.get(progress.size() - 1));
        for (int value : progress) {
            assertTrue("progress " + value, value <= 1000);
        }
        mActivity.onBackPressed();
        idleFor(1000);

        // Zip and files there, but the extraction never finished: the server's page is read.
        Files.write(new File(MP3_ROOT + "5.zip").toPath(), fetch("/5.zip"));
        // The planted files are removed in finally, so later tests do not find article 5 partly
        // present under MP3_ROOT.
        new File(MP3_ROOT + "5").mkdirs();
        Files.write(new File(MP3_ROOT + "5/5.html").toPath(), fetch("/article/5.html"));
        try {
            openReader(5, false);
            assertTrue(webUrl().endsWith("/article/5.html") && webUrl().startsWith("http"));
        } finally {
            new File(MP3_ROOT + "5/5.html").delete();
            new File(MP3_ROOT + "5").delete();
            new File(MP3_ROOT + "5.zip").delete();
        }
    }

    @Test
    public void j8ArticleAudioPlaysFollowsLyricsSeeksTogglesResizesAndDownloads() {
        launch();
        // Opening with true lands straight on the audio page.
        openReader(3, true);
        View music = musicPage();
        ListView lyrics = music.findViewById(R.id.layout_music_lrc_list_id);
        GridView menu = music.findViewById(R.id.layout_music_controller_grid_id);
        waitUntil(() -> lyrics.getChildCount() == 3);
        TextView line0 = lyrics.getChildAt(0).findViewById(R.id.item_music_list_lrc_content_id);
        // Until the language is toggled, each lyric row shows the English line, a newline and then
        // the Chinese line.
        assertEquals("The spring market opened in the town square.\n春季市场在城镇广场开张了。", line0.getText().toString());

        // After cell 1004 is tapped it reports itself disabled while the lyrics advance; a second
        // tap enables it again, and tapping a lyric line disables it once more.
        tapMenu(menu, 1004);
        assertFalse(menuCell(menu, 1004).isEnabled());
        LRCItemAdapter adapter = (LRCItemAdapter) lyrics.getAdapter();
        List<Integer> highlighted = new ArrayList<>();
        for (int i = 0; i < 50 && adapter.getCurrentPosition() != 2; i++) {
            idleFor(100);
            int line = adapter.getCurrentPosition();
            if (highlighted.isEmpty() || highlighted.get(highlighted.size() - 1) != line) {
                highlighted.add(line);
            }
        }
        // each line in turn as the player moves on (the first poll may come after line 0 has passed)
        assertTrue(highlighted.toString(), highlighted.equals(List.of(-1, 0, 1, 2)) || highlighted.equals(List.of(-1, 1, 2)));
        // The line now current is drawn in the adapter's highlight colour, not the normal text
        // colour.
        assertEquals(0xff0033ff, ((TextView) lyrics.getChildAt(2).findViewById(R.id.item_music_list_lrc_content_id))
                .getCurrentTextColor());
        tapMenu(menu, 1004);
        idle();
        assertTrue(menuCell(menu, 1004).isEnabled());
        lyrics.performItemClick(lyrics.getChildAt(0), 0, 0);
        idle();
        assertFalse(menuCell(menu, 1004).isEnabled());
        waitUntilLooper(() -> adapter.getCurrentPosition() == 0);

        // Cell 1002 drops the Chinese half, leaving only the English text in each row.
        tapMenu(menu, 1002);
        assertEquals("The spring market opened in the town square.",
                ((TextView) lyrics.getChildAt(0).findViewById(R.id.item_music_list_lrc_content_id)).getText().toString());
        // Seven taps are more than the steps available, so the size stops at 24 sp and cell 1005
        // is disabled; seven taps of 1006 likewise stop at 12 sp and disable that cell.
        for (int i = 0; i < 7; i++) {
            tapMenu(menu, 1005);
        }
        assertEquals(24, textSizeSp(lyrics));
        assertFalse(menuCell(menu, 1005).isEnabled());
        for (int i = 0; i < 7; i++) {
            tapMenu(menu, 1006);
        }
        assertEquals(12, textSizeSp(lyrics));
        assertFalse(menuCell(menu, 1006).isEnabled());

        // Downloading from the audio page uses the same extraction check and marks the cell with
        // the same done icon as on the web page.
        tapMenu(menu, 1001);
        waitUntil(() -> ZipUtil.isZipSuccess(MP3_ROOT + "3/"));
        assertEquals(R.drawable.btn_btm_down_done, icon(menu, 1001));
        assertTrue(OfflineArticleHelper.getInstance().getOfflineList().containsKey(3));
    }

    /**
     * Converts the first lyric row's pixel size back to sp by dividing by scaledDensity and
     * rounding, for example 48 px at a scale of 2.0 gives 24.
     */
    private static int textSizeSp(ListView lyrics) {
        TextView text = lyrics.getChildAt(0).findViewById(R.id.item_music_list_lrc_content_id);
        return Math.round(text.getTextSize() / text.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Lets the looper's clock run (the player's position follows it) until the condition holds. */
    private static void waitUntilLooper(BooleanSupplier condition) {
        // At most 100 steps of 100 ms, so 10 s of looper time; the final assert makes a timeout
        // fail with the condition still false.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idleFor(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void menuTapsBeforeTheLyricsLoadSayTheyAreNotReady() {
        launch();
        homeList(4);
        // With the server stopped the lyric fetch cannot finish, so the play cell answers with a
        // not-ready toast; the server is started again in finally so later tests can still reach
        // it.
        StubServer.stop();
        try {
            openReader(4, true);
            tapMenu((GridView) musicPage().findViewById(R.id.layout_music_controller_grid_id), 1004);
            assertEquals("歌词未初始化", ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void lyricsIndexIsTheLineWhoseTimeHasComeAndNotTheNext() throws Exception {
        // Builds a lyric file from the server's lyric 1 with a tag line put in front of it, and
        // loads it through LRCItemPackage.
        File lrc = File.createTempFile("lrc", ".lrc");
        // a standard tag line such as [ti:] holds no time and is no line
        Files.write(lrc.toPath(), ("[ti:Title]\n" + new String(fetch("/lrc/1.lrc"), UTF_8)).getBytes(UTF_8));
        LRCItemPackage lines = new LRCItemPackage();
        assertTrue(lines.loadLrc(lrc.getPath()));
        assertEquals(3, lines.getItems().size());
        assertEquals("骑车的人说现在上班路上更安全了。", lines.getItems().get(1).ChineseContent);
        // Pairs of position in ms and expected line index for a duration of 10000: lines start at
        // 0, 1000 and 2000, so 500 still maps to 0 and 1500 to 1, while a position equal to the
        // duration maps back to 0.
        int[][] positionToLine = {{0, 0}, {500, 0}, {1000, 1}, {1500, 1}, {2000, 2}, {9000, 2}, {10000, 0}};
        for (int[] p : positionToLine) {
            assertEquals("position " + p[0], p[1], lines.LrcIndex(p[0], 10000));
        }
    }

    @Test
    public void j10EachShareTargetAnswersAsAPhoneWithoutItsApp() {
        launch();
        // None of the share apps is installed under Robolectric, so every target takes its
        // not-installed path.
        openReader(12, false);
        // Logging is switched on so the targets that answer only in the log can be checked; it is
        // switched off again in finally.
        LogManager.openLog();
        try {
            share(R.id.dialog_share_weixin);
            assertEquals("你还没有安装微信，不能使用微信分享", ShadowToast.getTextOfLatestToast());
            // Clearing the toast record makes the next identical message prove that a new toast
            // was shown, not that the first one lingered.
            ShadowToast.reset();
            share(R.id.dialog_share_weixin_pengyou);
            assertEquals("你还没有安装微信，不能使用微信分享", ShadowToast.getTextOfLatestToast());
            share(R.id.dialog_share_qq);
            // This target's answer arrives later, so its toast is waited for instead of read at
            // once.
            waitForToast("onError: 未安装QQ，无法分享");
            share(R.id.dialog_share_sina);
            assertEquals("Auth exception : 未安装新浪微博客户端，无法授权", ShadowToast.getTextOfLatestToast());
            // These two targets show no toast; their answers are found in the log under the tag
            // checked below.
            share(R.id.dialog_share_qzone);
            share(R.id.dialog_share_tencent);
            String log = ShadowLog.getLogsForTag("QQShareManager").toString();
            assertTrue(log, log.contains("未安装QQ，无法分享到QQ空间"));
            assertTrue(log, log.contains("未安装QQ，无法登录"));
            // a share app's answer brings the running activity back with the answer's intent
            Intent answer = new Intent(mActivity, MainActivity.class);
            mController.newIntent(answer);
            assertSame(answer, mActivity.getIntent());
        } finally {
            LogManager.closeLog();
        }
    }

    /**
     * Each share reopens the dialog from the header button, taps the target and requires the
     * dialog to close whether or not sharing could go ahead.
     */
    private void share(int target) {
        reader().findViewById(R.id.layout_header_right_btn_parent_id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(target).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
