/*
 * Stand-in: the REST API server of the login library (KolonCore.gApiServerUrl, under /common/v2/api/),
 * with the notice server (KolonCore.gAzureServerUrl: /notice/...) and the attachment viewer server
 * (KolonApi: /SynapDocViewServer/...) on the same port, 127.0.0.1:18080. It works from the requests
 * over the users, departments, apps and notices in stubs/standin/data/restapi.json and keeps what the
 * app sends (login failures, secure-login settings and logs, SMS certificate numbers, tokens, devices,
 * opinions) in memory, per server instance.
 *
 * Answers: {code, message, data} with code "200" on success; another code with the reason in message
 * on failure (a login failure gives "failCount|warnAt|lockAt"). data is never null: a failure carries
 * the empty form of the call's data. The SMS sender and the document converter are plain stand-ins:
 * a certificate number goes to sms() (and stdout), a convert job only records the file for its page, and
 * /download/<name> (the update's package) answers placeholder bytes, as many as the app record that
 * names it declares (appInstlltnFileSiz).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class RestApiServer {
    public static final int PORT = 18080;
    public static final String API = "/common/v2/api/";
    public static final String VIEWER = "/SynapDocViewServer/";
    public static final String OK = "200";
    static final long SMS_VALID_MILLIS = 3 * 60 * 1000;

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject db;

    private final Map<String, Integer> loginFails = new HashMap<>();
    /** userId|deviceId -> {twoFactorAuth, yyyy-MM-dd saved} */
    private final Map<String, String[]> secureEnv = new HashMap<>();
    private final List<String> secureLog = new ArrayList<>();
    /** userId -> {number, smsCertReqTime, issued millis} */
    private final Map<String, String[]> smsCerts = new HashMap<>();
    private final List<String> sms = new ArrayList<>();
    /** access token -> userId, refresh token -> userId */
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** deviceId -> {userId, model, platform, fcm token} */
    private final Map<String, String[]> devices = new HashMap<>();
    private final List<JsonObject> opinions = new ArrayList<>();
    /** userId|noticeId -> date hidden */
    private final Map<String, String> noticeHidden = new HashMap<>();
    private final Map<String, Integer> badges = new HashMap<>();
    /** convert job key -> file path */
    private final Map<String, String> jobs = new HashMap<>();

    private RestApiServer(int port) throws IOException {
        File dir = new File(System.getProperty("standin.dir", "stubs/standin"));
        db = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data/restapi.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-restapi");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1:18080 (the port the app's settings name). */
    public static RestApiServer start() throws IOException {
        return start(PORT);
    }

    public static RestApiServer start(int port) throws IOException {
        RestApiServer s = new RestApiServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The text messages the stand-in SMS sender sent: "+<nation> <phone>: <number>". */
    public synchronized List<String> sms() {
        return new ArrayList<>(sms);
    }

    /** The push token saved (saveOfFCMDeviceToken) for a device of this user, or null. */
    public synchronized String fcmToken(String userId) {
        for (String[] d : devices.values())
            if (userId.equals(d[0]) && d[3] != null) return d[3];
        return null;
    }

    /** The secure-login log: "userId actionCd resultCd resultNm". */
    public synchronized List<String> secureLoginLog() {
        return new ArrayList<>(secureLog);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                if (path.startsWith(API)) {
                    api(ex, path.substring(API.length()), body);
                } else if (path.equals("/notice/restApi/getNoticesByCondition")) {
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(azureNotices(json(body))));
                } else if (path.startsWith("/notice/view/")) {
                    noticePage(ex, path.substring("/notice/view/".length()));
                } else if (path.startsWith("/download/")) {
                    send(ex, 200, "application/vnd.android.package-archive", updatePackage(path));
                } else if (path.equals(VIEWER + "job")) {
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(convertJob(json(body))));
                } else if (path.equals(VIEWER + "viewer/doc.html")) {
                    viewerPage(ex, query(ex.getRequestURI().getRawQuery()).get("key"));
                } else {
                    send(ex, 404, "text/plain", "not found: " + path);
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String call, String body) throws IOException {
        if (call.startsWith("pic/getByUserAccount/")) {
            JsonObject u = user(call.substring("pic/getByUserAccount/".length()));
            if (u == null) send(ex, 404, "text/plain", "no such user");
            else send(ex, 200, "image/png", png(64, 64, 0x404040 | (u.get("userAccount").getAsString().hashCode() & 0x7f7f7f)));
            return;
        }
        if (call.startsWith("participant/accessibleApp/")) {
            String[] p = call.substring("participant/accessibleApp/".length()).split("/", -1);
            reply(ex, OK, "OK", permission(p[0], p.length > 1 ? p[1] : ""));
            return;
        }
        String device = header(ex, "deviceSerialNo");
        switch (call) {
            case "basiclogin/auth": {
                JsonObject r = json(body);
                Object[] res = login(str(r, "userAccount"), str(r, "passwd"), device);
                reply(ex, (String) res[0], (String) res[1], res[2] == null ? userData(new JsonObject(), "") : (JsonElement) res[2]);
                return;
            }
            case "basiclogin/tokenResponse":
                token(ex, query(body), device);
                return;
            case "securelogin/reqSmsCertNumber":
                smsRequest(ex, json(body));
                return;
            case "securelogin/validSmsCertNumber":
                smsValid(ex, json(body));
                return;
            case "securelogin/reqTempCert": {
                JsonObject r = json(body);
                JsonObject u = user(str(r, "userId"));
                if (u != null && str(u, "employeeNo").equals(str(r, "employeeNo")) && str(u, "userName").equals(str(r, "userName")))
                    reply(ex, OK, "OK", simple("0", ""));
                else
                    reply(ex, "400", "사용자 정보가 일치하지 않습니다.", simple("1", "mismatch"));
                return;
            }
            case "securelogin/saveSecureLoginEnv": {
                JsonObject r = json(body);
                if (user(str(r, "userId")) == null) {
                    reply(ex, "404", "no such user", simple("1", "no such user"));
                } else {
                    secureEnv.put(str(r, "userId") + "|" + device, new String[]{str(r, "twoFactorAuth"), LocalDate.now().toString()});
                    reply(ex, OK, "OK", simple("0", ""));
                }
                return;
            }
            case "securelogin/logSecureLoginAct": {
                JsonObject r = json(body);
                secureLog.add(str(r, "userId") + " " + str(r, "actionCd") + " " + str(r, "resultCd") + " " + str(r, "resultNm"));
                reply(ex, OK, "OK", simple("0", ""));
                return;
            }
            case "rest":
                rest(ex, json(body), device);
                return;
            default:
                send(ex, 404, "text/plain", "no such call: " + call);
        }
    }

    /** The "rest" calls: {methodName, methodParam}. */
    private void rest(HttpExchange ex, JsonObject req, String device) throws IOException {
        String method = str(req, "methodName");
        JsonObject p = req.has("methodParam") && req.get("methodParam").isJsonObject()
                ? req.getAsJsonObject("methodParam") : new JsonObject();
        String tokenUser = accessTokens.get(bearer(ex));
        switch (method) {
            case "saveDeviceInfo":
            case "saveOfFCMDeviceToken":
            case "saveOfAppOpinion":
                if (tokenUser == null) {
                    reply(ex, "401", "로그인이 필요합니다.", method.equals("saveOfAppOpinion") ? opinion(new JsonObject(), "", 0) : false);
                    return;
                }
                p.addProperty("userId", tokenUser);
                break;
            default:
                break;
        }
        switch (method) {
            case "saveDeviceInfo":
            case "saveDeviceInfoByAnonymous": {
                String id = first(p, "deviceId");
                if (id.isEmpty() || user(str(p, "userId")) == null) {
                    reply(ex, "400", "invalid device or user", false);
                } else {
                    String[] d = devices.computeIfAbsent(id, k -> new String[4]);
                    d[0] = str(p, "userId");
                    d[1] = first(p, "deviceModelNo", "deviceModel");
                    d[2] = first(p, "devicePlatformName", "deviceType");
                    reply(ex, OK, "OK", true);
                }
                return;
            }
            case "saveOfFCMDeviceToken":
            case "saveOfFCMDeviceTokenByAnonymous": {
                String id = str(p, "devId");
                if (id.isEmpty() || str(p, "fcmToken").isEmpty() || user(str(p, "userId")) == null) {
                    reply(ex, "400", "invalid token, device or user", false);
                } else {
                    String[] d = devices.computeIfAbsent(id, k -> new String[4]);
                    d[0] = str(p, "userId");
                    d[3] = str(p, "fcmToken");
                    reply(ex, OK, "OK", true);
                }
                return;
            }
            case "saveOfAppOpinion":
            case "saveOfAppOpinionByAnonymous": {
                if (user(str(p, "userId")) == null || str(p, "revicwDscr").trim().isEmpty()) {
                    reply(ex, "400", "invalid user or empty review", opinion(new JsonObject(), "", 0));
                } else {
                    JsonObject o = opinion(p, str(p, "userId"), opinions.size() + 1);
                    opinions.add(o);
                    reply(ex, OK, "OK", o);
                }
                return;
            }
            case "resetBadge":
                badges.put(str(p, "userId"), 0);
                reply(ex, OK, "OK", true);
                return;
            case "saveNoticeTodayHide":
                if (user(str(p, "userId")) == null || !p.has("noticeId")) {
                    reply(ex, "400", "invalid user or notice", false);
                } else {
                    noticeHidden.put(str(p, "userId") + "|" + str(p, "noticeId"), LocalDate.now().toString());
                    reply(ex, OK, "OK", true);
                }
                return;
            case "noticeAll":
                reply(ex, OK, "OK", notices(str(p, "userId"), header(ex, "appId")));
                return;
            case "getSmsNations":
                reply(ex, OK, "OK", db.getAsJsonArray("nations"));
                return;
            case "searchUserOfKeywordInCompany":
                reply(ex, OK, "OK", searchKeyword(first(p, "companyCd", "searchCompany"), str(p, "searchKeyword"),
                        !"N".equals(str(p, "nameSearch"))));
                return;
            case "searchUser":
                reply(ex, OK, "OK", searchDept(str(p, "companyCd"), str(p, "deptCode")));
                return;
            case "searchTopInDept": {
                JsonObject boss = boss(str(p, "companyCd"), str(p, "deptCode"));
                if (boss == null) reply(ex, "404", "no members in the department", employee(new JsonObject()));
                else reply(ex, OK, "OK", boss);
                return;
            }
            case "searchDepartment":
                reply(ex, OK, "OK", departments(str(p, "companyCd"), nul(p, "deptCode"), nul(p, "parentCd")));
                return;
            case "splash":
                reply(ex, OK, "OK", splash(str(p, "appId")));
                return;
            case "updateCheck":
                reply(ex, OK, "OK", updateCheck(header(ex, "appId"), str(p, "currentVersion")));
                return;
            default:
                reply(ex, "400", "unknown methodName: " + method, new JsonObject());
        }
    }

    // ---------------------------------------------------------------- login

    /** @return {code, message, UserData or null} */
    private Object[] login(String id, String pw, String device) {
        JsonObject u = user(id);
        int max = db.get("loginMaxFail").getAsInt();
        String counts = "|" + db.get("loginMaxFailWarn").getAsInt() + "|" + max;
        if (u == null) return new Object[]{"401", "1" + counts, null};
        int fails = loginFails.getOrDefault(id, 0);
        if (fails >= max) return new Object[]{"423", fails + counts, null};
        if (!str(u, "passwd").equals(pw)) {
            loginFails.put(id, ++fails);
            return new Object[]{"401", fails + counts, null};
        }
        loginFails.remove(id);
        return new Object[]{OK, "OK", userData(u, device)};
    }

    private void token(HttpExchange ex, Map<String, String> f, String device) throws IOException {
        String user;
        if ("refresh_token".equals(f.get("grant_type"))) {
            user = refreshTokens.remove(f.getOrDefault("refresh_token", ""));
            if (user == null) {
                reply(ex, "401", "invalid refresh token", tokenResponse(new JsonObject(), "", ""));
                return;
            }
            accessTokens.values().remove(user);
        } else {
            Object[] res = login(f.getOrDefault("username", ""), f.getOrDefault("password", ""), device);
            if (!OK.equals(res[0])) {
                reply(ex, (String) res[0], (String) res[1], tokenResponse(new JsonObject(), "", ""));
                return;
            }
            user = f.get("username");
        }
        String access = newToken(), refresh = newToken();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        reply(ex, OK, "OK", tokenResponse(userData(user(user), device), access, refresh));
    }

    private JsonObject tokenResponse(JsonObject user, String access, String refresh) {
        JsonObject t = new JsonObject();
        t.addProperty("access_token", access);
        t.addProperty("token_type", "bearer");
        t.addProperty("refresh_token", refresh);
        // A token issued here never expires: expires_in promises 3600 seconds, as OAuth 2.0
        // defines it, but no call checks a token's age, so only a refresh retires one (it removes
        // the refresh token used and one access token mapped to the same user).
        t.addProperty("expires_in", access.isEmpty() ? 0 : 3600);
        t.addProperty("scope", "read");
        t.add("user", user.has("userAccount") ? user : userData(user, ""));
        t.addProperty("jti", access.isEmpty() ? "" : newToken());
        return t;
    }

    /** UserData: the user's fields and the device's secure-login setting (with "|Expire" once it is too old). */
    private JsonObject userData(JsonObject u, String device) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"userAccount", "userName", "employeeNo", "companyCd", "deptCode", "titleName",
                "email", "mobileNum", "birthDt", "commType"}) {
            d.addProperty(k, str(u, k));
        }
        d.addProperty("companyName", str(company(str(u, "companyCd")), "companyName"));
        d.addProperty("deptName", str(dept(str(u, "companyCd"), str(u, "deptCode")), "deptName"));
        d.addProperty("fullPath", str(dept(str(u, "companyCd"), str(u, "deptCode")), "fullPath"));
        String[] env = secureEnv.get(str(u, "userAccount") + "|" + device);
        if (env == null && u.has("twoFactorAuth")) env = new String[]{str(u, "twoFactorAuth"), str(u, "twoFactorAuthDate")};
        String tfa = "";
        if (env != null) {
            tfa = env[0];
            if (LocalDate.parse(env[1]).plusDays(db.get("secureLoginDays").getAsInt()).isBefore(LocalDate.now()))
                tfa += "|Expire";
        }
        d.addProperty("twoFactorAuth", tfa);
        return d;
    }

    private JsonObject permission(String appId, String userId) {
        JsonObject u = user(userId);
        JsonObject app = app(appId);
        boolean access = false;
        if (u != null && app != null) {
            for (JsonElement a : u.getAsJsonArray("apps")) access |= a.getAsString().equals(appId);
        }
        JsonObject r = new JsonObject();
        r.addProperty("accessMsg", access ? "" : "앱 사용 권한이 없습니다.");
        r.addProperty("accessApp", access);
        r.addProperty("scrnshtPrevnt", app != null && app.get("scrnshtPrevnt").getAsBoolean());
        r.addProperty("wtmkUse", app != null && app.get("wtmkUse").getAsBoolean());
        r.addProperty("hckMng", app != null && app.get("hckMng").getAsBoolean());
        return r;
    }

    // ---------------------------------------------------------------- SMS certificate numbers

    private void smsRequest(HttpExchange ex, JsonObject r) throws IOException {
        JsonObject u = user(str(r, "userId"));
        String phone = digits(str(r, "phoneNumber"));
        if (u == null || phone.isEmpty() || !digits(str(u, "mobileNum")).endsWith(phone.replaceFirst("^0", ""))) {
            reply(ex, "400", "등록된 휴대폰 번호와 일치하지 않습니다.", simple("1", "phone mismatch"));
            return;
        }
        String number = String.format("%06d", random.nextInt(1000000));
        smsCerts.put(str(r, "userId"), new String[]{number, str(r, "smsCertReqTime"), String.valueOf(System.currentTimeMillis())});
        String text = "+" + str(r, "nationNumber") + " " + phone + ": " + number;
        sms.add(text);
        System.out.println("[standin SMS] " + text);
        reply(ex, OK, "OK", simple("0", ""));
    }

    private void smsValid(HttpExchange ex, JsonObject r) throws IOException {
        String[] c = smsCerts.get(str(r, "userId"));
        if (c == null || !c[1].equals(str(r, "smsCertReqTime"))) {
            reply(ex, "400", "인증번호를 다시 요청해 주세요.", simple("1", "no request"));
        } else if (System.currentTimeMillis() - Long.parseLong(c[2]) > SMS_VALID_MILLIS) {
            smsCerts.remove(str(r, "userId"));
            reply(ex, "400", "인증 시간이 지났습니다.", simple("2", "expired"));
        } else if (!c[0].equals(str(r, "smsCertNumber"))) {
            reply(ex, "400", "인증번호가 일치하지 않습니다.", simple("3", "wrong number"));
        } else {
            smsCerts.remove(str(r, "userId"));
            reply(ex, OK, "OK", simple("0", ""));
        }
    }

    // ---------------------------------------------------------------- people and departments

    private JsonArray searchKeyword(String companyCd, String keyword, boolean nameOnly) {
        JsonArray out = new JsonArray();
        String k = keyword.trim().toLowerCase();
        if (k.isEmpty()) return out;
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!companyCd.isEmpty() && !companyCd.equals(str(u, "companyCd"))) continue;
            String hay = nameOnly ? str(u, "userName")
                    : String.join(" ", str(u, "userName"), str(u, "userAccount"), str(u, "task"), str(u, "email"),
                    str(u, "mobileNum"), str(u, "telNum"), str(dept(str(u, "companyCd"), str(u, "deptCode")), "deptName"));
            if (hay.toLowerCase().contains(k)) out.add(employee(u));
        }
        return out;
    }

    private JsonArray searchDept(String companyCd, String deptCode) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if ((companyCd.isEmpty() || companyCd.equals(str(u, "companyCd"))) && deptCode.equals(str(u, "deptCode")))
                out.add(employee(u));
        }
        return out;
    }

    /** The department's head: the member with a role, else the one with the highest title (lowest order). */
    private JsonObject boss(String companyCd, String deptCode) {
        JsonObject best = null;
        for (JsonElement e : searchDept(companyCd, deptCode)) {
            JsonObject u = e.getAsJsonObject();
            if (best == null || rank(u) < rank(best)) best = u;
        }
        return best;
    }

    private static int rank(JsonObject employee) {
        return (str(employee, "roleName").isEmpty() ? 100000 : 0) + employee.get("titleOrder").getAsInt();
    }

    private JsonArray departments(String companyCd, String deptCode, String parentCd) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("departments")) {
            JsonObject d = e.getAsJsonObject();
            if (!companyCd.isEmpty() && !companyCd.equals(str(d, "companyCd"))) continue;
            if (deptCode != null && !deptCode.equals(str(d, "deptCode"))) continue;
            if (parentCd != null && !parentCd.equals(str(d, "parentCd"))) continue;
            JsonObject r = d.deepCopy();
            JsonObject id = new JsonObject();
            id.addProperty("companyCd", str(d, "companyCd"));
            id.addProperty("deptCode", str(d, "deptCode"));
            r.add("id", id);
            JsonObject c = company(str(d, "companyCd")).deepCopy();
            for (String k : new String[]{"mdburl", "status", "createdt", "updatedt"}) if (!c.has(k)) c.addProperty(k, stampOf(k));
            r.add("company", c);
            // Every department row gets status "A" and the fixed dates 2020-01-01 in this stub,
            // overriding whatever the data file holds for that department, and the company's
            // missing fields are filled the same way by stampOf.
            r.addProperty("status", "A");
            r.addProperty("createdt", "2020-01-01");
            r.addProperty("updatedt", "2020-01-01");
            out.add(r);
        }
        return out;
    }

    private static String stampOf(String key) {
        return key.endsWith("dt") ? "2020-01-01" : key.equals("status") ? "A" : "";
    }

    /** An employee row (EmployeeSearchResponseItem and BossInfoResponse fields); an empty user gives the empty row. */
    private JsonObject employee(JsonObject u) {
        JsonObject r = new JsonObject();
        r.addProperty("id", u.has("id") ? u.get("id").getAsInt() : 0);
        for (String k : new String[]{"userAccount", "userName", "companyCd", "deptCode", "email", "employeeNo", "mobileNum",
                "task", "telNum", "titleName", "titleCode", "roleName"}) {
            r.addProperty(k, str(u, k));
        }
        JsonObject d = dept(str(u, "companyCd"), str(u, "deptCode"));
        r.addProperty("companyName", str(company(str(u, "companyCd")), "companyName"));
        r.addProperty("deptName", str(d, "deptName"));
        r.addProperty("fullPath", str(d, "fullPath"));
        r.addProperty("deptOrder", d.has("groupOrder") ? d.get("groupOrder").getAsInt() : 0);
        r.addProperty("titleOrder", u.has("titleOrder") ? u.get("titleOrder").getAsInt() : 0);
        // From here to the end the fields are fixed for every employee in this stub (absence "N",
        // no fax number, main department "Y", security level "1", created and changed on
        // 2020-01-01 by "system") rather than read from the user's record; personNumber and roles
        // only repeat employeeNo and roleName.
        r.addProperty("absence", "N");
        r.addProperty("faxNum", "");
        r.addProperty("maindeptflag", "Y");
        r.addProperty("personNumber", str(u, "employeeNo"));
        r.addProperty("securityLevel", "1");
        r.addProperty("roles", str(u, "roleName"));
        r.addProperty("creatDttm", "2020-01-01 00:00:00");
        r.addProperty("creatrId", "system");
        r.addProperty("modDttm", "2020-01-01 00:00:00");
        r.addProperty("modrId", "system");
        return r;
    }

    // ---------------------------------------------------------------- notices, splash, update, opinions

    private JsonObject notices(String userId, String appId) {
        Map<String, JsonArray> lists = new HashMap<>();
        JsonArray order = new JsonArray();
        String now = LocalDateTime.now().format(STAMP);
        String today = LocalDate.now().toString();
        for (JsonElement e : db.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (!str(n, "appId").equals(appId) || now.compareTo(str(n, "ntcBltnDttm")) < 0 || now.compareTo(str(n, "ntcEndDttm")) > 0)
                continue;
            if (today.equals(noticeHidden.get(userId + "|" + str(n, "id")))) continue;
            JsonObject d = n.deepCopy();
            d.remove("list");
            d.addProperty("appIdParticipant", appId);
            d.addProperty("creatDttm", str(n, "ntcBltnDttm"));
            lists.computeIfAbsent(str(n, "list"), k -> new JsonArray()).add(d);
            order.add(n.get("id").getAsInt());
        }
        JsonObject r = new JsonObject();
        for (String k : new String[]{"noticeFullScreen", "noticeWorking", "noticePopup", "noticeUrl", "noticeSurvey",
                "noticeError", "noticeAzure"}) {
            r.add(k, lists.getOrDefault(k, new JsonArray()));
        }
        r.add("noticeOrder", order);
        return r;
    }

    /** The notice server: notices of the app (or of all apps) current today, with the page that shows each. */
    private JsonArray azureNotices(JsonObject r) {
        String appId = first(r, "appId", "APP_ID");
        String company = first(r, "company", "COMPANY_CODE");
        String today = LocalDate.now().toString();
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("azureNotices")) {
            JsonObject n = e.getAsJsonObject();
            if (today.compareTo(str(n, "sdate")) < 0 || today.compareTo(str(n, "edate")) > 0) continue;
            if (!bool(n, "authAppIsAll") && !str(n, "authAppId").equals(appId)) continue;
            if (!bool(n, "authUserIsAll") && !str(n, "authUserCompany").equals(company)) continue;
            JsonObject d = n.deepCopy();
            d.addProperty("noticeUri", "/notice/view/" + str(n, "id"));
            d.addProperty("regdateKr", "등록일 : " + str(n, "regdate").substring(0, 10).replace('-', '.'));
            out.add(d);
        }
        return out;
    }

    private void noticePage(HttpExchange ex, String id) throws IOException {
        for (JsonElement e : db.getAsJsonArray("azureNotices")) {
            JsonObject n = e.getAsJsonObject();
            if (!str(n, "id").equals(id)) continue;
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(esc(str(n, "subject"))).append("</title><script>function act(m,p){web_action.postMessage("
                            + "JSON.stringify({methodName:m,methodParam:p||''}));}</script></head><body><h2>")
                    .append(esc(str(n, "subject"))).append("</h2>");
            for (int i = 1; i <= 6; i++) {
                if (!str(n, "content" + i).isEmpty()) html.append("<p>").append(esc(str(n, "content" + i))).append("</p>");
            }
            html.append("<button onclick=\"act('confirm','").append(esc(str(n, "subject")))
                    .append("')\">확인</button> <button onclick=\"act('cancel')\">닫기</button></body></html>");
            send(ex, 200, "text/html; charset=utf-8", html.toString());
            return;
        }
        send(ex, 404, "text/html; charset=utf-8", "<html><body>no such notice</body></html>");
    }

    private JsonObject splash(String appId) {
        JsonObject app = app(appId);
        JsonObject s = new JsonObject();
        if (app == null) return s;
        s.addProperty("id", app.get("appId").getAsInt());
        s.addProperty("appId", app.get("appId").getAsInt());
        s.addProperty("appNm", str(app, "appNm"));
        s.addProperty("appPkgNm", str(app, "appPkgNm"));
        s.addProperty("useYn", "Y");
        // The splash image is not a stored file: the stub draws a one-colour 90 by 160 PNG from
        // the app's splashColor, parsed as hex after its first character (for example "#336699"
        // gives 0x336699), under the fixed name splash.png.
        s.addProperty("attfileNm", "splash.png");
        int color = Integer.parseInt(str(app, "splashColor").substring(1), 16);
        s.addProperty("imageFileData", "data:image/png;base64,"
                + java.util.Base64.getEncoder().encodeToString(png(90, 160, color)));
        return s;
    }

    /** result "OK" when the app has a newer version than currentVersion (the update to offer), else "NONE". */
    private JsonObject updateCheck(String appId, String currentVersion) {
        JsonObject app = app(appId);
        JsonObject r = new JsonObject();
        if (app == null) {
            r.addProperty("result", "NONE");
            r.addProperty("message", "unknown app");
            return r;
        }
        boolean newer = compareVersions(str(app, "version"), currentVersion) > 0;
        r.addProperty("result", newer ? "OK" : "NONE");
        r.addProperty("currentVersion", currentVersion);
        r.addProperty("targetVersion", str(app, "version"));
        r.addProperty("targetVersionId", app.get("appId").getAsInt());
        r.addProperty("hckMngYn", yn(bool(app, "hckMng")));
        r.addProperty("scrnshtPrevntYn", yn(bool(app, "scrnshtPrevnt")));
        r.addProperty("wtmkUseYn", yn(bool(app, "wtmkUse")));
        if (newer) {
            for (String k : new String[]{"updateKind", "cmpsYn", "appVerDscr", "appInstlltnFileSiz"})
                r.addProperty(k, str(app, k));
            String url = str(app, "appUpdUrlAddr").startsWith("/") ? baseUrl() + str(app, "appUpdUrlAddr") : str(app, "appUpdUrlAddr");
            r.addProperty("appUpdUrlAddr", url);
            r.addProperty("appInstallAddr", url);
        }
        return r;
    }

    /** The package at a download path: its name, padded with zeros to the size its app record declares. */
    private byte[] updatePackage(String path) {
        byte[] b = ("placeholder package " + path.substring(10)).getBytes(StandardCharsets.UTF_8);
        for (JsonElement e : db.getAsJsonArray("apps"))
            if (str(e.getAsJsonObject(), "appUpdUrlAddr").equals(path))
                return java.util.Arrays.copyOf(b, num(str(e.getAsJsonObject(), "appInstlltnFileSiz")));
        return b;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        String d = digits(s);
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    private JsonObject opinion(JsonObject p, String userId, int id) {
        JsonObject u = user(userId);
        String now = LocalDateTime.now().format(STAMP);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("appId", p.has("appId") ? p.get("appId").getAsInt() : 0);
        o.addProperty("app", str(app(str(p, "appId")), "appNm"));
        o.addProperty("comnCdAppUserOpnnGb", "OPINION");
        o.addProperty("revicwDscr", str(p, "revicwDscr"));
        o.addProperty("appOpnnExpsrYn", str(p, "appOpnnExpsrYn"));
        o.addProperty("appStraPoint", str(p, "appStraPoint").isEmpty() ? 0f : Float.parseFloat(str(p, "appStraPoint")));
        // The platform name is always "Android" in this stub, whatever device sent the opinion.
        o.addProperty("appPlfTpNm", "Android");
        o.addProperty("reviewRegUserNm", str(u, "userName"));
        o.addProperty("reviewRegUserJobstnNm", str(u, "titleName"));
        o.addProperty("reviewRegUserTeamNm", u == null ? "" : str(dept(str(u, "companyCd"), str(u, "deptCode")), "deptName"));
        o.addProperty("creatrId", userId);
        o.addProperty("modrId", userId);
        o.addProperty("creatDttm", now);
        o.addProperty("modDttm", now);
        return o;
    }

    // ---------------------------------------------------------------- attachment viewer

    private JsonObject convertJob(JsonObject r) {
        String path = str(r, "filePath");
        String key = newToken().substring(0, 16);
        jobs.put(key, path);
        JsonObject o = new JsonObject();
        o.addProperty("resultDirPath", "/result/" + key);
        o.addProperty("fileName", path.substring(path.lastIndexOf('/') + 1));
        o.addProperty("key", path.isEmpty() ? "" : key);
        return o;
    }

    private void viewerPage(HttpExchange ex, String key) throws IOException {
        String path = key == null ? null : jobs.get(key);
        if (path == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>no such document</body></html>");
        } else {
            send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + esc(path.substring(path.lastIndexOf('/') + 1)) + "</title></head><body><h3>"
                    + esc(path.substring(path.lastIndexOf('/') + 1)) + "</h3><p><a href=\"" + esc(path) + "\">"
                    + esc(path) + "</a></p></body></html>");
        }
    }

    // ---------------------------------------------------------------- data look-ups

    private JsonObject user(String id) {
        for (JsonElement e : db.getAsJsonArray("users"))
            if (str(e.getAsJsonObject(), "userAccount").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject app(String appId) {
        for (JsonElement e : db.getAsJsonArray("apps"))
            if (str(e.getAsJsonObject(), "appId").equals(appId)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject company(String cd) {
        for (JsonElement e : db.getAsJsonArray("companies"))
            if (str(e.getAsJsonObject(), "companyCd").equals(cd)) return e.getAsJsonObject();
        return new JsonObject();
    }

    private JsonObject dept(String companyCd, String deptCode) {
        for (JsonElement e : db.getAsJsonArray("departments")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "companyCd").equals(companyCd) && str(d, "deptCode").equals(deptCode)) return d;
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- helpers

    private void reply(HttpExchange ex, String code, String message, Object data) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(r));
    }

    private static JsonObject simple(String errCode, String errMsg) {
        JsonObject s = new JsonObject();
        s.addProperty("errCode", errCode);
        s.addProperty("errMsg", errMsg);
        return s;
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static JsonObject json(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> query(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static String bearer(HttpExchange ex) {
        String a = header(ex, "Authorization");
        return a.startsWith("Bearer ") ? a.substring(7) : "";
    }

    static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String nul(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    /** The first of the keys that the object holds (the callers name some fields in two ways). */
    private static String first(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) return str(o, k);
        return "";
    }

    private static boolean bool(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }

    private static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** A solid-colour RGB PNG (the placeholder photo and splash image). */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw);
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!def.finished()) z.write(buf, 0, def.deflate(buf));
        def.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
