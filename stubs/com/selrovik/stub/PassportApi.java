// Part of the API stand-in server: accounts and sessions (log in, log out, SMS and picture codes,
// register and bind by phone, the server time, a user's profile), editing one's profile (name,
// intro, gender, birthday, region from "areas" {CityName}, avatar and cover pictures) and the
// sites one's account shares to (Weibo 3, QQ 2: bound with the site's token, or unbound).
// Records: "users" {id, account, password, mobile, userName, avatar, intro, openid, gender (1 man, 2
// woman), birthday (ms), city, background, bindSites [site ids]}, "sessions"
// {sign, uid, uuid (the device logged in on)}, "sms" {phone, code}, "captcha" {code} (the last picture code); counts in a profile come from "follows" {uid, followUid},
// "recipes" {userId}, "topics" {userId}, "photos" {userId}, "favorites" {uid}, "messages"
// {toUid, read} and "notices" {uid, read}.
package com.selrovik.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class PassportApi {
    private static final long TIME_WINDOW = 300;
    private final Store mStore;
    private final Random mRandom = new Random();

    PassportApi(ApiServer server) {
        mStore = server.store;
        profile(server);
        server.on("Common.getTime", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return new JSONObject().put("time", System.currentTimeMillis() / 1000);
            }
        });
        server.on("Passport.login", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String password = password(request.get(""));
                JSONObject user = mStore.find("users", "account", request.require("name"));
                if (user == null) {
                    user = mStore.find("users", "mobile", request.get("name"));
                }
                if (user == null || !user.optString("password").equals(password)) {
                    throw new ApiServer.ApiError(401, "用户名或密码错误");
                }
                return login(user, false, request);
            }
        });
        server.on("Passport.logout", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject session = mStore.find("sessions", "sign", request.require("sign"));
                if (session != null) {
                    mStore.remove("sessions", session);
                }
                return new JSONObject();
            }
        });
        server.on("Common.sendCode", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String phone = request.require("phone");
                if (!phone.matches("1\\d{10}")) {
                    throw new ApiServer.ApiError(400, "手机号格式不正确");
                }
                JSONObject sms = mStore.find("sms", "phone", phone);
                if (sms == null) {
                    sms = mStore.insert("sms", new JSONObject().put("phone", phone));
                }
                sms.put("code", String.valueOf(10000 + mRandom.nextInt(90000)));
                return new JSONObject();
            }
        });
        server.on("Info.getCaptcha", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String captcha = String.valueOf(1000 + mRandom.nextInt(9000));
                mStore.all("captcha").clear();
                mStore.insert("captcha", new JSONObject().put("code", captcha));
                return new JSONObject().put(Request.RAW_BYTES, picture(captcha));
            }
        });
        server.on("Passport.bindPhone", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String phone = request.require("phone");
                if (request.get("valid_code") != null) {
                    JSONObject captcha = mStore.find("captcha", "code", request.get("valid_code"));
                    if (captcha == null) {
                        throw new ApiServer.ApiError(400, "验证码错误");
                    }
                    mStore.remove("captcha", captcha);
                    return new JSONObject().put("mobileStatus", mStore.find("users", "mobile", phone) != null ? 1 : 2);
                }
                JSONObject user = currentUser(mStore, request);
                checkSms(phone, request.get("code"));
                if (mStore.find("users", "mobile", phone) != null) {
                    throw new ApiServer.ApiError(210, "该手机号已绑定其他账号");
                }
                user.put("mobile", phone);
                return new JSONObject().put("errormsg", "手机绑定成功");
            }
        });
        server.on("Passport.connectbindreg", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String phone = request.require("phone");
                checkSms(phone, request.get("code"));
                if (mStore.find("users", "mobile", phone) != null) {
                    throw new ApiServer.ApiError(400, "该手机号已注册");
                }
                JSONObject user = mStore.insert("users", new JSONObject().put("account", phone).put("mobile", phone)
                        .put("userName", request.require("nick")).put("password", password(request.get("pwd")))
                        .put("openid", request.get("openid", "")));
                return login(user, true, request);
            }
        });
        server.on("Passport.bindMobile", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String phone = request.require("phone");
                checkSms(phone, request.get("code"));
                JSONObject user = mStore.find("users", "mobile", phone);
                if (user == null) {
                    throw new ApiServer.ApiError(400, "该手机号未注册");
                }
                if (request.get("openid") != null) {
                    user.put("openid", request.get("openid"));
                }
                return login(user, false, request);
            }
        });
        server.on("Passport.bindConnectStatus", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                String openid = request.get("openid", "");
                JSONObject user = openid.isEmpty() ? null : mStore.find("users", "openid", openid);
                if (user == null) {
                    throw new ApiServer.ApiError(201, "请绑定手机号");
                }
                return login(user, false, request);
            }
        });
        server.on("RecipeUser.getUserInfo", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = request.get("id") != null ? mStore.find("users", "id", request.get("id")) : currentUser(mStore, request);
                if (user == null) {
                    throw new ApiServer.ApiError(404, "用户不存在");
                }
                return new JSONObject().put("user", userInfo(mStore, user));
            }
        });
    }

    /** The logged-in user of a request (uid and sign), or an error answer. */
    public static JSONObject currentUser(Store store, Request request) {
        JSONObject session = store.find("sessions", "sign", request.get("sign", request.get("usersign", "")));
        if (session == null || !String.valueOf(session.optInt("uid")).equals(request.get("uid"))) {
            throw new ApiServer.ApiError(403, "请先登录");
        }
        return store.find("users", "id", session.optInt("uid"));
    }

    /** A user's profile in the app's UserInfoData shape. */
    public static JSONObject userInfo(Store store, JSONObject user) throws JSONException {
        int id = user.getInt("id");
        return new JSONObject().put("userId", id).put("mid", String.valueOf(id)).put("userName", user.optString("userName"))
                .put("avatar", user.optString("avatar")).put("intro", user.optString("intro"))
                .put("mobile", user.optString("mobile")).put("gender", user.optInt("gender"))
                .put("birthday", user.optLong("birthday")).put("city", user.optString("city"))
                .put("background", user.optString("background"))
                .put("bindSites", user.optJSONArray("bindSites") == null ? new JSONArray() : user.getJSONArray("bindSites"))
                .put("fansCount", store.findAll("follows", "followUid", id).size())
                .put("followCnt", store.findAll("follows", "uid", id).size())
                .put("allFollowCnt", store.findAll("follows", "uid", id).size())
                .put("recipeCnt", store.findAll("recipes", "userId", id).size())
                .put("topicCnt", store.findAll("topics", "userId", id).size())
                .put("photoCnt", store.findAll("photos", "userId", id).size())
                .put("favoriteCnt", store.findAll("favorites", "uid", id).size())
                .put("messageCnt", unread(store, "messages", "toUid", id))
                .put("noticeCnt", unread(store, "notices", "uid", id));
    }

    private void profile(ApiServer server) {
        profileField(server, "Setting.updateUserName", "userName");
        profileField(server, "Account.changeIntro", "intro");
        profileField(server, "Setting.updateGender", "gender");
        profileField(server, "Setting.updateBirthday", "birthday");
        profileField(server, "Setting.updateCity", "city");
        profilePicture(server, "Account.setAvatar", "avatar");
        profilePicture(server, "Account.setBackground", "background");
        server.on("Info.getAreas", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                return new JSONObject().put("list", new JSONArray(mStore.all("areas")));
            }
        });
        server.on("Account.setAccessToken", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = currentUser(mStore, request);
                request.require("token");
                int site = Integer.parseInt(request.require("siteid"));
                if (user.optJSONArray("bindSites") == null) {
                    user.put("bindSites", new JSONArray());
                }
                user.getJSONArray("bindSites").put(site);
                return new JSONObject();
            }
        });
        server.on("Account.deleteUserSyncInfo", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = currentUser(mStore, request);
                String site = request.require("siteid");
                JSONArray sites = new JSONArray();
                for (int i = 0; user.optJSONArray("bindSites") != null && i < user.getJSONArray("bindSites").length(); i++) {
                    if (!site.equals(user.getJSONArray("bindSites").getString(i))) {
                        sites.put(user.getJSONArray("bindSites").get(i));
                    }
                }
                user.put("bindSites", sites);
                return new JSONObject();
            }
        });
    }

    /** Sets the field of the logged-in user's profile; an empty value is refused. */
    private void profileField(ApiServer server, String method, final String field) {
        server.on(method, new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = currentUser(mStore, request);
                user.put(field, request.require(field));
                return new JSONObject().put("user", userInfo(mStore, user));
            }
        });
    }

    /** Keeps the picture posted as "photo" and sets the logged-in user's field to its URL. */
    private void profilePicture(final ApiServer server, String method, final String field) {
        server.on(method, new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                JSONObject user = currentUser(mStore, request);
                if (request.files.get("photo") == null) {
                    throw new ApiServer.ApiError(400, "没有图片");
                }
                user.put(field, server.putFile(field + user.getInt("id") + "_" + UUID.randomUUID() + ".jpg", request.files.get("photo").get(0)));
                return new JSONObject().put("user", userInfo(mStore, user));
            }
        });
    }

    private static int unread(Store store, String table, String field, int id) {
        int count = 0;
        for (JSONObject row : store.findAll(table, field, id)) {
            if (!row.optBoolean("read")) {
                count++;
            }
        }
        return count;
    }

    private JSONObject login(JSONObject user, boolean firstLogin, Request request) throws JSONException {
        String sign = UUID.randomUUID().toString().replace("-", "");
        mStore.insert("sessions", new JSONObject().put("sign", sign).put("uid", user.getInt("id"))
                .put("uuid", request.get("uuid", "")));
        return new JSONObject().put("uid", user.getInt("id")).put("sign", sign)
                .put("user", userInfo(mStore, user)).put("FirstLogin", firstLogin);
    }

    private void checkSms(String phone, String code) {
        JSONObject sms = mStore.find("sms", "phone", phone);
        if (sms == null || code == null || !code.equals(sms.optString("code"))) {
            throw new ApiServer.ApiError(400, "短信验证码错误");
        }
        mStore.remove("sms", sms);
    }

    /** The password in "time|password", encrypted with the app's public key; an old time is refused. */
    private static String password(String encrypted) {
        String plain;
        try {
            plain = RsaKeys.decrypt(encrypted);
        } catch (Exception e) {
            throw new ApiServer.ApiError(400, "密码格式错误");
        }
        int bar = plain.indexOf('|');
        long time = Long.parseLong(plain.substring(0, bar));
        if (Math.abs(System.currentTimeMillis() / 1000 - time) > TIME_WINDOW) {
            throw new ApiServer.ApiError(400, "请校准手机时间");
        }
        return plain.substring(bar + 1);
    }

    private static byte[] picture(String text) {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.BLACK);
        g.drawString(text, 30, 25);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
