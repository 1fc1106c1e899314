package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.MonitorServer.Err;
import standin.server.MonitorServer.Req;

/**
 * Part of the monitoring server stand-in: adding a plant, a plant's devices, editing a collector.
 * State "plants" {pid, uid, name, ...as added}, "collectors" {pn, pid, alias, status (0 online, 1
 * offline), address {address, lon, lat}, ...as edited}, "devices" {pn (its collector), pid, sn,
 * devcode, devaddr, alias, status}. A user sees the plants whose uid is theirs, and their collectors
 * and devices. (The collector list and uploadImg are AppActions'.)
 */
class PlantActions {

    /** Request parameters that are no field of the thing stored. */
    private static final List<String> NOT_FIELDS = Arrays.asList("sign", "salt", "token", "action", "source", "i18n");

    static void register(MonitorServer server) {
        server.action("addPlant", req -> {
            req.get("name");
            JsonArray plants = server.array("plants");
            int pid = 1;
            for (JsonElement plant : plants) {
                pid = Math.max(pid, plant.getAsJsonObject().get("pid").getAsInt() + 1);
            }
            JsonObject plant = new JsonObject();
            plant.addProperty("pid", pid);
            plant.addProperty("uid", req.user.get("uid").getAsInt());
            store(plant, req);
            plants.add(plant);
            JsonObject dat = new JsonObject();
            dat.addProperty("pid", pid);
            return dat;
        });
        // a plant's devices, paged, optionally those whose alias holds the text
        server.action("queryDevices", req -> {
            JsonObject plant = plant(server, req, req.get("plantid"));
            JsonArray found = new JsonArray();
            for (JsonElement device : server.array("devices")) {
                if (device.getAsJsonObject().get("pid").equals(plant.get("pid")) && contains(device, "alias", req.opt("alias", ""))) {
                    found.add(device);
                }
            }
            return MonitorServer.page(req, found, "device");
        });
        // stores every field sent for the user's collector pn (address.address, address.lon, address.lat, timezone, ...)
        server.action("editCollectorEs", req -> {
            JsonObject collector = server.find("collectors", "pn", req.get("pn"));
            if (collector == null || plantOf(server, req.user, collector.get("pid").getAsString()) == null) {
                throw new Err(MonitorServer.ERR_NO_RECORD);
            }
            store(collector, req);
            return null;
        });
    }

    /** The user's plant with this pid, or null. */
    static JsonObject plantOf(MonitorServer server, JsonObject user, String pid) {
        for (JsonElement element : server.array("plants")) {
            JsonObject plant = element.getAsJsonObject();
            if (plant.get("pid").getAsString().equals(pid) && plant.get("uid").equals(user.get("uid"))) {
                return plant;
            }
        }
        return null;
    }

    private static JsonObject plant(MonitorServer server, Req req, String pid) throws Err {
        JsonObject plant = plantOf(server, req.user, pid);
        if (plant == null) {
            throw new Err(MonitorServer.ERR_NO_RECORD);
        }
        return plant;
    }

    private static boolean contains(JsonElement item, String field, String text) {
        JsonElement value = item.getAsJsonObject().get(field);
        return text.isEmpty() || (value != null && !value.isJsonNull()
                && value.getAsString().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)));
    }

    /** Puts each field of the request into target; a dotted name ("address.lon") into a nested object. */
    private static void store(JsonObject target, Req req) {
        for (Map.Entry<String, String> param : req.params.entrySet()) {
            if (NOT_FIELDS.contains(param.getKey())) {
                continue;
            }
            JsonObject into = target;
            String[] path = param.getKey().split("\\.");
            for (int i = 0; i < path.length - 1; i++) {
                if (!into.has(path[i]) || !into.get(path[i]).isJsonObject()) {
                    into.add(path[i], new JsonObject());
                }
                into = into.getAsJsonObject(path[i]);
            }
            into.addProperty(path[path.length - 1], param.getValue());
        }
    }
}
