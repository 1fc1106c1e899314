package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;

import standin.server.MonitorServer.Err;
import standin.server.MonitorServer.Req;

/**
 * Part of the monitoring server stand-in: a device's item lists, its day data, its control values
 * and fields. A device is found in state "devices" by pn, sn, devcode and devaddr. Seed keys:
 * "deviceItems" (devcode to its item lists: 0 base, 1 running, 2 product), "ctrlFields" (devcode
 * to the fields that can be set), "ctrlValues" (sn to {id: value}), "deviceData" (sn to its column
 * titles and its rows by day, the day keyed by its offset from today: "0" today, "-1" yesterday).
 */
class DeviceActions {

    static void register(MonitorServer server) {
        server.action("queryDeviceItemList", req -> {
            JsonObject dat = new JsonObject();
            dat.add("item", byKey(server, "deviceItems", device(server, req).get("devcode").getAsString()));
            return dat;
        });
        server.action("webQueryDeviceCtrlField", req -> {
            JsonObject dat = new JsonObject();
            dat.add("field", byKey(server, "ctrlFields", device(server, req).get("devcode").getAsString()));
            return dat;
        });
        server.action("queryDeviceCtrlValue", req -> {
            JsonObject values = values(server, device(server, req));
            String id = req.get("id");
            if (!values.has(id)) {
                throw new Err(MonitorServer.ERR_NO_RECORD);
            }
            JsonObject dat = new JsonObject();
            dat.addProperty("id", id);
            dat.add("val", values.get(id));
            return dat;
        });
        // the device takes a new value for one of its control fields
        server.action("setDeviceCtrlValue", req -> {
            JsonObject device = device(server, req);
            String id = req.get("id");
            boolean known = false;
            for (JsonElement field : byKey(server, "ctrlFields", device.get("devcode").getAsString())) {
                known |= id.equals(field.getAsJsonObject().get("id").getAsString());
            }
            if (!known) {
                throw new Err(MonitorServer.ERR_NOT_SUPPORTED);
            }
            values(server, device).addProperty(id, req.get("val"));
            return null;
        });
        // one day's rows, page by page (page from 0); a day or page without rows answers 12 (no record)
        server.action("queryDeviceDataOneDayPaging", req -> {
            JsonObject data = server.state.getAsJsonObject("deviceData").getAsJsonObject(device(server, req).get("sn").getAsString());
            LocalDate date;
            int page;
            int pageSize;
            try {
                date = LocalDate.parse(req.get("date"));
                page = Integer.parseInt(req.get("page"));
                pageSize = Integer.parseInt(req.get("pagesize"));
            } catch (DateTimeParseException | NumberFormatException e) {
                throw new Err(MonitorServer.ERR_FORMAT);
            }
            String offset = String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), date));
            JsonArray rows = data == null || !data.getAsJsonObject("days").has(offset)
                    ? new JsonArray() : data.getAsJsonObject("days").getAsJsonArray(offset);
            if (page < 0 || pageSize <= 0 || (long) page * pageSize >= rows.size()) {
                throw new Err(MonitorServer.ERR_NO_RECORD);
            }
            JsonArray pageRows = new JsonArray();
            for (int i = page * pageSize; i < Math.min(rows.size(), (page + 1) * pageSize); i++) {
                JsonArray field = rows.get(i).getAsJsonArray().deepCopy();
                field.set(0, new JsonPrimitive(date + " " + field.get(0).getAsString()));
                JsonObject row = new JsonObject();
                row.add("field", field);
                pageRows.add(row);
            }
            JsonObject dat = new JsonObject();
            dat.addProperty("total", rows.size());
            dat.add("title", data.get("title"));
            dat.add("row", pageRows);
            return dat;
        });
    }

    private static JsonObject device(MonitorServer server, Req req) throws Err {
        for (JsonElement element : server.state.getAsJsonArray("devices")) {
            JsonObject device = element.getAsJsonObject();
            if (device.get("pn").getAsString().equals(req.get("pn")) && device.get("sn").getAsString().equals(req.get("sn"))
                    && device.get("devcode").getAsString().equals(req.get("devcode"))
                    && device.get("devaddr").getAsString().equals(req.get("devaddr"))) {
                return device;
            }
        }
        throw new Err(MonitorServer.ERR_NO_RECORD);
    }

    private static JsonArray byKey(MonitorServer server, String name, String key) throws Err {
        JsonObject map = server.state.getAsJsonObject(name);
        if (map == null || !map.has(key)) {
            throw new Err(MonitorServer.ERR_NO_RECORD);
        }
        return map.getAsJsonArray(key);
    }

    private static JsonObject values(MonitorServer server, JsonObject device) {
        JsonObject all = server.state.getAsJsonObject("ctrlValues");
        String sn = device.get("sn").getAsString();
        if (!all.has(sn)) {
            all.add(sn, new JsonObject());
        }
        return all.getAsJsonObject(sn);
    }
}
