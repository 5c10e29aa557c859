package com.misaza.lovelyreader.tre.http;

import android.os.Looper;

import com.jalnoto.trecorelib.http.RequestSender;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.MemberData;
import com.misaza.lovelyreader.tre.bean.api.Param;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.util.TokenUtils;
import com.misaza.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's request path (MyRequestEntity, RequestSender, RequestCallback) against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    @Before
    public void setUp() {
        StubServer.startForSettings();
    }

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }

    private static MyRequestEntity memberListRequest(String tempToken) {
        Param param = new Param();
        param.setUid("");
        MyRequestEntity entity = new MyRequestEntity(UrlConfig.apiMemberList);
        if (tempToken == null) {
            entity.setContentWithHeader(ApiRequest.getContent(param));
        } else {
            entity.setContentWithHeader(ApiRequest.getContent(param), tempToken);
        }
        return entity;
    }

    private static RequestCallback<List<MemberData>> memberListCallback(final AtomicReference<Object> result) {
        return new RequestCallback<List<MemberData>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, List<MemberData> memberDataList) {
                result.set(memberDataList);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.set(code + " " + msg);
            }
        };
    }

    @Test
    public void tempTokenCallAnswersParsedBeans() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        TokenUtils.getTempToken(tempToken -> RequestSender.get().send(memberListRequest(tempToken), memberListCallback(result)));
        @SuppressWarnings("unchecked")
        List<MemberData> members = (List<MemberData>) await(result);
        assertEquals(3, members.size());
        assertEquals("99", members.get(1).originalPrice);
        assertEquals("九折", members.get(1).discountInfoList.get(1).productDiscountName);
    }

    @Test
    public void errorStatusReachesOnFailureWithItsMsg() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        RequestSender.get().send(memberListRequest("not-issued"), memberListCallback(result));
        assertEquals("72 Token 无效!!!", await(result));
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        MyRequestEntity entity = new MyRequestEntity("http://127.0.0.1:" + port + "/api/member/list");
        entity.setContentWithHeader("{}");
        AtomicReference<Object> result = new AtomicReference<>();
        RequestSender.get().send(entity, memberListCallback(result));
        assertEquals("-1 网络连接失败", await(result));
    }
}
