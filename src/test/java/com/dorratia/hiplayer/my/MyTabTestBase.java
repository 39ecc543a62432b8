/*
 * Base for 我的 tab tests, with helpers that act on screens by controller id. view() asserts the
 * controller is shown before finding a view, tapRow and rowInfo search option lists, and click()
 * resets toasts so that toast() sees the one the click caused. For registration it captures
 * System.out: listening() tees stdout into mPrinted before each test, printedCode() scans that
 * text for a six-digit code, and restoreOut() puts the original stream back afterwards. register
 * and login chain these steps starting from the 我的 tab.
 */
package com.dorratia.hiplayer.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyrarel.en.R;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.hiplayer.HiTestBase;
import com.dorratia.hiplayer.my.model.BaseOptionModel;
import com.dorratia.hiplayer.my.model.OptionUserModel;
import com.dorratia.hiplayer.user.UserAction;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The 我的 tab as a user taps it: rows, fields, buttons, toasts, and the codes the server prints. */
public abstract class MyTabTestBase extends HiTestBase {
    /**
     * One generator shared by all tests, so freshPhone numbers are unlikely to repeat but are
     * never checked for uniqueness.
     */
    private static final Random RANDOM = new Random();
    /**
     * Holds everything written to stdout since the last reset in printedCode.
     */
    private final ByteArrayOutputStream mPrinted = new ByteArrayOutputStream();
    private PrintStream mOut;

    @Before
    public void listening() {
        mOut = System.out;
        // Autoflush makes each println reach mPrinted at once. The Tee still writes to the
        // original stream, so the output stays visible.
        System.setOut(new PrintStream(new Tee(mOut, mPrinted), true));
    }

    @After
    public void restoreOut() {
        // Restoring after each test stops tees from stacking on top of one another across tests.
        System.setOut(mOut);
    }

    /** A phone number no test has used. */
    protected static String freshPhone() {
        // 100000000 plus nextInt(900000000) lies between 100000000 and 999999999, so it always has
        // nine digits. Prefixed with 15, it gives an eleven-digit number, for example 15100000000
        // when nextInt returns 0.
        return "15" + (100000000 + RANDOM.nextInt(900000000));
    }

    /** Launches the app unless it runs, and taps the 我的 tab. */
    protected void openMy() {
        // mActivity is null before the first launch and after a test has torn the activity down.
        if (mActivity == null) {
            launch();
        }
        tapTab(3);
    }

