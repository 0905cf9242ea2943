// Stand-in for the appliance SDK's cloud: an HTTP server on 127.0.0.1 that checks request signatures, keeps users, homes, members and devices in memory, and relays transparent sends to a device's stand-in.
package com.branoro.msmartsdk.stub;

import com.branoro.msmartsdk.common.utils.AES128Coder;
import com.branoro.msmartsdk.common.utils.MD5Encoder;
import com.branoro.msmartsdk.common.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Serves form-encoded requests under /v1/ on a loopback port that start() picks and returns,
 * keeping users, homes, devices and sessions in memory. handle() URL-decodes the body, checks the
 * SHA-256 sign built from the command, the sorted parameters and appKey, then dispatches by path
 * prefix to the user, home or appliance commands while holding this object's lock, so they never
 * run at the same time on the shared maps. A result is wrapped with errorCode 0 and msg ok; a
 * CloudError instead gives its code and message, still with HTTP status 200. Home and appliance
 * commands need a sessionId that a login created. A device must first be added through
 * manufacture() before it can be activated by its AES-encrypted SN, and a transparent send hands
 * the hex order to the device's link and returns the link's reply as hex.
 */
public class CloudServer implements HttpHandler {

    public static final int ERROR_SIGN = 2001;
    public static final int ERROR_SESSION = 2002;
    public static final int ERROR_PARAMS = 2003;
    public static final int ERROR_ACCOUNT_EXISTS = 2101;
    public static final int ERROR_ACCOUNT_NOT_FOUND = 2102;
    public static final int ERROR_PASSWORD = 2103;
    public static final int ERROR_VERIFY_CODE = 2104;
    public static final int ERROR_TOKEN = 2105;
    public static final int ERROR_HOME_NOT_FOUND = 2201;
    public static final int ERROR_NOT_PERMITTED = 2202;
    public static final int ERROR_DEVICE_NOT_FOUND = 2301;
    public static final int ERROR_DEVICE_OFFLINE = 2302;

    private static final int ROLE_PARENT = 1001;
    private static final int ROLE_MEMBER = 1002;

    public static class User {
        public long id;
        public String mobile;
        public String email;
        public String nickname;
        public String passwordHash;
        public String token;
        public Long defaultHomeId;
    }

    public static class Home {
        public long id;
        public String number;
        public String name;
        public String des;
        public String address;
        public String coordinate;
        public String createTime;
        public long creatorId;
        public final Map<Long, Integer> members = new LinkedHashMap<Long, Integer>();
        public final Set<Long> invited = new HashSet<Long>();
    }

    public static class Device {
        public String id;
        public String sn;
        public String type;
        public String modelNumber;
        public String name;
        public String des;
        public Long homeId;
        public Long ownerId;
        public boolean online;
        /** 设备与云端的连接：透传的报文经它交给设备 */
        public LanAppliance link;
        public final Set<Long> sharedWith = new HashSet<Long>();
        public final Set<Long> shareRequests = new HashSet<Long>();
    }

    private static class CloudError extends RuntimeException {
        final int code;

        CloudError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final String appKey;
    private final String aesKey;
    private HttpServer server;
    private final Random random = new Random();
    private long nextUserId = 10001;
    private long nextHomeId = 501;
    private long nextDeviceId = 17592186044417L;

    public final Map<Long, User> users = new LinkedHashMap<Long, User>();
    public final Map<Long, Home> homes = new LinkedHashMap<Long, Home>();
    public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    public final Map<String, Long> sessions = new HashMap<String, Long>();
    private final Map<String, String> verifyCodes = new HashMap<String, String>();
    private final Map<String, String> resetIds = new HashMap<String, String>();
    public final List<String> resetMails = new ArrayList<String>();

