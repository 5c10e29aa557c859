/*
 * Sends the app's requests through RequestSender to the stub server, after TCApp is set up with
 * Robolectric's application before each test. Each call's answer lands in an AtomicReference
 * filled by a callback, which await polls while running the main looper. The login state the last
 * test sets through UserUtils decides what the following userInfo calls get back, so doLogin has
 * to come before the first of them and doLogout before the second.
 */
package com.misaza.lovelyreader.tre.http;

import android.os.Looper;

import com.jalnoto.trecorelib.base.TCApp;
import com.jalnoto.trecorelib.http.RequestSender;
import com.jalnoto.trecorelib.http.callback.ObjectCallback;
import com.jalnoto.trecorelib.util.UserUtils;
import com.misaza.lovelyreader.tre.bean.ResponseBean;
import com.misaza.lovelyreader.tre.bean.UserInfoBean;
import com.misaza.lovelyreader.tre.bean.WXUserBean;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.CommonParam;
import com.misaza.lovelyreader.tre.bean.api.MemberData;
import com.misaza.lovelyreader.tre.bean.api.Param;
import com.misaza.lovelyreader.tre.bean.api.WxLoginParam;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.util.TokenUtils;
import com.misaza.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's request path (MyRequestEntity, RequestSender, RequestCallback) against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    /** Keeps what a call was told: onSuccess's data, or "code msg" of onFailure. */
    abstract static class Answer<T> extends RequestCallback<T> {
        /**
         * Starts null and is set by onSuccess's data or by the failure string; a success with null
         * data leaves it null, which await reports as no answer.
         */
        final AtomicReference<Object> result = new AtomicReference<>();

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int code, T data) {
            result.set(data);
        }

        @Override
        public void onFailure(int code, String msg) {
            // Code and message joined by one space, for example code 72 gives "72 " followed by
            // the msg, as the asserts below expect.
            result.set(code + " " + msg);
        }
    }

    @Before
    public void setUp() {
        TCApp.onCreateManual(RuntimeEnvironment.getApplication());
        StubServer.startForSettings();
    }

    private static Object await(AtomicReference<?> result) throws InterruptedException {
        // Waits at most ten seconds, idling the main looper every 5 ms round so that callbacks
        // posted to it get run.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A timeout leaves the reference null and fails here with "no answer".
        assertNotNull("no answer", result.get());
        return result.get();
    }

    private static MyRequestEntity request(String url, Object param, String tempToken) {
        MyRequestEntity entity = new MyRequestEntity(url);
        // Without a temp token the one-argument setContentWithHeader is used, as the login calls
        // below need; otherwise the token is passed along with the content from
        // ApiRequest.getContent.
        if (tempToken == null) {
            entity.setContentWithHeader(ApiRequest.getContent(param));
        } else {
            entity.setContentWithHeader(ApiRequest.getContent(param), tempToken);
        }
        return entity;
    }

    @Test
    public void tempTokenCallAnswersParsedBeans() throws Exception {
        Answer<List<MemberData>> answer = new Answer<List<MemberData>>() {
        };
        // The request is sent only inside the getTempToken callback, once the temporary token is
        // known.
        TokenUtils.getTempToken(tempToken -> RequestSender.get().send(request(UrlConfig.apiMemberList, new Param(), tempToken), answer));
        @SuppressWarnings("unchecked")
        List<MemberData> members = (List<MemberData>) await(answer.result);
        // The stub's member list holds three members; the second one's price and its second
        // discount name are the values the stub returns.
        assertEquals(3, members.size());
        assertEquals("99", members.get(1).originalPrice);
        assertEquals("九折", members.get(1).discountInfoList.get(1).productDiscountName);
    }

    @Test
    public void errorStatusReachesOnFailureWithItsMsg() throws Exception {
        Answer<List<MemberData>> answer = new Answer<List<MemberData>>() {
        };
        // A token not obtained from getTempToken makes the stub answer status 72, whose msg
        // reaches onFailure.
        RequestSender.get().send(request(UrlConfig.apiMemberList, new Param(), "not-issued"), answer);
        assertEquals("72 Token 无效!!!", await(answer.result));
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once frees a port that then most likely has no
        // listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Answer<Object> answer = new Answer<Object>() {
        };
        RequestSender.get().send(request("http://127.0.0.1:" + port + "/api/user/info", new CommonParam(), null), answer);
        // A failed connection becomes code -1 with the network failure msg.
        assertEquals("-1 网络连接失败", await(answer.result));
    }

    @Test
    public void loginTokenRidesAlongAndIsChecked() throws Exception {
        WxLoginParam wxLoginParam = new WxLoginParam();
        wxLoginParam.setWxOpenId("open-id");
        wxLoginParam.setNickName("reader");
        Answer<WXUserBean> login = new Answer<WXUserBean>() {
        };
        RequestSender.get().send(request(UrlConfig.wxFinishRegister, wxLoginParam, null), login);
        // The token from the registration answer is stored as the login, which the next userInfo
        // call carries without any temp token.
        UserUtils.doLogin(((WXUserBean) await(login.result)).getToken());

        // Logged in, the stub reports a total storage of 500 MiB, that is 500 * 1024 * 1024 =
        // 524288000 bytes.
        assertEquals(500L * 1024 * 1024, userInfo().getData().getUserStorageVo().getTotalSize());
        UserUtils.doLogout();
        ResponseBean<UserInfoBean> refused = userInfo();
        // After logout the same request gets status 72 with no data, yet still arrives at
        // onSuccess, since the envelope is passed whole.
        assertEquals(72, refused.getStatusCode());
        assertNull(refused.getData());
    }

    /** As MineFragmentNew asks for it: a raw ObjectCallback of the whole envelope. */
    private static ResponseBean<UserInfoBean> userInfo() throws InterruptedException {
        AtomicReference<ResponseBean<UserInfoBean>> result = new AtomicReference<>();
        // onFailure leaves the reference unset, so a transport failure shows up as await's "no
        // answer".
        RequestSender.get().send(request(UrlConfig.apiUserInfo, new CommonParam(), null), new ObjectCallback<ResponseBean<UserInfoBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseBean<UserInfoBean> object) {
                result.set(object);
            }

            @Override
            public void onFailure(int statusCode, String statusMessage) {
            }
        });
        await(result);
        return result.get();
    }
}
