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
            JsonArray plants = array(server, "plants");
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
            for (JsonElement device : array(server, "devices")) {
                if (device.getAsJsonObject().get("pid").equals(plant.get("pid")) && contains(device, "alias", req.opt("alias", ""))) {
                    found.add(device);
                }
            }
            return page(req, found, "device");
        });
        // stores every field sent for the user's collector pn (address.address, address.lon, address.lat, timezone, ...)
        server.action("editCollectorEs", req -> {
            JsonObject collector = collector(server, req.get("pn"));
            if (collector == null || plantOf(server, req, collector.get("pid").getAsString()) == null) {
                throw new Err(MonitorServer.ERR_NO_RECORD);
            }
            store(collector, req);
            return null;
        });
    }

    static JsonArray array(MonitorServer server, String name) {
        if (!server.state.has(name)) {
            server.state.add(name, new JsonArray());
        }
        return server.state.getAsJsonArray(name);
    }

    /** The user's plant with this pid, or null. */
    static JsonObject plantOf(MonitorServer server, Req req, String pid) {
        for (JsonElement element : array(server, "plants")) {
            JsonObject plant = element.getAsJsonObject();
            if (plant.get("pid").getAsString().equals(pid) && plant.get("uid").equals(req.user.get("uid"))) {
                return plant;
            }
        }
        return null;
    }

    private static JsonObject plant(MonitorServer server, Req req, String pid) throws Err {
        JsonObject plant = plantOf(server, req, pid);
        if (plant == null) {
            throw new Err(MonitorServer.ERR_NO_RECORD);
        }
        return plant;
    }

    static JsonObject collector(MonitorServer server, String pn) {
        for (JsonElement element : array(server, "collectors")) {
            if (element.getAsJsonObject().get("pn").getAsString().equals(pn)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonElement item, String field, String text) {
        JsonElement value = item.getAsJsonObject().get(field);
        return text.isEmpty() || (value != null && !value.isJsonNull()
                && value.getAsString().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)));
    }

    /** {total, <name>: the items of page (0-based) of pagesize}. */
    private static JsonObject page(Req req, JsonArray items, String name) throws Err {
        int page;
        int size;
        try {
            page = Integer.parseInt(req.get("page"));
            size = Integer.parseInt(req.get("pagesize"));
        } catch (NumberFormatException e) {
            throw new Err(MonitorServer.ERR_FORMAT);
        }
        JsonArray list = new JsonArray();
        for (int i = page * size; i >= 0 && i < Math.min(items.size(), (page + 1) * size); i++) {
            list.add(items.get(i));
        }
        JsonObject dat = new JsonObject();
        dat.addProperty("total", items.size());
        dat.add(name, list);
        return dat;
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