    public CloudServer(String appKey) {
        this.appKey = appKey;
        this.aesKey = MD5Encoder.encode32(appKey).toLowerCase(Locale.US).substring(0, 16);
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/", this);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * 代替短信网关：取出最近发给该手机号的验证码
     */
    public synchronized String getVerifyCode(String mobile) {
        return verifyCodes.get(mobile);
    }

    /**
     * 出厂登记的设备，扫码或按SN激活时云端据此识别
     */
    public synchronized Device manufacture(String sn, String type, String modelNumber, String name) {
        Device device = new Device();
        device.id = String.valueOf(nextDeviceId++);
        device.sn = sn;
        device.type = type;
        device.modelNumber = modelNumber;
        device.name = name;
        devices.put(device.id, device);
        return device;
    }

    public synchronized Device findDeviceBySN(String sn) {
        for (Device device : devices.values()) {
            if (device.sn.equals(sn)) {
                return device;
            }
        }
        return null;
    }

    public synchronized User findUser(String account) {
        for (User user : users.values()) {
            if (account.equals(user.mobile) || account.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String command = exchange.getRequestURI().getPath();
        JsonObject response = new JsonObject();
        try {
            Map<String, String> params = parseForm(readBody(exchange.getRequestBody()));
            checkSign(command, params);
            JsonElement result;
            synchronized (this) {
                result = dispatch(command.substring("/v1/".length()), params);
            }
            response.addProperty("errorCode", 0);
            response.addProperty("msg", "ok");
            if (result != null) {
                response.add("result", result);
            }
        } catch (CloudError e) {
            response.addProperty("errorCode", e.code);
            response.addProperty("msg", e.getMessage());
        }
        byte[] body = response.toString().getBytes("utf-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        return out.toString("utf-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            String key = URLDecoder.decode(index < 0 ? pair : pair.substring(0, index), "utf-8");
            params.put(key, index < 0 ? "" : URLDecoder.decode(pair.substring(index + 1), "utf-8"));
        }
        return params;
    }

    /**
     * 签名为 SHA256(命令 + 按键排序的 key=value 以&连接(值为空时只留&) + appKey)
     */
    private void checkSign(String command, Map<String, String> params) {
        String sign = params.remove("sign");
        String[] keys = params.keySet().toArray(new String[params.size()]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder(command);
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                sb.append('&');
            }
            String value = params.get(keys[i]);
            if (value != null && !value.isEmpty()) {
                sb.append(keys[i]).append('=').append(value);
            }
        }
        sb.append(appKey);
        if (sign == null || !sign.equals(Util.encodeSHA256(sb.toString()))) {
            throw new CloudError(ERROR_SIGN, "sign error");
        }
    }

    private static String require(Map<String, String> params, String key) {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new CloudError(ERROR_PARAMS, key + " is required");
        }
        return value;
    }

    private User sessionUser(Map<String, String> params) {
        Long userId = sessions.get(params.get("sessionId"));
        if (userId == null) {
            throw new CloudError(ERROR_SESSION, "session is invalid");
        }
        return users.get(userId);
    }

    private String decrypt(String hex) {
        String text = AES128Coder.decode(hex, aesKey);
        if (text == null) {
            throw new CloudError(ERROR_PARAMS, "cannot decrypt");
        }
        return text;
    }

    private String account(Map<String, String> params) {
        return params.containsKey("mobile") ? params.get("mobile") : require(params, "email");
    }

    private JsonElement dispatch(String command, Map<String, String> params) {
        if (command.startsWith("user/")) {
            return dispatchUser(command, params);
        } else if (command.startsWith("homegroup/")) {
            return dispatchHome(command, params, sessionUser(params));
        } else if (command.startsWith("appliance/")) {
            return dispatchDevice(command, params, sessionUser(params));
        }
        throw new CloudError(ERROR_PARAMS, "unknown command " + command);
    }

    private JsonElement dispatchUser(String command, Map<String, String> params) {
        if ("user/verify/code/get".equals(command)) {
            verifyCodes.put(require(params, "mobile"), String.format(Locale.US, "%06d", random.nextInt(1000000)));
            return null;
        } else if ("user/register/mobile".equals(command)) {
            checkVerifyCode(require(params, "mobile"), params.get("verifyCode"));
            return userJson(createUser(params.get("mobile"), null, params.get("nickname"), require(params, "password"), null));
        } else if ("user/register/email".equals(command)) {
            return userJson(createUser(null, require(params, "email"), params.get("nickname"), require(params, "password"), null));
        } else if ("user/register/token".equals(command)) {
            return userJson(createUser(params.get("mobile"), params.get("email"), params.get("nickname"),
                    require(params, "password"), require(params, "token")));
        } else if ("user/login/id/get".equals(command)) {
            JsonObject result = new JsonObject();
            result.addProperty("loginId", String.valueOf(existingUser(require(params, "loginAccount")).id));
            return result;
        } else if ("user/login".equals(command)) {
            User user = existingUser(require(params, "loginAccount"));
            if (!Util.encodeSHA256(user.passwordHash + appKey).equals(params.get("password"))) {
                throw new CloudError(ERROR_PASSWORD, "wrong password");
            }
            return login(user);
        } else if ("user/login/token".equals(command)) {
            User user = existingUser(account(params));
            if (user.token == null || !user.token.equals(params.get("token"))) {
                throw new CloudError(ERROR_TOKEN, "token is invalid");
            }
            return login(user);
        } else if ("user/pwd/reset/verify".equals(command)) {
            String mobile = require(params, "mobile");
            existingUser(mobile);
            checkVerifyCode(mobile, params.get("verifyCode"));
            String resetId = UUID.randomUUID().toString();
            resetIds.put(resetId, mobile);
            JsonObject result = new JsonObject();
            result.addProperty("resetId", resetId);
            return result;
        } else if ("user/pwd/reset/mobile".equals(command)) {
            String mobile = resetIds.remove(require(params, "resetId"));
            if (mobile == null || !mobile.equals(params.get("mobile"))) {
                throw new CloudError(ERROR_VERIFY_CODE, "reset id is invalid");
            }
            existingUser(mobile).passwordHash = require(params, "password");
            return null;
        } else if ("user/pwd/reset/email".equals(command)) {
            resetMails.add(existingUser(require(params, "loginAccount")).email);
            return null;
        } else if ("user/info/account/get".equals(command)) {
            sessionUser(params);
            return userJson(existingUser(require(params, "loginAccount")));
        }
        User user = sessionUser(params);
        if ("user/logout".equals(command)) {
            sessions.remove(params.get("sessionId"));
        } else if ("user/info/get".equals(command)) {
            return userJson(user);
        } else if ("user/pwd/modify".equals(command)) {
            checkPassword(user, params.get("oldPassword"));
            user.passwordHash = decrypt(require(params, "newPassword"));
        } else if ("user/mobile/modify".equals(command)) {
            checkPassword(user, params.get("password"));
            checkVerifyCode(require(params, "newMobile"), params.get("verifyCode"));
            user.mobile = params.get("newMobile");
        } else {
            throw new CloudError(ERROR_PARAMS, "unknown command " + command);
        }
        return null;
    }

    private void checkVerifyCode(String mobile, String code) {
        if (code == null || !code.equals(verifyCodes.remove(mobile))) {
            throw new CloudError(ERROR_VERIFY_CODE, "verify code is wrong");
        }
    }

    private void checkPassword(User user, String encrypted) {
        if (encrypted == null || !user.passwordHash.equals(decrypt(encrypted))) {
            throw new CloudError(ERROR_PASSWORD, "wrong password");
        }
    }

    private User existingUser(String account) {
        User user = findUser(account);
        if (user == null) {
            throw new CloudError(ERROR_ACCOUNT_NOT_FOUND, "account does not exist");
        }
        return user;
    }

    private User createUser(String mobile, String email, String nickname, String passwordHash, String token) {
        if (findUser(mobile != null ? mobile : email) != null) {
            throw new CloudError(ERROR_ACCOUNT_EXISTS, "account already exists");
        }
        User user = new User();
        user.id = nextUserId++;
        user.mobile = mobile;
        user.email = email;
        user.nickname = nickname;
        user.passwordHash = passwordHash;
        user.token = token;
        users.put(user.id, user);
        return user;
    }

    private JsonObject login(User user) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, user.id);
        JsonObject result = new JsonObject();
        result.addProperty("userId", String.valueOf(user.id));
        result.addProperty("sessionId", sessionId);
        result.addProperty("accessToken", Util.encodeSHA256(sessionId));
        result.addProperty("nickname", user.nickname);
        return result;
    }

