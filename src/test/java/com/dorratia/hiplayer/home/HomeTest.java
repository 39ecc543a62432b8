/*
 * Exercises the 原声 tab against StubServer: switching catalog pages by label or by pager, the
 * banner with its dots and caption, article rows and their fields, loading more, refreshing by a
 * pull, read rows turning grey, and cached pages with the server stopped. move builds touch input
 * by sending a down, twenty moves and an up to one view. drag aims it at the banner in list
 * coordinates, and swipe aims it at any view in window coordinates through the decor view.
 */
package com.dorratia.hiplayer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrarel.en.R;
import com.dorratia.hiplayer.HiTestBase;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.home.widget.ChildViewPager;
import com.dorratia.hiplayer.player.PlayerAction;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** J3 catalogs and J4 article lists of the 原声 tab. */
public class HomeTest extends HiTestBase {

    /** The catalog labels across the title, in order. */
    private List<TextView> labels() {
        // Children without a name view are left out, so only catalog labels are returned.
        ViewGroup row = controller(HomeAction.ACTION_HOME_VIEW).getView()
                .findViewById(R.id.layout_horizontal_view_linear_id);
        List<TextView> list = new ArrayList<TextView>();
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView name = row.getChildAt(i).findViewById(R.id.item_title_grid_name_id);
            if (name != null) {
                list.add(name);
            }
        }
        return list;
    }

    /** The texts of the rows' titles on screen. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out children are read, so titles scrolled out of view are missing.
            TextView title = list.getChildAt(i).findViewById(R.id.item_news_list_name_id);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The row of the article with this title, scrolled into view. */
    private static int articles(ListView list) {
        // Unwraps the header and footer so that only articles are counted: 11 for the first page
        // of 新闻, 13 after loading more.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** A finger dragging from the middle of the banner by (dx, dy), as the list receives it. */
    private static void drag(ListView list, int dx, int dy) {
        // Scrolling to the top puts the banner header on screen before it is measured.
        list.setSelection(0);
        idle();
        View banner = list.findViewById(R.id.item_viewpager_pager_id);
        int[] at = new int[2];
        int[] origin = new int[2];
        banner.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The banner's window position minus the list's gives its place in list coordinates, and
        // half its size finds its centre.
        move(list, at[0] - origin[0] + banner.getWidth() / 2f, at[1] - origin[1] + banner.getHeight() / 2f,
                dx, dy);
    }

    /** A finger touching the target at (x, y) in its coordinates, moving by (dx, dy) and lifting. */
    private static void move(View target, float x, float y, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t; only the event time advances.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // Each step i of 20 comes 20 ms after the last and covers a twentieth of the way. With
            // dx of -200, each step moves 10 px left.
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x + dx * i / 20f, y + dy * i / 20f, 0));
        }
        // Lifts 420 ms after the touch, 20 ms after the last move, at the full offset.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // One second of looper time lets paging and scroll animations finish.
        idleFor(1000);
    }

    /** A finger crossing the window from the middle of this view by (dx, dy). */
    private void swipe(View from, int dx, int dy) {
        int[] at = new int[2];
        from.getLocationInWindow(at);
        // Sent to the decor view, so every parent between the window and the view gets the chance
        // to intercept.
        move(mActivity.getWindow().getDecorView(), at[0] + from.getWidth() / 2f, at[1] + from.getHeight() / 2f,
                dx, dy);
    }

    /** A finger pulling the list down, starting on the banner at its top. */
    private static void pullDown(ListView list) {
        drag(list, 0, 200);
    }

    @Test
    public void catalogLabelsSwitchPagesByTapOrSwipe() throws Exception {
        launch();
        ListView news = homePage(0);
        List<TextView> labels = labels();
        assertEquals(3, labels.size());
        assertEquals("新闻", labels.get(0).getText().toString());
        assertEquals("美文", labels.get(1).getText().toString());
        assertEquals("电影", labels.get(2).getText().toString());
        // The label's parent carries the selected state.
        assertTrue(((View) labels.get(0).getParent()).isSelected());
        assertTrue(titles(news).contains("夜间公交开通"));
        screenshot("home");

        ViewPager pager = controller(HomeAction.ACTION_HOME_VIEW).getView()
                .findViewById(R.id.layout_home_viewpager_id);
        ((View) labels.get(1).getParent()).performClick();
        // Lets the pager's scroll to the tapped page finish.
        idleFor(1000);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((View) labels.get(1).getParent()).isSelected());
        assertTrue(titles(homePage(1)).contains("海边的早晨"));

        // Moving the pager directly must also move the selection among the labels.
        pager.setCurrentItem(2);
        idleFor(1000);
        assertTrue(((View) labels.get(2).getParent()).isSelected());
        assertTrue(titles(homePage(2)).contains("星空下的约定"));
    }

    @Test
    public void articleRowsBannerMoreRefreshAndReadRowsTurnGrey() {
        launch();
        ListView news = homePage(0);
        assertEquals(11, articles(news));

        // page 0: the banner first; a sideways drag moves it, not the catalogs, and its caption follows
        ChildViewPager banner = news.findViewById(R.id.item_viewpager_pager_id);
        GridView dots = news.findViewById(R.id.item_viewpager_info_position_layout_id);
        assertEquals(3, dots.getAdapter().getCount());
        assertEquals("夜间公交开通", text(news, R.id.item_viewpager_info_name_id));
        int first = banner.getCurrentItem();
        // Two thirds of the banner's width to the left is past half, so the banner moves to the
        // next item.
        drag(news, -banner.getWidth() * 2 / 3, 0);
        assertEquals(first + 1, banner.getCurrentItem());
        // The outer catalog pager must stay on page 0, because the banner takes the sideways drag.
        assertEquals(0, ((ViewPager) controller(HomeAction.ACTION_HOME_VIEW).getView()
                .findViewById(R.id.layout_home_viewpager_id)).getCurrentItem());
        assertEquals("公园里的新树苗", text(news, R.id.item_viewpager_info_name_id));

        // a tap on the banner opens its article in the reader's first tab
        drag(news, 0, 0);
        assertTrue(controller(PlayerAction.ACTION_READER).isVisible());
        assertEquals(0, readerPage());
        WebView web = controller(PlayerAction.ACTION_WEBVIEW + "_0").getView().findViewById(R.id.layout_webview_web_id);
        // getLastLoadedUrl may be null before loading starts. String.valueOf turns that into text,
        // so endsWith does not throw.
        waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/article/11.html"));
        mActivity.onBackPressed();
        idle();

        // rows: title, thumbnail, intro, English title, time, counts
        View row = row(news, "夜间公交开通");
        assertEquals("三条夜间公交线路开通。", text(row, R.id.item_news_list_content_name_id));
        assertEquals("Night Buses Start Running", text(row, R.id.item_news_list_voice_name_id));
        assertEquals("2024年05月12日", text(row, R.id.item_news_list_footer_time_id));
        ArticleItem item = (ArticleItem) news.getItemAtPosition(news.getPositionForView(row));
        assertEquals("" + item.getReadNum(), text(row, R.id.item_news_list_footer_commont_id));
        assertEquals("" + item.getSupportNum(), text(row, R.id.item_news_list_footer_like_id));
        ImageView thumb = row.findViewById(R.id.item_news_list_content_image_id);
        // The thumbnail is loaded apart from the row, so the check waits until a bitmap 120 px
        // wide is set.
        waitUntil(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 120);

        // the footer loads the next page, then ends
        TextView footer = news.findViewById(R.id.load_more_tv);
        assertEquals("查看更多", footer.getText().toString());
        news.findViewById(R.id.load_more_view).performClick();
        // The second page adds two articles, and the footer text then marks the end.
        waitUntil(() -> articles(news) == 13);
        assertEquals("加载完毕", footer.getText().toString());

        // an opened article's row turns grey
        View read = row(news, "城市开通新的自行车道");
        // Captured before opening the article, so the colour afterwards can be compared with it.
        int black = ((TextView) read.findViewById(R.id.item_news_list_name_id)).getCurrentTextColor();
        read.findViewById(R.id.item_news_list_title_parent_id).performClick();
        idle();
        assertTrue(controller(PlayerAction.ACTION_READER).isVisible());
        mActivity.onBackPressed();
        idle();
        int gray = mActivity.getResources().getColor(R.color.gray);
        assertEquals(gray, ((TextView) row(news, "城市开通新的自行车道").findViewById(R.id.item_news_list_name_id))
                .getCurrentTextColor());
        // Without this check, the grey check would also pass if the row had been grey from the
        // start.
        assertTrue(black != gray);

        // a sideways swipe that starts on a row as a slight pull switches the catalog
        news.setSelection(0);
        idle();
        // Starts on a row's time area and moves 200 px left and 60 px down; the outer pager must
        // still go to the next catalog.
        swipe(news.getChildAt(2).findViewById(R.id.item_news_list_footer_time_parent_id), -200, 60);
        ViewPager pager = controller(HomeAction.ACTION_HOME_VIEW).getView()
                .findViewById(R.id.layout_home_viewpager_id);
        assertEquals(1, pager.getCurrentItem());
        ((View) labels().get(0).getParent()).performClick();
        idleFor(1000);

        // back on 新闻, pulling down from the banner reloads page 0
        pullDown(news);
        // The reload replaces the 13 rows with the first 11, and the footer returns to its
        // load-more text.
        waitUntil(() -> articles(news) == 11);
        assertEquals("查看更多", footer.getText().toString());
    }

    private int readerPage() {
        ViewPager pager = controller(PlayerAction.ACTION_READER).getView()
                .findViewById(R.id.layout_reader_viewpager_id);
        // The reader's current tab; 0 is the first.
        return pager.getCurrentItem();
    }

    @Test
    public void aPageTheServerCallsFinishedEndsAtOnce() {
        launch();
        ViewPager pager = controller(HomeAction.ACTION_HOME_VIEW).getView()
                .findViewById(R.id.layout_home_viewpager_id);
        // Opens the second catalog, whose first page the server marks as the last.
        pager.setCurrentItem(1);
        ListView essays = homePage(1);
        assertEquals(5, articles(essays));
        // The footer shows the end without any click, while page 0 still offers more.
        assertEquals("加载完毕", text(essays, R.id.load_more_tv));
        assertEquals("查看更多", text(homePage(0), R.id.load_more_tv));
    }

    @Test
    public void withTheServerGoneARestartedAppShowsTheFetchedPages() {
        launch();
        ListView news = homePage(0);
        // Loading more and then refreshing fetches both pages while the server is up.
        news.findViewById(R.id.load_more_view).performClick();
        waitUntil(() -> articles(news) == 13);
        pullDown(news);
        waitUntil(() -> articles(news) == 11);

        // From here on, every page must come from what the app kept from the earlier fetches.
        StubServer.stop();
        try {
            launch();
            ListView cached = homePage(0);
            assertEquals(3, labels().size());
            assertEquals(11, articles(cached));
            assertTrue(titles(cached).contains("夜间公交开通"));
            cached.findViewById(R.id.load_more_view).performClick();
            // The second page also has to come from the kept data.
            waitUntil(() -> articles(cached) == 13);
            row(cached, "城市开通新的自行车道");
        } finally {
            // In finally, so the server is started again even when an assertion fails.
            StubServer.start();
        }
    }
}
