package com.misaza.lovelyreader.tre.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoto.trecorelib.util.UserUtils;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.MyApplication;
import com.misaza.lovelyreader.tre.bean.UserBean;
import com.misaza.lovelyreader.tre.helper.DBHelper;
import com.misaza.stub.server.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the account, invite and member screens as a user would, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi", application = MyApplication.class)
public abstract class AccountsTestBase {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));
    static final String PSW = "secret1";

    @Before
    public void startServer() {
        StubServer.startForSettings();
    }

    static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    /** Runs the main looper, letting the request threads answer, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    /** Lets pending answers arrive when nothing is to be waited for. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            step();
        }
    }

    /** 20 ms pass on the main looper's clock and on the request threads'. */
    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Shows the screen the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Taps an item and shows the screen it starts. */
    static <T extends Activity> T clickTo(Activity activity, int id, Class<T> type) {
        click(activity, id);
        return next(type);
    }

    /** Types the phone, asks for a code and types the code the server sent to it. */
    static void enterSmsCode(Activity activity, int phoneId, int getCodeId, int codeId, String phone) {
        type(activity, phoneId, phone);
        click(activity, getCodeId);
        waitForToast("验证码发送成功");
        type(activity, codeId, StubServer.smsCode(phone));
    }

    /** Logs in on the password login screen. */
    static void logIn(LoginByPwsActivity login, String phone, String psw) {
        type(login, R.id.login_edit_phone, phone);
        type(login, R.id.login_edit_psw, psw);
        click(login, R.id.login_iv_action);
        waitForToast("登录成功");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The main screen with its Mine page chosen. */
    static MainActivity openMine() {
        MainActivity main = launch(MainActivity.class, null);
        TabLayout tabs = main.findViewById(R.id.tab_main);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("我的".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        settle();
        return main;
    }

    /** Calls the server as the app does: {"header":{...},"body":{...}}; answers the envelope's data. */
    static JsonObject api(String path, String tempToken, Object body) throws Exception {
        JsonObject request = new JsonObject();
        JsonObject header = new JsonObject();
        if (tempToken != null) {
            header.addProperty("tempToken", tempToken);
        }
        request.add("header", header);
        request.add("body", new Gson().toJsonTree(body));
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("reader.api") + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "utf-8")) {
            JsonObject envelope = JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject();
            assertEquals(envelope.toString(), 0, envelope.get("statusCode").getAsInt());
            return envelope;
        }
    }

    /** A user who registered with an SMS code (and the given invitation code), not logged in here. */
    static UserBean register(String phone, String nickName, String invitationCode) throws Exception {
        String tempToken = api("/api/token/temp", null, new JsonObject()).get("data").getAsString();
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        api("/api/sms/sendRegisterSms", tempToken, sms);
        JsonObject user = new JsonObject();
        user.addProperty("nickName", nickName);
        user.addProperty("invitationCode", invitationCode);
        user.addProperty("phone", phone);
        user.addProperty("smsCode", StubServer.smsCode(phone));
        user.addProperty("pwd", PSW);
        user.addProperty("confirmPwd", PSW);
        return new Gson().fromJson(api("/api/user/register", null, user).get("data"), UserBean.class);
    }

    /** A new user, logged in as the login screens leave one. */
    static UserBean loggedInUser() throws Exception {
        UserBean user = register(newPhone(), "reader", "");
        DBHelper.setUserBean(user);
        UserUtils.doLogin(user.getToken());
        return user;
    }
}