    private static JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("userId", String.valueOf(user.id));
        json.addProperty("nickname", user.nickname);
        json.addProperty("email", user.email);
        json.addProperty("mobile", user.mobile);
        return json;
    }

    private Home memberHome(Map<String, String> params, User user, boolean parentOnly) {
        Home home;
        try {
            home = homes.get(Long.valueOf(require(params, "homegroupId")));
        } catch (NumberFormatException e) {
            home = null;
        }
        if (home == null) {
            throw new CloudError(ERROR_HOME_NOT_FOUND, "home does not exist");
        }
        Integer role = home.members.get(user.id);
        if (role == null || (parentOnly && role != ROLE_PARENT)) {
            throw new CloudError(ERROR_NOT_PERMITTED, "not permitted");
        }
        return home;
    }

    private JsonElement dispatchHome(String command, Map<String, String> params, User user) {
        if ("homegroup/add".equals(command)) {
            Home home = new Home();
            home.id = nextHomeId++;
            home.number = String.valueOf(100000 + home.id);
            home.name = require(params, "name");
            home.des = params.get("des");
            home.address = params.get("address");
            home.coordinate = params.get("coordinate");
            home.createTime = String.valueOf(System.currentTimeMillis());
            home.creatorId = user.id;
            home.members.put(user.id, ROLE_PARENT);
            homes.put(home.id, home);
            JsonObject result = new JsonObject();
            result.addProperty("homegroupId", String.valueOf(home.id));
            result.addProperty("number", home.number);
            return result;
        } else if ("homegroup/list/get".equals(command)) {
            JsonArray list = new JsonArray();
            for (Home home : homes.values()) {
                if (home.members.containsKey(user.id)) {
                    JsonObject json = new JsonObject();
                    json.addProperty("id", String.valueOf(home.id));
                    json.addProperty("number", home.number);
                    json.addProperty("name", home.name);
                    json.addProperty("des", home.des);
                    json.addProperty("address", home.address);
                    json.addProperty("coordinate", home.coordinate);
                    json.addProperty("createTime", home.createTime);
                    json.addProperty("createUserId", String.valueOf(home.creatorId));
                    json.addProperty("isDefault", Long.valueOf(home.id).equals(user.defaultHomeId) ? "1" : "0");
                    json.addProperty("roleId", String.valueOf(home.members.get(user.id)));
                    list.add(json);
                }
            }
            return listResult(list);
        } else if ("homegroup/member/add/response".equals(command)) {
            Home home = homes.get(Long.valueOf(require(params, "homegroupId")));
            if (home == null || !home.invited.remove(user.id)) {
                throw new CloudError(ERROR_NOT_PERMITTED, "not invited");
            }
            if ("1".equals(params.get("accept"))) {
                home.members.put(user.id, ROLE_MEMBER);
            }
            return null;
        } else if ("homegroup/member/get".equals(command)) {
            Home home = memberHome(params, user, false);
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, Integer> member : home.members.entrySet()) {
                JsonObject json = userJson(users.get(member.getKey()));
                json.addProperty("roleId", String.valueOf(member.getValue()));
                list.add(json);
            }
            return listResult(list);
        } else if ("homegroup/default/set".equals(command)) {
            user.defaultHomeId = memberHome(params, user, false).id;
            return null;
        }
        Home home = memberHome(params, user, true);
        if ("homegroup/modify".equals(command)) {
            home.name = require(params, "name");
            if (params.containsKey("des")) {
                home.des = params.get("des");
            }
        } else if ("homegroup/delete".equals(command)) {
            homes.remove(home.id);
            for (Device device : devices.values()) {
                if (Long.valueOf(home.id).equals(device.homeId)) {
                    unbind(device);
                }
            }
        } else if ("homegroup/member/add/send".equals(command)) {
            home.invited.add(existingUser(require(params, "loginAccount")).id);
        } else if ("homegroup/member/delete".equals(command)) {
            Long memberId = Long.valueOf(require(params, "userId"));
            if (memberId == user.id || home.members.remove(memberId) == null) {
                throw new CloudError(ERROR_NOT_PERMITTED, "cannot remove this member");
            }
        } else {
            throw new CloudError(ERROR_PARAMS, "unknown command " + command);
        }
        return null;
    }

    private static JsonObject listResult(JsonArray list) {
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    private static void unbind(Device device) {
        device.homeId = null;
        device.ownerId = null;
        device.sharedWith.clear();
        device.shareRequests.clear();
    }

    private boolean canUse(User user, Device device) {
        Home home = device.homeId == null ? null : homes.get(device.homeId);
        return (home != null && home.members.containsKey(user.id)) || device.sharedWith.contains(user.id);
    }

    private Device usableDevice(Map<String, String> params, User user) {
        Device device = devices.get(require(params, "applianceId"));
        if (device == null || !canUse(user, device)) {
            throw new CloudError(ERROR_DEVICE_NOT_FOUND, "device does not exist");
        }
        return device;
    }

    private JsonObject deviceJson(Device device, User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", device.id);
        json.addProperty("sn", AES128Coder.encode(device.sn, aesKey));
        json.addProperty("type", device.type);
        json.addProperty("modelNumber", device.modelNumber);
        json.addProperty("name", device.name);
        json.addProperty("des", device.des);
        json.addProperty("homegroupId", device.homeId == null ? "" : String.valueOf(device.homeId));
        json.addProperty("userId", device.ownerId == null ? "" : String.valueOf(device.ownerId));
        json.addProperty("onlineStatus", device.online ? "1" : "0");
        json.addProperty("activeStatus", device.homeId != null ? "1" : "0");
        json.addProperty("ownStatus", Long.valueOf(user.id).equals(device.ownerId) ? "1" : "0");
        return json;
    }

    /**
     * 激活：把设备绑定到用户所在的家庭，用户成为主人
     */
    private JsonObject bindToHome(Device device, Map<String, String> params, User user) {
        Home home = memberHome(params, user, false);
        if (device.homeId != null && !device.homeId.equals(home.id)) {
            throw new CloudError(ERROR_NOT_PERMITTED, "device is bound to another home");
        }
        device.homeId = home.id;
        device.ownerId = user.id;
        if (params.containsKey("applianceName") && !params.get("applianceName").isEmpty()) {
            device.name = params.get("applianceName");
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", device.id);
        return result;
    }

    private Device deviceBySN(String encryptedSN) {
        Device device = findDeviceBySN(decrypt(encryptedSN));
        if (device == null) {
            throw new CloudError(ERROR_DEVICE_NOT_FOUND, "device does not exist");
        }
        return device;
    }

    private JsonElement dispatchDevice(String command, Map<String, String> params, User user) {
        if ("appliance/register".equals(command)) {
            Device device = deviceBySN(require(params, "applianceSn"));
            JsonObject result = new JsonObject();
            result.addProperty("id", device.id);
            result.addProperty("name", device.name);
            result.addProperty("type", device.type);
            result.addProperty("modelNumber", device.modelNumber);
            return result;
        } else if ("appliance/active".equals(command) || "appliance/home/bind".equals(command)) {
            return bindToHome(deviceBySN(require(params, "referSn")), params, user);
        } else if ("appliance/info/get".equals(command)) {
            // 绑定信息对已登录用户公开，以便向主人申请分享
            Device device = devices.get(require(params, "applianceId"));
            if (device == null) {
                throw new CloudError(ERROR_DEVICE_NOT_FOUND, "device does not exist");
            }
            return deviceJson(device, user);
        } else if ("appliance/info/batch/get".equals(command)) {
            JsonArray list = new JsonArray();
            for (String id : require(params, "applianceIds").split("-")) {
                Device device = devices.get(id);
                if (device != null && canUse(user, device)) {
                    list.add(deviceJson(device, user));
                }
            }
            return listResult(list);
        } else if ("appliance/info/modify".equals(command)) {
            Device device = usableDevice(params, user);
            device.name = require(params, "applianceName");
            if (params.containsKey("applianceDes")) {
                device.des = params.get("applianceDes");
            }
            return null;
        } else if ("appliance/delete".equals(command)) {
            Device device = usableDevice(params, user);
            if (!Long.valueOf(user.id).equals(device.ownerId)) {
                throw new CloudError(ERROR_NOT_PERMITTED, "only the owner can delete a device");
            }
            unbind(device);
            return null;
        } else if ("appliance/user/list/get".equals(command)) {
            JsonArray list = new JsonArray();
            for (Device device : devices.values()) {
                if (canUse(user, device)) {
                    list.add(deviceJson(device, user));
                }
            }
            return listResult(list);
        } else if ("appliance/home/list/get".equals(command)) {
            JsonArray list = new JsonArray();
            for (Home home : homes.values()) {
                if (home.members.containsKey(user.id)) {
                    JsonArray appliances = new JsonArray();
                    for (Device device : devices.values()) {
                        if (Long.valueOf(home.id).equals(device.homeId)) {
                            appliances.add(deviceJson(device, user));
                        }
                    }
                    JsonObject json = new JsonObject();
                    json.addProperty("homegroupId", String.valueOf(home.id));
                    json.add("appliances", listResult(appliances));
                    list.add(json);
                }
            }
            return listResult(list);
        } else if ("appliance/group/get".equals(command)) {
            return listResult(groups());
        } else if ("appliance/share/beg".equals(command)) {
            Device device = devices.get(require(params, "applianceId"));
            if (device == null || device.ownerId == null || !String.valueOf(device.ownerId).equals(params.get("userId"))) {
                throw new CloudError(ERROR_DEVICE_NOT_FOUND, "device does not exist");
            }
            device.shareRequests.add(user.id);
            return null;
        } else if ("appliance/share/answer".equals(command)) {
            Device device = usableDevice(params, user);
            Long applicant = Long.valueOf(require(params, "userId"));
            if (!Long.valueOf(user.id).equals(device.ownerId) || !device.shareRequests.remove(applicant)) {
                throw new CloudError(ERROR_NOT_PERMITTED, "no such share request");
            }
            if ("1".equals(params.get("status"))) {
                device.sharedWith.add(applicant);
            }
            return null;
        } else if ("appliance/transparent/send".equals(command)) {
            Device device = usableDevice(params, user);
            byte[] reply = device.online && device.link != null
                    ? device.link.handle(Util.hexStringToBytes(require(params, "order"))) : null;
            if (reply == null) {
                throw new CloudError(ERROR_DEVICE_OFFLINE, "device does not answer");
            }
            JsonObject result = new JsonObject();
            result.addProperty("reply", Util.bytesToHexString(reply));
            return result;
        }
        throw new CloudError(ERROR_PARAMS, "unknown command " + command);
    }

    /**
     * 设备分组目录
     */
    private static JsonArray groups() {
        JsonArray list = new JsonArray();
        String[][] catalog = {{"1", "厨房电器", "Kitchen", "0xB0", "0xEA"}, {"2", "空调", "Air", "0xAC", "0xCC"}};
        for (String[] entry : catalog) {
            JsonObject json = new JsonObject();
            json.addProperty("groupId", entry[0]);
            json.addProperty("chsName", entry[1]);
            json.addProperty("engName", entry[2]);
            json.addProperty("isSystem", "1");
            JsonArray types = new JsonArray();
            for (int i = 3; i < entry.length; i++) {
                types.add(entry[i]);
            }
            json.add("types", types);
            list.add(json);
        }
        return list;
    }
}
