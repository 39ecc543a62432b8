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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrarel.en.R;
import com.dorratia.hiplayer.HiTestBase;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.player.PlayerAction;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.util.sqllite.DatabaseManager;
import com.dorratia.hiplayer.util.sqllite.NetCacheItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubserver.StubServer;

/** J14 subscriptions, J15 favourites, J16 offline list: the 订阅 tab. */
public class SubscribeTest extends HiTestBase {
    /** The seeded user (password 123456). */
    private static final String PHONE = "13800138000";

    @Test
    public void j14TickedCatalogsListTheirArticlesAndComeBackAfterRestart() throws Exception {
        String device = guestOnDevice("j14");
        launch();
        openSubscribe();
        // the picker offers the catalog the 原声 tab fetched once the user comes back to it
        page(1);
        page(0);
        ListView types = find(0, R.id.layout_subscribe_type_list_id);
        waitUntil(() -> types.getCount() == 3 && types.getChildCount() == 3);
        box(types, 0).performClick();
        box(types, 1).performClick();
        find(0, R.id.layout_subscribe_type_operator_id).performClick();
        ListView list = find(0, R.id.layout_listview_title_list_id);
        // newest first: the first page holds catalog 1 only, the next brings catalog 2
        waitUntil(() -> categories(list).size() == 1);
        assertEquals("1_2", subscription(device));
        list.setSelection(list.getCount() - 1);
        idle();
        list.findViewById(R.id.load_more_view).performClick();
        waitUntil(() -> categories(list).size() == 2);
        assertEquals("[1, 2]", categories(list).toString());
        screenshot("j14");
        childWith(list, R.id.item_news_list_title_parent_id).performClick();
        idle();
        assertTrue(controller(PlayerAction.ACTION_READER).isVisible());
        mActivity.onBackPressed();
        idleFor(1000);
        assertEquals(null, controller(PlayerAction.ACTION_READER));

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
        try {
            launch();
            GridView tabs = mActivity.findViewById(R.id.layout_main_grid_id);
            tabs.performItemClick(tabs.getChildAt(3), 3, 3);
            idle();
            ListView options = mActivity.findViewById(R.id.layout_my_list_id);
            // the header row (用户登录) follows the list's pull-to-refresh header
            options.performItemClick(options.getChildAt(1), 1, 1);
            idle();
            ((EditText) mActivity.findViewById(R.id.layout_login_username_id)).setText(PHONE);
            ((EditText) mActivity.findViewById(R.id.layout_login_psw_id)).setText("123456");
            mActivity.findViewById(R.id.layout_login_submit_id).performClick();
            waitUntil(() -> UserSetting.getInstance(mActivity).isLogin());

            restart();
            openSubscribe();
            page(1);
            ListView list = find(1, R.id.layout_listview_title_list_id);
            waitUntil(() -> row(list, "博物馆免费开放日") != null);
            row(list, "博物馆免费开放日").findViewById(R.id.item_news_list_footer_delete_id).performClick();
            idle();
            assertEquals(null, row(list, "博物馆免费开放日"));
            waitUntil(() -> !favourites().contains(8));
        } finally {
            UserSetting.getInstance(RuntimeEnvironment.getApplication()).setUserToken(null);
        }
    }

    @Test
    public void withNothingCachedConfirmKeepsRunningAndThePickerFillsOnComingBack() throws Exception {
        guestOnDevice("first");
        DatabaseManager.createInstance(RuntimeEnvironment.getApplication());
        NetCacheItem catalog = new NetCacheItem();
        catalog.Type = NetCacheItem.KEY_CATALOG;
        DatabaseManager.getInstance().deleteCacheItem(catalog);
        StubServer.stop();
        try {
            launch();
            GridView tabs = mActivity.findViewById(R.id.layout_main_grid_id);
            tabs.performItemClick(tabs.getChildAt(2), 2, 2);
            Thread.sleep(300);
            idle();
            find(0, R.id.layout_subscribe_type_operator_id).performClick();
            idle();
            assertTrue(shown(find(0, R.id.empty)));
            find(0, R.id.layout_subscribe_content_operator_id).performClick();
        } finally {
            StubServer.start();
        }
        // the 原声 tab's catalog request, answered late
        FrameMessage request = new FrameMessage();
        request.setType(HomeAction.KEY_CATALOG);
        controller(HomeAction.ACTION_HOME_VIEW).startDataController(HomeAction.ACTION_HOME_DATA, request);
        ListView types = find(0, R.id.layout_subscribe_type_list_id);
        waitUntil(() -> DatabaseManager.getInstance().getCacheItemById(catalog.Type, catalog.Id, catalog.Arg) != null);
        idle();
        assertEquals(0, types.getCount());
        page(1);
        page(0);
        waitUntil(() -> types.getCount() == 3);
    }

