/*
 * Walks the Mine page, registration, password, SMS-code and WeChat login, password reset, phone
 * binding and feedback through the real screens under Robolectric. Users are created over the stub
 * server's API with register, and loggedInUser also stores one. Each test then clicks and types
 * through the base class's helpers and checks toasts, the UserBean that DBHelper holds, and
 * UserUtils' login state. next pops the intent the last click started and launches it, so each
 * started screen can be followed only once and must be read right after the click that started it.
 */
package com.misaza.lovelyreader.tre.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;

import com.jalnoto.trecorelib.util.SharedUtils;
import com.jalnoto.trecorelib.util.UserUtils;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.helper.DBHelper;
import com.misaza.lovelyreader.tre.ui.frgament.LoginByBindFragment;
import com.misaza.lovelyreader.tre.ui.frgament.LoginByCodeFragment;
import com.misaza.lovelyreader.tre.ui.frgament.LoginByPswFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine page and the account screens.
 */
public class AccountsTest extends AccountsTestBase {

    @Test
    public void minePage_checkInShowsTheAnswer() throws Exception {
        // A fresh registered and stored user, so the Mine page has an account to show storage and
        // check-in for.
        loggedInUser();
        MainActivity main = openMine();
        // The storage text comes from a server answer after launch, so it is polled: 0M used of
        // the starting 500M.
        waitFor(() -> "0M/500M".equals(text(main.getWindow().getDecorView(), R.id.tv_mine_storage)));

        click(main, R.id.constraint_mine_sign_in);
        waitForToast("签到成功, 获得 : 10M云空间 !");
        // The 10M from the check-in toast raises the quota from 500M to 510M, and the refreshed
        // text arrives after the toast, so it is polled again.
        waitFor(() -> "0M/510M".equals(text(main.getWindow().getDecorView(), R.id.tv_mine_storage)));
        assertEquals("已签到", text(main.getWindow().getDecorView(), R.id.tv_mine_sign_in));

        // A second tap is answered with the already-checked-in toast instead of more space.
        click(main, R.id.constraint_mine_sign_in);
        waitForToast("已签到 !");
    }

    @Test
    public void minePage_logoutClearsTheUser() throws Exception {
        loggedInUser();
        MainActivity main = openMine();

        click(main, R.id.tv_mine_out_account);
        // Logout asks for confirmation first; its OK view is clicked in the latest dialog, and
        // settle lets the logout finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.tc_alert_ok).performClick();
        settle();

        // Both the stored user and UserUtils' login state must be cleared, and the app returns to
        // password login.
        assertNull(DBHelper.getUserBean());
        assertFalse(UserUtils.checkLoginStatus());
        next(LoginByPwsActivity.class);
    }

    @Test
    public void minePage_nightModeRecreatesWithTheOtherTheme() {
        MainActivity main = openMine();
        // The theme's name on the card opens the choice as the card does.
        click(main, R.id.tv_mine_theme_setting);
        // The first dialog is closed so that getLatestAlertDialog below refers to the one the card
        // opens.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(main, R.id.card_mine_theme_setting);
        // Item 0 is the night choice, as the preference and AppCompat's default mode then show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertTrue(SharedUtils.get().getNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // A newly launched MainActivity picks up the new mode, and its tab bar is no longer drawn
        // white.
        MainActivity night = launch(MainActivity.class, null);
        assertNotEquals(Color.WHITE, ((ColorDrawable) night.findViewById(R.id.tab_main).getBackground()).getColor());
    }

    @Test
    public void passwordLogin_wrongPasswordRefused() throws Exception {
        String phone = newPhone();
        // Registered over the API only, so the app starts logged out and the uid is kept to
        // compare after login.
        String uid = register(phone, "reader", "").getUid();
        LoginByPwsActivity login = launch(LoginByPwsActivity.class, null);
        type(login, R.id.login_edit_phone, phone);
        type(login, R.id.login_edit_psw, "wrong");
        click(login, R.id.login_iv_action);
        waitForToast("用户名或密码不正确!");
        assertFalse(UserUtils.checkLoginStatus());

        // PSW is the password register used, so this second attempt succeeds on the same screen.
        logIn(login, phone, PSW);
        assertTrue(UserUtils.checkLoginStatus());
        assertEquals(uid, DBHelper.getUserBean().getUid());
        next(MainActivity.class);
    }

    @Test
    public void register_thenLogin() throws Exception {
        MainActivity main = openMine();
        LoginByPwsActivity login = clickTo(main, R.id.tv_mine_register, LoginByPwsActivity.class);
        // The register link opens the login screen on pager page 1 instead of the default page.
        assertEquals(1, ((ViewPager) login.findViewById(R.id.vp_login)).getCurrentItem());

        String phone = newPhone();
        type(login, R.id.register_edit_name, "新读者");
        type(login, R.id.register_edit_psw, PSW);
        enterSmsCode(login, R.id.register_edit_phone, R.id.register_btn_get_code, R.id.register_edit_code, phone);
        // The first submit is made with the agreement box unchecked and must be refused with the
        // agreement toast.
        click(login, R.id.register_tv_action);
        waitForToast("同意用户协议才能注册！");
        click(login, R.id.register_box_user_agrement);
        click(login, R.id.register_tv_action);
        waitForToast("注册成功");
        next(MainActivity.class);

        // Both stores are cleared so the login below starts logged out and loads the nickname from
        // the server.
        DBHelper.setUserBean(null);
        UserUtils.doLogout();
        logIn(launch(LoginByPwsActivity.class, null), phone, PSW);
        assertEquals("新读者", DBHelper.getUserBean().getNickName());
    }

