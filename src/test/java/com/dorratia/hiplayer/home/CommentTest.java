/*
 * Checks the comment screen reached from the reader. It lists the article's comments under a title
 * row, a like raises its count on screen at once, blank text is not sent, and a new comment
 * appears under the logged-in name. Leaving and reopening the screen must still show the like and
 * the new comment.
 */
package com.dorratia.hiplayer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrarel.en.R;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.hiplayer.HiTestBase;
import com.dorratia.hiplayer.home.model.CommonItem;
import com.dorratia.hiplayer.player.PlayerAction;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** J9 comments of an article: list, like, post; a blank comment is not sent. */
public class CommentTest extends HiTestBase {

    /** The comments listed (the header row left out), once `count` of them are in. */
    private List<CommonItem> listed(int count) {
        // Uses exact equality: the header row at index 0 plus count comments. If more comments
        // arrive, the wait times out.
        waitUntil(() -> comments().getAdapter().getCount() == count + 1);
        List<CommonItem> list = new ArrayList<CommonItem>();
        for (int i = 1; i <= count; i++) {
            list.add((CommonItem) comments().getAdapter().getItem(i));
        }
        return list;
    }

    /** 评论 in the reader's article page. */
    private void openFromReader() {
        FrameViewController web = controller(PlayerAction.ACTION_WEBVIEW + "_0");
        GridView menu = web.getView().findViewById(R.id.layout_webview_bottom_grid_id);
        // Item 2 of the reader's bottom menu opens the comment screen.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        idle();
        assertTrue(controller(HomeAction.ACTION_COMMON_VIEW).isVisible());
    }

    @Test
    public void theReadersCommentsListPostAndLike() {
        // nanoTime makes the name new on each run, so the posted comment can only match this user.
        String user = "commenter" + System.nanoTime();
        loginAs(user);
        launch();
        row(homePage(0), "夜间公交开通").findViewById(R.id.item_news_list_title_parent_id).performClick();
        idle();
        openFromReader();
        // Waits for at least a title row and two comments. The count taken then is the baseline
        // for the checks below.
        waitUntil(() -> comments().getAdapter().getCount() >= 3);
        int count = comments().getAdapter().getCount() - 1;
        List<CommonItem> before = listed(count);
        assertEquals("夜班的人终于有车坐了。", before.get(0).Content);
        assertEquals("评论", text(comments().getChildAt(0), R.id.item_remark_title_name_id));
        assertEquals("夜间公交开通", text(comments().getChildAt(0), R.id.item_remark_main_title_name_id));

        // a like counts at once
        int likes = before.get(0).LikeCount;
        View first = comments().getChildAt(1);
        first.findViewById(R.id.item_remark_content_agree_parent_id).performClick();
        // Read without idling, so the new count must be set during the click itself.
        assertEquals("" + (likes + 1), text(first, R.id.item_remark_content_agree_name_id));

        // a blank comment is not sent: it stays in the input
        comment("   ");
        TextView input = controller(HomeAction.ACTION_COMMON_VIEW).getView().findViewById(R.id.layout_webview_input_id);
        assertEquals("   ", input.getText().toString());

        // a posted comment shows at once, under the user's name
        String content = "说得好 " + System.nanoTime();
        comment(content);
        // The new comment comes last, at index count among the count plus one comments listed.
        CommonItem posted = listed(count + 1).get(count);
        assertEquals(content, posted.Content);
        assertEquals(user, posted.UserName);

        // both are on the server
        mActivity.onBackPressed();
        idle();
        openFromReader();
        List<CommonItem> after = listed(count + 1);
        assertEquals(content, after.get(count).Content);
        assertEquals(likes + 1, after.get(0).LikeCount);
    }
}
