/*
 * Tests the 我的 tab's screens through MyTabTestBase's helpers. tapRow opens a row by name or model
 * class, rowInfo reads a settings row's info text, and back() pops the top screen. The settings
 * test builds its own state across a relaunch: one downloaded and one favourited article. It then
 * clears each, checking counts, toasts and disk, and flips the mobile-download preference to check
 * that the reader refuses a download while it is off. The feedback test reads what the server
 * stored through serverMessage, and tests that stop StubServer restart it in finally.
 */
package com.dorratia.hiplayer.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrarel.en.R;
import com.dorratia.core.frame.util.SdcardUtil;
import com.dorratia.hiplayer.OfflineArticleHelper;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.my.model.OptionUserModel;
import com.dorratia.hiplayer.player.PlayerAction;
import com.dorratia.hiplayer.user.UserAction;
import com.dorratia.hiplayer.util.sqllite.DatabaseManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/** J17 my home, J22 settings, J23 feedback, J24 help. */
public class MyTabTest extends MyTabTestBase {
    /**
     * LIST is the option list id that both the about screen and the settings screen use, so
     * helpers tell them apart only by controller id.
     */
    private static final int MY_LIST = R.id.layout_my_list_id;
    private static final int LIST = R.id.layout_option_list_id;
    private static final String SETTING = MyAction.ACTION_SETTING;

