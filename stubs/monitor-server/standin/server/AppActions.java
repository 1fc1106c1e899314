package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import standin.server.MonitorServer.Err;

/**
 * Part of the monitoring server stand-in: login, the network check, the home tabs' lists and
 * counts, password change, image upload and the avatar. State: "plants" {pid, uid, name, ...},
 * "devices" {pn, sn, devcode, devaddr, alias, status, pid}, "collectors" {pn, pid, alias, status (0 online, 1 offline)},
 * "warnings" {pid, handle}; uploads are kept in {@link MonitorServer#files}.
 */
class AppActions {

    static final int ERR_PWD = 16;
    static final int ERR_PWD_FORMAT = 17;

    static void register(MonitorServer server) {
        // pwd is the SHA-1 of the password, as stored
        server.publicAction("login", req -> {
            JsonObject user = server.userOf(req);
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
            for (JsonElement warning : server.array("warnings")) {
                if (owned(server, req.user, warning) && warning.getAsJsonObject().get("handle").getAsBoolean() == handle) {
                    warnings.add(warning);
                }
            }
            return count(warnings.size());
        });

        // a page of the user's plants / devices / collectors: {total, plant|device|collector: [...]}
        server.action("queryPlants", req -> MonitorServer.page(req, plants(server, req.user), "plant"));
        server.action("webQueryDeviceEs", req -> MonitorServer.page(req, devices(server, req.user), "device"));
        // loaded: 1 online, 2 offline (status 1), else all; plantid: that plant's only; search: in pn or alias
        server.action("webQueryCollectorsEs", req -> {
            String loaded = req.opt("loaded", "0");
            String plant = req.opt("plantid", null);
            String search = req.opt("search", "").toLowerCase(java.util.Locale.ROOT);
            JsonArray collectors = new JsonArray();
            for (JsonElement element : server.array("collectors")) {
                JsonObject collector = element.getAsJsonObject();
                boolean online = collector.get("status").getAsInt() == 0;
                if (owned(server, req.user, collector)
                        && (plant == null || plant.equals(collector.get("pid").getAsString()))
                        && (!"1".equals(loaded) || online) && (!"2".equals(loaded) || !online)
                        && (collector.get("pn").getAsString() + "\n" + collector.get("alias").getAsString()).toLowerCase(java.util.Locale.ROOT).contains(search)) {
                    collectors.add(collector);
                }
            }
            return MonitorServer.page(req, collectors, "collector");
        });

        // newpwd = hex(rc4(key: sha1(old), sha1(new))); a wrong old password decrypts to no SHA-1
        server.action("updatePassword", req -> {
            String stored = req.user.get("pwd").getAsString();
            byte[] pwd = MonitorServer.rc4Hex(stored, req.get("newpwd"));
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

    private static JsonArray plants(MonitorServer server, JsonObject user) {
        JsonArray plants = new JsonArray();
        for (JsonElement plant : server.array("plants")) {
            if (plant.getAsJsonObject().get("uid").getAsInt() == user.get("uid").getAsInt()) {
                plants.add(plant);
            }
        }
        return plants;
    }

    /** Whether the item's plant (pid) belongs to the user. */
    private static boolean owned(MonitorServer server, JsonObject user, JsonElement item) {
        return PlantActions.plantOf(server, user, item.getAsJsonObject().get("pid").getAsString()) != null;
    }

    private static JsonArray devices(MonitorServer server, JsonObject user) {
        JsonArray devices = new JsonArray();
        for (JsonElement device : server.array("devices")) {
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
}
