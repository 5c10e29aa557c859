/*
 * Stand-in for the app's own server (setting reader.api): sign-in, billing and user data, kept in
 * memory. Requests are {"header":{"token"?,"tempToken"?},"body":{...}}; answers are the envelope
 * {"statusCode":0 on success,"msg":...,"data":...}. Sign-in is plain (an SMS code is printed to the
 * log), an order is never paid, user data is stored and returned as given.
 */
package com.misaza.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class AppApi implements HttpHandler {

    private static final long MB = 1024 * 1024;
    private static final long NEW_USER_SIZE = 500 * MB;
    private static final long INVITATION_SIZE = 50 * MB;
    private static final long SIGN_IN_SIZE = 10 * MB;

    private static class User {
        long uid;
        String phone, pwd, nickName, headimgurl, invitationCode, invitedBy, wxOpenId, createDate;
        int memberId = 1;
        long totalSize = NEW_USER_SIZE;
        String lastSignIn;
        LinkedList<Integer> readBooks = new LinkedList<>();
        Map<String, String> pageIndexes = new LinkedHashMap<>();
    }

    /** An answer that ends the call: the envelope's failure. */
    private static class Failure extends Exception {
        final int statusCode;

        Failure(int statusCode, String msg) {
            super(msg);
            this.statusCode = statusCode;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Set<String> tempTokens = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private long nextUid = 10001;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject envelope = new JsonObject();
        try {
            JsonElement request = JsonParser.parseString(StubServer.read(exchange));
            JsonObject header = request.getAsJsonObject().getAsJsonObject("header");
            JsonObject body = request.getAsJsonObject().getAsJsonObject("body");
            Object data;
            synchronized (this) {
                data = call(name, header, body);
            }
            envelope.addProperty("statusCode", 0);
            envelope.addProperty("msg", "成功");
            envelope.add("data", gson.toJsonTree(data));
        } catch (Failure failure) {
            envelope.addProperty("statusCode", failure.statusCode);
            envelope.addProperty("msg", failure.getMessage());
        } catch (RuntimeException e) {
            StubServer.log("/api/" + name + " : " + e);
            envelope.addProperty("statusCode", 4);
            envelope.addProperty("msg", "Json数据的格式不合法!!!");
        }
        StubServer.log("/api/" + name + " -> " + envelope.get("statusCode") + " " + envelope.get("msg"));
        StubServer.answer(exchange, 200, envelope.toString());
    }

    synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private Object call(String name, JsonObject header, JsonObject body) throws Failure {
        switch (name) {
            case "token/temp": {
                String token = newToken();
                tempTokens.add(token);
                return token;
            }
            case "sms/sendRegisterSms":
            case "sms/sendBindSms": {
                checkTempToken(header);
                String phone = required(body, "phone", 55, "手机号不能为空，请重试!!!");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                StubServer.log("SMS code for " + phone + ": " + code);
                return null;
            }
            case "user/login": {
                String phone = required(body, "phone", 74, "您的用户名是空!!!");
                User user = userByPhone(phone);
                if (user == null) {
                    throw new Failure(79, "用户不存在!");
                }
                if (body.has("loginType") && body.get("loginType").getAsInt() == 1) {
                    if (user.pwd == null || !user.pwd.equals(text(body, "pwd"))) {
                        throw new Failure(76, "用户名或密码不正确!");
                    }
                } else {
                    checkSmsCode(phone, text(body, "checkCode"));
                }
                return userBean(user, login(user));
            }
            case "user/register": {
                String phone = required(body, "phone", 55, "手机号不能为空，请重试!!!");
                checkSmsCode(phone, text(body, "smsCode"));
                String pwd = checkPasswords(body);
                if (userByPhone(phone) != null) {
                    throw new Failure(71, "该手机号已注册!");
                }
                User user = newUser(text(body, "nickName"));
                user.phone = phone;
                user.pwd = pwd;
                User inviter = userByInvitationCode(text(body, "invitationCode"));
                if (inviter != null) {
                    user.invitedBy = inviter.invitationCode;
                    user.totalSize += INVITATION_SIZE;
                    inviter.totalSize += INVITATION_SIZE;
                }
                return userBean(user, login(user));
            }
            case "user/resetPsw": {
                String phone = required(body, "phone", 55, "手机号不能为空，请重试!!!");
                User user = userByPhone(phone);
                if (user == null) {
                    throw new Failure(79, "用户不存在!");
                }
                checkSmsCode(phone, text(body, "smsCode"));
                user.pwd = checkPasswords(body);
                return true;
            }
            case "user/wxFinishRegister": {
                String openId = required(body, "wxOpenId", 3, "无效的参数!!!");
                User user = null;
                for (User u : users.values()) {
                    if (openId.equals(u.wxOpenId)) {
                        user = u;
                    }
                }
                if (user == null) {
                    user = newUser(text(body, "nickName"));
                    user.wxOpenId = openId;
                    user.headimgurl = text(body, "headImgUrl");
                }
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("uid", user.uid);
                bean.put("token", login(user));
                bean.put("nickName", user.nickName);
                bean.put("phone", user.phone);
                bean.put("headimgurl", user.headimgurl);
                return bean;
            }
            case "member/list":
                checkTempToken(header);
                return memberList();
            case "order/pay": {
                checkTempToken(header);
                User user = users.get(parseLong(text(body, "uid")));
                if (user == null) {
                    throw new Failure(73, "您还没有注册, 请注册!!!");
                }
                Map<String, Object> product = null;
                for (Map<String, Object> member : memberList()) {
                    if (member.get("id").equals(text(body, "orderProductId"))) {
                        product = member;
                    }
                }
                List<?> options = product == null ? null : (List<?>) product.get("discountInfoList");
                int option = (int) parseLong(text(body, "orderNum"));
                if (options == null || option < 1 || option > options.size()) {
                    throw new Failure(3, "无效的参数!!!");
                }
                Map<?, ?> discount = (Map<?, ?>) options.get(option - 1);
                Object price = discount.get("productDiscountName") == null ? discount.get("orginPrice") : discount.get("discountPrice");
                String orderNo = "NO" + System.currentTimeMillis() + orders.size();
                orders.put(orderNo, "unpaid");
                StubServer.log("order " + orderNo + " of user " + user.uid + ": " + product.get("memberName") + " " + price + ", unpaid");
                Map<String, String> result = new HashMap<>();
                if ("ali".equals(text(body, "payChannel"))) {
                    result.put("orderInfo", "out_trade_no=" + orderNo + "&total_amount=" + price + "&subject=" + product.get("memberName"));
                } else {
                    JsonObject wx = new JsonObject();
                    wx.addProperty("appId", "stub");
                    wx.addProperty("partnerId", "stub");
                    wx.addProperty("prepayId", orderNo);
                    wx.addProperty("packageValue", "Sign=WXPay");
                    wx.addProperty("nonceStr", newToken());
                    wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                    wx.addProperty("sign", "unsigned");
                    wx.addProperty("signType", "MD5");
                    result.put("orderInfo", wx.toString());
                }
                return result;
            }
            default:
                return callAsUser(name, header, body);
        }
    }

    /** Calls that carry the login token. */
    private Object callAsUser(String name, JsonObject header, JsonObject body) throws Failure {
        User user = tokens.get(text(header, "token"));
        if (user == null) {
            throw new Failure(72, "Token 无效!!!");
        }
        switch (name) {
            case "user/logout":
                tokens.remove(text(header, "token"));
                return null;
            case "user/bindPhone": {
                String phone = required(body, "phone", 55, "手机号不能为空，请重试!!!");
                checkSmsCode(phone, text(body, "smsCode"));
                User owner = userByPhone(phone);
                if (owner != null && owner != user) {
                    throw new Failure(71, "该手机号已绑定其他账号!");
                }
                user.phone = phone;
                return true;
            }
            case "user/info": {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("memberId", user.memberId);
                info.put("userToken", text(header, "token"));
                info.put("inviteDesc", "每邀请一位好友注册，双方各得" + INVITATION_SIZE / MB + "M云空间");
                info.put("headImgUrl", user.headimgurl);
                info.put("expireTime", "长期有效");
                info.put("invitationCode", user.invitationCode);
                info.put("defaultInvitationSize", INVITATION_SIZE);
                info.put("giveInvitationSize", INVITATION_SIZE);
                info.put("userStorageVo", storage(user));
                return info;
            }
            case "user/dailyClick": {
                String today = LocalDate.now().toString();
                boolean first = !today.equals(user.lastSignIn);
                if (first) {
                    user.lastSignIn = today;
                    user.totalSize += SIGN_IN_SIZE;
                }
                Map<String, Object> signIn = storage(user);
                signIn.put("result", first ? "1" : "0");
                signIn.put("space", String.valueOf(SIGN_IN_SIZE / MB));
                return signIn;
            }
            case "user/getUsersByInviCode": {
                String code = text(body, "data");
                List<Map<String, String>> invited = new ArrayList<>();
                for (User u : users.values()) {
                    if (u.invitedBy != null && u.invitedBy.equals(code)) {
                        Map<String, String> bean = new LinkedHashMap<>();
                        bean.put("nickName", u.nickName);
                        bean.put("phone", u.phone);
                        bean.put("createDate", u.createDate);
                        invited.add(bean);
                    }
                }
                Map<String, Object> list = new LinkedHashMap<>();
                list.put("webUserList", invited);
                list.put("inviteGainSize", invited.size() * INVITATION_SIZE);
                return list;
            }
            case "book/saveLatestReadBook": {
                Integer bookId = (int) parseLong(text(body, "data"));
                user.readBooks.remove(bookId);
                user.readBooks.addFirst(bookId);
                return System.currentTimeMillis();
            }
            case "book/getReadBookRecords":
                return user.readBooks;
            case "book/savePageIndex":
                user.pageIndexes.put(required(body, "bookId", 3, "无效的参数!!!"), text(body, "pageIndex"));
                return true;
            case "book/getPageIndex": {
                String bookId = text(body, "bookId");
                List<Map<String, String>> indexes = new ArrayList<>();
                for (Map.Entry<String, String> entry : user.pageIndexes.entrySet()) {
                    if (bookId == null || bookId.equals(entry.getKey())) {
                        Map<String, String> bean = new LinkedHashMap<>();
                        bean.put("bookId", entry.getKey());
                        bean.put("pageIndex", entry.getValue());
                        indexes.add(bean);
                    }
                }
                return indexes;
            }
            default:
                throw new Failure(31, "没有这个接口: " + name);
        }
    }

    /** Three tiers, each sold for one, two or three years. */
    private List<Map<String, Object>> memberList() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(member("1", "免费会员", 0, "500M云空间"));
        list.add(member("2", "标准会员", 99, "10G云空间"));
        list.add(member("4", "专业会员", 199, "100G云空间"));
        return list;
    }

    private Map<String, Object> member(String id, String name, int price, String desc) {
        List<Map<String, Object>> discounts = new ArrayList<>();
        for (int years = 1; years <= 3; years++) {
            Map<String, Object> discount = new LinkedHashMap<>();
            discount.put("periodTimes", String.valueOf(years));
            discount.put("periodTimesName", years + "年");
            discount.put("orginPrice", (double) price * years);
            if (price > 0 && years > 1) {
                discount.put("productDiscount", years == 2 ? "0.9" : "0.8");
                discount.put("productDiscountName", years == 2 ? "九折" : "八折");
                discount.put("discountPrice", price * years * (years == 2 ? 90 : 80) / 100.0);
            }
            discounts.add(discount);
        }
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("id", id);
        member.put("memberType", id);
        member.put("memberName", name);
        member.put("originalPrice", String.valueOf(price));
        member.put("realPrice", String.valueOf(price));
        member.put("desc", desc);
        member.put("discountInfoList", discounts);
        return member;
    }

    private User newUser(String nickName) {
        User user = new User();
        user.uid = nextUid++;
        user.nickName = nickName;
        user.invitationCode = Long.toString(user.uid * 7919, 36).toUpperCase();
        user.createDate = LocalDate.now().toString();
        users.put(user.uid, user);
        return user;
    }

    private String login(User user) {
        String token = newToken();
        tokens.put(token, user);
        return token;
    }

    private Map<String, Object> userBean(User user, String token) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("uid", String.valueOf(user.uid));
        bean.put("token", token);
        bean.put("nickName", user.nickName);
        bean.put("phone", user.phone);
        bean.put("headimgurl", user.headimgurl);
        bean.put("invitationCode", user.invitationCode);
        return bean;
    }

    private Map<String, Object> storage(User user) {
        Map<String, Object> storage = new LinkedHashMap<>();
        storage.put("totalSize", user.totalSize);
        storage.put("freeSize", user.totalSize);
        storage.put("usedSize", 0L);
        return storage;
    }

    private void checkTempToken(JsonObject header) throws Failure {
        if (!tempTokens.contains(text(header, "tempToken"))) {
            throw new Failure(72, "Token 无效!!!");
        }
    }

    private void checkSmsCode(String phone, String code) throws Failure {
        if (code == null || code.isEmpty()) {
            throw new Failure(52, "验证码不能为空，请重试!!!");
        }
        if (!code.equals(smsCodes.get(phone))) {
            throw new Failure(54, "验证码错误，请重试!!!");
        }
        smsCodes.remove(phone);
    }

    private String checkPasswords(JsonObject body) throws Failure {
        String pwd = required(body, "pwd", 75, "您的用户名或密码是空,请填写!!!");
        if (!pwd.equals(text(body, "confirmPwd"))) {
            throw new Failure(70, "两次密码输入的不一致!");
        }
        return pwd;
    }

    private User userByPhone(String phone) {
        for (User user : users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private User userByInvitationCode(String code) {
        for (User user : users.values()) {
            if (user.invitationCode.equals(code)) {
                return user;
            }
        }
        return null;
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String required(JsonObject object, String key, int statusCode, String msg) throws Failure {
        String value = text(object, key);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure(statusCode, msg);
        }
        return value;
    }

    private static long parseLong(String value) throws Failure {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new Failure(3, "无效的参数!!!");
        }
    }
}
