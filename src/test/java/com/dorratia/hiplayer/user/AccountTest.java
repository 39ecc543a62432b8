/*
 * Drives the account screens of the My tab through login, registration, password recovery and the
 * user-info page, checking header texts, toasts and whether a login is stored. Each test starts
 * from openMy(). Phones from freshPhone() give every registration a number of its own, apart from
 * the preset account 13800138000, which already exists and logs in with 123456. Server failures
 * come from StubServer.stop(), always undone in a finally block so later steps and tests still
 * reach the server. loggedIn() reads the stored login state directly, so a test can check it where
 * the screens would show no change.
 */
package com.dorratia.hiplayer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrarel.en.R;
import com.dorratia.hiplayer.my.MyAction;
import com.dorratia.hiplayer.my.MyTabTestBase;
import com.dorratia.hiplayer.my.model.OptionExitModel;
import com.dorratia.hiplayer.my.model.OptionUserModel;
import com.dorratia.hiplayer.user.model.UserSetting;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J18 login, J19 register, J20 find password, J21 user info, and the rules they rest on. */
public class AccountTest extends MyTabTestBase {
    /**
     * The My tab's row list and the user-info page's row list; tapRow and rowInfo find their rows
     * in these.
     */
    private static final int MY_LIST = R.id.layout_my_list_id;
    private static final int INFO_LIST = R.id.layout_option_list_id;

    /**
     * Reads the login flag kept in the UserSetting singleton rather than any screen, so it also
     * covers failures that leave the UI unchanged.
     */
    private static boolean loggedIn() {
        return UserSetting.getInstance(RuntimeEnvironment.getApplication()).isLogin();
    }

    /**
     * Goes from the My tab's user row to the user-info page and taps its exit row; the assertion
     * requires that exiting closes the user screen, which later steps need to reach the My tab
     * again.
     */
    private void logOut() {
        tapRow(MyAction.ACTION_HOME, MY_LIST, OptionUserModel.class);
        tapRow(UserAction.ACTION_USER, INFO_LIST, OptionExitModel.class);
        assertNull(controller(UserAction.ACTION_USER));
    }

    @Test
    public void j18LoginShowsTheUserInTheHeader() {
        openMy();
        // Logged out, the header shows the login prompt with an empty part after the slash.
        assertEquals("用户登录/", header());
        // The server keeps only the MD5 of 123456: this login passes only when the MD5 is sent.
        login("13800138000", "123456");
        toast("登录成功");
        // The header is read only once the login screen has closed; it then shows the preset
        // account's nick and phone.
        waitUntil(() -> controller(UserAction.ACTION_LOGIN) == null);
        assertEquals("听友小李/13800138000", header());
    }

    @Test
    public void j19RegisterWithThePrintedCodeLogsIn() {
        openMy();
        String phone = freshPhone();
        // Logged out, the user row opens the login screen, and its register link opens
        // registration.
        tapRow(MyAction.ACTION_HOME, MY_LIST, OptionUserModel.class);
        click(UserAction.ACTION_LOGIN, R.id.layout_login_register_id);
        type(UserAction.ACTION_REGISTER, R.id.layout_register_username_id, phone);
        click(UserAction.ACTION_REGISTER, R.id.layout_register_sendcode_id);
        // Sending a code starts a countdown: the button reads 60秒 and is disabled, and one
        // simulated second later it reads 59秒.
        Button send = view(UserAction.ACTION_REGISTER, R.id.layout_register_sendcode_id);
        assertEquals("60秒", send.getText().toString());
        assertFalse(send.isEnabled());
        idleFor(1000);
        assertEquals("59秒", send.getText().toString());

        // The code got from printedCode for this phone is what lets the register pass.
        type(UserAction.ACTION_REGISTER, R.id.layout_register_checkcode_id, printedCode(phone));
        type(UserAction.ACTION_REGISTER, R.id.layout_register_nick_id, "新听友");
        type(UserAction.ACTION_REGISTER, R.id.layout_register_psw_id, "abc123");
        click(UserAction.ACTION_REGISTER, R.id.layout_register_submit_id);
        toast("注册成功");
        // The login screen closes after a register that logged in.
        waitUntil(() -> controller(UserAction.ACTION_LOGIN) == null);
        assertEquals("新听友/" + phone, header());
    }