    @Test
    public void checkedIdsAreJoinedWithUnderscoreAndReadBackFromTheServer() throws Exception {
        String device = guestOnDevice("ids");
        post("/REST/user/message/set", "{\"UserName\":\"" + device + "\",\"DataType\":\"subscribe\",\"Data\":\"3__1\"}");
        launch();
        openSubscribe();
        page(1);
        page(0);
        ListView list = find(0, R.id.layout_listview_title_list_id);
        waitUntil(() -> categories(list).contains(1));
        find(0, R.id.layout_subscribe_content_operator_id).performClick();
        idleFor(100);
        ListView types = find(0, R.id.layout_subscribe_type_list_id);
        assertEquals("[true, false, true]", ticks(types));

        box(types, 0).performClick();
        find(0, R.id.layout_subscribe_type_operator_id).performClick();
        waitUntil(() -> categories(list).equals(Set.of(3)));
        assertEquals("3", subscription(device));

        // nothing ticked: the list empties and the server keeps the last choice
        find(0, R.id.layout_subscribe_content_operator_id).performClick();
        idleFor(100);
        box(types, 2).performClick();
        find(0, R.id.layout_subscribe_type_operator_id).performClick();
        idle();
        assertEquals(0, categories(list).size());
        assertTrue(shown(find(0, R.id.empty)));
        assertEquals("3", subscription(device));
    }

    // ---------------------------------------------------------------- helpers

    /** A guest on a fresh device id (subscriptions are kept per login name or device). */
    private static String guestOnDevice(String prefix) {
        Context app = RuntimeEnvironment.getApplication();
        UserSetting.getInstance(app).setUserToken(null);
        String device = prefix + System.nanoTime();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
        return device;
    }

    /** The user leaves the app and starts it again. */
    private void restart() {
        mActivity.finish();
        mController.pause().stop().destroy();
        launch();
    }

    /** Waits for the 原声 tab's articles (the catalog is fetched by then), then taps 订阅. */
    private void openSubscribe() {
        waitUntil(() -> {
            ListView list = mActivity.findViewById(R.id.layout_listview_title_list_id);
            return list != null && list.getCount() > 3;
        });
        GridView tabs = mActivity.findViewById(R.id.layout_main_grid_id);
        tabs.performItemClick(tabs.getChildAt(2), 2, 2);
        idle();
    }

    /** Swipes the 订阅 tab's pager to the page. */
    private void page(int position) {
        ((ViewPager) mActivity.findViewById(R.id.layout_subscribe_viewpager_id)).setCurrentItem(position, false);
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int page, int id) {
        String[] ids = {SubscribeAction.ACTION_MY_SUBSCRIBE, SubscribeAction.ACTION_MY_FAVORITE,
                SubscribeAction.ACTION_MY_OFFLINE};
        return (T) controller(ids[page] + "_" + page).getView().findViewById(id);
    }

    /** The first row on screen that has the view. */
    private static View childWith(ListView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no row with " + id);
    }

    private static Set<Integer> categories(ListView list) {
        Set<Integer> set = new TreeSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ArticleItem) {
                set.add(((ArticleItem) list.getItemAtPosition(i)).getCategoryId());
            }
        }
        return set;
    }

    private static CheckBox box(ListView types, int row) {
        return types.getChildAt(row).findViewById(R.id.item_subscribe_article_check_id);
    }

    private static String ticks(ListView types) {
        List<Boolean> ticks = new ArrayList<>();
        for (int i = 0; i < types.getChildCount(); i++) {
            ticks.add(box(types, i).isChecked());
        }
        return ticks.toString();
    }

    /** The subscription the server keeps for the device. */
    private static String subscription(String device) throws Exception {
        return server("/REST/user/message/get/" + device + "/subscribe/0").getAsJsonArray("Data").get(0)
                .getAsJsonObject().get("Data").getAsString();
    }

    /** The user's favourites on the server. */
    private static Set<Integer> favourites() {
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
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_news_list_name_id);
            if (name != null && title.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Asks the stand-in server directly, as another device would. */
    private static JsonObject server(String path) throws Exception {
        URL url = new URL(System.getProperty("hiplayer.host", "http://127.0.0.1") + ":9904" + path);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Stores on the stand-in server directly, as another client would. */
    private static void post(String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(
                System.getProperty("hiplayer.host", "http://127.0.0.1") + ":9904" + path).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }
}
