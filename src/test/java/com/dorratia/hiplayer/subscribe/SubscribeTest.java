/*
 * Drives the 订阅 tab's three pager pages (subscribed catalogs, favourites and offline downloads)
 * through the running activity. Results are checked against what the test server stores and the
 * files under the MP3 root. Each test first gives the device a fresh id through Robolectric's
 * TelephonyManager shadow, so nothing the server kept for an earlier device applies, and then
 * launches the app. restart finishes and destroys the activity and launches again, to check what
 * survives an exit. Page controllers are found by action name plus _ and the page index, and
 * server state is read back with direct REST calls parsed by Gson.
 */
package com.dorratia.hiplayer.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrarel.en.R;
import com.dorratia.core.frame.util.SdcardUtil;
import com.dorratia.hiplayer.HiTestBase;
import com.dorratia.hiplayer.MainApplication;
import com.dorratia.hiplayer.OfflineArticleHelper;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.player.PlayerAction;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.util.sqllite.DatabaseManager;
import com.dorratia.hiplayer.util.sqllite.NetCacheItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** J14 subscriptions, J15 favourites, J16 offline list: the 订阅 tab. */
public class SubscribeTest extends HiTestBase {
    /** The seeded user (password 123456). */
    private static final String PHONE = "13800138000";

    @Test
    public void j14TickedCatalogsListTheirArticlesAndComeBackAfterRestart() throws Exception {
        // a first launch: no catalog cached, nothing saved for the device
        String device = guestOnDevice("j14");
        // The database is created before launch so the cached catalog can be deleted, which forces
        // the app to fetch the catalog again.
        DatabaseManager.createInstance(RuntimeEnvironment.getApplication());
        NetCacheItem catalog = new NetCacheItem();
        catalog.Type = NetCacheItem.KEY_CATALOG;
        DatabaseManager.getInstance().deleteCacheItem(catalog);
        launch();
        openSubscribe();
        ListView types = find(0, R.id.layout_subscribe_type_list_id);
        // Both counts must reach three: the adapter holds the catalogs and their rows are laid
        // out, so box can reach each check box.
        waitUntil(() -> types.getCount() == 3 && types.getChildCount() == 3);
        box(types, 0).performClick();
        box(types, 1).performClick();
        // Saving the ticks sends their catalog ids joined by an underscore, so the server then
        // holds 1_2.
        find(0, R.id.layout_subscribe_type_operator_id).performClick();
        ListView list = find(0, R.id.layout_listview_title_list_id);
        // newest first: the first page holds catalog 1 only, the next brings catalog 2
        waitUntil(() -> categories(list).size() == 1);
        assertEquals("1_2", subscription(device));
        // Scrolling to the last row brings the load-more footer on screen; its tap fetches the
        // next page.
        list.setSelection(list.getCount() - 1);
        idle();
        list.findViewById(R.id.load_more_view).performClick();
        waitUntil(() -> categories(list).size() == 2);
        assertEquals("[1, 2]", categories(list).toString());
        // Opening the first article row on screen must show the reader, and back must drop its
        // controller again.
        childWith(list, R.id.item_news_list_title_parent_id).performClick();
        idle();
        assertTrue(controller(PlayerAction.ACTION_READER).isVisible());
        mActivity.onBackPressed();
        idleFor(1000);
        assertEquals(null, controller(PlayerAction.ACTION_READER));

        // After a restart the saved choice is read back: the list again shows catalog 1, and the
        // picker ticks the first two of the three catalogs.
        restart();
        openSubscribe();
        ListView again = find(0, R.id.layout_listview_title_list_id);
        waitUntil(() -> shown(again) && categories(again).contains(1));
        find(0, R.id.layout_subscribe_content_operator_id).performClick();
        idle();
        ListView picker = find(0, R.id.layout_subscribe_type_list_id);
        assertTrue(shown(picker));
        assertEquals("[true, true, false]", ticks(picker));
    }

