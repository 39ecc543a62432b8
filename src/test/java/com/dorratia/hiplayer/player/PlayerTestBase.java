/*
 * Helpers for reader and player tests that find rows by article id rather than by position.
 * position() scans the adapter, and tapRow waits for the article, scrolls to it and taps a view
 * inside its row. tab() and menuIndex() find title tabs by name and menu cells by TabModel id.
 * count() reads an article's counter from the server, and loginOnScreen() signs in the seeded
 * account.
 */
package com.dorratia.hiplayer.player;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrarel.en.R;
import com.dorratia.hiplayer.HiTestBase;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.main.model.TabModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** Steps a user takes in the reader and the players, and what the stand-in server keeps. */
public abstract class PlayerTestBase extends HiTestBase {

    /** Taps a row of the first 原声 page: its title (阅读) or its English title (原声). */
    protected void openReader(int articleId, boolean english) {
        // The english flag picks which part of the row is tapped. idleFor(500) then gives the
        // opened screen time to settle.
        tapRow(homeList(articleId), articleId, english ? R.id.item_news_list_voice_parent_id
                : R.id.item_news_list_title_parent_id);
        idleFor(500);
    }

    /** The first 原声 page's list, once it shows the article. */
    protected ListView homeList(int articleId) {
        ListView list = homePage(0);
        // The page loads asynchronously, so this waits until the article is in the adapter.
        waitUntil(() -> position(list, articleId) >= 0);
        return list;
    }

    /** Scrolls the list to the article's row and taps the given view of it. */
    protected static void tapRow(ListView list, int articleId, int viewId) {
        waitUntil(() -> position(list, articleId) >= 0);
        int position = position(list, articleId);
        // setSelection brings the row into view, which getChildAt needs because only visible rows
        // have children.
        list.setSelection(position);
        idle();
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(viewId).performClick();
        idle();
    }

    private static int position(ListView list, int articleId) {
        // The null check sits in the loop condition, so a list without an adapter yields -1 and
        // waitUntil simply tries again.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ArticleItem && ((ArticleItem) item).getId() == articleId) {
                return i;
            }
        }
        return -1;
    }

    /** A title tab (阅读/原声, 实战听力…) by its name. */
    protected static View tab(View screen, String name) {
        ViewGroup tabs = screen.findViewById(R.id.layout_horizontal_view_linear_id);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView text = tabs.getChildAt(i).findViewById(R.id.item_title_grid_name_id);
            // contentEquals compares against the CharSequence directly, so a styled text still
            // matches.
            if (text != null && name.contentEquals(text.getText())) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** Taps the menu cell with the given id (TabModel ids: 1001 下载 … 1010 赞). */
    protected static void tapMenu(AdapterView<?> grid, int menuId) {
        int i = menuIndex(grid, menuId);
        // Cells are found by TabModel id rather than by position, so the order of the menu does
        // not matter.
        grid.performItemClick(grid.getChildAt(i), i, i);
        idle();
    }

    protected static View menuCell(AdapterView<?> grid, int menuId) {
        // Returns the cell's root layout, whose enabled state the tests read.
        return grid.getChildAt(menuIndex(grid, menuId)).findViewById(R.id.item_tab_list_root_layout_id);
    }

    private static int menuIndex(AdapterView<?> grid, int menuId) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (((TabModel) grid.getItemAtPosition(i)).getId() == menuId) {
                return i;
            }
        }
        throw new AssertionError("no menu item " + menuId);
    }

    /** Logs the seeded user in through the login screen a gate has opened. */
    protected void loginOnScreen() {
        // The success toast is asserted at once. idleFor(1000) then lets the follow-up screen
        // changes run before the caller continues.
        loginOnScreen("13800138000", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        idleFor(1000);
    }

    /** An article's count as the server keeps it (ReadNum, SupportNum, FavoritesNum, DownNum). */
    protected static int count(int articleId, String field) {
        // The request path's arguments are fixed. Data is scanned for the matching Id and the
        // named field is read as an int; an article missing from that answer fails the test.
        for (JsonElement e : JsonParser.parseString(new String(fetch("/REST/article/content/1_2_3/50/0"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("Data")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == articleId) {
                return e.getAsJsonObject().get(field).getAsInt();
            }
        }
        throw new AssertionError("no article " + articleId);
    }

    /** The text of the latest toast, once one with that text has been shown. */
    protected static void waitForToast(String text) {
        // Unlike toast(), this keeps waiting until the latest toast has exactly this text,
        // ignoring earlier ones.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