    @Test
    public void j17MyHomeShowsTheHeaderAndOpensEachRow() throws Exception {
        openMy();
        // Logged out, the header's info line is empty, so header() returns just the name followed
        // by its slash.
        assertEquals("用户登录/", header());
        // First, as the screenshot draws a closed screen until the clock moves under a real frame.
        tapRow(MyAction.ACTION_HOME, MY_LIST, "关  于");
        // The list is fetched, then idle() lets it lay out its header row, whose name and version
        // views are found through the list itself.
        View about = view(MyAction.ACTION_OPTION, LIST);
        idle();
        assertEquals("HiPlayer", ((TextView) about.findViewById(R.id.item_option_list_about_header_name_id)).getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.item_option_list_about_header_version_id)).getText().toString());
        screenshot("my_about");
        back();
        // The user row is matched by its model class rather than by name; while logged out it
        // opens the login screen.
        tapRow(MyAction.ACTION_HOME, MY_LIST, OptionUserModel.class);
        assertTrue(controller(UserAction.ACTION_LOGIN).isVisible());
        back();
        tapRow(MyAction.ACTION_HOME, MY_LIST, "找回密码");
        assertTrue(controller(UserAction.ACTION_FIND_PWD).isVisible());
        back();
        tapRow(MyAction.ACTION_HOME, MY_LIST, "设置");
        assertTrue(controller(SETTING).isVisible());
        back();
        tapRow(MyAction.ACTION_HOME, MY_LIST, "关于软件");
        assertTrue(controller(MyAction.ACTION_HELP).isVisible());
        back();
        assertTrue(controller(MyAction.ACTION_HOME).isVisible());
    }

    @Test
    public void j22SettingsCountAndClearWhatIsThereRankSwitchAndVersion() throws Exception {
        // the article it downloads (3, the last row of page 0) starts neither listed nor on disk
        OfflineArticleHelper.getInstance().removeAllOfflineArticle();
        // Removes both the unpacked folder and the zip under the mp3 root, so only the download
        // below can put them there.
        new ArticleItem().deleteFile(new File(SdcardUtil.getMp3RootPath(), "3"));
        new File(SdcardUtil.getMp3RootPath(), "3.zip").delete();
        launch();
        // Favourites are cleared after launch so the later 1篇 count holds only the one this test
        // adds.
        DatabaseManager.getInstance().clearFavArtcleItemInternal();
        loginAs("13800138000");
        // Reports an active, connected mobile network. With the allow-download switch on, the
        // download goes ahead; once it is off, the reader answers with the 2G/3G toast instead.
        shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        // 下载 and 收藏 in the reader, then a relaunch: its start-up scan lists the download again
        ArticleItem article = openArticle();
        tapReaderMenu(0);
        // The download finishes off the UI thread, so the test waits for the id to appear in the
        // offline list.
        waitUntil(() -> OfflineArticleHelper.getInstance().getOfflineList().containsKey(article.getId()));
        tapReaderMenu(1);
        toast("收藏成功");
        // The activity is torn down, the in-memory offline list is emptied and mActivity is set to
        // null, so openMy() relaunches. The wait that follows can then pass only through the
        // start-up scan refilling the list from disk.
        mActivity.finish();
        mController.pause().stop().destroy();
        OfflineArticleHelper.getInstance().getOfflineList().clear();
        mActivity = null;
        openMy();
        waitUntil(() -> OfflineArticleHelper.getInstance().getOfflineList().containsKey(article.getId()));
        // Listener count with no settings screen open, compared again after settings has been
        // closed, to show that it detached its listener.
        int listeners = OfflineArticleHelper.getInstance().listenerList.size();
        tapRow(MyAction.ACTION_HOME, MY_LIST, "设置");
        // Each count is one: the single favourite and the single download made above.
        assertEquals("1篇", rowInfo(SETTING, LIST, "清空收藏夹"));
        assertEquals("1篇", rowInfo(SETTING, LIST, "清空离线列表"));
        tapRow(SETTING, LIST, "清空收藏夹");
        assertEquals("收藏夹删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("暂无收藏", rowInfo(SETTING, LIST, "清空收藏夹"));
        tapRow(SETTING, LIST, "清空离线列表");
        assertEquals("离线文章删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("暂无离线文章", rowInfo(SETTING, LIST, "清空离线列表"));
        // Clearing the offline list also removes the downloaded files, not just the entries.
        assertFalse(article.isArticleZipLoaded());
        // A one-byte file written into the cache directory must be gone after 清空缓存 is tapped.
        File cached = new File(mActivity.getCacheDir(), "page.tmp");
        Files.write(cached.toPath(), new byte[] {1});
        tapRow(SETTING, LIST, "清空缓存");
        assertFalse(cached.exists());

        assertEquals("当前已经是最新版本", rowInfo(SETTING, LIST, "检测新版本"));
        tapRow(SETTING, LIST, "积分排行榜");
        assertTrue(controller(MyAction.ACTION_RANK).isVisible());
        back();
        tapRow(SETTING, LIST, "意见反馈");
        assertTrue(controller(MyAction.ACTION_FEEDBACK).isVisible());
        back();

        // Off: a download on the mobile network is refused; a second tap turns it on again.
        tapRow(SETTING, LIST, "允许2G/3G网络下载");
        // The preference defaults to true, so an absent key counts as allowed; one tap stores
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("ALLOW_NET_DOWNLOAD", true));
        // The switch's right image is disabled while downloads on the mobile network are off.
        assertFalse(switchIcon().isEnabled());
        // openArticle() first backs out of settings and the reader, so settings is closed from
        // here on.
        openArticle();
        // the closed settings screen no longer listens to the offline list
        assertEquals(listeners, OfflineArticleHelper.getInstance().listenerList.size());
        tapReaderMenu(0);
        // toast() waits for the refusal, since it can arrive after the tap has returned.
        toast("当前为2G/3G网络，请切换到Wifi网络再下载！");
        assertFalse(OfflineArticleHelper.getInstance().getOfflineList().containsKey(article.getId()));
        back();
        openMy();
        tapRow(MyAction.ACTION_HOME, MY_LIST, "设置");
        // A second tap on the same row toggles the preference back, and the icon is enabled again.
        tapRow(SETTING, LIST, "允许2G/3G网络下载");
        assertTrue(switchIcon().isEnabled());
    }

    /**
     * Scans only laid-out children, so the switch row must be on screen. idle() first makes sure
     * the rows have been drawn. If no row carries that name, it fails with an AssertionError.
     */
    private View switchIcon() {
        ListView list = view(SETTING, LIST);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_other_list_name_id);
            if (name != null && name.getText().toString().equals("允许2G/3G网络下载")) {
                return list.getChildAt(i).findViewById(R.id.item_other_list_right_image_id);
            }
        }
        throw new AssertionError("no switch");
    }

    /** From wherever: back to 原声, open the reader of the last article row of the first page. */
    private ArticleItem openArticle() {
        // Pops settings and reader screens until neither exists, so tapTab starts from the main
        // tabs whatever the test did before.
        while (controller(SETTING) != null || controller(PlayerAction.ACTION_READER) != null) {
            back();
        }
        tapTab(0);
        ListView list = homePage(0);
        // Waits for more than five rows so the first page has loaded before its last article is
        // picked.
        waitUntil(() -> list.getCount() > 5);
        int last = list.getCount() - 1;
        // Starts at the last row and steps back past rows that are not articles, such as the
        // footer. For example, with a count of 7 and a footer at 6, last becomes 5.
        while (!(list.getItemAtPosition(last) instanceof ArticleItem)) {
            last--;
        }
        ArticleItem item = (ArticleItem) list.getItemAtPosition(last);
        // setSelection scrolls the row into view. The child index is then the position minus the
        // first visible position, because a ListView holds children only for visible rows.
        list.setSelection(last);
        idle();
        list.getChildAt(last - list.getFirstVisiblePosition()).findViewById(R.id.item_news_list_title_parent_id).performClick();
        idle();
        return item;
    }

    /** Taps the reader's bottom menu: 0 下载, 1 收藏. */
    private void tapReaderMenu(int index) {
        // idle() lets the grid lay out its cells before getChildAt. The toast reset lets a
        // following toast() wait for one raised by this tap.
        GridView menu = controller(PlayerAction.ACTION_READER).getView().findViewById(R.id.layout_webview_bottom_grid_id);
        idle();
        ShadowToast.reset();
        menu.performItemClick(menu.getChildAt(index), index, index);
        idle();
    }

    @Test
    public void j23FeedbackReachesTheServerAndBlankOrUnsentIsTold() throws Exception {
        // Builds the device id from freshPhone so each run reads its own stored messages, which
        // serverMessage looks up under that id.
        String device = "dev" + freshPhone();
        launch();
        // Set after launch but before any submit; the stored messages are then found under this
        // device id.
        shadowOf((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
        openMy();
        tapRow(MyAction.ACTION_HOME, MY_LIST, "设置");
        tapRow(SETTING, LIST, "意见反馈");
        // A feedback text of only spaces is refused with a toast before anything is sent.
        type(MyAction.ACTION_FEEDBACK, R.id.et_feedback, "  ");
        click(MyAction.ACTION_FEEDBACK, R.id.btn_submit);
        toast("反馈内容不能为空");

        type(MyAction.ACTION_FEEDBACK, R.id.et_feedback, "列表加载有点慢");
        type(MyAction.ACTION_FEEDBACK, R.id.et_contact_type, "qq 10001");
        click(MyAction.ACTION_FEEDBACK, R.id.btn_submit);
        toast("反馈成功");
        // The feedback screen closes on success, but asynchronously, so the test waits for the
        // controller to go.
        waitUntil(() -> controller(MyAction.ACTION_FEEDBACK) == null);
        String stored = serverMessage(device, "feedback");
        // The stored text is passed as the failure message, so a failing run prints what the
        // server returned.
        assertTrue(stored, stored.contains("\"Data\":\"列表加载有点慢\"") && stored.contains("\"DataArg\":\"qq 10001\""));

        tapRow(SETTING, LIST, "意见反馈");
        type(MyAction.ACTION_FEEDBACK, R.id.et_feedback, "播放出错");
        // Tapping the error option files the next submit under type error instead of feedback.
        view(MyAction.ACTION_FEEDBACK, R.id.layout_my_feedback_error_id).performClick();
        click(MyAction.ACTION_FEEDBACK, R.id.btn_submit);
        toast("反馈成功");
        assertTrue(serverMessage(device, "error").contains("\"Data\":\"播放出错\""));

        // with the server gone a feedback is told as failed, though an earlier one was sent
        StubServer.stop();
        try {
            tapRow(SETTING, LIST, "意见反馈");
            type(MyAction.ACTION_FEEDBACK, R.id.et_feedback, "没有网络时");
            click(MyAction.ACTION_FEEDBACK, R.id.btn_submit);
            toast("反馈失败");
            // On failure the feedback screen stays open, so the text can be sent again.
            assertTrue(controller(MyAction.ACTION_FEEDBACK).isVisible());
        } finally {
            StubServer.start();
        }
    }

    /** What the server keeps for the user and type (GET /REST/user/message/get). */
    private static String serverMessage(String user, String type) {
        // The last path segment is fixed at 0. The answer is decoded as UTF-8 so that Chinese
        // content compares correctly.
        return new String(fetch("/REST/user/message/get/" + user + "/" + type + "/0"), StandardCharsets.UTF_8);
    }

    @Test
    public void j24HelpShowsTheTextAndItsButtonOpensTheWebPage() throws Exception {
        openMy();
        tapRow(MyAction.ACTION_HOME, MY_LIST, "关于软件");
        TextView address = view(MyAction.ACTION_HELP, R.id.item_option_list_hlep_content_pay_address_id);
        assertEquals("www.company.example", address.getText().toString());
        // Checks the underline through the paint's flag bits rather than the text itself.
        assertTrue((address.getPaint().getFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        screenshot("my_help");
        view(MyAction.ACTION_HELP, R.id.item_option_list_help_pay_btnid).performClick();
        // The button starts a view intent whose data string is the shown address with an http
        // scheme in front.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.company.example", intent.getDataString());
    }
}
