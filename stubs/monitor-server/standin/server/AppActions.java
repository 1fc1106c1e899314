package standin.server;

import com.calmeto.commonlib.net.Misc;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import standin.server.MonitorServer.Err;
import standin.server.MonitorServer.Req;

/**
 * Part of the monitoring server stand-in: login, the network check, the home tabs' lists and
 * counts, password change, image upload and the avatar. State: "plants" {pid, uid, name, ...},
 * "devices" {pn, sn, devcode, devaddr, alias, status, pid}, "collectors" {pn, pid, alias, status (0 online, 1 offline)},
 * "warnings" {pid, handle}; uploads are kept in {@link MonitorServer#files}.
 */
class AppActions {

    static final int ERR_PWD = 16;
    static final int ERR_PWD_FORMAT = 17;
    static final int ERR_NOT_FOUND_USR = 261;

    static void register(MonitorServer server) {
        // pwd is the SHA-1 of the password, as stored
        server.publicAction("login", req -> {
            JsonObject user = server.user(req.get("usr"));
            if (user == null) {
                throw new Err(ERR_NOT_FOUND_USR);
            }
            if (!user.get("pwd").getAsString().equals(req.get("pwd"))) {
                throw new Err(ERR_PWD);
            }
            return server.session(user);
        });
        server.publicAction("netCheck", req -> null);

        server.action("queryPlantCount", req -> count(plants(server, req.user).size()));
        server.action("queryDeviceCount", req -> count(devices(server, req.user).size()));
        server.action("queryPlantsWarningCount", req -> {
            boolean handle = Boolean.parseBoolean(req.opt("handle", "false"));
            JsonArray warnings = new JsonArray();
            for (JsonElement warning : array(server, "warnings")) {
                if (owned(server, req.user, warning) && warning.getAsJsonObject().get("handle").getAsBoolean() == handle) {
                    warnings.add(warning);
                }
            }
            return count(warnings.size());
        });

        // a page of the user's plants / devices / collectors: {total, plant|device|collector: [...]}
        server.action("queryPlants", req -> page(req, plants(server, req.user), "plant"));
        server.action("webQueryDeviceEs", req -> page(req, devices(server, req.user), "device"));
        // loaded: 1 online, 2 offline (status 1), else all; plantid: that plant's only; search: in pn or alias
        server.action("webQueryCollectorsEs", req -> {
            String loaded = req.opt("loaded", "0");
            String plant = req.opt("plantid", null);
            String search = req.opt("search", "").toLowerCase(java.util.Locale.ROOT);
            JsonArray collectors = new JsonArray();
            for (JsonElement element : array(server, "collectors")) {
                JsonObject collector = element.getAsJsonObject();
                boolean online = collector.get("status").getAsInt() == 0;
                if (owned(server, req.user, collector)
                        && (plant == null || plant.equals(collector.get("pid").getAsString()))
                        && (!"1".equals(loaded) || online) && (!"2".equals(loaded) || !online)
                        && (collector.get("pn").getAsString() + "\n" + collector.get("alias").getAsString()).toLowerCase(java.util.Locale.ROOT).contains(search)) {
                    collectors.add(collector);
                }
            }
            return page(req, collectors, "collector");
        });

        // newpwd = hex(rc4(key: sha1(old), sha1(new))); a wrong old password decrypts to no SHA-1
        server.action("updatePassword", req -> {
            String stored = req.user.get("pwd").getAsString();
            byte[] pwd = Misc.rc4enc(stored.getBytes(StandardCharsets.UTF_8), hex(req.get("newpwd")));
            String newPwd = new String(pwd, StandardCharsets.ISO_8859_1);
            if (!newPwd.matches("[0-9a-f]{40}")) {
                throw new Err(ERR_PWD_FORMAT);
            }
            req.user.addProperty("pwd", newPwd);
            return null;
        });

        // multipart "file": kept by the server, answered with the URLs it is served at
        server.action("uploadImg", req -> {
            if (req.file == null) {
                throw new Err(MonitorServer.ERR_MISSING_PARAM);
            }
            String name = server.files.size() + "_" + req.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            server.files.put(name, req.file);
            JsonObject urls = new JsonObject();
            urls.addProperty("picBig", server.fileUrl(name));
            urls.addProperty("picSmall", server.fileUrl(name));
            return urls;
        });
        server.action("editAccountInfo", req -> {
            req.user.addProperty("photo", req.get("photo"));
            return null;
        });
    }

    private static JsonArray array(MonitorServer server, String name) {
        if (!server.state.has(name)) {
            server.state.add(name, new JsonArray());
        }
        return server.state.getAsJsonArray(name);
    }

    private static JsonArray plants(MonitorServer server, JsonObject user) {
        JsonArray plants = new JsonArray();
        for (JsonElement plant : array(server, "plants")) {
            if (plant.getAsJsonObject().get("uid").getAsInt() == user.get("uid").getAsInt()) {
                plants.add(plant);
            }
        }
        return plants;
    }

    /** Whether the item's plant (pid) belongs to the user. */
    private static boolean owned(MonitorServer server, JsonObject user, JsonElement item) {
        int pid = item.getAsJsonObject().get("pid").getAsInt();
        for (JsonElement plant : plants(server, user)) {
            if (plant.getAsJsonObject().get("pid").getAsInt() == pid) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray devices(MonitorServer server, JsonObject user) {
        JsonArray devices = new JsonArray();
        for (JsonElement device : array(server, "devices")) {
            if (owned(server, user, device)) {
                devices.add(device);
            }
        }
        return devices;
    }

    private static JsonObject count(int count) {
        JsonObject dat = new JsonObject();
        dat.addProperty("count", count);
        return dat;
    }

    /** page (from 0) of pagesize items, with the total. */
    private static JsonObject page(Req req, JsonArray all, String key) throws Err {
        int page;
        int size;
        try {
            page = Integer.parseInt(req.opt("page", "0"));
            size = Integer.parseInt(req.opt("pagesize", "10"));
        } catch (NumberFormatException e) {
            throw new Err(MonitorServer.ERR_FORMAT);
        }
        JsonArray items = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            items.add(all.get(i));
        }
        JsonObject dat = new JsonObject();
        dat.addProperty("total", all.size());
        dat.add(key, items);
        return dat;
    }

    private static byte[] hex(String hex) throws Err {
        if (hex.length() % 2 != 0) {
            throw new Err(MonitorServer.ERR_FORMAT);
        }
        byte[] bytes = new byte[hex.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            throw new Err(MonitorServer.ERR_FORMAT);
        }
        return bytes;
    }
}
