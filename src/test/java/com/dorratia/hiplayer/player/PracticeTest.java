/*
 * Exercises the three 实战 pages. practice() opens the tab and one of its title tabs and returns the
 * page controller's view, whose id is the page action plus its index. j11 checks the listening
 * player's cover and menu cells and its login gate. j12 checks the best translation shown per line
 * and that a new line translation stays out of the article's own comments. j13 and the last test
 * play the guessing game through answer(), dialogOk() and waitForQuestion(). Dialog and toast
 * checks rely on Robolectric's latest-dialog and latest-toast shadows.
 */
package com.dorratia.hiplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrarel.en.R;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.model.CommonItem;
import com.dorratia.hiplayer.player.model.AnswerItem;
import com.dorratia.hiplayer.practice.PracticeAction;
import com.dorratia.hiplayer.user.UserAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** J11 listening, J12 translation, J13 guessing game, reached through the 实战 tab. */
public class PracticeTest extends PlayerTestBase {

    /** Taps 实战, then one of its title tabs. */
    private View practice(String tab, String pageId) {
        tapTab(1);
        tab(controller(PracticeAction.ACTION_HOME).getView(), tab).performClick();
        // idleFor(1000) lets the page controller appear before controller(pageId) is read.
        idleFor(1000);
        return controller(pageId).getView();
    }

    /**
     * The line number is a child index, so it is valid only for rows that are laid out.
     */
    private static String line(ListView lyrics, int line, int id) {
        return text(lyrics.getChildAt(line), id);
    }

    @Test
    public void j11ListeningShowsLyricsUnderACoverUntilRevealed() {
        launch();
        // No user is logged in afterwards, which the 1009 cell later confirms by opening the login
        // screen.
        loginAs(null);
        View list = practice("实战听力", PracticeAction.ACTION_LISTENING + "_0");
        tapRow(list.findViewById(R.id.layout_listview_title_list_id), 5, R.id.item_listen_list_title_parent_id);
        idleFor(1000);
        View learn = controller(PlayerAction.ACTION_LEARN_MUSIC).getView();
        assertEquals("实战听力", text(learn, R.id.layout_header_center_text_id));
        assertEquals("Heavy Rain Warning", text(learn, R.id.layout_music_name_id));
        ListView lyrics = learn.findViewById(R.id.layout_music_lrc_list_id);
        GridView menu = learn.findViewById(R.id.layout_music_controller_grid_id);
        // The lyrics load asynchronously; three drawn rows mean they have arrived.
        waitUntil(() -> lyrics.getChildCount() == 3);
        View cover = learn.findViewById(R.id.layout_music_cover_id);
        assertTrue(cover.isShown());
        // Cell 1003 toggles the cover: the first tap hides it and shows the lyrics, the second
        // shows it again.
        tapMenu(menu, 1003);
        assertFalse(cover.isShown());
        assertTrue(lyrics.isShown());
        tapMenu(menu, 1003);
        assertTrue(cover.isShown());
        // Tapping cell 1004 disables that same cell here.
        tapMenu(menu, 1004);
        assertFalse(menuCell(menu, 1004).isEnabled());

        tapMenu(menu, 1009);
        idleFor(1000);
        assertTrue(controller(UserAction.ACTION_LOGIN).isVisible());
        // Backs out of the login screen without signing in; loginAs then logs in directly, so the
        // same cell opens the comment screen instead.
        mActivity.onBackPressed();
        idleFor(1000);
        loginAs("13800138000");
        tapMenu(menu, 1009);
        idleFor(1000);
        assertTrue(controller(HomeAction.ACTION_COMMON_VIEW).isVisible());
        mActivity.onBackPressed();
        idleFor(1000);

        controller(PlayerAction.ACTION_LEARN_MUSIC).getView().findViewById(R.id.layout_header_right_btn_parent_id)
                .performClick();
        // The header's right button answers with an alert dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void j12TranslationShowsTheBestTranslationPerLineAndTakesANewOne() throws Exception {
        // a comment on the article itself, which no line is to show
        String remark = "好文章 " + System.nanoTime();
        // Arg 0 attaches the comment to the article itself; it is read back later from the
        // comments path ending in 2/0.
        post("/REST/article/common", "{\"ArticleId\":2,\"Arg\":0,\"UserName\":\"路人乙\",\"Content\":\"" + remark + "\"}");
        launch();
        loginAs("13800138000");
        View list = practice("挑战翻译", PracticeAction.ACTION_TRANSLATE + "_1");
        tapRow(list.findViewById(R.id.layout_listview_title_list_id), 2, R.id.item_listen_list_title_parent_id);
        idleFor(1000);
        View translate = controller(PlayerAction.ACTION_TRANS_MUSIC).getView();
        assertEquals("挑战翻译", text(translate, R.id.layout_header_center_text_id));
        ListView lyrics = translate.findViewById(R.id.layout_music_lrc_list_id);
        waitUntil(() -> lyrics.getChildCount() == 3
                && lyrics.getChildAt(0).findViewById(R.id.item_music_list_lrc_by_user_parent_id).isShown());
        assertEquals("your translation here", line(lyrics, 0, R.id.item_music_list_lrc_by_user_name_id));
        assertEquals("Students asked for more time to study.\n学生们要求有更多的学习时间。",
                line(lyrics, 1, R.id.item_music_list_lrc_content_id));
        assertEquals("听友小李", line(lyrics, 1, R.id.item_music_list_lrc_by_user_name_id));
        assertEquals("路人甲", line(lyrics, 2, R.id.item_music_list_lrc_by_user_name_id));
        GridView menu = translate.findViewById(R.id.layout_music_controller_grid_id);
        // On this screen cell 1004 toggles: the first tap disables it and the second enables it
        // again.
        tapMenu(menu, 1004);
        assertFalse(menuCell(menu, 1004).isEnabled());
        tapMenu(menu, 1004);
        assertTrue(menuCell(menu, 1004).isEnabled());

        // line 0 lists only its own translations; the one added shows on the line
        lyrics.getChildAt(0).findViewById(R.id.item_music_list_lrc_by_user_parent_id).performClick();
        idleFor(1000);
        comment("图书馆会开到半夜。");
        // Two comments: the one the line already had, and the new one at index 1.
        waitUntil(() -> comments().getAdapter().getCount() == 2);
        assertEquals("图书馆会开到半夜。", ((CommonItem) comments().getAdapter().getItem(1)).Content);
        mActivity.onBackPressed();
        idleFor(1000);
        waitUntil(() -> "13800138000".equals(line(lyrics, 0, R.id.item_music_list_lrc_by_user_name_id)));
        assertEquals("The library will stay open until midnight.\n图书馆会开到半夜。",
                line(lyrics, 0, R.id.item_music_list_lrc_content_id));

        // the article's own comments (Arg 0) hold no line's translation
        String comments = new String(fetch("/REST/article/common/2/0"), StandardCharsets.UTF_8);
        assertTrue(comments, comments.contains(remark) && !comments.contains("图书馆会开到半夜。"));
    }