    @Test
    public void j15LoggedInUsersServerFavouriteIsListedAndDeletedOnTheServer() throws Exception {
        guestOnDevice("j15");
        // a favourite the user keeps on the server (article 8 is on the first page of 新闻)
        server("/REST/user/article/set/favorite/" + PHONE + "/8/1");
        launch();
        homePage(0);
        tapTab(3);
        ListView options = mActivity.findViewById(R.id.layout_my_list_id);
        // the header row (用户登录) follows the list's pull-to-refresh header
        options.performItemClick(options.getChildAt(1), 1, 1);
        idle();
        loginOnScreen(PHONE, "123456");
        assertTrue(UserSetting.getInstance(mActivity).isLogin());

        // The restart makes the favourites page load from the server with the login kept.
        restart();
        openSubscribe();
        page(1);
        ListView list = find(1, R.id.layout_listview_title_list_id);
        waitUntil(() -> shownRow(list, "博物馆免费开放日") != null);
        // The row disappears at once, while the server's favourite list loses 8 only later, so the
        // server side is polled.
        shownRow(list, "博物馆免费开放日").findViewById(R.id.item_news_list_footer_delete_id).performClick();
        idle();
        assertEquals(null, shownRow(list, "博物馆免费开放日"));
        waitUntil(() -> !favourites().contains(8));
    }

    @Test
    public void j16DownloadedArticleIsListedOpensTheReaderAndIsDeleted() throws Exception {
        guestOnDevice("j16");
        String title = "城市马拉松报名开始";
        File zip = new File(SdcardUtil.getMp3RootPath(), "10.zip");
        File folder = new File(SdcardUtil.getMp3RootPath(), "10");
        // Clears any earlier download of article 10 so the offline list starts without it.
        new ArticleItem().deleteFile(folder);
        zip.delete();
        launch();
        openSubscribe();
        // from 原声: open the reader and tap 下载 in the 阅读 page's bottom menu
        tapTab(0);
        row(homePage(0), title)
                .findViewById(R.id.item_news_list_title_parent_id).performClick();
        idle();
        GridView menu = mActivity.findViewById(R.id.layout_webview_bottom_grid_id);
        // The first cell of the web page's bottom menu starts the download, which counts as done
        // once the zip and the extracted 10.html both exist.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        waitUntil(() -> zip.isFile() && new File(folder, "10.html").isFile());
        mActivity.onBackPressed();
        idle();

        tapTab(2);
        page(2);
        ListView list = find(2, R.id.layout_listview_title_list_id);
        View row = row(list, title);
        assertEquals("下载完成", text(row, R.id.item_news_list_footer_state_id));
        // A finished download shows the full scale, 1000.
        assertEquals(1000, ((ProgressBar) row.findViewById(R.id.item_tab_list_root_progress_id)).getProgress());
        row.findViewById(R.id.item_news_list_voice_parent_id).performClick();
        idle();
        assertTrue(controller(PlayerAction.ACTION_READER).isVisible());
        mActivity.onBackPressed();
        idle();

        // Deleting the row must also remove both the zip and the extracted folder.
        row(list, title).findViewById(R.id.item_news_list_footer_delete_id).performClick();
        idleFor(100);
        assertEquals(null, shownRow(list, title));
        assertFalse(zip.exists());
        assertFalse(folder.exists());

        // leaving the app lets go of what its 订阅 pages listen to on app-wide objects
        int listeners = appWideListeners();
        restart();
        openSubscribe();
        page(2);
        assertEquals(listeners, appWideListeners());
    }

