/*
 * Drives search through the real screens. The home header's right button opens the search
 * controller. search() fills the key and taps the search button. results() blocks until the
 * article controller's list has loaded. The first test checks the matching article in the adapter
 * and in the drawn row, then stops StubServer and expects the same article from what the app kept.
 * The second test checks an empty result and the toast for a blank key.
 */
package com.dorratia.hiplayer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrarel.en.R;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.hiplayer.HiTestBase;
import com.dorratia.hiplayer.home.model.ArticleItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J5 search from the 原声 tab's title. */
public class SearchTest extends HiTestBase {

    /**
     * Finds a view inside a controller's own view tree without checking that the controller exists
     * or is shown, so a missing controller fails here as a NullPointerException rather than an
     * assertion.
     */
    private View view(String controllerId, int id) {
        FrameViewController c = controller(controllerId);
        return c.getView().findViewById(id);
    }

    /** Types the key into the search title and taps its search icon. */
    private void search(String key) {
        ((EditText) view(HomeAction.ACTION_SEARCH_VIEW, R.id.layout_search_intput_edit_id)).setText(key);
        // idle() after the click lets the queued UI work run before the caller reads the screen.
        view(HomeAction.ACTION_SEARCH_VIEW, R.id.layout_header_right_btn_parent_id).performClick();
        idle();
    }

    /** The result list, once the server's answer is in. */
    private ListView results() {
        // Both conditions are needed. The adapter is wrapped in a HeaderViewListAdapter only once
        // header and footer views are attached, and the footer text reads 加载完毕 only when loading
        // is done, so reading the list earlier could see an empty or stale page.
        waitUntil(() -> ((ListView) view(HomeAction.ACTION_ARTICLE_VIEW, R.id.layout_listview_title_list_id))
                .getAdapter() instanceof HeaderViewListAdapter
                && ((TextView) view(HomeAction.ACTION_ARTICLE_VIEW, R.id.load_more_tv)).getText()
                        .toString().equals("加载完毕"));
        return (ListView) view(HomeAction.ACTION_ARTICLE_VIEW, R.id.layout_listview_title_list_id);
    }

    @Test
    public void aKeyListsTheMatchingArticlesUnderSearchResults() {
        launch();
        view(HomeAction.ACTION_HOME_VIEW, R.id.layout_header_right_btn_parent_id).performClick();
        idle();
        assertTrue(controller(HomeAction.ACTION_SEARCH_VIEW).isVisible());

        search("公交");
        ListView list = results();
        assertTrue(controller(HomeAction.ACTION_ARTICLE_VIEW).isVisible());
        assertTrue(shown(view(HomeAction.ACTION_ARTICLE_VIEW, R.id.layout_header_left_btn_parent_id)));
        assertEquals("搜索结果", ((TextView) view(HomeAction.ACTION_ARTICLE_VIEW,
                R.id.layout_header_center_text_id)).getText().toString());
        // getItem(0) on the wrapped adapter skips header rows, while the same article is drawn as
        // child 1, because a header view takes child 0.
        Object first = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0);
        assertEquals("夜间公交开通", ((ArticleItem) first).getChineseTitle());
        TextView title = list.getChildAt(1).findViewById(R.id.item_news_list_name_id);
        assertEquals("夜间公交开通", title.getText().toString());

        // with the server gone the same key shows the result kept from the last search
        view(HomeAction.ACTION_ARTICLE_VIEW, R.id.layout_header_left_btn_parent_id).performClick();
        idle();
        // Stopping the server makes the second search depend on the result the app stored. The
        // finally block restarts it even when an assertion fails, so later tests still reach it.
        StubServer.stop();
        try {
            search("公交");
            first = ((HeaderViewListAdapter) results().getAdapter()).getWrappedAdapter().getItem(0);
            assertEquals("夜间公交开通", ((ArticleItem) first).getChineseTitle());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void aKeyWithoutMatchesListsNothingAndABlankKeyIsRefused() {
        launch();
        view(HomeAction.ACTION_HOME_VIEW, R.id.layout_header_right_btn_parent_id).performClick();
        idle();

        search("没有这样的文章");
        // results() still returns here because the footer reports loading done, but the wrapped
        // adapter holds no rows.
        assertEquals(0, ((HeaderViewListAdapter) results().getAdapter()).getWrappedAdapter().getCount());
        view(HomeAction.ACTION_ARTICLE_VIEW, R.id.layout_header_left_btn_parent_id).performClick();
        idle();
        assertTrue(controller(HomeAction.ACTION_SEARCH_VIEW).isVisible());

        // Cleared so the latest toast is the one this blank search raises, not one left over from
        // earlier.
        ShadowToast.reset();
        // A key of only spaces is refused just like an empty one, and the search screen stays on
        // top.
        search("  ");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertTrue(controller(HomeAction.ACTION_SEARCH_VIEW).isVisible());
    }
}