    private View guess() {
        // The page id ends in the guessing page's index, 2.
        View guess = practice("疯狂猜猜", PlayerAction.ACTION_GUESS_MUSIC + "_2");
        waitForQuestion(guess, "听一听：天气怎么样？");
        return guess;
    }

    private static void waitForQuestion(View guess, String question) {
        // Checks both the question text and that answer rows exist, because the text can change
        // before the list refills.
        waitUntil(() -> question.equals(text(guess, R.id.layout_guess_title_name_id))
                && ((ListView) guess.findViewById(R.id.layout_guess_list_id)).getChildCount() > 0);
    }

    /** Taps an answer that is right or wrong, as asked. */
    private static void answer(View guess, boolean right) {
        ListView answers = guess.findViewById(R.id.layout_guess_list_id);
        for (int i = 0; i < answers.getCount(); i++) {
            if (((AnswerItem) answers.getItemAtPosition(i)).IsSuccess == right) {
                answers.performItemClick(answers.getChildAt(i), i, i);
                idle();
                return;
            }
        }
    }

    /** The shown dialog's text, after which its OK is tapped. */
    private static String dialogOk() {
        // Reads the latest dialog's info text before tapping OK, since the tap may close it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String info = ((TextView) dialog.findViewById(R.id.layout_dialog_info_id)).getText().toString();
        dialog.findViewById(R.id.layout_dialog_bottom_ok_id).performClick();
        idle();
        return info;
    }