    @Test
    public void checkedIdsAreJoinedWithUnderscoreAndReadBackFromTheServer() throws Exception {
        String device = guestOnDevice("ids");
        // Stores 3__1, with an empty part between the two underscores; the picker must tick
        // catalogs 1 and 3 and ignore the empty part.
        post("/REST/user/message/set", "{\"UserName\":\"" + device + "\",\"DataType\":\"subscribe\",\"Data\":\"3__1\"}");
        launchUsedApp();
        openSubscribe();
        ListView list = find(0, R.id.layout_listview_title_list_id);
        waitUntil(() -> categories(list).contains(1));
        find(0, R.id.layout_subscribe_content_operator_id).performClick();
        idleFor(100);
        ListView types = find(0, R.id.layout_subscribe_type_list_id);
        assertEquals("[true, false, true]", ticks(types));

        // Unticking the first catalog leaves only 3, which the list shows and the server saves as
        // 3.
        box(types, 0).performClick();
        find(0, R.id.layout_subscribe_type_operator_id).performClick();
        waitUntil(() -> categories(list).equals(Set.of(3)));
        assertEquals("3", subscription(device));

        // nothing ticked: the list empties and the server keeps the last choice
        find(0, R.id.layout_subscribe_content_operator_id).performClick();
        idleFor(100);
        // Unticking the last ticked catalog leaves none.
        box(types, 2).performClick();
        find(0, R.id.layout_subscribe_type_operator_id).performClick();
        idle();
        assertEquals(0, categories(list).size());
        assertTrue(shown(find(0, R.id.empty)));
        assertEquals("3", subscription(device));
    }