    @Test
    public void j20FindPasswordChangesIt() {
        openMy();
        String phone = freshPhone();
        // Registering logs in, so logOut is needed before the My tab's 找回密码 row is tapped by its
        // text.
        register(phone, "忘记了", "old111");
        logOut();
        tapRow(MyAction.ACTION_HOME, MY_LIST, "找回密码");
        type(UserAction.ACTION_FIND_PWD, R.id.layout_password_user_bind_id, phone);
        click(UserAction.ACTION_FIND_PWD, R.id.layout_password_sendcode_id);
        // The find-password screen runs the same countdown as registration.
        assertEquals("60秒", ((Button) view(UserAction.ACTION_FIND_PWD, R.id.layout_password_sendcode_id)).getText().toString());
        type(UserAction.ACTION_FIND_PWD, R.id.layout_password_checkcode_id, printedCode(phone));
        type(UserAction.ACTION_FIND_PWD, R.id.layout_password_newpwd_id, "new222");
        type(UserAction.ACTION_FIND_PWD, R.id.layout_password_confirm_pwd_id, "new222");
        click(UserAction.ACTION_FIND_PWD, R.id.layout_password_submit_id);
        toast("找回密码成功");
        waitUntil(() -> controller(UserAction.ACTION_FIND_PWD) == null);
        // a reset logs nobody in: the user logs in with the new password
        assertEquals("用户登录/", header());
        // The old password is now refused with server code 1007 and the new one is accepted.
        login(phone, "old111");
        toast("登录失败：密码出错(1007)");
        login(phone, "new222");
        toast("登录成功");
    }

    @Test
    public void j21UserInfoBindsUnbindsAndLogsOut() {
        openMy();
        String phone = freshPhone();
        register(phone, "绑定者", "pw0001");
        tapRow(MyAction.ACTION_HOME, MY_LIST, OptionUserModel.class);
        // The info list's header shows the nick and phone just registered, and the unbound email
        // row reads 未绑定.
        View info = view(UserAction.ACTION_USER, INFO_LIST);
        assertEquals("绑定者", ((TextView) info.findViewById(R.id.item_option_list_header_name_id)).getText().toString());
        assertEquals(phone, ((TextView) info.findViewById(R.id.item_option_list_header_info_id)).getText().toString());
        assertEquals("未绑定", rowInfo(UserAction.ACTION_USER, INFO_LIST, "邮箱"));

        // Built from the fresh phone, so each run binds an address of its own.
        String email = phone + "@mail.example";
        tapRow(UserAction.ACTION_USER, INFO_LIST, "邮箱");
        type(UserAction.ACTION_BIND, R.id.et_bind_value, email);
        click(UserAction.ACTION_BIND, R.id.btn_submit);
        toast("邮箱绑定成功");
        waitUntil(() -> controller(UserAction.ACTION_BIND) == null);
        assertEquals(email, rowInfo(UserAction.ACTION_USER, INFO_LIST, "邮箱"));

        // Tapping a bound row opens the unbind screen, not the bind screen, and it names the bound
        // address.
        tapRow(UserAction.ACTION_USER, INFO_LIST, "邮箱");
        assertEquals("已绑定邮箱：" + email, ((TextView) view(UserAction.ACTION_UNBIND, R.id.et_contact_type)).getText().toString());
        click(UserAction.ACTION_UNBIND, R.id.btn_submit);
        toast("删除绑定成功");
        waitUntil(() -> controller(UserAction.ACTION_UNBIND) == null);
        assertEquals("未绑定", rowInfo(UserAction.ACTION_USER, INFO_LIST, "邮箱"));

        // Sina Weibo: the stand-in SDK cannot authorise on a phone without the Weibo app.
        tapRow(UserAction.ACTION_USER, INFO_LIST, "新浪微博");
        // The Weibo bind screen hides the value field, since Weibo takes no typed value.
        assertEquals(View.GONE, view(UserAction.ACTION_BIND, R.id.et_bind_value).getVisibility());
        click(UserAction.ACTION_BIND, R.id.btn_submit);
        toast("新浪微博绑定失败");
        // A failed bind leaves the bind screen open, so back() returns to the user-info page and
        // its row is unchanged.
        back();
        assertEquals("未绑定", rowInfo(UserAction.ACTION_USER, INFO_LIST, "新浪微博"));

        // The exit row closes the user screen and ends the login, so the header shows the prompt
        // again.
        tapRow(UserAction.ACTION_USER, INFO_LIST, OptionExitModel.class);
        assertNull(controller(UserAction.ACTION_USER));
        assertEquals("用户登录/", header());
    }

    @Test
    public void loginTellsFormatBlankAndServerErrorsAndKeepsTheTokenOnlyOnSuccess() {
        openMy();
        // Ten digits are rejected as a bad account format.
        login("1380013800", "123456");
        toast("账号格式不对！");
        // A password of one space is reported as blank.
        login("13800138000", " ");
        toast("密码不能为空！");
        // Server refusals carry their codes: 1007 for a wrong password, 1006 for a phone with no
        // account.
        login("13800138000", "654321");
        toast("登录失败：密码出错(1007)");
        login(freshPhone(), "123456");
        toast("登录失败：用户名出错(1006)");
        assertFalse(loggedIn());
        // With the server stopped the login reports 1009 and stores nothing; start() in finally
        // keeps a failed assertion from leaving the server down.
        StubServer.stop();
        try {
            login("13800138000", "123456");
            toast("登录失败：服务器出错(1009)");
            assertFalse(loggedIn());
        } finally {
            StubServer.start();
        }
        // Once the server is back, the same correct login sets the stored flag.
        login("13800138000", "123456");
        toast("登录成功");
        assertTrue(loggedIn());
    }

