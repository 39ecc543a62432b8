package com.dorratia.hiplayer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cyrarel.en.R;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.HiTestBase;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.home.model.CommonArticleModel;
import com.dorratia.hiplayer.home.model.CommonItem;
import com.dorratia.hiplayer.player.PlayerAction;
import com.dorratia.hiplayer.user.model.UserSetting;
import com.dorratia.hiplayer.user.model.UserToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J9 comments of an article or a lyric line. */
public class CommentTest extends HiTestBase {

    private ListView comments() {
        FrameViewController c = controller(HomeAction.ACTION_COMMON_VIEW);
        return c.getView().findViewById(R.id.layout_listview_title_list_id);
    }

    /** The comments listed (the header row left out), once `count` of them are in. */
    private List<CommonItem> listed(int count) {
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
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        idle();
        assertTrue(controller(HomeAction.ACTION_COMMON_VIEW).isVisible());
    }

    private void type(String comment) {
        FrameViewController c = controller(HomeAction.ACTION_COMMON_VIEW);
        ((EditText) c.getView().findViewById(R.id.layout_webview_input_id)).setText(comment);
        c.getView().findViewById(R.id.layout_webview_btn_id).performClick();
        idle();
    }

    @Test
    public void theReadersCommentsListPostAndLike() {
        UserToken user = new UserToken();
        user.Name = "commenter" + System.nanoTime();
        user.DisplayName = "听友" + System.nanoTime();
        UserSetting.getInstance(RuntimeEnvironment.getApplication()).setUserToken(user);
        try {
            launch();
            waitUntil(() -> controller(HomeAction.ACTION_ARTICLE_VIEW + "_0") != null);
            FrameViewController page = controller(HomeAction.ACTION_ARTICLE_VIEW + "_0");
            ListView news = page.getView().findViewById(R.id.layout_listview_title_list_id);
            waitUntil(() -> news.getChildCount() > 2);
            news.getChildAt(2).findViewById(R.id.item_news_list_title_parent_id).performClick();
            idle();
            openFromReader();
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
            assertEquals("" + (likes + 1), text(first, R.id.item_remark_content_agree_name_id));

            // a posted comment shows at once, under the user's name
            String content = "说得好 " + System.nanoTime();
            type(content);
            CommonItem posted = listed(count + 1).get(count);
            assertEquals(content, posted.Content);
            assertEquals(user.DisplayName, posted.UserName);

            // both are on the server
            mActivity.onBackPressed();
            idle();
            openFromReader();
            List<CommonItem> after = listed(count + 1);
            assertEquals(content, after.get(count).Content);
            assertEquals(likes + 1, after.get(0).LikeCount);
        } finally {
            UserSetting.getInstance(RuntimeEnvironment.getApplication()).setUserToken(null);
        }
    }

    @Test
    public void aLinesCommentsStayWithTheLineAndABlankCommentIsIgnored() {
        launch();
        waitUntil(() -> controller(HomeAction.ACTION_ARTICLE_VIEW + "_0") != null);
        FrameViewController page = controller(HomeAction.ACTION_ARTICLE_VIEW + "_0");
        ListView news = page.getView().findViewById(R.id.layout_listview_title_list_id);
        waitUntil(() -> news.getChildCount() > 2);
        news.findViewById(R.id.load_more_view).performClick();
        waitUntil(() -> news.getAdapter().getCount() == 15);
        ArticleItem article = (ArticleItem) news.getAdapter().getItem(12);
        assertEquals("图书馆延长开放时间", article.getChineseTitle());

        // opened the way the translation player opens a lyric line's comments
        FrameMessage para = new FrameMessage();
        para.setArg1(1);
        para.setObj(article);
        CommonArticleModel line = new CommonArticleModel();
        line.Name = "Students asked for more time to study.";
        line.RemarkName = "同学们的翻译";
        para.setTag(line);
        page.startController(HomeAction.ACTION_COMMON_VIEW, para);
        waitUntil(() -> comments().getAdapter().getCount() >= 2);
        int count = comments().getAdapter().getCount() - 1;
        List<String> contents = new ArrayList<String>();
        for (CommonItem c : listed(count)) {
            assertEquals(1, c.Arg);
            contents.add(c.Content);
        }
        assertTrue(contents.contains("学生们要求有更多的学习时间。"));

        // a blank comment is not sent: it stays in the input, and only the next one is added
        type("   ");
        EditText input = controller(HomeAction.ACTION_COMMON_VIEW).getView()
                .findViewById(R.id.layout_webview_input_id);
        assertEquals("   ", input.getText().toString());
        type("更多的时间学习 " + System.nanoTime());
        assertEquals(1, listed(count + 1).get(count).Arg);
        assertEquals("", input.getText().toString());
    }
}