    @Test
    public void j13GuessingGameScoresMovesOnAndEnds() throws Exception {
        launch();
        loginAs(null);
        View guess = guess();
        View cover = guess.findViewById(R.id.layout_guess_image_cover_id);
        assertTrue(cover.isShown());
        assertEquals(3, ((ListView) guess.findViewById(R.id.layout_guess_list_id)).getCount());
        screenshot("guess_game");
        View play = guess.findViewById(R.id.layout_guess_player_id);
        // Play toggles its selected state; after two taps it is asserted selected.
        play.performClick();
        idle();
        play.performClick();
        idle();
        assertTrue(play.isSelected());

        answer(guess, true);
        // Answering while logged out raises a dialog, and its OK leads to the login screen.
        assertEquals("您还没有登录，请先登录！", dialogOk());
        idleFor(1000);
        assertTrue(controller(UserAction.ACTION_LOGIN).isVisible());
        loginOnScreen();

        answer(guess, true);
        // A right answer scores +3 and moves to the next question; a wrong one scores -3; next
        // skips a question without answering.
        assertEquals("恭喜您答对了，+3积分！", dialogOk());
        waitForQuestion(guess, "听一听：他们在哪里见面？");
        answer(guess, false);
        assertEquals("真遗憾打错了，-3积分！", dialogOk());
        waitForQuestion(guess, "听一听：这是什么季节？");
        guess.findViewById(R.id.layout_guess_next_id).performClick();
        waitForQuestion(guess, "听一听：他想点什么？");
        // The controller keeps the question index in preferences named after its class. The fourth
        // question is shown, so the zero-based index is 3.
        assertEquals(3, mActivity.getSharedPreferences(
                "com.dorratia.hiplayer.player.controller.GuessMusicPlayerController", 0).getInt("key_index", 0));
        // Next on the last question ends the game with a final dialog, which may appear only after
        // a delay.
        guess.findViewById(R.id.layout_guess_next_id).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("太惊人了，您答完了所有的题，这需要怎样的耐力呢？+100积分压压惊！", dialogOk());
    }

    @Test
    public void eachToolServesOncePerQuestion() {
        launch();
        View guess = guess();
        ListView answers = guess.findViewById(R.id.layout_guess_list_id);
        View wrongTool = guess.findViewById(R.id.layout_guess_error_id);
        wrongTool.performClick();
        assertEquals("去掉一个错误答案，将扣除您2积分，继续吗？", dialogOk());
        // Exactly one answer must be removed; it must be a wrong one and its row disabled.
        int removed = 0;
        for (int i = 0; i < answers.getCount(); i++) {
            AnswerItem item = (AnswerItem) answers.getItemAtPosition(i);
            if (item.IsDelete) {
                removed++;
                assertFalse(item.IsSuccess);
                assertFalse(answers.getChildAt(i).isEnabled());
                // struck through, and still drawn smooth
                int flags = ((TextView) answers.getChildAt(i).findViewById(R.id.item_guess_answer_name_id)).getPaintFlags();
                // Only these two flags are masked out, so other paint flags do not affect the
                // check.
                assertEquals(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG,
                        flags & (Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));
            }
        }
        assertEquals(1, removed);
        // Keeps the latest dialog; a second tap of the same tool only toasts, and assertSame shows
        // that no new dialog opened.
        Dialog last = ShadowDialog.getLatestDialog();
        wrongTool.performClick();
        assertEquals("已经提示过错误答案，不能再进行提示", ShadowToast.getTextOfLatestToast());
        assertSame(last, ShadowDialog.getLatestDialog());

        View pictureTool = guess.findViewById(R.id.layout_guess_image_tip_id);
        View cover = guess.findViewById(R.id.layout_guess_image_cover_id);
        pictureTool.performClick();
        assertEquals("显示一个提示图片，将扣除您2积分，继续吗？", dialogOk());
        assertFalse(cover.isShown());
        last = ShadowDialog.getLatestDialog();
        pictureTool.performClick();
        // A second picture tap on the same question opens no dialog either.
        assertSame(last, ShadowDialog.getLatestDialog());

        guess.findViewById(R.id.layout_guess_next_id).performClick();
        waitForQuestion(guess, "听一听：他们在哪里见面？");
        // A new question shows the cover again and makes the wrong-answer tool usable again, so a
        // fresh dialog opens.
        assertTrue(cover.isShown());
        wrongTool.performClick();
        assertNotSame(last, ShadowDialog.getLatestDialog());
        assertEquals("去掉一个错误答案，将扣除您2积分，继续吗？", dialogOk());
    }
}