    @Test
    public void registerAndFindPasswordTellTheirErrors() {
        openMy();
        tapRow(MyAction.ACTION_HOME, MY_LIST, OptionUserModel.class);
        click(UserAction.ACTION_LOGIN, R.id.layout_login_register_id);
        String register = UserAction.ACTION_REGISTER;
        // Five digits are refused as soon as a code is requested.
        type(register, R.id.layout_register_username_id, "12345");
        click(register, R.id.layout_register_sendcode_id);
        toast("请输入有效的手机号码！");
        // Submit checks in a fixed order, password, then code, then nick; each is filled in turn
        // to reach the next message.
        click(register, R.id.layout_register_submit_id);
        toast("密码不能为空");
        type(register, R.id.layout_register_psw_id, "pw");
        click(register, R.id.layout_register_submit_id);
        toast("验证码不能为空");
        type(register, R.id.layout_register_checkcode_id, "000000");
        click(register, R.id.layout_register_submit_id);
        toast("昵称不能为空");
        // With every field filled, the preset phone is refused by the server as existing (1003);
        // typing the phone replaces the earlier 12345.
        type(register, R.id.layout_register_nick_id, "重名");
        type(register, R.id.layout_register_username_id, "13800138000");
        click(register, R.id.layout_register_submit_id);
        toast("注册失败：已经存在(1003)");
        // The issued code is read but not typed, so the 000000 already in the field fails with
        // 1011 and nothing is logged in.
        String phone = freshPhone();
        type(register, R.id.layout_register_username_id, phone);
        click(register, R.id.layout_register_sendcode_id);
        printedCode(phone);
        click(register, R.id.layout_register_submit_id);
        toast("注册失败：验证码出错(1011)");
        assertFalse(loggedIn());
        // Two backs leave the register and login screens and return to the My tab.
        back();
        back();

        tapRow(MyAction.ACTION_HOME, MY_LIST, "找回密码");
        String find = UserAction.ACTION_FIND_PWD;
        // With only the phone filled, the missing code is reported first.
        type(find, R.id.layout_password_user_bind_id, "13800138000");
        click(find, R.id.layout_password_submit_id);
        toast("验证码不能为空");
        type(find, R.id.layout_password_checkcode_id, "000000");
        type(find, R.id.layout_password_newpwd_id, "abc");
        type(find, R.id.layout_password_confirm_pwd_id, "abd");
        click(find, R.id.layout_password_submit_id);
        // Different new and confirm passwords are refused before anything is sent.
        toast("两次输入不一致，请重新输入");
        type(find, R.id.layout_password_confirm_pwd_id, "abc");
        click(find, R.id.layout_password_submit_id);
        // Matching passwords reach the server, which refuses the made-up code with 1011.
        toast("找回密码失败：验证码出错(1011)");
        assertFalse(loggedIn());
    }

    @Test
    public void bindTellsFormatBlankAndNoServerAnswer() {
        openMy();
        String phone = freshPhone();
        register(phone, "手机", "pw0002");
        tapRow(MyAction.ACTION_HOME, MY_LIST, OptionUserModel.class);
        tapRow(UserAction.ACTION_USER, INFO_LIST, "邮箱");
        // The hint on the bind screen names the kind of value the tapped row binds.
        assertEquals("请输入需要绑定的邮箱", ((TextView) view(UserAction.ACTION_BIND, R.id.tv_hint_id)).getText().toString());
        // A value with no @ fails the email format check.
        type(UserAction.ACTION_BIND, R.id.et_bind_value, "no-at.example");
        click(UserAction.ACTION_BIND, R.id.btn_submit);
        toast("账号格式不对！");
        // With the server down the bind reports a plain failure with no code, and going back shows
        // the row still 未绑定.
        StubServer.stop();
        try {
            type(UserAction.ACTION_BIND, R.id.et_bind_value, "a@mail.example");
            click(UserAction.ACTION_BIND, R.id.btn_submit);
            toast("邮箱绑定失败");
        } finally {
            StubServer.start();
        }
        back();
        assertEquals("未绑定", rowInfo(UserAction.ACTION_USER, INFO_LIST, "邮箱"));

        // The phone row uses the same bind screen: a blank value is refused first, then
        // 2380013800, ten digits, fails the format.
        tapRow(UserAction.ACTION_USER, INFO_LIST, "手机");
        click(UserAction.ACTION_BIND, R.id.btn_submit);
        toast("需要绑定的值不能为空，请重新输入");
        type(UserAction.ACTION_BIND, R.id.et_bind_value, "2380013800");
        click(UserAction.ACTION_BIND, R.id.btn_submit);
        toast("账号格式不对！");
    }
}