    /** Taps the row of the shown list whose option is named so, or is of that class. */
    protected void tapRow(String controllerId, int listId, Object key) {
        AdapterView<?> list = view(controllerId, listId);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // A Class key matches any item of that class. A string key matches only
            // BaseOptionModel items with an equal name, and all other items are skipped.
            if (key instanceof Class ? ((Class<?>) key).isInstance(item)
                    : item instanceof BaseOptionModel && key.equals(((BaseOptionModel) item).getName())) {
                // The row must be laid out, since its child is looked up relative to the first
                // visible position.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                idle();
                return;
            }
        }
        // Fails with the key when no adapter item matches.
        throw new AssertionError("no row " + key);
    }

    /** The info text of the row named so. */
    protected String rowInfo(String controllerId, int listId, String name) {
        AdapterView<?> list = view(controllerId, listId);
        idle();
        // Unlike tapRow, this searches the drawn children by their name view, so only rows
        // currently on screen are found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.item_other_list_name_id);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                TextView info = list.getChildAt(i).findViewById(R.id.item_other_list_info_id);
                // A hidden info view yields an empty string, so callers can assert that no info is
                // shown.
                return info.getVisibility() == View.VISIBLE ? info.getText().toString() : "";
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The header's name and info lines on the 我的 list. */
    protected String header() {
        View list = view(MyAction.ACTION_HOME, R.id.layout_my_list_id);
        idle();
        // Joins both lines with a slash so callers compare them as one string; with an empty info
        // line the result ends in the slash.
        return ((TextView) list.findViewById(R.id.item_option_list_header_name_id)).getText() + "/"
                + ((TextView) list.findViewById(R.id.item_option_list_header_info_id)).getText();
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(String controllerId, int id) {
        FrameViewController c = controller(controllerId);
        // Fails with the message "<id> shown" when the controller is missing or hidden, before any
        // view lookup.
        assertTrue(controllerId + " shown", c != null && c.isVisible());
        // Unchecked cast: the caller's target type decides, and a mismatch throws
        // ClassCastException where the result is assigned.
        return (V) c.getView().findViewById(id);
    }

    protected void type(String controllerId, int id, String text) {
        ((TextView) view(controllerId, id)).setText(text);
    }

    protected void click(String controllerId, int id) {
        // Reset before the click, so a following toast() sees only a toast this click raised.
        ShadowToast.reset();
        view(controllerId, id).performClick();
        idle();
    }

    /** Waits for a toast, the answer of a request on another thread. */
    protected static void toast(String text) {
        // Waits for any toast, then asserts its text, so the first toast after a reset must be the
        // expected one.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    protected void back() {
        // Goes through the activity's back handling, which here closes the top screen; idle() lets
        // that finish.
        mActivity.onBackPressed();
        idle();
    }

    /** The code the server printed for the phone (its stand-in for the SMS). */
    protected String printedCode(String phone) {
        // Requires exactly six digits after the phone number.
        Pattern p = Pattern.compile("code for " + phone + " is (\\d{6})");
        waitUntil(() -> p.matcher(mPrinted.toString()).find());
        Matcher m = p.matcher(mPrinted.toString());
        String code = null;
        // Keeps the last match, so when several codes were printed for the phone, the newest is
        // used.
        while (m.find()) {
            code = m.group(1);
        }
        // Clears the captured output so the next call waits for a newly printed code.
        mPrinted.reset();
        return code;
    }

    /** From the 我的 tab, logged out: login → 注册 with the printed code; ends back on 我的. */
    protected void register(String phone, String nick, String password) {
        tapRow(MyAction.ACTION_HOME, R.id.layout_my_list_id, OptionUserModel.class);
        click(UserAction.ACTION_LOGIN, R.id.layout_login_register_id);
        type(UserAction.ACTION_REGISTER, R.id.layout_register_username_id, phone);
        click(UserAction.ACTION_REGISTER, R.id.layout_register_sendcode_id);
        type(UserAction.ACTION_REGISTER, R.id.layout_register_checkcode_id, printedCode(phone));
        type(UserAction.ACTION_REGISTER, R.id.layout_register_nick_id, nick);
        type(UserAction.ACTION_REGISTER, R.id.layout_register_psw_id, password);
        click(UserAction.ACTION_REGISTER, R.id.layout_register_submit_id);
        toast("注册成功");
        waitUntil(() -> controller(UserAction.ACTION_LOGIN) == null);
    }

    /** From the 我的 tab, logged out: login with phone and password; the toast tells the outcome. */
    protected void login(String phone, String password) {
        // Reuses a login screen that is already open, such as one a gate has shown, instead of
        // opening another.
        if (controller(UserAction.ACTION_LOGIN) == null) {
            tapRow(MyAction.ACTION_HOME, R.id.layout_my_list_id, OptionUserModel.class);
        }
        loginOnScreen(phone, password);
    }

    /**
     * Copies every byte to both streams. The writes are synchronized so that concurrent writers do
     * not interleave within one call.
     */
    private static class Tee extends OutputStream {
        private final OutputStream mA, mB;

        Tee(OutputStream a, OutputStream b) {
            mA = a;
            mB = b;
        }

        @Override
        public synchronized void write(int b) throws java.io.IOException {
            mA.write(b);
            mB.write(b);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) throws java.io.IOException {
            mA.write(b, off, len);
            mB.write(b, off, len);
        }
    }
}