    @Test
    public void register_leavingBeforeTheAnswerStillLogsIn() throws Exception {
        // The controller is built here instead of through launch so the screen can be destroyed by
        // hand.
        ActivityController<LoginByPwsActivity> screen = Robolectric.buildActivity(LoginByPwsActivity.class).setup();
        LoginByPwsActivity login = screen.get();
        String phone = newPhone();
        type(login, R.id.register_edit_name, "新读者");
        type(login, R.id.register_edit_psw, PSW);
        enterSmsCode(login, R.id.register_edit_phone, R.id.register_btn_get_code, R.id.register_edit_code, phone);
        click(login, R.id.register_box_user_agrement);
        // performClick without settle leaves the register request unanswered while the screen is
        // torn down.
        login.findViewById(R.id.register_tv_action).performClick();
        screen.pause().stop().destroy();

        // The answer still arrives after destruction: the toast shows and the user is logged in,
        // yet no next screen is started.
        waitForToast("注册成功");
        assertTrue(UserUtils.checkLoginStatus());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void codeLogin_emptyPhoneCaught() throws Exception {
        String phone = newPhone();
        String uid = register(phone, "reader", "").getUid();
        LoginByPwsActivity pws = launch(LoginByPwsActivity.class, null);
        LoginByCodeActivity login = clickTo(pws, R.id.login_tv_by_code, LoginByCodeActivity.class);
        // Each link swaps the fragment in fl_login_content, here from code login to password login
        // and back.
        click(login, R.id.login_tv_by_psw);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fl_login_content) instanceof LoginByPswFragment);
        click(login, R.id.login_tv_by_code);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fl_login_content) instanceof LoginByCodeFragment);

        // Asking for a code with the phone field still empty yields the enter-account toast before
        // any request.
        click(login, R.id.login_btn_get_code);
        waitForToast("请输入账号");
        enterSmsCode(login, R.id.login_edit_phone, R.id.login_btn_get_code, R.id.login_edit_code, phone);
        click(login, R.id.login_iv_action);
        waitForToast("登录成功");
        assertEquals(uid, DBHelper.getUserBean().getUid());
        next(MainActivity.class);
    }

    @Test
    public void resetPassword_theNewOneLogsIn() throws Exception {
        String phone = newPhone();
        register(phone, "reader", "");
        LoginByPwsActivity pws = launch(LoginByPwsActivity.class, null);
        ResetPasswordActivity reset = clickTo(pws, R.id.login_tv_forget_psw, ResetPasswordActivity.class);

        enterSmsCode(reset, R.id.reset_edit_phone, R.id.reset_btn_get_code, R.id.reset_edit_code, phone);
        type(reset, R.id.reset_edit_psw, "newSecret");
        // The confirmation differs from the new password by its last letter, which must be
        // refused.
        type(reset, R.id.reset_confirm_edit_psw, "newSecre");
        click(reset, R.id.reset_tv_action);
        waitForToast("请确认密码是否一致！");
        type(reset, R.id.reset_confirm_edit_psw, "newSecret");
        click(reset, R.id.reset_tv_action);
        // On success the reset screen finishes itself.
        waitForToast("操作成功");
        assertTrue(reset.isFinishing());

        // The password login screen launched earlier is still alive and is reused to prove the new
        // password works.
        logIn(pws, phone, "newSecret");
    }

    @Test
    public void wechatLogin_finishesInLoginByPwsActivity() {
        LoginByPwsActivity login = launch(LoginByPwsActivity.class, null);
        click(login, R.id.login_by_wx);
        waitForToast("登录成功");
        assertTrue(UserUtils.checkLoginStatus());
        // The stored user's nickname must begin with "user".
        assertTrue(DBHelper.getUserBean().getNickName().startsWith("user"));
        assertTrue(login.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void bindPhone_fromTheMinePage() throws Exception {
        loggedInUser();
        MainActivity main = openMine();
        // The bind-phone row opens the code login screen hosting the bind fragment, not the code
        // fragment.
        LoginByCodeActivity bind = clickTo(main, R.id.rl_mine_bind_phone, LoginByCodeActivity.class);
        assertTrue(bind.getSupportFragmentManager().findFragmentById(R.id.fl_login_content) instanceof LoginByBindFragment);

        // A phone that no account has used yet is bound.
        enterSmsCode(bind, R.id.bind_edit_phone, R.id.bind_btn_get_code, R.id.bind_edit_code, newPhone());
        click(bind, R.id.bind_tv_action);
        waitForToast("绑定成功");
        next(MainActivity.class);
    }

    @Test
    public void feedback_handsTheTextToTheChosenApp() throws Exception {
        loggedInUser();
        MainActivity main = openMine();
        FeedbackActivity feedback = clickTo(main, R.id.rl_mine_feedback, FeedbackActivity.class);

        // Submitting empty feedback is refused with a toast and starts nothing.
        click(feedback, R.id.tv_feedback_submit);
        waitForToast("请输入反馈内容");
        type(feedback, R.id.et_feedback, "字体再大一点");
        click(feedback, R.id.tv_feedback_submit);
        // The submit starts a system chooser whose wrapped send intent carries the typed text.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("字体再大一点", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
