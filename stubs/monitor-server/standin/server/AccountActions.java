package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import standin.server.MonitorServer.Err;
import standin.server.MonitorServer.Req;

/**
 * Part of the monitoring server stand-in: the account actions (binding, password recovery).
 * Verification codes it issues are random and kept in state "codes" as
 * {usr, msgType, to, code, sent, expires} (ms); nothing is mailed or texted, a run or test reads them there.
 */
class AccountActions {

    static final int ERR_NO_CODE = 384;
    static final int ERR_CODE_MISMATCH = 512;
    static final int ERR_CODE_EXPIRED = 513;
    static final int ERR_NOT_BOUND = 514;
    static final int ERR_NOT_MATCH = 515;
    static final int ERR_SENT = 525;
    static final long RESEND_INTERVAL = 60_000;
    static final long CODE_LIFETIME = 300_000;

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(MonitorServer server) {
        server.action("queryAccountInfo", req -> {
            JsonObject info = req.user.deepCopy();
            info.remove("pwd");
            return info;
        });
        // 绑定手机 (msgType 9) and 绑定邮箱 (msgType 8): the signed-in user's codes
        server.action("sendSmsCodeLogin", req -> issue(server, req.user, req.get("msgType"), req.get("mobile")));
        server.action("bindUsrMobile", req -> {
            consume(server, req.user, req.get("msgType"), req.get("mobile"), req.get("smsCode"));
            req.user.addProperty("mobile", req.get("mobile"));
            return null;
        });
        server.action("editUsrBindMobileStatus", req -> {
            bound(req.user, "mobile", req.get("mobile"));
            req.user.addProperty("mobile", "");
            return null;
        });
        server.action("bindingEmail", req -> issue(server, req.user, req.get("msgType"), req.get("email")));
        server.action("bindingEmailStatus", req -> {
            consume(server, req.user, req.get("msgType"), req.get("email"), req.get("smsCode"));
            req.user.addProperty("email", req.get("email"));
            req.user.addProperty("emailAccr", "1".equals(req.get("emailAccr")));
            return null;
        });
        server.action("unbindingEmail", req -> {
            bound(req.user, "email", req.get("email"));
            req.user.addProperty("email", "");
            req.user.addProperty("emailAccr", "1".equals(req.get("emailAccr")));
            return null;
        });
        // 找回密码 (msgType 2), before login: channel 0 by the bound mobile, 1 by the bound email
        server.publicAction("sendSmsCode", req -> {
            JsonObject user = server.userOf(req);
            String field = field(req);
            return issue(server, user, req.get("msgType"), bound(user, field, req.get(field)));
        });
        server.publicAction("confirmSmsCode", req -> {
            check(server, server.userOf(req), req.get("msgType"), null, req.get("smsCode"));
            return null;
        });
        server.publicAction("smsCodeUpdatePassword", req -> {
            JsonObject user = server.userOf(req);
            String field = field(req);
            String key = bound(user, field, req.get(field));
            consume(server, user, req.get("msgType"), key, req.get("smsCode"));
            byte[] pwd = MonitorServer.rc4Hex(key, req.get("pwd"));
            user.addProperty("pwd", new String(pwd, StandardCharsets.UTF_8));
            return null;
        });
    }

    private static String field(Req req) throws Err {
        return "0".equals(req.get("channel")) ? "mobile" : "email";
    }

    /** The user's bound mobile or email; 514 when none is bound, 515 when given and another one is. */
    private static String bound(JsonObject user, String field, String given) throws Err {
        String value = user.has(field) ? user.get(field).getAsString() : "";
        if (value.isEmpty()) {
            throw new Err(ERR_NOT_BOUND);
        }
        if (given != null && !given.equalsIgnoreCase(value)) {
            throw new Err(ERR_NOT_MATCH);
        }
        return value;
    }

    /** Issues a new random 6-digit code to {@code to}; 525 while the last one is younger than a minute. */
    private static JsonElement issue(MonitorServer server, JsonObject user, String msgType, String to) throws Err {
        JsonArray codes = server.array("codes");
        long now = System.currentTimeMillis();
        JsonObject last = find(server, user, msgType, to);
        if (last != null && now - last.get("sent").getAsLong() < RESEND_INTERVAL) {
            throw new Err(ERR_SENT);
        }
        JsonObject code = new JsonObject();
        code.addProperty("usr", user.get("usr").getAsString());
        code.addProperty("msgType", msgType);
        code.addProperty("to", to);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        code.addProperty("sent", now);
        code.addProperty("expires", now + CODE_LIFETIME);
        codes.add(code);
        return null;
    }

    /** The newest code issued to the user for msgType (and to {@code to} when given), or null. */
    private static JsonObject find(MonitorServer server, JsonObject user, String msgType, String to) {
        JsonObject found = null;
        if (server.state.has("codes")) {
            for (JsonElement element : server.state.getAsJsonArray("codes")) {
                JsonObject code = element.getAsJsonObject();
                if (code.get("usr").getAsString().equals(user.get("usr").getAsString())
                        && code.get("msgType").getAsString().equals(msgType)
                        && (to == null || code.get("to").getAsString().equalsIgnoreCase(to))) {
                    found = code;
                }
            }
        }
        return found;
    }

    /** 384 when no code was issued, 512 when it differs, 513 when it has expired. */
    private static JsonObject check(MonitorServer server, JsonObject user, String msgType, String to, String smsCode) throws Err {
        JsonObject code = find(server, user, msgType, to);
        if (code == null) {
            throw new Err(ERR_NO_CODE);
        }
        if (!code.get("code").getAsString().equals(smsCode)) {
            throw new Err(ERR_CODE_MISMATCH);
        }
        if (System.currentTimeMillis() > code.get("expires").getAsLong()) {
            throw new Err(ERR_CODE_EXPIRED);
        }
        return code;
    }

    /** Checks the code and uses it up. */
    private static void consume(MonitorServer server, JsonObject user, String msgType, String to, String smsCode) throws Err {
        JsonObject code = check(server, user, msgType, to, smsCode);
        server.state.getAsJsonArray("codes").remove(code);
    }
}