    @Test
    public void offlineRowsShowTheStateOfTheFilesPresentAndDeleteRemovesTheZip() throws Exception {
        guestOnDevice("offline");
        String stopped = "公园里的新树苗", done = "地铁新线路试运行";
        // Article 11 gets a half .temp file and article 9 a whole zip; the other file of each kind
        // is deleted first, so each row's state comes only from the planted file.
        File temp = new File(SdcardUtil.getMp3RootPath(), "11.zip.temp");
        File zip = new File(SdcardUtil.getMp3RootPath(), "9.zip");
        new File(SdcardUtil.getMp3RootPath(), "11.zip").delete();
        new File(SdcardUtil.getMp3RootPath(), "9.zip.temp").delete();
        // a stopped download leaves the bytes it got in <zip>.temp; a finished one leaves the zip
        byte[] bytes = fetch("/11.zip");
        Files.write(temp.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        Files.write(zip.toPath(), fetch("/9.zip"));
        launchUsedApp();
        tapTab(2);
        page(2);
        ListView list = find(2, R.id.layout_listview_title_list_id);
        assertEquals("暂停", text(row(list, stopped), R.id.item_news_list_footer_state_id));
        // The delete button shows only for a finished download, not for a stopped one.
        assertFalse(row(list, stopped).findViewById(R.id.item_news_list_footer_delete_id).isShown());
        assertEquals("下载完成", text(row(list, done), R.id.item_news_list_footer_state_id));
        assertTrue(row(list, done).findViewById(R.id.item_news_list_footer_delete_id).isShown());
        // progress as the reader's download reports it (0..1000)
        MainApplication.getApplication().updateProgress(11, 455);
        idleFor(100);
        // 455 of 1000 is shown as 45.5 per cent with one decimal, and the bar takes the raw 455.
        assertEquals("正在下载45.5%", text(row(list, stopped), R.id.item_news_list_footer_state_id));
        assertEquals(455, ((ProgressBar) row(list, stopped).findViewById(R.id.item_tab_list_root_progress_id)).getProgress());
        screenshot("offline");

        // with neither file the row says 未下载 once the list is redrawn by a delete
        temp.delete();
        row(list, done).findViewById(R.id.item_news_list_footer_delete_id).performClick();
        idleFor(100);
        assertFalse(zip.exists());
        assertEquals(null, shownRow(list, done));
        assertEquals("未下载", text(row(list, stopped), R.id.item_news_list_footer_state_id));
    }

    // ---------------------------------------------------------------- helpers

    /** A guest on a fresh device id (subscriptions are kept per login name or device). */
    private static String guestOnDevice(String prefix) {
        Context app = RuntimeEnvironment.getApplication();
        // System.nanoTime makes the id new on every call, so nothing kept on the server for an
        // earlier device applies.
        String device = prefix + System.nanoTime();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
        return device;
    }

    /** A later launch of an app used before: the 原声 tab's catalog and first page are cached. */
    private void launchUsedApp() {
        // The first launch fills the cache with the catalog and first page; the restart then
        // starts from that cache.
        launch();
        homePage(0);
        restart();
    }

    /** The user leaves the app and starts it again. */
    private void restart() {
        // Finishing and walking the controller through pause, stop and destroy gives the pages the
        // same teardown a real exit would, before a new activity is launched.
        mActivity.finish();
        mController.pause().stop().destroy();
        launch();
    }

    /** Waits for the 原声 tab's articles (the catalog is fetched by then), then taps 订阅. */
    private void openSubscribe() {
        homePage(0);
        tapTab(2);
    }

    /** Listeners on the offline list and on download progress, once the favourites are listed. */
    private int appWideListeners() throws Exception {
        // Waits until the favourites page has its adapter, then reads MainApplication's private
        // downListers list by reflection and adds the size of the offline helper's listener list.
        waitUntil(() -> this.<ListView>find(1, R.id.layout_listview_title_list_id).getAdapter() != null);
        Field downloads = MainApplication.class.getDeclaredField("downListers");
        downloads.setAccessible(true);
        return ((List<?>) downloads.get(MainApplication.getApplication())).size()
                + OfflineArticleHelper.getInstance().listenerList.size();
    }

    /** Swipes the 订阅 tab's pager to the page. */
    private void page(int position) {
        ((ViewPager) mActivity.findViewById(R.id.layout_subscribe_viewpager_id)).setCurrentItem(position, false);
        // idle lets the page switch and the page's first load run before the caller looks at it.
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int page, int id) {
        // Page index 0, 1 and 2 selects the subscribe, favourite and offline page; the controller
        // key is the action, an underscore and the same index.
        String[] ids = {SubscribeAction.ACTION_MY_SUBSCRIBE, SubscribeAction.ACTION_MY_FAVORITE,
                SubscribeAction.ACTION_MY_OFFLINE};
        return (T) controller(ids[page] + "_" + page).getView().findViewById(id);
    }

    /** The first row on screen that has the view. */
    private static View childWith(ListView list, int id) {
        // Rows without the view are skipped; when no row has it, the test fails with an
        // AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no row with " + id);
    }

    private static Set<Integer> categories(ListView list) {
        // Collects the category id of every item that is an ArticleItem, skipping any other items;
        // the TreeSet keeps the ids sorted, so toString gives [1, 2].
        Set<Integer> set = new TreeSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ArticleItem) {
                set.add(((ArticleItem) list.getItemAtPosition(i)).getCategoryId());
            }
        }
        return set;
    }

    private static CheckBox box(ListView types, int row) {
        // Only laid-out rows can be reached, so the row index must be on screen.
        return types.getChildAt(row).findViewById(R.id.item_subscribe_article_check_id);
    }

    private static String ticks(ListView types) {
        List<Boolean> ticks = new ArrayList<>();
        // Reads only the rows on screen, so all the catalogs are expected to be laid out.
        for (int i = 0; i < types.getChildCount(); i++) {
            ticks.add(box(types, i).isChecked());
        }
        return ticks.toString();
    }

    /** The subscription the server keeps for the device. */
    private static String subscription(String device) throws Exception {
        // Takes the Data field of the first entry in the reply's Data array, which is the stored
        // string, such as 1_2.
        return server("/REST/user/message/get/" + device + "/subscribe/0").getAsJsonArray("Data").get(0)
                .getAsJsonObject().get("Data").getAsString();
    }

    /** The user's favourites on the server. */
    private static Set<Integer> favourites() {
        // Any failure becomes an AssertionError, so the method can be called inside a waitUntil
        // lambda without declaring exceptions.
        try {
            Set<Integer> ids = new TreeSet<>();
            for (JsonElement data : server("/REST/user/article/get/favorite/" + PHONE).getAsJsonArray("Data")) {
                ids.add(data.getAsJsonObject().get("ArticleId").getAsInt());
            }
            return ids;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The row on screen with this title, or null. */
    private static View shownRow(ListView list, String title) {
        // Only laid-out rows are searched, so a row scrolled off screen counts as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_news_list_name_id);
            if (name != null && title.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Asks the stand-in server directly, as another device would. */
    private static JsonObject server(String path) {
        // Every reply is read as UTF-8 and parsed as a single JSON object.
        return JsonParser.parseString(new String(fetch(path), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
